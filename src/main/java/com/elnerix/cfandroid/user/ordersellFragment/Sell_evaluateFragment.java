/*
 * Shows one user's orders as a paged list, requested with a null status and "2" as the last
 * argument, and handles the action buttons on each row. getData fetches ten rows per page. Its
 * callback ends the SmartRefreshLayout animation and, depending on loadType, replaces or extends
 * both the adapter and infos. setClick receives a row index, a button type and a code. Type 1
 * ships every item of the order, type 2 opens a screen with the order's contact fields, type 3
 * confirms the order, and any other type opens the logistics screen. After a successful ship or
 * confirm the list reloads from page 1, and a 401 answer offers a way to log in again.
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

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.SellEvaluateAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.LogisticsActivity;
import com.elnerix.cfandroid.user.SellMoreActivity;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Sell_evaluateFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {
    private MyListView mlistview;
    private SellEvaluateAdapter mAdapter;
    /**
     * Last page received; null until the first successful response.
     */
    private List<ObligationBean> info;

    /**
     * All rows on screen in adapter order; row indexes coming from the adapter are resolved
     * against this list.
     */
    private List<ObligationBean> infos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number; onLoadmore raises it and an unsuccessful load-more lowers it again.
     */
    private int pagerIndex = 1;
    private final int rows = 10;
    /**
     * 0 makes the next response replace the list, 1 makes it append.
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

    private void initData() {getData();}

    @Override
    public void onResume() {
        super.onResume();
        // Refetches page 1 in replace mode.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }

    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();

        // Arguments in order: a null status, the user's id, the page number and page size as
        // strings, and "2".
        CreateRequestEntity.getWebService().selectOrderList(
                null,
                id,//用户id
                pagerIndex + "",//当前页
                rows + "",//每页行数
                "2"
        ).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The spinner of the request that ran is stopped before the result is looked at.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    info = response.body().data;
                    // infos is kept in step with the adapter so that the row index in setClick
                    // finds the same order.
                    if (loadType == 0) {
                        infos.clear();
                        infos.addAll(info);
                        mAdapter.setData(info);
                    } else {
                        infos.addAll(info);
                        // Example: a refresh of 10 rows followed by a load-more of 3 leaves infos
                        // and the adapter at 13 rows, so index 12 is the third order of page 2.
                        mAdapter.addData(info);
                    }
                } else if (loadType == 1) {
                    // An unsuccessful load-more keeps the list and rolls the page back, as
                    // onFailure does.
                    pagerIndex--;
                } else {
                    // An unsuccessful refresh empties the list, but only when rows are shown.
                    if (infos.size() > 0) {
                        // Reached only after a success has filled infos, so info holds that page
                        // and is not null.
                        infos.clear();
                        info.clear();
                        mAdapter.setData(info);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        // Example: a load-more from page 1 sets pagerIndex to 2; on failure it
                        // returns to 1, and the next pull retries page 2.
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
        mAdapter = new SellEvaluateAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        // getData only enqueues the request; the callback that uses smartRefreshLayout runs once
        // the answer arrives.
        initData();

        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);//启用刷新
        smartRefreshLayout.setEnableLoadmore(true);//启用加载
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Pull-down calls onRefresh and pull-up calls onLoadmore on this fragment.
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mAdapter.setMyOnclick(new SellEvaluateAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int index, int type, String fahuocode) {
                // Type 1 ships the order: the ids of all its shop items go to sendShop together
                // with fahuocode.
                if (type == 1) {
                    int size = infos.get(index).getShop().size();
                    List<String> ids = new ArrayList<>();
                    for (int j = 0; j < size; j++) {
                        // Example: shop items with ids "a" and "b" give the list a, b, which is
                        // sent as the JSON text ["a","b"].
                        ids.add(infos.get(index).getShop().get(j).getId());
                    }
                    String id = DataState.getInstance().getClientUserInfo().getId();
                    // Sends the user id, the JSON array of item ids and the code passed in from
                    // the row.
                    CreateRequestEntity.getWebService().sendShop(
                            id,
                            new Gson().toJson(ids),
                            fahuocode
                    ).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                        @Override
                        public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {

                            if (ResultVerifier.isSucceed(response)) {
                                ToastUtils.showCenterToast("发货成功");
                                // A success reloads page 1 with loadType 0 so the list is
                                // replaced.
                                loadType = 0;
                                pagerIndex = 1;
                                getData();
                            } else if (ResultVerifier.isbreak401(response) && isAdded()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // The dialog is not cancelable, so it closes only through one of
                                // its two buttons.
                                builder.setCancelable(false);
                                builder.setTitle("提示");
                                builder.setMessage("您已好久没发布，请退出重新登陆");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming opens LoginActivity; cancelling only closes
                                        // the dialog and leaves the list as it was.
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                            // A network failure goes to ResultVerifier only; the list is not
                            // reloaded.
                            ResultVerifier.systerErrers(t);
                        }
                    });
                } else if (type == 2) {
                    // Type 2 passes the order's userphone, address_detail and username to
                    // SellMoreActivity.
                    startActivity(new Intent(getActivity(), SellMoreActivity.class)
                            .putExtra("userphone", infos.get(index).getUserphone())
                            .putExtra("address_detail", infos.get(index).getAddress_detail())
                            .putExtra("username", infos.get(index).getUsername())
                    );
                } else if (type == 3) {
                    String id = DataState.getInstance().getClientUserInfo().getId();
                    // Type 3 confirms the order by its ordercode; the user id is sent as both of
                    // the first two arguments.
                    CreateRequestEntity.getWebService().confirmGoods(
                            id,
                            id,
                            infos.get(index).getOrdercode()
                    ).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                        @Override
                        public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                            if (ResultVerifier.isSucceed(response)) {
                                ToastUtils.showCenterToast("收款成功");
                                // Same reload as after shipping: the list is replaced from page
                                // 1.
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
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                            ResultVerifier.systerErrers(t);
                        }
                    });
                } else {
                    // Any other type opens LogisticsActivity with the first shop item's image and
                    // the waybill code; the order must have at least one shop item, since get(0)
                    // throws on an empty list.
                    startActivity(new Intent(getActivity(), LogisticsActivity.class)
                            .putExtra("image", infos.get(index).getShop().get(0).getShop_img())
                            .putExtra("wuliu", infos.get(index).getWaybillcode())
                    );
                }
            }

        });
    }


    // 触发自动刷新
    @Override
    public void refresh() {
        // Runs only when the fragment is attached and isInitView is true; autoRefresh then plays
        // the refresh animation and leads to onRefresh.
        if (isAdded() && isInitView) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = 1;
        // Advances one page; getData appends it because loadType is 1.
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = 0;
        // Back to page 1 in replace mode, so the next response swaps out the whole list.
        pagerIndex = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
