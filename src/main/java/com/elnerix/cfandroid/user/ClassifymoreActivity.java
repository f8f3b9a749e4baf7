/*
 * Pages through goods of one second-level shop type, given by the "id" extra, in a two-column grid
 * with pull-to-refresh and load-more. pagerIndex and loadType are shared between the
 * SmartRefreshLayout callbacks and getData. onRefresh resets to page 1 and onLoadmore advances one
 * page. The response stops the matching indicator, then replaces the list for page 1 or appends
 * for later pages, in both shopsBeans and the adapter. Taps look items up in shopsBeans by grid
 * position. Video players are released when the screen is destroyed.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.GridViewshopAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.dialog.GeneralizeDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassifymoreActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    /**
     * The most recent page received; only used to fill shopsBeans and the adapter.
     */
    private List<ClassifyshopBean> shopsBean;
    /**
     * Every item shown, in grid order, so a grid position indexes straight into it.
     */
    private List<ClassifyshopBean> shopsBeans = new ArrayList<>();
    private GridView mgridview;
    private String name;
    private GridViewshopAdapter siftshopadapter;
    private String shopTypeId;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * 1-based page number, sent as a string together with rows, the page size.
     */
    private int pagerIndex = 1;
    private int rows = 10;
    /**
     * 0 means refresh and 1 means load more. This decides which indicator the answer stops, and
     * whether a failed page is stepped back.
     */
    private int loadType = 0;
    private GeneralizeDialogFragment generalizeDialogFragment;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifymore);
        Intent intent = getIntent();
        shopTypeId = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        initView();
        // getData only enqueues the request. Its callback runs on the main thread after onCreate
        // returns, so the listeners and adapter are in place by then.
        getData();
        setListeners();
        setAdapter();
    }

    private void setAdapter() {


    }

    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        // Asks for page pagerIndex of rows items; after two load-mores from page 1, this sends "3"
        // and "10".
        CreateRequestEntity.getWebService().selectShopBySecondShoptype(id, shopTypeId, pagerIndex + "", rows + "").enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                // The indicator is stopped before the body is checked, so it also stops when the
                // server reports a failure.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    // An empty page only shows the toast; shopsBeans and the adapter stay
                    // unchanged.
                    if (response.body().data.size() == 0) {
                        Toast.makeText(ClassifymoreActivity.this, "暂无更多商品", Toast.LENGTH_LONG).show();
                    } else {
                        shopsBean = response.body().data;
                        // Example: page 1 with 10 items replaces everything. Page 2 with 10 more
                        // appends them, so shopsBeans holds 20 and grid positions 10 to 19 map to
                        // the second page.
                        if (pagerIndex == 1) {
                            // the first page replaces the list, keep it in step with the adapter
                            shopsBeans.clear();
                            shopsBeans.addAll(shopsBean);
                            siftshopadapter.setData(shopsBean);
                        } else {
                            shopsBeans.addAll(shopsBean);
                            siftshopadapter.addData(shopsBean);
                        }
                    }
                } else if (loadType == 1) {
                    // The failed page is asked for again by the next load more.
                    pagerIndex--;
                }

            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable t) {
                // On a transport failure, a load-more steps the page back. For example, onLoadmore
                // raised it from 2 to 3, so it drops back to 2 and the next load-more asks for
                // page 3 again.
                ResultVerifier.systerErrers(t);
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    pagerIndex--;
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    private void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // shopsBeans is kept equal to the adapter contents, so position picks the tapped
                // item.
                startActivity(new Intent(ClassifymoreActivity.this, DetailPageActivity.class).putExtra("id", shopsBeans.get(position).getId()));
            }
        });
        siftshopadapter.setMyOnclick(new GridViewshopAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // The id is saved before the dialog shows, because its answer reaches
                // quitDialogUtil later with only the option.
                shopid = shopsBeans.get(position).getId();
                if (null == generalizeDialogFragment) {
                    generalizeDialogFragment = new GeneralizeDialogFragment();
                    generalizeDialogFragment.setQuitDialogListener(new GeneralizeDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int option) {
                            quitDialogUtil(option);
                        }
                    });
                }
                generalizeDialogFragment.show(getSupportFragmentManager(), "selectPictureDialogFragment");
            }
        });
    }

    /**
     * Option 0 opens SchemeActivity with "置顶方案" and option 1 with "推广方案", both passing shopid.
     * Other options do nothing.
     */
    private void quitDialogUtil(int option) {
        switch (option) {
            case 0:
                startActivity(new Intent(ClassifymoreActivity.this, SchemeActivity.class).putExtra("name", "置顶方案").putExtra("shopid", shopid));
                break;
            case 1:
                startActivity(new Intent(ClassifymoreActivity.this, SchemeActivity.class).putExtra("name", "推广方案").putExtra("shopid", shopid));
                break;
        }
    }

    private void initView() {
        setTitle(name);
        mgridview = findViewById(R.id.mgridview);
        siftshopadapter = new GridViewshopAdapter(this);
        mgridview.setAdapter(siftshopadapter);
        mgridview.setNumColumns(2);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the back view is handled here; it closes the screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // loadType is set before the request, because the callback reads it to pick the indicator
        // and to decide on stepping back.
        this.loadType = 1;
        this.pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.loadType = 0;
        // Resetting to 1 makes the response replace the list instead of appending.
        this.pagerIndex = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any JzvdStd players still active, so they do not outlive the screen.
        JzvdStd.releaseAllVideos();
    }
}
