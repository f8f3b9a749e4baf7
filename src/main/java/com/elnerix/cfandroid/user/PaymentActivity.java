/*
 * Shows one payment record passed in the launching Intent: order code, pay method, amount and
 * time.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.bean.PaymentitemBean;
import com.elnerix.cfandroid.utils.ActionTheme;

public class PaymentActivity extends BaseActivty {
    private PaymentitemBean info;
    private TextView ordercode;
    private TextView type;
    private TextView money;
    private TextView time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionTheme.StatusBarLightMode(this);
        setContentView(R.layout.activity_payment);
        initView();
        setListeners();
    }

    private void initView() {
        setTitle("支付详情");
        // The Intent must carry a PaymentitemBean under "list"; every field below is read from it.
        info= (PaymentitemBean) getIntent().getSerializableExtra("list");
        ordercode=findViewById(R.id.ordercode);
        type=findViewById(R.id.type);
        money=findViewById(R.id.money);
        time=findViewById(R.id.time);
        ordercode.setText(info.getShoporder());
        // payType 1 picks the first label; any other value, including 0, picks the second.
        if(info.getPayType()==1){
            type.setText("微信支付");
        }else{
            type.setText("支付宝支付");
        }
        // The amount is concatenated with an empty string so that setText takes it as text, not as
        // a resource id.
        money.setText(info.getPayMoney()+"");
        time.setText(info.getCtime());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


        }
    }

    private void setListeners() {
    }

}
