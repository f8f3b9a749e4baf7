/*
 * Shows a list of choices, each as an icon, a title and a check mark taken from a ZhifuBean.
 * setData swaps in a new list and redraws, and getView binds one row, reusing a recycled row's
 * cached views when there is one.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ZhifuBean;

import java.util.ArrayList;
import java.util.List;

public class ZhifuListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as plain objects, but each entry is cast to ZhifuBean when bound, so an entry of any
     * other type fails with a ClassCastException.
     */
    public List<Object> datas;

    public ZhifuListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<Object> datas) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        View view;
        // Child views are found once per inflated row and kept in its tag, so recycled rows reuse
        // them.
        if (convertView == null) {
            holder = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.list_img_zhifu, null);
            holder.iv_pic = view.findViewById(R.id.iv_icon);
            holder.tv_title = view.findViewById(R.id.tv_name);
            holder.iv_check = view.findViewById(R.id.iv_check);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HolderView) view.getTag();
        }
        ZhifuBean bean = (ZhifuBean) datas.get(position);
        holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.iv_pic.setImageResource(bean.getPic());
        holder.tv_title.setText(bean.getTitle());
        // The check background is set on both branches so a recycled row never keeps the mark of
        // the row it last showed.
        if (bean.isCheced) {
            holder.iv_check.setBackgroundResource(R.drawable.xuan);
        } else {
            holder.iv_check.setBackgroundResource(R.drawable.weixuan);
        }
        return view;
    }

    public class HolderView {
        private ImageView iv_check;
        private ImageView iv_pic;
        private TextView tv_title;


    }
}
