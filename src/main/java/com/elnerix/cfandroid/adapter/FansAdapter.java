/*
 * Lists fans in a ListView, showing each one's avatar, nickname and a follow button whose label
 * and style depend on is_focus. The adapter is tied to FansActivity. Taps on the button call the
 * activity's delete or join with the row position, so the activity handles the follow change for
 * that row. getView reuses rows through a HolderView kept in the view tag.
 */
package com.elnerix.cfandroid.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.FansBean;
import com.elnerix.cfandroid.user.FansActivity;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends BaseAdapter {
    private List<FansBean> datas;
    /**
     * Typed as FansActivity, not plain Context, because the click handler calls its delete and
     * join methods. It also serves as the Context for inflation, resources and Glide.
     */
    private FansActivity context;

    public FansAdapter(FansActivity context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<FansBean> datas) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.datas = datas != null ? datas : new ArrayList<FansBean>();
        notifyDataSetChanged();//刷新数据
    }

    public void addData(List<FansBean> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();//刷新数据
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {//不存在时
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_attention, null);
            holderView.name = convertView.findViewById(R.id.name);
            holderView.textLayout = convertView.findViewById(R.id.textLayout);
            holderView.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holderView);
        } else {//存在时
            holderView = (HolderView) convertView.getTag();
        }
        // bean and position are final so the click listener below can capture them.
        final FansBean bean = datas.get(position);

        //判断是否关注
        if (bean.getIs_focus() == 1) {
            holderView.textLayout.setText("已关注");
            holderView.textLayout.setTextColor(Color.parseColor("#AAAAAA"));
            holderView.textLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.get_black_code_shape));
        } else {
            holderView.textLayout.setText(" + 关注");
            holderView.textLayout.setTextColor(Color.parseColor("#6AD9D5"));
            holderView.textLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_gray_l));
        }

        Glide.with(context)
                .load(bean.getHead_img())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.imageView);
        holderView.name.setText(bean.getNickname());
        //关注/取消关注
        holderView.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getIs_focus() == 1) {
                    //取关
                    context.delete(position);
                } else {
                    //关注
                    context.join(position);
                }
            }
        });
        return convertView;
    }

    public class HolderView {
        private TextView name;
        private TextView textLayout;
        private CircleTextImageView imageView;
    }
}
