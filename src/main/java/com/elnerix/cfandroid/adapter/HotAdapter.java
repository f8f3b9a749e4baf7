/*
 * Lists HotBean entries as item_kid rows that show only each entry's name; setData replaces the
 * list and refreshes it, and there is no append.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.HotBean;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseAdapter {
    /**
     * Public and starts empty, so getCount returns 0 until setData runs; setData stores the
     * caller's list itself rather than a copy.
     */
    public List<HotBean> goods_datas = new ArrayList<>();
    private Context mContext;

    public HotAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<HotBean> goods_datas) {
        this.goods_datas = goods_datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods_datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_kid, null);
            holderView.name = view.findViewById(R.id.name);


            view.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
            view = convertView;
        }

        HotBean data = goods_datas.get(position);

        holderView.name.setText(data.getName());

        return view;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class HolderView {
        private TextView name;
    }
}
