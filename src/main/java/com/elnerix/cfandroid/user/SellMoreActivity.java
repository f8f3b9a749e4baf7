/*
 * Fills three text views from the starting Intent's username, userphone and address_detail extras.
 * It makes no request and handles no clicks.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;

/**
 * The buyer of a sold order: name, phone and address, as the seller fragments pass them.
 */
public class SellMoreActivity extends BaseActivty {

    private TextView name, phone, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_more);
        initView();
    }

    private void initView() {
        setTitle("买家信息");
        Intent intent = getIntent();
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        // A missing extra yields null, which leaves that view empty.
        name.setText(intent.getStringExtra("username"));
        phone.setText(intent.getStringExtra("userphone"));
        address.setText(intent.getStringExtra("address_detail"));
    }
}
