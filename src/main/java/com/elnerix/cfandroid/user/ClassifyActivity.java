/*
 * Shows goods in a two-column grid, choosing the request by the "name" extra. The value "新品推荐"
 * loads through selectNewShop, and any other name loads through selectMoreNewShop, both for the
 * current user's id. The returned list becomes infos and is handed to GridViewshopAdapter, so grid
 * positions index into infos. Tapping a cell opens DetailPageActivity. The adapter's button
 * callback stores the item id and shows a GeneralizeDialogFragment, whose option 0 or 1 opens
 * SchemeActivity. initView must run before getData and setListeners, because both use the adapter.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.GridViewshopAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.dialog.GeneralizeDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassifyActivity extends BaseActivty {

    private String name;
    private MyGridView classifygridview;
    private GridViewshopAdapter shopclassifyAdapter;
    /**
     * The list currently shown; click handlers look items up in it by grid position.
     */
    private List<ClassifyshopBean> infos = new ArrayList<>();
    /**
     * Id of the item whose button was tapped last. quitDialogUtil reads it when the dialog
     * answers, since that answer carries only the option.
     */
    private String shopid;
    /**
     * Created on the first button tap and reused afterwards, so its listener is set only once.
     */
    private GeneralizeDialogFragment generalizeDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        ActionTheme.StatusBarLightMode(this);
        // name must be present, because getData calls equals on it.
        name = getIntent().getStringExtra("name");
        initView();
        getData();
        setListeners();
    }

    private void getData() {
        String id = DataState.getInstance().getClientUserInfo().getId();
        // infos is emptied before the request; a successful response then replaces it with the
        // returned list.
        if (infos.size() > 0) {
            infos.clear();
        }
        if (name.equals("新品推荐")) {
            CreateRequestEntity.getWebService().selectNewShop(id).enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
                @Override
                public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                    // This branch ignores an empty list and keeps the previous data. The other
                    // branch passes an empty list on to the adapter.
                    if (ResultVerifier.isSucceed(response) && response.body().data != null && response.body().data.size() != 0) {
                        infos = response.body().data;
                        shopclassifyAdapter.setData(infos);
                    }
                }

                // On a network failure, infos and the grid stay as they were.
                @Override
                public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable t) {

                }
            });
        } else {
            CreateRequestEntity.getWebService().selectMoreNewShop(id).enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
                @Override
                public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                    if (ResultVerifier.isSucceed(response) && response.body().data != null) {
                        infos = response.body().data;
                        shopclassifyAdapter.setData(infos);
                    }
                }

                @Override
                public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable t) {

                }
            });
        }

    }

    private void setListeners() {
        classifygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches an index in infos because the adapter was given that same list.
                startActivity(new Intent(ClassifyActivity.this, DetailPageActivity.class).putExtra("id", infos.get(position).getId()));
            }
        });
        shopclassifyAdapter.setMyOnclick(new GridViewshopAdapter.MyBtnClickInterFace() {


            @Override
            public void setClick(int position) {
                // The id is saved before the dialog shows, because the dialog's answer arrives
                // later through quitDialogUtil.
                shopid = infos.get(position).getId();
                if (null == generalizeDialogFragment) {
                    generalizeDialogFragment = new GeneralizeDialogFragment();
                    generalizeDialogFragment.setQuitDialogListener(new GeneralizeDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int option) {
                            quitDialogUtil(option);
                        }
                    });
                }
                generalizeDialogFragment.show(getSupportFragmentManager(), "selectPictureDialogFragment");
            }
        });
    }

    /**
     * Option 0 sends "置顶方案" and option 1 sends "推广方案", both with the saved shopid. Any other
     * option starts nothing.
     */
    private void quitDialogUtil(int option) {
        switch (option) {
            case 0:
                startActivity(new Intent(ClassifyActivity.this, SchemeActivity.class).putExtra("name", "置顶方案").putExtra("shopid", shopid));
                break;
            case 1:
                startActivity(new Intent(ClassifyActivity.this, SchemeActivity.class).putExtra("name", "推广方案").putExtra("shopid", shopid));
                break;
        }
    }

    private void initView() {
        setTitle(name);
        classifygridview = findViewById(R.id.classifygridview);
        shopclassifyAdapter = new GridViewshopAdapter(this);
        classifygridview.setNumColumns(2);
        classifygridview.setAdapter(shopclassifyAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }
}
