/*
 * Gathers an applicant's details for the new agricultural business leader course and submits them
 * as a declaration for the logged-in user. onCreate inflates the layout, binds views and then
 * registers listeners; onClick opens wheel dialogs, built on first use, that write the chosen
 * label into a TextView, and the save button runs toRequest. toRequest requires name, sex, ID
 * number, education and personnel category, builds a DeclareInfo tagged with this course title,
 * and sends it through Retrofit, finishing on success. showAreaDialog formats a
 * province-city-district choice into a TextView.
 */
package com.elnerix.cfandroid.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新型农业经营主体带头人
 */
public class XinXingNongYeActivity extends BaseActivty {

    /**
     * Text inputs; toRequest reads name, idNumber and phone, and phone is sent even when blank
     * because it has no check.
     */
    private EditText name;
    private EditText idNumber;
    private EditText phone;
    private EditText guimo;

    /**
     * Display fields for dialog choices; toRequest submits their visible text, so an empty text
     * counts as not chosen.
     */
    private TextView sex;

    private TextView education;

    private TextView address;

    private TextView changYe;

    private TextView industryScale;

    private TextView personnelCategory;

    /**
     * Each dialog is built on its first tap and then reused for the life of the activity.
     */
    private WheelDialogFragment sexDialog;
    private WheelDialogFragment educationDialog;
    private WheelDialogFragment personnelCategoryDialog;
    private WheelDialogFragment chanYeGuiMoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first is required, since initView looks views up in this layout.
        setContentView(R.layout.activity_xin_xing_nong_ye);
        initView();
        setListeners();
    }

    /**
     * Registers this activity as the one click handler; onClick routes by view id.
     */
    private void setListeners() {
        findViewById(R.id.sexLayout).setOnClickListener(this);
        findViewById(R.id.educationLayout).setOnClickListener(this);
        findViewById(R.id.personnelCategoryLayout).setOnClickListener(this);
        mComfrm.setOnClickListener(this);
    }


    /**
     * Turns the base class's action button into a visible save button and binds the views that
     * toRequest reads.
     */
    private void initView() {
        setTitle("新型农业经营主体带头人");
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");

        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        idNumber = findViewById(R.id.idNumber);

        phone = findViewById(R.id.phone);

        education = findViewById(R.id.education);

        phone = findViewById(R.id.phone);

        personnelCategory = findViewById(R.id.personnelCategory);
    }

    @Override
    public void onClick(View v) {
        // Base class handling comes first; unmatched ids fall through the switch with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfrm:
                toRequest();
                break;
            case R.id.educationLayout://文化程度
                // Six levels from highest to lowest; only the two-argument callback acts, copying
                // the chosen label into education.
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
                // The tag identifies the fragment in the fragment manager on each show.
                educationDialog.show(getSupportFragmentManager(), "education_layout");
                break;
            case R.id.personnelCategoryLayout://人员类别
                // Ten categories; the chosen label is submitted as userType.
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
                // Two choices; the chosen label is submitted as sex.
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
     * Validation stops at the first empty field in the order name, sex, ID number, education,
     * category, showing one toast per tap; for example, with everything filled except the
     * category, only the category prompt appears and no request is made.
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

        DeclareInfo info = new DeclareInfo();
        info.username = nameStr;
        // The fixed course title is what separates this declaration from the same DeclareInfo sent
        // by other screens.
        info.calssCategory = "新型农业经营主体带头人";
        info.sex = sexStr;
        info.idcard = idNum;
        info.phone = phoneStr;
        info.education = educationStr;
        info.userType = personnelCategoryStr;

        // The user id is passed as both the first and third argument, around the JSON of info.
        String userId = DataState.getInstance().getClientUserInfo().getId();
        // Both callbacks dismiss this dialog, so it closes on success, rejection or transport
        // failure.
        showProgressDialog("数据上传中...");
        CreateRequestEntity.getWebService().addDeclareByUserid(userId, new Gson().toJson(info), userId).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                // Success finishes the screen, which prevents a second send of this form;
                // otherwise the server's error is toasted and input is kept for a retry.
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
                // Transport errors are handed to systerErrers and the form stays open.
                ResultVerifier.systerErrers(t);
            }
        });
    }

    /**
     * Lists are linked by index, so cities.get(i) belongs to provinces.get(i) and
     * areas.get(i).get(j) to that city; confirming indexes 1, 0, 3 yields province 1, its first
     * city and that city's fourth district joined as "province-city-district".
     */
    private void showAreaDialog(final List<String> provinces, final ArrayList<ArrayList<String>> cities, final ArrayList<ArrayList<ArrayList<String>>> areas) {
        OptionsPickerView dialogView = new OptionsPickerBuilder(XinXingNongYeActivity.this, new OnOptionsSelectListener() {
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
        // The nested lists are given after build so the lower columns follow the upper selections.
        dialogView.setPicker(provinces, cities, areas);
        dialogView.show();
    }
}
