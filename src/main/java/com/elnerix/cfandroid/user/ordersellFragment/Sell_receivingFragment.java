/*
 * Shows the seller's orders in state "4" as a paged list with pull-down refresh and pull-up
 * load-more, and lets a row's button confirm that order. getData is the only loader. onResume,
 * onRefresh and a successful confirmation set loadType 0 and pagerIndex 1, so the rows are
 * replaced. onLoadmore sets loadType 1 and raises pagerIndex, so the next page is appended. infos
 * holds the same rows as the adapter, in the same order, so a clicked position finds its order
 * code there.
 */
package com.elnerix.cfandroid.user.ordersellFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.SellreceivingAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Sell_receivingFragment extends BaseFragment implements OnRefreshLoadmoreListener,View.OnClickListener {
    private MyListView mlistview;
    private SellreceivingAdapter mAdapter;
    /**
     * Mirror of the adapter's rows in display order. The click handler reads order codes from it
     * by position, so it must change in step with setData and addData.
     */
    private List<ObligationBean> infos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page number sent as pageindex. It is reset to 1 for each replace load and raised by
     * one before each load-more.
     */
    private int pagerIndex = 1;
    /**
     * Sent as pagesize, so each request asks for at most 10 orders.
     */
    private final int rows = 10;
    /**
     * Last page returned by the server. It stays null until the first successful response.
     */
    private List<ObligationBean> info;
    /**
     * 0 means the response replaces the rows and closes the refresh header. 1 means it appends
     * them and closes the load-more footer. Callers set it just before getData, because the
     * callbacks read it when the answer arrives.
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
     * Requests page pagerIndex of this user's state "4" orders with type "2", all sent as strings.
     * For example, pagerIndex 3 sends pageindex "3" and pagesize "10".
     */
    private void getData() {
        String userid = DataState.getInstance().getClientUserInfo().getId();//用户id
        String orderstate = "4";//4待收款、、3待发货、、2待订单
        String pageindex = pagerIndex + "";
        String pagesize = rows + "";
        String type = "2";
        CreateRequestEntity.getWebService().selectOrderList(orderstate, userid, pageindex, pagesize, type).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The header or footer is finished before the success check, so the spinner stops
                // whatever the result.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                // A replace load swaps both infos and the adapter to the new page, and an append
                // load adds it to the end of both, so positions stay aligned.
                if (ResultVerifier.isSucceed(response)) {
                    info = response.body().data;
                    if (loadType == 0) {
                        infos.clear();
                        infos.addAll(info);
                        mAdapter.setData(info);
                    } else {
                        infos.addAll(info);
                        mAdapter.addData(info);
                    }
                } else if (loadType == 1) {
                    // An unsuccessful load-more keeps the rows and steps the page back, as
                    // onFailure does.
                    pagerIndex--;
                } else {
                    // An unsuccessful refresh empties infos and the adapter's rows alike.
                    if (infos.size() > 0) {
                        infos.clear();
                        info.clear();
                        mAdapter.setData(info);

                    }
                }

            }

            // The error is reported and the spinner closes as failed. A load-more also gives back
            // its page, so a failed request for page 2 leaves pagerIndex at 1 and the next pull
            // asks for page 2 again.
            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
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
    public void onResume() {
        super.onResume();
        // Reloads page 1 in replace mode on every resume.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }

    /**
     * Binds the list to a new adapter, starts the first load, then enables both pull gestures.
     */
    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        mAdapter = new SellreceivingAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        initData();
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mAdapter.setMyOnclick(new SellreceivingAdapter.MyBtnClickInterFace() {
            // Confirms the order at this position. The order code comes from infos, and the
            // current user's id is sent as both userid and shopuserid.
            @Override
            public void setClick(int position) {
                String userid = DataState.getInstance().getClientUserInfo().getId();
                String shopuserid = DataState.getInstance().getClientUserInfo().getId();
                String ordercode = infos.get(position).getOrdercode();
                CreateRequestEntity.getWebService().confirmGoods(userid, shopuserid, ordercode).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                        if (ResultVerifier.isSucceed(response)) {
                            ToastUtils.showCenterToast("收款成功");
                            // Confirmed orders leave this state, so the list is fetched again from
                            // page 1 in replace mode.
                            loadType = 0;
                            pagerIndex = 1;
                            getData();
                        } else if (ResultVerifier.isbreak401(response) && isAdded()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("您已好久没发布，请退出重新登陆");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }

                    }

                    // Transport failures are only reported; the list is left as it is.
                    @Override
                    public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                    }
                });

            }


        });

    }

    /**
     * Runs only when the fragment is attached and isInitView is set. autoRefresh then reaches
     * onRefresh through the listener set in setListeners.
     */
    @Override
    public void refresh() {
        if (isAdded() && isInitView) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Moves to the next page and appends it; the failure paths undo the step.
     */
    @Override
    public void onLoadmore(final RefreshLayout refreshLayout) {
        loadType = 1;
        pagerIndex++;
        getData();
    }

    /**
     * Starts over from page 1 and replaces the rows.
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
