/*
 * A settings screen that shows the app's cache size with a clear action, and the installed version
 * with a server check for a newer one. onCreate reads the version from PackageManager before
 * initView and initData, because initData shows versionName and getData compares against
 * versionCode. If the lookup fails, versionCode stays 0 and versionName stays empty.
 */
package com.elnerix.cfandroid.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AppVersion;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.DataCleanManager;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CacheActivity extends BaseActivty  {
    private TextView cacheSize;
    private RelativeLayout clearCache;
    private TextView mVersion;
    private int versionCode;
    /**
     * Empty by default, so if the package lookup fails the label shows the prefix with no version
     * after it.
     */
    private String versionName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initView();
        initData();
        setListeners();

    }


    private void initView() {
        setTitle("设置");
        cacheSize=findViewById(R.id.cacheSize);
        mVersion=findViewById(R.id.mVersion);
        clearCache=findViewById(R.id.clearCache);
        // refreshCache never returns null, so the label always gets text.
        cacheSize.setText(refreshCache());
    }

    private void initData() {
        mVersion.setText("当前版本V"+versionName);
    }


    private void setListeners() {
        findViewById(R.id.versionLayout).setOnClickListener(this);
        clearCache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.clearCache:
                String totalCache = DataCleanManager.getTotalCacheSize(this);
                // An empty cache is detected by exact string equality with "0.0MB", so this
                // depends on how DataCleanManager formats a zero size.
                if(totalCache.equals("0.0MB")){
                    ToastUtils.showCenterToast("没有可清理的");
                    return;
                }
                DataCleanManager.cleanApplicationData(this);
                // Reads the size again after cleaning so the label shows what remains.
                cacheSize.setText(refreshCache());
                ToastUtils.showCenterToast("清理完成");
                break;
            case R.id.versionLayout:
                getData();
                break;
        }
    }

    private void getData() {
        // Both callbacks dismiss this dialog.
        showProgressDialog("版本获取中...");
        CreateRequestEntity.getWebService().selectAppVersionByStr("s").enqueue(new Callback<BaseResult<AppVersion>>() {
            @Override
            public void onResponse(Call<BaseResult<AppVersion>> call, Response<BaseResult<AppVersion>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)){
                    // A strictly greater code means an update: with a local code of 5, a server
                    // code of 6 reports a newer version, while 5 reports that this is the latest.
                    if (response.body().data.getVersionCode()>versionCode){
                        ToastUtils.showCenterToast("有最新版本");
                    }else {
                        ToastUtils.showCenterToast("已是最新版本");
                    }
                }else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }

            }

            @Override
            public void onFailure(Call<BaseResult<AppVersion>> call, Throwable throwable) {
                dismissProgressDialog();
                ResultVerifier.systerErrers(throwable);
            }
        });
    }

    /**
     * Any exception or null result falls back to "0.0MB", the same text the clear-cache check
     * treats as empty.
     */
    public String refreshCache(){
        String totalCache=null;
        try {
            totalCache = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (totalCache==null){
            totalCache="0.0MB";
        }
        return totalCache;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
