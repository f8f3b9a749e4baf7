package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.FansAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AttentionBean;
import com.elnerix.cfandroid.bean.FansBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类说明：我的粉丝
 */
public class FansActivity extends BaseActivty implements OnRefreshLoadmoreListener {
    //引用的布局
    private ListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;

    private FansAdapter mAdapter;  //适配器

    /**
     * Mirror of the rows the adapter shows, in list order. The item click, delete and join all
     * index into it by ListView position, so it must change together with the adapter.
     */
    private List<FansBean> infos = new ArrayList<>();  //加载的数组
    /**
     * Holds only the most recent page returned by the server.
     */
    private List<FansBean> info = new ArrayList<>();

    //上拉刷新的加载
    private int pagerIndex = 1;
    private final static int LOAD_REFRESH = 0;
    private final static int LOAD_LOADMORE = 1;
    /**
     * loadType picks which indicator to finish and whether a page replaces the list or is appended
     * to it.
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
        setTitle("我的粉丝");
        mlistview = findViewById(R.id.mlist);
        mAdapter = new FansAdapter(this);
        mlistview.setAdapter(mAdapter);
    }

    /**
     * Reloads page 1, in refresh mode, on every return to the screen.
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
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Opens the fan's profile with the user id taken from infos at the clicked position.
            startActivity(new Intent(FansActivity.this,PersonageActivity.class).putExtra("userid",infos.get(position).getUserid()));

            }
        });


    }

    //进入页面调用的数据
    private void inData() {
        String userid = DataState.getInstance().getClientUserInfo().getId();
        // Pages are 1-based and hold 10 rows each, both sent as strings. For example, page 3 asks
        // for rows 21 to 30.
        CreateRequestEntity.getWebService().selectFenshiByUserid(userid, "" + pagerIndex, "10").enqueue(new Callback<BaseResult<List<FansBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<FansBean>>> call, Response<BaseResult<List<FansBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == LOAD_REFRESH) {
                        smartRefreshLayout.finishRefresh(true);//刷新成功
                    } else {
                        smartRefreshLayout.finishLoadmore(true);//刷新成功
                    }
                    // A null list ends here with a toast. An empty list falls through and, on
                    // refresh, clears the rows.
                    if (response.body().data == null) {
                        Toast.makeText(FansActivity.this, "没有数据了~", Toast.LENGTH_SHORT).show();
                    } else {

                    info = response.body().data;
                    if (loadType == LOAD_REFRESH) {
                        if (info == null) {
                            mAdapter.setData(info);
                        } else {
                            // Refresh drops earlier pages so infos starts over from page 1.
                            infos.clear();
                            infos.addAll(info);
                            mAdapter.setData(info);
                        }
                    } else {
                        infos.addAll(info);
                        mAdapter.addData(info);
                    }
                }
                } else {
                    if (loadType == LOAD_REFRESH) {
                        smartRefreshLayout.finishRefresh(false);//刷新不成功
                    } else {
                        if (loadType == LOAD_LOADMORE) {
                            // Undoes the increment from onLoadmore so the next pull asks for the
                            // same page again.
                            pagerIndex--;
                        }
                        smartRefreshLayout.finishLoadmore(false);//刷新不成功
                    }
                    //捕获错误
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<FansBean>>> call, Throwable t) {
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
        // Advance before requesting; a failed response steps pagerIndex back.
        loadType = LOAD_LOADMORE;
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = LOAD_REFRESH;
        // Restart from the first page; the results replace the list.
        pagerIndex = 1;
        inData();
    }


    //点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 取消关注
     */
    public void delete(int position) {
        String userid = DataState.getInstance().getClientUserInfo().getId();
        // Sends the record id of the row at position, while join sends the row's user id. Both are
        // read from infos.
        CreateRequestEntity.getWebService().cancelfocus(userid,userid,infos.get(position).getId()).enqueue(new Callback<BaseResult<List<AttentionBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<AttentionBean>>> call, Response<BaseResult<List<AttentionBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("取消关注成功");
                    // Reloads from page 1 in refresh mode to show the new state.
                    pagerIndex = 1;
                    loadType = LOAD_REFRESH;
                    inData();

                } else {
                    // Session expired. The dialog cannot be closed by back or an outside touch, so
                    // the user must pick a button.
                    if (ResultVerifier.isbreak401(response)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(FansActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("您已好久没发布，请退出重新登陆");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //跳转到登陆界面
                                startActivity(new Intent(FansActivity.this, LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<AttentionBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        }) ;

    }

    /**
     * 关注
     */
    public void join(int position) {
        String userid = DataState.getInstance().getClientUserInfo().getId();
        // Sends the row's user id as the one to follow, with the signed-in user id in both other
        // places.
        CreateRequestEntity.getWebService().addFocusUserById(userid,infos.get(position).getUserid(),userid).enqueue(new Callback<BaseResult<List<AttentionBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<AttentionBean>>> call, Response<BaseResult<List<AttentionBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("关注成功");
                    pagerIndex = 1;
                    loadType = LOAD_REFRESH;
                    inData();

                } else {
                    if (ResultVerifier.isbreak401(response)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(FansActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("您已好久没发布，请退出重新登陆");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //跳转到登陆界面
                                startActivity(new Intent(FansActivity.this, LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<AttentionBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        }) ;

    }

}
