/*
 * Loads the current user's orders page by page into EvaluateAdapter and keeps a matching copy in
 * infos. The adapter's button callbacks use row indexes into infos, so infos must follow every
 * setData and addData. pagerIndex and loadType decide the request: loadType 0 fetches page 1 and
 * replaces the list, and 1 appends the next page. onRefresh, onResume and a confirmed receipt each
 * reset the state to page 1 and replace mode, while onLoadmore advances the page. Each failed
 * load-more moves pagerIndex back by one. Adapter button types send the user to payment, receipt
 * confirmation, evaluation or logistics.
 */
package com.elnerix.cfandroid.user.orderFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.EvaluateAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.EvaluateActivity;
import com.elnerix.cfandroid.user.IndentActivity;
import com.elnerix.cfandroid.user.LogisticsActivity;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged order list, 10 rows a page, queried with no status and type "1". It supports
 * pull-to-refresh and load-more, and each item has buttons for payment, receipt, evaluation and
 * logistics.
 */
public class Wddd_evaluateFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {

    private MyListView mlistview;
    private EvaluateAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The page number is 1-based and sent to the server as a string.
     */
    private int pagerIndex = 1;
    private final int rows = 10;
    /**
     * 0 means refresh, replacing the rows; 1 means load-more, appending them.
     */
    private int loadType = 0;
    /**
     * The last page received; its list object is handed to the adapter.
     */
    private List<ObligationBean> info;
    /**
     * Every row shown so far; button callbacks index into it.
     */
    private List<ObligationBean> infos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wddd_obligation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取数据
     */
    private void initData() {
        getData();
    }


    /**
     * 获取数据
     */
    private void getData() {
        // Sends a null first argument, the page and page size as strings, and the fixed type "1".
        String userid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService()
                .selectOrderList(null, userid, pagerIndex + "", rows + "", "1")
                .enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                        // The spinner of the pending mode stops before the result is checked, so
                        // it ends even on an unsuccessful response.
                        if (loadType == 0) {
                            smartRefreshLayout.finishRefresh(true);
                        } else {
                            smartRefreshLayout.finishLoadmore(true);
                        }
                        if (ResultVerifier.isSucceed(response)) {
                            info = response.body().data;
                            // Replace mode: infos is rebuilt from this page only. For example, a
                            // refresh after three loaded pages leaves 10 rows, not 30.
                            if (loadType == 0) {
                                infos.clear();
                                infos.addAll(info);
                                mAdapter.setData(info);
                            } else {
                                infos.addAll(info);
                                mAdapter.addData(info);
                            }
                        } else if (loadType == 1) {
                            // An unsuccessful load-more keeps the rows and rolls the page back, as
                            // onFailure does.
                            pagerIndex--;
                        } else {
                            // An unsuccessful refresh clears the local lists and hands the emptied
                            // list to the adapter, so its rows stay in step with infos.
                            if (infos.size() > 0){
                                infos.clear();
                                info.clear();
                                mAdapter.setData(info);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                        // A failed refresh keeps the current rows and page number.
                        if (loadType == 0) {
                            smartRefreshLayout.finishRefresh(false);
                        } else {
                            if (loadType == 1) {
                                // Moves back the page onLoadmore advanced. If page 3 fails,
                                // pagerIndex returns to 2, so the next load-more asks for page 3
                                // again.
                                pagerIndex--;
                            }
                            smartRefreshLayout.finishLoadmore(false);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 in replace mode on every resume.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }

    @Override
    protected void initView() {
        mlistview = mRootView.findViewById(R.id.mListview);
        // The adapter is created before setListeners runs, because setListeners registers its
        // button callback.
        mAdapter = new EvaluateAdapter(getActivity());
        mlistview.setAdapter(mAdapter);
        // Starts the first load; its callback touches smartRefreshLayout, which is looked up just
        // below.
        initData();

        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // One listener handles both gestures, dispatched to onRefresh and onLoadmore.
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mAdapter.setMyOnclick(new EvaluateAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int index, int type) {
                // Type 1 is payment, 2 is receipt confirmation, 3 is evaluation, and any other
                // value opens logistics.
                if (type == 1) {
                    Order(index);
                } else if (type == 2) {
                    // Collects the id of each shop item in the order and sends them as a JSON
                    // array string. Two items with ids a and b give ["a","b"].
                    int size = infos.get(index).getShop().size();
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(infos.get(index).getShop().get(i).getId());
                    }

                    String userid = DataState.getInstance().getClientUserInfo().getId();
                    CreateRequestEntity.getWebService().confirmReceipt(userid, new Gson().toJson(list))
                            .enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                                @Override
                                public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                                    if (ResultVerifier.isSucceed(response)) {

                                        ToastUtils.showCenterToast("确认收货成功");
                                        // Reloads page 1 in replace mode.
                                        loadType = 0;
                                        pagerIndex = 1;
                                        getData();
                                    } else if (ResultVerifier.isbreak401(response) && isAdded()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setCancelable(false);
                                        builder.setTitle("提示");
                                        builder.setMessage("您已好久没发布，请退出重新登陆");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                            }
                                        });
                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                                    ResultVerifier.systerErrers(t);
                                }
                            });


                }else if (type == 3){
                    // The whole ObligationBean is passed under the "list" extra.
                    startActivity(new Intent(getActivity(), EvaluateActivity.class).putExtra("list", infos.get(index)));
                }else {
                    // Uses the first shop item's image and the order's waybill code, so the order
                    // must contain at least one shop item.
                    startActivity(new Intent(getActivity(), LogisticsActivity.class).putExtra("image", infos.get(index).getShop().get(0).getShop_img()).putExtra("wuliu",infos.get(index).getWaybillcode()));
                }
            }
        });
    }

    /**
     * Fetches PlaceBean for the order at the given index and opens IndentActivity with it.
     */
    private void Order(int index) {
        String userid = DataState.getInstance().getClientUserInfo().getId();
        // Sends the current user id twice, then the order's code and the order's own userid.
        CreateRequestEntity.getWebService()
                .qufukuan(userid, userid, infos.get(index).getOrdercode(), infos.get(index).getUserid())
                .enqueue(new Callback<BaseResult<PlaceBean>>() {
                    @Override
                    public void onResponse(Call<BaseResult<PlaceBean>> call, Response<BaseResult<PlaceBean>> response) {
                        // A fragment that has left its screen starts nothing and shows no dialog.
                        if (ResultVerifier.isSucceed(response) && isAdded()) {
                            PlaceBean placeBean = response.body().data;
                            startActivity(new Intent(getActivity(), IndentActivity.class).putExtra("list", placeBean));
                        } else if (ResultVerifier.isbreak401(response) && isAdded()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("您已好久没发布，请退出重新登陆");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });
                            builder.create().show();
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<PlaceBean>> call, Throwable t) {
                        // On a network failure nothing is opened.
                        ResultVerifier.systerErrers(t);
                    }
                });
    }

    @Override
    public void refresh() {
        // Before the view exists, or once detached, the call is ignored. autoRefresh otherwise
        // runs the animation and reaches onRefresh through the listener.
        if (isAdded() && isInitView) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request; the response callbacks undo the step if the
        // load fails.
        loadType = 1;
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets to page 1 in replace mode, so stale rows are dropped once the response arrives.
        loadType = 0;
        pagerIndex = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        // No view registers this listener, and the switch has no cases.
        switch (v.getId()) {
        }
    }
}
