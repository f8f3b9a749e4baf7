/*
 * Lists the single goods within one shop, with image, name, quantity and sku for each.
 * IndentdianpuAdapter creates one of these per shop row and fills it with setData, which turns
 * null into an empty list; addData appends to the list already held. Images load asynchronously
 * through Glide with the app's shared request options.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class IndentitemAdapter extends BaseAdapter {

    private Context context;
    private List<PlaceBean.ShopListBean.ShopBean> datas;
    int totalWidth;

    public IndentitemAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<PlaceBean.ShopListBean.ShopBean> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    /**
     * A null argument leaves the list unchanged, but the refresh still runs.
     */
    public void addData(List<PlaceBean.ShopListBean.ShopBean> datas) {
        if (datas != null)
            this.datas.addAll(datas);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // 创建一个本地 HolderView. 用于映射 ,只会创建一次
        if (view == null) {

            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_indent, null);
            holderView.name = view.findViewById(R.id.name);
            holderView.number = view.findViewById(R.id.number);
            holderView.guige = view.findViewById(R.id.guige);
            holderView.money = view.findViewById(R.id.money);
            holderView.image = view.findViewById(R.id.image);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        PlaceBean.ShopListBean.ShopBean bean = datas.get(position);
        // Glide ties each request to its target ImageView, so a load on a recycled row replaces
        // any request still pending for it. Corners are rounded at 5 dp converted to pixels by
        // DensityUtil, so the pixel radius grows with screen density.
        Glide.with(context)
                .load(bean.getShop_img())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.image);
        holderView.name.setText(bean.getShop_name());
        // Prefixes the quantity with "x", so a quantity of 3 shows as "x3".
        holderView.number.setText("x" + bean.getNumber());
        // The guige view shows the bean's sku text.
        holderView.guige.setText(bean.getSku());
        return view;
    }

    public class HolderView {
        private TextView name, number, guige, money;
        private ImageView image;


    }
}
