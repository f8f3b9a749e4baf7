/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, shop name and address.
 * initData fills every view from the shared DataState user object. It runs at creation, on each
 * resume and after the name and store screens return. Sex and address are picked on this screen
 * and sent straight to the web service; on success the same value is written into the cached user
 * object and into shared preferences, so both stay in step. The avatar runs from camera or gallery
 * to onActivityResult, then upLoad sends the file, uploadingImagToSerce stores the returned URL on
 * the user, and initData redraws.
 */
package com.elnerix.cfandroid.user;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.dialog.ExitDialogFragment;
import com.elnerix.cfandroid.dialog.SelectPictureDialogFragment;
import com.elnerix.cfandroid.dialog.WheelDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.DataHandle;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.utils.JsonPareseAddress;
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

public class PersonalDataActivity extends BaseActivty {
    /**
     * Value views that initData fills; each one shows the placeholder text when its user field is
     * empty or nobody is logged in.
     */
    private TextView name, sex, store, area;
    private CircleTextImageView image;
    /**
     * These dialogs are built on the first click and then kept, so later clicks reuse the same
     * instance and its listener.
     */
    private ExitDialogFragment exitDialogFragment;
    private WheelDialogFragment sexDialog;
    private WheelDialogFragment educationDialog;
    private SelectPictureDialogFragment selectPictureDialogFragment;
    /**
     * Set by takePicture before the camera starts and read again in onActivityResult, because with
     * EXTRA_OUTPUT the returned intent need not carry the image URI.
     */
    private Uri pictureUri; //拍照照片的Uri

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        ActionTheme.StatusBarLightMode(this);
        // initView must run before initData, which writes into the views that initView looks up.
        initView();
        setListeners();
        initData();
    }

    private void initData() {
        // When logged out the cached user object is never read, and all four text fields show the
        // placeholder.
        if (DataState.getInstance().isLoginState()) {
            ClientUserInfo userInfo = DataState.getInstance().getClientUserInfo();
            // The default drawable shows while loading and again if the URL is null or the load
            // fails.
            Glide.with(this).load(userInfo.getHeadImg()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(image);
            // A null or empty field shows the placeholder instead of a blank row.
            name.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "未填写" : userInfo.getNickname());
            sex.setText(TextUtils.isEmpty(userInfo.getSex()) ? "未填写" : userInfo.getSex());
            store.setText(TextUtils.isEmpty(userInfo.getNameOfShop()) ? "未填写" : userInfo.getNameOfShop());
            area.setText(TextUtils.isEmpty(userInfo.getAddress()) ? "未填写" : userInfo.getAddress());
        } else {
            name.setText("未填写");
            sex.setText("未填写");
            store.setText("未填写");
            area.setText("未填写");
        }
    }

    private void setListeners() {
        // Each row uses the activity itself as its click listener, so every tap arrives in onClick
        // below.
        findViewById(R.id.nameLayout).setOnClickListener(this);
        findViewById(R.id.sexLayout).setOnClickListener(this);
        findViewById(R.id.exitLayout).setOnClickListener(this);
        findViewById(R.id.imageLayout).setOnClickListener(this);
        findViewById(R.id.storeLayout).setOnClickListener(this);
        findViewById(R.id.areaLayout).setOnClickListener(this);
    }

    private void initView() {
        setTitle("个人资料");
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        store = findViewById(R.id.store);
        area = findViewById(R.id.area);
        image = findViewById(R.id.image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes other screens made to the shared user object.
        initData();
    }

    @Override
    public void onClick(View view) {
        // The login state is read once here and is used only to gate the logout row.
        boolean isLogin = DataState.getInstance().isLoginState();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.nameLayout:
                // The result comes back through onActivityResult, which sets this screen's own
                // result to OK and reloads.
                startActivityForResult(new Intent(PersonalDataActivity.this, ChangeNameActivity.class), GlobalConstant.REQUEST_CODE_CHANGGE_NICENAME);
                break;
            case R.id.sexLayout:
                // Built once with two fixed options. The listener sets the label first and then
                // sends the request, so the label changes before the server confirms.
                if (sexDialog == null) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add("男");
                    data.add("女");
                    sexDialog = WheelDialogFragment.getInstance(data);
                    sexDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int postion, String text) {
                            sex.setText(text);
                            updatesex(text);
                        }

                        @Override
                        public void onItemSelected(int postion) {

                        }
                    });
                }
                sexDialog.show(getSupportFragmentManager(), "sex_layout");
                break;
            case R.id.storeLayout:
                // Request code 1005 only triggers a reload in onActivityResult.
                startActivityForResult(new Intent(PersonalDataActivity.this, ChangeStoreActivity.class), 1005);
                break;
            case R.id.areaLayout:
                // The picker opens only inside this callback, after the province, city and
                // district lists have been handed over.
                JsonPareseAddress.parseAddress(this, new JsonPareseAddress.AddressCallback() {
                    @Override
                    public void onAddress(List<String> provinces, ArrayList<ArrayList<String>> cities, ArrayList<ArrayList<ArrayList<String>>> areas) {
                        // Hides any open soft keyboard so that it does not cover the picker.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        showAreaDialog(provinces, cities, areas);
                    }
                });
                break;
            case R.id.imageLayout:
                // Created once; its status callback picks camera or gallery through
                // quitDialogUtil.
                if (selectPictureDialogFragment == null) {
                    selectPictureDialogFragment = new SelectPictureDialogFragment();
                    selectPictureDialogFragment.setQuitDialogListener(new SelectPictureDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int status) {
                            quitDialogUtil(status);
                        }
                    });
                }
                selectPictureDialogFragment.show(getSupportFragmentManager(), "selectPictureDialogFragment");
                break;
            case R.id.exitLayout:
                // When nobody is logged in, a tap on this row does nothing.
                if (isLogin) {
                    if (exitDialogFragment == null) {
                        exitDialogFragment = new ExitDialogFragment();
                        exitDialogFragment.setExitDialogListener(new ExitDialogFragment.ExitDialogListener() {
                            @Override
                            public void onExitDialogListener(boolean flag) {
                                if (flag) {
                                    // Login state is cleared first, so the initData call that
                                    // follows fills in placeholders.
                                    DataState.getInstance().appExitLogin();
                                    PersonalDataActivity.this.finish();
                                    initData();
                                }
                            }
                        });
                    }
                    exitDialogFragment.show(getSupportFragmentManager(), "exitDialogFragment");
                }
                break;
        }
    }

    /**
     * The three lists run in parallel: cities.get(i) holds the cities of provinces.get(i), and
     * areas.get(i).get(j) holds the districts of that city.
     */
    private void showAreaDialog(List<String> provinces, ArrayList<ArrayList<String>> cities, ArrayList<ArrayList<ArrayList<String>>> areas) {
        /**
         * 地址选择器
         * 注意：监听数据变动事件要在build()之前。
         */
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Indexes 0, 1 and 2 select province 0, its city 1 and that city's district 2,
                // joined with hyphens as "P-C-D". The same string is both shown and saved.
                String tx = provinces.get(options1) + "-" + cities.get(options1).get(options2) + "-" + areas.get(options1).get(options2).get(options3);
                area.setText(tx);
                updateAddress(tx);
            }
        }).setCancelText("取消").setSubmitText("确认").setCancelColor(Color.BLACK).setSubmitColor(0xFF54BCCC).setTextColorCenter(0xFF54BCCC).setDividerColor(0xFF54BCCC).setTextColorOut(Color.BLACK).build();
        // The levels are linked, so each column lists the entries that belong to the current
        // choice one level up.
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    /**
     * 修改性别
     *
     * @param stex 性别参数
     */
    private void updatesex(String stex) {
        showProgressDialog("性别修改中...");
        // The same user id is passed as both of the first two arguments.
        String userId = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().updateSex(userId, userId, stex).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                // Local state changes only after the server reports success. The label was already
                // set by the picker, so after a failure it keeps the unsaved value until the next
                // initData.
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("性别修改成功");
                    DataState.getInstance().getClientUserInfo().setSex(stex);
                    SharedPreferences.Editor edit = DataHandle.share(MyApplication.getMyContext()).edit();
                    // Saved under app_sex; commit writes synchronously before it returns.
                    edit.putString("app_sex", stex);
                    edit.commit();
                } else {
                    // On a 401-type result, a dialog that cannot be cancelled from outside asks
                    // the user to log in again. Confirming opens LoginActivity without closing
                    // this screen, and cancel only dismisses.
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PersonalDataActivity.this);
                        dialog.setCancelable(false);//点击对话框外部不能让对话框消失

                        dialog.setTitle("提示");
                        dialog.setMessage("您已好久没发布，请退出重新登陆");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                Intent intent = new Intent(PersonalDataActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // The progress dialog is also dismissed when the request fails in transport.
                ResultVerifier.systerErrers(t);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 修改地址
     *
     * @param text 地址字符串
     */
    private void updateAddress(String text) {
        // The id is read before the progress dialog opens and, as in updatesex, is sent twice.
        String userid = DataState.getInstance().getClientUserInfo().getId();
        showProgressDialog("修改中..");
        CreateRequestEntity.getWebService().updateAddress(userid, userid, text).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                // On success this path shows no toast; it only updates the cached user and the
                // app_address preference.
                if (ResultVerifier.isSucceed(response)) {
                    DataState.getInstance().getClientUserInfo().setAddress(text);
                    SharedPreferences.Editor edit = DataHandle.share(MyApplication.getMyContext()).edit();
                    edit.putString("app_address", text);
                    edit.commit();
                } else {
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PersonalDataActivity.this);
                        dialog.setCancelable(false);//点击对话框外部不能让对话框消失

                        dialog.setTitle("提示");
                        dialog.setMessage("您已好久没发布，请退出重新登陆");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                Intent intent = new Intent(PersonalDataActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }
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
     * 相册和拍照后截获的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)//resultCode为0时data的值为空
            return;
        File file;
        switch (requestCode) {
            // Gallery pick: the content URI of the chosen image arrives in data and is turned into
            // a file path for upload.
            case GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE:
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri == null) return;
                    String imagePath = UriToPathUtil.getImageAbsolutePath(this, imageUri);
                    file = new File(imagePath);
                    upLoad(file);
                }
                break;
            case GlobalConstant.REQUEST_CODE_SHOOT://拍照上传头像
                // Camera capture: the result intent may be empty, so the URI stored by takePicture
                // is used instead.
                if (pictureUri != null && !pictureUri.equals("")) {
                    String imagePath = UriToPathUtil.getImageAbsolutePath(this, pictureUri);
                    file = new File(imagePath);
                    upLoad(file);
                }
                break;
            // There is no break here. A nickname change also sets this activity's result to OK for
            // its caller, then falls through to the reload it shares with store edits.
            case GlobalConstant.REQUEST_CODE_CHANGGE_NICENAME:
                setResult(RESULT_OK);
            case 1005:
                initData();
                break;
        }
    }

    /**
     * 是否拍照或相册弹窗回掉
     *
     * @param which 0 拍照，1 相册
     */
    private void quitDialogUtil(int which) {
        // Any status other than these two constants does nothing.
        switch (which) {
            case SelectPictureDialogFragment.QUIT_DIALOG_SHOOT:
                takePicture();
                break;
            case SelectPictureDialogFragment.QUIT_DIALOG_ALBUM:
                openPhotoAlbum();
                break;
        }
    }

    /**
     * The output file goes in the elneRix folder on external storage and is named by the
     * current time in milliseconds, so successive captures do not overwrite each other.
     */
    private void takePicture() {
        //创建用于保存照片的文件
        File savaDir = new File(Environment.getExternalStorageDirectory() + "/elneRix/");//存放照片的文件夹
        // mkdirs also creates any missing parent folders.
        if (!savaDir.exists()) {
            savaDir.mkdirs();//创建照片的存储目录
        }
        //给新照的照片文件命名
        File file = new File(savaDir, System.currentTimeMillis() + ".jpg");

        //打开系统相机的Action，等同于："android.media.action.IMAGE_CAPTURE"
        Intent intent;
        //设置系统相机拍照后的输出路径
        //创建content类型的Uri
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 a file URI must not be handed to another app, so a MediaStore content
            // URI is inserted and passed instead. Here the file object only supplies the display
            // name.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues contentValues = new ContentValues(1);
            // A MediaStore row named like the file (apps targeting Android 11+ may not set _data).
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 the camera writes straight to the timestamped file.
            pictureUri = Uri.fromFile(file);
        }
        // The camera writes the full-size image to pictureUri, and onActivityResult reads it from
        // there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_SHOOT);
    }

    /**
     * 打开图册，从列表中选取照片文件
     */
    private void openPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE);
    }

    /**
     * 上传头像到文件服务器
     *
     * @param file 文件参数
     */
    private void upLoad(File file) {
        showProgressDialog("头像上传中...");
        // The whole file is sent as one multipart part named "file".
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        CreateRequestEntity.getWebService().uploadPhotoImage(part).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // On success the progress dialog stays open. The URL in the body's data field goes
                // to the second request, which dismisses the dialog.
                if (ResultVerifier.isSucceed(response)) {
                    String imageUrl = response.body().data;
                    uploadingImagToSerce(imageUrl);
                } else {
                    // This branch handles no 401 case; it shows the server's error text.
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

    /**
     * 上传头像到用户信息服务器
     *
     * @param imageUrl 图片地址参数
     */
    private void uploadingImagToSerce(String imageUrl) {
        String userId = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().updateHeadImg(userId, userId, imageUrl).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // The progress dialog opened in upLoad closes here, whatever the result.
                dismissProgressDialog();
                if (ResultVerifier.isSucceed(response)) {
                    // The cache and the app_headImg preference are updated, then initData reloads
                    // the avatar from the new URL.
                    DataState.getInstance().getClientUserInfo().setHeadImg(imageUrl);

                    SharedPreferences.Editor edit = DataHandle.share(MyApplication.getMyContext()).edit();
                    edit.putString("app_headImg", imageUrl);
                    edit.commit();
                    initData();
                } else {
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(PersonalDataActivity.this);
                        dialog.setCancelable(false);//点击对话框外部不能让对话框消失

                        dialog.setTitle("提示");
                        dialog.setMessage("您已好久没发布，请退出重新登陆");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1, int which) {
                                dialog1.dismiss();
                                Intent intent = new Intent(PersonalDataActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
                dismissProgressDialog();
            }
        });
    }
}
