/*
 * Loads the signed-in user's cart one page of stores at a time into a ShopListAdapter, then keeps
 * the select-all icon, the checked goods list and the total price in step with what is checked.
 * Each load goes through getData, which reads the shared pagerIndex and loadType fields, so
 * onRefresh, onLoadmore, onResume and a successful delete set both fields before calling it.
 * Selection changes end by posting TOTAL_PRICE to the handler, which rebuilds chatList and the
 * price label. chatList is what delete and pay send, and the bottom label text decides which of
 * the two a tap on the pay area runs.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ShopListAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.bean.ShopBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.utils.UriToPathUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *@description: 购物车
 * Shopping cart screen: pages the user's cart by store, tracks checked goods and their total,
 * and deletes or settles the checked goods.
 */
public class CarActivity extends BaseActivty implements View.OnClickListener , OnRefreshLoadmoreListener {
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * 0 means a pull-to-refresh of page 1 and 1 means load-more; getData reads it to pick
     * finishRefresh or finishLoadmore and to decide whether a failed page is rolled back.
     */
    private int loadType = 0;
    /**
     * Load-more raises it before the request, and a failed load-more lowers it again.
     */
    private int pagerIndex = 1; // 用来记住当前页
    /**
     * Page size sent with each list request.
     */
    private final int rows = 10;
    private ListView mListview;
    private TextView administrationtext;
    private ImageView checkbox;
    private TextView tv_total_price,number;
    public  ShopListAdapter wdAdapter;
    /**
     * Stores from the most recent successful page only, not the whole list.
     */
    private List<ShopBean> info;
    /**
     * Running copy of every loaded store: replaced on page 1 and appended to on later pages.
     */
    private List<ShopBean> infos = new ArrayList<>();
    /**
     * Checked goods across all stores, rebuilt from scratch by CartGoodsTotalPrice; delete and pay
     * read it, so it is only as fresh as the last TOTAL_PRICE message.
     */
    private List<ShopBean.Shop> chatList = new ArrayList<>();
    /**
     * Stores whose own checked flag is set, rebuilt by freshBottomData to decide the select-all
     * state.
     */
    private List<ShopBean> shopList = new ArrayList<>();
    private LinearLayout ll_pay;
    private ImageView reture;
    /**
     * Select-all state, toggled by the checkbox and recomputed from the stores in freshBottomData.
     */
    boolean isAll = false;
    public static final int TOTAL_PRICE = 0;
    /**
     * Created with the activity, so the handler runs on the main thread; posting TOTAL_PRICE
     * defers the price recount until the current click or adapter update has finished.
     */
    Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case TOTAL_PRICE:
                    CartGoodsTotalPrice();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        ActionTheme.StatusBarLightMode(this);
        hideActionBar();
        initView();
        getData();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so opening the screen issues two list requests for the same
        // page. Each return to the screen reloads page 1 in refresh mode.
        pagerIndex = 1;
        loadType = 0;
        getData();
    }
    /**
     * Asks the server for one page of the cart, using pagerIndex and rows, and merges it into
     * infos and the adapter according to the page number.
     */
    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();

        CreateRequestEntity.getWebService().selectShopOrderList(id,pagerIndex,rows).enqueue(new Callback<BaseResult<List<ShopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ShopBean>>> call, Response<BaseResult<List<ShopBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(true);
                    } else {
                        smartRefreshLayout.finishLoadmore(true);
                    }
                    info = response.body().data;
                    if (response.body().data.size() == 0) { // 数据为0 并且是第一页
                        // An empty page past page 1 leaves the list as it is, and pagerIndex stays
                        // raised.
                        if (pagerIndex == 1) {
                            infos.clear();
                            infos.addAll(info);
                            wdAdapter.setData(info);
                        }
                    } else {
                        if (pagerIndex == 1) { // 第一页的时候
                            infos.clear();
                            infos.addAll(info);
                            wdAdapter.setData(info);
                        } else {
                            infos.addAll(info);
                            wdAdapter.addData(info);
                        }
                    }
                }  else {
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        // The failed page is asked for again by the next pull.
                        pagerIndex = pagerIndex - 1;
                        smartRefreshLayout.finishLoadmore(false);
                    }
                    // When the last page received held exactly one store, that list and infos are
                    // emptied and the adapter is told to redraw.
                    if (info != null && info.size() == 1) {
                        info.clear();
                        infos.clear();
                        wdAdapter.notifyDataSetChanged();
                    }

                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ShopBean>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
                // A network failure ends the spinner the same way as a server error, and a
                // load-more rolls pagerIndex back so the same page is asked for again.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        pagerIndex = pagerIndex - 1;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }

            }
        });
    }

    private void setListeners() {
        // The click listener sits on the checkbox container, while the icon that changes is the
        // btn_box view found in initView.
        findViewById(R.id.checkbox).setOnClickListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        findViewById(R.id.administration).setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        findViewById(R.id.reture).setOnClickListener(this);

    }

    private void initView() {
        setTitle("购物车");
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        checkbox = findViewById(R.id.btn_box);
        tv_total_price =  findViewById(R.id.tv_total_price);
        ll_pay = findViewById(R.id.ll_pay);
        administrationtext = findViewById(R.id.administrationtext);
        mListview = findViewById(R.id.mListview);
        number = findViewById(R.id.number);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        wdAdapter = new ShopListAdapter(this);
        mListview.setAdapter(wdAdapter);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.reture:
                finish();
                break;
            case R.id.administration://管理
                // The label text doubles as the mode flag: the pay-area handler below reads the
                // same text to choose between settling and deleting.
                if (administrationtext.getText().toString().equals("结算")) {
                    administrationtext.setText("删除");
                    ll_pay.setBackgroundResource(R.color.colorAccent);

                }else {
                    administrationtext.setText("结算");
                    ll_pay.setBackgroundResource(R.color.yuan);

                }

                break;
            case R.id.checkbox:
                // Selects or clears every store and good through the adapter, swaps the icon and
                // posts a recount of the total.
                isAll = !isAll;
                wdAdapter.chooseAll(isAll);
                checkbox.setBackgroundResource(isAll ? R.drawable.gxxz : R.drawable.weixuanzhong);
                myhandler.sendEmptyMessage(TOTAL_PRICE);
                break;
            case R.id.ll_pay:
                if (administrationtext.getText().toString().equals("结算")) {
                    pay();
                }else {
                    delete();
                }
                break;
        }

    }

    /**
     * Sends the cart entry ids of chatList as one JSON array string; for example, two checked
     * goods give a JSON list of their two ids.
     */
    private void delete() {
        showProgressDialog("删除中");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < chatList.size(); i++) {
            ids.add(chatList.get(i).getId());
        }
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().deleteShopOrder(id,new Gson().toJson(ids)).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (ResultVerifier.isSucceed(response)){
                    // Reloads from page 1 in refresh mode.
                    pagerIndex = 1;
                    loadType = 0;
                    getData();
                    ToastUtils.showCenterToast("删除成功");
                    tv_total_price.setText("\u00a50.0");
                    // The icon and isAll are reset only when select-all was on; a partial
                    // selection keeps its icon state.
                    if (isAll) {
                        wdAdapter.notifyDataSetChanged();
                        checkbox.setBackgroundResource(R.drawable.weixuanzhong);
                        isAll = false;
                    }
                }
                // The dialog is closed on success and on a rejected response; a rejected response
                // shows no message.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    // 修改数量
    public void number(String shop_id,int count){
        // Sends the new quantity for one good as a string; the reply is only checked for errors
        // and nothing on screen or in chatList is changed, so the total updates only when a
        // TOTAL_PRICE message runs.
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().updateShopOrderNum(id,shop_id,""+count).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                ResultVerifier.isSucceed(response);
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });
    }

    /**
     * Settles the checked goods, then opens the order screen with the order returned by the
     * server.
     */
    private void pay() {
        showProgressDialog("下单中");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < chatList.size(); i++) {
            // Unlike delete, which sends each entry's getId, settlement sends each good's
            // getShopid.
            ids.add(chatList.get(i).getShopid());
        }
        String id = DataState.getInstance().getClientUserInfo().getId();
        // The user id is passed for both of the first two parameters.
        CreateRequestEntity.getWebService().settlement(id,id,new Gson().toJson(ids)).enqueue(new Callback<BaseResult<PlaceBean>>() {
            @Override
            public void onResponse(Call<BaseResult<PlaceBean>> call, Response<BaseResult<PlaceBean>> response) {
                if (ResultVerifier.isSucceed(response)){
                    //刷新界面
                    tv_total_price.setText("\u00a50.0");
                    checkbox.setBackgroundResource(R.drawable.weixuanzhong);
                    // Selection state is cleared before the order screen opens, so returning to
                    // this screen starts with nothing checked; onResume then reloads page 1.
                    isAll = false;
                    //清空集合
                    chatList.clear();
                    //刷新界面
                    wdAdapter.notifyDataSetChanged();
                    PlaceBean placeBean = response.body().data;

                    // The order is handed over under the "list" key, which putExtra accepts only
                    // because PlaceBean is Serializable or Parcelable.
                    startActivity(new Intent(CarActivity.this, IndentActivity.class)
                            .putExtra("list"
                                    ,placeBean));
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResult<PlaceBean>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadType = 1;
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        getData();
    }
    //刷新底部按钮数据
    public void freshStoreChoosedAll(int position) {
        // Marks the store at position as checked only when every one of its goods is checked; for
        // example, 3 goods with 2 checked leave the store unchecked. A store with no goods counts
        // as fully checked, because 0 equals 0.
        Log.e("sd", position + "");
        List<ShopBean.Shop> checkedGoods = new ArrayList<>();
        for (int k = 0; k < wdAdapter.goods_datas.get(position).getShop().size(); k++) {
            ShopBean.Shop goodsbean = wdAdapter.goods_datas.get(position).getShop().get(k);
            if (goodsbean.isChecked) {
                checkedGoods.add(goodsbean);
            }
        }
        if (wdAdapter.goods_datas.get(position).getShop().size() != checkedGoods.size()) {
            wdAdapter.goods_datas.get(position).isChecked = false;

        } else {
            wdAdapter.goods_datas.get(position).isChecked = true;

        }
        freshBottomData();
    }
    /**
     * Recomputes the select-all state from the stores, redraws the list and posts a total recount.
     */
    public void freshBottomData() {
        shopList.clear();
        for (int i = 0; i < wdAdapter.goods_datas.size(); i++) {
            ShopBean shopBean = wdAdapter.goods_datas.get(i);
            if (shopBean.isChecked) {
                shopList.add(shopBean);
            }
        }

        // With no stores loaded both counts are 0, so select-all becomes true and shows the
        // checked icon.
        if (wdAdapter.goods_datas.size() != shopList.size()) {//商品店铺全选未全选中
            isAll = false;
            checkbox.setBackgroundResource(R.drawable.weixuanzhong);
        } else {//商品店铺全选全选中
            isAll = true;
            checkbox.setBackgroundResource(R.drawable.gxxz);
        }

        wdAdapter.notifyDataSetChanged();
        myhandler.sendEmptyMessage(TOTAL_PRICE);
    }
    /**
     * Walks every good of every store, collects the checked ones into chatList and sums price
     * times quantity.
     */
    private void CartGoodsTotalPrice() {
        double totalPrice = 0;
        // 每次重新统计选中的商品
        chatList.clear();
        for (int i = 0; i < wdAdapter.goods_datas.size(); i++) {
            ShopBean goodsExtData = wdAdapter.goods_datas.get(i);
            //选中的商品
            for (int j = 0; j < goodsExtData.getShop().size(); j++) {
                ShopBean.Shop goodsbean = goodsExtData.getShop().get(j);
                if (goodsbean.isChecked) {
                    chatList.add(goodsbean);
                    // For example, checked goods at 12.5 × 2 and 3 × 1 give 28.0; a retail price
                    // string that is not a number makes Double.valueOf throw
                    // NumberFormatException.
                    totalPrice = Double.valueOf(goodsbean.getRetail_price()) * goodsbean.getNumber() + totalPrice;
                }

            }
        }

        // The sum is passed to UriToPathUtil.getDoubleValue with 2 as its second argument before
        // the currency sign is added.
        tv_total_price.setText("￥" + UriToPathUtil.getDoubleValue(totalPrice, 2));
    }
}
