/*
 * Searches goods by name and shows the results in a two-column grid that pages with
 * pull-to-refresh and pull-to-load-more. The search button, onRefresh and onLoadmore each set
 * pagerIndex and loadType, then call getshopData. getshopData posts the query with the last
 * searched name. Its callback stops the matching indicator and either replaces or extends the
 * list. shopsBeans and the adapter are changed together, so a grid position also indexes
 * shopsBeans when an item is tapped to open its detail page.
 */
package com.elnerix.cfandroid.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.HotShopsAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSearchActivity  extends BaseActivty implements OnRefreshLoadmoreListener {

    private MyGridView mgridview;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText search;
    /**
     * Every item loaded for the current search across all pages, kept in the same order as the
     * adapter's data.
     */
    private List<ClassifyshopBean> shopsBeans=new ArrayList<>();
    /**
     * Only the page most recently received.
     */
    private List<ClassifyshopBean> shopsBean;
    private HotShopsAdapter siftshopadapter;
    /**
     * Set only when the search button is tapped, so refresh and load-more repeat the last searched
     * text rather than whatever is typed now.
     */
    private  String name;

    /**
     * 1-based page sent with the next request, with rows items per page; reset to 1 by a search or
     * refresh and raised by one for each load-more.
     */
    private int pagerIndex=1;
    private int rows=10;
    /**
     * 0 means refresh and 1 means load-more. Each request keeps the value it was sent with, which
     * decides the indicator its response stops.
     */
    private int loadType=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        ActionTheme.StatusBarLightMode(this);
        hideActionBar();
        // Moves the navigation layout down by the status bar height so its content is not drawn
        // under the status bar.
        findViewById(R.id.navigationLayout).setPadding(0, getStatusBarHeight(this), 0, 0);
        initView();
        setListeners();
        setAdapter();

    }

    private void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shopsBeans, which is only valid because every
                // setData/addData on the adapter is matched by the same clear/addAll on
                // shopsBeans.
                startActivity(new Intent(HomeSearchActivity.this,DetailPageActivity.class)
                        .putExtra("id", shopsBeans.get(position).getId()));
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

    }

    private void initView() {
        search=findViewById(R.id.search);
        mgridview = findViewById(R.id.mgridview);
        siftshopadapter=new HotShopsAdapter(this);
        mgridview.setAdapter(siftshopadapter);
        mgridview.setNumColumns(2);

        smartRefreshLayout=findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);


    }

    private void setAdapter() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.btnSearch:  //搜索商品
               name =search.getText().toString();
                if (name.equals("")){
                    Toast.makeText(this,"请输入商品",Toast.LENGTH_LONG).show();
                    return;
                }
                // A search starts at page 1 in refresh mode.
                pagerIndex = 1;
                loadType = 0;
                getshopData();
                // Shows the refresh indicator for this search; the response stops it through
                // finishRefresh because loadType was set to 0 above.
                smartRefreshLayout.autoRefresh();
                break;

        }
    }

    /**
     * 	模糊查询
     */
    private void getshopData() {
        String id= DataState.getInstance().getClientUserInfo().getId();
        // Refresh and load-more can be swiped before any search, when name is still null; the
        // indicator is stopped so that later pulls still start.
        if (name == null || name.equals("")){
            Toast.makeText(this,"请输入商品",Toast.LENGTH_LONG).show();
            if (loadType == 0) {
                smartRefreshLayout.finishRefresh(false);
            } else {
                smartRefreshLayout.finishLoadmore(false);
            }
            return;
        }
        // A search tapped while a load-more is pending resets both fields, so the response reads
        // the page and mode of its own request.
        final int page = pagerIndex;
        final int type = loadType;
        CreateRequestEntity.getWebService().selectShopByName(id,name,pagerIndex+"",rows+"").enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                if (type == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    // An empty page only shows a toast and leaves the list untouched, so an empty
                    // first page for a new name keeps the earlier results on screen.
                    if (response.body().data.size()==0){
                        Toast.makeText(HomeSearchActivity.this,"查询不到该商品", Toast.LENGTH_LONG).show();
                    }else{
                        shopsBean = response.body().data;
                        // Page 1 means a new search or a refresh, so earlier pages are dropped;
                        // any later page is appended after them.
                        if (page == 1) {
                            shopsBeans.clear();
                            shopsBeans.addAll(shopsBean);
                            siftshopadapter.setData(shopsBean);
                        }else{
                            shopsBeans.addAll(shopsBean);
                            siftshopadapter.addData(shopsBean);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
                if (type == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    // Undoes the increment from onLoadmore so the next pull asks for the same page
                    // again: after page 1, a failed load of page 2 sets pagerIndex back to 1, and
                    // the next pull requests 2 again.
                    pagerIndex--;
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });



    }
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Set before the call so getshopData captures 1 for this request.
        loadType = 1;
        pagerIndex++;
        getshopData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = 0;
        pagerIndex = 1;
        getshopData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any Jzvd video players still held when the screen is destroyed.
        JzvdStd.releaseAllVideos();

    }
}
