/*
 * Shows the tracking steps of one shipment. getdata reads the tracking number from the "wuliu"
 * extra, shows it in the header and passes it to queryOrderList. It also loads the "image" extra
 * URL into the header image with rounded corners. The list returned by a successful call goes to
 * the adapter. Data loads once, from initView during onCreate, with no refresh control.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.LogisticsAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.LogisticsBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogisticsActivity extends BaseActivty {
    private ImageView image;
    private TextView text;
    private ListView mlistview;
    private LogisticsAdapter mAdapter;
    /**
     * Holds the latest tracking list and is replaced, not appended, on each successful response.
     */
    private List<LogisticsBean> info = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        ActionTheme.StatusBarLightMode(this);
        initView();
        setListeners();


    }


    private void getdata() {
        Intent intent = getIntent();
        String wuliu = intent.getStringExtra("wuliu");
        text.setText("快递编号：" + wuliu);
        // The corner radius is 5dp converted to pixels for the current screen density.
        Glide.with(this).load(intent.getStringExtra("image")).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F)))).into(image);
        CreateRequestEntity.getWebService().queryOrderList(wuliu).enqueue(new Callback<BaseResult<List<LogisticsBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<LogisticsBean>>> call, Response<BaseResult<List<LogisticsBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    // A successful response replaces the list and hands it to the adapter in one
                    // step.
                    info = response.body().data;
                    mAdapter.setData(info);
                } else {
                    // On an unsuccessful response the server's error message is shown, and the
                    // list keeps its earlier contents.
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<LogisticsBean>>> call, Throwable t) {
                // On a network failure the error is passed to the shared handler, and the list is
                // left unchanged.
                ResultVerifier.systerErrers(t);
            }
        });


    }

    private void initView() {
        image = findViewById(R.id.image);
        text = findViewById(R.id.text);
        mlistview = findViewById(R.id.mlistview);
        mAdapter = new LogisticsAdapter(this);
        mlistview.setAdapter(mAdapter);
        // Must run after the views and adapter are set up, since getdata writes to the text, the
        // image and mAdapter.
        getdata();

        setTitle("查看物流");
    }

    private void setListeners() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }

}
