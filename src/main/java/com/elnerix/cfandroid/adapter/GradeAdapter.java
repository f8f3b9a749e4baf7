/*
 * Shows product reviews in a ListView. Each GradeInfo row gets the reviewer's avatar, nickname,
 * time and text, plus a GridView of review images driven by a nested GradeitemAdapter. The images
 * come from the comma-separated content_img string, which is split into URLs on each bind; an
 * empty string clears the grid. Rows are reused through a HolderView kept in the view tag, and
 * setData or addData change the rows and refresh the list.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.GradeInfo;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 评价列表
 */

public class GradeAdapter extends BaseAdapter {
    /**
     * Review rows; setData keeps the given list by reference, so a later addData appends into the
     * caller's list.
     */
    private List<GradeInfo> datas;
    private Context context;
    /**
     * Holds only the image adapter from the latest bind; each row with images gets a new one.
     */
    private GradeitemAdapter gradeitemAdapter;

    public GradeAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<GradeInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<GradeInfo> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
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
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_grade, null);
            holderView = new HolderView();
            holderView.appraisename = convertView.findViewById(R.id.appraisename);
            holderView.appraisemore = convertView.findViewById(R.id.appraisemore);
            holderView.appraisetime = convertView.findViewById(R.id.appraisetime);
            holderView.grigview = convertView.findViewById(R.id.grigview);
            holderView.appraiseimg = convertView.findViewById(R.id.appraiseimg);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        GradeInfo gr = datas.get(position);

        Glide.with(context)//加载图片
                .load(gr.getHead_img())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.appraiseimg);

        holderView.appraisename.setText(gr.getNickname());
        holderView.appraisetime.setText(gr.getCtime());
        holderView.appraisemore.setText(gr.getContent());

        // content_img must not be null, since equals is called on it; only the exact empty string
        // counts as having no images.
        if (!gr.getContent_img().equals("")) { //查看图片是否获取
            List<String> list = new ArrayList<>();//保存图片
            //循环
            List<String> strings = Arrays.asList(gr.getContent_img().replace(" ", "").split(","));
            // Copying into an ArrayList gives a list that can be changed, whereas the list from
            // Arrays.asList has a fixed size.
            for (int i = 0; i < strings.size(); i++) {
                list.add(strings.get(i));
            }

            // A new adapter per bind keeps the grid of a recycled row from showing the images of
            // another review.
            gradeitemAdapter = new GradeitemAdapter(context);//评论图片列表
            holderView.grigview.setAdapter(gradeitemAdapter);
            gradeitemAdapter.setData(list);
        } else {
            // A recycled row drops the images of the review it showed before.
            holderView.grigview.setAdapter(null);
        }
        return convertView;
    }

    public class HolderView {
        private CircleTextImageView appraiseimg;
        private TextView appraisename;
        private TextView appraisemore;
        private TextView appraisetime;
        private GridView grigview;
    }
}
