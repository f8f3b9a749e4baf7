/*
 * Lists the signed-in user's orders, fetched with selectOrderList using "4" as the first argument,
 * in a paged pull-to-refresh list, and opens EvaluateActivity with the order of the tapped row.
 * onResume, onRefresh and onLoadmore set pagerIndex and loadType and then call getData. Its
 * callback ends the matching spinner and then replaces or appends the adapter's rows. infos holds
 * only the rows from the latest successful refresh, while load-more pages go straight to the
 * adapter; the click handler reads infos by the adapter's row index.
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
import com.elnerix.cfandroid.adapter.receivingAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.EvaluateActivity;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Wddd_receivingFragment extends BaseFragment  implements OnRefreshLoadmoreListener, View.OnClickListener {
    private MyListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    private receivingAdapter mAdapter;
    /**
     * Rows from the last successful refresh; it is cleared and refilled on refresh and is the list
     * handed to the adapter, but load-more pages are not added to it.
     */
    private List<ObligationBean> infos=new ArrayList<>();
    /**
     * 1-based page number; onLoadmore raises it before the request and it is lowered again if that
     * request fails, so a failed page 2 leaves it at 1.
     */
    private int pagerIndex = 1;
    private final int rows = 10;
    /**
     * 0 for refresh (replace rows), 1 for load-more (append rows); the callback reads it when the
     * reply arrives.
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
     * Requests one page of 10 rows for the current pagerIndex; callers must set loadType and
     * pagerIndex first.
     */
    private void getData(){
        String uid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectOrderList("4", uid,pagerIndex+"",rows+"","1").enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The spinner is stopped before the result is checked, so it ends on any reply.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                // Logs the answer's body as JSON at error level on every reply.
                Log.e("123",new Gson().toJson(response.body()));
                if (ResultVerifier.isSucceed(response)) {
                    List<ObligationBean> info = response.body().data;
                    if (loadType == 0) {
                        infos.clear();
                        infos.addAll(info);
                        // The adapter is given infos itself, the same list that the non-success
                        // branch later clears.
                        mAdapter.setData(infos);
                    } else{
                        // An appended page goes only to the adapter; infos keeps just the
                        // refreshed rows.
                        mAdapter.addData(info);
                    }
                } else if (loadType == 1) {
                    // A non-success load-more keeps the shown rows and steps the page back, as
                    // onFailure does.
                    pagerIndex = pagerIndex - 1;
                } else {
                    // On a non-success refresh, shown rows are cleared and the adapter is told to
                    // redraw.
                    if (infos.size() > 0) {
                        infos.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                // On a transport failure the shared handler reports it, and the spinner for the
                // current mode ends with a failure state.
                ResultVerifier.systerErrers(t);
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        // Undoes the increment made in onLoadmore so that the same page is asked
                        // for again.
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
        // initView starts no load, so onResume sends the first request for this tab.
        // Each return to the tab loads page 1 again in replace mode.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }
    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        // The adapter must exist before any reply arrives, since the getData callback writes into
        // it.
        mAdapter = new receivingAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        // Both gestures are turned on; they reach onRefresh and onLoadmore through the listener
        // set in setListeners.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }
    @Override
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mAdapter.setMyOnclick(new receivingAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int index) {
                // Passes the order at the tapped index in infos to EvaluateActivity as the "list"
                // extra.
                startActivity(new Intent(getActivity(), EvaluateActivity.class).putExtra("list",infos.get(index)));
            }
        });
    }
    @Override
    public void refresh() {
        // Ignored until the fragment is attached and BaseFragment marks its views as built, since
        // smartRefreshLayout is assigned in initView.
        if (isAdded() && isInitView) {
            // Shows the refresh header and fires onRefresh, which reloads page 1.
            smartRefreshLayout.autoRefresh();
        }
    }
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Switches to append mode and moves to the next page, e.g. from 1 to 2.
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
