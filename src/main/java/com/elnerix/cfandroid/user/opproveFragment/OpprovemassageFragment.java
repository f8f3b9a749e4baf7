/*
 * Collects the identity step of the approval form: a front and a back ID photo, a name, an ID
 * number, a mobile number and an SMS code. Tapping a photo slot stores which slot it is in
 * shenfenzheng and shows a picture-choice dialog, which starts either the camera or the gallery.
 * onActivityResult turns the returned Uri into a file path. sendPicture compresses that file with
 * Luban, and upLoad posts it as a multipart part. The string the server returns is kept as
 * idcard_front_img or idcard_back_img and drawn into its slot with Glide. Next checks every field
 * in a fixed order and passes all six values to the host activity's next method.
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
import android.widget.EditText;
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
import com.elnerix.cfandroid.utils.ClassPathResource;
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

public class OpprovemassageFragment extends BaseFragment implements View.OnClickListener  {
    private ImageView zhengmian,beimian;
    private EditText mname,mnumber,mPhone,mAuthCode;
    private SelectPictureDialogFragment selectPictureDialogFragment;
    /**
     * Which slot the next uploaded picture fills: 1 is the front, 2 is the back, and 0 means no
     * slot has been tapped yet. upLoad reads this value only when the server answers, and any
     * value other than 1 goes to the back slot.
     */
    private int shenfenzheng = 0;
    /**
     * Output Uri given to the camera in takePicture. The camera result reads the photo from here,
     * not from the returned Intent.
     */
    private Uri pictureUri;
    /**
     * Server strings returned by upLoad, one for each side of the card. Both are null until an
     * upload succeeds, and Next will not continue while either one is null or empty.
     */
    private String idcard_front_img, idcard_back_img;
    /**
     * Host that receives the finished form in Next and acts as the Glide context. It is set by the
     * constructor, or by onViewCreated when the system rebuilt the fragment through the
     * no-argument constructor.
     */
    private OpproveActivity opproveActivity;
    public OpprovemassageFragment(OpproveActivity opproveActivity) {
        this.opproveActivity = opproveActivity;
    }

    /**
     * For the system, which recreates the fragment after a configuration change or a restore.
     */
    public OpprovemassageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opprove_massage, container, false);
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

    /**
     * Binds the two photo slots and the four inputs from mRootView. Every handler below reads
     * these fields, so they must be bound before any click or upload result arrives.
     */
    @Override
    protected void initView() {
        zhengmian = mRootView.findViewById(R.id.zhengmian);
        beimian = mRootView.findViewById(R.id.beimian);
        mname = mRootView.findViewById(R.id.mname);
        mnumber = mRootView.findViewById(R.id.mnumber);
        mPhone = mRootView.findViewById(R.id.mPhone);
        mAuthCode = mRootView.findViewById(R.id.mAuthCode);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The photo slots are looked up again by id here rather than through the fields, so they
        // get the same listener as the buttons.
        mRootView.findViewById(R.id.next).setOnClickListener(this);
        mRootView.findViewById(R.id.zhengmian).setOnClickListener(this);
        mRootView.findViewById(R.id.beimian).setOnClickListener(this);
        mRootView.findViewById(R.id.getAuthCode).setOnClickListener(this);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The two photo cases differ only in the slot number they store
        // before showing the shared dialog.
        switch (view.getId()) {
            case R.id.zhengmian:
                shenfenzheng = 1;
                // The dialog and its listener are built on the first photo tap and reused for both
                // slots. The listener carries no slot of its own: each tap sets shenfenzheng
                // before the dialog shows.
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
            case R.id.beimian:
                shenfenzheng = 2;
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
            case R.id.getAuthCode:
                // A code is requested only when the trimmed phone number is non-empty and passes
                // ClassPathResource.isMobileNO. If either check fails, a centred toast is shown
                // and nothing is sent.
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    ToastUtils.showCenterToast("请输入手机号");
                    return;
                }
                if (!ClassPathResource.isMobileNO(mPhone.getText().toString().trim())) {
                    ToastUtils.showCenterToast("手机号格式不正确");
                    return;
                }
                sendSms();
                break;
        }
    }

    /**
     * Requests a verification code for the trimmed phone number. The progress dialog opens before
     * enqueue and is dismissed in both callbacks, so it closes whether the server answers or the
     * call fails. A successful answer only shows a toast and stores nothing.
     */
    private void sendSms() {
        showProgressDialog("验证码获取中...");
        String mobile = mPhone.getText().toString().trim();
        CreateRequestEntity.getWebService()
                .sendSms(mobile)
                .enqueue(new Callback<BaseResult<Boolean>>() {
                    @Override
                    public void onResponse(Call<BaseResult<Boolean>> call, Response<BaseResult<Boolean>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            ToastUtils.showCenterToast( "验证码发送成功");
                        } else {
                            // A non-success answer shows the error text that ResultVerifier builds
                            // from the response.
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<Boolean>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Trims the four inputs, then checks them in a fixed order: front photo, back photo, name, ID
     * number, phone, phone format and code. The first failing check shows its toast and returns,
     * so each tap shows at most one message. The ID number and the code are checked only for being
     * non-empty.
     */
    private void Next() {
        String name = mname.getText().toString().trim();
        String number = mnumber.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String code = mAuthCode.getText().toString().trim();

        if (TextUtils.isEmpty(idcard_front_img)){
            ToastUtils.showCenterToast("请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(idcard_back_img)){
            ToastUtils.showCenterToast("请上传身份证背面");
            return;
        }
        if (TextUtils.isEmpty(name)){
            ToastUtils.showCenterToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(number)){
            ToastUtils.showCenterToast("请输入身份证号码");
            return;
        }
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (!ClassPathResource.isMobileNO(mPhone.getText().toString().trim())) {
            ToastUtils.showCenterToast("手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        // The two image values are the server strings kept by upLoad, not local file paths.
        opproveActivity.next( name,  number,  phone,  code,  idcard_front_img,  idcard_back_img);
    }



    /**
     * 处理弹出框的功能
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
        // Photos go into a elneRix folder on external storage, created on first use. File
        // collapses the doubled slash from joining the two strings.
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
        // From Android 7.0 a file Uri cannot be handed to another app, so a MediaStore row named
        // like the file is created (apps targeting Android 11+ may not set its _data path) and its
        // content Uri goes to the camera. If insert returns null, the later camera result is ignored.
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
        // On the older branch this is a file Uri for pictureFile. On the newer branch pictureFile
        // supplies only the display name, and the camera writes to the MediaStore row instead.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intentCamera, GlobalConstant.REQUEST_CODE_SHOOT);
    }

    /**
     * 打开图库
     */
    private void openPhotoAlbum() {
        // Picks from the external images table. The chosen item comes back as the data Uri of the
        // result Intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE);
    }

    /**
     * 处理图片回传
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or shot stops here, and the slot keeps its previous image and
        // server value.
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
                // UriToPathUtil resolves the gallery Uri to an absolute path. A File built from
                // that path is what gets compressed and uploaded.
                File file = new File(UriToPathUtil.getImageAbsolutePath(getActivity(), imageUri));
                sendPicture(file);
                break;
            case GlobalConstant.REQUEST_CODE_SHOOT:
                if (pictureUri == null || pictureUri.equals("")) {
                    return;
                }
                // The Uri saved in takePicture is resolved to a path the same way as a gallery
                // pick, so both sources meet in sendPicture.
                File cfile = new File(UriToPathUtil.getImageAbsolutePath(getActivity(),pictureUri));
                sendPicture(cfile);
                break;
        }
    }

    /**
     * Sends the compressed file as a single multipart part named "file", using the file's own name
     * as the filename. The progress dialog opens here and is dismissed in both callbacks. On
     * success, the returned data string becomes the slot's value, and Glide draws it with corners
     * rounded by 5 dp, which DensityUtil converts to pixels.
     */
    private void upLoad( File file) {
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

                            // The slot is taken from shenfenzheng when the response arrives, not
                            // when the picture was picked.
                            if (shenfenzheng == 1){
                                idcard_front_img = response.body().data;
                                // Glide is tied to the host activity, so the load follows that
                                // activity's lifecycle.
                                RequestBuilder<Drawable> builder = Glide.with(opproveActivity).load(idcard_front_img);
                                GlideOptions.getGlideRequestOptions();
                                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F))))
                                        .into(zhengmian);
                            }else {
                                idcard_back_img = response.body().data;
                                RequestBuilder<Drawable> builder = Glide.with(opproveActivity).load(idcard_back_img);
                                GlideOptions.getGlideRequestOptions();
                                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F))))
                                        .into(beimian);
                            }
                        } else {
                            ToastUtils.showCenterToast( ResultVerifier.serceErrers(response));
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
     * Compresses the picked or shot file with Luban at THIRD_GEAR and uploads the compressed file,
     * not the original. Only onSuccess leads to upLoad, so if compression reports an error,
     * nothing is uploaded and the slot stays as it was.
     */
    private void sendPicture( File file) {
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
