/*
 * Lists the logged-in user's coupons page by page, with pull-down refresh and pull-up loading of
 * more pages. Two fields carry the state: onResume and onRefresh set pagerIndex to 1 and loadType
 * to 0, onLoadmore sets loadType to 1 and raises pagerIndex, and each then calls inData. The
 * inData callback reads both fields when it runs. It uses loadType to finish the matching
 * indicator and pagerIndex to replace or append rows, and a failed load-more steps pagerIndex
 * back.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.CouponAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.CouponBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//优惠券界面
public class CouponActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    private ListView mlistview;

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number, sent as text. Example: a refresh gives 1 and two load-mores give 3;
     * if that third page fails it drops back to 2.
     */
    private int pagerIndex = 1;
    /**
     * 0 means refresh and 1 means load-more, which tells the callback whether to finish the
     * refresh or the load-more indicator.
     */
    private int loadType = 0; // 记录类型

    private CouponAdapter mAdapter;

    /**
     * Body of the latest successful response; only its first element is read.
     */
    private List<CouponBean> infos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initView();
        setListeners();
    }

    private void initView() {
        setTitle("我的优惠券");
        mlistview = findViewById(R.id.mlist);

        mAdapter = new CouponAdapter(this);
        mlistview.setAdapter(mAdapter);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, asking for page 1 again in refresh mode.
        pagerIndex = 1;
        loadType = 0;
        inData();
    }

    private void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }


    //请求数据
    private void inData(){
        // The user id comes from DataState, and the page number is turned into text for the
        // request, so page 2 is sent as "2".
        String id= DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectAllCoupon(id,pagerIndex+"").enqueue(new Callback<BaseResult<List<CouponBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<CouponBean>>> call, Response<BaseResult<List<CouponBean>>> response) {
                dismissProgressDialog();
                if(ResultVerifier.isSucceed(response)){
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(true);
                    } else {
                        smartRefreshLayout.finishLoadmore(true);
                    }
                    infos=response.body().data;
                    // Only the list inside the first returned element goes to the adapter. Page 1
                    // replaces the rows and later pages append to them.
                    if (pagerIndex == 1) {
                        mAdapter.setData(infos.get(0).getList());
                    } else {
                        mAdapter.addData(infos.get(0).getList());
                    }
                }
                else {
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        // The failed page is asked for again by the next pull.
                        pagerIndex--;
                        smartRefreshLayout.finishLoadmore(false);
                    }
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<CouponBean>>> call, Throwable t) {
                dismissProgressDialog();
                ResultVerifier.systerErrers(t);
                // A network failure on refresh leaves pagerIndex at 1. On load-more it is rolled
                // back just as for a failed response, so the next pull asks for the same page
                // again.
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
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Both fields are set before inData because its callback reads them when the response
        // arrives.
        loadType = 1;
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        inData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
