/*
 * Shows one user's orders with status "2" as a paged list of ten rows per request, and opens an
 * order's detail screen when its row is tapped. getData sends the request. Its callback reads
 * pagerIndex and loadType to decide whether the page replaces the list or is appended to it, and
 * which SmartRefreshLayout animation to end. onResume, onRefresh and refresh restart from page 1,
 * while onLoadmore moves one page forward. infos mirrors the adapter's rows in the same order, so
 * a tapped position finds the same order in infos.
 */
package com.elnerix.cfandroid.user.orderFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.StayAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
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

public class Wddd_stayFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {
    private MyListView mlistview;
    private StayAdapter mAdapter;
    /**
     * Last page received; it stays null until a request succeeds.
     */
    private List<ObligationBean> info;
    /**
     * Every row now shown, in adapter order; setClick looks orders up here by position.
     */
    private List<ObligationBean> infos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number sent with each request; an unsuccessful load-more steps it back.
     */
    private int pagerIndex = 1;
    private final int rows = 10;
    /**
     * 0 means the next response replaces the list (refresh), 1 means it is appended (load more).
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


        String status = "2";
        // Arguments in order: status "2", the signed-in user's id, the page number and page size
        // as strings, then "1".
        CreateRequestEntity.getWebService().selectOrderList(
                status,
                id,//用户id
                pagerIndex + "",//当前页
                rows + "",//每页行数
                "1"
        ).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The spinner for the kind of request that ran is ended first, whatever the
                // result.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    info = response.body().data;
                    Log.e("123", "info =" + new Gson().toJson(info));
                    // Example: a refresh returning 10 rows leaves infos at 10; a following
                    // load-more of 4 rows brings it to 14, matching the adapter.
                    if (loadType == 0) {
                        infos.clear();
                        infos.addAll(info);
                        mAdapter.setData(info);
                    } else {
                        infos.addAll(info);
                        mAdapter.addData(info);
                    }
                } else if (loadType == 1) {
                    // An unsuccessful load-more keeps the rows and rolls the page back, as
                    // onFailure does.
                    pagerIndex--;
                } else {
                    // An unsuccessful refresh empties infos and the adapter's rows alike.
                    if (infos.size() > 0) {
                        // Reached only after a success has filled infos, so info holds that page
                        // and is not null here.
                        infos.clear();
                        info.clear();
                        mAdapter.setData(info);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                // Example: a load-more from page 1 raises pagerIndex to 2; if it fails, the index
                // returns to 1, so the next pull asks for page 2 again.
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
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        mAdapter = new StayAdapter(getActivity());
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

        // Registering this fragment routes pull-down to onRefresh and pull-up to onLoadmore.
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mAdapter.setMyOnclick(new StayAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int pos) {
                // The tapped position indexes infos, which holds the rows in the adapter's order;
                // the whole order object goes along as the "list" extra.
                startActivity(new Intent(getActivity(), IndentActivity.class).putExtra("list", infos.get(pos)));
            }
        });
    }

    @Override
    public void refresh() {
        // 触发自动刷新
        if (isAdded() && isInitView) {
            // Runs only when the fragment is attached and isInitView is true; autoRefresh plays
            // the refresh animation and leads to onRefresh through the listener set in
            // setListeners.
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = 1;
        // Next page; getData appends it because loadType is 1.
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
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
