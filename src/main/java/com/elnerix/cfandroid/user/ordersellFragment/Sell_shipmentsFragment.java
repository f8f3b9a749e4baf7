/*
 * Lists the seller's orders in state "3", ten per page, with pull-down refresh and pull-up
 * load-more. Tapping a row's button opens the logistics screen for that order. getData serves both
 * gestures: loadType 0 with pagerIndex 1 replaces the rows, and loadType 1 with the next
 * pagerIndex appends them. infos is kept in step with the adapter, so a tapped position finds its
 * order.
 */
package com.elnerix.cfandroid.user.ordersellFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.SellShipmentsAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.LogisticsActivity;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//待发货
public class Sell_shipmentsFragment extends BaseFragment implements OnRefreshLoadmoreListener,View.OnClickListener {
    private MyListView mlistview;
    private SellShipmentsAdapter mAdapter;
    /**
     * info starts as an empty list, so it is never null. infos mirrors the adapter's rows in
     * display order for lookups by position.
     */
    private List<ObligationBean> info = new ArrayList<>(),infos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page number. It is reset to 1 on refresh, raised by one on load-more, and lowered
     * back when that load fails.
     */
    private int pagerIndex = 1;
    /**
     * 0 means replace the rows and close the header, and 1 means append them and close the footer.
     * The callbacks read it when the response arrives.
     */
    private int loadType = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wddd_obligation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
        getData();
    }

    /**
     * Asks for page pagerIndex of the user's state "3" orders with a fixed page size of 10. For
     * example, pagerIndex 2 sends pageindex "2", pagesize "10" and type "2".
     */
    private void getData() {
        String userid = DataState.getInstance().getClientUserInfo().getId();//用户id
        String orderstate = "3";//4待收款、、3待发货、、2待订单
        String pageindex = pagerIndex + "" ;
        String pagesize = 10 + "";
        String type = "2";
        CreateRequestEntity.getWebService().selectOrderList(orderstate,userid,pageindex,pagesize,type).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The spinner is finished before the result is checked, so it stops either way.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                }else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                // A good answer replaces or extends infos and the adapter together, so adapter
                // positions still index infos.
                if (ResultVerifier.isSucceed(response)) {
                    info = response.body().data;
                    if (loadType==0) {
                        infos.clear();
                        infos.addAll(info);
                        mAdapter.setData(info);
                    }else {
                        infos.addAll(info);
                        mAdapter.addData(info);
                    }
                }else if (loadType == 1) {
                    // An unsuccessful load-more keeps the rows and steps the page back, as
                    // onFailure does.
                    pagerIndex--;
                }else {
                    // An unsuccessful refresh empties infos and the adapter's rows alike.
                    if (infos.size() > 0) {
                        infos.clear();
                        info.clear();
                        mAdapter.setData(info);
                    }
                }
            }

            // On a failed call the spinner closes as failed. A load-more also gives back its page,
            // so the next pull asks for the same page again.
            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
                if (loadType == 0){
                    smartRefreshLayout.finishRefresh(false);
                }else {
                    if (loadType == 1) {
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });

    }

    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        mAdapter = new SellShipmentsAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        // The first load starts here, before the pull gestures are enabled.
        initData();
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能

    }

    @Override
    protected void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        super.setListeners();
        mAdapter.setMyOnclick(new SellShipmentsAdapter.MyBtnClickInterFace() {
            // Opens LogisticsActivity with the order's waybill code as "wuliu" and the image of
            // its first shop item as "image". The order needs at least one shop entry, because
            // get(0) is read.
            @Override
            public void setClick(int position) {
                startActivity(new Intent(getActivity(), LogisticsActivity.class).putExtra("image",infos.get(position).getShop().get(0).getShop_img()).putExtra("wuliu",infos.get(position).getWaybillcode()));
            }
        });

    }

    /**
     * Runs only once the fragment is attached and isInitView is set. autoRefresh then reaches
     * onRefresh through the listener.
     */
    @Override
    public void refresh() {
        if (isAdded() && isInitView) {
            smartRefreshLayout.autoRefresh();
        }
    }


    /**
     * Next page, appended; the failure paths undo the step.
     */
    @Override
    public void onLoadmore(final RefreshLayout refreshLayout) {
        loadType = 1;
        pagerIndex++;
        getData();
    }

    /**
     * Back to page 1, replacing the rows.
     */
    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
