/*
 * Collects the sign-up form for the agricultural manager category, sends it to the server and
 * closes on success. Free-text fields are EditTexts; sex, education, service object and personnel
 * category come from wheel dialogs, and the work address from a three-level province-city-area
 * picker fed by JsonPareseAddress. The save button runs checkForm, which stops at the first empty
 * field, then toRequest, which posts the form as JSON under the logged-in user's id. takePicture
 * stores its target in pictureUri, and onActivityResult loads that Uri, or an album pick, into
 * headerImage.
 */
package com.elnerix.cfandroid.home;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.app.GlobalConstant;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.DeclareInfo;
import com.elnerix.cfandroid.dialog.SelectPictureDialogFragment;
import com.elnerix.cfandroid.dialog.WheelDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.utils.JsonPareseAddress;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AgriculturalManagerActivity extends BaseActivty {

    /**
     * Typed in by the user; their text is read in checkForm.
     */
    private EditText name, idNumber, phone, serviceNum;
    /**
     * Filled only by the pickers in onClick; checkForm reads their text the same way as the
     * EditTexts.
     */
    private TextView sex, education, address, serviceObject, userType;
    /**
     * Each is created on its first tap and kept, so its item list is built once per activity.
     */
    private WheelDialogFragment sexDialog, educationDialog, proposalFormDialog, personnelCategoryDialog;
    private CircleTextImageView headerImage;
    private SelectPictureDialogFragment selectPictureDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before setListeners, so the views the click handlers write to are already
        // looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agricultural_manager);
        initView();
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.sexLayout).setOnClickListener(this);
        findViewById(R.id.addressLayout).setOnClickListener(this);
        findViewById(R.id.userTypeLayout).setOnClickListener(this);
        findViewById(R.id.educationLayout).setOnClickListener(this);
        findViewById(R.id.serviceObjectFormLayout).setOnClickListener(this);
        // mComfrm is the title-bar button that initView labels as save; its click lands in the
        // comfrm case of onClick.
        mComfrm.setOnClickListener(this);
    }

    private void initView() {
        setTitle("农业经理人");
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        idNumber = findViewById(R.id.idNumber);
        phone = findViewById(R.id.phone);
        education = findViewById(R.id.education);
        address = findViewById(R.id.address);
        serviceObject = findViewById(R.id.serviceObject);
        serviceNum = findViewById(R.id.serviceNum);
        userType = findViewById(R.id.userType);
    }


    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch below only acts on this screen's ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sexLayout:
                if (sexDialog == null) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("男");
                    strings.add("女");
                    // Only the text of the chosen item is used; the callback that gets just a
                    // position is left empty here and in the other three dialogs.
                    sexDialog = WheelDialogFragment.getInstance(strings);
                    sexDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String item) {
                            sex.setText(item);
                        }
                    });
                }
                sexDialog.show(getSupportFragmentManager(), "sex_layout");
                break;
            case R.id.addressLayout:
                // The address lists come from JsonPareseAddress through a callback, and the picker
                // is built anew on every tap.
                JsonPareseAddress.parseAddress(AgriculturalManagerActivity.this, new JsonPareseAddress.AddressCallback() {
                    @Override
                    public void onAddress(List<String> provinces, ArrayList<ArrayList<String>> cities, ArrayList<ArrayList<ArrayList<String>>> areas) {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The keyboard is hidden first so it does not cover the picker.
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        showAreaDialog(provinces, cities, areas);

                    }
                });
                break;
            case R.id.educationLayout:
                if (educationDialog == null) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("大学及以上");
                    strings.add("大专");
                    strings.add("高中/中专");
                    strings.add("初中");
                    strings.add("小学");
                    strings.add("未上学");
                    educationDialog = WheelDialogFragment.getInstance(strings);
                    educationDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String item) {
                            education.setText(item);
                        }
                    });
                }
                educationDialog.show(getSupportFragmentManager(), "education_layout");
                break;
            case R.id.serviceObjectFormLayout:
                if (proposalFormDialog == null) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("农业合作社");
                    strings.add("家庭农场");
                    strings.add("农业企业");
                    strings.add("其他");
                    proposalFormDialog = WheelDialogFragment.getInstance(strings);
                    proposalFormDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String item) {
                            serviceObject.setText(item);
                        }
                    });
                }
                proposalFormDialog.show(getSupportFragmentManager(), "proposalForm_layout");
                break;
            case R.id.userTypeLayout:
                if (personnelCategoryDialog == null) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("种养大户");
                    strings.add("规模养殖场经营者");
                    strings.add("家庭农业经营者");
                    strings.add("农名合作社骨干");
                    strings.add("农业企业负责人");
                    strings.add("农业社会化服务组织服务能手");
                    strings.add("创业大学生");
                    strings.add("中高职毕业生");
                    strings.add("返乡农名工");
                    strings.add("退伍军人");
                    personnelCategoryDialog = WheelDialogFragment.getInstance(strings);
                    personnelCategoryDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String item) {
                            userType.setText(item);
                        }
                    });
                }
                personnelCategoryDialog.show(getSupportFragmentManager(), "personnelCategory_layout");
                break;
            case R.id.comfrm:
                // The save button sends nothing itself; checkForm decides whether the request goes
                // out.
                checkForm();
                break;
        }

    }

    private void checkForm() {
        // Every value is trimmed, so a field holding only spaces counts as empty below.
        String realName = name.getText().toString().trim();
        String sexString = sex.getText().toString().trim();
        String idNumberString = idNumber.getText().toString().trim();
        String phoneString = phone.getText().toString().trim();
        String educationString = education.getText().toString().trim();
        String addressString = address.getText().toString().trim();
        String serviceObjectString = serviceObject.getText().toString().trim();
        String serviceNumString = serviceNum.getText().toString().trim();
        String userTypeString = userType.getText().toString().trim();


        // Checks run in a fixed order and stop at the first failure, so only one toast shows: with
        // the name filled but sex and phone empty, only the sex prompt appears.
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showCenterToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(sexString)) {
            ToastUtils.showCenterToast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(idNumberString)) {
            ToastUtils.showCenterToast("请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(phoneString)) {
            ToastUtils.showCenterToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(educationString)) {
            ToastUtils.showCenterToast("请选择文化程度");
            return;
        }
        if (TextUtils.isEmpty(userTypeString)) {
            ToastUtils.showCenterToast("请选择人员类别");
            return;
        }
        if (TextUtils.isEmpty(addressString)) {
            ToastUtils.showCenterToast("请选择工作所在地");
            return;
        }
        if (TextUtils.isEmpty(serviceObjectString)) {
            ToastUtils.showCenterToast("请选择服务对象");
            return;
        }
        if (TextUtils.isEmpty(serviceNumString)) {
            ToastUtils.showCenterToast("请输入服务对象个数");
            return;
        }
        // Built only after every field has passed, so toRequest never receives a half-checked
        // form.
        DeclareInfo declareInfo = new DeclareInfo();
        declareInfo.username = realName;
        declareInfo.address = addressString;
        // The category is fixed for this screen rather than taken from a field.
        declareInfo.calssCategory = "农业经理人";
        declareInfo.sex = sexString;
        declareInfo.idcard = idNumberString;
        declareInfo.phone = phoneString;
        declareInfo.education = educationString;
        declareInfo.userType = userTypeString;
        declareInfo.serviceObject = serviceObjectString;
        // Only emptiness is checked above, so a count that is not a whole int (e.g. "3.5" or one
        // past Integer.MAX_VALUE) is refused here with its own toast.
        try {
            declareInfo.serviceNum = Integer.parseInt(serviceNumString);
        } catch (NumberFormatException e) {
            ToastUtils.showCenterToast("请输入正确的服务对象个数");
            return;
        }
        // The progress dialog shown here is dismissed in both callbacks of toRequest.
        showProgressDialog("数据上传中...");
        toRequest(declareInfo);
    }

    private void toRequest(DeclareInfo declareInfo) {
        // The logged-in user's id is both the first and the last argument of the call.
        String uid = DataState.getInstance().getClientUserInfo().getId();
        // The whole DeclareInfo goes over as one JSON string built by Gson.
        CreateRequestEntity.getWebService().addDeclareByUserid(uid, new Gson().toJson(declareInfo), uid).enqueue(new retrofit2.Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                // On success the activity closes; a server-side refusal stays on the form with the
                // server's message, and onFailure only reports the error, so the user can press
                // save again.
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("报名成功");
                    AgriculturalManagerActivity.this.finish();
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

    private void showAreaDialog(List<String> provinces, ArrayList<ArrayList<String>> cities, ArrayList<ArrayList<ArrayList<String>>> areas) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AgriculturalManagerActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indexes walk down the linked lists: picking (2, 0, 1) gives
                // provinces[2], then cities[2][0], then areas[2][0][1], joined with dashes.
                address.setText(provinces.get(options1) + "-" + cities.get(options1).get(options2) + "-" + areas.get(options1).get(options2).get(options3));
            }
        })
                .setCancelText("取消")
                .setSubmitText("确认")
                .setCancelColor(Color.BLACK)
                .setSubmitColor(0xFF009944)
                .setTextColorCenter(0xFF009944)
                .setDividerColor(0xFF009944)
                .setTextColorOut(Color.BLACK)
                .build();
        // The three lists are passed together so the second and third columns follow the choice in
        // the first.
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and pairs with the parseAddress calls made from onClick.
        JsonPareseAddress.onDetach();
    }

    private void quitDialogUtil(int which) {
        // 0 takes a new photo and 1 picks one from the album; other values do nothing.
        switch (which) {
            case 0:
                takePicture();
                break;
            case 1:
                openPhotoAlbum();
                break;
        }
    }


    private void openPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // REQUEST_CODE_PBTAIN_IMAGE is matched in onActivityResult as the album pick.
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE);
    }

    /**
     * Shared state between takePicture, which sets it before the camera starts, and the shoot
     * branch of onActivityResult.
     */
    private Uri pictureUri;
    /**
     * The image most recently chosen by either path; it is what Glide loads into headerImage.
     */
    private Uri headerImageUri;
    /**
     * Creates the elneRix folder on external storage if needed and names the photo
     * System.currentTimeMillis() plus ".jpg".
     */
    private void takePicture() {
        String externalStorageDirectory = Environment.getExternalStorageDirectory() + "/elneRix/";
        File directory = new File(externalStorageDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues contentValues = new ContentValues(1);
            // A MediaStore row named like the file (apps targeting Android 11+ may not set _data).
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below N the camera gets the file Uri directly and writes to the path built above.
            pictureUri = Uri.fromFile(file);
        }
        // The camera writes to this Uri, and the REQUEST_CODE_SHOOT result reads pictureUri instead
        // of the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intent, GlobalConstant.REQUEST_CODE_SHOOT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album run changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GlobalConstant.REQUEST_CODE_PBTAIN_IMAGE:
                // The album result must carry an Intent with a data Uri; if either is missing the
                // current image stays.
                if (null == data) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                headerImageUri = uri;
                Glide.with(this)
                        .load(headerImageUri)
                        .apply(GlideOptions.getGlideRequestOptions())
                        .into(headerImage);
                break;
            case GlobalConstant.REQUEST_CODE_SHOOT:
                // Nothing is loaded when takePicture stored no Uri.
                if (null == pictureUri || pictureUri.equals("")) {
                    return;
                }
                headerImageUri = pictureUri;
                // Both branches load with the same GlideOptions, so the header looks alike whether
                // the picture was taken or picked.
                Glide.with(this)
                        .load(headerImageUri)
                        .apply(GlideOptions.getGlideRequestOptions())
                        .into(headerImage);
                break;
        }
    }
}
