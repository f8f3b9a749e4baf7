/*
 * Edits a list of specifications, each a name and a money string, shown in a three-column grid,
 * and returns it to the caller. When started with type 1, the list is seeded from the SKU list of
 * the "bean" extra. Tapping the cell just past the last entry opens ChangespecificationActivity,
 * whose result code 1 appends a new entry, and a long press removes an entry. The confirm button
 * returns the whole list under "list" with result code 2.
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.SpecificationAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.bean.ShopissueBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecificationActivity extends BaseActivty {

    private GridView gridView ;
    private SpecificationAdapter madapter;
    private ShopissueBean add;
    private List<ShopissueBean> shopissueBeans = new ArrayList<>();
    private ClassifyshopBean shopBean;
    private ShopissueBean shopissueBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification);
        initView();
        setListeners();
    }

    private void setListeners() {
        mComfrm.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra cell sits at index datas.size(); e.g. with 3 specifications, tapping
                // position 3 opens the editor and taps on 0 to 2 do nothing.
                if (madapter.datas.size() == position){
                    startActivityForResult(new Intent(SpecificationActivity.this , ChangespecificationActivity.class) , 1);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press deletes that specification; the trailing add cell has none. Returning
                // false leaves the long click unconsumed.
                if (position == shopissueBeans.size()) {
                    return false;
                }
                shopissueBeans.remove(position);
                madapter.setData(shopissueBeans);
                madapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    private void initView() {
        setTitle("分类");
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("完成");
        gridView = findViewById(R.id.gridview);
        gridView.setNumColumns(3);
        madapter = new SpecificationAdapter(this);
        gridView.setAdapter(madapter);
        madapter.setData(shopissueBeans);

        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            shopBean = (ClassifyshopBean) intent.getSerializableExtra("bean");
            // Each SKU becomes a ShopissueBean whose price is turned into a string by
            // concatenation.
            for (int i = 0; i < shopBean.getSkuList().size(); i++) {
                shopissueBean = new ShopissueBean();
                shopissueBean.setName(shopBean.getSkuList().get(i).getName());
                shopissueBean.setMoney("" + shopBean.getSkuList().get(i).getSku_price());
                shopissueBeans.add(shopissueBean);
            }
            madapter.setData(shopissueBeans);
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.comfrm:
                Intent intent= new Intent();
                // The cast works because shopissueBeans is created as an ArrayList and never
                // reassigned.
                intent.putExtra("list" , (Serializable) shopissueBeans);
                // Result code 2 is the value the caller must check to read the "list" extra.
                setResult(2 , intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将数据传递
        if (resultCode == 1) {
            String mName = data.getStringExtra("mName");
            String money = data.getStringExtra("money");
                add = new ShopissueBean();
                add.setName(mName);
                add.setMoney(money);
                shopissueBeans.add(add);
            madapter.setData(shopissueBeans);
            madapter.notifyDataSetChanged();
        }

    }
}
