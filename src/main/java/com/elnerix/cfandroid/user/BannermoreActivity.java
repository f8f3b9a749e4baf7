/*
 * Shows one detail item, fetched by the id given in the "more" intent extra, as a title, a time
 * text and an HTML body in a WebView. The request starts in initView, and its callback fills the
 * views through setData.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.my_web.EssayDetailInfo;
import com.elnerix.cfandroid.net.CreateRequestEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//详情
public class BannermoreActivity extends BaseActivty {
        private WebView webview;
        private TextView tittle;
        private TextView time;
        private EssayDetailInfo info;
        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bannermore);
            initView();
            setListeners();
        }

        private void initView() {
            setTitle("详情");
            String more = getIntent().getStringExtra("more");
            // The request starts before the views are looked up; Retrofit delivers enqueue
            // callbacks on the main thread, so setData cannot run until onCreate has returned.
            getData(more);
            webview = findViewById(R.id.webview);
            tittle = findViewById(R.id.tittle);
            time = findViewById(R.id.time);
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
        }


        private void setListeners() {
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {

            }
        }
        private void getData(String id) {

            CreateRequestEntity.getWebService().selectShufflingById(id)
                    .enqueue(new Callback<BaseResult<EssayDetailInfo>>() {
                        @Override
                        public void onResponse(Call<BaseResult<EssayDetailInfo>> call, Response<BaseResult<EssayDetailInfo>> response) {
                            // The views are updated only when both the body and its data are
                            // present; failures change nothing on screen.
                            if (response.body() != null && response.body().data != null) {
                                info=response.body().data;

                                setData();
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseResult<EssayDetailInfo>> call, Throwable throwable) {

                        }
                    });
        }

    private void setData() {
            tittle.setText(info.getTitle());
            time.setText(info.getCtime());
            // Inserts width='100%' and style text into every "<img" tag so that images scale to
            // the WebView's width.
            String htmlBody = info.getDetials().replaceAll("<img", "<img " + " width='100%' style=/\"word-wrap:break-word; font-family:Arial ");
            // With a null base URL, relative links in the HTML have no base to resolve against.
            webview.loadDataWithBaseURL(null, htmlBody, "text/html", "utf-8", null);
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            webview.setWebViewClient(new WebViewClient());

    }

}
