/*
 * Bottom-sheet picker that shows a list of strings in a non-cyclic wheel and reports the chosen
 * index and text on confirm. getInstance puts the list into the arguments. onAttach reads it back
 * into infos and dismisses early when it is missing, null or empty, and viewCreated builds the
 * wheel adapter over infos. The confirm button passes the wheel's current item to the listener set
 * with setOnItemSelectedListener and then closes; cancel only closes.
 */
package com.elnerix.cfandroid.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {

    public static final String KEY_WHEEL_DATA = "key_wheel_data";

    private WheelView wheelView;
    private ArrayWheelAdapter mAdapter;
    private List<String> infos;

    private WheelDialogListener listener;

    /**
     * Use this factory rather than the empty constructor, because onAttach closes the dialog when
     * the arguments lack KEY_WHEEL_DATA.
     */
    public static WheelDialogFragment getInstance(ArrayList<String> stringArrayList) {
        WheelDialogFragment wheelDialogFragment = new WheelDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_WHEEL_DATA, stringArrayList);
        wheelDialogFragment.setArguments(args);
        return wheelDialogFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments().containsKey(KEY_WHEEL_DATA)) {
            infos = getArguments().getStringArrayList(KEY_WHEEL_DATA);
            if (infos == null) {
                this.dismiss();
            } else {
                // An empty list also shows a centered toast saying there is nothing to choose; a
                // null list closes without one.
                if (infos.size() == 0) {
                    ToastUtils.showCenterToast("没有可选项");
                    this.dismiss();
                }
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wheel_dialog, container, false);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        wheelView = view.findViewById(R.id.wheelView);
        wheelView.setCyclic(false);
        wheelView.setTextColorCenter(0xff60d5d0);
        mAdapter = new ArrayWheelAdapter(infos);
        wheelView.setAdapter(mAdapter);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        view.findViewById(R.id.comfirm).setOnClickListener(this);
    }

    public void setOnItemSelectedListener(WheelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.comfirm:
                if (listener != null) {
                    // The index and the string come from the same current item. Example: with
                    // three entries in infos and the wheel on the middle one, the listener gets 1
                    // and infos.get(1).
                    listener.onItemSelected(wheelView.getCurrentItem(), infos.get(wheelView.getCurrentItem()));
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Because this extends the library's OnItemSelectedListener, an implementation must also
     * provide that interface's own methods; this class only calls the two-argument onItemSelected.
     */
    public interface WheelDialogListener extends OnItemSelectedListener {
        public void onItemSelected(int position, String content);
    }
}
