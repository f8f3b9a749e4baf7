/*
 * Collects a professional-service farmer application, checks it and posts it to the web service as
 * JSON. onCreate inflates the layout, initView binds the input views and the inherited confirm
 * button, and setListenerrs routes row taps and that button to onClick. Sex and education come
 * from wheel dialogs that are built on first use. The work location comes from a three-level
 * picker fed by JsonPareseAddress, and the other fields are typed. Pressing the confirm button
 * runs toRequest, which validates the fields in order, builds a DeclareInfo, uploads it and closes
 * the screen on success.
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

/** 专业服务型农民申报 */
public class ZhuanYeFuWuActivity extends BaseActivty {
    /**
     * Input views bound once in initView; toRequest reads them on every submit, so they must be
     * bound before any click can arrive.
     */
    private EditText name;
    private TextView workType;
    private TextView address;
    private EditText workAge;
    private EditText idNumber;
    private TextView unitCategory;
    /**
     * sex and education are filled only by the wheel dialogs in onClick, never typed by the user.
     */
    private TextView sex,education;
    private EditText phone;
    /**
     * Each dialog is created on the first tap of its row and then kept, so later taps reuse the
     * same instance and listener.
     */
    private WheelDialogFragment sexDialog;
    private WheelDialogFragment educationDialog;

    /**
     * setContentView must run first because initView looks up views in that layout and
     * setListenerrs attaches clicks to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_ye_fu_wu);
        initView();
        setListenerrs();
    }

    /**
     * Every selectable row and the confirm button send their clicks to this activity's onClick,
     * which switches on the view id.
     */
    private void setListenerrs() {
        findViewById(R.id.sexLayout).setOnClickListener(this);
        findViewById(R.id.educationLayout).setOnClickListener(this);
        findViewById(R.id.workTypeLayout).setOnClickListener(this);
        findViewById(R.id.addressLayout).setOnClickListener(this);
        findViewById(R.id.unitCategoryLayout).setOnClickListener(this);
        mComfrm.setOnClickListener(this);
    }

