package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.HelpAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.HelpBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类说明：帮助中心
 */
public class HelpActivity extends BaseActivty implements OnRefreshLoadmoreListener {
    //引用的布局
    private ListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;

    private HelpAdapter mAdapter;  //适配器
    /**
     * Most recent page from the server, while infos accumulates every page shown.
     */
    private List<HelpBean> info;  //加载的数组
    private List<HelpBean> infos = new ArrayList<>();  //加载的数组
    //上拉刷新的加载
    private int pagerIndex = 1;
    private final static int LOAD_REFRESH = 0;
    private final static int LOAD_LOADMORE = 1;
    /**
     * loadType picks which indicator to finish and whether the page replaces or appends.
     */
    private int loadType = LOAD_REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ActionTheme.StatusBarLightMode(this);
        initView();
        setListeners();
    }

    //组件初始化
    private void initView() {
        setTitle("帮助中心");
        mlistview = findViewById(R.id.mlist);
        mAdapter = new HelpAdapter(this);
        mlistview.setAdapter(mAdapter);
    }

    /**
     * Reloads page 1, in refresh mode, each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求回调
        pagerIndex = 1;
        loadType = LOAD_REFRESH;
        inData();
    }

    private void setListeners() {
        smartRefreshLayout = this.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    //进入页面调用的数据
    private void inData() {
        // Not tied to a user. Pages are 1-based with 10 rows each, so page 2 holds rows 11 to 20.
        CreateRequestEntity.getWebService().selectHelpCenter("" + pagerIndex, "10").enqueue(new Callback<BaseResult<List<HelpBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<HelpBean>>> call, Response<BaseResult<List<HelpBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == LOAD_REFRESH) {
                        smartRefreshLayout.finishRefresh(true);//刷新成功
                    } else {
                        smartRefreshLayout.finishLoadmore(true);//刷新成功
                    }
                    info = response.body().data;
                    // Refresh replaces both the mirror list and the adapter. Load-more appends to
                    // both so they keep the same order.
                    if (loadType == LOAD_REFRESH) {
                        infos.clear();
                        infos.addAll(info);
                        mAdapter.setData(info);
                    } else {
                        infos.addAll(info);
                        mAdapter.addData(info);
                    }
                } else {
                    if (loadType == LOAD_REFRESH) {
                        smartRefreshLayout.finishRefresh(false);//刷新不成功
                    } else {
                        if (loadType == LOAD_LOADMORE) {
                            // Undoes the increment from onLoadmore so the same page is asked for
                            // next time.
                            pagerIndex--;
                        }
                        smartRefreshLayout.finishLoadmore(false);//刷新不成功
                    }
                    //捕获错误
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<HelpBean>>> call, Throwable t) {
                // Transport or conversion failure, where neither branch of onResponse runs.
                dismissProgressDialog();//关闭窗口
                ResultVerifier.systerErrers(t);
                if (loadType == LOAD_REFRESH) {
                    smartRefreshLayout.finishRefresh(false);//刷新不成功
                } else {
                    if (loadType == LOAD_LOADMORE) {
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);//刷新不成功
                }
            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = LOAD_LOADMORE;
        // Advance before requesting; an error response steps it back.
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = LOAD_REFRESH;
        // Restart from page 1; the response replaces the list.
        pagerIndex = 1;
        inData();
    }


    //点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
