/*
 * Runs a three-step real-name verification form in a tabbed ViewPager: ID card photos with
 * personal details, then a handheld ID photo, then business images. next, nextt and diss each take
 * one step's values into fields. next and nextt also set a flag and move the pager forward. The
 * tab listener reads those flags to stop a jump past a step that is not done. diss sends every
 * stored field in one realAppUser request, so the values from next and nextt must already be set
 * when it runs.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.opproveFragment.OpprovemassageFragment;
import com.elnerix.cfandroid.user.opproveFragment.OpprovemoreFragment;
import com.elnerix.cfandroid.user.opproveFragment.OpprovephotoFragment;
import com.elnerix.cfandroid.utils.ActionTheme;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpproveActivity extends BaseActivty {
    TabLayout mytab;
    ViewPager mViewPager;
    List<String> mTitle;
    List<Fragment> mFragment;
    /**
     * Set by next; unlocks the second tab.
     */
    private boolean renzhengone=false;
    /**
     * Set by nextt; unlocks the third tab.
     */
    private boolean renzhengtwo=false;

    private String realname; //真实姓名
    private String phone ; //绑定手机号
    private String idcard; //身份证号码
    private String smscode; //短信验证码
    private String idcard_front_img; //身份证正面图片
    private String idcard_back_img; //身份证反面图片
    private String idcard_hand_img; //手持身份证照片
    private String business_img; //营业执照图片
    private String stores_img; //店铺照片
    private String business_car_img; //营业车照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionTheme.StatusBarLightMode(this);
        setContentView(R.layout.activity_opprove);
        initView();
        setListeners();
    }

    private void initView() {
        setTitle("实名认证");

        mytab = findViewById(R.id.mytab);
        mViewPager = findViewById(R.id.mViewPager);
        // With only three pages, a limit of 3 keeps every step's fragment alive while paging, so
        // values typed on other steps are kept.
        mViewPager.setOffscreenPageLimit(3);

        mTitle = new ArrayList<>();
        mTitle.add("身份证照片");
        mTitle.add("手持身份证照片");
        mTitle.add("其他信息");

        mFragment = new ArrayList<>();
        // Each step fragment is built with this activity.
        mFragment.add(new OpprovemassageFragment(this));
        mFragment.add(new OpprovephotoFragment(this));
        mFragment.add(new OpprovemoreFragment(this));

        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their title text from mTitle. Picking a tab past an
                // unfinished step sends the pager back to the last allowed page and shows a
                // prompt. Example: with renzhengone false, tapping the second tab returns to page
                // 0. The first tab has no check.
                if (tab.getText().equals("手持身份证照片")){
                    if(renzhengone){
                        mViewPager.setCurrentItem(1);
                    }else{
                        mViewPager.setCurrentItem(0);
                        Toast.makeText(OpproveActivity.this, "请完善当前页面并点击下一步", Toast.LENGTH_SHORT).show();
                    }
                }
                // The third tab checks only renzhengtwo, which only nextt sets.
                if (tab.getText().equals("其他信息")){
                    if(renzhengtwo){
                        mViewPager.setCurrentItem(2);
                    }else{
                        mViewPager.setCurrentItem(1);
                        Toast.makeText(OpproveActivity.this, "请完善当前页面并点击下一步", Toast.LENGTH_SHORT).show();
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


        // The adapter returns the same fragment instances each time. Its page titles become the
        // tab texts that the listener above compares.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle.get(position);
            }
        });
        mytab.setupWithViewPager(mViewPager);
    }

    public void next(String realname, String idcard, String phone, String smscode,String idcard_front_img,String idcard_back_img){
        this.realname=realname;
        this.phone=phone;
        this.idcard=idcard;
        this.smscode=smscode;
        this.idcard_front_img=idcard_front_img;//身份证正面图片
        this.idcard_back_img=idcard_back_img;//身份证反面图片
        // The flag is set before the page changes, so the tab listener triggered by setCurrentItem
        // lets the move through.
        renzhengone=true;
        mViewPager.setCurrentItem(1);
    }

    public void nextt(String idcard_hand_img){
        this.idcard_hand_img=idcard_hand_img;//手持身份证照片
        // Set before the page change for the same reason as in next.
        renzhengtwo=true;
        mViewPager.setCurrentItem(2);
    }

    /**
     * Stores the business images and submits all collected values. The user id is passed both
     * first and again before the SMS code.
     */
    public void diss(String business_img,String stores_img,  String business_car_img){
        this.business_img=business_img;//营业执照图片
        this.stores_img=stores_img;//店铺照片
        this.business_car_img=business_car_img;//营业车照片
        String uid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService()
                .realAppUser( uid,   realname,  phone,  idcard,  idcard_front_img, idcard_back_img,  idcard_hand_img,  this.business_img,  this.stores_img, this.business_car_img,  uid,  smscode)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        // The screen closes only when data is null. A response with data leaves
                        // the user on the form, as does an HTTP error, which has no body.
                        if(response.body() != null && response.body().data ==null){
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        // A network failure is passed to ResultVerifier and the form stays open.
                        ResultVerifier.systerErrers(t);   }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    private void setListeners() {
    }

}
