/*
 * Shows the signed-in user's payment messages as a paged list with pull-to-refresh and load-more,
 * and opens PaymentActivity for a tapped item. onCreate builds the views, fetches page 1 and then
 * attaches the listeners. Refresh resets pagerIndex to 1 and load-more increments it before each
 * call to getData. The shared loadType tells the asynchronous callback which spinner to stop. The
 * callback replaces the list on page 1 and appends on later pages, keeping infos in step with the
 * adapter rows so a click position maps to the right item.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.PaymentItemAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.PaymentitemBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentItemActivity extends BaseActivty implements OnRefreshLoadmoreListener {
    private ListView mylistView;
    private PaymentItemAdapter paymentItemAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page number sent to the server; a failed load-more undoes its increment so the next
     * attempt asks for the same page again.
     */
    private int pagerIndex = 1;
    /**
     * 0 means the pending request came from refresh or the first load, 1 means it came from
     * load-more; the callback reads it to finish the matching animation.
     */
    private int loadType = 0;
    /**
     * Page size sent with every request.
     */
    private int rows = 10;
    private List<PaymentitemBean> info;
    /**
     * Holds every loaded item in row order; the click listener indexes it by list position, so it
     * must clear and grow exactly as the adapter does.
     */
    private List<PaymentitemBean> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_payment);
        ActionTheme.StatusBarLightMode(this);
        initView();
        getData();
        setListeners();
    }

    private void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing the bean as an Intent extra requires PaymentitemBean to be Serializable
                // or Parcelable.
                startActivity(new Intent(PaymentItemActivity.this, PaymentActivity.class).putExtra("list", infos.get(position)));
            }
        });
    }

    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        // Both paging numbers are sent as strings, e.g. page "2" with "10" rows.
        CreateRequestEntity.getWebService().selectPayMessageList(id, pagerIndex + "", rows + "").enqueue(new Callback<BaseResult<List<PaymentitemBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<PaymentitemBean>>> call, Response<BaseResult<List<PaymentitemBean>>> response) {
                // The spinner is stopped before the body is checked, so an empty or rejected
                // response still ends the animation.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                // A null body or null data leaves both lists unchanged.
                if (response.body() != null && response.body().data != null) {
                    // When the verifier flags the session, a non-cancellable dialog offers to open
                    // LoginActivity and no data is shown.
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentItemActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("您已好久没发布，请退出重新登陆");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(PaymentItemActivity.this, LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        info = response.body().data;
                        // Page 1 replaces everything: after refreshing from page 3, the 30 old
                        // rows are dropped and the 10 new ones shown.
                        if (pagerIndex == 1) {
                            if (infos.size() > 0) {
                                infos.clear();
                            }
                            infos.addAll(info);
                            paymentItemAdapter.setData(info);
                        } else {
                            // Later pages append to both lists so positions keep matching.
                            infos.addAll(info);
                            paymentItemAdapter.addData(info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<PaymentitemBean>>> call, Throwable t) {
                // A failed refresh keeps pagerIndex at 1, while a failed load-more rolls it back,
                // so 2 returns to 1 and the next swipe retries page 2.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    private void initView() {
        setTitle("支付消息");
        mylistView = findViewById(R.id.mylistview);
        paymentItemAdapter = new PaymentItemAdapter(PaymentItemActivity.this);
        mylistView.setAdapter(paymentItemAdapter);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // loadType must be set before getData, because the callback reads it only when the
        // response arrives.
        loadType = 1;
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        getData();
    }
}
