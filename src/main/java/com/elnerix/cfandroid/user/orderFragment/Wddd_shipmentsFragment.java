/*
 * Lists the signed-in user's orders, fetched with selectOrderList using "3" as the first argument,
 * in a paged pull-to-refresh list. From each row it either opens LogisticsActivity or confirms
 * receipt on the server. initView, onRefresh and onLoadmore set the paging state and call getData,
 * whose callback ends the matching spinner and then replaces or appends the adapter's rows. The
 * info field is replaced by each refreshed page, and the row-button handler looks up orders in it
 * by index. A confirmed receipt switches back to refresh mode on page 1 and reloads the list.
 */
package com.elnerix.cfandroid.user.orderFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ShipmentsAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.LogisticsActivity;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Wddd_shipmentsFragment extends BaseFragment  implements OnRefreshLoadmoreListener, View.OnClickListener {
    private MyListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    private ShipmentsAdapter mAdapter;
    /**
     * The page from the last successful refresh, replaced by the reply's list; load-more pages are
     * not added to it.
     */
    private  List<ObligationBean> info=new ArrayList<>();
    /**
     * 1-based page number; onLoadmore raises it and it is lowered again if that request fails.
     */
    private int pagerIndex = 1;
    /**
     * 0 for refresh (replace rows, finish the header spinner), 1 for load-more (append rows,
     * finish the footer spinner).
     */
    private int loadType = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wddd_obligation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Sends the first request from initView using the field defaults: page 1 in refresh mode.
     */
    private void initData(){
      getData();
    }
    private void getData(){
        String uid = DataState.getInstance().getClientUserInfo().getId();
        // The page size is fixed at 10 and sent as a string with the page, e.g. "2" and "10" for
        // the second page.
        CreateRequestEntity.getWebService().selectOrderList("3", uid,pagerIndex+"",10+"","1").enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // Ends the spinner before checking the result, so it stops on every reply.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == 0) {
                        // A refresh swaps in the new list as info and hands it to the adapter, so
                        // the first rows line up with info for the click handler.
                        info = response.body().data;
                        mAdapter.setData(info);
                    } else{
                        // An empty load-more page leaves the adapter unchanged.
                        if (response.body().data.size() == 0) {
                            return;
                        }else{
                            mAdapter.addData(response.body().data);
                        }
                    }
                } else if (loadType == 1) {
                    // A non-success load-more steps the page back, as onFailure does.
                    pagerIndex = pagerIndex - 1;
                }
            }
            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                // On a transport failure the shared handler reports it and the spinner for the
                // current mode ends with a failure state; a failed load-more also undoes the
                // increment made in onLoadmore.
                ResultVerifier.systerErrers(t);
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        pagerIndex = pagerIndex - 1;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });
    }
    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        mAdapter = new ShipmentsAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        // Requests page 1 before smartRefreshLayout is looked up; the callback that uses that view
        // runs only when the reply arrives.
        initData();
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        // Both gestures reach onRefresh and onLoadmore through the listener set in setListeners.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }
    @Override
    protected void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        super.setListeners();
        // The adapter reports a row index and a flag: 1 opens the logistics screen, and any other
        // value confirms receipt for that order.
        mAdapter.setMyOnclick(new ShipmentsAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int index, int flag) {
                // flag 1 passes the first shop entry's image as "image" and the order's waybill
                // code as "wuliu", so the order needs at least one shop entry.
                if (flag == 1) {
                    //去查看物流吧
                    startActivity(new Intent(getActivity(), LogisticsActivity.class).putExtra("image", info.get(index).getShop().get(0).getShop_img()).putExtra("wuliu",info.get(index).getWaybillcode()));
                }else{
                    //确认收货

                    int n = info.get(index).getShop().size();
                    // Collects the id of every shop entry in the order, e.g. two entries give a
                    // two-element list, which is sent as a JSON array string.
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        stringList.add(info.get(index).getShop().get(i).getId());
                    }
                    String uid = DataState.getInstance().getClientUserInfo().getId();
                    // Sends the user id and the JSON id list to confirmReceipt.
                    CreateRequestEntity.getWebService().confirmReceipt(uid, new Gson().toJson(stringList)).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                        @Override
                        public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                            // On success, a toast is shown and the list is fetched again from page
                            // 1 in replace mode.
                            if (ResultVerifier.isSucceed(response)){
                                ToastUtils.showCenterToast("确认收货成功");
                                loadType=0;
                                pagerIndex=1;
                                getData();
                            }else if (ResultVerifier.isbreak401(response) && isAdded()) {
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
                            }else{
                                // Any other non-success answer shows, as a centered toast, the
                                // text that ResultVerifier.serceErrers derives from the reply.
                                ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                            }
                        }
                        @Override
                        public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                            // A transport failure is left to the shared handler, and the list is
                            // not reloaded.
                            ResultVerifier.systerErrers(t);
                        }
                    });
                }
            }
        });
    }
    @Override
    public void refresh() {
        // Ignored until the fragment is attached and its views are built, since smartRefreshLayout
        // is assigned in initView.
        if (isAdded() && isInitView) {
            // Shows the header and fires onRefresh, which reloads page 1.
            smartRefreshLayout.autoRefresh();
        }
    }
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Switches to append mode and raises the page by one, e.g. from 3 to 4, before the
        // request.
        loadType = 1;
        pagerIndex++;
        getData();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Switches to replace mode starting from page 1.
        loadType = 0;
        pagerIndex = 1;
        getData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


}
