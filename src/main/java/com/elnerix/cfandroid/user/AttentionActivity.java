/*
 * Shows the signed-in user's followed accounts as a list that loads pages of 10 entries from the
 * web service, with pull-to-refresh and load-more. The triggers (onResume, onRefresh, onLoadmore
 * and a successful delete) set the shared fields pagerIndex and loadType and then call inData. The
 * shared callback reads loadType to pick which refresh indicator to finish and whether to replace
 * or append rows. infos holds the same items, in the same order, as those handed to the adapter,
 * so a list position can be used to look up an entry for a row click or a delete.
 */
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
import com.elnerix.cfandroid.adapter.AttentionAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AttentionBean;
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

//关注、我的关注
public class AttentionActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    private ListView mlistview;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Rows gathered across all loaded pages; row clicks and delete use list positions as indexes
     * into this list.
     */
    private List<AttentionBean>infos=new ArrayList<>();
    /**
     * Only the most recent page, as returned by the server.
     */
    private List<AttentionBean>info=new ArrayList<>();
    private AttentionAdapter mAdapter;
    /**
     * One-based page number, sent as a string; after a refresh and two load-mores it is 3.
     */
    private int pagerIndex=1;
    /**
     * 0 means refresh (replace from page 1); 1 means load more (append).
     */
    private int loadType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ActionTheme.StatusBarLightMode(this);
        // initView must run first, because setListeners attaches the click listener to mlistview,
        // which initView assigns.
        initView();
        setListeners();

    }

    private void initView() {
        setTitle("我的关注");
        mlistview = findViewById(R.id.mlist);
        mAdapter = new AttentionAdapter(this);
        mlistview.setAdapter(mAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1, in refresh mode, on every return to the screen.
        pagerIndex=1;
        loadType=0;
        inData();
    }

    private void setListeners() {
        // Looked up here rather than in initView; onResume runs after onCreate, so it is set
        // before the first inData callback uses it.
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(AttentionActivity.this,PersonageActivity.class).putExtra("userid",infos.get(position).getAppuserid()));
            }
        });
    }





    private void inData() {
        // Needs a signed-in user in DataState to get the id.
        String userid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectfocus(userid,pagerIndex+"","10")
                .enqueue(new Callback<BaseResult<List<AttentionBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<AttentionBean>>> call, Response<BaseResult<List<AttentionBean>>> response) {
                        if (ResultVerifier.isSucceed(response)) {
                            // Finishes whichever indicator matches the request type, before the
                            // data is checked.
                            if (loadType==0){
                                smartRefreshLayout.finishRefresh(true);
                            }else {
                                smartRefreshLayout.finishLoadmore(true);
                            }
                            // With no data, the indicator is already finished and the lists are
                            // left as they are.
                            if (response.body().data==null){
                                Toast.makeText(AttentionActivity.this, "没有数据了~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            info=response.body().data;
                            // A refresh replaces the contents of both infos and the adapter; a
                            // load-more appends the page to both, so positions stay aligned.
                            if (loadType==0){
                                if (info==null){
                                    mAdapter.setData(info);
                                }else {
                                    infos.clear();
                                    infos.addAll(info);
                                    mAdapter.setData(info);
                                }
                            }else {
                                infos.addAll(info);
                                mAdapter.addData(info);
                            }

                        }else {
                            if (loadType==0){
                                smartRefreshLayout.finishRefresh(false);
                            }else {
                                // Rolls back the page advanced by onLoadmore so the next load-more
                                // asks for the same page: 3 goes back to 2, then onLoadmore raises
                                // it to 3 again.
                                if (loadType==1){
                                    pagerIndex--;
                                }
                                smartRefreshLayout.finishLoadmore(false);
                            }
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseResult<List<AttentionBean>>> call, Throwable throwable) {
                        dismissProgressDialog();
                        ResultVerifier.systerErrers(throwable);
                        // A network failure finishes the indicator as failed, and for any
                        // non-refresh type it rolls the page back.
                        if (loadType==0){
                            smartRefreshLayout.finishRefresh(false);
                        }else {
                            pagerIndex--;
                            smartRefreshLayout.finishLoadmore(false);
                        }
                    }
                });
    }
    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Advances the page, then fetches and appends it.
        loadType=1;
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Starts again from page 1 and replaces the list.
        loadType=0;
        pagerIndex=1;
        inData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The position indexes infos; on success the list is reloaded from page 1 in refresh mode.
     */
    public void delete(int position){

        String userid = DataState.getInstance().getClientUserInfo().getId();
        // Passes the user's id for both of the first two arguments and the entry's id, not its
        // appuserid, as the third.
        CreateRequestEntity.getWebService().cancelfocus(userid,userid,infos.get(position).getId())
                .enqueue(new Callback<BaseResult<List<AttentionBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<AttentionBean>>> call, Response<BaseResult<List<AttentionBean>>> response) {
                        if (ResultVerifier.isSucceed(response)) {
                            ToastUtils.showCenterToast("取消关注成功");
                            // Reloads from page 1 so that infos again matches the server's list.
                            pagerIndex=1;
                            loadType=0;
                            inData();
                        }  else {
                            // On a 401 it shows a dialog that cannot be dismissed by tapping
                            // outside; confirm opens LoginActivity, cancel only closes the dialog.
                            if (ResultVerifier.isbreak401(response)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AttentionActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("提示");
                                builder.setMessage("您已好久没发布，请退出重新登陆");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(AttentionActivity.this, LoginActivity.class));
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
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
                    public void onFailure(Call<BaseResult<List<AttentionBean>>> call, Throwable throwable) {
                        ResultVerifier.systerErrers(throwable);
                    }
                });
    }
}
