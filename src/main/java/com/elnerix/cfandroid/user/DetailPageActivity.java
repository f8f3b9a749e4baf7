/*
 * Shows one product, chosen by the "id" intent extra, with a photo banner or video, price, stock,
 * the latest evaluation and description images. changeMajor fetches the detail both during
 * initView and on each onResume; its callback stores the result in infos, and setData fills the
 * views from it. Clicks do nothing until infos is set. The buy, add-to-cart and spec entries open
 * ShoppingDialogActivity when the user is logged in and LoginActivity otherwise, and the chat
 * entry connects to RongIM before opening a private chat with the seller. pay and joinCar post
 * orders for this product and user, and the video player is released on pause and on destroy.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.GradeitemAdapter;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.adapter.ImageShowAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.bean.DetailpageBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.dialog.ShoppingDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.GlideImageLoader;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.utils.SPUtils;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.youth.banner.Banner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品详情
 */

public class DetailPageActivity extends BaseActivty {

    private ShoppingDialogFragment shoppingDialogFragment;
    private TextView name, money, number, guige, morexiangqing;
    private RadioGroup radioGroup;
    private Banner banner;
    private RecyclerView mlistviewmore;
    /**
     * eva holds the latest-evaluation card and none the empty state; setData switches between
     * them.
     */
    private RelativeLayout eva;
    private LinearLayout none;
    private TextView appraisename, appraisetime, appraisemore, more,
            et_gm_count;
    private CircleTextImageView appraiseimg;
    private GridView grigview;
    /**
     * Product id from the intent. It is sent with the detail request, orders and cart additions,
     * and passed to ShoppingDialogActivity as "Id".
     */
    private String Id;
    private GradeitemAdapter gradeitemAdapter;
    private JzvdStd jzVideo;
    private ImageShowAdapter adapter;
    private WebView webview;
    /**
     * Latest fetched detail. It is null until the first successful response, and each later fetch
     * replaces it.
     */
    private DetailpageBean infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datail_page);
        //白色状态栏，字体变黑
        ActionTheme.StatusBarLightMode(this);
        initView();
        setListeners();
        initData();
    }

    /**
     * The shown call passes false, so mComfrm starts disabled.
     */
    private void initData() {
        setBtnState(false);
    }

    /**
     * Clearing both clickable and enabled stops taps, and the 0.5 alpha dims the control so the
     * state shows; true restores full opacity.
     */
    private void setBtnState(boolean enable) {
        mComfrm.setClickable(enable);
        mComfrm.setEnabled(enable);
        mComfrm.setAlpha(enable ? 1.0f : 0.5f);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the video's fullscreen or tiny window, if it is in one.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video players are released each time the screen is paused, and again in onDestroy.
        JzvdStd.releaseAllVideos();
    }

    private void setListeners() {
        findViewById(R.id.ll_add_purchase).setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        findViewById(R.id.lookover).setOnClickListener(this);
        findViewById(R.id.guigeLayout).setOnClickListener(this);
        findViewById(R.id.image_is).setOnClickListener(this);
        findViewById(R.id.personage).setOnClickListener(this);
        // Switches the media area between the photo banner and the product video.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.photoradiobutton:
                        banner.setVisibility(View.VISIBLE);
                        jzVideo.setVisibility(View.GONE);
                        break;
                    case R.id.videoradiobutton:
                        // With no detail yet, or an empty video URL, the photo banner stays visible
                        // and only a toast is shown.
                        if (infos == null || infos.getShop().getVideo().equals("")) {
                            Toast.makeText(DetailPageActivity.this, "暂无视频", Toast.LENGTH_LONG).show();
                        } else {
                            banner.setVisibility(View.GONE);
                            // The URL comes from the fetched detail, and the player is put into
                            // its tiny window before it is made visible.
                            jzVideo.setUp(infos.getShop().getVideo(), "", 0);
                            jzVideo.startWindowTiny();
                            jzVideo.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            jzVideo.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeMajor();
    }

    private void initView() {
        setTitle("商品详情");
        // Id must be read before changeMajor runs, because the request sends it.
        Id = getIntent().getStringExtra("id");
        // The request is asynchronous, so the views below are found before its callback calls
        // setData.
        changeMajor();
        name = findViewById(R.id.name);
        money = findViewById(R.id.money);
        number = findViewById(R.id.number);
        guige = findViewById(R.id.guige);
        banner = findViewById(R.id.banner);
        eva = findViewById(R.id.eva);
        none = findViewById(R.id.none);
        mlistviewmore = findViewById(R.id.mlistviewmore);
        morexiangqing = findViewById(R.id.morexiangqing);
        appraisename = findViewById(R.id.appraisename);
        appraisetime = findViewById(R.id.appraisetime);
        appraisemore = findViewById(R.id.appraisemore);
        appraiseimg = findViewById(R.id.appraiseimg);
        grigview = findViewById(R.id.grigview);
        more = findViewById(R.id.more);
        jzVideo = findViewById(R.id.jzVideo);
        radioGroup = findViewById(R.id.radioGroup);
        et_gm_count = findViewById(R.id.et_gm_count);
        webview = findViewById(R.id.webview);

        // Description images go to a vertical RecyclerView through ImageShowAdapter, which setData
        // fills.
        mlistviewmore.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ImageShowAdapter(this);
        mlistviewmore.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Login state is read once per click. The buy, cart, spec and chat entries branch on it;
        // the others ignore it.
        boolean loginState = DataState.getInstance().isLoginState();
        super.onClick(v);
        // Every entry below works on the detail, which may not have arrived yet.
        if (infos == null) {
            return;
        }
        switch (v.getId()) {
            // Spec, add-to-cart and buy all open the same ShoppingDialogActivity with the detail
            // and product id. Without a login they open LoginActivity for a result under
            // REQUEST_CODE_LOGIN_ACTIVITY.
            case R.id.guigeLayout:
            case R.id.ll_add_purchase:
            case R.id.ll_pay:
                if (loginState) {
                    startActivity(new Intent(this, ShoppingDialogActivity.class)
                            .putExtra("infos", infos).putExtra("Id", Id));
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.lookover:
                more();
                break;
            case R.id.image_is:
                if (loginState) {
                    Join();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.personage:
                // Opens the seller's page using the user id from the shop detail.
                startActivity(new Intent(this, PersonageActivity.class)
                        .putExtra("userid", infos.getShop().getUserid()));
                break;
        }
    }

    //聊天连接
    private void Join() {
        // Connects with the token saved under "rongyuntoken", or an empty string when none is
        // saved. Only a successful connection opens the chat; token and other errors are just
        // logged.
        RongIM.connect(SPUtils.getString("rongyuntoken", ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("TalkingFragment", " tooken error");
            }

            @Override
            public void onSuccess(String s) {
                startChat();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TalkingFragment", errorCode + "");
            }
        });
    }

    //开始聊天
    private void startChat() {
        // Builds the chat identity from the locally stored profile, and
        // setMessageAttachedUserInfo(true) asks RongIM to carry it with sent messages.
        ClientUserInfo clientUserInfo = DataState.getInstance().getClientUserInfo();
        UserInfo userInfo = new UserInfo(clientUserInfo.getId(), clientUserInfo.getNickname(), Uri.parse(clientUserInfo.getHeadImg()));
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        // The chat goes to the seller's user id and is titled with the shop name.
        RongIM.getInstance().startPrivateChat(this, infos.getShop().getUserid(), "与" + infos.getShop().getName_of_shop() + "聊天中");
    }

    //更多评价
    private void more() {
        // Uses the same threshold as setData: with fewer than 2 evaluations only a toast shows.
        // Otherwise GradeActivity opens with the shop id from the detail, not the Id extra.
        if (infos.getEvaCount() < 2) {
            ToastUtils.showCenterToast("没有更多评价");
        } else
            startActivity(new Intent(this, GradeActivity.class).putExtra("id", infos.getShop().getId()));
    }

    //立即购买
    public void pay(int goodNum, String price, String skuId) {
        // Places an immediate order for goodNum units of skuId at price, with the current user id
        // in two argument positions. On success the returned PlaceBean opens IndentActivity under
        // "list", and on error the server message is shown. A network failure only closes the
        // progress dialog.
        showProgressDialog("下单中");
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().buyNow(id, Id, price, "" + goodNum, id, skuId).enqueue(new Callback<BaseResult<PlaceBean>>() {
            @Override
            public void onResponse(Call<BaseResult<PlaceBean>> call, Response<BaseResult<PlaceBean>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    PlaceBean placeBean = response.body().data;
                    startActivity(new Intent(DetailPageActivity.this, IndentActivity.class).putExtra("list", placeBean));
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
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
    protected void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }

    //加入购物车，并调用后台
    public void joinCar(int count, String price, String skuId) {
        // Adds count units of skuId at price to the cart, with the same argument layout as pay.
        // Success shows a toast and other errors show the server message.
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().addShopOrder(id, Id, price, "" + count, id, skuId).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    Toast.makeText(DetailPageActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                } else {
                    // A response that isbreak401 accepts shows a non-cancelable dialog: confirm
                    // opens LoginActivity and cancel only closes the dialog.
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailPageActivity
                                .this);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("您已好久没发布，请退出重新登陆");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(DetailPageActivity.this, LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });
    }

    //请求数据
    private void changeMajor() {
        // Requests the detail for Id. On success it stores it in infos and redraws every field
        // through setData; otherwise it shows the server message or reports the network error.
        CreateRequestEntity.getWebService().selectShopById(Id).enqueue(new Callback<BaseResult<DetailpageBean>>() {
            @Override
            public void onResponse(Call<BaseResult<DetailpageBean>> call, Response<BaseResult<DetailpageBean>> response) {
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    infos = response.body().data;
                    setData();
                } else
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
            }

            @Override
            public void onFailure(Call<BaseResult<DetailpageBean>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });
    }


    private void setData() {
        List<String> banerdata = new ArrayList<>();
        // Shop images arrive as one comma-separated string. Spaces are removed before splitting,
        // so "a.jpg, b.jpg" becomes the two URLs a.jpg and b.jpg.
        String[] dataurl = infos.getShop().getShop_shuffling().replace(" ", "").split(",");
        List<String> urls = Arrays.asList(dataurl);
        for (int i = 0; i < urls.size(); i++) {
            banerdata.add(urls.get(i));
        }
        // Style, loader, images and the 3000 ms delay are all set before start, which runs last.
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(banerdata);
        //设置轮播时间
        banner.setDelayTime( 3000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        name.setText(infos.getShop().getShop_name());
        // The price gets a leading space and yuan sign, so 99 shows as " ¥99", while freight gets
        // "元" appended.
        money.setText(" ¥" + infos.getShop().getShop_price());
        morexiangqing.setText(infos.getShop().getShop_describe());
        number.setText(infos.getShop().getAddress() + "  库存" + infos.getShop().getStock());
        guige.setText(infos.getShop().getFreight_price() + "元");
        // The evaluation card is filled only with 2 or more evaluations. Otherwise none and eva
        // keep whatever visibility they already have.
        if (infos.getEvaCount() >= 2) {
            none.setVisibility(View.GONE);
            eva.setVisibility(View.VISIBLE);
            appraisename.setText("" + infos.getEva().getNickname());
            appraisetime.setText("" + infos.getEva().getCtime());
            appraisemore.setText("" + infos.getEva().getContent());
            more.setText("查看更多（" + infos.getEvaCount() + "）");
            // The avatar shows morentx both while it loads and on error.
            Glide.with(this).load(infos.getEva().getHead_img()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.morentx).error(R.drawable.morentx)).into(appraiseimg);
            List<String> imageurl = new ArrayList<>();
            // Evaluation images are split the same way as the shop images.
            String[] dataurl2 = infos.getEva().getContent_img().replace(" ", "").split(",");
            List<String> urls2 = Arrays.asList(dataurl2);
            for (int i = 0; i < urls2.size(); i++) {
                imageurl.add(urls2.get(i));
            }
            // A new adapter is created on each setData call and replaces the grid's previous one.
            gradeitemAdapter = new GradeitemAdapter(this);
            grigview.setAdapter(gradeitemAdapter);
            gradeitemAdapter.setData(imageurl);
        }
        List<String> imges = new ArrayList<>();
        String[] dataurl3 = infos.getShop().getDescribe_imgs().replace(" ", "").split(",");
        List<String> urls3 = Arrays.asList(dataurl3);
        for (int i = 0; i < urls3.size(); i++) {
            imges.add(urls3.get(i));
        }
        // setNewData replaces the description images rather than adding to them, so the repeated
        // fetch in onResume does not duplicate them.
        adapter.setNewData(imges);
    }

}
