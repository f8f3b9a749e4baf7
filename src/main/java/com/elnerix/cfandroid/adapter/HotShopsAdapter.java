/*
 * Shows ClassifyshopBean items in adapter_grid_shop, each with an image rounded to 2 dp corners,
 * the price and the name. The buhuozhong overlay appears only when getIsUserUpload() is 1, and the
 * rows have no click handling. setData replaces the list with the caller's own list, addData
 * appends a non-null list, and both redraw.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class HotShopsAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until data arrives.
     */
    private List<ClassifyshopBean> datas;
    private Context context;


    public HotShopsAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<ClassifyshopBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the grid is still refreshed.
     */
    public void addData(List<ClassifyshopBean> datas1) {
        if (datas1!=null){
            datas.addAll(datas1);
        }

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
        HolderView holderView;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_shop, null);
            holderView.image = view.findViewById(R.id.image);
            holderView.money = view.findViewById(R.id.money);
            holderView.buhuozhong = view.findViewById(R.id.buhuozhong);
            holderView.text = view.findViewById(R.id.text);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
            view = convertView;
        }
        ClassifyshopBean bean = datas.get(position);

        // Both branches set visibility, so a recycled row does not keep the overlay of its
        // previous item.
        if (bean.getIsUserUpload()==1){
            holderView.buhuozhong.setVisibility(View.VISIBLE);
        }else {
            holderView.buhuozhong.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(bean.getShopImg())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(2))).fitCenter())
                .into(holderView.image);

        // Adding "" makes the price a string before it reaches setText.
        holderView.money.setText(bean.getShopPrice() + "");
        holderView.text.setText(bean.getShopName());
        return view;
    }

    public class HolderView {
        private ImageView image;
        private TextView past;
        private TextView money;
        private TextView text;
        private RelativeLayout buhuozhong;

    }
}
