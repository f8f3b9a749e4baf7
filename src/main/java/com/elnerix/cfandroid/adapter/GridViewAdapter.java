/*
 * Fills a home grid with AddressBean entries from adapter_grid_home; each cell shows a round image
 * and the bean's username. setData swaps the list and refreshes the grid, and getView reuses cells
 * through a HolderView kept in the view tag.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Cell data by position; setData keeps the given list as it is, without copying it.
     */
    private List<AddressBean> datas;
    private Context context;
    int totalWidth;

    public GridViewAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }


    public void setData(List<AddressBean> datas) {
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

            // Only the image and title views are looked up; a recycled cell gets them back from
            // its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_home, null);
            holderView.iv_pic = convertView.findViewById(R.id.iv_adapter_grid_pic);
            holderView.tv_title = convertView.findViewById(R.id.tv_adapter_title);
            convertView.setTag(holderView);
        } else {

            holderView = (HolderView) convertView.getTag();
        }
        AddressBean bean = datas.get(position);
        // The value handed to Glide as the image source is the bean's id. The moren drawable is
        // shown while loading and also when the load fails.
        Glide.with(context)
                .load(bean.getId())
                .apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren))
                .into(holderView.iv_pic);

        // The title is reset on every bind, so a recycled cell never keeps another bean's name.
        holderView.tv_title.setText(bean.getUsername());

        return convertView;
    }

    public class HolderView {
        private CircleTextImageView iv_pic;
        private TextView tv_title;
        LinearLayout content;
    }
}
