/*
 * Shows one user's orders with status "1" and a final argument of "2" as a paged list, and opens
 * an order's detail screen on tap. getData requests ten rows per page. In its callback, loadType
 * chooses between replacing the list (refresh) and appending to it (load more), and the matching
 * SmartRefreshLayout animation is ended. onResume, onRefresh and refresh go back to page 1, and
 * onLoadmore moves on one page. infos holds the same rows as the adapter in the same order, which
 * lets a tapped position find its order.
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
import com.elnerix.cfandroid.adapter.SellObligationAdapter;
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

public class Sell_obligationFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {
    private MyListView mlistview;
    private SellObligationAdapter mAdapter;
    /**
     * Last page received; null until a request succeeds.
     */
    private List<ObligationBean> info;
    /**
     * Every row now shown, in adapter order; the click handler indexes into it.
     */
    private List<ObligationBean> infos = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number; an unsuccessful load-more steps it back by one.
     */
    private int pagerIndex = 1;
    private final int rows = 10;
    /**
     * 0 replaces the list on the next response, 1 appends to it.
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

        // Arguments in order: status "1", the user's id, the page number and page size as strings,
        // then "2".
        CreateRequestEntity.getWebService().selectOrderList(
                "1",
                id,//用户id
                pagerIndex + "",//当前页
                rows + "",//每页行数
                "2"
        ).enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                // The spinner for the request that ran is ended before the result is checked.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    info = response.body().data;
                    // Example: a refresh of 10 rows then a load-more of 2 leaves 12 rows in both
                    // infos and the adapter.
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
                    // An unsuccessful refresh clears rows that are already shown.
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
                        // Example: a load-more from page 3 sets pagerIndex to 4; on failure it
                        // drops back to 3, so the next pull asks for page 4 again.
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
        mAdapter = new SellObligationAdapter(getActivity());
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

        mAdapter.setMyOnclick(new SellObligationAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int pos) {
                // The tapped position indexes infos in adapter order; the whole order is passed as
                // the "list" extra.
                startActivity(new Intent(getActivity(), IndentActivity.class).putExtra("list", infos.get(pos)));
            }
        });
    }


    @Override
    public void refresh() {
        // 触发自动刷新
        if (isAdded() && isInitView) {
            // Runs only when the fragment is attached and isInitView is true; autoRefresh leads to
            // onRefresh through the listener.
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
