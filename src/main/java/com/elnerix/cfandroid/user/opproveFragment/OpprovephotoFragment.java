/*
 * Lets the user supply one photo, from the camera or the gallery, and uploads it before moving on.
 * The image view opens a picker dialog, and its choice leads to takePicture or openPhotoAlbum.
 * onActivityResult turns the returned URI into a File for sendPicture. sendPicture compresses the
 * file with Luban and passes it to upLoad. On a successful upload, the returned string goes into
 * idcard_hand_img and is drawn into handimage. The next button passes that string to the host
 * activity, and it does so only once an upload has succeeded. The camera branch depends on
 * pictureUri, which is set before the camera starts and read when its result returns.
 */
package com.elnerix.cfandroid.user.opproveFragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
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

public class OpprovephotoFragment extends BaseFragment implements View.OnClickListener {
    private SelectPictureDialogFragment selectPictureDialogFragment;
    private Uri pictureUri;
    /**
     * Empty until an upload succeeds; it then holds the response data string, and Next will not
     * proceed while it is empty.
     */
    private String idcard_hand_img;
    private ImageView handimage;
    /**
     * Used by Next and as the Glide context; set either here or from getActivity() in
     * onViewCreated.
     */
    private OpproveActivity opproveActivity;

    public OpprovephotoFragment(OpproveActivity opproveActivity) {
        this.opproveActivity = opproveActivity;
    }

    /**
     * For the system, which recreates the fragment after a configuration change or a restore.
     */
    public OpprovephotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opprove_photo, container, false);
        return view;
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
        handimage = mRootView.findViewById(R.id.handimage);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRootView.findViewById(R.id.next).setOnClickListener(this);
        mRootView.findViewById(R.id.handimage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Next();
                break;
            case R.id.handimage:
                // The dialog is built once and reused, so its listener is registered only on the
                // first click.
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
        }
    }

    /**
     * With no uploaded value it shows a centered toast and returns, so the host activity never
     * receives an empty string.
     */
    private void Next() {
        if (TextUtils.isEmpty(idcard_hand_img)) {
            ToastUtils.showCenterToast("请上传手持身份证照片");
            return;
        }
        opproveActivity.nextt(idcard_hand_img);

    }

    /**
     * Position 0 opens the camera and 1 the gallery; any other position does nothing.
     */
    private void quitDialogUtil(int position) {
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
     * 使用系统照相机照相
     */
    private void takePicture() {
        File imageFile;
        // Directory under the external storage root; mkdirs creates any missing parent folders
        // before a file name is added.
        imageFile = new File(Environment.getExternalStorageDirectory() + "/elneRix/");
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        // Unique name from the current time in milliseconds, as in <millis>.jpg, so repeated shots
        // never collide.
        imageFile = new File(imageFile, System.currentTimeMillis() + ".jpg");

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A MediaStore row named like imageFile; the camera writes the picture into it (apps
            // targeting Android 11+ may not set its _data path).
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            pictureUri = getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 the camera writes straight to the file path.
            pictureUri = Uri.fromFile(imageFile);
        }
        // pictureUri is kept in a field because the camera result does not return the output URI.
        // onActivityResult reads it back for REQUEST_CODE_SHOOT.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_SHOOT);
    }

    /**
     * 打开系统相册
     */
    private void openPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE);
    }

    /**
     * A cancelled or failed picker or camera result is ignored, leaving any earlier upload in
     * place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE:
                if (data != null) {
                    Uri result = data.getData();
                    if (result == null) {
                        return;
                    }
                    // The gallery returns a content URI, which UriToPathUtil resolves to an
                    // absolute path for Luban.
                    sendPicture(new File(UriToPathUtil.getImageAbsolutePath(getActivity(), result)));
                }
                break;
            case GlobalConstant.REQUEST_CODE_SHOOT:
                if (pictureUri == null || pictureUri.equals("")) {
                    return;
                }
                // Resolves the URI saved by takePicture, either a MediaStore row or a file URI, to
                // a path.
                sendPicture(new File(UriToPathUtil.getImageAbsolutePath(getActivity(), pictureUri)));
                break;
        }
    }

    /**
     * The progress dialog is dismissed in both callbacks. The file goes out as form field "file"
     * under its own name.
     */
    private void upLoad(File file) {
        showProgressDialog("上传中...");
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
        CreateRequestEntity.getWebService()
                .uploadPhotoImage(body)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        dismissProgressDialog();
                        if (ResultVerifier.isSucceed(response)) {
                            // The returned string is stored for Next and also used as Glide's load
                            // source for the preview.
                            idcard_hand_img = response.body().data;
                            GlideOptions.getGlideRequestOptions();
                            Glide.with(opproveActivity).load(idcard_hand_img)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5)))).into(handimage);
                        } else {
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        dismissProgressDialog();
                        // A network failure leaves idcard_hand_img unchanged, so an earlier
                        // successful upload still counts.
                        ResultVerifier.systerErrers(t);
                    }
                });

    }

    /**
     * Luban compresses at THIRD_GEAR. onStart and onError do nothing, so only a successful
     * compression reaches upLoad.
     */
    private void sendPicture(File file) {
        Luban.get(getActivity())
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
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
                }).launch();
    }

    /**
     * Nothing to reload; the fragment's state comes only from the user's picks.
     */
    @Override
    public void refresh() {

    }
}
