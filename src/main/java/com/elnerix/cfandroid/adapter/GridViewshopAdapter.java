/*
 * Shows a grid of ClassifyshopBean items from adapter_grid_shop, each with a rounded image, price,
 * name and a buhuozhong overlay that appears only when getIsUserUpload() is 1. setData replaces
 * the list and addData appends to it, and both redraw the grid. Tapping the overlay reports the
 * row position to the MyBtnClickInterFace given through setMyOnclick, which must be set before any
 * overlay can be tapped.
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

public class GridViewshopAdapter extends BaseAdapter {
    /**
     * Backing list; setData keeps the caller's list itself, so a later addData appends into that
     * same list.
     */
    private List<ClassifyshopBean> datas;
    private Context context;


    public GridViewshopAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<ClassifyshopBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing but still refreshes the grid.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_shop, null);
            holderView.image = view.findViewById(R.id.image);
            holderView.money = view.findViewById(R.id.money);
            holderView.text = view.findViewById(R.id.text);
            holderView.buhuozhong = view.findViewById(R.id.buhuozhong);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
            view = convertView;
        }
        final ClassifyshopBean bean = datas.get(position);

      // Visibility is set in both branches because a recycled row may still carry the overlay
      // state of the item it showed before.
      if (bean.getIsUserUpload()==1){
          holderView.buhuozhong.setVisibility(View.VISIBLE);
      }else {
          holderView.buhuozhong.setVisibility(View.GONE);
      }
      // The listener is replaced on every bind, so the reported position is that of the item now
      // shown and not of an earlier one.
      holderView.buhuozhong.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              myBtnClickInterFace.setClick(position);
          }
      });

        Glide.with(context)
                .load(bean.getShopImg())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(2))).fitCenter())
                .into(holderView.image);

        // Appending "" turns the price into text before it reaches setText.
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
     /**
     * 接口回调
     */
    public interface MyBtnClickInterFace {
        void setClick(int position);
    }

    /**
     * 接口回调
     * @param myBtnClickInterFace
     */
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }


    /**
     * 监听器
     */
    public  MyBtnClickInterFace myBtnClickInterFace;


}
