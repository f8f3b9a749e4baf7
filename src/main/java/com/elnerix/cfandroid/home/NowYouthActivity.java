/*
 * Collects an applicant's details for the modern entrepreneurship and innovation youth training
 * course and submits them as a declaration for the logged-in user. onCreate inflates the layout,
 * binds views in initView and then registers click listeners, so every view exists before a click
 * can reach onClick. onClick sends the save button to toRequest and each selector row to a wheel
 * dialog, built on first use, whose choice is written back into a TextView. toRequest reads those
 * TextViews, stops at the first empty required field with a toast, serialises a DeclareInfo with
 * Gson and posts it asynchronously, closing the screen on success. showAreaDialog adds a
 * three-level province, city and district picker.
 */
package com.elnerix.cfandroid.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.DeclareInfo;
import com.elnerix.cfandroid.dialog.WheelDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.JsonPareseAddress;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 现代创业创新青年培养
 */

public class NowYouthActivity extends BaseActivty {

    /**
     * Free-text inputs read and trimmed in toRequest; phone has no emptiness check, so it is sent
     * as typed, even blank.
     */
    private EditText name;
    private EditText idNumber;
    private EditText phone;


    /**
     * Selector rows show their chosen label here, and toRequest submits the shown text itself, so
     * an empty text means nothing was chosen yet.
     */
    private TextView personnelCategory;

    private TextView sex;

    private TextView education;

    /**
     * Receives the hyphen-joined result of the area picker; toRequest does not read it.
     */
    private TextView address;

