/*
 * Shows an order confirmation screen built from the PlaceBean passed in the "list" extra: shop
 * items, prices, the first saved address and a two-row payment-method list. Tapping pay sends the
 * selected method and address to the server's payment call and passes the returned payload to the
 * WeChat SDK or to an Alipay PayTask on a worker thread. The Alipay result comes back through
 * mHandler on the main thread. The address picker returns its choice through onActivityResult, and
 * the public static isfinish flag, reset in onCreate, makes onResume close the screen once it is
 * set true.
 */
package com.elnerix.cfandroid.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.IndentdianpuAdapter;
import com.elnerix.cfandroid.adapter.ZhifuListAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.bean.ZhifuBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.AuthResult;
import com.elnerix.cfandroid.utils.PayResult;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndentActivity extends BaseActivty implements AdapterView.OnItemClickListener {
    private TextView name,phone,address,allmoney,paymoney,shopmoney,freightmoney;
    private MyListView mlistview,paylistview;
    private IndentdianpuAdapter indentitemAdapter;
    private ZhifuListAdapter zhifuListAdapter;
    /**
     * Holds ZhifuBean rows for the payment list, rebuilt by zhifu(); the row index is what
     * onItemClick stores in paypyte.
     */
    private List<Object> zf_list = new ArrayList<>();
    private PlaceBean infos;
    /**
     * icons and titles are parallel arrays read with the same index, so both need the same length
     * and order; index 0 is the WeChat row and index 1 the Alipay row.
     */
    int[] icons = new int[]{R.drawable.weixinzhifu,R.drawable.zhifubao};
    String[] titles = new String[]{"微信支付","支付宝支付"};
    /**
     * Id of the delivery address sent with the payment; stays null until the order carries an
     * address or the picker returns one.
     */
    String maddressid;
    /**
     * Static, so it outlives this instance and is shared by every instance in the process.
     */
    public static boolean isfinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent);
        ActionTheme.StatusBarLightMode(this);
        // Clears any value left by an earlier instance, which would otherwise make onResume close
        // this screen straight away.
        isfinish = false;
        initView();
        setListeners();
        initData();
    }

    private void initData() {
        DataState.getInstance().getClientUserInfo();
        setBtnState(false);
    }
    /**
     * mComfrm comes from BaseActivty; false both blocks clicks and dims it to half opacity, and
     * true restores full opacity.
     */
    private void  setBtnState(boolean isable){
        mComfrm.setClickable(isable);
        mComfrm.setEnabled(isable);
        mComfrm.setAlpha(isable ? 1 : 0.5f);
    }

    private void setListeners() {
        findViewById(R.id.ll_pay).setOnClickListener(this);
        findViewById(R.id.adressLayout).setOnClickListener(this);
        paylistview.setOnItemClickListener(this);
    }

    String position;
    private void initView(){
        setTitle("确认订单");

        // The extra must be present, because the lines below dereference infos at once and a
        // missing extra would throw.
        infos = (PlaceBean) getIntent().getSerializableExtra("list");
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        allmoney = findViewById(R.id.allmoney);
        paymoney = findViewById(R.id.paymoney);
        mlistview = findViewById(R.id.mlistview);
        shopmoney = findViewById(R.id.shopmoney);
        freightmoney = findViewById(R.id.freightmoney);
        paylistview = findViewById(R.id.payListview);

        indentitemAdapter=new IndentdianpuAdapter(this);
        zhifuListAdapter = new ZhifuListAdapter(this);
        mlistview.setAdapter(indentitemAdapter);
        paylistview.setAdapter(zhifuListAdapter);
        // All amounts are shown as received from PlaceBean, with no rounding or formatting applied
        // here.
        indentitemAdapter.setData(infos.getShopList());
        allmoney.setText("¥" + infos.getReal_price());
        shopmoney.setText("¥" + infos.getShoptotalmoney());
        freightmoney.setText("¥" + infos.getFreight_price());
        paymoney.setText("合计：¥" + infos.getReal_price());

        // Only the first address is used. With an empty list the labels keep their layout text and
        // maddressid stays null, so pay stays blocked until the picker returns an address.
        if(infos.getAddress().size() != 0){
            name.setText("收件人："+ infos.getAddress().get(0).getUsername());
            phone.setText(infos.getAddress().get(0).getUserphone());
            address.setText(infos.getAddress().get(0).getProvince()+
                    infos.getAddress().get(0).getCity()+ infos.getAddress().get(0).getArea()
                    +infos.getAddress().get(0).getAddressDetail());
            maddressid = infos.getAddress().get(0).getId();
        }
        zhifu();
    }



    /**
     * Clears the list first, so calling it again rebuilds the two rows instead of adding
     * duplicates; row 0 starts checked to match the initial paypyte of 0.
     */
    private void zhifu(){
        zf_list.clear();
        for (int i = 0; i < icons.length; i++) {
            ZhifuBean zhifuBean = new ZhifuBean();
            zhifuBean.setPic(icons[i]);
            zhifuBean.setTitle(titles[i]);
            if(i == 0){
                zhifuBean.isCheced = true;
            }
            zf_list.add(zhifuBean);
        }
        zhifuListAdapter.setData(zf_list);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_pay:
                // Paying needs an address: the order's first one, or the one chosen in the picker.
                if(maddressid != null){
                    pay();
                }else {
                    ToastUtils.showCenterToast("请选择收货地址");
                }

                break;
            case R.id.adressLayout:
                // Request code 1 is not checked on return; onActivityResult only looks at the
                // result code.
                startActivityForResult(new Intent(this, IndentAddressActivity.class),1);
                break;
        }
    }

    /**
     * Index of the checked payment row: 0 for WeChat and 1 for Alipay; it defaults to 0, matching
     * the row zhifu() pre-checks.
     */
    int paypyte = 0;

    private void pay() {
        showProgressDialog("支付中");
        String userid = DataState.getInstance().getClientUserInfo().getId();
        int paytype;
        // Maps the list index to the server's code, so row 0 sends "2" and row 1 sends "1";
        // weixin() and alipayPay() use the same codes.
        if(paypyte == 0){
            paytype = 2;
        }
        else {
            paytype = 1;
        }
        // Sends the user id in the first two arguments, then the order code, the payment code, the
        // address id and the real price, all as strings.
        CreateRequestEntity.getWebService().payment(userid, userid,infos.getOrdercode(),paytype+""  , maddressid, infos.getReal_price()+"")
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        // On success, data is a JSON object string for WeChat or an order-info
                        // string for Alipay; the branch below depends on paypyte still holding the
                        // value used for the request.
                        if(ResultVerifier.isSucceed(response)){
                            if(paypyte == 0){
                                if(isWeixinAvilible(IndentActivity.this)){
                                    //二次签名的集合
                                    JSONObject jsonObject=null;

                                    try {
                                        jsonObject = new JSONObject(response.body().data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // No pay request can be made from it: says so and stops.
                                        ResultVerifier.systerErrers(e);
                                        dismissProgressDialog();
                                        return;
                                    }

                                    // The API is created and the app registered before each
                                    // payment, and the request's appId and partnerId must match
                                    // the registered id.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(IndentActivity.this,null);
                                    // 将该app注册到微信
                                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                    PayReq payReq = new PayReq();
                                    payReq.appId = "YOUR_WECHAT_APP_ID";
                                    payReq.partnerId ="YOUR_WECHAT_PARTNER_ID";

                                    try {

                                        // The prepay id, nonce, timestamp and signature come from
                                        // the server's JSON; packageValue is the fixed literal the
                                        // WeChat SDK expects for app payment.
                                        payReq.prepayId=jsonObject.getString("prepayid");
                                        payReq.packageValue="Sign=WXPay";
                                        payReq.nonceStr=jsonObject.getString("noncestr");
                                        payReq.timeStamp=jsonObject.getString("timestamp");
                                        payReq.sign= jsonObject.getString("sign");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This only hands the request to the WeChat app; no result is
                                    // handled in this class.
                                    msgApi.sendReq(payReq);
                                }else {
                                    Toast.makeText(IndentActivity.this,"您还没有安装微信",Toast.LENGTH_LONG).show();
                                }
                            }else {
                                // The server string is passed to payV2 unchanged, so it must
                                // already be a signed order string.
                                final String orderInfo = response.body().data;   // 订单信息
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(IndentActivity.this);
                                        // payV2 blocks until the payment UI finishes, which is why
                                        // it runs on its own thread; true lets the SDK show its
                                        // own loading indicator.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result map goes back through mHandler so that Toast
                                        // and finish() run on the main thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }else{
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                        // On the Alipay path this runs as soon as the thread starts, so the dialog
                        // closes before the payment screen finishes.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        // A network failure only closes the dialog and shows no message.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Reports the order to infopay with payment code "2" (the WeChat code used in pay()); the
     * response is passed to ResultVerifier and its outcome is otherwise ignored.
     */
    private void weixin() {

        String uid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().infopay(uid, infos.getOrdercode(),"2" )
                            .enqueue(new Callback<BaseResult<String>>() {
                                @Override
                                public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                                    ResultVerifier.isSucceed(response);
                                }

                                @Override
                                public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                                    ResultVerifier.systerErrers(t);
                                }
                            });
    }

    /**
     * Same as weixin() but with payment code "1", the Alipay code.
     */
    private void alipayPay() {
        String uid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().infopay(uid, infos.getOrdercode(),"1" )
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        ResultVerifier.isSucceed(response);
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {

                        ResultVerifier.systerErrers(t);
                    }
                });
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity, the
     * main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The map is what payV2 returned; PayResult reads its result and status
                    // entries.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     **/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String  resultStatus= payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(IndentActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        // Only the success status closes the screen; any other status leaves it
                        // open with no message.
                        finish();
                    }

                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sets result code 1 and fills all four extras, so data is present here; a back
        // press yields code 0 and changes nothing.
        if(resultCode == 1){
            String nameString = data.getStringExtra("name");
            String phoneString = data.getStringExtra("phone");
            String addressString = data.getStringExtra("address");
            // Replacing the id here also unblocks pay when the order arrived without an address.
            maddressid = data.getStringExtra("id");

            name.setText("收件人："+nameString);
            phone.setText(phoneString);
            address.setText(addressString);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        for (int j = 0; j < zhifuListAdapter.datas.size(); j++) {
            paypyte = i;
            ZhifuBean zhifuBean = (ZhifuBean)zhifuListAdapter.datas.get(j);
            if(j == i){
                zhifuBean.isCheced = true;
            }else {
                zhifuBean.isCheced = false;
            }
        }
        zhifuListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets a true isfinish close this screen as soon as it comes back to the foreground.
        if (isfinish) {
            finish();
        }
    }

    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * A null listener means nothing runs on dismiss; the confirm button only closes the dialog.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }



    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat package name and returns true on the first
        // match, or false when the list is null or has no match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


}
