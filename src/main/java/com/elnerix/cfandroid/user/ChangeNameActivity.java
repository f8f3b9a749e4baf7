/*
 * Edits the user's nickname. The inherited confirm button becomes Save and is enabled whenever the
 * field is not empty, and the current nickname is shown as the field's hint. Save sends the
 * trimmed text to the server. On success it stores the text in DataState and shared preferences,
 * then finishes with RESULT_OK. A reply that ResultVerifier flags as 401 offers a way back to the
 * login screen, and any other rejection shows the server's message.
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

public class ChangeNameActivity extends BaseActivty {
    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initView();
        setListeners();
        initData();
    }

    private void initData() {
        setBtnState(false);
        String nicheng = DataState.getInstance().getClientUserInfo().getNickname();
        // The current nickname is shown as a hint rather than as text, so the field starts empty
        // and Save starts disabled.
        mName.setHint(TextUtils.isEmpty(nicheng) ? "请输入昵称" : nicheng);
    }

    private void setListeners() {
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the major screen, the length is checked without trimming, so a field
                // holding only spaces still enables Save.
                setBtnState(s.toString().length() > 0);
            }
        });
        mComfrm.setOnClickListener(this);
    }
    private void setBtnState(boolean bol) {
        mComfrm.setClickable(bol);
        mComfrm.setEnabled(bol);
        mComfrm.setAlpha(bol ? 1.0f : 0.5F);
    }
    private void initView() {
        setTitle("修改姓名");
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");
        mName = findViewById(R.id.mName);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comfrm:
                //修改昵称
                changeNiceName();
                break;
        }
    }

    private void changeNiceName() {
        showProgressDialog("昵称修改中...");
        String id = DataState.getInstance().getClientUserInfo().getId();
        // The user id is passed for both of the first two parameters, together with the trimmed
        // field text.
        CreateRequestEntity.getWebService().updateNickname(id, id, mName.getText().toString().trim()).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // The dialog is closed first, so it is gone on every branch below, including when
                // the login prompt is shown.
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    // The in-memory user info and the "app_nickname" preference are both updated,
                    // so screens that read either one see the new name.
                    DataState.getInstance().getClientUserInfo().setNickname(mName.getText().toString().trim());
                    ToastUtils.showCenterToast("昵称修改成功");
                    SharedPreferences.Editor edit = DataHandle.share(MyApplication.getMyContext()).edit();
                    edit.putString("app_nickname", mName.getText().toString().trim());
                    // commit writes the preference synchronously on the main thread before the
                    // screen closes.
                    edit.commit();
                    // RESULT_OK lets the calling screen know it should reread the nickname.
                    setResult(RESULT_OK);
                    finish();
                } else if (ResultVerifier.isbreak401(response)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeNameActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage("您已好久没发布，请退出重新登陆");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The login screen opens on top of this one, and this screen stays in
                            // the back stack.
                            startActivity(new Intent(ChangeNameActivity.this, LoginActivity.class));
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
                // On a network failure the screen stays open with the typed text, so the user can
                // try again.
                ResultVerifier.systerErrers(t);
                dismissProgressDialog();
            }
        });
    }
}