    private void initView() {
        setTitle("专业服务型农民");
        // The inherited confirm button is relabelled and made visible here; its clicks reach
        // onClick under R.id.comfrm.
        mComfrm.setText("保存");
        mComfrm.setVisibility(View.VISIBLE);
        name=findViewById(R.id.name);
        sex=findViewById(R.id.sex);
        idNumber=findViewById(R.id.idNumber);
        phone=findViewById(R.id.phone);
        education=findViewById(R.id.education);
        workType=findViewById(R.id.workType);
        address=findViewById(R.id.address);
        workAge=findViewById(R.id.workAge);
        unitCategory=findViewById(R.id.unitCategory);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the id switch handles this screen's own
        // rows.
        super.onClick(view);
        switch (view.getId()){
            case R.id.sexLayout://性别
                // Built only once; the order items are added is the order they appear on the
                // wheel.
                if(sexDialog==null){
                    ArrayList<String> types=new ArrayList<>();
                    types.add("男");
                    types.add("女");
                    sexDialog=WheelDialogFragment.getInstance(types);
                    sexDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position, String item) {
                            // The chosen string goes straight into the sex view, and toRequest
                            // later reads that text as the value to send.
                            sex.setText(item);
                        }

                        @Override
                        public void onItemSelected(int position) {

                        }
                    });
                }
                // Shown under a fixed tag on each tap, reusing the dialog built above.
                sexDialog.show(getSupportFragmentManager(),"sex_layout");
                break;
            case R.id.educationLayout://学历
                if(educationDialog==null){
                    ArrayList<String> types=new ArrayList<>();
                    types.add("大学及以上");
                    types.add("大专");
                    types.add("高中/中专");
                    types.add("初中");
                    types.add("小学");
                    types.add("未上学");
                    educationDialog=WheelDialogFragment.getInstance(types);
                    educationDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position, String item) {
                            education.setText(item);
                        }

                        @Override
                        public void onItemSelected(int position) {

                        }
                    });
                }
                educationDialog.show(getSupportFragmentManager(),"education_layout");
                break;
            case R.id.workTypeLayout://服务形式
                break;
            case R.id.addressLayout://工作所在地
                // The address lists are loaded through JsonPareseAddress, and the picker opens
                // only when its callback hands back the province, city and area lists.
                JsonPareseAddress.parseAddress(ZhuanYeFuWuActivity.this, new JsonPareseAddress.AddressCallback() {
                    @Override
                    public void onAddress(List<String> provincesBeans, ArrayList<ArrayList<String>> citysStr, ArrayList<ArrayList<ArrayList<String>>> areasStr) {
                        // The soft keyboard is hidden first so it does not sit over the picker
                        // that opens next.
                        InputMethodManager manager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        showAreaDialog(provincesBeans,citysStr,areasStr);
                    }
                });
                break;
            case R.id.unitCategoryLayout://单位类别
                break;
            case R.id.comfrm://保存上传
                toRequest();
                break;
        }
    }

    /**
     * Every field is read and trimmed, so input made only of spaces counts as empty. The checks
     * run in a fixed order and stop at the first empty field with one toast; with both name and
     * phone blank, only the name prompt appears. The progress dialog and the upload happen only
     * after every check passes.
     */
    private void toRequest() {
        String userName=name.getText().toString().trim();
        String sex=this.sex.getText().toString().trim();//性别
        String idNumber=this.idNumber.getText().toString().trim();//身份证号码
        String phone= this.phone.getText().toString().trim();//手机号码
        String education=this.education.getText().toString().trim();//文化程度
        String serviceType=workType.getText().toString().trim();//服务形式
        String address=this.address.getText().toString().trim();//工作所在地
        String jobAge=workAge.getText().toString().trim();//从事年限
        String unit_category=this.unitCategory.getText().toString().trim();//单位类别
        if(TextUtils.isEmpty(userName)){
            ToastUtils.showCenterToast("请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(sex)){
            ToastUtils.showCenterToast("请选择性别");
            return;
        }
        if(TextUtils.isEmpty(idNumber)){
            ToastUtils.showCenterToast("请输入身份证号");
            return;
        }
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showCenterToast("请输入手机号码");
            return;
        }
        if(TextUtils.isEmpty(education)){
            ToastUtils.showCenterToast("请选择文化程度");
            return;
        }
        if(TextUtils.isEmpty(address)){
            ToastUtils.showCenterToast("请选择工作所在地");
            return;
        }
        if(TextUtils.isEmpty(jobAge)){
            ToastUtils.showCenterToast("请输入工作年限");
            return;
        }
        // The category string is fixed for this screen, and the chosen location is stored in both
        // address and jobAddress.
        DeclareInfo declareInfo=new DeclareInfo();
        declareInfo.username=userName;
        declareInfo.calssCategory="专业服务型农民";
        declareInfo.address=address;
        declareInfo.sex=sex;
        declareInfo.idcard=idNumber;
        declareInfo.phone=phone;
        declareInfo.education=education;
        declareInfo.jobAddress=address;
        declareInfo.jobYear=jobAge;

        // Opened before the call and closed in both onResponse and onFailure, so each outcome
        // clears it.
        showProgressDialog("数据上传中...");
        // Relies on DataState holding the signed-in client user; its id goes into the request.
        String userid=DataState.getInstance().getClientUserInfo().getId();

        Gson gson=new Gson();

        // userid goes in as both the first and third argument, and the body is the Gson JSON of
        // declareInfo.
        CreateRequestEntity.getWebService().addDeclareByUserid(
                userid, gson.toJson(declareInfo), userid)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        // Dismissed before branching so the dialog does not stay up whatever the
                        // result.
                        dismissProgressDialog();
                        // On success a toast is shown and the activity finishes; otherwise the
                        // server's error text is shown and the form stays filled for another try.
                        if(ResultVerifier.isSucceed(response)){
                            ToastUtils.showCenterToast("报名成功");
                            finish();
                        }else{
                            ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        dismissProgressDialog();
                        // A failed call is passed to ResultVerifier for reporting, and the screen
                        // stays open.
                        ResultVerifier.systerErrers(t);
                    }
                });
    }

    /**
     * 选择所在地
     */
    private void showAreaDialog(List<String> provincesBeans, ArrayList<ArrayList<String>> citysStr, ArrayList<ArrayList<ArrayList<String>>> areasStr) {
        // Builds a three-wheel picker whose lists are indexed together: options1 selects the
        // province, options2 the city within it, options3 the area within that city. Picking
        // indices 0, 1, 2 sets the text to provincesBeans[0]-citysStr[0][1]-areasStr[0][1][2],
        // joined by hyphens. That string is what toRequest later sends as the location.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ZhuanYeFuWuActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                ZhuanYeFuWuActivity.this.address.setText(provincesBeans.get(options1) + "-"
                        + citysStr.get(options1).
                        get(options2) + "-"
                        + areasStr.get(options1).get(options2).get(options3));
            }
        }).setCancelText("取消").setSubmitText("确认").setCancelColor(Color.BLACK)
                .setSubmitColor(0xFF009944).setTextColorCenter(0xFF009944)
                .setDividerColor(0xFF009944).setTextColorOut(Color.BLACK).build();
        // The nested lists given here must match the indexing used in onOptionsSelect above, one
        // city list per province and one area list per city.
        pvOptions.setPicker(provincesBeans, citysStr, areasStr);
        pvOptions.show();
    }

    /**
     * After the base teardown, JsonPareseAddress.onDetach is called, pairing with the parseAddress
     * call made from onClick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsonPareseAddress.onDetach();
    }


}
