/*
 * Shows SKU names as grid cells and marks the selected ones: a SkuBean with isCheced set gets the
 * color background, any other gets light_gray. The list is public so callers can read and flip
 * those flags directly.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.DetailpageBean;

import java.util.ArrayList;
import java.util.List;

public class ShopingtextAdapter extends BaseAdapter {
    private Context context;
    public List<DetailpageBean.SkuBean> datas;
    int totalWidth;
    public ShopingtextAdapter(Context context) {
        this.context = context;
        datas=new ArrayList<>();
    }
    /**
     * Stores the list as given, so the flags callers change on it are the ones getView reads on
     * the next redraw; a null list makes getCount throw.
     */
    public void setData(List<DetailpageBean.SkuBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_textview_item, null);
            holderView.tv_title= convertView.findViewById(R.id. tv_grid_item);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
       DetailpageBean.SkuBean bean =datas.get(position);
         holderView.tv_title.setText(bean.getSkuName());
         // Both branches set a background because a recycled cell keeps the one from its last SKU.
         if(bean.isCheced){
             holderView.tv_title.setBackgroundResource(R.color.color);
         }else{
             holderView.tv_title.setBackgroundResource(R.color.light_gray);
         }
      return convertView;
    }
    public class HolderView {
        //标题
        private TextView tv_title;
    }
}
