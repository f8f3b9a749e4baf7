/*
 * Shows a grid of HomeBean.ChoicenessShopBean items from adapter_grid_sift_shop, each with a
 * rounded image, the current price, the name, and the old price struck through with a "¥" prefix.
 * The buhuozhong overlay appears only when getShop_stock() is 0. setData replaces the backing list
 * with the caller's own list and addData appends to it, and each then redraws the grid. Rows have
 * no click handling here.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.elnerix.cfandroid.bean.HomeBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class GridViewsiftshopAdapter extends BaseAdapter {
    private List<HomeBean.ChoicenessShopBean> datas;
    private Context context;


    public GridViewsiftshopAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<HomeBean.ChoicenessShopBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<HomeBean.ChoicenessShopBean> datas1) {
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_sift_shop, null);
            holderView.image = view.findViewById(R.id.image);
            holderView.past = view.findViewById(R.id.past);
            holderView.money = view.findViewById(R.id.money);
            holderView.text = view.findViewById(R.id.text);
            holderView.buhuozhong = view.findViewById(R.id.buhuozhong);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
            view = convertView;
        }
        HomeBean.ChoicenessShopBean bean = datas.get(position);
        // Both branches set visibility, so a recycled row that showed an item with stock 0 hides
        // the overlay again for an item with stock left, e.g. stock 3.
        if (bean.getShop_stock()==0){
            holderView.buhuozhong.setVisibility(View.VISIBLE);
        }else {
            holderView.buhuozhong.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(bean.getShop_img())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(2))).fitCenter())
                .into(holderView.image);
        // The strike-through flag is set on every bind, so new and recycled rows alike show the
        // old price crossed out.
        holderView.past.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // For example, an old price of 99 shows as "¥99".
        holderView.past.setText("¥"+bean.getShop_old_price()+"");
        holderView.money.setText(bean.getShop_price() + "");
        holderView.text.setText(bean.getShop_name());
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
