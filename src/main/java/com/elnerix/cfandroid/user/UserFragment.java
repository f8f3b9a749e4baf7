/*
 * Shows the signed-in user's avatar and nickname, sends each menu row to its screen or to login,
 * and replaces the avatar. A header tap opens a picture dialog whose choice leads to takePicture
 * or openPhotoAlbum. onActivityResult turns the result into a File and hands it to sendPicture,
 * which compresses it and calls upLoad. upLoad's server reply is passed to uploadingImagToSerce,
 * which stores it on the user and rebinds through initData. pictureUri carries the camera target
 * from takePicture to onActivityResult, and initData and setListeners use the views that initView
 * looks up, so initView must have run first.
 */
package com.elnerix.cfandroid.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.MainActivity;
import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.dialog.ExitDialogFragment;
import com.elnerix.cfandroid.dialog.SelectPictureDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.DataHandle;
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

public class UserFragment extends BaseFragment implements View.OnClickListener {
    private ImageView personalData;
    private CircleTextImageView headerImage;
    private TextView niceName;
    private ExitDialogFragment exitDialogFragment;
    private SelectPictureDialogFragment selectPictureDialogFragment;
    /**
     * Set by takePicture just before the camera starts and read back in onActivityResult for
     * REQUEST_CODE_SHOOT. On API 24 and up it is a MediaStore content URI, below that a file URI.
     * Only the latest shot is kept.
     */
    private Uri pictureUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rebinds the header from DataState. It runs on resume, on refresh, after login or phone
     * change, and after an avatar upload, so the header follows the current login state.
     */
    private void initData() {
        MainActivity.setStatusBarColor(getActivity(),R.color.faragment);
        if (DataState.getInstance().isLoginState()){
            ClientUserInfo uInfo=DataState.getInstance().getClientUserInfo();
            // The placeholder and error drawables are the same default, so a null or unloadable
            // headImg still shows the default avatar.
            Glide.with(getActivity())
                    .load(uInfo.getHeadImg())
                    .apply(GlideOptions.getGlideRequestOptions()
                            .placeholder(R.drawable.moren)
                            .error(R.drawable.moren))
                    .into(headerImage);
            // An empty or null nickname shows a prompt in its place, so the text view is never
            // left blank.
            niceName.setText(TextUtils.isEmpty(uInfo.getNickname())?"请完善个人信息":uInfo.getNickname());
        }else {
            headerImage.setImageResource(R.drawable.moren);
            niceName.setText("请登陆");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the status bar colour is set again
        // here. The header is not rebound on this path; that is left to onResume and refresh.
        if (!hidden){
            MainActivity.setStatusBarColor(getActivity(),R.color.faragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on every resume makes edits made on other screens, such as
        // PersonalDataActivity or a fresh login, show up on return.
        initData();
    }

    @Override
    protected void initView() {
        headerImage = mRootView.findViewById(R.id.headerImage);
        niceName = mRootView.findViewById(R.id.niceName);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRootView.findViewById(R.id.more).setOnClickListener(this);
        mRootView.findViewById(R.id.adress).setOnClickListener(this);
        mRootView.findViewById(R.id.buy).setOnClickListener(this);
        mRootView.findViewById(R.id.sale).setOnClickListener(this);
        mRootView.findViewById(R.id.issue).setOnClickListener(this);
        mRootView.findViewById(R.id.commodity).setOnClickListener(this);
        mRootView.findViewById(R.id.cart).setOnClickListener(this);
        mRootView.findViewById(R.id.guanzhu).setOnClickListener(this);
        mRootView.findViewById(R.id.fans).setOnClickListener(this);
        mRootView.findViewById(R.id.purse).setOnClickListener(this);
        mRootView.findViewById(R.id.mphone).setOnClickListener(this);
        mRootView.findViewById(R.id.help).setOnClickListener(this);
        mRootView.findViewById(R.id.regard).setOnClickListener(this);
        headerImage.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        // refresh may be called before the view exists. The guard stops initData from touching
        // headerImage and niceName while they are still null.
        if (isAdded()&&isInitView){
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // Login state is read once per click. Every entry falls back to LoginActivity, and an OK
        // login result rebinds the header.
        boolean isLogin=DataState.getInstance().isLoginState();
        switch (view.getId()) {
            case R.id.headerImage:
                if (isLogin){
                    // The dialog and its listener are built once, on the first tap, and the same
                    // instance is shown on each later tap.
                    if (selectPictureDialogFragment==null){
                        selectPictureDialogFragment=new SelectPictureDialogFragment();
                        // The listener sends the chosen option to quitDialogUtil, which starts
                        // either the camera or the gallery.
                        selectPictureDialogFragment.setQuitDialogListener(new SelectPictureDialogFragment.QuitDialogListener() {
                            @Override
                            public void onQuitDialogListener(int which) {
                                quitDialogUtil(which);
                            }
                        });
                    }

                    selectPictureDialogFragment.show(getFragmentManager(),"selectPictureDialogFragment");
                }else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.more:
                if (isLogin){
                    startActivity(new Intent(mContext,PersonalDataActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.adress:
                if (isLogin){
                    startActivity(new Intent(mContext,AddressActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.buy:
                if (isLogin){
                    startActivity(new Intent(mContext,OrderActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.sale:
                if (isLogin){
                    startActivity(new Intent(mContext,SellActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.issue:
                if (isLogin){
                    startActivity(new Intent(mContext,IssueActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.commodity:
                if (isLogin){
                    startActivity(new Intent(mContext,MyshopsActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.cart:
                if (isLogin){
                    startActivity(new Intent(mContext,CarActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.guanzhu:
                if (isLogin){
                    startActivity(new Intent(mContext,AttentionActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.fans:
                if (isLogin){
                    startActivity(new Intent(mContext,FansActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.purse:
                if (isLogin){
                    startActivity(new Intent(mContext,PurseActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.mphone:
                if (isLogin){
                    // Uses REQUEST_CODE_CHANGE_PHONE, so the header is rebound when this screen returns
                    // OK.
                    startActivityForResult(new Intent(getActivity(), ChangePhoneActivity.class)
                            .putExtra(ChangePhoneActivity.KEY_PARAM,1),GlobalConstant.REQUEST_CODE_CHANGE_PHONE);
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.help:
                if (isLogin){
                    startActivity(new Intent(mContext,HelpActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            case R.id.regard:
                if (isLogin){
                    startActivity(new Intent(mContext,AboutMeActivity.class));
                }else {
                    startActivityForResult(new Intent(mContext,LoginActivity.class),GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Maps the dialog's option constants to an action. Any other value, such as a cancel, does
     * nothing.
     */
    private void quitDialogUtil(int which) {
        switch (which){
            case SelectPictureDialogFragment.QUIT_DIALOG_SHOOT:
                takePicture();
                break;
            case SelectPictureDialogFragment.QUIT_DIALOG_ALBUM:
                openPhotoAlbum();
                break;
            default:
                break;
        }
    }
    private void openPhotoAlbum() {
        //打开本地相册
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back as REQUEST_CODE_PBTAIN_IMAGE, with its content URI in the
        // result data.
        startActivityForResult(getAlbum, GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE);
    }
    private void takePicture() {
        //保存到SD卡的 elneRix 目录中
        String imagePath = Environment.getExternalStorageDirectory()+ "/elneRix/";
        File file = new File(imagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file is named from the current time in milliseconds, so a clock value of 1234 gives
        // "1234.jpg" and each shot gets its own name.
        File outputImage = new File(file, System.currentTimeMillis() + ".jpg");
        Intent getImageByCamera;
        if (Build.VERSION.SDK_INT >= 24) {
            getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues contentValues = new ContentValues(1);
            // A MediaStore row named like the file (apps targeting Android 11+ may not set _data).
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, outputImage.getName());
            pictureUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureUri = Uri.fromFile(outputImage);
        }
        // With EXTRA_OUTPUT set, the camera writes the full image to pictureUri. That is why the
        // SHOOT result is read from pictureUri and not from the returned intent.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(getImageByCamera, GlobalConstant.REQUEST_CODE_SHOOT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled login or a cancelled camera, ends here for
        // every request code and leaves the header as it was.
        if (resultCode!=Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case GlobalConstant.REQUEST_CODE_LOGIN_ACTIVITY:
            case GlobalConstant.REQUEST_CODE_GE_REN_CENTER:
            case GlobalConstant.REQUEST_CODE_CHANGE_PHONE:
                // Login, profile and phone-change results all only need the header rebound from
                // DataState.
                initData();
                break;
            case GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE:
                if (data != null) {
                    Uri uri=data.getData();
                    if (uri==null){
                        return;
                    }
                    // The gallery returns a content URI. It is turned into a filesystem path so
                    // Luban can read it as a File.
                    File file=new File(UriToPathUtil.getImageAbsolutePath(getActivity(), uri));
                    sendPicture(file);

                }
                break;
            case GlobalConstant.REQUEST_CODE_SHOOT:
                if (pictureUri!=null&&!pictureUri.equals("")){
                    // Resolves the URI stored by takePicture to a path, the same way as the
                    // gallery case.
                    File file =new File(UriToPathUtil.getImageAbsolutePath(getActivity(), pictureUri));
                    sendPicture(file);

                }

                break;
            default:
                break;
        }
    }


    /**
     * First of two chained requests. The progress dialog shown here stays up through both, and is
     * closed on any failure or when the second request finishes.
     */
    private void upLoad(File file) {
        showProgressDialog("头像上传中...");
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The image goes as a multipart part named "file" and keeps the compressed file's name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        CreateRequestEntity.getWebService()
                .uploadPhotoImage(part)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        if (ResultVerifier.isSucceed(response)){
                            // On success, the body's data string is passed on to the second
                            // request, and the progress dialog is left open for it.
                            uploadingImagToSerce(response.body().data);
                        }else {
                            dismissProgressDialog();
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
    //上传到自己的服务器
    private void uploadingImagToSerce(final String data) {
        // Needs a logged-in user, since it reads the id from DataState's current user info. The
        // same id fills both id parameters of updateHeadImg.
        final String userId=DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService()
                .updateHeadImg(userId,userId,data)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)){
                            // Updates the in-memory user and the "app_headImg" preference, so
                            // later reads from either agree. commit writes synchronously before
                            // initData rebinds the header.
                            DataState.getInstance().getClientUserInfo().setHeadImg(data);
                            SharedPreferences sharedPreferences= DataHandle.share(MyApplication.getMyContext());
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putString("app_headImg",data);
                            editor.commit();
                            initData();
                        }else if (ResultVerifier.isbreak401(response)){
                            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("您已好久没发布，请退出重新登陆");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    startActivity(new Intent(getActivity(),LoginActivity.class));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();
                        }else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        ResultVerifier.systerErrers(t);
                        // The progress dialog from upLoad is closed after the error is reported.
                        dismissProgressDialog();
                    }
                });

    }
    private void sendPicture(File file){

        // Luban compresses asynchronously at THIRD_GEAR, and only its success callback continues
        // to upLoad. onStart and onError are empty, so a compression error ends the flow with no
        // upload and no message.
        Luban.get(getActivity())
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        upLoad(compressedFile);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }
}
