/*
 * Category picker: loads word types from the server into a three-column grid and, on a tap,
 * returns the chosen name and id to the caller with result code 1 and closes. The caller,
 * AcricleActivity, reads these extras by the keys "mName" and "wordsTypeId".
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.AcriclefenleiAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.bean.ClassifyBean;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.errer.ResultVerifier;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcriclefenleiActivity extends BaseActivty {
    private GridView gridView;
    private AcriclefenleiAdapter madapter;


    AddressBean add;
    List<AddressBean> addressBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification);
        initView();
        getDate();
        setListeners();
    }

    /**
     * Holds the list from the last successful load; it stays null until then, and item taps index
     * into it.
     */
    private List<ClassifyBean> classifyinfos;

    private void getDate() {
        // Loaded asynchronously; only a successful response gives the adapter its data.
        CreateRequestEntity.getWebService().selectWordsType().enqueue(new Callback<BaseResult<List<ClassifyBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyBean>>> call, Response<BaseResult<List<ClassifyBean>>> response) {
                if (ResultVerifier.isSucceed(response)) {
                    classifyinfos = response.body().data;
                    madapter.setData(classifyinfos);
                }
            }

            // Failures are ignored: no toast and no data is set on the adapter.
            @Override
            public void onFailure(Call<BaseResult<List<ClassifyBean>>> call, Throwable throwable) {

            }
        });
    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("mName",classifyinfos.get(position).getName());
                // The id is concatenated into a String because the caller reads it with
                // getStringExtra.
                intent.putExtra("wordsTypeId",""+classifyinfos.get(position).getId());

                // Result code 1 is the value AcricleActivity checks before reading these extras.
                setResult(1, intent);
                finish();
            }
        });

    }

    private void initView() {
        setTitle("分类");
        gridView = findViewById(R.id.gridview);
        // Three columns are set in code here, after the layout is inflated.
        gridView.setNumColumns(3);
        madapter = new AcriclefenleiAdapter(this);
        gridView.setAdapter(madapter);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

}
