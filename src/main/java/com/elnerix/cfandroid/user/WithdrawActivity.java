/*
 * Collects an amount, a name and an account number, lets the user pick one of two account types,
 * and submits a withdrawal for the logged-in user. The confirm button in the base title bar calls
 * withdraw. withdraw checks the fields first, then sends them with accountType. The reply closes
 * the screen on success, offers a way back to login on a 401, or shows the server's error.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawActivity extends BaseActivty {
    private RadioGroup radioGroup;
    private EditText money,name,order;
    /**
     * Starts as 2 to match the weixin option and is set to 1 for zhifubao. It is sent as the
     * string "1" or "2".
     */
    private int accountType=2;//提现帐号  1：代是支付宝，2：微信
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        setListeners();
    }

    private void setListeners() {
        // mComfrm comes from BaseActivty, and this class's onClick override receives its clicks.
        mComfrm.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves accountType unchanged.
                switch (checkedId) {
                    case R.id.weixin:
                        accountType=2;
                        Toast.makeText(WithdrawActivity.this, "微信", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.zhifubao:
                        accountType=1;
                        Toast.makeText(WithdrawActivity.this, "支付宝", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });
    }

    private void initView() {
        setTitle("提现");
        // The base title-bar button is hidden by default, so it is made visible and relabelled as
        // this form's submit button.
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("确定");
        radioGroup=findViewById(R.id.radioGroup);
        money=findViewById(R.id.money);
        name=findViewById(R.id.name);
        order=findViewById(R.id.order);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class still handles its own ids, such as
        // navigation, before the confirm id is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfrm:
                withdraw();
                break;
            default:
                break;
        }
    }

    private void withdraw() {
        // Fields are trimmed, so whitespace-only input counts as empty. Checks run in the order
        // amount, name, account, and the first empty one shows a toast and stops. The amount is
        // sent as typed text and is not parsed as a number.
        String moneyNumber=money.getText().toString().trim();
        String nameString=name.getText().toString().trim();
        String orderNumber=order.getText().toString().trim();
        if (TextUtils.isEmpty(moneyNumber)){
            ToastUtils.showCenterToast("请输入金额");
            return;
        }
        if (TextUtils.isEmpty(nameString)){
            ToastUtils.showCenterToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(orderNumber)){
            ToastUtils.showCenterToast("请输入账号");
            return;
        }
        showProgressDialog("提现中...");
        // Needs a logged-in user, since the id comes from DataState's current user info.
        final String userId= DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService()
                .tixian(userId,moneyNumber,userId,accountType+"",nameString,orderNumber)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        // The progress dialog is closed before the result is checked, so it closes
                        // on every server reply.
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)){
                            // Success just closes the screen and returns to the caller.
                            finish();
                        }else if (ResultVerifier.isbreak401(response)){
                            AlertDialog.Builder builder=new AlertDialog.Builder(WithdrawActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("您已好久没发布，请退出重新登陆");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // LoginActivity opens on top of this screen, and the
                                    // withdrawal form stays on the back stack.
                                    startActivity(new Intent(WithdrawActivity.this, LoginActivity.class));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();
                        }else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        // A network or parse failure closes the dialog and leaves the form filled
                        // in for another try.
                        dismissProgressDialog();
                       ResultVerifier.systerErrers(t);
                    }
                });
    }
}
