/*
 * Collects a sign-up for the agricultural training course and posts it to the server. Sex,
 * education and personnel category are picked from wheel dialogs. The work address comes from a
 * three-level area picker fed by JsonPareseAddress. Each pick only writes text into its TextView,
 * and those views are the form's state. The save button runs toRequest, which reads every field
 * back from the views and checks that the required ones are filled. It then builds a DeclareInfo,
 * sends it as JSON, and closes the screen on success.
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
 * 农业产业精准扶贫培训
 * <p>
 * Sign-up form for the agricultural training. Choice fields are filled from wheel dialogs and an
 * area picker, then posted as JSON.
 */
public class NongYeChanYeActivity extends BaseActivty {
    private EditText name, idNumber;
    private TextView sex, phone, education, personnelCategory, address;
    /**
     * Each dialog is built lazily in onClick and kept, so its list and listener are created once
     * and later taps only show the same instance again.
     */
    private WheelDialogFragment sexDialog, educationDialog, personnelCategoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nong_ye_chan_ye);
        initView();
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.sexLayout).setOnClickListener(this);
        findViewById(R.id.educationLayout).setOnClickListener(this);
        findViewById(R.id.personnelCategoryLayout).setOnClickListener(this);
        findViewById(R.id.addressLayout).setOnClickListener(this);
        // mComfrm belongs to the base activity; here it serves as the save button, made visible
        // and labelled in initView.
        mComfrm.setOnClickListener(this);
    }

    private void initView() {
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");
        setTitle("农业产业精准扶贫培训");
        name = findViewById(R.id.name);
        idNumber = findViewById(R.id.idNumber);
        sex = findViewById(R.id.sex);
        phone = findViewById(R.id.phone);
        education = findViewById(R.id.education);
        personnelCategory = findViewById(R.id.personnelCategory);
        address = findViewById(R.id.address);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sexLayout: //性别
                // The first tap builds the dialog with its two options; every later tap skips this
                // block and reuses it.
                if (sexDialog == null) {
                    ArrayList<String> datas = new ArrayList<>();
                    datas.add("男");
                    datas.add("女");
                    sexDialog = WheelDialogFragment.getInstance(datas);
                    sexDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int index, String value) {
                            // The chosen label goes straight into the view, and toRequest reads it
                            // back from there, so the shown text is exactly what is sent.
                            sex.setText(value);
                        }

                        // Only the index-and-value overload is used; this one is left empty.
                        @Override
                        public void onItemSelected(int index) {
                        }
                    });
                }
                // Each dialog is shown under its own tag in the fragment manager.
                sexDialog.show(getSupportFragmentManager(), "sex_layout");


                break;

            case R.id.educationLayout: //文化程度
                if (educationDialog == null) {
                    ArrayList<String> datas = new ArrayList<>();
                    datas.add("大学及以上");
                    datas.add("大专");
                    datas.add("高中/中专");
                    datas.add("初中");
                    datas.add("小学");
                    datas.add("未上学");

                    educationDialog = WheelDialogFragment.getInstance(datas);
                    educationDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int index, String value) {
                            education.setText(value);
                        }

                        @Override
                        public void onItemSelected(int index) {
                        }
                    });
                }
                educationDialog.show(getSupportFragmentManager(), "education_layout");

                break;
            case R.id.personnelCategoryLayout: //人员类别
                if (personnelCategoryDialog == null) {
                    ArrayList<String> datas = new ArrayList<>();
                    datas.add("种养大户");
                    datas.add("规模养殖场经营者");
                    datas.add("家庭农业经营者");
                    datas.add("农名合作社骨干");
                    datas.add("农业企业负责人");
                    datas.add("农业社会化服务组织服务能手");
                    datas.add("创业大学生");
                    datas.add("中高职毕业生");
                    datas.add("返乡农名工");
                    datas.add("退伍军人");


                    personnelCategoryDialog = WheelDialogFragment.getInstance(datas);
                    personnelCategoryDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int index, String value) {
                            personnelCategory.setText(value);
                        }

                        @Override
                        public void onItemSelected(int index) {
                        }
                    });
                }
                personnelCategoryDialog.show(getSupportFragmentManager(), "personnelCategory_layout");

                break;
            case R.id.addressLayout:
                // parseAddress hands over three parallel lists: provinces, the cities of each
                // province, and the areas of each city. The picker is opened only from this
                // callback, once the lists exist.
                JsonPareseAddress.parseAddress(this, new JsonPareseAddress.AddressCallback() {
                    @Override
                    public void onAddress(List<String> provinces, ArrayList<ArrayList<String>> cities,
                                          ArrayList<ArrayList<ArrayList<String>>> areass) {
                        // Closes the keyboard that the name or ID field may have left open, so it
                        // does not cover the picker.
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        showAreaDialog(provinces, cities, areass);
                    }
                });

                break;

            case R.id.comfrm://保存
                toRequest();


                break;
        }
    }

    /**
     * Reads every field, stops at the first required one that is empty, then posts the form;
     * nothing is sent unless all checks pass.
     */
    private void toRequest() {
        String nameStr = name.getText().toString().trim();
        String sexStr = sex.getText().toString().trim();
        String idNum = idNumber.getText().toString().trim();
        // Phone is read but never checked, so an empty phone is sent as an empty string.
        String phoneStr = phone.getText().toString().trim();
        String educationStr = education.getText().toString().trim();
        String personnelCategoryStr = personnelCategory.getText().toString().trim();
        String addressStr = address.getText().toString().trim();


        // Checks run in display order and only the first failure is reported: with name and sex
        // filled but ID empty, only the ID toast appears and no request is made.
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
        if (TextUtils.isEmpty(addressStr)) {
            ToastUtils.showCenterToast("请选择工作所在地");
            return;
        }


        DeclareInfo declareInfo = new DeclareInfo();
        declareInfo.username = nameStr;
        // The single picked address fills both address and jobAddress.
        declareInfo.address = addressStr;
        declareInfo.sex = sexStr;
        declareInfo.idcard = idNum;
        // The course category is fixed to the same text as the screen title.
        declareInfo.calssCategory = "农业产业精准扶贫培训";
        declareInfo.phone = phoneStr;
        declareInfo.education = educationStr;
        declareInfo.userType = personnelCategoryStr;
        declareInfo.jobAddress = addressStr;


        // The logged-in user's id is passed as both the first and the third argument of the
        // request.
        String userId = DataState.getInstance().getClientUserInfo().getId();
        // Each callback dismisses this dialog before anything else, so it closes whether the call
        // succeeds, is rejected or fails.
        showProgressDialog("数据上传中...");

        CreateRequestEntity.getWebService().addDeclareByUserid(userId, new Gson().toJson(declareInfo), userId).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                dismissProgressDialog();
                // When the result is not a success, the screen stays open with the entered values
                // so the user can save again.
                if (ResultVerifier.isSucceed(response)) {
                    ToastUtils.showCenterToast("报名成功");
                    finish();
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
     * Builds a new picker on every call. The three lists must line up by index: cities.get(i)
     * belongs to provinces.get(i), and areass.get(i).get(j) belongs to that city.
     */
    private void showAreaDialog(final List<String> provinces, final ArrayList<ArrayList<String>> cities, final ArrayList<ArrayList<ArrayList<String>>> areass) {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String pickerName = provinces.get(options1) + "-"
                        + cities.get(options1).get(options2) + "-" + areass.get(options1).get(options2).get(options3);
                address.setText(pickerName);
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

        // Linked three-level mode: each wheel's contents follow the selection in the wheel before
        // it.
        pvCustomOptions.setPicker(provinces, cities, areass);//三级选择器
        pvCustomOptions.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the parseAddress call in onClick, whose callback uses this activity; it runs
        // as the screen is destroyed.
        JsonPareseAddress.onDetach();
    }
}