    /**
     * Each dialog is created on its first tap and then kept, so later taps reuse the same instance
     * and the same option list.
     */
    private WheelDialogFragment sexDialog;
    private WheelDialogFragment educationDialog;
    private WheelDialogFragment personnelCategoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById only finds views in the inflated layout.
        setContentView(R.layout.activity_now_youth);
        initView();
        setListeners();
    }

    /**
     * Registers this activity as the single click handler; onClick then tells the sources apart by
     * view id.
     */
    private void setListeners() {
        findViewById(R.id.sexLayout).setOnClickListener(this);
        findViewById(R.id.educationLayout).setOnClickListener(this);
        findViewById(R.id.personnelCategoryLayout).setOnClickListener(this);
        // mComfrm comes from BaseActivty and carries the comfrm id that onClick maps to
        // submission.
        mComfrm.setOnClickListener(this);
    }

    private void initView() {
        setTitle("现代创业创新青年培养");
        // Made visible and relabelled as save, turning the base class's action button into this
        // form's submit trigger.
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");

        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        idNumber = findViewById(R.id.idNumber);

        phone = findViewById(R.id.phone);


        personnelCategory = findViewById(R.id.personnelCategory);

        education = findViewById(R.id.education);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not matched by the switch below do nothing
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfrm:
                toRequest();
                break;
            case R.id.addressLayout:
                // Address lists come back through a callback; the soft keyboard is hidden there
                // before the picker opens so it does not cover the wheels.
                JsonPareseAddress.parseAddress(this, new JsonPareseAddress.AddressCallback() {
                    @Override
                    public void onAddress(final List<String> provinces, final ArrayList<ArrayList<String>> cities, final ArrayList<ArrayList<ArrayList<String>>> areas) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        showAreaDialog(provinces, cities, areas);
                    }
                });
                break;
            case R.id.educationLayout://文化程度
                // Six levels listed from highest to lowest; the listener copies the chosen label
                // into education, while the position-only callback stays empty because only the
                // text is used.
                if (educationDialog == null) {
                    ArrayList<String> texts = new ArrayList<>();
                    texts.add("大学及以上");
                    texts.add("大专");
                    texts.add("高中/中专");
                    texts.add("初中");
                    texts.add("小学");
                    texts.add("未上学");
                    educationDialog = WheelDialogFragment.getInstance(texts);
                    educationDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String text) {
                            education.setText(text);
                        }
                    });
                }
                // The tag names this fragment in the fragment manager each time it is shown.
                educationDialog.show(getSupportFragmentManager(), "education_layout");
                break;
            case R.id.personnelCategoryLayout://人员类别
                // Ten categories; the chosen label, not its position, becomes userType on
                // submission.
                if (personnelCategoryDialog == null) {
                    ArrayList<String> texts = new ArrayList<>();
                    texts.add("种养大户");
                    texts.add("规模养殖场经营者");
                    texts.add("家庭农业经营者");
                    texts.add("农名合作社骨干");
                    texts.add("农业企业负责人");
                    texts.add("农业社会化服务组织服务能手");
                    texts.add("创业大学生");
                    texts.add("中高职毕业生");
                    texts.add("返乡农名工");
                    texts.add("退伍军人");
                    personnelCategoryDialog = WheelDialogFragment.getInstance(texts);
                    personnelCategoryDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String text) {
                            personnelCategory.setText(text);
                        }
                    });
                }
                personnelCategoryDialog.show(getSupportFragmentManager(), "personnelCategory_layout");
                break;
            case R.id.sexLayout://性别选择
                // Two choices whose label is later sent as DeclareInfo.sex.
                if (sexDialog == null) {
                    ArrayList<String> texts = new ArrayList<>();
                    texts.add("男");
                    texts.add("女");
                    sexDialog = WheelDialogFragment.getInstance(texts);
                    sexDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(int position, String text) {
                            sex.setText(text);
                        }
                    });
                }
                sexDialog.show(getSupportFragmentManager(), "sex_layout");
                break;
        }
    }

    /**
     * Checks run in the fixed order name, sex, ID number, education, personnel category and return
     * at the first empty one, so each tap shows at most one toast; for example, with a name typed
     * and sex unchosen the user sees only the sex prompt and no request is sent.
     */
    private void toRequest() {
        String nameStr = name.getText().toString().trim();
        String sexStr = sex.getText().toString().trim();
        String idNum = idNumber.getText().toString().trim();
        String phoneStr = phone.getText().toString().trim();
        String educationStr = education.getText().toString().trim();
        String personnelCategoryStr = personnelCategory.getText().toString().trim();

        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.showCenterToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(sexStr)) {
            ToastUtils.showCenterToast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(idNum)) {
            ToastUtils.showCenterToast("请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(educationStr)) {
            ToastUtils.showCenterToast("请选择文化程度");
            return;
        }
        if (TextUtils.isEmpty(personnelCategoryStr)) {
            ToastUtils.showCenterToast("请选择人员类别");
            return;
        }

        // calssCategory is fixed to this screen's course title, which is what separates this
        // declaration from ones built by other screens with the same DeclareInfo class.
        DeclareInfo info = new DeclareInfo();
        info.username = nameStr;
        info.calssCategory = "现代创业创新青年培养";
        info.sex = sexStr;
        info.idcard = idNum;
        info.phone = phoneStr;
        info.education = educationStr;
        info.userType = personnelCategoryStr;

        // The logged-in user's id goes in both the first and third argument of addDeclareByUserid,
        // with the Gson JSON of info between them.
        String userId = DataState.getInstance().getClientUserInfo().getId();
        // Shown before the call is queued; both callbacks dismiss it, so it closes whether the
        // request succeeds, is rejected or fails.
        showProgressDialog("数据上传中...");
        CreateRequestEntity.getWebService().addDeclareByUserid(userId, new Gson().toJson(info), userId).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                // On acceptance the activity finishes, so the same form cannot be sent twice from
                // this screen; otherwise the server's error text is toasted and the fields stay
                // filled for a retry.
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("报名成功");
                    finish();
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                dismissProgressDialog();
                // A transport failure goes to systerErrers and the screen stays open with its
                // input.
                ResultVerifier.systerErrers(t);
            }
        });
    }

    /**
     * The three lists are linked by index: cities.get(i) holds the cities of provinces.get(i), and
     * areas.get(i).get(j) the districts of that city. On confirm the three selected indexes pick
     * one entry per level, joined with hyphens; indexes 0, 1, 2 give province 0, its city 1 and
     * that city's district 2.
     */
    private void showAreaDialog(final List<String> provinces, final ArrayList<ArrayList<String>> cities, final ArrayList<ArrayList<ArrayList<String>>> areas) {
        OptionsPickerView dialogView = new OptionsPickerBuilder(NowYouthActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                address.setText(provinces.get(options1) + "-" + cities.get(options1).get(options2) + "-" + areas.get(options1).get(options2).get(options3));
            }
        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setCancelColor(Color.BLACK)//取消按钮颜色
                .setSubmitColor(0xFF009944)//确定按钮颜色
                .setTextColorCenter(0xFF009944)//中间颜色
                .setDividerColor(0xFF009944)//中间分隔颜色
                .setTextColorOut(Color.BLACK)//左右颜色
                .build();
        // Supplies the linked lists after build so the second and third columns follow the
        // selection in the first.
        dialogView.setPicker(provinces, cities, areas);
        dialogView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and tells JsonPareseAddress that this activity is gone.
        JsonPareseAddress.onDetach();
    }
}
