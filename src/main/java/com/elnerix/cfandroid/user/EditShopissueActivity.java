/*
 * Lets a seller edit an existing product: the form is filled from a ClassifyshopBean passed in the
 * intent, and the user can then replace the main photo or video, add or remove carousel and detail
 * images, and choose a new category or new specs. Each picked file is compressed with Luban
 * (images only) and sent as a multipart upload. The returned URLs are collected in per-kind lists
 * that the two grid adapters display. Next checks the form, joins those lists into comma-separated
 * strings and calls updateShop with the product id, opening the detail page on success. initView
 * must run before setListeners and initData, because both use the views and adapters it creates.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ImageAdapter;
import com.elnerix.cfandroid.adapter.ImagenineAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.bean.ShopissueBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.utils.UriToPathUtil;
import com.elnerix.cfandroid.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Edits an existing product. Picker results are routed by the shared field "type": 1 video, 2 main
 * photo, 3 carousel images, 4 detail images; each upload keeps the type its picker had.
 */
public class EditShopissueActivity extends BaseActivty {
    /**
     * Picker results for the video; only the first entry is uploaded.
     */
    ArrayList<Media> mshipinPaths = new ArrayList<>();
    /**
     * URLs returned by video uploads made on this screen; Next sends only the last one.
     */
    private ArrayList<String> mlistimageshipin = new ArrayList<>();
    ArrayList<Media> mzhaopianPaths = new ArrayList<>();
    /**
     * Main photo URLs. initData seeds this with the product's current image and each upload adds
     * one more. Next sends the last entry, so the list must be non-empty before submitting or
     * picking a video.
     */
    private ArrayList<String> mlistimagezhaopian = new ArrayList<>();
    private TextView guige, classify;
    private EditText tittle, describe;
    private EditText money, freight, address,more;
    private MyGridView miaoshugrigview, lunbogrigview;
    private ImagenineAdapter imagenineAdapter;
    private ImageAdapter imageAdapter;
    private ImageView shipinimage, zhaopianimage, shipinimagee, zhaopianimagee;
    /**
     * Spec rows that Next sends as JSON. They are built from the bean's sku list and replaced as a
     * whole when the spec screen returns.
     */
    private List<ShopissueBean> shopissueBeans = new ArrayList<>();
    private ShopissueBean shopissueBean;
    private ClassifyshopBean shopBean;
    /**
     * Category ids sent by Next; second_type_id must be non-empty for Next to submit.
     */
    private String first_type_id, second_type_id;
    /**
     * Read when a picker's result arrives, and handed to the uploads it starts.
     */
    private int type = 0;

