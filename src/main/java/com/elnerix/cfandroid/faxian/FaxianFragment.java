/*
 * Loads the category list once, adds one tab per category and requests the first page of words for
 * the first category. After that, a tab change, the search button, pull-to-refresh and being shown
 * again all reset pagerIndex to 1 in replace mode, while load-more advances it in append mode.
 * Each request goes through getRequestData with the current category id, page and search text.
 * Responses fill wordinfos and the adapter together, so list and button positions can index
 * wordinfos. A row's follow button either sends the user to login or calls the follow service and
 * marks that row as followed.
 */
package com.elnerix.cfandroid.faxian;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.MainActivity;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.WordAdapter;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyBean;
import com.elnerix.cfandroid.bean.WordBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.WordmoreActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the words of one category tab at a time, ten per page, with pull-to-refresh, load-more and
 * a search box. wordinfos holds the same rows as the adapter, so list positions index it.
 */
public class FaxianFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadmoreListener {

    /**
     * One-based page number sent with each word request: it is set back to 1 on refresh, tab,
     * search and re-show, raised by one on load-more, and lowered again when a load-more call
     * fails.
     */
    private int pagerIndex = 1;

    /**
     * Categories from the last successful getData response, in server order; tab selection finds a
     * category by matching the tab text against these names, so this stays null until that
     * response arrives.
     */
    private List<ClassifyBean> classifyinfos;

    /**
     * Category id sent with each word request, first set to the first category's id and then
     * changed by tab selection.
     */
    private String wordid;
    private String wordname;


    TabLayout mytab;
    private ListView myListView;

    private SmartRefreshLayout smartRefreshLayout;

    private WordAdapter wordAdapter;

    private List<WordBean> wordinfos = new ArrayList<>();

    /**
     * The page from the most recent successful word response, passed to the adapter and copied
     * into wordinfos.
     */
    private List<WordBean> wordinfo = new ArrayList<>();

    private EditText search;

    /**
     * Read again from the search box on every request, so text typed but not submitted with the
     * button still filters a later refresh, load-more or tab change.
     */
    private String secarch = "";

