/*
 * Dialog-style screen that shows the price from the "price" extra and a list of two entries built
 * from parallel icon and title arrays, with the first entry checked. A tap checks only that row
 * and stores its index in pos. quit returns pos as the result code, 0 or 1, with an empty intent.
 * delete closes without setting a result.
 */
package com.elnerix.cfandroid.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ZhifuListAdapter;
import com.elnerix.cfandroid.bean.ZhifuBean;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FangAnDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView quit;
    private ImageView delete;
    private TextView money;
    private MyListView paylistview;
    private ZhifuListAdapter zhifuListAdapter;
    /**
     * Index of the checked row; it starts at 0 to match the first entry, which zhifu checks.
     */
    private int pos;
    //定义图标数组
    int[] icons = new int[]{R.drawable.weixinzhifu, R.drawable.zhifubao};
    //定义文字的数组
    String[] titles = new String[]{"微信支付", "支付宝支付"};
    private List<Object> zf_list=new ArrayList<>();
    private double price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fangan_dialog);
        initView();
        setListeners();
    }

    private void setListeners() {
        quit.setOnClickListener(this);
        delete.setOnClickListener(this);
        paylistview.setOnItemClickListener(this);
    }

    private void initView() {
        price = getIntent().getDoubleExtra("price",0);
        quit = findViewById(R.id.quit);
        delete = findViewById(R.id.delete);
        money = findViewById(R.id.money);
        // The price is appended as a double, so 12.5 shows as "¥12.5" and 10 as "¥10.0".
        money.setText("¥" + price);
        paylistview = findViewById(R.id.payListview);
        zhifuListAdapter = new ZhifuListAdapter(this);
        paylistview.setAdapter(zhifuListAdapter);
        zhifu();


    }

    /**
     * Rebuilds the list from scratch, so calling it again does not add duplicate rows.
     */
    private void zhifu() {
        zf_list.clear();
        for (int i = 0; i < icons.length; i++) {
            ZhifuBean zhifuBean = new ZhifuBean();
            zhifuBean.setPic(icons[i]);
            zhifuBean.setTitle(titles[i]);
            if (i==0){
                zhifuBean.isCheced=true;
            }
            zf_list.add(zhifuBean);
        }
        zhifuListAdapter.setData(zf_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit:
                // Result code 0 for the first entry and 1 for any other; the intent carries no
                // extras.
                if (pos==0){
                    setResult(0, new Intent());
                    finish();
                }else{
                    setResult(1, new Intent());
                    finish();
                }
                break;
            case R.id.delete:
                // Closes without a choice: no result data, so the caller pays with nothing.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos = position;
        // Keeps a single checked row: the tapped one is set and every other one is cleared.
        for (int i = 0; i < zhifuListAdapter.datas.size(); i++) {
            if (i == position) {
                ((ZhifuBean) zhifuListAdapter.datas.get(i)).isCheced = true;
            } else {
                ((ZhifuBean) zhifuListAdapter.datas.get(i)).isCheced = false;
            }
        }
        zhifuListAdapter.notifyDataSetChanged();
    }
}
