/*
 * Shows the current user's system messages as a paged list, with pull-to-refresh, load-more,
 * delete per row, and buttons that open a chat screen or a payment list. Each request sends the
 * user id, the page number pagerIndex and a fixed page size of 10. loadType records whether the
 * request came from a refresh or a load-more, so the shared callback can stop the matching
 * SmartRefreshLayout animation. Page 1 replaces both the adapter data and infos, and later pages
 * are appended to both. infos must stay in step with the adapter so that a delete click can turn a
 * row position into a message id. A successful delete reloads from page 1.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.MainActivity;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.adapter.MessageAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.MessageBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.view.ZQListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment implements View.OnClickListener,OnRefreshLoadmoreListener {

    private SmartRefreshLayout smartRefreshLayout;
    private ZQListView mlistview;
    private ImageView message;
    /**
     * Holds the same rows in the same order as the adapter, so the row position from the delete
     * callback indexes it directly.
     */
    private List<MessageBean> infos = new ArrayList<>();
    /**
     * Holds the last page received; it is handed to the adapter after its rows are added to infos.
     */
    private List<MessageBean> info;
    private MessageAdapter messageAdapter;
    /**
     * 0 marks a refresh or first load and 1 marks a load-more; both callbacks read it to choose
     * between finishRefresh and finishLoadmore.
     */
    private int loadType = 0;
    /**
     * Page number sent to the server, starting at 1; it is raised before a load-more and lowered
     * again if that request fails.
     */
    private int pagerIndex = 1;
    private final int rows = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
    /**
     * initData runs on every resume, so the list is fetched again from page 1 each time the
     * fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        pagerIndex=1;
        loadType=0;
        initData();
        // rongimmessage is a static flag on MainActivity. onClick clears it when chat is opened,
        // so the badge stays hidden after returning.
        if (MainActivity.rongimmessage) {
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the status bar colour whenever the fragment becomes visible again after
            // being hidden.
            MainActivity.setStatusBarColor(getActivity(),R.color.faragment);
        }
    }

    private void initData() {
        MainActivity.setStatusBarColor(getActivity(),R.color.faragment);
        // Looked up again on each call because onResume uses message right after initData.
        message = mRootView.findViewById(R.id.message);
        getData();

    }

    private void getData() {
        // The page number and row count go to the service as strings.
        String uid = DataState.getInstance().getClientUserInfo().getId();
         CreateRequestEntity.getWebService()
                 .selectSystemMessageList(uid,pagerIndex+"",rows+"")
                 .enqueue(new Callback<BaseResult<List<MessageBean>>>() {
                     @Override
                     public void onResponse(Call<BaseResult<List<MessageBean>>> call, Response<BaseResult<List<MessageBean>>> response) {
                         // The animation is stopped before the body is checked, so the spinner
                         // also stops when the data is missing.
                         if(loadType==0){
                             smartRefreshLayout.finishRefresh(true);
                         }else{
                             smartRefreshLayout.finishLoadmore(true);
                         }
                         // A null body, as on an HTTP error, or null data leaves the current rows
                         // untouched.
                         if(response.body() != null && response.body().data !=null){
                             info=response.body().data;
                            // Example: after a refresh, pagerIndex is 1, so 20 shown rows are
                            // cleared and replaced by the new 10. A load-more with pagerIndex 3
                            // appends 10 more, giving 30.
                            if( pagerIndex==1) {
                                if(infos.size()>0){
                                    infos.clear();
                                }
                                infos.addAll(info);
                                messageAdapter.setData(info);
                            }else{
                                infos.addAll(info);
                                messageAdapter.addData(info);
                            }
                         }
                     }
                     @Override
                     public void onFailure(Call<BaseResult<List<MessageBean>>> call, Throwable t) {
                         // On failure the rows shown are kept. For a load-more the page is stepped
                         // back, so the next pull asks for the same page again: page 3 fails,
                         // pagerIndex drops to 2, and the next load-more requests 3.
                         if(loadType==0){
                             smartRefreshLayout.finishRefresh(false);
                         }else{
                             if(loadType==1){
                                 pagerIndex--;
                             }
                             smartRefreshLayout.finishLoadmore(false);
                         }

                     }
                 });
    }


    /**
     * Binds the list and its adapter, the chat and payment buttons, and the refresh layout, with
     * both refresh and load-more enabled. getData's callbacks and setListeners use
     * smartRefreshLayout and messageAdapter, so those must be set first.
     */
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mlistview);
        messageAdapter=new MessageAdapter(getActivity());
        mlistview.setAdapter(messageAdapter);
        mRootView.findViewById(R.id.liaotian).setOnClickListener(this);
        mRootView.findViewById(R.id.payment).setOnClickListener(this);
        smartRefreshLayout =mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    /**
     * Makes this fragment the refresh and load-more listener, and turns a delete click on a row
     * into a delete of that row's message id.
     */
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        messageAdapter.setMyOnclick(new MessageAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // Relies on infos matching the adapter's order, which getData keeps.
                delete(infos.get(position).getId());
            }
        });
    }

    /**
     * Deletes one message on the server, with the user id filling two parameters of
     * deleteSystemMessage. Only a response that ResultVerifier accepts shows a toast and reloads.
     * A rejected or failed call changes nothing on screen.
     */
    private void delete(   String messageId ) {
        String uid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService()
                .deleteSystemMessage(uid,uid,messageId)
                .enqueue(new Callback<BaseResult<List<MessageBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<MessageBean>>> call, Response<BaseResult<List<MessageBean>>> response) {
                        if(ResultVerifier.isSucceed(response)){
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
                            // The reload restarts at page 1 in replace mode, as a refresh does.
                            pagerIndex=1;
                            loadType=0;
                            getData();
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseResult<List<MessageBean>>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void refresh() {
        // Acts only when the fragment is attached and its views are set up. autoRefresh plays the
        // refresh animation and calls onRefresh, which reloads page 1.
        if (this.isAdded() && isInitView) {
            smartRefreshLayout.autoRefresh();
        }
    }
    @Override
    public void onClick(View v) {
        // Login state is read once per click. Both buttons send a logged-out user to the login
        // screen with the same request code.
        boolean loginState = DataState.getInstance().isLoginState();
        switch (v.getId()) {
            case R.id.liaotian: //联系客服
                if(loginState){
                    // Clears the unread flag and hides the badge, so onResume keeps it hidden.
                    MainActivity.rongimmessage=false;
                    startActivity(new Intent(getActivity(), ChatActivity.class));
                    message.setVisibility(View.GONE);
                }else{
                    // Not logged in: open login. The chosen screen is not
                    // opened afterwards.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent,GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.payment://平台 收支
                if(loginState){
                    startActivity(new Intent(getActivity(), PaymentItemActivity.class));
                }else{
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent,GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Switches to append mode and asks for the next page.
        loadType=1;
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Switches to replace mode and starts again from page 1.
        loadType=0;
        pagerIndex=1;
        getData();
    }

}
