/*
 * Lists the plans of one category and runs a purchase. onCreate derives type from the "name"
 * extra, loads the plans into infos and hooks the adapter's buy button. A tap stores the row in
 * number and asks FangAnDialogActivity for a pay method. onActivityResult hands that choice to
 * pay, which creates an order on the server and passes the returned data either to the WeChat SDK
 * as a signed PayReq or to Alipay's PayTask on a worker thread. The Alipay result returns through
 * mHandler.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.SchemeAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.PromoBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.PayResult;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pin (置顶方案, type 1) or promotion (推广方案, type 2) plans for the goods in the "shopid" extra.
 * Buying one asks for the pay method in FangAnDialogActivity, then pays through toinfopay and the
 * pay SDK the way IndentActivity does.
 */
public class SchemeActivity extends BaseActivty {

    private ListView mlistview;
    private SchemeAdapter schemeAdapter;
    /**
     * Set only by a successful plan load; the buy click and pay read rows from it by index.
     */
    private List<PromoBean> infos;
    private String name;
    private String shopid;
    /**
     * Category string sent both to selectPromoteType and as toinfopay's type argument.
     */
    private String type;
    /**
     * Index of the plan whose buy button was tapped, read when the pay method comes back.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        name = getIntent().getStringExtra("name");
        shopid = getIntent().getStringExtra("shopid");
        // Any name other than exactly 置顶方案, including a missing extra, selects type 2.
        type = "置顶方案".equals(name) ? "1" : "2";
        initView();
        getData();
        setListeners();
    }

    private void initView() {
        setTitle(name);
        mlistview = findViewById(R.id.mlistview);
        schemeAdapter = new SchemeAdapter(this);
        mlistview.setAdapter(schemeAdapter);
    }

    private void getData() {
        CreateRequestEntity.getWebService().selectPromoteType(type)
                .enqueue(new Callback<BaseResult<List<PromoBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<PromoBean>>> call, Response<BaseResult<List<PromoBean>>> response) {
                        if (ResultVerifier.isSucceed(response)) {
                            // The list is replaced whole, so adapter rows and infos share indices,
                            // which number relies on.
                            infos = response.body().data;
                            schemeAdapter.setData(infos);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<List<PromoBean>>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                    }
                });
    }

    private void setListeners() {
        schemeAdapter.setMyOnclick(new SchemeAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                number = position;
                // The price string is parsed to a double for the dialog, and a non-numeric price
                // throws NumberFormatException here. Request code 1 matches the check in
                // onActivityResult.
                startActivityForResult(new Intent(SchemeActivity.this, FangAnDialogActivity.class)
                        .putExtra("price", Double.parseDouble(infos.get(position).getPrice())), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FangAnDialogActivity answers 0 (WeChat) or 1 (Alipay) with an empty Intent; a back press
        // also gives 0, but without an Intent, so it pays nothing.
        if (requestCode == 1 && data != null) {
            // resultCode carries the pay-method index here, not RESULT_OK.
            pay(resultCode);
        }
    }

    /**
     * The server pay_type differs from the dialog's index: 0 (WeChat) sends 2 and 1 (Alipay)
     * sends 1.
     */
    private void pay(final int paypyte) {
        // The dialog is dismissed in both callbacks. On the Alipay path that happens before the
        // payment finishes, because the payment runs on another thread.
        showProgressDialog("支付中");
        String userid = DataState.getInstance().getClientUserInfo().getId();
        int paytype;
        // Any value other than 0 is treated as Alipay.
        if (paypyte == 0) {
            paytype = 2;
        } else {
            paytype = 1;
        }
        // userid is sent twice. The order names the tapped plan through infos.get(number) and the
        // goods through shopid, and type tells the server which plan family it is.
        CreateRequestEntity.getWebService().toinfopay(userid, userid, paytype + "", infos.get(number).getId(), type, shopid)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        if (ResultVerifier.isSucceed(response)) {
                            // paypyte, not the server pay_type, picks the SDK: 0 goes to WeChat,
                            // anything else to Alipay.
                            if (paypyte == 0) {
                                // The check comes after the order request has already succeeded,
                                // so only the SDK step is skipped when WeChat is absent.
                                if (IndentActivity.isWeixinAvilible(SchemeActivity.this)) {
                                    //二次签名的集合
                                    JSONObject jsonObject = null;
                                    try {
                                        // For WeChat, data is a JSON string carrying the signing
                                        // fields read below.
                                        jsonObject = new JSONObject(response.body().data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The API object is created and registered on each payment
                                    // before the request is sent.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(SchemeActivity.this, null);
                                    // 将该app注册到微信
                                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                    PayReq payReq = new PayReq();
                                    payReq.appId = "YOUR_WECHAT_APP_ID";
                                    payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                    try {
                                        // Each getString throws on a missing key, which skips the
                                        // remaining assignments in this block and leaves those
                                        // PayReq fields unset.
                                        payReq.prepayId = jsonObject.getString("prepayid");
                                        payReq.packageValue = "Sign=WXPay";
                                        payReq.nonceStr = jsonObject.getString("noncestr");
                                        payReq.timeStamp = jsonObject.getString("timestamp");
                                        payReq.sign = jsonObject.getString("sign");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    msgApi.sendReq(payReq);
                                } else {
                                    Toast.makeText(SchemeActivity.this, "您还没有安装微信", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // For Alipay, data is passed unchanged as the order string to
                                // payV2.
                                final String orderInfo = response.body().data;   // 订单信息
                                // payV2 blocks until the Alipay flow ends, so it runs on its own
                                // thread and hands the result map to mHandler.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(SchemeActivity.this);
                                        // The second argument turns on the SDK's own loading
                                        // indicator while it pays.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // mHandler was created with the activity on the main
                                        // thread, so handleMessage, the Toast and finish() run on
                                        // the UI thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        } else {
                            // A response that fails the check shows the reason from serceErrers
                            // instead of paying.
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                        // Runs for both outcomes of the check.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        // A network failure only hides the dialog; no message is shown.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Tag that ties the pay thread's message to the handler case below.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast matches the map payRunnable put into msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SchemeActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        // Only status 9000 closes the screen; any other status leaves it open with
                        // no message.
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
