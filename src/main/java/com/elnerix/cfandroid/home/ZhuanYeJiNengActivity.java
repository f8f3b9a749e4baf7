/*
 * Gathers a professional-skill farmer application, validates it and uploads it to the web service
 * as JSON. onCreate sets the layout, and initView binds the fields and shows the inherited confirm
 * button. setListenerrs then points the row layouts and that button at onClick. Sex and education
 * are chosen from wheel dialogs created on first tap, and the work location from a province, city
 * and area picker whose data JsonPareseAddress supplies. The confirm button triggers toRequest,
 * which checks the fields in order, fills a DeclareInfo and sends it, finishing the activity once
 * the server reports success.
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

/** 专业技能型农民申报 */
public class ZhuanYeJiNengActivity extends BaseActivty {
    /**
     * Views bound in initView and read afresh by toRequest each time the form is submitted.
     */
    private EditText name;
    private TextView workType;
    private TextView address;
    private EditText workAge;
    private EditText idNumber;
    private TextView unitCategory;
    /**
     * phone is read through getText like the typed fields, while sex and education get their text
     * from the wheel dialogs.
     */
    private TextView sex,phone,education;
    /**
     * Created lazily in onClick and then kept, so repeat taps show the same dialog with the same
     * listener.
     */
    private WheelDialogFragment sexDialog;
    private WheelDialogFragment educationDialog;
    /**
     * The layout must be set before initView and setListenerrs, since both look up views inside
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_ye_ji_neng);
        initView();
        setListenerrs();
    }

    /**
     * Routes clicks from every selectable row and from the confirm button into this activity's
     * onClick.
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
        // The confirm button inherited from the base class becomes visible as a save button; its
        // id is R.id.comfrm in onClick.
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");
        setTitle("专业技能型农民");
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
        // The base class sees the click first, and the switch below handles this screen's ids.
        super.onClick(view);
        switch (view.getId()){
            case R.id.sexLayout://性别
                // Only built on the first tap; the two options appear on the wheel in the order
                // they are added.
                if(sexDialog==null){
                    ArrayList<String> types=new ArrayList<>();
                    types.add("男");
                    types.add("女");
                    sexDialog=WheelDialogFragment.getInstance(types);
                    sexDialog.setOnItemSelectedListener(new WheelDialogFragment.WheelDialogListener() {
                        @Override
                        public void onItemSelected(int position, String item) {
                            // The selected item becomes the sex view's text, which toRequest reads
                            // back as the submitted value.
                            sex.setText(item);
                        }

                        @Override
                        public void onItemSelected(int position) {

                        }
                    });
                }
                sexDialog.show(getSupportFragmentManager(),"sex_layout");
                break;
            case R.id.educationLayout://学历
                // Six options are added in display order, and the dialog is kept for later taps.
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
            case R.id.addressLayout:
                // The picker opens only when JsonPareseAddress delivers the parsed province, city
                // and area lists to this callback.
                JsonPareseAddress.parseAddress(ZhuanYeJiNengActivity.this, new JsonPareseAddress.AddressCallback() {
                    @Override
                    public void onAddress(List<String> provincesBeans, ArrayList<ArrayList<String>> citysStr, ArrayList<ArrayList<ArrayList<String>>> areasStr) {
                        // The keyboard is closed before the picker appears so the wheels are not
                        // covered.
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
     * All fields are read trimmed, so text of only spaces counts as missing. The checks stop at
     * the first empty field and show a single toast for it; a form missing both sex and education
     * reports only sex. The upload starts only when every check passes.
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
        // The class category is a fixed string for this screen, and the picked location fills both
        // address and jobAddress.
        DeclareInfo declareInfo=new DeclareInfo();
        declareInfo.username=userName;
        declareInfo.calssCategory="专业技能型农民";
        declareInfo.address=address;
        declareInfo.sex=sex;
        declareInfo.idcard=idNumber;
        declareInfo.phone=phone;
        declareInfo.education=education;
        declareInfo.jobAddress=address;
        declareInfo.jobYear=jobAge;

        // The progress dialog opened here is closed by whichever callback runs, onResponse or
        // onFailure.
        showProgressDialog("数据上传中...");
        // Needs a client user stored in DataState; its id is used for the request.
        String userid= DataState.getInstance().getClientUserInfo().getId();

        Gson gson=new Gson();

        // userid is passed as the first and third argument, with the Gson JSON of declareInfo
        // between them.
        CreateRequestEntity.getWebService().addDeclareByUserid(
                userid, gson.toJson(declareInfo), userid)
                .enqueue(new Callback<BaseResult<String>>() {
                    @Override
                    public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                        // Closed first so the dialog never remains after either branch.
                        dismissProgressDialog();
                        // Success shows a toast and finishes the activity; any other response
                        // shows the server's error text and leaves the form as it was.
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
                        // The failure is handed to ResultVerifier, and the activity stays open for
                        // another attempt.
                        ResultVerifier.systerErrers(t);
                    }
                });
    }

    /**
     * 选择所在地
     */
    private void showAreaDialog(List<String> provincesBeans, ArrayList<ArrayList<String>> citysStr, ArrayList<ArrayList<ArrayList<String>>> areasStr) {
        // Builds a linked three-wheel picker: options1 indexes provincesBeans, options2 the city
        // list of that province, options3 the area list of that city. With indices 2, 0, 3 the
        // text becomes provincesBeans[2]-citysStr[2][0]-areasStr[2][0][3], and toRequest sends
        // that hyphen-joined string as the work location.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ZhuanYeJiNengActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                ZhuanYeJiNengActivity.this.address.setText(provincesBeans.get(options1) + "-"
                        + citysStr.get(options1).
                        get(options2) + "-"
                        + areasStr.get(options1).get(options2).get(options3));
            }
        }).setCancelText("取消").setSubmitText("确认").setCancelColor(Color.BLACK)
                .setSubmitColor(0xFF009944).setTextColorCenter(0xFF009944)
                .setDividerColor(0xFF009944).setTextColorOut(Color.BLACK).build();
        // The three lists must be nested the same way the selection callback indexes them, or a
        // pick could index past a list's end.
        pvOptions.setPicker(provincesBeans, citysStr, areasStr);
        pvOptions.show();
    }

    /**
     * JsonPareseAddress.onDetach is called once the base teardown is done, matching the
     * parseAddress use in onClick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsonPareseAddress.onDetach();
    }
}
