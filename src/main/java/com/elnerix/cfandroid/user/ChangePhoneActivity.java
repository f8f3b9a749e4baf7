/*
 * Runs a two-step phone change as two instances of the same activity, told apart by the int extra
 * under KEY_PARAM. With no extra (type 0) the screen hides the code row and only checks that the
 * typed number matches the stored phone. It then starts a second instance with type 1 for a
 * result. That instance sends an SMS code and submits the new number with it; on success it
 * updates the in-memory user info and SharedPreferences, returns RESULT_OK and finishes. The first
 * instance then passes RESULT_OK on to its own caller and finishes as well, so both steps close
 * together.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ClassPathResource;
import com.elnerix.cfandroid.utils.DataHandle;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePhoneActivity extends BaseActivty {
    /**
     * Extra key for the step type, built from the class name so it does not clash with other
     * extras.
     */
    public static final String KEY_PARAM = ChangePhoneActivity.class.getSimpleName() + "key_params";
    private EditText mPhone;
    private EditText mAuthCode;
    /**
     * 0 for checking the current number, 1 for entering and confirming the new one; a missing
     * extra reads as 0.
     */
    private int activityType;
    private TextView getAuthCode;
//手机号 验证码


    private CountDownTimer mDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        ActionTheme.StatusBarLightMode(this);
        activityType = getIntent().getIntExtra(KEY_PARAM, 0);
        initView();
        setListeners();

    }

    private void setListeners() {

        mComfrm.setOnClickListener(this);
        getAuthCode.setOnClickListener(this);
    }

    private void initView() {
        // Title, button label and the visibility of the code row all follow activityType, so one
        // layout serves both steps.
        setTitle(activityType == 0 ? "解绑手机号" : "修改手机号");
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText(activityType == 0 ? "下一步" : "完成");
        findViewById(R.id.authLayout).setVisibility(activityType == 0 ? View.GONE : View.VISIBLE);
        mPhone = findViewById(R.id.mPhone);
        mAuthCode = findViewById(R.id.mAuthCode);
        getAuthCode = findViewById(R.id.getAuthCode);
        // Runs 60.5 s with one-second ticks: the first tick sees about 60500 ms left, and 60500 /
        // 1000 = 60, so the count starts at 60 rather than 59.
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
        super.onClick(v);

        switch (v.getId()) {
            case R.id.comfrm://验证原手机号或修改手机号
                // Type 0 only checks the old number locally; type 1 sends the change to the
                // server.
                if (activityType == 0) {
                    toVer();
                } else {
                    changPhone();
                }
                break;
            case R.id.getAuthCode://获取验证码
                getAuth();
                break;
        }
    }

    //修改手机号
    private void changPhone() {
        String phone = mPhone.getText().toString().trim();
        String authCode = mAuthCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        // The phone must be present and well formed before the code is checked; the first failed
        // check shows its toast and stops.
        if (!ClassPathResource.isMobileNO(mPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }

        showProgressDialog("手机号修改中...");
        // The user's id is passed as both of the first two arguments.
        String userId = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().updatePhone(userId, userId, phone, authCode)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            // Updates both the in-memory user and the stored "phone" entry so that
                            // later reads of either see the new number; commit writes
                            // synchronously, before finish runs.
                            DataState.getInstance().getClientUserInfo().setUserphone(phone);
                            SharedPreferences.Editor editor = DataHandle.share(MyApplication.getMyContext()).edit();
                            editor.putString("phone", phone);
                            editor.commit();
                            // RESULT_OK is what the type 0 instance waits for in onActivityResult.
                            setResult(RESULT_OK);
                            finish();
                        } else if (ResultVerifier.isbreak401(response)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePhoneActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("您已好久没发布，请退出重新登陆");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(ChangePhoneActivity.this, LoginActivity.class));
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
                        dismissProgressDialog();
                        ResultVerifier.systerErrers(t);
                    }
                });


    }

    private void toVer() {
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (!ClassPathResource.isMobileNO(mPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("手机号格式不正确");
            return;
        }
        // The typed number, after trimming, must equal the stored phone exactly; only then does
        // the second step open.
        if (!DataState.getInstance().getClientUserInfo().getUserphone().equals(mPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("原手机号输入有误");
            return;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ChangePhoneActivity.class);
            intent.putExtra(KEY_PARAM, 1);
            // Started for a result so that this instance can close itself once the new number is
            // saved.
            startActivityForResult(intent, GlobalConstant.REQUEST_CODE_CHANGE_PHONE);
        }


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
        // Both callbacks dismiss this dialog before they look at the result.
        showProgressDialog("验证码获取中...");
        CreateRequestEntity.getWebService()
                .sendSms(phone)
                .enqueue(new Callback<BaseResult<Boolean>>() {
                    @Override
                    public void onResponse(Call<BaseResult<Boolean>> call, Response<BaseResult<Boolean>> response) {

                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            ToastUtils.showCenterToast("验证码发送成功");
                            // The screen may have been left, and the timer dropped, meanwhile.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out of step two, leaves this
        // screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GlobalConstant.REQUEST_CODE_CHANGE_PHONE) {
            // Forwards the success to whatever opened the first step.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownTimer != null) {
            // onFinish restores the link and cancel stops pending ticks; the null check in
            // getAuth's callback relies on the field being cleared below.
            mDownTimer.onFinish();
            mDownTimer.cancel();
        }
        mDownTimer = null;
    }
}
