/*
 * Shows a paged, pull-to-refresh list of the signed-in user's orders, fetched with selectOrderList
 * using "1" as the first argument, and lets a row's button ask qufukuan for payment details before
 * opening IndentActivity. getData is the single loader: initView, onResume, onRefresh and
 * onLoadmore set pagerIndex and loadType and then call it. Its callback ends the matching refresh
 * or load-more spinner, then replaces or appends rows. infos is filled in step with the lists
 * handed to the adapter, so Order can look up an order by the index the adapter reports. loadType
 * must be set before getData runs, because the callback reads it when the reply arrives, not when
 * the request was sent.
 */
package com.elnerix.cfandroid.user.orderFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.elnerix.cfandroid.adapter.ObligationAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.IndentActivity;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc :我的订单--待付款
 */
public class Wddd_obligationFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {
    private MyListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    private ObligationAdapter mAdapter;
    /**
     * Holds the page most recently returned; on a non-success refresh it is cleared and handed to
     * the adapter as the empty list.
     */
    private List<ObligationBean> info;
    /**
     * Accumulates every row received since the last successful refresh, in the order the pages
     * were passed to the adapter; Order reads orders from it by the adapter's click index.
     */
    private List<ObligationBean> infos = new ArrayList<>();
    /**
     * 1-based page number sent with each request; onLoadmore raises it before sending and it is
     * stepped back if that request fails, so a failed page 3 leaves it at 2 and the next pull asks
     * for page 3 again.
     */
    private int pagerIndex = 1;
    /**
     * Page size, sent as the rows argument in string form.
     */
    private final int rows = 10;
    /**
     * 0 means refresh (replace rows, finish the header spinner), 1 means load-more (append rows,
     * finish the footer spinner); the response callback branches on it.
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
     * Called once from initView; it requests the first page with the field defaults, page 1 in
     * refresh mode.
     */
    private void initData() {
        getData();
    }

    private void getData() {
        // The user id is read from the shared session object on each call, so each request carries
        // the id current at send time.
        String uid = DataState.getInstance().getClientUserInfo().getId();
        // Page and size travel as strings, e.g. the second page of 10 rows sends "2" and "10"; the
        // reply is handled later in the callback.
        CreateRequestEntity.getWebService().selectOrderList("1", uid, pagerIndex + "", rows + "", "1").enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The spinner for this request is stopped before the result is checked, so it ends
                // whether or not the reply succeeds.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    info = response.body().data;
                    // Logs the fetched page as JSON at error level.
                    Log.e("123","info ="+new Gson().toJson(info));
                    // On refresh, infos is reset to just this page, so refreshing after three
                    // loaded pages of 10 rows leaves 10 rows.
                    if (loadType == 0) {
                        infos.clear();
                        infos.addAll(info);
                        mAdapter.setData(info);
                    } else {
                        // On load-more, the page is appended to both infos and the adapter so that
                        // click indexes keep matching positions in infos.
                        infos.addAll(info);
                        mAdapter.addData(info);
                    }
                } else if (loadType == 1) {
                    // A non-success load-more keeps the shown rows and rolls the page back, as
                    // onFailure does.
                    pagerIndex = pagerIndex - 1;
                } else {
                    // On a non-success refresh, any shown rows are dropped from both lists and the
                    // adapter is handed the emptied list.
                    if (infos.size() > 0) {
                        // infos is non-empty only after a successful reply, which also assigned
                        // info, so info is not null here.
                        infos.clear();
                        info.clear();
                        mAdapter.setData(info);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                // Passes the throwable to the shared error handler, then ends the spinner matching
                // the current mode with a failure state.
                ResultVerifier.systerErrers(t);
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        // Undoes the increment made in onLoadmore so the same page is requested on
                        // the next pull.
                        pagerIndex = pagerIndex - 1;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests page 1 again, in replace mode, every time the fragment resumes.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }

    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        // The adapter is created and attached before initData, because the getData callback writes
        // into it.
        mAdapter = new ObligationAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        // The callback that uses smartRefreshLayout runs only when the reply arrives, after
        // initView has looked up that view.
        initData();
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        // Turns on pull-down refresh and pull-up load-more; the gestures reach onRefresh and
        // onLoadmore through the listener set in setListeners.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // The adapter reports a row button press with that row's index, which Order uses to read
        // infos.
        mAdapter.setMyOnclick(new ObligationAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int index) {
                //去付款
                Order(index);
            }
        });

    }

    /**
     * Asks the server for the payment details of the order at index in infos, sending the user id
     * twice plus that order's ordercode and userid.
     */
    private void Order(int index) {
        String uid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().qufukuan(uid, uid, infos.get(index).getOrdercode(), infos.get(index).getUserid()).enqueue(new Callback<BaseResult<PlaceBean>>() {
            @Override
            public void onResponse(Call<BaseResult<PlaceBean>> call, Response<BaseResult<PlaceBean>> response) {
                // A fragment that has left its screen starts nothing and shows no dialog.
                if (ResultVerifier.isSucceed(response) && isAdded()) {
                    // The returned PlaceBean is passed to IndentActivity as the "list" extra.
                    PlaceBean orderBean = response.body().data;
                    startActivity(new Intent(getActivity(), IndentActivity.class).putExtra("list", orderBean));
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

            @Override
            public void onFailure(Call<BaseResult<PlaceBean>> call, Throwable t) {
                // Only the shared handler reacts to a transport failure; no dialog is shown.
                ResultVerifier.systerErrers(t);
            }
        });
    }

    @Override
    public void refresh() {
        // Does nothing until the fragment is attached and BaseFragment marks its views as built,
        // since smartRefreshLayout is assigned in initView.
        if (isAdded() && isInitView) {
            // autoRefresh shows the header and fires onRefresh, which reloads page 1.
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Switches to append mode and advances the page, e.g. from 1 to 2, before sending.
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
