/*
 * Shows one text post with its author, read count, image grid and follow state, and pages through
 * the evaluations posted under it. onCreate reads the post id from the intent, and getData fetches
 * the detail for the signed-in viewer. On success getData keeps the detail in infos, fills the
 * views through setData, and only then calls getEva, because getEva needs the evaluation count and
 * post id from infos. getEva serves the first load, pull to refresh and load-more alike:
 * pagerIndex picks the page, and loadType picks whether the page replaces or extends the adapter's
 * rows and which pull indicator gets finished. Clicks all go through onClick, which does nothing
 * until the detail has arrived.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.adapter.EvasAdapter;
import com.elnerix.cfandroid.adapter.GradeitemAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.WordEvaBean;
import com.elnerix.cfandroid.bean.WordmoreBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.utils.SPUtils;
import com.elnerix.cfandroid.view.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评论个人详情
 */
public class WordmoreActivity extends BaseActivty implements OnRefreshLoadmoreListener {

    private TextView indentnum, indenttime, name, liulan, bianji, guanzhu, evanumber;
    private String id;
    private WordmoreBean infos;
    private List<WordEvaBean> evainfos;
    private LinearLayout none, evalinearlayout;

    /**
     * One-based page number for the evaluation request. Refresh resets it to 1, load-more raises
     * it before the request, and a failed load-more steps it back.
     */
    private int pagerIndex = 1;
    /**
     * Page size sent with every evaluation request.
     */
    private int rows = 10;
    private RecyclerView mlistviewmore;
    private CircleTextImageView textimageview;
    private EvasAdapter evaAdapter;
    private MyGridView mlgridview;
    private GradeitemAdapter gradeitemAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private List<String> list = new ArrayList<>();
    /**
     * Paging mode shared with the evaluation callback: 0 means refresh, so the rows are replaced
     * and the refresh indicator is finished; 1 means load-more, so the rows are appended and the
     * load-more indicator is finished.
     */
    private int loadType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordmore);
        ActionTheme.StatusBarLightMode(this);//白色
        // The post id extra is used only for the detail request; evaluations are later requested
        // with the id returned inside the detail.
        id = getIntent().getStringExtra("id");
        initView();
        getData(id);
        setListeners();
    }

    private void getData(String id) {
        // The viewer's id is sent with the post id; the detail's is_focus and is_user flags are
        // read as "following" and "may edit" further down.
        String user_id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectWordsById(user_id, id).enqueue(new Callback<BaseResult<WordmoreBean>>() {
            @Override
            public void onResponse(Call<BaseResult<WordmoreBean>> call, Response<BaseResult<WordmoreBean>> response) {
                // On an unsuccessful response nothing changes: earlier content stays and no
                // evaluations are requested.
                if (ResultVerifier.isSucceed(response)) {
                    infos = response.body().data;
                    setData();
                    getEva();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<WordmoreBean>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });
    }

    /**
     * 文字具体详情评论
     */
    private void getEva() {
        // With no detail yet or no evaluations nothing is requested, but the pull indicator is
        // still finished below so it does not keep spinning.
        if (infos != null && infos.getEva_num() > 0) {
            none.setVisibility(View.GONE);
            // For a detail whose eva_num is 3 the header reads "全部评价（3）".
            evanumber.setText("全部评价（" + infos.getEva_num() + "）");
            evalinearlayout.setVisibility(View.VISIBLE);
            String id = infos.getId();
            // Page and size are sent as strings, so the second page of ten sends "2" and "10".
            CreateRequestEntity.getWebService().selectEvaWordsById(id, pagerIndex + "", rows + "").enqueue(new Callback<BaseResult<List<WordEvaBean>>>() {

                @Override
                public void onResponse(Call<BaseResult<List<WordEvaBean>>> call, Response<BaseResult<List<WordEvaBean>>> response) {
                    // The indicator is finished as successful whenever any response arrives, even
                    // one the verifier then rejects.
                    if (loadType == 0) {
                        smartRefreshLayout.finishRefresh(true);
                    } else {
                        smartRefreshLayout.finishLoadmore(true);
                    }
                    // A rejected or empty result leaves the adapter's rows as they are.
                    if (!ResultVerifier.isSucceed(response) || response.body().data == null || response.body().data.isEmpty()) {

                    } else {
                        // The data is a list whose first element wraps the page; only that
                        // element's inner list is shown, and an empty inner list adds nothing.
                        if (response.body().data.get(0).getList().size() == 0) {

                        } else {
                            evainfos = response.body().data;
                            // Refresh replaces all rows with page 1, while load-more appends the
                            // new page after the rows already shown.
                            if (loadType == 0) {
                                evaAdapter.setNewData(evainfos.get(0).getList());
                            } else {
                                evaAdapter.addData(evainfos.get(0).getList());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResult<List<WordEvaBean>>> call, Throwable t) {
                    // On a network failure during load-more, the page number goes back one so the
                    // next pull asks for the same page again. For example, a failed request for
                    // page 3 leaves pagerIndex at 2, and the next load-more asks for 3 once more.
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

        } else {
            // The same indicator choice as in the response path, so a pull on a post without
            // evaluations still ends.
            if (loadType == 0) {
                smartRefreshLayout.finishRefresh(true);
            } else {
                smartRefreshLayout.finishLoadmore(true);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail and the evaluations from page 1 in replace mode each time the screen
        // resumes, so counts and follow status changed in other screens show up here.
        pagerIndex = 1;
        loadType = 0;
        getData(id);
    }

    private void setData() {
        indentnum.setText(infos.getNickname());
        indenttime.setText(infos.getCtime());
        name.setText(infos.getWords_content());
        liulan.setText("浏览" + infos.getRead_num());
        // A focus flag of 1 means the viewer already follows; any other value offers the follow
        // action.
        if (infos.getIs_focus() == 1) {
            guanzhu.setText("已关注");
        } else {
            guanzhu.setText("+ 关注");
        }

        // The edit button is only made visible here and is never hidden again, so once shown it
        // stays.
        if (infos.getIs_user() == 1) {
            bianji.setVisibility(View.VISIBLE);
        }

        // The avatar gets corners of 5dp, converted to pixels for the current screen density.
        Glide.with(this).load(infos.getHead_img()).apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5)))).into(textimageview);
        // Image URLs arrive as one comma-separated string; the grid position indexes this same
        // list when an image is tapped. An article without images has an empty string, so no image.
        list = infos.getWords_imgs().isEmpty() ? new ArrayList<String>() : Arrays.asList(infos.getWords_imgs().split(","));
        // A new grid adapter is built on every successful detail load, which drops the previous
        // image set.
        gradeitemAdapter = new GradeitemAdapter(this);
        mlgridview.setAdapter(gradeitemAdapter);
        gradeitemAdapter.setData(list);
    }

    private void setListeners() {
        // All five views send their clicks to this activity's onClick below.
        findViewById(R.id.guanzhu).setOnClickListener(this);
        findViewById(R.id.eva).setOnClickListener(this);
        findViewById(R.id.bianji).setOnClickListener(this);
        findViewById(R.id.liaotian).setOnClickListener(this);
        findViewById(R.id.tittlerelat).setOnClickListener(this);
        // Pull to refresh and load-more both come back to onRefresh and onLoadmore.
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void initView() {
        setTitle("");
        indentnum = findViewById(R.id.indentnum);
        indenttime = findViewById(R.id.indenttime);
        name = findViewById(R.id.name);
        mlgridview = findViewById(R.id.mlgridview);
        liulan = findViewById(R.id.liulan);
        bianji = findViewById(R.id.bianji);
        guanzhu = findViewById(R.id.guanzhu);
        none = findViewById(R.id.none);
        evalinearlayout = findViewById(R.id.evalinearlayout);
        mlistviewmore = findViewById(R.id.mlistviewmore);
        mlistviewmore.setLayoutManager(new LinearLayoutManager(this));
        evaAdapter = new EvasAdapter(this);
        mlistviewmore.setAdapter(evaAdapter);
        evanumber = findViewById(R.id.evanumber);
        textimageview = findViewById(R.id.textimageview);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        evaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a child view in an evaluation row opens that evaluator's profile. Any
                // exception, for example from the cast or a stale position, is caught and nothing
                // opens.
                try {
                    startActivity(new Intent(WordmoreActivity.this, PersonageActivity.class).
                            putExtra("userid", ((WordEvaBean.ListBean) adapter.getData().get(position)).getAppuserid()));
                } catch (Exception e) {
                }
            }
        });
        //图片点击
        mlgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped grid position picks the URL from the list that setData filled, and
                // that single URL is passed to the full-size viewer.
                startActivity(new Intent(WordmoreActivity.this, BigActivity.class).putExtra("image", list.get(position)));
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {//加载
        // Sets append mode and moves to the next page, so a load-more after page 1 requests page
        // 2.
        loadType = 1;
        pagerIndex = pagerIndex + 1;
        getEva();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {//刷新
        // Refresh reloads only the evaluations from page 1; it reuses the stored detail and its
        // eva_num without fetching the detail again.
        loadType = 0;
        pagerIndex = 1;
        getEva();
    }

    @Override
    public void onClick(View v) {
        // Login state is read once per click; each branch below that needs login sends a
        // logged-out viewer to the login screen for a result instead.
        boolean isLoginState = DataState.getInstance().isLoginState();
        super.onClick(v);
        // Every entry below needs the detail, so nothing happens until getData has succeeded.
        if (infos == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tittlerelat:
                if (isLoginState) {
                    startActivity(new Intent(this, PersonageActivity.class).putExtra("userid", infos.getUserid()));
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.guanzhu:
                if (isLoginState) {
                    guanzhu();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.liaotian:
                if (isLoginState) {
                    Join();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.eva:
                if (isLoginState) {
                    startActivity(new Intent(this, EvaluteDoalogActivity.class).putExtra("id", infos.getId()));
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.bianji:
                // No login check here, because the button only appears when is_user is 1. The
                // whole detail object is passed as an extra, so WordmoreBean must be Serializable
                // or Parcelable.
                startActivity(new Intent(this, MyAcricleActivity.class).putExtra("id", infos));
                break;
        }
    }

    /**
     * 聊天入口函数
     */
    private void Join() {
        // Connects with the token stored under "rongyuntoken", or an empty string if none is
        // stored. The chat opens only after a successful connection; a token error or any other
        // error is only logged.
        RongIM.connect(SPUtils.getString("rongyuntoken", ""), new RongIMClient.ConnectCallback() {
            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.i("TalkingFragment", " tooken error");

            }

            /**
             * 连接融云成功
             */
            @Override
            public void onSuccess(String userid) {
                startChat();
            }

            /**
             * 连接融云失败
             *
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TalkingFragment", "" + errorCode);
            }
        });
    }

    private void startChat() {
        // Opens a private conversation with the post's author, with the author's nickname as its
        // title.
        RongIM.getInstance().startPrivateChat(this, infos.getUserid(), infos.getNickname());
    }

    private void guanzhu() {
        String user_id = DataState.getInstance().getClientUserInfo().getId();
        // Unfollowing is not offered here; the toast points the viewer to the follow list instead.
        if (infos.getIs_focus() == 1) {//已关注后请取消
            Toast.makeText(this, "请在关注列表取关", Toast.LENGTH_LONG).show();
        } else {//未关注
            // The viewer id is passed as the first two arguments and the post id as the third. On
            // success the local flag and the button label are updated without reloading the
            // detail, so a second tap shows the toast. A network failure is ignored without any
            // message.
            CreateRequestEntity.getWebService().addFocusUserWordsById(user_id, user_id, infos.getId()).enqueue(new Callback<BaseResult<String>>() {
                @Override
                public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                    if (ResultVerifier.isSucceed(response)) {
                        infos.setIs_focus(1);
                        Toast.makeText(WordmoreActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                        guanzhu.setText("已关注");
                    }
                }

                @Override
                public void onFailure(Call<BaseResult<String>> call, Throwable t) {

                }


            });
        }
    }


}
