/*
 * Collects the business-photo step of the approval form: three pictures, held in business, stores
 * and business_car. Tapping a picture stores its slot in img and shows a picture-choice dialog.
 * The camera or gallery result is resolved to a file, compressed by Luban in sendPicture and
 * posted by upLoad. The string the server returns is stored for that slot and drawn into it with
 * Glide. Next requires stores and business_car, then passes all three values to the host's diss
 * method; business starts as an empty string and is passed as it stands.
 */
package com.elnerix.cfandroid.user.opproveFragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.dialog.SelectPictureDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.OpproveActivity;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.utils.UriToPathUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OpprovemoreFragment extends BaseFragment implements View.OnClickListener {
    private ImageView business_img, stores_img, business_car_img;
    private SelectPictureDialogFragment selectPictureDialogFragment;
    /**
     * Slot for the next upload: 1 is business, 2 is stores and 3 is business_car. upLoad reads it
     * when the server answers, and any value other than 1 or 2 fills business_car, including the
     * initial 0.
     */
    private int img = 0;
    /**
     * Output Uri given to the camera in takePicture. The REQUEST_CODE_SHOOT result reads the shot
     * from this field, not from the returned Intent.
     */
    private Uri pictureUri;
    /**
     * Starts as an empty string, while the two fields below stay null until their uploads succeed.
     * Next does not check this value.
     */
    private String business = "";
    private String stores, business_car;
    /**
     * Host that receives the three values in Next and acts as the Glide context. It is replaced by
     * getActivity() in onViewCreated, which covers a fragment rebuilt through the no-argument
     * constructor.
     */
    private OpproveActivity opproveActivity;

    public OpprovemoreFragment(OpproveActivity opproveActivity) {
        this.opproveActivity = opproveActivity;
    }

    /**
     * For the system, which recreates the fragment after a configuration change or a restore.
     */
    public OpprovemoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opprove_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity, which a recreated fragment was not given.
        opproveActivity = (OpproveActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        // Binds the three picture slots. upLoad draws into them, so they must be bound before any
        // upload result arrives.
        business_img = mRootView.findViewById(R.id.business_img);
        stores_img = mRootView.findViewById(R.id.stores_img);
        business_car_img = mRootView.findViewById(R.id.business_car_img);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The picture slots are looked up again by id, so they share the Next button's listener.
        mRootView.findViewById(R.id.next).setOnClickListener(this);
        mRootView.findViewById(R.id.business_img).setOnClickListener(this);
        mRootView.findViewById(R.id.stores_img).setOnClickListener(this);
        mRootView.findViewById(R.id.business_car_img).setOnClickListener(this);

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View view) {
        // The three picture cases differ only in the slot number stored before the shared dialog
        // shows.
        switch (view.getId()) {
            case R.id.business_img:
                img = 1;
                // Built on the first picture tap and reused for all three slots. Its listener
                // carries no slot; the slot comes from img, which each tap sets first.
                if (selectPictureDialogFragment == null) {
                    selectPictureDialogFragment = new SelectPictureDialogFragment();
                    selectPictureDialogFragment.setQuitDialogListener(new SelectPictureDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int position) {
                            quitDialogUtil(position);
                        }
                    });
                }
                selectPictureDialogFragment.show(getFragmentManager(), "selectPictureDialogFragment");
                break;
            case R.id.stores_img:
                img = 2;
                if (selectPictureDialogFragment == null) {
                    selectPictureDialogFragment = new SelectPictureDialogFragment();
                    selectPictureDialogFragment.setQuitDialogListener(new SelectPictureDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int position) {
                            quitDialogUtil(position);
                        }
                    });
                }
                selectPictureDialogFragment.show(getFragmentManager(), "selectPictureDialogFragment");
                break;
            case R.id.business_car_img:
                img = 3;
                if (selectPictureDialogFragment == null) {
                    selectPictureDialogFragment = new SelectPictureDialogFragment();
                    selectPictureDialogFragment.setQuitDialogListener(new SelectPictureDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int position) {
                            quitDialogUtil(position);
                        }
                    });
                }
                selectPictureDialogFragment.show(getFragmentManager(), "selectPictureDialogFragment");
                break;
            case R.id.next:
                Next();
                break;
        }
    }

    /**
     * Checks stores first and business_car second. The first empty one shows a toast and stops, so
     * diss runs only when both are uploaded. The order of diss's arguments is business, stores,
     * business_car.
     */
    private void Next() {
        if (TextUtils.isEmpty(stores)) {
            ToastUtils.showCenterToast("请上传门店照片");
            return;
        }
        if (TextUtils.isEmpty(business_car)) {
            ToastUtils.showCenterToast("请上传门店照片");
            return;
        }
        opproveActivity.diss(business, stores, business_car);
    }


    /**
     * 处理弹出框的功能
     *
     * @param position
     */
    private void quitDialogUtil(int position) {
        // Position 0 starts the camera and position 1 starts the gallery. Any other position does
        // nothing.
        switch (position) {
            case 0:
                takePicture();
                break;
            case 1:
                openPhotoAlbum();
                break;
        }
    }

    /**
     * 用户选择拍照
     */
    private void takePicture() {
        // Photos go into a elneRix folder on external storage, created on first use. Each file
        // is named by the current time in milliseconds.
        String sdCard = Environment.getExternalStorageDirectory() + "/";
        String pictureName = "/elneRix/";
        String path = sdCard + pictureName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        //拍照成功后文件的存放路径及名称
        File pictureFile = new File(file, System.currentTimeMillis() + ".jpg");
        Intent intentCamera;
        // From Android 7.0 a file Uri cannot be handed to the camera app, so a MediaStore row is
        // inserted and its content Uri is used. A null insert result makes the camera result be
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android7.0+拍照的图片需要存放在contentProvider里面
            intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, pictureFile.getName());
            pictureUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            //android7.0下存在手机的根目录
            intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureUri = Uri.fromFile(pictureFile);
        }
        // On Android 7.0 and later, pictureFile supplies only the display name of the MediaStore
        // row. Below that, the camera writes straight to pictureFile through a file Uri.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intentCamera, GlobalConstant.REQUEST_CODE_SHOOT);
    }

    /**
     * 打开图库
     */
    private void openPhotoAlbum() {
        // Picks from the external images table. The result Intent's data Uri names the chosen
        // picture.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE);
    }

    /**
     * 处理图片回传
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the slot's previous picture and value as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE:
                if (data == null) {
                    return;
                }
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    return;
                }
                // UriToPathUtil resolves the gallery Uri to an absolute path, and the File built
                // from it is compressed next.
                File file = new File(UriToPathUtil.getImageAbsolutePath(getActivity(), imageUri));
                sendPicture(file);
                break;
            case GlobalConstant.REQUEST_CODE_SHOOT:
                if (pictureUri == null || pictureUri.equals("")) {
                    return;
                }
                // The camera's Uri goes through the same path resolution as a gallery pick, so
                // both reach sendPicture as a File.
                File cfile = new File(UriToPathUtil.getImageAbsolutePath(getActivity(), pictureUri));
                sendPicture(cfile);
                break;
        }
    }

    /**
     * Posts the compressed file as one multipart part named "file", with the file's name as the
     * filename. The progress dialog opens here and closes in both callbacks. On success, the
     * returned string is stored for the current slot and drawn into it with 5 dp rounded corners.
     */
    private void upLoad(File file) {
        showProgressDialog("上传中...");

        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
        CreateRequestEntity.getWebService()
                .uploadPhotoImage(photo)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {

                            // img is read when the server answers. A slot tapped after the pick
                            // but before this answer decides where the picture lands.
                            if (img == 1) {
                                business = response.body().data;
                                // Glide is bound to the host activity, so the request follows that
                                // activity's lifecycle.
                                RequestBuilder<Drawable> builder = Glide.with(opproveActivity).load(business);
                                GlideOptions.getGlideRequestOptions();
                                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F))))
                                        .into(business_img);
                            } else if (img == 2) {
                                stores = response.body().data;
                                RequestBuilder<Drawable> builder = Glide.with(opproveActivity).load(stores);
                                GlideOptions.getGlideRequestOptions();
                                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F))))
                                        .into(stores_img);
                            } else {
                                business_car = response.body().data;
                                RequestBuilder<Drawable> builder = Glide.with(opproveActivity).load(business_car);
                                GlideOptions.getGlideRequestOptions();
                                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F))))
                                        .into(business_car_img);
                            }
                        } else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        dismissProgressDialog();
                        ResultVerifier.systerErrers(t);
                    }
                });
    }


    /**
     * Compresses the chosen file with Luban at THIRD_GEAR and uploads the compressed copy from
     * onSuccess. If compression reports an error, no upload starts and the slot's value is
     * unchanged.
     */
    private void sendPicture(File file) {
        Luban.get(getActivity()).load(file)                     //传人要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoad(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }
}
