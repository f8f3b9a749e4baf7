/*
 * Shows the current user's addresses in a paged, pull-to-refresh list and lets the user pick,
 * delete, make default or add one. inData fetches one page of rows entries at pagerIndex, and
 * loadType records whether a refresh (0) or a load more (1) started it. That mode decides how the
 * SmartRefreshLayout gesture is finished and whether the page replaces or extends the list. infos
 * mirrors the adapter rows and is what item clicks and delete read by position. Resume, refresh
 * and a successful delete or default change all reset to page 1.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.AddressAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressActivity extends BaseActivty implements OnRefreshLoadmoreListener {
    private AddressAdapter mAdapter;
	/**
	 * Holds the records of every loaded page in adapter order; click and delete positions index
	 * into it.
	 */
	private List<AddressBean> infos=new ArrayList<>();
	private ListView mlistview;
	private SmartRefreshLayout smartRefreshLayout;
	/**
	 * Page size, sent to the server as a string.
	 */
	private final int rows=10;
	/**
	 * One-based page number; it is raised before a load more and reset to 1 on refresh, resume and
	 * after changes.
	 */
	private int pagerIndex=1;
	/**
	 * 0 marks a refresh request and 1 a load more; the response handlers use it to finish the
	 * right gesture.
	 */
	private int loadType=0;
	/**
	 * The page most recently received; each successful response replaces it.
	 */
	private List<AddressBean> info=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		ActionTheme.StatusBarLightMode(this);
		initView();
		setListeners();
	}

	private void initView() {
		setTitle("我的地址");
		mComfrm.setVisibility(View.VISIBLE);
		mComfrm.setText("添加");
		infos=new ArrayList<>();
		mlistview =  findViewById(R.id.mlist);
		mAdapter = new AddressAdapter(AddressActivity.this);
		mlistview.setAdapter(mAdapter);
		smartRefreshLayout =  findViewById(R.id.smartRefreshLayout);
		smartRefreshLayout.setEnableRefresh(true);
		smartRefreshLayout.setEnableLoadmore(true);
	}

	@Override
	protected void onResume() {
		// Fetches page 1 again, in refresh mode, on every resume, so a record added or edited in
		// AddaddressActivity appears on return.
		super.onResume();
		pagerIndex = 1;
		loadType = 0;
		inData();
	}

	private void inData() {
		String userId= DataState.getInstance().getClientUserInfo().getId();
		// Page and size go as strings; after two load mores from page 1 the call asks for page "3"
		// with "10" rows.
		CreateRequestEntity.getWebService().selectAddressByUserid(userId,pagerIndex+"",rows+"").enqueue(new Callback<BaseResult<List<AddressBean>>>() {
			@Override
			public void onResponse(Call<BaseResult<List<AddressBean>>> call, Response<BaseResult<List<AddressBean>>> response) {
				dismissProgressDialog();
				if(ResultVerifier.isSucceed(response)){
					// The gesture that started the request is finished as successful before the
					// data is examined.
					if (loadType == 0) {
						smartRefreshLayout.finishRefresh(true);
					} else {
						smartRefreshLayout.finishLoadmore(true);
					}
					// A null data field is taken as no data: both lists and the adapter are
					// emptied and the method returns, for refresh and load more alike.
					if(response.body().data!=null){
						info=response.body().data;
					}else {
						Toast.makeText(AddressActivity.this,"没有数据了~",Toast.LENGTH_SHORT).show();
						info.clear();
						infos.clear();
						mAdapter.setData(info);
						return;
					}
					// Page 1 replaces the contents, and later pages are appended to both infos and
					// the adapter so positions stay aligned; 10 rows plus a second page of 4 gives
					// 14 rows.
					if(pagerIndex==1){
						infos.clear();
						infos.addAll(info);
						mAdapter.setData(info);
					}else {
						infos.addAll(info);
						mAdapter.addData(info);
					}
				}else{
					if (loadType == 0) {
						smartRefreshLayout.finishRefresh(false);
					} else {
						// The failed page is asked for again by the next load more.
						pagerIndex--;
						smartRefreshLayout.finishLoadmore(false);
					}
					if (info != null && info.size() == 1) {
						info.clear();
						infos.clear();
						mAdapter.setData(info);
					}
					ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
				}
			}

			@Override
			public void onFailure(Call<BaseResult<List<AddressBean>>> call, Throwable t) {
				dismissProgressDialog();
				ResultVerifier.systerErrers(t);
				// A transport failure finishes the gesture as failed, and in load-more mode steps
				// the page back so the next load more asks for the same page.
				if (loadType == 0) {
					smartRefreshLayout.finishRefresh(false);
				} else {
					if (loadType == 1) {
						pagerIndex--;
					}
					smartRefreshLayout.finishLoadmore(false);
				}
			}
		});
	}
	private void setListeners() {
		// Returns the tapped record to the caller with result code 1 and closes. The "address"
		// extra joins province, city, area and detail with no separator.
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("name",infos.get(position).getUsername());
				intent.putExtra("phone",infos.get(position).getUserphone());
				intent.putExtra("address",infos.get(position).getProvince()+infos.get(position).getCity()+infos.get(position).getArea()+infos.get(position).getAddressDetail());
				intent.putExtra("id",infos.get(position).getId());
				setResult(1,intent);
				finish();
			}
		});
		smartRefreshLayout.setOnRefreshLoadmoreListener(this);
		mComfrm.setOnClickListener(this);
	}
	// 删除地址
	public void delete(int position) {
		// position indexes infos. A successful delete fetches the list again from page 1.
		String id=infos.get(position).getId();
		String userId= DataState.getInstance().getClientUserInfo().getId();
		CreateRequestEntity.getWebService().delAddressByid(userId,id).enqueue(new Callback<BaseResult<List<AddressBean>>>() {
			@Override
			public void onResponse(Call<BaseResult<List<AddressBean>>> call, Response<BaseResult<List<AddressBean>>> response) {
				dismissProgressDialog();
				if (ResultVerifier.isSucceed(response)) {
					pagerIndex = 1;
					loadType = 0;
					inData();
				} else {
					// Deleting or changing the default may hit the login check; confirming the
					// dialog opens LoginActivity while this screen stays underneath.
					if (ResultVerifier.isbreak401(response)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(AddressActivity.this);
						builder.setCancelable(false);
						builder.setTitle("提示");
						builder.setMessage("您已好久没发布，请退出重新登陆");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startActivity(new Intent(AddressActivity.this,LoginActivity.class));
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
			public void onFailure(Call<BaseResult<List<AddressBean>>> call, Throwable t) {
					ResultVerifier.systerErrers(t);
			}
		});
	}
	// 更改默认地址
	public void update(String addressId) {
		String userId= DataState.getInstance().getClientUserInfo().getId();
		// The user id goes in as both of the first two arguments and addressId as the third.
		// Success fetches the list again from page 1.
		CreateRequestEntity.getWebService().updateIsdefault(userId,userId,addressId).enqueue(new Callback<BaseResult<List<AddressBean>>>() {
			@Override
			public void onResponse(Call<BaseResult<List<AddressBean>>> call, Response<BaseResult<List<AddressBean>>> response) {
				dismissProgressDialog();
				if (ResultVerifier.isSucceed(response)) {
					pagerIndex = 1;
					loadType = 0;
					inData();
				} else {
					if (ResultVerifier.isbreak401(response)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(AddressActivity.this);
						builder.setCancelable(false);
						builder.setTitle("提示");
						builder.setMessage("您已好久没发布，请退出重新登陆");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startActivity(new Intent(AddressActivity.this,LoginActivity.class));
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
			public void onFailure(Call<BaseResult<List<AddressBean>>> call, Throwable t) {
				dismissProgressDialog();
				ResultVerifier.systerErrers(t);
			}
		});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshLayout) {
		loadType = 1;
		pagerIndex++;
		inData();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		loadType = 0;
		pagerIndex = 1;
		inData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.comfrm:
				// No extras are passed, so AddaddressActivity opens in add mode; onResume reloads
				// page 1 when the user comes back.
				startActivity(new Intent(AddressActivity.this,AddaddressActivity.class));
			break;
		}
	}
}
