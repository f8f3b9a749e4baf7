/*
 * Shows the signed-in user's goods in a two-column grid, with pull-to-refresh and load-more pages
 * of ten. pagerIndex and loadType are set before each getData call, and the response reads them to
 * decide which indicator to finish and whether to replace or append the data. Tapping an item
 * opens its detail page. Its button opens MyshopDialogFragment, whose choice quitDialogUtil turns
 * into a plan screen, the edit screen or a delete request. Deleting and returning to the screen
 * both reload from page 1.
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
import com.elnerix.cfandroid.adapter.MyshopsGridViewshopAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.bean.MessageBean;
import com.elnerix.cfandroid.dialog.MyshopDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyshopsActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    private GridView mgridview;
    private MyshopsGridViewshopAdapter siftshopadapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Grid positions are looked up in this list for item clicks, the edit screen and delete
     * targets.
     */
    private List<ClassifyshopBean> shopsBean = new ArrayList<>();
    /**
     * One-based page number, sent as a string together with rows (for example "1" and "10").
     */
    private int pagerIndex = 1;
    private int rows = 10;
    /**
     * 0 means refresh and 1 means load more; it only chooses which SmartRefreshLayout indicator to
     * stop.
     */
    private int loadType = 0;
    private MyshopDialogFragment myshopDialogFragment;
    /**
     * shopid and pos record the item whose button was tapped last, for the dialog choice that
     * follows.
     */
    private String shopid;
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifymore);
        ActionTheme.StatusBarLightMode(this);
        initView();
        getData();
        setListeners();
        setAdapter();
    }

    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectShopByUserid(id, "" + pagerIndex, "" + rows).enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                // The indicator is stopped before the result is checked, so it also stops on an
                // error reply.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    // An empty page 1 empties the grid; an empty later page only shows a toast.
                    // For example, ten items on page 1 and none on page 2 leave the grid as it
                    // was.
                    if (response.body().data.size() == 0) {
                        if (pagerIndex == 1) {
                            shopsBean.clear();
                            siftshopadapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MyshopsActivity.this, "暂无更多商品", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (pagerIndex == 1) {
                            // The first page replaces the list reference and hands it to the
                            // adapter; later pages go through addData.
                            shopsBean = response.body().data;
                            siftshopadapter.setData(shopsBean);
                        } else {
                            siftshopadapter.addData(response.body().data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
                // Steps the page counter back after a failed load, for example 3 to 2, so the next
                // load-more asks for page 3 again.
                pagerIndex--;
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
            }
        });

    }

    private void setListeners() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MyshopsActivity.this, DetailPageActivity.class).putExtra("id", shopsBean.get(position).getId()));
            }
        });

        siftshopadapter.setMyOnclick(new MyshopsGridViewshopAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int pos) {
                MyshopsActivity.this.pos = pos;
                shopid = shopsBean.get(pos).getId();
                // The dialog and its listener are created once and reused; the listener reads
                // shopid and pos at the moment of the click.
                if (myshopDialogFragment == null) {
                    myshopDialogFragment = new MyshopDialogFragment();
                    myshopDialogFragment.setQuitDialogListener(new MyshopDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int clickPosition) {
                            quitDialogUtil(clickPosition);
                        }
                    });
                }
                myshopDialogFragment.show(getSupportFragmentManager(), "selectPictureDialogFragment");
            }
        });
    }

    private void quitDialogUtil(int clickPosition) {
        switch (clickPosition) {
            // Both plan choices open SchemeActivity and differ only in the "name" extra; each
            // passes shopid.
            case MyshopDialogFragment.QUIT_DIALOG_SHOOT://置顶方案
                startActivity(new Intent(this, SchemeActivity.class).putExtra("name", "置顶方案").putExtra("shopid", shopid));
                break;
            case MyshopDialogFragment.QUIT_DIALOG_ALBUM://推广方案
                startActivity(new Intent(this, SchemeActivity.class).putExtra("name", "推广方案").putExtra("shopid", shopid));
                break;
            case MyshopDialogFragment.QUIT_DIALOG_EDIT://编辑
                // Passes the whole bean at the saved position, so the edit screen needs no extra
                // request.
                startActivity(new Intent(this, EditShopissueActivity.class).putExtra("bean", shopsBean.get(pos)));
                break;
            case MyshopDialogFragment.QUIT_DIALOG_DELETE://删除
                delete();
                break;
        }
    }

    private void delete() {
        String userid = DataState.getInstance().getClientUserInfo().getId();
        // The user id is passed twice, as the call's signature asks.
        CreateRequestEntity.getWebService().deleteShopById(userid, userid, shopid).enqueue(new Callback<BaseResult<List<MessageBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<MessageBean>>> call, Response<BaseResult<List<MessageBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    Toast.makeText(MyshopsActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    // Reloads from page 1 in refresh mode, so the list shows what is left.
                    pagerIndex = 1;
                    loadType = 0;
                    getData();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<MessageBean>>> call, Throwable t) {
            }
        });
    }

    private void setAdapter() {
    }

    private void initView() {
        setTitle("我的商品");
        mgridview = this.findViewById(R.id.mgridview);

        siftshopadapter = new MyshopsGridViewshopAdapter(this);
        mgridview.setAdapter(siftshopadapter);
        // The column count is set in code here.
        mgridview.setNumColumns(2);

        smartRefreshLayout = this.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = 1;
        // The page number is raised before the request, and onFailure lowers it again if the
        // request fails.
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
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start page 1 is requested twice;
        // later it reloads page 1 each time the user comes back, for example from the edit screen.
        pagerIndex = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player held by the JZVideo library when the screen closes.
        JzvdStd.releaseAllVideos();
    }
}
