/*
 * Edits the signed-in user's shop name. The save button starts disabled, and a text watcher
 * enables it whenever the field holds at least one character. The hint shows the current name, or
 * a prompt if there is none. Saving sends the trimmed text with the user's id; on success it
 * writes the new name to the in-memory user info and to SharedPreferences, then closes, and a 401
 * result offers to open the login screen.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.DataHandle;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeStoreActivity extends BaseActivty {
    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sex);
        initView();
        setListeners();
        initData();

    }

    private void initData() {
        // Disabled at start because the field is empty; afterTextChanged controls the button from
        // here on.
        setBtnState(false);
        String nameOfShop = DataState.getInstance().getClientUserInfo().getNameOfShop();
        // The current name is set as a hint, not as text, so the field stays empty and the button
        // stays off until the user types.
        mName.setHint(TextUtils.isEmpty(nameOfShop) ? "输入店铺名称" : nameOfShop);
    }

    private void setListeners() {
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, enables the button; trimming happens only when
                // the name is sent.
                setBtnState(s.toString().length() > 0);
            }
        });

        mComfrm.setOnClickListener(this);
    }

    private void setBtnState(boolean isenable) {
        mComfrm.setClickable(isenable);
        mComfrm.setEnabled(isenable);
        // The disabled state is also shown by drawing the button at half opacity.
        mComfrm.setAlpha(isenable ? 1 : 0.5f);

    }

    private void initView() {
        setTitle("修改店铺");
        mComfrm.setVisibility(View.VISIBLE);

        mComfrm.setText("保存");
        mName = findViewById(R.id.mName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.comfrm:
                changeStoreName();
                break;
        }
    }

    private void changeStoreName() {
        // No local checks are made here; the button state set by the watcher is the only guard
        // against an empty field.
        showProgressDialog("店铺名修改中...");
        final String userId = DataState.getInstance().getClientUserInfo().getId();
        // The user's id is passed as both of the first two arguments.
        CreateRequestEntity.getWebService().updateNameOfShop(userId, userId, mName.getText().toString().trim()).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    // The in-memory user and the "app_nameOfShop" preference both take the field's
                    // trimmed text as it reads when the response arrives; commit writes it
                    // synchronously.
                    DataState.getInstance().getClientUserInfo().setNameOfShop(mName.getText().toString().trim());
                    ToastUtils.showCenterToast("店铺名修改成功");
                    SharedPreferences.Editor edit = DataHandle.share(MyApplication.getMyContext()).edit();
                    edit.putString("app_nameOfShop", mName.getText().toString().trim());
                    edit.commit();
                    finish();
                } else if (ResultVerifier.isbreak401(response)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeStoreActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage("您已好久没发布，请退出重新登陆");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(ChangeStoreActivity.this, LoginActivity.class));
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // Failures go to ResultVerifier and the dialog is closed; the screen stays open so
                // the user can retry.
                ResultVerifier.systerErrers(t);

                dismissProgressDialog();
            }
        });

    }
}
