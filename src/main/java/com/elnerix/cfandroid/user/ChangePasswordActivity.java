/*
 * Lets the user set a new password by entering a phone number, an SMS code and the new password.
 * onClick sends the mComfrm button (inherited from BaseActivty) to changePassword and the code
 * link to getAuth. Each checks its input locally, shows a progress dialog, then sends an
 * asynchronous request. A successful code request starts the shared countdown timer, which locks
 * the code link for about a minute, and onDestroy resets and stops that timer.
 */
package com.elnerix.cfandroid.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ClassPathResource;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivty {
    private EditText mPhone;
    private EditText mNewsPassword;
    private EditText mAuthCode;
    /**
     * Link that requests an SMS code; the timer below disables it while counting down and
     * re-enables it in onFinish.
     */
    private TextView getAuthCode;
//手机号 新密码 验证码


    private CountDownTimer mDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initView();
        setListeners();

    }

    private void setListeners() {

        // Both clicks arrive in onClick below, which dispatches on the view id.
        mComfrm.setOnClickListener(this);
        getAuthCode.setOnClickListener(this);
    }

    private void initView() {
        setTitle("修改密码");
        mComfrm.setVisibility(View.VISIBLE);

        mComfrm.setText("完成");
        mPhone = findViewById(R.id.mPhone);
        mAuthCode = findViewById(R.id.mAuthCode);
        getAuthCode = findViewById(R.id.getAuthCode);
        mNewsPassword = findViewById(R.id.newsPassword);
        // Runs 60.5 s with one tick per second. The first tick comes right after start with about
        // 60500 ms left, and 60500 / 1000 gives 60, so the label opens at 60; without the extra
        // 500 ms the few milliseconds already elapsed would make it open at 59.
        mDownTimer = new CountDownTimer(60000 + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getAuthCode.setTextColor(Color.parseColor("#b8b8b8"));
                getAuthCode.setText("重新发送(" + millisUntilFinished / 1000L + ")");
                getAuthCode.setClickable(false);
                getAuthCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                getAuthCode.setText("获取验证码 ");
                getAuthCode.setClickable(true);
                getAuthCode.setEnabled(true);
                getAuthCode.setTextColor(Color.parseColor("#009944"));
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch only acts on the two ids wired
        // in setListeners.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.comfrm://修改密码
                changePassword();
                break;
            case R.id.getAuthCode://获取验证码
                getAuth();
                break;
        }
    }

    //修改密码
    private void changePassword() {
        String phone = mPhone.getText().toString().trim();
        String authCode = mAuthCode.getText().toString().trim();
        // The password is not trimmed, so spaces count toward its length and are sent as typed.
        String newPassword = mNewsPassword.getText().toString();
        // Checks run in this order and stop at the first failure: password present, at least 6
        // characters (for example "abc12" is rejected at length 5), phone present, phone format,
        // code present.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showCenterToast("请输入新密码");
            return;
        }
        if (newPassword.length() < 6) {
            ToastUtils.showCenterToast("新密码不能少于6位");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (!ClassPathResource.isMobileNO(phone)) {
            ToastUtils.showCenterToast("手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds, fails on
        // the server or fails to send.
        showProgressDialog("密码修改中...");
        CreateRequestEntity.getWebService().updatePassword(phone, newPassword, authCode)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            ToastUtils.showCenterToast("密码修改成功");
                            // Only a verified success closes the screen; a server error leaves the
                            // fields filled so the user can try again.
                            finish();
                        } else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                        dismissProgressDialog();
                    }
                });

    }

    //获取验证码
    private void getAuth() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (!ClassPathResource.isMobileNO(mPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("手机号格式不正确");
            return;
        }
        showProgressDialog("验证码获取中...");
        CreateRequestEntity.getWebService()
                .sendSms(phone)
                .enqueue(new Callback<BaseResult<Boolean>>() {
                    @Override
                    public void onResponse(Call<BaseResult<Boolean>> call, Response<BaseResult<Boolean>> response) {

                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            ToastUtils.showCenterToast("验证码发送成功");
                            // The countdown starts only after the server confirms the send, so a
                            // failed request leaves the link usable.
                            mDownTimer.start();
                        } else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<Boolean>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownTimer != null) {
            // onFinish is called directly to put the link back in its idle state, then cancel
            // stops any pending ticks.
            mDownTimer.onFinish();
            mDownTimer.cancel();
        }

        mDownTimer = null;
    }
}
