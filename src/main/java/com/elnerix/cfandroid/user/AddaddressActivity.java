/*
 * Collects a recipient's name, phone, province-city-area and detail address, then sends it to the
 * web service as either a new address or an update of an existing one. The launching intent sets
 * the mode: a "type" extra of 1 selects editing and prefills the fields and record id, and any
 * other value adds. Tapping the region row loads region lists through JsonPareseAddress, hides the
 * keyboard and shows a three-level wheel picker whose choice fills both the label and the
 * province, city and area fields. Tapping confirm validates the inputs and sends the request,
 * closing the screen on success.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ClassPathResource;
import com.elnerix.cfandroid.utils.JsonPareseAddress;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddaddressActivity extends BaseActivty {
	private TextView maddress;
	private EditText mname, mphone,mmoreaddress;
	/**
	 * These hold the region parts that are sent to the server. They start from the intent and are
	 * replaced by the picker; the address label only displays them joined with "-", and the
	 * request reads these fields rather than the label.
	 */
	private String province,city,area,id;
	/**
	 * A value of 1 means edit mode and anything else means add; it is read once in initView and
	 * decides both the titles and which request add() sends.
	 */
	private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		setListeners();
	}

	private void initView() {
		mComfrm.setVisibility(View.VISIBLE);
		Intent intent=getIntent();
		mname = findViewById(R.id.name);
        mphone = findViewById(R.id.mPhone);
        maddress = findViewById(R.id.address);
        mmoreaddress = findViewById(R.id.moreaddress);
		mname.setText(intent.getStringExtra("name"));
		mphone.setText(intent.getStringExtra("phone"));
		province=intent.getStringExtra("province");
		city=intent.getStringExtra("city");
		area=intent.getStringExtra("area");
		id=intent.getStringExtra("id");
		// Defaults to 0 when the extra is absent, so a plain launch opens in add mode.
		type=intent.getIntExtra("type",0);
		if (type==1) {
			setTitle("编辑地址");
			mComfrm.setText("完成");
		}else{
			setTitle("添加地址");
			mComfrm.setText("添加");
		}
		// Only province is checked; with province "A", city "B" and area "C" from the intent, the
		// label reads "A-B-C".
		if (province!=null) {
			maddress.setText(province+"-"+city+"-"+area);
		}
		mmoreaddress.setText(intent.getStringExtra("more"));
	}

	private void setListeners() {
		mComfrm.setOnClickListener(this);
		findViewById(R.id.adressLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.adressLayout:
			// The callback delivers three parallel lists: cities.get(i) holds the cities of
			// provinces.get(i), and areas.get(i).get(j) holds the areas of that city.
			JsonPareseAddress.parseAddress(AddaddressActivity.this, new JsonPareseAddress.AddressCallback() {
				@Override
				public void onAddress(List<String> provinces, ArrayList<ArrayList<String>> cities,
						ArrayList<ArrayList<ArrayList<String>>> areas) {
					// The soft keyboard from the text fields is closed first so the picker appears
					// without it.
					InputMethodManager imm = (InputMethodManager) AddaddressActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							AddaddressActivity.this.getWindow().getDecorView().getWindowToken(),
							0);
					showAreaDialog(provinces, cities, areas);
				}
			});

			break;
		case R.id.comfrm:
			add();
			break;
		}
	}
	/**
	 * Checks run in a fixed order (phone empty, phone format, recipient, region, detail), and the
	 * first failure shows its toast and returns, so the user sees one message at a time.
	 */
	private void add(){
		String name = mname.getText().toString().trim();
        String phone = mphone.getText().toString().trim();
        String address = maddress.getText().toString().trim();
		String moreaddress = mmoreaddress.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
			ToastUtils.showCenterToast("请输入手机号");
			return;
		}
		if (!ClassPathResource.isMobileNO(phone)){
			ToastUtils.showCenterToast("手机号格式不正确");
			return;
		}
		if (TextUtils.isEmpty(name)){
			ToastUtils.showCenterToast("请输入收件人");
			return;
		}
		// This tests the label, not the region fields; the label is empty only when nothing was
		// prefilled and no picker choice was made.
		if (TextUtils.isEmpty(address)){
			ToastUtils.showCenterToast("请输入省市区");
			return;
		}
		if (TextUtils.isEmpty(moreaddress)){
			ToastUtils.showCenterToast("请输入详细地址");
			return;
		}
		String userId= DataState.getInstance().getClientUserInfo().getId();
		// Type 0 calls addAddress with the user id in both of the first two slots; any other type
		// calls UpdateAddress with the record id taken from the intent.
		if(type==0){
			showProgressDialog("添加中...");
			CreateRequestEntity.getWebService().addAddress(userId,userId, name, phone, province,city,area,moreaddress).enqueue(new Callback<BaseResult<String>>() {
				@Override
				public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
					dismissProgressDialog();
					// On success the screen finishes, and AddressActivity fetches its list again
					// in onResume, so the new record shows up there.
					if (ResultVerifier.isSucceed(response)) {
						Toast.makeText(AddaddressActivity.this,"地址添加成功",Toast.LENGTH_LONG).show();
						finish();
					} else {
						// When isbreak401 holds, a non-cancelable dialog appears; confirming
						// starts LoginActivity without finishing this screen, while cancelling
						// only closes the dialog.
						if (ResultVerifier.isbreak401(response)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AddaddressActivity.this);
							builder.setCancelable(false);
							builder.setTitle("提示");
							builder.setMessage("您已好久没发布，请退出重新登陆");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									startActivity(new Intent(AddaddressActivity.this,LoginActivity.class));
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} else {
							ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
						}
					}
				}

				@Override
				public void onFailure(Call<BaseResult<String>> call, Throwable t) {
					dismissProgressDialog();
					// For a transport failure the progress dialog is closed and reporting is left
					// to ResultVerifier.systerErrers.
					ResultVerifier.systerErrers(t);
				}
			});
		} else {
			showProgressDialog("更改中...");
			CreateRequestEntity.getWebService().UpdateAddress(userId,id, name, phone, province,city,area,moreaddress).enqueue(new Callback<BaseResult<String>>() {
				@Override
				public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
					dismissProgressDialog();
					if (ResultVerifier.isSucceed(response)) {
						Toast.makeText(AddaddressActivity.this,"地址更改成功",Toast.LENGTH_LONG).show();
						finish();
					} else {
						if (ResultVerifier.isbreak401(response)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AddaddressActivity.this);
							builder.setCancelable(false);
							builder.setTitle("提示");
							builder.setMessage("您已好久没发布，请退出重新登陆");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									startActivity(new Intent(AddaddressActivity.this,LoginActivity.class));
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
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
	}
	/**
	 * The three indices from the picker index the parallel lists: a choice of (2, 0, 1) gives
	 * provinces[2], cities[2][0] and areas[2][0][1].
	 */
	private void showAreaDialog(final List<String> provinces, final ArrayList<ArrayList<String>> cities, final ArrayList<ArrayList<ArrayList<String>>> areas) {
		OptionsPickerView pvOptions = new OptionsPickerBuilder(AddaddressActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// The label and the three fields are set from the same indices, so the text shown
				// and the values sent stay in step.
				maddress.setText(provinces.get(options1) + "-" + cities.get(options1).get(options2) + "-" + areas.get(options1).get(options2).get(options3));
				province=provinces.get(options1) ;
				city=cities.get(options1).get(options2);
				area=areas.get(options1).get(options2).get(options3);
			}
		}).setCancelText("取消").setSubmitText("确认")
			.setCancelColor(Color.BLACK)
			.setSubmitColor(0xff54bccc)//确定按钮文字颜色
			.setTextColorCenter(0xff54bccc)//滚轮文字颜色
			.setDividerColor(0xff54bccc)
			.setTextColorOut(Color.BLACK)
			.build();
		// The picker gets the same lists the listener reads, which keeps the selected indices
		// valid for those lists.
		pvOptions.setPicker(provinces, cities, areas);
		pvOptions.show();
	}

}
