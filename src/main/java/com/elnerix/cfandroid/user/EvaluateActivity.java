/*
 * Lets the user write an evaluation with up to three pictures for the shop of an order passed in
 * the "list" extra, then posts it. Each picked picture is compressed with Luban and uploaded on
 * its own. The name the server returns for it goes into mlistimage, and its path goes into
 * mUploadedPaths at the same index, while mImagePaths holds the current selection shown by the
 * grid adapter. Submitting joins the collected names with commas and sends them with the text. A
 * success closes the screen, and a 401 opens a dialog that leads to LoginActivity.
 */
package com.elnerix.cfandroid.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ImageAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.utils.UriToPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EvaluateActivity extends BaseActivty {

    /**
     * Request code handed to the picker and matched in onActivityResult to recognise its result.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 0x01;
    /**
     * The current selection, shared with the grid adapter. Removing a picture edits this list, and
     * a picker result replaces it.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private EditText bianji;
    private GridView grigview;
    private ImageAdapter imageAdapter;
    /**
     * Server names of uploaded pictures. On submit they are joined with commas into the content
     * image string.
     */
    private ArrayList<String> mlistimage = new ArrayList<>();
    /**
     * The picked paths whose uploaded names mlistimage holds, in the same order.
     */
    private ArrayList<String> mUploadedPaths = new ArrayList<>();
    /**
     * The order being evaluated. The shop id sent on submit comes from its first shop.
     */
    private ObligationBean infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionTheme.StatusBarLightMode(this);
        setContentView(R.layout.activity_evaluate);
        // Must run before setListeners, which uses grigview and imageAdapter created here.
        initView();
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.next).setOnClickListener(this);
        grigview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the position equal to the data size, one past the last picture,
                // opens the picker. Taps on the pictures themselves do nothing here.
                if (imageAdapter.datas.size() == position) {
                    Select();
                }
            }
        });
        imageAdapter.setMyOnclick(new ImageAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // Removes the picture, and its uploaded name once its upload has come back; a reply
                // that comes later for it is dropped.
                int uploaded = mUploadedPaths.indexOf(mImagePaths.remove(position));
                if (uploaded >= 0) {
                    mUploadedPaths.remove(uploaded);
                    mlistimage.remove(uploaded);
                }
                // The list was changed in place, so it is handed to the adapter again and the grid
                // is redrawn.
                imageAdapter.setData(mImagePaths);
                imageAdapter.notifyDataSetChanged();

            }
        });
    }

    private void Select() {
        // The picker caps the whole selection at three, counting the paths it is given.
        ImagePicker.getInstance()
                .setTitle("选择图片")
                .showImage(true)//是否显示图片
                .setMaxCount(3)//最大选择图片数量
                .setImagePaths(mImagePaths)//当前已选中的图片路径集合
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(this, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode

    }

    private void initView() {
        setTitle("发布评价");
        infos= (ObligationBean) getIntent().getSerializableExtra("list");
        bianji = findViewById(R.id.bianji);
        grigview = findViewById(R.id.grigview);
        imageAdapter = new ImageAdapter(this);
        grigview.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                String etString = bianji.getText().toString();
                // Only an empty text is refused; text made of spaces is sent.
                if (etString.equals("")) {
                    ToastUtils.showCenterToast("请输入评价");
                } else {
                    // Joins the names with commas and no comma after the last. For example, names
                    // a, b, c give "a,b,c", and no names give an empty string.
                    StringBuilder contentImg = new StringBuilder();
                    int size = mlistimage.size();
                    for (int i = 0; i < size; i++) {
                        if ((i + 1) == size) {
                            contentImg.append(mlistimage.get(i));
                        } else {
                            contentImg.append(mlistimage.get(i)+",");
                        }
                    }
                    // The logged-in user's id goes in as both the first and the third argument.
                    String id = DataState.getInstance().getClientUserInfo().getId();

                    CreateRequestEntity.getWebService().addShopEva(id,infos.getShop().get(0).getShopid(),id,etString,contentImg.toString())
                            .enqueue(new Callback<BaseResult<List<ObligationBean>>>() {
                                @Override
                                public void onResponse(Call<BaseResult<List<ObligationBean>>> call, Response<BaseResult<List<ObligationBean>>> response) {
                                    // A success shows a toast and closes the screen.
                                    if (ResultVerifier.isSucceed(response)){
                                        ToastUtils.showCenterToast("评价成功");
                                        finish();
                                    }else if (ResultVerifier.isbreak401(response)){
                                        // The dialog cannot be cancelled by tapping outside it.
                                        // Confirming opens LoginActivity without finishing this
                                        // screen, and cancelling only closes the dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateActivity.this);
                                        builder.setCancelable(false);
                                        builder.setTitle("提示");
                                        builder.setMessage("您已好久没发布，请退出重新登陆");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                startActivity(new Intent(EvaluateActivity.this, LoginActivity.class));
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
                                public void onFailure(Call<BaseResult<List<ObligationBean>>> call, Throwable t) {
                                    // A network failure is handled by ResultVerifier alone, and
                                    // the screen stays open.
                                    ResultVerifier.systerErrers(t);
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled picker or any other request code leaves the selection and uploads as they
        // were.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            // The picker returns the whole selection, including earlier picks, not only the new
            // ones. Every path in it is compressed and uploaded again, in place of the earlier
            // uploads.
            mImagePaths = data.getStringArrayListExtra("selectItems");
            imageAdapter.setData(mImagePaths);
            mlistimage.clear();
            mUploadedPaths.clear();
            for (int i = 0; i < mImagePaths.size(); i++) {
                String path = mImagePaths.get(i);
                // The path is wrapped in a file Uri and then resolved back to an absolute path by
                // UriToPathUtil before compression.
                Uri uri = Uri.fromFile(new File(path));
                File file = new File(UriToPathUtil.getImageAbsolutePath(EvaluateActivity.this, uri));
                // The original path goes along so that each reply can be matched to its picture.
                sendPicture(file, path);
            }
        }
    }
    /**
     * Sends the file as the multipart field "file". The progress dialog opens once per file, for
     * every upload that starts. path is the picked picture the file was made from.
     */
    private void upLoad(File file, final String path) {
        showProgressDialog("上传中...");
        // The whole file becomes the body of the part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file's own name is sent as the part's filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        CreateRequestEntity.getWebService().uploadPhotoImage(part)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        if (ResultVerifier.isSucceed(response)) {
                            // Names are stored in the order the replies arrive, which need not
                            // match the order of selection, each with its picture's path. The
                            // reply for a picture no longer picked, or already named, is dropped.
                            if (mImagePaths.contains(path) && !mUploadedPaths.contains(path)) {
                                mUploadedPaths.add(path);
                                mlistimage.add(response.body().data);
                            }
                            // True once every picked picture has its name.
                            if (mImagePaths.size() == mlistimage.size()) {
                                dismissProgressDialog();
                            }
                        } else {
                            // Any failed upload closes the shared dialog and shows the server's
                            // error.
                            dismissProgressDialog();
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        // A network failure also closes the dialog and leaves the picture without
                        // a name.
                        dismissProgressDialog();
                        ResultVerifier.systerErrers(t);
                    }
                });

    }

    /**
     * Compresses with Luban at gear 3 before uploading. If compression fails, the file is uploaded
     * as it is.
     */
    private void sendPicture(final File file, final String path) {
        Luban.get(this)
                .load(file)                     //传入要压缩的图片
                .putGear(3)                     //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is uploaded under the path of the picture it came
                        // from.
                        upLoad(file, path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        upLoad(file, path);
                    }
                }).launch();    //启动压缩
    }

    /**
     * Image loader handed to the picker. It draws its thumbnails and previews with Glide.
     */
    public class GlideLoader implements ImageLoader {


        private RequestOptions mOptions;
        private RequestOptions mPreOptions;

        GlideLoader() {
            // Thumbnails are center-cropped and decoded as RGB_565, which uses two bytes a pixel
            // instead of four. A placeholder shows while loading and an error image on failure.
            mOptions = new RequestOptions().centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.mipmap.icon_image_default)
                    .error(R.drawable.back);

            // Previews skip Glide's memory cache and share the same error image.
            mPreOptions = new RequestOptions().skipMemoryCache(true)
                    .error(R.drawable.back);
        }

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
            // Clears Glide's memory cache through the application context, so the call does not
            // depend on any view.
            Glide.get(MyApplication.getContext()).clearMemory();
        }
    }
}
