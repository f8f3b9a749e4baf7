package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView 4.x: a dialog at the bottom of the screen with a cancel and a
 * confirm button over one to three linked wheels (e.g. province, city, area): the second wheel
 * shows the entries that belong to the first wheel's item, the third those of the second's. Each
 * wheel goes back to its first entry when the wheel before it moves. Confirm reports the index of
 * each wheel (0 for a missing wheel) to the OnOptionsSelectListener and closes the dialog; cancel
 * only closes it.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button(context, builder.textContentCancel, builder.textColorCancel, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = button(context, builder.textContentConfirm, builder.textColorConfirm, density);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = wheel(context, wheels);
        wheel2 = wheel(context, wheels);
        wheel3 = wheel(context, wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillSecond(index);
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillThird(wheel1.getCurrentItem(), index);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Context context, String text, int color, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    private WheelView wheel(Context context, LinearLayout parent) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(false);
        wheel.setTextColorCenter(builder.textColorCenter);
        wheel.setTextColorOut(builder.textColorOut);
        wheel.setDividerColor(builder.dividerColor);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * options2 and options3 may be null for a picker with fewer wheels; options2.get(i) lists the
     * entries under options1.get(i), and options3.get(i).get(j) those under options2.get(i).get(j).
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        wheel1.setCurrentItem(0);
        fillSecond(0);
    }

    private void fillSecond(int index1) {
        if (options2 == null) {
            return;
        }
        wheel2.setAdapter(new ArrayWheelAdapter<>(entry(options2, index1)));
        wheel2.setCurrentItem(0);
        fillThird(index1, 0);
    }

    private void fillThird(int index1, int index2) {
        if (options3 == null) {
            return;
        }
        wheel3.setAdapter(new ArrayWheelAdapter<>(entry(entry(options3, index1), index2)));
        wheel3.setCurrentItem(0);
    }

    /** An item that has no entries under it gets an empty wheel. */
    private static <E> List<E> entry(List<List<E>> lists, int index) {
        return index < lists.size() ? lists.get(index) : Collections.<E>emptyList();
    }

    private void returnData(View v) {
        if (builder.optionsSelectListener != null) {
            builder.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    options2 == null ? 0 : wheel2.getCurrentItem(),
                    options3 == null ? 0 : wheel3.getCurrentItem(), v);
        }
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
