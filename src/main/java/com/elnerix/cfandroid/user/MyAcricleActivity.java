/*
 * Lets the user edit an article they already published, starting from the WordmoreBean passed in
 * the intent. The bean fills the image grid and the text box, and a category request shows the
 * name of the article's current category. Images picked in the gallery are compressed with Luban,
 * then uploaded one at a time, and the server's reply for each is appended to mlistimage. The grid
 * adapter, its delete callback and the upload callback all work on that shared list. Next checks
 * the text and the category, joins the image list with commas and sends the update; a 401 reply
 * offers a way to the login screen.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ImagenineAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyBean;
import com.elnerix.cfandroid.bean.WordmoreBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.utils.UriToPathUtil;
import com.elnerix.cfandroid.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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
 * initView must run before setListeners and initData in onCreate, because both of those use
 * imageAdapter and grigview, and they would be null otherwise.
 */
public class MyAcricleActivity extends BaseActivty {
    private MyGridView grigview;
    private ImagenineAdapter imageAdapter;
    ArrayList<Media> allselect = new ArrayList<>();
    /**
     * Replaced by the picker's result list each time images come back with request code 200.
     */
    ArrayList<Media> select = new ArrayList<>();
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;
    /**
     * Image strings in display order; each change is handed to imageAdapter.setData, and Next
     * sends them to the server in this order.
     */
    private ArrayList<String> mlistimage = new ArrayList<>();
    private EditText describe;
    private TextView guige;
    private List<ClassifyBean> classifyinfos;
    /**
     * Stays empty until xianshi finds the article's category or the user picks one, and Next
     * refuses to submit while it is empty.
     */
    private String wordsTypeId = "";
    private WordmoreBean infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acticle);

        initView();
        setListeners();
        initData();
    }

    private void initData() {
        // The "id" extra carries the whole article bean, not an id; a missing extra makes infos
        // null and the next line throws.
        infos=(WordmoreBean) getIntent().getSerializableExtra("id");
        // Spaces are removed before the split, so "a.jpg, b.jpg" becomes ["a.jpg", "b.jpg"].
        final List<String> mlist = Arrays.asList(infos.getWords_imgs().replace(" ","").split(","));
        // The entries are copied into mlistimage because the list from Arrays.asList is
        // fixed-size, and the delete button removes entries from this list. An article without
        // images splits into one empty entry, which is no image.
        for (int i = 0; i <mlist.size() ; i++) {
            if (!TextUtils.isEmpty(mlist.get(i))) {
                mlistimage.add(mlist.get(i));
            }
        }
        imageAdapter.setData(mlistimage);
        describe.setText(infos.getWords_content());
        // The category list loads asynchronously, and a failure is ignored, so guige stays blank
        // and Next asks for a choice.
        CreateRequestEntity.getWebService().selectWordsType().enqueue(new Callback<BaseResult<List<ClassifyBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyBean>>> call, Response<BaseResult<List<ClassifyBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    classifyinfos = response.body().data;
                    xianshi();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyBean>>> call, Throwable t) {

            }
        });
    }

    /**
     * getId() is concatenated with "" so that it can be compared as a string with the bean's type
     * id; with no match, guige and wordsTypeId keep their current values.
     */
    private void xianshi() {
        for (int i = 0; i <classifyinfos.size() ; i++) {
            if ((classifyinfos.get(i).getId()+"").equals(infos.getWords_type_id())){
                guige.setText(classifyinfos.get(i).getName());
                wordsTypeId = infos.getWords_type_id();
            }
        }
    }

    private void setListeners() {
        findViewById(R.id.guigeLayout).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        grigview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the extra tile after the last image (position == size) opens the picker;
                // taps on the image tiles themselves do nothing here.
                if (imageAdapter.datas.size() == position) {
                    //跳转图库选择相片
                    Select();
                }
            }
        });
        imageAdapter.setMyOnclick(new ImagenineAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int pos) {
                // pos is the adapter position, which lines up with mlistimage because the adapter
                // was given this list.
                mlistimage.remove(pos);
                imageAdapter.setData(mlistimage);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void Select() {
        Intent intent = new Intent(MyAcricleActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        long maxSize = 188743680L;
        intent.putExtra("max_select_size", maxSize);
        intent.putExtra("max_select_count", 9);
        // Request code 200 is matched in onActivityResult together with the picker's own result
        // code.
        startActivityForResult(intent, 200);
    }


    private void initView() {
        setTitle("文章发布");

        guige = findViewById(R.id.guige);
        describe = findViewById(R.id.describe);
        grigview = findViewById(R.id.grigview);
        imageAdapter = new ImagenineAdapter(this);
        grigview.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.guigeLayout:
                Intent intent = new Intent(this, AcriclefenleiActivity.class);
                // Any result with result code 1 is read as a category choice in onActivityResult,
                // whatever request it answers.
                startActivityForResult(intent, 1004);
                break;
            case R.id.next:
                Next();
                break;
        }

    }

    private void Next() {
        String texts = describe.getText().toString().trim();
        if (TextUtils.isEmpty(texts)) {
            ToastUtils.showCenterToast("请输入描述");
            return;
        }
        if (TextUtils.isEmpty(wordsTypeId)) {
            ToastUtils.showCenterToast("请输入选择");
            return;
        }

        // Builds a comma list with no trailing comma, for example ["a","b","c"] gives "a,b,c"; an
        // empty list sends "".
        int len = mlistimage.size();
        String imgSinge = "";
        for (int i = 0; i <len ; i++) {
            if ((i+1) == len) {
                imgSinge+=mlistimage.get(i);
            }else {
                imgSinge+=mlistimage.get(i)+",";
            }
        }

        String userId = DataState.getInstance().getClientUserInfo().getId();
        // On success the activity closes; other replies are split into a 401 case and a generic
        // error toast.
        CreateRequestEntity.getWebService().updatWords(userId,infos.getId(),userId,wordsTypeId,imgSinge,texts).enqueue(new Callback<BaseResult<List<String>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<String>>> call, Response<BaseResult<List<String>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("发布成功");
                    finish();
                }else if (ResultVerifier.isbreak401(response)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyAcricleActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage("您已好久没发布，请退出重新登陆");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the login screen on top without finishing this one, so after
                            // login the user can come back to the unsaved edit.
                            startActivity(new Intent(MyAcricleActivity.this, LoginActivity.class));
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<String>>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the chosen category's display name and id; both replace the
        // current choice.
        if (resultCode == 1) {
            String mName = data.getStringExtra("mName");
            wordsTypeId = data.getStringExtra("wordsTypeId");
            guige.setText(mName);
        }
        // Each selected file path is turned into a Uri and back into an absolute path, then
        // compressed and uploaded on its own. Responses can come back in any order, so mlistimage
        // may not keep the order of selection.
        if (requestCode == 200 && resultCode == 19901026) {
            select = data.getParcelableArrayListExtra("select_result");
            for (int i = 0; i < select.size(); i++) {
                String path = select.get(i).path;
                Uri uri = Uri.fromFile(new File(path));
                File file = new File(UriToPathUtil.getImageAbsolutePath(this, uri));
                //压缩
                sendPicture(file);
            }
        }
    }

    private void upLoad(File file) {
        // The file is sent as one multipart part named "file" with its own file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part uploadFileName = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        CreateRequestEntity.getWebService().uploadPhotoImage(uploadFileName).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    // The string returned in data is stored as the image entry, so whatever the
                    // server returns is what Next later sends back.
                    mlistimage.add(response.body().data);
                    xianshii();
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // A failed upload adds nothing to mlistimage; a failed compression never reaches
                // this method and shows no message.
                dismissProgressDialog();
                ResultVerifier.systerErrers(t);
            }
        });
    }

    /**
     * Hands the grown list to the adapter so the new image appears in the grid.
     */
    private void xianshii() {
        imageAdapter.setData(mlistimage);
    }

    private void sendPicture(File file) {
        // Compression runs asynchronously, and onSuccess receives the compressed file, which
        // upLoad then sends; nothing is uploaded when compression fails.
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .putGear(3)                     //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        //将返回的图片上传

                        upLoad(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用

                    }
                }).launch();    //启动压缩
    }

     /*
     * Glide加载图片
     **/
    public class GlideLoader implements ImageLoader {


        /**
         * Grid thumbnails are center-cropped and decoded as RGB_565, which uses two bytes per
         * pixel instead of four, with a placeholder while loading and an image on error.
         */
        private RequestOptions mOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.drawable.back);

        /**
         * Preview loads skip Glide's memory cache, so a full-size preview does not push thumbnails
         * out of it.
         */
        private RequestOptions mPreOptions = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.drawable.back);

        @Override
        public void loadImage(ImageView imageView, String imagePath) {
            Glide.with(imageView.getContext())
                    .load(imagePath)
                    .apply(mOptions)
                    .into(imageView);
        }

        //加载预览图片
        @Override
        public void loadPreImage(ImageView imageView, String imagePath) {
            Glide.with(imageView.getContext()).load(imagePath).apply(mPreOptions)
                    .into(imageView);
        }

        @Override
        public void clearMemoryCache() {
        // Glide's clearMemory has to be called on the main thread.
        Glide.get(MyApplication.getContext()).clearMemory();
        }
    }
}
