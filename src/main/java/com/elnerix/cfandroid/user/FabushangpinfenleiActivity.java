/*
 * Lets the user pick a two-level category. A list shows the first-level categories fetched by
 * selectShopTypeTwo, and a three-column grid shows the children of the selected one. number holds
 * the index of that first-level category: it starts from the "position" extra and changes through
 * setData. Tapping a child returns the names and ids of both levels with result code 0x01 and
 * closes the screen.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ClassifyAdapter;
import com.elnerix.cfandroid.adapter.ShopclassifyAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ShopClassifyBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FabushangpinfenleiActivity extends BaseActivty {

    private ListView kindlistview;
    private GridView classifygridview;
    private ShopclassifyAdapter shopclassifyAdapter;
    private ClassifyAdapter classifyAdapter;
    private List<ShopClassifyBean> infos;
    /**
     * Index of the selected first-level category in infos; it defaults to 0 when no extra is
     * given.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopclassify);
        // Adapters must exist before the request, because its callback fills them.
        initView();
        number = getIntent().getIntExtra("position", 0);
        getData();
        setListeners();
    }

    private void getData() {
        CreateRequestEntity.getWebService().selectShopTypeTwo()
                .enqueue(new Callback<BaseResult<List<ShopClassifyBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<ShopClassifyBean>>> call, Response<BaseResult<List<ShopClassifyBean>>> response) {
                        // The list is used only when the answer succeeded with data. number must be a
                        // valid index into it.
                        if (ResultVerifier.isSucceed(response) && response.body().data != null) {
                            infos = response.body().data;
                            infos.get(number).setIs(true);
                            classifyAdapter.setData(infos);
                            setData(number);
                        }
                    }

                    // A failed request leaves both lists empty and shows nothing.
                    @Override
                    public void onFailure(Call<BaseResult<List<ShopClassifyBean>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Marks only the given position as selected, redraws the list and shows that category's
     * children in the grid. For example, position 2 of four gives the flags false, false, true,
     * false.
     */
    public void setData(int position) {
        number = position;
        for (int i = 0; i < infos.size(); i++) {
            if (i == position) {
                infos.get(i).setIs(true);
            } else {
                infos.get(i).setIs(false);
            }
        }
        classifyAdapter.notifyDataSetChanged();
        shopclassifyAdapter.setData(infos.get(number).getChildren());
    }

    private void setListeners() {
        classifygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // "mName" and "first_type_id" come from the selected parent. "money" carries the
                // child's name and "second_type_id" its id.
                intent.putExtra("mName", infos.get(number).getName());
                intent.putExtra("money", infos.get(number).getChildren().get(position).getName());
                intent.putExtra("first_type_id", infos.get(number).getId());
                intent.putExtra("second_type_id", infos.get(number).getChildren().get(position).getId());
                // The caller must check for result code 0x01, not RESULT_OK.
                setResult(0x01, intent);
                finish();
            }
        });
        classifyAdapter.setMyOnclick(new ClassifyAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                setData(position);
                number = position;
                classifyAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initView() {
        setTitle("商品分类");
        kindlistview = findViewById(R.id.kindlistview);
        classifygridview = findViewById(R.id.classifygridview);
        shopclassifyAdapter = new ShopclassifyAdapter(this);
        classifyAdapter = new ClassifyAdapter(this);
        kindlistview.setAdapter(classifyAdapter);
        classifygridview.setNumColumns(3);
        classifygridview.setAdapter(shopclassifyAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