    /**
     * Carousel URLs shown by imageAdapter: the product's existing URLs plus each new upload, minus
     * any the user deletes.
     */
    ArrayList<Media> mImagePaths = new ArrayList<>();
    private ArrayList<String> mlistimage = new ArrayList<>();
    /**
     * Detail image URLs shown by imagenineAdapter, kept the same way as the carousel list.
     */
    ArrayList<Media> mImageninePaths = new ArrayList<>();
    private ArrayList<String> mlistimagenine = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_issue);
        // Must come before setListeners and initData, which register on and fill the adapters
        // created here.
        initView();
        setListeners();
        initData();
    }

    /**
     * Requires a non-null "bean" extra whose sku list has at least one entry and whose shuffling
     * and detail image strings are non-null. Otherwise the get(0) or a split throws during
     * onCreate.
     */
    private void initData() {
        // The cast and every getter below run on this extra, so the bean must be present for the
        // screen to open.
        shopBean = (ClassifyshopBean) getIntent().getSerializableExtra("bean");
        tittle.setText(shopBean.getShopName());
        describe.setText(shopBean.getShopDescribe());
        address.setText(shopBean.getAddress());
        money.setText(shopBean.getShopPrice()+"");
        freight.setText(shopBean.getFreightPrice()+"");
        // Only the first sku's name is shown as a summary; all of them are copied into
        // shopissueBeans below.
        guige.setText("已输入规格" + shopBean.getSkuList().get(0).getName());
        classify.setText(shopBean.getShopTypeName());
        for (int i = 0; i < shopBean.getSkuList().size(); i++) {
            shopissueBean = new ShopissueBean();
            shopissueBean.setName(shopBean.getSkuList().get(i).getName());
            // Prices become strings by concatenation, e.g. 12.5 becomes "12.5"; onActivityResult
            // turns them back with Double.valueOf.
            shopissueBean.setMoney(shopBean.getSkuList().get(i).getSku_price() + "");
            shopissueBeans.add(shopissueBean);
        }
        first_type_id = shopBean.getFirstTypeId();
        second_type_id = shopBean.getSecondTypeId();
        more.setText(shopBean.getStock()+"");
        // Spaces are removed before splitting, so a stored value like "a, b" yields the two URLs
        // "a" and "b".
        List<String> shufflingUrls = Arrays.asList(shopBean.getShopShuffling().replace(" ", "").split(","));
        for (int i = 0; i < shufflingUrls.size(); i++) {
            mlistimage.add(shufflingUrls.get(i));
        }
        // setData is called again after each later change to mlistimage, so the grid follows
        // additions and deletions.
        imageAdapter.setData(mlistimage);
        List<String> describeUrls = Arrays.asList(shopBean.getDescribeImgs().replace(" ", "").split(","));
        for (int i = 0; i < describeUrls.size(); i++) {
            mlistimagenine.add(describeUrls.get(i));
        }
        imagenineAdapter.setData(mlistimagenine);
        // Seeding the list with the current image lets Next submit without a new photo. It also
        // satisfies the main-photo check done before a video can be picked.
        mlistimagezhaopian.add(shopBean.getShopImg());
        Glide.with(this).load(shopBean.getShopImg()).into(zhaopianimagee);
        // Hides the placeholder view and shows the preview view instead.
        zhaopianimage.setVisibility(View.GONE);
        zhaopianimagee.setVisibility(View.VISIBLE);
        // The thumbnail is fetched from the video URL on a thread of its own, then shown on the main
        // thread. When no frame can be read, the bitmap is null and the view shows nothing.
        if(shopBean.getVideo()!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = getNetVideoBitmap(shopBean.getVideo());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shipinimagee.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();
            // Visibility switches at once, so the preview view stays blank until the background
            // frame arrives.
            shipinimage.setVisibility(View.GONE);
            shipinimagee.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The five layouts and buttons registered here are handled by the switch in onClick.
     */
    private void setListeners() {
        findViewById(R.id.guigeLayout).setOnClickListener(this);
        findViewById(R.id.classifyLayout).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.shipin).setOnClickListener(this);
        findViewById(R.id.zhaopian).setOnClickListener(this);
        miaoshugrigview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at the position equal to the adapter's data size (one past the last
                // image) opens the picker. Taps on existing images do nothing here.
                if (imagenineAdapter.datas.size() == position) {
                    Selectnine();
                }
            }
        });
        lunbogrigview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the detail grid: only the position just past the last carousel
                // image opens the picker.
                if (imageAdapter.datas.size() == position) {
                    Select();
                }
            }
        });
        imageAdapter.setMyOnclick(new ImageAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // Delete callback: the URL is removed by position, so Next's joined string leaves
                // it out. The adapter is then reset and redrawn.
                mlistimage.remove(position);
                imageAdapter.setData(mlistimage);
                imageAdapter.notifyDataSetChanged();
            }
        });
        imagenineAdapter.setMyOnclick(new ImagenineAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                mlistimagenine.remove(position);
                imagenineAdapter.setData(mlistimagenine);
                imagenineAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 轮播
     */
    private void Select() {
        // type has to be set before the picker starts, because onActivityResult reads it to route
        // the returned files.
        type = 3;//导入轮播图
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_size", 188743680L);
        // Up to 3 images per pick. Later picks add to mlistimage rather than replacing it, so the
        // total can grow beyond 3.
        intent.putExtra("max_select_count", 3);
        startActivityForResult(intent, 200);
    }

    private void Selectnine() {
        // Routes the picker result to the detail image list in onActivityResult.
        type = 4;//导入商品详情图
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_size", 188743680L);
        // Up to 9 images per pick; like the carousel, later picks append.
        intent.putExtra("max_select_count", 9);
        startActivityForResult(intent, 200);
    }

    private void initView() {
        setTitle("商品发布");
        guige = findViewById(R.id.guige);
        classify = findViewById(R.id.classify);
        tittle = findViewById(R.id.tittle);
        describe = findViewById(R.id.describe);
        money = findViewById(R.id.money);
        freight = findViewById(R.id.freight);
        address = findViewById(R.id.address);
        shipinimagee = findViewById(R.id.shipinimagee);
        zhaopianimagee = findViewById(R.id.zhaopianimagee);
        shipinimage = findViewById(R.id.shipinimage);
        zhaopianimage = findViewById(R.id.zhaopianimage);
        more = findViewById(R.id.more);
        miaoshugrigview = findViewById(R.id.miaoshugrigview);
        // Each grid gets its own adapter. Their datas fields are read by the click handlers in
        // setListeners.
        imagenineAdapter = new ImagenineAdapter(this);
        miaoshugrigview.setAdapter(imagenineAdapter);
        lunbogrigview = findViewById(R.id.lunbogrigview);
        imageAdapter = new ImageAdapter(this);
        lunbogrigview.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.guigeLayout:
                // The spec screen receives type 1 and the current bean, and its result comes back
                // with result code 2. It shares request code 1004 with the category screen, so
                // onActivityResult tells them apart only by result code.
                startActivityForResult(new Intent(this, SpecificationActivity.class).putExtra("type", 1).putExtra("bean", shopBean), 1004);
                break;
            case R.id.classifyLayout:
                startActivityForResult(new Intent(this, FabushangpinfenleiActivity.class), 1004);
                break;
            case R.id.next:
                Next();
                break;
            case R.id.shipin://选择视频
                // type is set before the check below, so a rejected tap still changes it. No
                // picker result follows in that case.
                type = 1;
                // A video can be picked only when a main photo URL is present. Since initData
                // seeds the list, this blocks only when the list is empty.
                if (mlistimagezhaopian.size() == 0) {
                    Toast.makeText(this, "请选择一张主图", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, PickerActivity.class);
                // Video picks use select mode 102, while the three image pickers use 100.
                intent.putExtra("select_mode", 102);
                intent.putExtra("max_select_size", 188743680L);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 200);
                break;
            case R.id.zhaopian://选择照片
                type = 2;
                Intent intent2 = new Intent(this, PickerActivity.class);
                intent2.putExtra("select_mode", 100);
                intent2.putExtra("max_select_size", 188743680L);
                intent2.putExtra("max_select_count", 1);
                startActivityForResult(intent2, 200);
                break;


        }

    }

    /**
     * Fields are trimmed, then checked in a fixed order. The first empty field shows its toast and
     * stops the submit.
     */
    private void Next() {
        String tittles = tittle.getText().toString().trim();
        String describes = describe.getText().toString().trim();
        String moneys = money.getText().toString().trim();
        String freights = freight.getText().toString().trim();
        String addresss = address.getText().toString().trim();
        String mores = more.getText().toString().trim();
        if (TextUtils.isEmpty(tittles)) {
            ToastUtils.showCenterToast("请输入标题");
            return;
        }
        // Description is the one optional text field; it is sent as an empty string.
        if (TextUtils.isEmpty(describes)) {
            describes="";
        }
        if (TextUtils.isEmpty(moneys)) {
            ToastUtils.showCenterToast("请输入价格");
            return;
        }
        if (TextUtils.isEmpty(freights)) {
            ToastUtils.showCenterToast("请输入运费");
            return;
        }
        if (TextUtils.isEmpty(addresss)) {
            ToastUtils.showCenterToast("请输入地区");
            return;
        }
        if (TextUtils.isEmpty(mores)) {
            ToastUtils.showCenterToast("请输入库存");
            return;
        }
        if (TextUtils.isEmpty(second_type_id)) {
            ToastUtils.showCenterToast("请选择分类");
            return;
        }
        if (shopissueBeans.size() == 0) {
            ToastUtils.showCenterToast("请输入规格");
            return;
        }
        if (mlistimage.size() == 0) {
            ToastUtils.showCenterToast("请选择轮播图");
            return;
        }
        if (mlistimagenine.size() == 0) {
            ToastUtils.showCenterToast("请选择商品详情图");
            return;
        }
        if (mlistimagezhaopian.size() == 0 && mlistimageshipin.size() == 0) {
            ToastUtils.showCenterToast("请输入主图");
            return;
        }
        // Joins detail URLs with commas and no trailing comma. The loop counts 1..size and reads
        // get(i - 1), so [a, b, c] becomes "a,b,c". A single entry gives just "a".
        String shopDetailImg = "";
        int size = mlistimagenine.size();
        for (int i = 1; i <= size; i++) {

            if (i == size) {
                shopDetailImg = shopDetailImg + mlistimagenine.get(i - 1);
            } else {
                shopDetailImg = shopDetailImg + mlistimagenine.get(i - 1) + ",";
            }
        }

        // Same joining as above, for the carousel URLs.
        String shopShuffling = "";
        int size1 = mlistimage.size();
        for (int i = 1; i <= size1; i++) {

            if (i == size1) {
                shopShuffling = shopShuffling + mlistimage.get(i - 1);
            } else {
                shopShuffling = shopShuffling + mlistimage.get(i - 1) + ",";
            }
        }
        // An empty string is sent when no new video has been uploaded in this session; otherwise
        // the latest upload.
        String avideo = "";
        if (mlistimageshipin.size() != 0) {
            avideo = mlistimageshipin.get(mlistimageshipin.size() - 1);
        }
        // Sends the client user's id in both of the first two parameters, then the last main photo
        // URL, the joined image strings, the form text, the category ids, the specs as JSON, the
        // video URL and the product id from the bean.
        CreateRequestEntity.getWebService().updateShop(DataState.getInstance().getClientUserInfo().getId(),DataState.getInstance().getClientUserInfo().getId(),mlistimagezhaopian.get(mlistimagezhaopian.size() - 1), shopShuffling, tittles, addresss, describes, shopDetailImg, moneys, freights, mores, first_type_id, second_type_id, new Gson().toJson(shopissueBeans), avideo,shopBean.getId()).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("商品发布成功");
                    // The detail page is opened with the id returned in the response's data, and
                    // this screen closes.
                    startActivity(new Intent(EditShopissueActivity.this, DetailPageActivity.class).putExtra("id",  response.body().data));
                    finish();
                } else {
                    // On a 401 the dialog offers the login screen, and this screen stays open.
                    // Otherwise the server's error text is shown as a toast.
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder builer = new AlertDialog.Builder(EditShopissueActivity.this);
                        builer.setCancelable(false);
                        builer.setTitle("提示");
                        builer.setMessage("您已好久没发布，请退出重新登陆");
                        //重新登录
                        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(EditShopissueActivity.this, LoginActivity.class));
                            }
                        });
                        //设置取消
                        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        //创建对话框
                        builer.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // Network or parsing failures go to the shared error handler.
                ResultVerifier.systerErrers(t);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 (category) and 2 (spec) are checked whatever the request code, and data
        // is read without a null check in both cases.
        if (resultCode == 1) {
            String mName = data.getStringExtra("mName");
            String secondName = data.getStringExtra("money");
            first_type_id = data.getStringExtra("first_type_id");
            second_type_id = data.getStringExtra("second_type_id");
            // Shows the category as first name, a dash, then second name, e.g. "A-B".
            classify.setText(mName + "-" + secondName);
        }
        if (resultCode == 2) {//规格
            // Replaces the spec rows. The summary updates only when at least one row came back.
            shopissueBeans = (List<ShopissueBean>) data.getSerializableExtra("list");
            if (shopissueBeans.size() > 0) {
                guige.setText("已输入规格" + shopissueBeans.get(0).getName() + "...");
            }
            List<ClassifyshopBean.SkuListBean> skuList = new ArrayList<ClassifyshopBean.SkuListBean>();
            for (int i = 0; i < shopissueBeans.size(); i++) {
                ClassifyshopBean.SkuListBean skuListBean = new ClassifyshopBean.SkuListBean();
                skuListBean.setName(shopissueBeans.get(i).getName());
                // Each money string is parsed back to a double, e.g. "12.5" gives 12.5. A
                // non-numeric string makes Double.valueOf throw NumberFormatException.
                skuListBean.setSku_price(Double.valueOf(shopissueBeans.get(i).getMoney()));
                skuList.add(skuListBean);
            }
            // Writing the new skus into shopBean means the spec screen, which is handed shopBean,
            // shows the latest specs when it is reopened.
            shopBean.setSkuList(skuList);
        }
        // 媒体选择器返回
        if (requestCode == 200 && resultCode == 19901026) {
            // All picks return with request code 200, so the shared type field is what decides
            // which list the files go to.
            switch (type) {
                case 1://导入视频
                    mshipinPaths = data.getParcelableArrayListExtra("select_result");
                    if (mshipinPaths.size() != 0) {
                        String path = mshipinPaths.get(0).path;
                        Uri uri = Uri.fromFile(new File(path));
                        // The video is uploaded uncompressed. Its preview is loaded from the local
                        // file right away, without waiting for the upload.
                        upLoad(new File(UriToPathUtil.getImageAbsolutePath(this, uri)), type);
                        Glide.with(this).load(uri).into(shipinimagee);
                        shipinimage.setVisibility(View.GONE);
                        shipinimagee.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://导入相片
                    mzhaopianPaths.clear();
                    // Only the first selected photo is compressed and uploaded. The preview
                    // changes once the upload succeeds.
                    mzhaopianPaths = data.getParcelableArrayListExtra("select_result");
                    if (mzhaopianPaths.size() != 0) { //压缩图片
                        String path = mzhaopianPaths.get(0).path;
                        Uri uri = Uri.fromFile(new File(path));
                        sendPicture(new File(UriToPathUtil.getImageAbsolutePath(this, uri)), type);
                    }
                    break;
                case 3://轮播
                    mImagePaths = data.getParcelableArrayListExtra("select_result");
                    // Each image is compressed and uploaded on its own. The URLs join mlistimage
                    // in the order the responses arrive, which can differ from the selection
                    // order.
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        String path = mImagePaths.get(i).path;
                        Uri uri = Uri.fromFile(new File(path));
                        sendPicture(new File(UriToPathUtil.getImageAbsolutePath(this, uri)), type);
                    }
                    break;
                case 4://miaoshu
                    mImageninePaths = data.getParcelableArrayListExtra("select_result");
                    // Same per-image flow as the carousel, feeding mlistimagenine through type 4.
                    for (int i = 0; i < mImageninePaths.size(); i++) {
                        String path = mImageninePaths.get(i).path;
                        Uri uri = Uri.fromFile(new File(path));
                        sendPicture(new File(UriToPathUtil.getImageAbsolutePath(this, uri)), type);
                    }
                    break;
            }
        }

    }

    /**
     * Sends the file as a multipart part named "file". On success the returned URL is added to the
     * list matching the given type, the one of the picker the file came from.
     */
    private void upLoad(File file, final int type) {
        // The whole file becomes the request body, with media type multipart/form-data.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part photos = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        CreateRequestEntity.getWebService().uploadPhotoImage(photos).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    // type is captured when the upload starts, so each response goes to its own
                    // list even if a later pick changes the field.
                    if (type == 1) {
                        mlistimageshipin.add(response.body().data);
                        dismissProgressDialog();
                    } else if (type == 2) {
                        mlistimagezhaopian.add(response.body().data);
                        // The main photo preview is switched to the uploaded URL once the server
                        // accepts it.
                        Glide.with(EditShopissueActivity.this).load(response.body().data).into(zhaopianimagee);
                        zhaopianimage.setVisibility(View.GONE);
                        zhaopianimagee.setVisibility(View.VISIBLE);
                        dismissProgressDialog();
                    } else if (type == 3) {
                        mlistimage.add(response.body().data);
                        // Carousel and detail uploads refresh their grid after each response, one
                        // image at a time.
                        xianshi(type);
                    } else if (type == 4) {
                        mlistimagenine.add(response.body().data);
                        xianshi(type);
                    }
                } else {
                    // On an unsuccessful response only the server's message is shown, and no URL
                    // is added.
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // Network failure: the progress dialog is closed and the error goes to the shared
                // handler.
                dismissProgressDialog();
                ResultVerifier.systerErrers(t);
            }
        });


    }

    /**
     * Hands the updated list back to the adapter of the given kind. Types 3 and 4 refresh the
     * carousel and detail grids; other values do nothing.
     */
    private void xianshi(int type) {
        if (type == 3) {
            imageAdapter.setData(mlistimage);
        }  if (type == 4) {
            imagenineAdapter.setData(mlistimagenine);
        }

    }

    /**
     * Compresses with Luban at gear 3 and uploads the compressed file, for the given type. On a
     * compression error the file is uploaded as it is.
     */
    private void sendPicture(final File imgPath, final int type) {
        Luban.get(this)
                .load(imgPath)                     //传人要压缩的图片
                .putGear(3)      //设定压缩档次
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is what gets uploaded, with the type captured when
                        // the pick was handled.
                        upLoad(file, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original file is uploaded so the pick is not
                        // lost.
                        upLoad(imgPath, type);
                    }
                }).launch();

    }

    /**
     * ImageLoader for the image picker library, backed by Glide. Grid thumbnails are
     * center-cropped and decoded as RGB_565, which uses two bytes per pixel instead of ARGB_8888's
     * four. Previews skip Glide's memory cache.
     */
    public class GlideLoader implements ImageLoader {

        private RequestOptions mOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.drawable.back);
        private RequestOptions mPreOptions = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.drawable.back);

        @Override
        public void loadImage(ImageView imageView, String imagePath) {
            Glide.with(imageView.getContext()).load(imagePath).apply(mOptions).into(imageView);
        }

        @Override
        public void loadPreImage(ImageView imageView, String imagePath) {
            Glide.with(imageView.getContext()).load(imagePath).apply(mPreOptions).into(imageView);
        }

        @Override
        public void clearMemoryCache() {
            // Uses the application context, so the cache can be cleared without a view or
            // activity.
            Glide.get(MyApplication.getContext()).clearMemory();
        }
    }

    /**
     * Reads a frame from a video URL with MediaMetadataRetriever. The call blocks on the network,
     * which is why initData calls it from a background thread.
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        // 获得视频缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 根据url获得缩略图
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            // With no time argument, the retriever returns a representative frame of its own
            // choosing, or null if none can be decoded.
            bitmap = retriever.getFrameAtTime();//获得一帧图片
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally, so the retriever is freed even when setDataSource
                // fails.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
