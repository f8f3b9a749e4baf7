/*
 * Feeds a grid of category children: each cell loads the child's image with Glide and shows its
 * name. setData replaces the list and redraws; there is no append.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ShopClassifyBean;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class ShopclassifyAdapter extends BaseAdapter {
    private   Context context;
    /**
     * Never null: it starts empty and setData turns null into an empty list.
     */
    private List<ShopClassifyBean.ChildrenBean> datas;

    public ShopclassifyAdapter(Context context) {
        this.context = context;
        datas=new ArrayList<>();
    }

    /**
     * The list is stored as given and getCount reads its size. Null becomes an empty list, so
     * getCount never sees null.
     */
    public void setData(List<ShopClassifyBean.ChildrenBean> datas) {
        this.datas = datas == null ? new ArrayList<ShopClassifyBean.ChildrenBean>() : datas;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shopclassify, null);
            // The view holder keeps the looked-up views in the row's tag, so findViewById runs
            // only when a row is first inflated.
            holderView.iv_pic= convertView.findViewById(R.id.iv_adapter_grid_pic);
            holderView.tv_title=convertView.findViewById(R.id. tv_adapter_title);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        ShopClassifyBean.ChildrenBean bean =datas.get(position);
       // Glide clears any earlier request on the recycled ImageView before starting this one, so a
       // fast scroll does not leave another cell's image in place. The moren drawable shows while
       // loading and again if the load fails, added to the shared options from GlideOptions.
       Glide.with(context).load(bean.getImg())
                .apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren) .error(R.drawable.moren)).into(holderView.iv_pic);
       holderView.tv_title.setText(bean.getName());
        return convertView;
    }

    public class HolderView {
        //图片
        private ImageView iv_pic;
        //标题
        private TextView tv_title;
        LinearLayout content;

    }
}
