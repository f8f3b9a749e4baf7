/*
 * Lists the words of the user whose id comes in the arguments, ten per page, with pull-to-refresh
 * and load-more. The first page loads when the view is created. Every later load goes through
 * getData with the current pagerIndex. A response replaces or extends infos and the adapter
 * together, depending on loadType, and tapping a row opens that word's detail screen by id.
 */
package com.elnerix.cfandroid.faxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.InformAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.InformBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.WordmoreActivity;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadmoreListener {

    private ListView mlistview;//listview
    private SmartRefreshLayout smartRefreshLayout;//下拉刷新控件
    private InformAdapter mAdapter;
    /**
     * The most recently received page, given to the adapter and copied into infos.
     */
    private List<InformBean> info;
    /**
     * Rows in the same order as the adapter, so a click position indexes this list directly.
     */
    private List<InformBean> infos = new ArrayList<>();
    private int pagerIndex = 1;
    /**
     * 0 replaces the list and 1 appends to it. The value is read when the response arrives, not
     * when the request is sent, so a refresh started while a load-more is pending changes how that
     * load-more is handled.
     */
    private int loadType = 0;
    private String userid;

    /**
     * Used when the system recreates the fragment; the user id then comes back from the arguments.
     */
    public IssueFragment() {
    }

    /**
     * The id of the user whose words are listed, kept in the arguments as well.
     */
    public IssueFragment(String id) {
        userid = id;
        Bundle args = new Bundle();
        args.putString("userid", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_issue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is always taken from the arguments here, which also restores it after the system
        // recreates the fragment through the empty constructor.
        userid = getArguments().getString("userid");
        getData();
    }

    private void getData() {
        // The page size is fixed at 10, and the page number is sent as a string.
        CreateRequestEntity.getWebService().selectWordsByUserid(userid, "" + pagerIndex, "10")
                .enqueue(new Callback<BaseResult<List<InformBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<InformBean>>> call, Response<BaseResult<List<InformBean>>> response) {
                        // The indicator is only closed after the result is checked, so a rejected
                        // response ends it as failed, rolls back a load-more page and shows the
                        // server's message in a centered toast.
                        if (ResultVerifier.isSucceed(response)) {
                            if (loadType == 0) {
                                smartRefreshLayout.finishRefresh(true);
                            } else {
                                smartRefreshLayout.finishLoadmore(true);
                            }
                            info = response.body().data;
                            if (loadType == 0) {
                                infos.clear();
                                infos.addAll(info);
                                mAdapter.setData(info);
                            } else {
                                infos.addAll(info);
                                mAdapter.addData(info);
                            }

                        } else {
                            if (loadType == 0) {
                                smartRefreshLayout.finishRefresh(false);
                            } else {
                                if (loadType == 1) {
                                    pagerIndex--;
                                }
                                smartRefreshLayout.finishLoadmore(false);
                            }

                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<List<InformBean>>> call, Throwable t) {
                        dismissProgressDialog();
                        // The error is reported through ResultVerifier, and the indicator for the
                        // current mode is closed as failed.
                        ResultVerifier.systerErrers(t);
                        if (loadType == 0) {
                            smartRefreshLayout.finishRefresh(false);
                        } else {
                            // loadType is only ever 0 or 1 in this class, so this branch always
                            // belongs to a load-more and undoes its page increment.
                            pagerIndex--;
                            smartRefreshLayout.finishLoadmore(false);
                        }
                    }
                });
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes infos, which is kept in step with the adapter's rows.
                startActivity(new Intent( getActivity(),WordmoreActivity.class).putExtra("id", infos.get(position).getId()));
            }
        });
    }

    /**
     * setListeners and getData use the list, adapter and refresh layout set here, so this must run
     * before them.
     */
    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mlist);
        mAdapter = new InformAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);

    }

    @Override
    public void refresh() {
        // autoRefresh runs the refresh animation and then calls onRefresh, which reloads page 1.
        if (isAdded() && isInitView) {
            //下拉刷新
            smartRefreshLayout.autoRefresh();
        }
    }


    public void getItem(int position) {
        Toast.makeText(getActivity(),"onClickItem = "+position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadType = 1;
        // The page is advanced before the request, and a rejected or failed response rolls it
        // back.
        pagerIndex = pagerIndex + 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        DataState.getInstance().isLoginState();
        switch (v.getId()) {
            // This fragment has no search, so a click on btnSearch does nothing.
            case R.id.btnSearch:
                break;
        }
    }
}
