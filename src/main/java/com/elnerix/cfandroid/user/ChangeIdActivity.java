/*
 * Shows the signed-in user's phone number and opens ChangePhoneActivity for a result. When that
 * screen returns RESULT_OK under the change-phone request code, the number is read again from
 * DataState, and only while the user is still logged in.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.net.DataState;

/**
 * 账号管理：显示手机号，并可跳转修改手机号
 */

public class ChangeIdActivity extends BaseActivty {
    private TextView mPhone;
    private RelativeLayout changephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_id);
        initView();
        setListeners();
    }

    private void setListeners() {
        changephone.setOnClickListener(this);
    }

    private void initView() {
        setTitle("账号管理");
        mPhone = findViewById(R.id.phone);
        changephone = findViewById(R.id.changephone);
        ClientUserInfo clientUserInfo = DataState.getInstance().getClientUserInfo();
        // An empty or missing phone number is shown as an empty label.
        mPhone.setText(TextUtils.isEmpty(clientUserInfo.getUserphone()) ? "" :  clientUserInfo.getUserphone());
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.changephone:
                // KEY_PARAM set to 1 is passed on to ChangePhoneActivity, and the request code
                // ties the result back to onActivityResult.
                startActivityForResult(new Intent(this, ChangePhoneActivity.class)
                        .putExtra(ChangePhoneActivity.KEY_PARAM, 1),GlobalConstant.REQUEST_CODE_CHANGE_PHONE);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the label as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GlobalConstant.REQUEST_CODE_CHANGE_PHONE){
            // Reads the phone number from DataState again, so the label shows whatever
            // ChangePhoneActivity stored there.
            if (DataState.getInstance().isLoginState()) {
                ClientUserInfo clientUserInfo = DataState.getInstance().getClientUserInfo();
                mPhone.setText(TextUtils.isEmpty(clientUserInfo.getUserphone()) ? "" :  clientUserInfo.getUserphone());
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
