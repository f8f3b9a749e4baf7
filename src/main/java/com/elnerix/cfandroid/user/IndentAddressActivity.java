/*
 * Lists the user's saved addresses in pages of 10 with pull-to-refresh and load-more, and returns
 * the tapped address to its caller. The result uses code 1 and the extras name, phone, a joined
 * address string and id, and the screen closes after setting it. The header button opens
 * AddaddressActivity, and each resume reloads page 1. pagerIndex and loadType are shared between
 * the refresh listeners and the inData callback, which uses them to end the right animation and to
 * step the page back after a failed load-more.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.IndentAddressAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndentAddressActivity extends BaseActivty implements OnRefreshLoadmoreListener{
    /**
     * Every row loaded so far, kept in the same order as the adapter so a click position can index
     * it; info holds only the last page received.
     */
    private List<AddressBean> infos = new ArrayList<>();
    private List<AddressBean> info = new ArrayList<>();
    private ListView mlistview;
    private IndentAddressAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page size sent with every request.
     */
    private final int rows = 10;
    /**
     * 1-based page number; page 1 replaces the list, and any higher page appends to it.
     */
    private int pagerIndex = 1;
    /**
     * 0 for a refresh (including the one on resume), 1 for load-more; it decides which animation
     * to end and whether a failure rolls the page back.
     */
    private int loadType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initView();
        setListeners();
    }

    private void initView(){
        setTitle("我的地址");
        // Repurposes BaseActivty's confirm button as the add-address button.
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("添加");

        getIntent();
        infos = new ArrayList<>();
        mlistview = findViewById(R.id.mlist);
        mAdapter = new IndentAddressAdapter(this);
        mlistview.setAdapter(mAdapter);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);//启用下拉刷新
        smartRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载
    }

    @Override
    protected void onResume() {
        // Reloads page 1 on every resume, so an address added in AddaddressActivity appears on
        // return.
        super.onResume();
        pagerIndex = 1;
        loadType = 0;
        inData();
    }

    private void setListeners(){
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes infos, which mirrors the adapter's rows, so the two lists
                // must stay in step.
                intent.putExtra("name",infos.get(position).getUsername());
                intent.putExtra("phone",infos.get(position).getUserphone());
                intent.putExtra("address",infos.get(position).getProvince()+
                        infos.get(position).getCity()+ infos.get(position).getArea()
                        +infos.get(position).getAddressDetail());
                intent.putExtra("id",infos.get(position).getId());
                // Code 1 is the value IndentActivity tests before reading the extras.
                setResult(1,intent);
                finish();
            }
        });
        mComfrm.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfrm:
                startActivity(new Intent(this, AddaddressActivity.class));
                break;
        }
    }

    private  void inData(){
        String userid = DataState.getInstance().getClientUserInfo().getId();
        // The page number and page size are sent as strings, together with the user id.
        CreateRequestEntity.getWebService().selectAddressByUserid(userid,pagerIndex + "",rows+"")
                .enqueue(new Callback<BaseResult<List<AddressBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<AddressBean>>> call, Response<BaseResult<List<AddressBean>>> response) {
                        dismissProgressDialog();
                        if(ResultVerifier.isSucceed(response)){
                            if (loadType == 0) {
                                smartRefreshLayout.finishRefresh(true);
                            } else {
                                smartRefreshLayout.finishLoadmore(true);
                            }

                            // A successful response with null data leaves the current rows
                            // untouched after ending the animation.
                            if(response.body().data==null){
                                return;
                            }
                             info = response.body().data;
                              // Both lists are changed together so click positions stay valid. For
                              // example, page 2 with 10 rows fills positions 10 to 19 of infos and
                              // of the adapter.
                              if (pagerIndex == 1){
                                  infos.clear();
                                  infos.addAll(info);
                                  mAdapter.setData(info);
                              }else {
                                  infos.addAll(info);
                                  mAdapter.addData(info);
                              }
                        }else{
                            // info still holds the previously received page here, so this tests
                            // the size of the last loaded page, not the failed response.
                            if (info != null && info.size() == 1){
                                info.clear();
                                infos.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (loadType == 0) {//下拉刷新失败
                                smartRefreshLayout.finishRefresh(false);
                            } else if (loadType == 1) {//上拉加载失败
                                // Steps back the page that onLoadmore advanced. For example, a
                                // failed page 3 resets pagerIndex to 2, so the next load-more asks
                                // for page 3 again.
                                pagerIndex = pagerIndex - 1;
                                smartRefreshLayout.finishLoadmore(false);
                            }
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<List<AddressBean>>> call, Throwable t) {
                        dismissProgressDialog();
                        ResultVerifier.systerErrers(t);
                        if (loadType == 0) {//下拉刷新失败
                            smartRefreshLayout.finishRefresh(false);
                        } else if (loadType == 1) {//上拉加载失败
                            pagerIndex = pagerIndex - 1;
                            smartRefreshLayout.finishLoadmore(false);
                        }
                    }
                });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadType = 1;
        // The page advances before the request, and the failure paths in inData undo it.
        pagerIndex +=1;
        inData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadType = 0;
        pagerIndex = 1;
        inData();
    }
}
