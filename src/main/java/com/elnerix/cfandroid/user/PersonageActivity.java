/*
 * Shows another user's profile, opened with a "userid" Intent extra. The screen has an avatar,
 * nickname, follow and fan counts fetched from the server, and two tabs holding a goods fragment
 * and an articles fragment for that user. onCreate reads the id first because initView hands it to
 * both fragments and inData sends it in the request. A successful fetch stores the profile in
 * infos, which the chat button needs. Tapping that button connects to RongIM with a stored token
 * and, on success, opens a private chat with this profile's id.
 */
package com.elnerix.cfandroid.user;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.faxian.IssueFragment;
import com.elnerix.cfandroid.faxian.ShopsFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.SPUtils;
import com.elnerix.cfandroid.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonageActivity extends BaseActivty {
    private String userid;
    TabLayout mytab;
    ViewPager mViewPager;
    /**
     * mTitle and mFragment are parallel lists: index 0 is the goods tab and 1 the articles tab,
     * and the pager adapter reads both by the same position.
     */
    List<String> mTitle;
    List<Fragment> mFragment;

    private CircleTextImageView headerImage;
    private TextView niceName;
    private TextView focus;
    private TextView fans;
    private TextView tokeing;
    private RelativeLayout wenzhang;
    private LinearLayout shangpin;

    /**
     * Profile of the viewed user; it stays null until inData succeeds, and startChat reads its id
     * and nickname.
     */
    private ClientUserInfo infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage);
        ActionTheme.StatusBarLightMode(this);
        // Must run before initView, which passes userid into the fragment constructors.
        userid = getIntent().getStringExtra("userid");
        hideActionBar();
        initView();
        inData();
        setListeners();
    }

    private void inData() {
        CreateRequestEntity.getWebService().selectInfoByUserid(userid).enqueue(new Callback<BaseResult<ClientUserInfo>>() {
            @Override
            public void onResponse(Call<BaseResult<ClientUserInfo>> call, Response<BaseResult<ClientUserInfo>> response) {
                // infos is set only on success; otherwise it stays null and the chat button does
                // nothing.
                if (ResultVerifier.isSucceed(response)) {
                    infos = response.body().data;
                    // The avatar is loaded with Glide and given rounded corners of 5dp converted
                    // to pixels.
                    Glide.with(PersonageActivity.this).load(infos.getHeadImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F))))
                            .into(headerImage);
                    // Concatenating with an empty string makes a null nickname show as the text
                    // null instead of throwing.
                    niceName.setText("" + infos.getNickname());
                    focus.setText(infos.getFocusNumber() + "关注");
                    fans.setText(infos.getFansNumber() + "粉丝");
                } else {
                    // A server-side rejection shows a centred toast with the message the verifier
                    // builds; transport failures go to systerErrers instead.
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<ClientUserInfo>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });

    }

    private void setListeners() {
        findViewById(R.id.reture).setOnClickListener(this);
        findViewById(R.id.tokeing).setOnClickListener(this);
        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        mytab = findViewById(R.id.mytab);
        headerImage = findViewById(R.id.headerImage);
        niceName = findViewById(R.id.niceName);
        focus = findViewById(R.id.focus);
        fans = findViewById(R.id.fans);
        wenzhang = findViewById(R.id.wenzhang);

        mytab = findViewById(R.id.mytab);
        mViewPager = findViewById(R.id.mViewPager);
        mTitle = new ArrayList<>();
        mTitle.add("商品");
        mTitle.add("文章");
        mFragment = new ArrayList<>();
        mFragment.add(new ShopsFragment(userid));
        mFragment.add(new IssueFragment(userid));
        // FragmentPagerAdapter takes its pages from mFragment, so the page count and tab titles
        // come straight from the two lists.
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

        // Creates one tab per pager page, titled by getPageTitle, and keeps tab taps and swipes in
        // sync.
        mytab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reture:
                finish();
                break;
            case R.id.tokeing:
                // The chat needs the profile, so it waits for inData to have succeeded.
                if (infos != null) {
                    Join();
                }
                break;
        }
    }

    private void Join() {
        // Connects with the token saved under rongyuntoken, or an empty string when none is
        // stored; the chat opens only from onSuccess.
        RongIM.connect(SPUtils.getString("rongyuntoken", ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token or other connection error is only logged, so the user sees no
                // message.
                Log.i("TalkingFragment", " tooken error");
            }

            @Override
            public void onSuccess(String userid) {
                startChat();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TalkingFragment", "" + errorCode);
            }
        });
    }

    /*
     * 开始聊天
     * */
    private void startChat() {
        // Registers the signed-in user as the current RongIM user so that sent messages carry that
        // user's id, name and avatar.
        ClientUserInfo user = DataState.getInstance().getClientUserInfo();
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(user.getId(), user.getNickname(), Uri.parse(user.getHeadImg())));
        // Attaches the sender's user info to each outgoing message.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        // Opens the private chat with the viewed user's id, under a title built from their
        // nickname.
        RongIM.getInstance().startPrivateChat(this, infos.getId(), "与" + infos.getNickname() + "聊天中");
    }
}
