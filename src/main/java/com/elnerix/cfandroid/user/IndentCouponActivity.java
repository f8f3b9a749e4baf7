/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and returns the one picked to the
 * screen that opened it. Each onResume calls inData, which fetches page pagerIndex through
 * selectAllCoupon and gives the adapter the inner list of the first returned CouponBean, together
 * with the caller's "position" extra. Tapping a row or the comfrm button finishes with result code
 * 2 and the extras "money" and "position". The loadType field tells the shared callbacks whether
 * to close the refresh or the load-more indicator, and a failed load-more steps pagerIndex back.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.IndentCouponAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.CouponBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的优惠券
 */
public class IndentCouponActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    private IndentCouponAdapter mAdapter;
    private ListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Last successful response; row taps read infos.get(0).getList(), the same list given to the
     * adapter, so list positions match.
     */
    private List<CouponBean> infos;
    /**
     * Caller's "position" extra, passed to the adapter with each data set and cleared before the
     * cancel result is sent.
     */
    private String type = "";
    /**
     * One-based page number, sent to the server as a string.
     */
    private int pagerIndex = 1;
    /**
     * 0 means a refresh and 1 means load-more; the callbacks pick the indicator to close from this
     * value.
     */
    private int loadType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the address layout; initView expects mlist and smartRefreshLayout in it.
        setContentView(R.layout.activity_address);
        initView();
        setListeners();


    }

    private void initView() {
        setTitle("我的优惠券");
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("取消使用");
        type = getIntent().getStringExtra("position");
        mlistview = findViewById(R.id.mlist);
        mAdapter = new IndentCouponAdapter(this);
        mlistview.setAdapter(mAdapter);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Only pull-to-refresh is switched on here, so onLoadmore is not reached from this
        // screen's setup.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
    }

    /**
     * Reloads whenever the screen returns to the front, using the current pagerIndex and loadType.
     */
    protected void onResume() {
        super.onResume();
        inData();
    }

    private void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mComfrm.setOnClickListener(this);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // Both extras come from the tapped coupon in the displayed list, and code 2
                // matches the code the cancel button returns.
                intent.putExtra("money", infos.get(0).getList().get(position).getMoney());
                intent.putExtra("position", infos.get(0).getList().get(position).getId());
                setResult(2, intent);
                finish();

            }
        });
    }

    private void inData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        // The page number is turned into text by concatenation, so page 1 is sent as "1".
        CreateRequestEntity.getWebService().selectAllCoupon(id, pagerIndex + "").enqueue(new Callback<BaseResult<List<CouponBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<CouponBean>>> call, Response<BaseResult<List<CouponBean>>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == 0) {

                        smartRefreshLayout.finishRefresh(true);
                    } else {
                        smartRefreshLayout.finishLoadmore(true);
                    }
                    // The whole list is replaced, not appended, so a later page would replace the
                    // rows shown.
                    infos = response.body().data;
                    mAdapter.setData(infos.get(0).getList(),type);
                } else {
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        // In the error branch, a failed load-more undoes the increment from
                        // onLoadmore, so a retry asks for the same page again: 2 goes back to 1,
                        // and the next load-more asks for 2.
                        if (loadType == 1) {
                            pagerIndex--;
                        }
                        smartRefreshLayout.finishLoadmore(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<CouponBean>>> call, Throwable t) {
                dismissProgressDialog();
                ResultVerifier.systerErrers(t);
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


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = 1;
        // Advanced before the request is sent, and rolled back by the callbacks on failure.
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = 0;
        // A refresh always restarts from the first page.
        pagerIndex = 1;
        inData();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.comfrm:
                // No coupon in use: answers with no coupon, as a tap on a coupon answers with it.
                type = "";
                setResult(2, new Intent().putExtra("money", "0").putExtra("position", type));
                finish();
                break;
        }
    }


}
