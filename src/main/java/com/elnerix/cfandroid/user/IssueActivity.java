/*
 * Lists the signed-in user's own articles ten at a time, with pull-to-refresh, load-more,
 * tap-to-open and a delete button on each row. inData requests page pagerIndex through
 * selectWordsByUserid. It replaces the list when loadType is 0 and appends when it is 1, keeping
 * infos in step with the adapter, because row taps and delete taps index into infos. onResume,
 * onRefresh and a successful delete all reset to page 1, while onLoadmore moves forward one page.
 * A failed load-more rolls pagerIndex back so the same page is asked for again.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.IssueAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.InformBean;
import com.elnerix.cfandroid.bean.MessageBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.ZQListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的文章
 */
public class IssueActivity extends BaseActivty implements OnRefreshLoadmoreListener {
    private ZQListView mlistview;
    private IssueAdapter mAdapter;
    /**
     * Every page loaded since the last reset; click and delete positions index into it, so it must
     * hold the same rows as the adapter.
     */
    private List<InformBean> infos = new ArrayList<>();
    /**
     * Only the most recently received page.
     */
    private List<InformBean> info;
    private SmartRefreshLayout smartRefreshLayout;
    private int pagerIndex = 1;
    private int loadType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        ActionTheme.StatusBarLightMode(this);
        initView();
        setListeners();


    }

    private void initView() {
        setTitle("我的文章");
        mlistview = findViewById(R.id.mlist);
        mAdapter = new IssueAdapter(this);
        mlistview.setAdapter(mAdapter);
    }

    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1, so articles changed on the detail screen
        // or deleted show up.
        pagerIndex = 1;
        loadType = 0;
        inData();
    }

    private void setListeners() {
        // The refresh layout is looked up here rather than in initView, before onResume can start
        // a request whose callbacks use it.
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the article detail screen, passing the article id as the "id" extra.
                startActivity(new Intent(IssueActivity.this,WordmoreActivity.class).putExtra("id",infos.get(position).getId()));

            }
        });
        mAdapter.setMyOnclick(new IssueAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // The adapter reports the row whose delete button was tapped; its id is looked up
                // in the accumulated list.
                delete(infos.get(position).getId());
            }
        });

    }

    private void delete(String messageId){
        String id = DataState.getInstance().getClientUserInfo().getId();
        // The user id is passed for both of the first two arguments, followed by the article id.
        CreateRequestEntity.getWebService().deleteWordsById(id,id,messageId).enqueue(new Callback<BaseResult<List<MessageBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<MessageBean>>> call, Response<BaseResult<List<MessageBean>>> response) {
                // After a successful delete the list reloads from page 1; an unsuccessful response
                // or a network failure shows nothing.
                if(ResultVerifier.isSucceed(response)){
                    Toast.makeText(IssueActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    pagerIndex = 1;
                    loadType = 0;
                    inData();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<MessageBean>>> call, Throwable t) {

            }
        });
    }

    private void inData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        // The page size is fixed at "10"; after two load-mores the request carries page "3" and
        // size "10".
        CreateRequestEntity.getWebService().selectWordsByUserid(id, pagerIndex + "", "10").enqueue(new Callback<BaseResult<List<InformBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<InformBean>>> call, Response<BaseResult<List<InformBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(true);
                    } else {
                        smartRefreshLayout.finishLoadmore(true);
                    }
                    info = response.body().data;
                    // A refresh replaces both infos and the adapter data, while load-more appends
                    // the same page to both. After pages 1 and 2 succeed, infos holds up to 20
                    // articles.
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
                            // Undo the increment from onLoadmore so the next load-more asks for
                            // the failed page again.
                            pagerIndex--;
                        }
                        smartRefreshLayout.finishLoadmore(false);
                    }
                    // The server's error message is shown after the indicator has been closed.
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<InformBean>>> call, Throwable t) {
                // Closes the progress dialog here, though the success path does not.
                dismissProgressDialog();
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
                ResultVerifier.systerErrers(t);
            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = 1;
        // Advanced before the request, and rolled back by the callbacks if it fails.
        pagerIndex++;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = 0;
        pagerIndex = 1;
        inData();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


}
