/*
 * Lists the seller's orders in state "2", ten per page. From each row the seller can either open
 * the buyer's details or ship the order using a number typed in the row. getData is the only
 * loader. onResume, onRefresh and a successful shipment reload page 1 in replace mode (loadType
 * 0), and onLoadmore appends the next page (loadType 1). infos holds the rows in the adapter's
 * order; the click handler relies on this to map a position to an order and its shop items. Order
 * data and shipment results are also logged as JSON under the tag "123".
 */
package com.elnerix.cfandroid.user.ordersellFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.SellStayAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.SellMoreActivity;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Sell_stayFragment extends BaseFragment implements OnRefreshLoadmoreListener,View.OnClickListener {
    private MyListView mlistview;
    private SellStayAdapter mAdapter;
    /**
     * Same rows as the adapter, in the same order. The click handler reads it by position.
     */
    private List<ObligationBean> infos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page index. It is set to 1 for replace loads, raised by onLoadmore, and lowered
     * again when a load-more fails.
     */
    private int pagerIndex = 1;
    private final int rows = 10;
    /**
     * Last page returned by the server. It stays null until the first success.
     */
    private List<ObligationBean> info;
    /**
     * 0 replaces the rows and finishes the refresh header, and 1 appends them and finishes the
     * load-more footer.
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
     * Fetches page pagerIndex of the current user's state "2" orders with type "2" and size rows.
     * For example, pagerIndex 1 sends pageindex "1" and pagesize "10".
     */
    private void getData() {
        String userid = DataState.getInstance().getClientUserInfo().getId();//用户id
        String orderstate = "2";//4待收款、、3待发货、、2待订单
        String pageindex = pagerIndex + "";
        String pagesize = rows + "";
        String type = "2";
        CreateRequestEntity.getWebService().selectOrderList(orderstate, userid, pageindex, pagesize, type).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The body is logged only when present, since Retrofit gives no body for an error
                // response.
                if (response.body() != null) {
                    Log.e("123", "getData = " + new Gson().toJson(response.body().data));
                }
                // The header or footer is finished before the success check, so the spinner stops
                // either way.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                // A replace load swaps both infos and the adapter to the new page, and an append
                // load extends both, so positions keep matching.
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

            // Reports the throwable, closes the spinner as failed and undoes a load-more's page
            // step. For example, a failed load of page 3 leaves pagerIndex at 2.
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
        // Loads page 1 again in replace mode.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }

    /**
     * Creates the adapter, starts the first load, then enables pull-down and pull-up.
     */
    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        mAdapter = new SellStayAdapter(getActivity());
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
        mAdapter.setMyOnclick(new SellStayAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position, String number, int flag) {
                if (flag == 1) {
                    startActivity(new Intent(getActivity(), SellMoreActivity.class).putExtra("userphone", infos.get(position).getUserphone()).putExtra("address_detail", infos.get(position).getAddress_detail()).putExtra("username", infos.get(position).getUsername()));
                } else {
                    // number must not be null, since equals is called on it. It is accepted at 10
                    // or more characters: a 10-character number passes, while a 9-character one
                    // gets the toast below.
                    if (!number.equals("")&&number.length() >= 10) {
                        // Every shop item id of the order goes into one list, which Gson turns
                        // into a JSON array; for example, ids "7" and "9" give ["7","9"]. That
                        // array is sent to sendShop with the number.
                        int size = infos.get(position).getShop().size();
                        List<String> shopList = new ArrayList<>();
                        for (int j = 0; j < size; j++) {
                            shopList.add(infos.get(position).getShop().get(j).getId());

                        }
                        String userid = DataState.getInstance().getClientUserInfo().getId();
                        CreateRequestEntity.getWebService().sendShop(userid, new Gson().toJson(shopList), number).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                            @Override
                            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                                if (response.body() != null) {
                                    Log.e("123", "sendShop = " + new Gson().toJson(response.body().data));
                                }
                                // After a successful shipment the list is fetched again from page
                                // 1 in replace mode.
                                if (ResultVerifier.isSucceed(response)) {
                                    ToastUtils.showCenterToast("发货成功");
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

                            // Transport errors are only reported; the list is left untouched.
                            @Override
                            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                                ResultVerifier.systerErrers(t);
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "请输入超过10位的订单编号", Toast.LENGTH_LONG).show();
                    }

                }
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
     * Raises the page and appends; the failure paths undo the raise.
     */
    @Override
    public void onLoadmore(final RefreshLayout refreshLayout) {
        loadType = 1;
        pagerIndex++;
        getData();
    }

    /**
     * Page 1, replace mode.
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
