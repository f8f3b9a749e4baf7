/*
 * Phone-number and SMS-code login screen. The layout is set in onCreate, but the views, the resend
 * countdown and the click listeners are wired only once external read/write permission is granted.
 * That happens either at once or later through the permission callback, which otherwise closes the
 * app. The code button checks the number, requests an SMS and, on success, starts a countdown that
 * disables the button. The login button checks both fields and calls the login service; on success
 * it stores session values, hands the user to DataState and closes.
 */
package com.elnerix.cfandroid.login;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ClassPathResource;
import com.elnerix.cfandroid.utils.Pression;
import com.elnerix.cfandroid.utils.SPUtils;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivty {

    /**
     * 输入手机号码编辑框
     */
    private EditText mPhone;
    /**
     * 输入验证码编辑框
     */
    private EditText mCode;
    /**
     * 获取验证码
     */
    private TextView getAuthCode;

    //计时器
    private CountDownTimer mDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideActionBar();
        // When permission is not yet granted, the views stay unbound here and the listeners are
        // attached later in onRequestPermissionsResult, so nothing is clickable until then.
        if (Pression.isGrantExternalRW(this)) {
            initView();
            setListeners();
        }
    }

    /**
     * 读写权限被拒绝时结束页面并杀掉进程，全部授予后才初始化界面。
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 is handled; any other code leaves the screen uninitialised.
        if (requestCode == 1000) {
            // A size mismatch between the two arrays is treated like a denial: the activity closes
            // and the process is killed, so no further code runs.
            if (permissions.length != grantResults.length) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            } else {
                // Every entry must be granted, and the first denied one ends the app. With two
                // empty arrays the loop is skipped and the screen is initialised.
                for (int i = 0; i < permissions.length; i++) {
                    final int result = grantResults[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        return;
                    }
                }
                initView();
                setListeners();
            }
        }
    }

    private void setListeners() {
        //登陆按钮监听
        findViewById(R.id.login).setOnClickListener(this);
        //获取验证码按钮
        getAuthCode.setOnClickListener(this);
    }

    private void initView() {
        //输入手机号
        mPhone = findViewById(R.id.mPhone);
        //输入验证码
        mCode = findViewById(R.id.mCode);
        //获取验证码按钮
        getAuthCode = findViewById(R.id.getAuthCode);
        // Runs for 60.5 s with 1 s ticks, and onTick shows millisUntilFinished / 1000. A first
        // tick that arrives a little late, for example at 60490 ms, still reads 60 rather than 59.
        // While the timer runs the button is disabled; onFinish restores its text, colour and
        // clickability.
        mDownTimer = new CountDownTimer(60500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getAuthCode.setTextColor(Color.parseColor("#f2f2f2"));
                getAuthCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                getAuthCode.setClickable(false);
                getAuthCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                getAuthCode.setText("获取验证码 ");
                getAuthCode.setClickable(true);
                getAuthCode.setEnabled(true);
                getAuthCode.setTextColor(Color.parseColor("#ffffff"));
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login:
                //验证码登录
                codeLogin();
                break;
            case R.id.getAuthCode:
                //获取验证码
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    ToastUtils.showCenterToast("请输入手机号");
                    return;
                }
                if (!ClassPathResource.isMobileNO(mPhone.getText().toString().trim())) {
                    ToastUtils.showCenterToast("手机号格式不正确");
                    return;
                }
                sendSms();
                break;
        }
    }

    /**
     * 发送短信
     */
    private void sendSms() {
        // The dialog is dismissed in both callbacks, whether the server answers or the call fails.
        showProgressDialog("验证码获取中...");
        String phone = mPhone.getText().toString().trim();
        CreateRequestEntity.getWebService().sendSms(phone).enqueue(new Callback<BaseResult<Boolean>>() {
            @Override
            public void onResponse(Call<BaseResult<Boolean>> call, Response<BaseResult<Boolean>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("验证码发送成功");
                    // The countdown starts only after a successful send. The null check covers the
                    // case where onDestroy has already nulled the timer before a late response
                    // arrives.
                    if (mDownTimer != null) {
                        mDownTimer.start();
                    }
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

    /**
     * 验证码快捷登陆
     */
    private void codeLogin() {
        // The checks run in order (phone empty, phone format, code empty, code length), and the
        // first failure shows its message and returns without a request. The trimmed code must be
        // exactly six characters, so "12345" or "1234567" is rejected.
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (!ClassPathResource.isMobileNO(phone)) {
            ToastUtils.showCenterToast("手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        if (code.length() != 6) {
            ToastUtils.showCenterToast("请输入正确的6位验证码");
            return;
        }
        showProgressDialog("登陆中...");
        CreateRequestEntity.getWebService().login(phone, code).enqueue(
                new Callback<BaseResult<ClientUserInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResult<ClientUserInfo>> call, Response<BaseResult<ClientUserInfo>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            //登录成功
                            SPUtils.putString("rongyuntoken", response.body().data.getRongyuntoken());
                            SPUtils.putInt("isReal", response.body().data.getIsReal());
                            DataState.getInstance().appLogin(response.body().data);
                            finish();
                        } else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<ClientUserInfo>> call, Throwable t) {
                        dismissProgressDialog();
                        ResultVerifier.systerErrers(t);
                    }
                }
        );
    }

    /**
     * Sends the login request with no input checks and no preference writes. On success it records
     * the login in DataState and returns RESULT_OK to the launching activity before closing.
     */
    private void Tolog(String phone, String code) {
        CreateRequestEntity.getWebService().login(phone, code).enqueue(
                new Callback<BaseResult<ClientUserInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResult<ClientUserInfo>> call, Response<BaseResult<ClientUserInfo>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            DataState.getInstance().appLogin(response.body().data);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<ClientUserInfo>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onFinish is called directly to put the button back in its enabled state, and then cancel
        // stops any pending ticks. Nulling the field makes the sendSms callback skip starting the
        // timer.
        if (mDownTimer != null) {
            mDownTimer.onFinish();
            mDownTimer.cancel();
        }
        mDownTimer = null;
    }
}
