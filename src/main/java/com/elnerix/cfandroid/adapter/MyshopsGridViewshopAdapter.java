/*
 * Fills one grid cell for each ClassifyshopBean with its image, price and name. It inflates
 * adapter_grid_shops only for cells without a recycled view and caches the child views in a
 * HolderView tag. A click on a cell's buhuozhong area reports the cell's position to the listener
 * set through setMyOnclick. setData replaces the list and addData appends to it, each triggering a
 * redraw.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyshopsGridViewshopAdapter extends BaseAdapter {

    private Context context;
    private List<ClassifyshopBean> datas;
    public MyBtnClickInterFace myBtnClickInterFace;

    public MyshopsGridViewshopAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference with no null replacement, so the caller's list is what
     * addData later appends to.
     */
    public void setData(List<ClassifyshopBean> data) {
        datas = data;
        notifyDataSetChanged();
    }

    public void addData(List<ClassifyshopBean> data) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final HolderView holderView;
        // With a single layout, any recycled view can be reused as is, with its HolderView read
        // back from the tag.
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_shops, null);
            holderView.image = view.findViewById(R.id.image);
            holderView.money = view.findViewById(R.id.money);
            holderView.text = view.findViewById(R.id.text);
            holderView.buhuozhong = view.findViewById(R.id.buhuozhong);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        final ClassifyshopBean classifyshopBean = datas.get(position);

        // Replaced on every bind so the captured position matches the item now shown; setMyOnclick
        // must have been called before a click arrives.
        holderView.buhuozhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBtnClickInterFace.setClick(position);
            }
        });
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(classifyshopBean.getShopImg());
        // Rounds the image corners by 2 dp, converted to pixels for the screen density, and fits
        // the image to the view.
        requestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(2.0F))).fitCenter()).into(holderView.image);
        // The empty-string prefix turns the price into its string form for display.
        holderView.money.setText("" + classifyshopBean.getShopPrice());
        holderView.text.setText(classifyshopBean.getShopName());
        return view;
    }

    /**
     * Child views of one cell, found once when the cell is inflated.
     */
    public class HolderView {
        private ImageView image;
        private TextView text, money, past;
        private RelativeLayout buhuozhong;
    }

    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public interface MyBtnClickInterFace {
        public void setClick(int position);
    }
}
