/*
 * Pages through the hot goods list for the current user in a two-column grid with pull-to-refresh
 * and load-more, using selectHotShop. pagerIndex and loadType are shared between the refresh
 * callbacks and getData. A refresh goes back to page 1 and a load-more moves one page on. Page 1
 * replaces shopsBeans and the adapter data, and later pages are appended to both. Taps and the
 * button dialog look items up in shopsBeans by grid position. Video players are released on
 * destroy.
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
import com.elnerix.cfandroid.utils.ActionTheme;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassifymoreHotActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    /**
     * The page just received, used only to fill shopsBeans and the adapter.
     */
    private List<ClassifyshopBean> shopsBean;
    /**
     * All items displayed, in the same order as the grid.
     */
    private List<ClassifyshopBean> shopsBeans = new ArrayList<>();
    private GridView mgridview;
    private String name;
    private GridViewshopAdapter siftshopadapter;
    private SmartRefreshLayout smartRefreshLayout;


    /**
     * 1-based page number; it is sent with rows as strings on each request.
     */
    private int pagerIndex = 1;
    private int rows = 10;
    /**
     * 0 for refresh and 1 for load more. It picks which indicator the response stops and whether a
     * failed page is stepped back.
     */
    private int loadType = 0;
    private GeneralizeDialogFragment generalizeDialogFragment;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifymore);
        ActionTheme.StatusBarLightMode(this);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        initView();
        // The request is only enqueued. Its callback runs on the main thread after onCreate
        // finishes, so the listeners set below already exist.
        getData();
        setListeners();
        setAdapter();
    }

    private void setAdapter() {


    }

    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        // Requests page pagerIndex of rows items; the first call sends "1" and "10".
        CreateRequestEntity.getWebService().selectHotShop(id, pagerIndex + "", rows + "").enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                // The indicator is stopped first, so it stops whatever the result turns out to be.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    // An empty page shows the toast and leaves shopsBeans and the grid as they
                    // were.
                    if (response.body().data.size() == 0) {
                        Toast.makeText(ClassifymoreHotActivity.this, "暂无更多商品", Toast.LENGTH_LONG).show();
                    } else {
                        shopsBean = response.body().data;
                        // Example: a refresh returning 10 items replaces everything. A following
                        // load-more returning 10 appends them, giving 20 entries that line up with
                        // grid positions 0 to 19.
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
                // After a transport error, a load-more step is undone. For example, pagerIndex
                // goes 3 back to 2, so the next load-more requests page 3 again.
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
                // Looks the tapped item up in shopsBeans, which mirrors the adapter contents.
                startActivity(new Intent(ClassifymoreHotActivity.this, DetailPageActivity.class).putExtra("id", shopsBeans.get(position).getId()));
            }
        });
        siftshopadapter.setMyOnclick(new GridViewshopAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // Saves the tapped item's id for quitDialogUtil, which runs when the dialog
                // answers.
                shopid = shopsBeans.get(position).getId();
                // The dialog and its listener are built once and reused for later taps.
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
     * Option 0 sends "置顶方案" and option 1 sends "推广方案" to SchemeActivity along with shopid. Other
     * options are ignored.
     */
    private void quitDialogUtil(int option) {
        switch (option) {
            case 0:
                startActivity(new Intent(ClassifymoreHotActivity.this, SchemeActivity.class).putExtra("name", "置顶方案").putExtra("shopid", shopid));
                break;
            case 1:
                startActivity(new Intent(ClassifymoreHotActivity.this, SchemeActivity.class).putExtra("name", "推广方案").putExtra("shopid", shopid));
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
        // The back view closes this screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Set before the request so the callback sees a load-more.
        this.loadType = 1;
        this.pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.loadType = 0;
        // Page 1 makes the response replace the list rather than append.
        this.pagerIndex = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any JzvdStd video players left active when the screen goes away.
        JzvdStd.releaseAllVideos();
    }
}
