package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.GradeAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.GradeInfo;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类说明：列表页
 */
public class GradeActivity extends BaseActivty implements OnRefreshLoadmoreListener {
    //引用的布局
    private ListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    private GradeAdapter mAdapter;  //适配器
    /**
     * Shop id from the launching Intent's "id" extra, null if the extra is absent.
     */
    private String id;  //id
    private List<GradeInfo> infos;  //加载的数组

    //上拉刷新的加载
    private int pagerIndex = 1;
    private final static int LOAD_REFRESH = 0;
    private final static int LOAD_LOADMORE = 1;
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
        setTitle("全部评价");
        id = getIntent().getStringExtra("id");  //id
        mlistview = findViewById(R.id.mlist);
        mAdapter = new GradeAdapter(this);
        mlistview.setAdapter(mAdapter);
    }

    /**
     * Requests page 1 again, in refresh mode, on every return to the screen.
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
        ((SmartRefreshLayout) findViewById(R.id.smartRefreshLayout)).setOnRefreshLoadmoreListener(this);
    }

    //进入页面调用的数据
    private void inData() {
        // Looked up and enabled on every request, not only once.
        smartRefreshLayout = this.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        // Pages are 1-based and hold 10 rows each. For example, page 2 holds rows 11 to 20.
        CreateRequestEntity.getWebService().selectShopEvaByShopId(id, "" + pagerIndex, "10").enqueue(new Callback<BaseResult<List<GradeInfo>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<GradeInfo>>> call, Response<BaseResult<List<GradeInfo>>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == LOAD_REFRESH) {
                        smartRefreshLayout.finishRefresh(true);//刷新成功
                    } else {
                        smartRefreshLayout.finishLoadmore(true);//刷新成功
                    }
                    // A null list leaves the shown rows unchanged, though the indicator has
                    // already been finished.
                    if (response.body().data != null) {
                        infos = response.body().data;
                        // Replace or append is decided by the page number rather than loadType, so
                        // page 1 always replaces.
                        if( pagerIndex == 1){
                            mAdapter.setData(infos);
                        }else{
                            mAdapter.addData(infos);
                        }
                    }
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response)); //捕获错误
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<GradeInfo>>> call, Throwable t) {
                dismissProgressDialog();//关闭窗口
                ResultVerifier.systerErrers(t);
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advance before requesting; nothing here steps it back if the response fails.
        loadType = LOAD_LOADMORE;
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = LOAD_REFRESH;
        pagerIndex = 1;
        inData();
    }


    //点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
