/*
 * Lists the goods of one shop in the cart, each with a rounded image, name, price, quantity and
 * checkbox. The plus and minus views change the good's number in place, then call
 * CarActivity.freshBottomData and CarActivity.number with the good's id and new count. The
 * checkbox flips the good's isChecked and calls freshStoreChoosedAll with item_position, the shop
 * row this adapter was built for, so the activity can update the shop-level state. chooseAll sets
 * every good at once when the shop checkbox is tapped.
 */
package com.elnerix.cfandroid.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ShopBean;
import com.elnerix.cfandroid.user.CarActivity;
import com.elnerix.cfandroid.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopitemAdapter extends BaseAdapter {
    private CarActivity context;
    /**
     * setData keeps the shop's own goods list, so quantity and check changes land in the same
     * objects ShopListAdapter holds.
     */
    public List<ShopBean.Shop> goods_datas = new ArrayList<>();
    /**
     * Index of the parent shop row in ShopListAdapter, fixed at construction.
     */
    int item_position;

    public ShopitemAdapter(CarActivity context,int position) {
        this.context = context;
        item_position=position;
    }

    public void setData(List<ShopBean.Shop> goods_datas) {
        this.goods_datas = goods_datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods_datas.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_shops, null);
            holderView.checkBox = convertView.findViewById(R.id.checkbox);
            holderView.iv_pic = convertView.findViewById(R.id.iv_icon);
            holderView.tv_title = convertView.findViewById(R.id.tv_name);
            holderView.tv_content = convertView.findViewById(R.id.tv_content);
            holderView.tv_price = convertView.findViewById(R.id.tv_price);
            holderView.button_in =convertView.findViewById(R.id.btn_zj);
            holderView.button_out = convertView.findViewById(R.id.btn_js);
            holderView.sum_shop =convertView.findViewById(R.id.et_gm_count);
            holderView.btn_checkBox = convertView.findViewById(R.id.btn_checkbox);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final ShopBean.Shop bean = goods_datas.get(position);
        //圆角图
        RequestBuilder<Drawable> builder = Glide.with(context).load(bean.getShop_img());
        // DensityUtil converts the 5dp corner radius to pixels for the screen.
        builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))).fitCenter())
                .into(holderView.iv_pic);
        holderView.tv_title.setText(bean.getShop_name());
        // For a retail price of 12.5 this shows " ¥12.5".
        holderView.tv_price.setText(" ¥"+bean.getRetail_price());
        // Appending an empty string passes the count as text.
        holderView.sum_shop.setText(bean.getNumber()+"");

        if (bean.isChecked()) {
            holderView.checkBox.setBackgroundResource(R.drawable.gxxz);
        } else {
            holderView.checkBox.setBackgroundResource(R.drawable.weixuanzhong);
        }
        holderView.button_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit: a count of 2 becomes 3, the rows redraw, then number(id, 3) is
                // sent.
                int number = bean.getNumber();
                bean.setNumber(number + 1);
                notifyDataSetChanged();
                context.freshBottomData();
                context.number(bean.getId(),bean.getNumber());
            }
        });

        holderView.button_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = bean.getNumber();
                // The count stays at least 1: at 1 only a toast is shown and nothing is sent; at 2
                // it drops to 1 and number(id, 1) is sent.
                if (number == 1) {
                    Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
                }else {
                    bean.setNumber(number-1);
                    context.freshBottomData();
                    context.number(bean.getId(),bean.getNumber());
                    notifyDataSetChanged();
                }
            }
        });

        holderView.btn_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not redraw the list; the checkbox image changes only on a
                // later notifyDataSetChanged, such as the one in chooseAll.
                bean.isChecked = !bean.isChecked;
                goods_datas.get(position).isChecked=bean.isChecked;
                context.freshStoreChoosedAll(item_position);
            }
        });
        return convertView;
    }

    public class HolderView {
        private ImageView checkBox;
        private ImageView iv_pic;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_price;
        private TextView sum_shop;
        private TextView button_in;
        private TextView button_out;
        LinearLayout btn_checkBox;
    }

    /**
     * Called by ShopListAdapter when the shop checkbox is tapped; sets every good to checkState
     * and redraws.
     */
    public void chooseAll(boolean checkState) {
        for (int i = 0; i < goods_datas.size(); i++) {
            this.goods_datas.get(i).isChecked = checkState;
        }
        notifyDataSetChanged();
    }
}
