/*
 * Bottom-sheet payment dialog that shows a price and a two-row list of payment methods, then
 * reports the chosen row. The price travels through the arguments so a dialog rebuilt by the
 * framework can show it again. zhifu builds the rows with the first one checked. onItemClick keeps
 * exactly one row checked and records its index in pos. The quit button passes type 0 and that
 * index to the listener before closing; the delete button closes without reporting anything.
 */
package com.elnerix.cfandroid.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ZhifuListAdapter;
import com.elnerix.cfandroid.bean.ZhifuBean;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FangAnDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private double price;

    /**
     * For the framework, which re-creates the dialog with the price kept in its arguments.
     */
    public FangAnDialogFragment() {
    }

    /**
     * Keeps the price both in the field and in the arguments Bundle, which is the copy that
     * survives re-creation.
     */
    public FangAnDialogFragment(double price) {
        this.price = price;
        Bundle args = new Bundle();
        args.putDouble("price", price);
        setArguments(args);
    }

    public FangAnDialogFragment setQuitDialogListener(QuitDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface QuitDialogListener {
        void onQuitDialogListener(int type, int pos);
    }

    public static final int QUIT_DIALOG_SHOOT = 0;
    public static final int QUIT_DIALOG_ALBUM = 1;
    public static final int QUIT_DIALOG_QUIT = 2;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fangan_dialog, container, false);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Read back from the arguments before initView formats it into the money label.
        price = getArguments().getDouble("price");
        initView(view);
        setListener();
    }

    private void setListener() {
        quit.setOnClickListener(this);
        delete.setOnClickListener(this);
        paylistview.setOnItemClickListener(this);
    }

    private TextView quit,money;
    private ImageView delete;

    private QuitDialogListener listener;
    private ZhifuListAdapter zhifuListAdapter;
    private MyListView paylistview;
    /**
     * icons and titles are parallel arrays. zhifu loops over icons.length, so titles needs at
     * least as many entries.
     */
    int[] icons = new int[]{R.drawable.weixinzhifu, R.drawable.zhifubao};
    String[] titles = new String[]{"微信支付", "支付宝支付"};
    private List<Object> zf_list = new ArrayList<>();
    /**
     * Index of the selected payment row. It starts at 0, matching the row zhifu pre-checks.
     */
    private int pos;

    private void initView(View view) {
        quit = view.findViewById(R.id.quit);
        delete = view.findViewById(R.id.delete);
        money = view.findViewById(R.id.money);
        // Plain double concatenation: 9.9 shows "¥9.9" and 10 shows "¥10.0".
        money.setText("¥"+price);
        paylistview = view.findViewById(R.id.payListview);
        // The adapter must be attached before zhifu hands it the rows.
        zhifuListAdapter = new ZhifuListAdapter(getActivity());
        paylistview.setAdapter(zhifuListAdapter);
        zhifu();
    }


    private void zhifu() {
        // Cleared first so that a second call rebuilds the two rows instead of adding duplicates.
        zf_list.clear();
        for (int i = 0; i < icons.length; i++) {
            ZhifuBean zhifuBean = new ZhifuBean();
            zhifuBean.setPic(icons[i]);
            zhifuBean.setTitle(titles[i]);
            // Only the first row starts checked, which matches the default pos of 0.
            if (i == 0) {
                zhifuBean.isCheced = true;
            }
            zf_list.add(zhifuBean);
        }
        zhifuListAdapter.setData(zf_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit:
                if (listener != null) {
                    // Type 0 with the selected row index; pos stays 0 if the user never tapped a
                    // row.
                    listener.onQuitDialogListener(0,pos);
                }
                dismiss();
                break;
            case R.id.delete:
                dismiss();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos=position;
        // Walks the adapter's own data and checks only the tapped row. For example, tapping
        // position 1 unchecks row 0 and checks row 1.
        for (int i = 0; i < zhifuListAdapter.datas.size(); i++) {
            ZhifuBean zhifuBean = (ZhifuBean) zhifuListAdapter.datas.get(i);
            zhifuBean.isCheced = i == position;
        }
        // Needed so the list redraws the changed check marks.
        zhifuListAdapter.notifyDataSetChanged();
    }
}
