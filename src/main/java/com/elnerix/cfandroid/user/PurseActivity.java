/*
 * Shows the wallet layout and sends taps on the withdraw view to WithdrawActivity, after the base
 * class's onClick has run.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;

/**
 * The wallet. Its one entry, 提现, opens WithdrawActivity.
 */
public class PurseActivity extends BaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse);
        setTitle("我的钱包");
        // The activity itself is the listener, so the tap reaches onClick below.
        findViewById(R.id.withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw:
                startActivity(new Intent(this, WithdrawActivity.class));
                break;
        }
    }
}