    /**
     * 0 means the next response replaces the list, and 1 means it is appended. Each request keeps
     * the value it was sent with, so a tab or search tapped while a load-more is pending does not
     * change how that load-more's response is handled.
     */
    private int loadType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the hosting activity is MainActivity.
        MainActivity mainActivity=(MainActivity)getActivity();
        mainActivity.setStatusBarColor(getActivity(), R.color.white);
        getData();
    }

    //分类 查询
    private void getData() {
        CreateRequestEntity.getWebService().selectWordsType().enqueue(new Callback<BaseResult<List<ClassifyBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyBean>>> call, Response<BaseResult<List<ClassifyBean>>> response) {
                Log.e("TAG",new Gson().toJson(response.body()));
                if (ResultVerifier.isSucceed(response)){
                    classifyinfos=response.body().data;
                    // Tabs are added in the order the server returned the categories, with each
                    // tab's text set to the category name.
                    for (int i=0;i<classifyinfos.size();i++){
                        ClassifyBean classifyBean= classifyinfos.get(i);
                        mytab.addTab(mytab.newTab().setText(classifyBean.getName()));
                    }
                    // The first category is used for the initial word request; with none, the
                    // feed stays empty.
                    if (classifyinfos.size() > 0) {
                        wordid=classifyinfos.get(0).getId();
                        getRequestData();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });

    }

 //词语查询
    private void getRequestData() {
        secarch=search.getText().toString().trim();
        String userid= DataState.getInstance().getClientUserInfo().getId();
        final int type = loadType;
        // The page size is fixed at 10, and the category id and page are turned into strings by
        // concatenation, so a null wordid is sent as the text "null".
        CreateRequestEntity.getWebService().selectWordsByWordsType(userid,""+wordid,""+pagerIndex, "10",secarch).enqueue(new Callback<BaseResult<List<WordBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<WordBean>>> call, Response<BaseResult<List<WordBean>>> response) {
                // The indicator for the mode this request was sent with is closed before the
                // result is checked, so a rejected response still ends the animation, reported as
                // successful.
                if (type == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)){
                    wordinfo=response.body().data;
                    if (type==0){
                        // In replace mode wordinfos is emptied and refilled with the same page
                        // given to the adapter, so both start at position 0 with the same rows.
                        wordinfos.clear();
                        if (wordinfos.size()==0){
                            wordinfos.clear();
                        }
                        wordinfos.addAll(wordinfo);
                        wordAdapter.setData(wordinfo);
                    }
                    else {
                        // In append mode the page is added to the end of both lists, keeping them
                        // the same length and order.
                        wordinfos.addAll(wordinfo);
                        wordAdapter.addData(wordinfo);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<WordBean>>> call, Throwable t) {
                if (type == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    // Rolling back means the next load-more asks for the same page again; for
                    // example, if a request for page 3 fails, pagerIndex returns to 2 and the next
                    // swipe requests 3.
                    if (type == 1) {
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRootView.findViewById(R.id.btnSearch).setOnClickListener(FaxianFragment.this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                wordname=tab.getText().toString();
                // Each category whose name equals the tab text sets wordid and sends its own
                // request, so two categories with the same name would each trigger a load.
                for (int i=0;i<classifyinfos.size();i++){
                    if (wordname.equals(classifyinfos.get(i).getName())){
                        wordid=classifyinfos.get(i).getId();
                        pagerIndex=1;
                        loadType=0;
                        getRequestData();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


        }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes wordinfos, which must match the adapter's rows and
                // order.
                startActivity(new Intent( getActivity(),WordmoreActivity.class).putExtra("id", wordinfos.get(position).getId()));
            }
        });

        wordAdapter.setMyOnclick(new WordAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // A user who is not logged in is sent to login.
                if (DataState.getInstance().isLoginState()) {
                    guanzhu(wordinfos.get(position).getIsFocus(),wordinfos.get(position).getId(),position);
                }else{
                    startActivityForResult(new Intent(mContext, LoginActivity.class), GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
            }
        });
    }

    /**
     * An isFocus of 1 only shows a message and makes no call. Any other value sends the user id
     * twice with the word id to the follow service. A successful call marks the row, a 401 opens a
     * re-login dialog, and a network failure is ignored.
     */
    private void guanzhu(final int isFocus, String id, final int position) {
        String userid= DataState.getInstance().getClientUserInfo().getId();
        if (isFocus== 1){
            Toast.makeText(getActivity(), "请在关注列表取关", Toast.LENGTH_LONG).show();
        }else {
            CreateRequestEntity.getWebService().addFocusUserWordsById(userid, userid, id).enqueue(new Callback<BaseResult<String>>() {
                @Override
                public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                    if (ResultVerifier.isSucceed(response)) {
                        setguanzhu(position);
                    }else {
                        // The dialog cannot be dismissed by tapping outside it; the positive
                        // button opens LoginActivity and the negative button only closes the
                        // dialog.
                        if (ResultVerifier.isbreak401(response)){
                            //重新登录
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("您已好久没发布，请退出重新登陆");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResult<String>> call, Throwable t) {

                }
            });

        }
    }

    /**
     * The row is updated locally without reloading the page. wordinfos and the adapter were given
     * the same WordBean objects, so changing the bean and notifying the adapter redraws the row as
     * followed.
     */
    private void setguanzhu(int position) {
        wordinfos.get(position).setIsFocus(1);
        Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
        wordAdapter.notifyDataSetChanged();
    }

    /**
     * setListeners and getRequestData use the list, adapter, refresh layout, tabs and search box
     * found here, so they depend on this running first.
     */
    @Override
    protected void initView() {
        myListView=mRootView.findViewById(R.id.mylistview);
        wordAdapter=new WordAdapter(getActivity());
        myListView.setAdapter(wordAdapter);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        mytab=mRootView.findViewById(R.id.mytab);
        search=mRootView.findViewById(R.id.search);

    }

    /**
     * autoRefresh runs the refresh animation and then calls onRefresh through the listener set in
     * setListeners, which reloads page 1.
     */
    @Override
    public void refresh() {
        if (isAdded() && isInitView) {
            //下拉刷新
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list is reloaded from page 1 in replace
        // mode, and the status bar is set back to white.
        if (hidden == false) {
            pagerIndex = 1;
            loadType = 0;
            getRequestData();
            MainActivity mainActivity=(MainActivity)getActivity();
            mainActivity.setStatusBarColor(getActivity(), R.color.white);
        }
    }



    public void getItem(int position) {
        Toast.makeText(getActivity(),"onClickItem = "+position, Toast.LENGTH_SHORT).show();
    }

    /**
     * For example, with pages 1 and 2 shown, pagerIndex goes from 2 to 3 and the response is
     * appended.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadType = 1;
        pagerIndex = pagerIndex + 1;
        getRequestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        getRequestData();
    }

    @Override
    public void onClick(View v) {
        DataState.getInstance().isLoginState();
        switch (v.getId()) {
            // Only the search button is handled here.
            case R.id.btnSearch:
                // A search restarts at page 1 in replace mode, as a tab change does.
                pagerIndex=1;
                loadType=0;
                getRequestData();
                break;
        }
    }
}
