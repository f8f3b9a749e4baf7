/*
 * Loads the two-level category tree once with selectShopTypeTwo and keeps it in infos.
 * ClassifyAdapter lists the first level, and ShopclassifyAdapter fills the grid. setData is the
 * one place that changes the selection: it writes number, the per-item flag and the grid's data
 * together. List taps call setData, while grid taps read the children of infos.get(number).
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All categories. The list shows first-level types, and a 3-column grid shows the children of the
 * selected one. Tapping a child opens ClassifymoreActivity with its id and name.
 */
public class ShopClassifyActivity extends BaseActivty {

    private ListView kindlistview;
    private GridView classifygridview;
    private ShopclassifyAdapter shopclassifyAdapter;
    private ClassifyAdapter classifyAdapter;
    private List<ShopClassifyBean> infos;
    /**
     * Index into infos of the selected first-level type; it starts from the position extra and
     * then follows list taps.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopclassify);
        initView();
        // The "position" extra is the home cell tapped; it selects that first-level type.
        number = getIntent().getIntExtra("position", 0);
        // The callback reads number, so number is set before this; with no extra the first type is
        // selected.
        getData();
        setListeners();
    }

    private void getData() {
        CreateRequestEntity.getWebService().selectShopTypeTwo()
                .enqueue(new Callback<BaseResult<List<ShopClassifyBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<ShopClassifyBean>>> call, Response<BaseResult<List<ShopClassifyBean>>> response) {
                        // A null body or data leaves both views empty with no message, and
                        // onFailure does nothing either.
                        if (response.body() != null && response.body().data != null) {
                            infos = response.body().data;
                            classifyAdapter.setData(infos);
                            // setData needs infos, so it runs only here. A position extra at or
                            // beyond the list size throws IndexOutOfBoundsException.
                            setData(number);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<List<ShopClassifyBean>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Marks exactly one first-level item as selected; the grid then shows its children.
     */
    public void setData(int position) {
        number = position;
        // Example: with four types and position 2, only infos.get(2) is flagged true and the other
        // three are set false.
        for (int i = 0; i < infos.size(); i++) {
            infos.get(i).setIs(i == position);
        }
        classifyAdapter.notifyDataSetChanged();
        shopclassifyAdapter.setData(infos.get(number).getChildren());
    }

    private void setListeners() {
        classifygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the selected type's children, the same list setData
                // gave the grid.
                ShopClassifyBean.ChildrenBean bean = infos.get(number).getChildren().get(position);
                startActivity(new Intent(ShopClassifyActivity.this, ClassifymoreActivity.class)
                        .putExtra("id", bean.getId())
                        .putExtra("name", bean.getName()));
            }
        });
        // List-row taps arrive through the adapter's callback, not through an item listener on
        // kindlistview.
        classifyAdapter.setMyOnclick(new ClassifyAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                setData(position);
            }
        });
    }

    /**
     * Runs before getData and setListeners, which use the adapters and views created here.
     */
    private void initView() {
        setTitle("全部分类");
        kindlistview = findViewById(R.id.kindlistview);
        classifygridview = findViewById(R.id.classifygridview);
        shopclassifyAdapter = new ShopclassifyAdapter(this);
        classifyAdapter = new ClassifyAdapter(this);
        kindlistview.setAdapter(classifyAdapter);
        classifygridview.setNumColumns(3);
        classifygridview.setAdapter(shopclassifyAdapter);
    }
}
