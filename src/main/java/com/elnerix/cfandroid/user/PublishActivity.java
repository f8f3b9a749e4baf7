/*
 * Lets the user choose between publishing an article or a product, with access gated on an isReal
 * flag fetched when the screen opens. initView requests the user's info and stores the flag. Both
 * buttons then branch on it: 1 opens the matching editor, 0 shows a toast and closes, and any
 * other value offers a dialog that leads to OpproveActivity.
 */
package com.elnerix.cfandroid.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.dialog.ShowDialog;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishActivity extends Activity implements View.OnClickListener {
    private ClientUserInfo infos;
    /**
     * Stays 0 until the request in initView succeeds, so taps made before then take the isReal ==
     * 0 branch.
     */
    private int isReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initView();
        setListeners();
    }


    private void setListeners() {
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.wenzhang).setOnClickListener(this);
        findViewById(R.id.shangpin).setOnClickListener(this);
    }

    /**
     * initView looks up no views; it only starts the request whose result sets infos and isReal.
     */
    private void initView() {
        // Reads the cached user id, so a logged-in user is expected when this screen opens.
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectInfoByUserid(id).enqueue(new Callback<BaseResult<ClientUserInfo>>() {
            @Override
            public void onResponse(Call<BaseResult<ClientUserInfo>> call, Response<BaseResult<ClientUserInfo>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    infos = response.body().data;
                    isReal = infos.getIsReal();
                } else {
                    // On failure isReal keeps its last value, 0 at first.
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<ClientUserInfo>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                finish();
                break;
            case R.id.wenzhang:
                if (isReal == 1) {
                    startActivity(new Intent(PublishActivity.this, AcricleActivity.class));
                    finish();
                } else if (isReal == 0) {
                    Toast.makeText(PublishActivity.this, "系统审核中", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // For any other isReal, the dialog's first button opens OpproveActivity and
                    // closes this screen, and the second only closes the dialog.
                    ShowDialog.showDialog(this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PublishActivity.this, OpproveActivity.class));
                            ShowDialog.close();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowDialog.close();
                        }
                    }, true);
                }
                break;
            case R.id.shangpin:
                // Same three-way branch as the article button, except that 1 opens
                // ShopissueActivity.
                if (isReal == 1) {
                    startActivity(new Intent(PublishActivity.this, ShopissueActivity.class));
                    finish();
                } else if (isReal == 0) {
                    Toast.makeText(PublishActivity.this, "系统审核中", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    ShowDialog.showDialog(this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PublishActivity.this, OpproveActivity.class));
                            ShowDialog.close();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowDialog.close();
                        }
                    }, true);
                }
                break;
        }
    }
}
