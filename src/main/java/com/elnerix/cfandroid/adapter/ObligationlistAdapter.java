/*
 * Supplies the rows of the nested item list inside each ObligationAdapter row, one per
 * ObligationBean.ShopBean. getView inflates item_list_obligation only when no recycled view is
 * given and caches its child views in a HolderView tag. It then fills the image, name, price, SKU
 * name and quantity. setData replaces the list, swapping null for an empty list, and addData
 * appends to it.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ObligationlistAdapter extends BaseAdapter {
    private Context context;
    private List<ObligationBean.ShopBean> datas;
 

    public ObligationlistAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference; ObligationAdapter passes each order's getShop() list here
     * directly.
     */
    public void setData(List<ObligationBean.ShopBean> data) {
        if (data == null) {
            datas = new ArrayList<>();
        } else {
            datas = data;
        }
        notifyDataSetChanged();
    }

    public void addData(List<ObligationBean.ShopBean> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_obligation, null);
            holderView.name = view.findViewById(R.id.name);
            holderView.money = view.findViewById(R.id.money);
            holderView.time = view.findViewById(R.id.time);
            holderView.jianshu = view.findViewById(R.id.jianshu);
            holderView.image = view.findViewById(R.id.image);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

     // The row reads only from the item at this position, so a recycled view is fully overwritten
     // by the lines below.
     final  ObligationBean.ShopBean shopBean=datas.get(position);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(shopBean.getShop_img());
        // The 5 dp corner radius is converted to pixels for the current screen density before
        // rounding.
        requestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F)))).into(holderView.image);
         holderView.name.setText(shopBean.getShop_name());
         // Example: retail price 19.9 shows ¥19.9, and number 2 shows x2 two lines below.
         holderView.money.setText("¥"+shopBean.getRetail_price());
         // The view named time shows the SKU name, put into string form by the empty-string
         // prefix.
         holderView.time.setText(""+shopBean.getSku_name());
         holderView.jianshu.setText("x"+shopBean.getNumber());

        return view;
    }

    /**
     * Child views of one item row, found once at inflation and read back from the tag afterwards.
     */
    public class HolderView {
        private ImageView image;
        private TextView name,money,time,jianshu;
    }

}
