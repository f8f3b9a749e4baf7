/*
 * Builds a new product listing from text fields, a category and spec list returned by child
 * screens, and media chosen in a picker screen, then posts it. Each picked batch goes to upLoad,
 * which sends one file at a time and starts the next upload only from the previous success
 * callback, storing each returned URL in the my_* strings. Next() checks those strings against the
 * picked path lists before it builds the request map, so the URL strings and path lists must stay
 * aligned by position. Deleting a grid tile removes both the path and its URL for that reason.
 * Child screens share request code 1004 and are told apart by result code.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ImageAdapter;
import com.elnerix.cfandroid.adapter.ImagenineAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ShopissueBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.utils.UriToPathUtil;
import com.elnerix.cfandroid.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopissueActivity extends BaseActivty implements AdapterView.OnItemClickListener {

    @BindView(R.id.tittle)
    EditText tittle;
    @BindView(R.id.shipinimage)
    ImageView shipinimage;
    @BindView(R.id.shipinimagee)
    ImageView shipinimagee;
    @BindView(R.id.shipin)
    LinearLayout shipin;
    @BindView(R.id.zhaopianimage)
    ImageView zhaopianimage;
    @BindView(R.id.zhaopianimagee)
    ImageView zhaopianimagee;
    @BindView(R.id.zhaopian)
    LinearLayout zhaopian;
    @BindView(R.id.lunbogrigview)
    MyGridView lunbogrigview;
    @BindView(R.id.describe)
    EditText describe;
    @BindView(R.id.miaoshugrigview)
    MyGridView miaoshugrigview;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.money)
    EditText money;
    @BindView(R.id.freight)
    EditText freight;
    @BindView(R.id.guige)
    TextView guige;
    @BindView(R.id.guigeLayout)
    RelativeLayout guigeLayout;
    @BindView(R.id.classify)
    TextView classify;
    @BindView(R.id.classifyLayout)
    RelativeLayout classifyLayout;
    @BindView(R.id.more)
    EditText more;
    @BindView(R.id.next)
    TextView next;
    /**
     * Feeds the carousel grid; a click on the cell after the last image opens the picker (see
     * onItemClick).
     */
    private ImageAdapter imageAdapter;//轮播图
    private ImagenineAdapter imagenineAdapter;//商品详情

    private String first_type_id;
    private String second_type_id;
    /**
     * Replaced whole by the spec screen's result; Next() requires at least one entry and sends the
     * list as JSON under skuList.
     */
    private List<ShopissueBean> shopissueBeans = new ArrayList<>();

    /**
     * Latest picker result for each slot; the carousel and detail lists are cleared and replaced
     * on every new pick rather than merged.
     */
    ArrayList<Media> zhuTu = new ArrayList<>();//主图
    ArrayList<Media> shiPin = new ArrayList<>();//视频
    ArrayList<Media> mImagePaths = new ArrayList<>();//轮播图
    ArrayList<Media> mImageninePaths = new ArrayList<>();//商品详情

    /**
     * Local file paths shown in the grids; entry i must match the i-th URL in my_lunbo or
     * my_miaoshi, which the delete callbacks and Next() rely on.
     */
    private ArrayList<String> mlistimage = new ArrayList<>();//轮播图
    private ArrayList<String> mlistimagenine = new ArrayList<>();//商品详情

    /**
     * Uploaded URLs: my_zhutu and my_shipin hold a single URL, while my_lunbo and my_miaoshi hold
     * a comma-terminated list such as "u1,u2,". Next() rejects an empty my_zhutu, and my_shipin is
     * sent as it stands.
     */
    private String my_zhutu = "";
    private String my_lunbo = "";
    private String my_shipin = "";
    private String my_miaoshi = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_issue);
        setTitle("发布商品");
        // Must run after setContentView, so the layout's views exist, and before initView, which
        // uses the bound grid views.
        ButterKnife.bind(this);
        ActionTheme.StatusBarLightMode(this);
        initView();
    }

    private void initView() {
        imagenineAdapter = new ImagenineAdapter(this);
        miaoshugrigview.setAdapter(imagenineAdapter);

        imageAdapter = new ImageAdapter(this);
        lunbogrigview.setAdapter(imageAdapter);

        lunbogrigview.setOnItemClickListener(this);
        miaoshugrigview.setOnItemClickListener(this);
        // Delete callback: the path and the URL at the same position are removed together, then
        // the adapter gets the list again so the grid redraws.
        imageAdapter.setMyOnclick(new ImageAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                mlistimage.remove(position);
                my_lunbo = removeUrl(my_lunbo, position);
                imageAdapter.setData(mlistimage);
            }
        });
        imagenineAdapter.setMyOnclick(new ImagenineAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                mlistimagenine.remove(position);
                my_miaoshi = removeUrl(my_miaoshi, position);
                imagenineAdapter.setData(mlistimagenine);
            }
        });
    }

    /**
     * Drops the uploaded URL at position from a "a,b," list, so a removed image is not published.
     */
    private static String removeUrl(String urls, int position) {
        // Trace: removeUrl("a,b,c,", 1) splits to [a, b, c], because split drops the trailing
        // empty piece; removing index 1 leaves [a, c], and the method returns "a,c,". If that
        // image's upload has not returned yet, the position is past the URL count and the string
        // is returned rebuilt but with the same entries.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(urls.split(",")));
        if (position < list.size()) {
            list.remove(position);
        }
        return list.isEmpty() ? "" : TextUtils.join(",", list) + ",";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grids are told apart by adapter identity. Only a click on the cell just past the
        // images acts: with two images, position 2 opens the picker, for up to 3 carousel images
        // or 9 detail images.
        if (parent.getAdapter() == imageAdapter) {
            if (imageAdapter.datas.size() == position) {
                getPhoto(3, 100, 400);
            }
        } else if (parent.getAdapter() == imagenineAdapter) {
            if (imagenineAdapter.datas.size() == position) {
                getPhoto(9, 100, 500);
            }
        }

    }

    /**
     * R.id.zhutu is bound here but has no case, so its clicks fall to default. The spec and
     * category screens both use request code 1004.
     */
    @OnClick({R.id.shipin, R.id.zhaopian, R.id.zhutu, R.id.guigeLayout, R.id.classifyLayout, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shipin:
                //视频
                getPhoto(1, 102, 300);
                break;
            case R.id.zhaopian:
                //主图
                getPhoto(1, 100, 200);
                break;
            case R.id.guigeLayout:
                //跳到规格
                Intent specificationActivity = new Intent(this, SpecificationActivity.class);
                startActivityForResult(specificationActivity, 1004);
                break;
            case R.id.classifyLayout:
                Intent fenlei = new Intent(this, FabushangpinfenleiActivity.class);
                startActivityForResult(fenlei, 1004);
                break;
            case R.id.next:
                //马上发布并填写信息
                Next();
                break;
            default:
                break;
        }
    }

    /**
     * maxCount caps the selection and selectMode is passed through as is (102 for the video slot,
     * 100 for images). requestCode picks the branch in onActivityResult: 200 main image, 300
     * video, 400 carousel, 500 detail.
     */
    private void getPhoto(int maxCount, int selectMode, int requestCode) {
        Intent selectPhoto = new Intent(this, PickerActivity.class);
        selectPhoto.putExtra("select_mode", selectMode);          //选择模式
        selectPhoto.putExtra("max_select_size", 188743680L);      //总共可选的大小
        selectPhoto.putExtra("max_select_count", maxCount);      //选择数量
        startActivityForResult(selectPhoto, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 comes from the category screen; its ids are kept for the request and the
        // label shows "name-money".
        if (resultCode == 1) {
            String name = data.getStringExtra("mName");
            String money = data.getStringExtra("money");
            first_type_id = data.getStringExtra("first_type_id");
            second_type_id = data.getStringExtra("second_type_id");
            classify.setText(name + "-" + money);
        }
        // Result code 2 comes from the spec screen; the label shows only the first spec's name.
        if (resultCode == 2) {
            shopissueBeans = (List<ShopissueBean>) data.getSerializableExtra("list");
            if (shopissueBeans.size() > 0) {
                guige.setText("已输入规格" + shopissueBeans.get(0).getName() + "...");
            }
        }
        // 媒体选择器返回的结果码
        if (resultCode == 19901026) {

            switch (requestCode) {
                // Only the first picked item is used; the preview is shown before the upload
                // starts, and the progress dialog stays up until upLoad finishes or fails.
                case 200:
                    //主图
                    zhuTu = data.getParcelableArrayListExtra("select_result");
                    if (zhuTu.size() == 0) {
                        return;
                    }
                    String path = zhuTu.get(0).path;
                    Uri uri = Uri.fromFile(new File(path));
                    Glide.with(this).load(uri).into(zhaopianimagee);
                    zhaopianimage.setVisibility(View.GONE);
                    zhaopianimagee.setVisibility(View.VISIBLE);
                    showProgressDialog("上传中...");
                    upLoad(zhuTu, 0, 200);
                    break;
                case 300:
                    //视频
                    shiPin = data.getParcelableArrayListExtra("select_result");
                    if (shiPin.size() == 0) {
                        return;
                    }
                    String videoPath = shiPin.get(0).path;
                    Uri videoUri = Uri.fromFile(new File(videoPath));
                    Glide.with(this).load(videoUri).into(shipinimagee);
                    shipinimage.setVisibility(View.GONE);
                    shipinimagee.setVisibility(View.VISIBLE);
                    showProgressDialog("上传中...");
                    upLoad(shiPin, 0, 300);
                    break;
                case 400:
                    // Clearing both lists first makes a new pick replace the whole carousel rather
                    // than append to it.
                    mImagePaths.clear();
                    mlistimage.clear();
                    mImagePaths = data.getParcelableArrayListExtra("select_result");
                    if (mImagePaths.size() == 0) {
                        return;
                    }
                    // Reset so this batch's URLs start at position 0, matching the order of
                    // mlistimage.
                    my_lunbo = "";
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        mlistimage.add(mImagePaths.get(i).path);
                    }
                    showProgressDialog("上传中...");
                    upLoad(mImagePaths, 0, 400);
                    // The preview is set while the upload runs in the background. Next() checks
                    // that each path in this list has its uploaded URL.
                    imageAdapter.setData(mlistimage);
                    break;
                case 500:
                    mImageninePaths.clear();
                    mlistimagenine.clear();
                    mImageninePaths = data.getParcelableArrayListExtra("select_result");
                    if (mImageninePaths.size() == 0) {
                        return;
                    }
                    // Same reset as the carousel: URLs from this batch line up with mlistimagenine
                    // from position 0.
                    my_miaoshi = "";
                    for (int i = 0; i < mImageninePaths.size(); i++) {
                        mlistimagenine.add(mImageninePaths.get(i).path);
                    }
                    showProgressDialog("上传中...");
                    upLoad(mImageninePaths, 0, 500);
                    imagenineAdapter.setData(mlistimagenine);
                    break;
            }
        }
    }

    /**
     * Recursive upload of filelist from index onward. Each success stores the URL, then calls
     * upLoad with index + 1; reaching index == size closes the dialog and shows a toast. A failure
     * ends the chain, so later files get no URL. Example: three carousel images with the second
     * failing leaves my_lunbo as "u1,", and Next() then finds one URL for three paths and stops.
     */
    private void upLoad(final ArrayList<Media> filelist, final int index, final int type) {
        if (filelist.size() == index) {
            dismissProgressDialog();
            Toast.makeText(ShopissueActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
            return;
        }
        MultipartBody.Part part;

        // The video branch resolves the file's absolute path from a file Uri through UriToPathUtil
        // and always reads element 0; the video picker allows only one item.
        if (type == 300) {
            String path = filelist.get(0).path;
            Uri uri = Uri.fromFile(new File(path));
            RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UriToPathUtil.getImageAbsolutePath(this, uri)));
            part = MultipartBody.Part.createFormData("file", new File(UriToPathUtil.getImageAbsolutePath(this, uri)).getName(), videoBody);
        } else {
            // Images send the file at index under form field "file", named by the Media's name.
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(filelist.get(index).path));
            part = MultipartBody.Part.createFormData("file", filelist.get(index).name, imageBody);
        }


        CreateRequestEntity.getWebService().uploadPhotoImage(part).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    // The URL is stored before the next upload starts, so URLs are appended in
                    // filelist order.
                    setListData(response.body().data);
                    upLoad(filelist, index + 1, type);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            // Slots 200 and 300 overwrite their single URL; slots 400 and 500 append "url," so the
            // count of commas equals the count of uploaded files.
            private void setListData(String images) {
                switch (type) {
                    case 200:
                        //主图
                        my_zhutu = images;
                        break;
                    case 300:
                        //视频
                        my_shipin = images;
                        break;
                    case 400:
                        //轮播
                        my_lunbo = my_lunbo + images+",";
                        break;
                    case 500:
                        //商品详情
                        my_miaoshi = my_miaoshi + images+",";
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // A network failure closes the dialog and stops the chain in the same way as a
                // rejected response.
                dismissProgressDialog();
                ResultVerifier.systerErrers(t);
            }
        });
    }

    /**
     * Checks the fields in a fixed order, and the first missing one shows a toast and returns. The
     * description alone is optional. Only when every check passes is the map built and sent.
     */
    private void Next() {
        String tittles = tittle.getText().toString().trim();//标题
        String describes = describe.getText().toString().trim();//描述
        String moneys = money.getText().toString().trim();//金额
        String freights = freight.getText().toString().trim();//运费
        String addresss = address.getText().toString().trim();//地址
        String mores = more.getText().toString().trim();//库存

        if (TextUtils.isEmpty(tittles)) {
            ToastUtils.showCenterToast("请输入标题");
            return;
        }

        if (TextUtils.isEmpty(describes)) {
            describes = "";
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

        // my_lunbo and my_miaoshi hold one "url," per finished upload, so an upload that failed
        // leaves fewer URLs than picked images.
        if (mlistimage.size() == 0 || my_lunbo.split(",", -1).length - 1 != mlistimage.size()) {
            ToastUtils.showCenterToast("请选择轮播图");
            return;
        }

        // split with limit -1 keeps the trailing empty piece. "u1,u2," splits into ["u1", "u2",
        // ""], so length 3 minus 1 gives 2 URLs, which passes only when two detail paths are held.
        if (mlistimagenine.size() == 0 || my_miaoshi.split(",", -1).length - 1 != mlistimagenine.size()) {
            ToastUtils.showCenterToast("请选择商品详情图");
            return;
        }

        // The main image is required; the video is not checked and goes out as an empty string
        // when none was uploaded.
        if (my_zhutu.equals("")){
            ToastUtils.showCenterToast("请输入主图");
            return;
        }

        // The same user id goes both into the map and as the first argument of addMyShop.
        String id = DataState.getInstance().getClientUserInfo().getId();

        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", id);
        maps.put("shop_img", my_zhutu);
        // The trailing comma is stripped for sending: "u1,u2," becomes "u1,u2".
        String lunbo = my_lunbo.endsWith(",") ? my_lunbo.substring(0, my_lunbo.length() - 1) : my_lunbo;
        maps.put("shop_shuffling", lunbo);
        maps.put("shop_name", tittles);
        maps.put("address", addresss);
        maps.put("shop_describe", describes);
        String miaoshi = my_miaoshi.endsWith(",") ? my_miaoshi.substring(0, my_miaoshi.length() - 1) : my_miaoshi;
        maps.put("describe_imgs", miaoshi);
        maps.put("shop_price", moneys);
        maps.put("freight_price", freights);
        maps.put("stock", mores);
        maps.put("first_type_id", first_type_id);
        maps.put("second_type_id", second_type_id);
        maps.put("skuList", new Gson().toJson(shopissueBeans));
        maps.put("video", my_shipin);

        CreateRequestEntity.getWebService().addMyShop(id, maps).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // On success the detail page opens with the returned data as its id, and this
                // screen finishes.
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("商品发布成功");
                    startActivity(new Intent(ShopissueActivity.this, DetailPageActivity.class).putExtra("id", response.body().data));
                    finish();
                } else if (ResultVerifier.isbreak401(response)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopissueActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage("您已好久没发布，请退出重新登陆");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            startActivity(new Intent(ShopissueActivity.this, LoginActivity.class));
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });

    }
}
