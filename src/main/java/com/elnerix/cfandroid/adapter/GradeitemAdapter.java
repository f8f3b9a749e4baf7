/*
 * Feeds a GridView with review image URLs, one cell per string. Glide loads each URL into an
 * item_list_gradeimage cell with rounded corners. GradeAdapter creates one instance per review row
 * and passes the split URL list to setData, which refreshes the grid.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片列表
 */

public class GradeitemAdapter extends BaseAdapter {
    int totalWidth;
    /**
     * Image URLs in display order; the field is public, and setData stores the given list as it
     * is, without copying.
     */
    public List<String> datas;
    private Context context;

    public GradeitemAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<String> datas) {
        this.datas = datas;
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
        HolderView holderView=null;
        // A cell is inflated only when no recycled view is given, and its ImageView is cached in
        // the tag.
        if (convertView==null){
            holderView=new HolderView();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_list_gradeimage,null);
            holderView.shang=convertView.findViewById(R.id.shang);
            convertView.setTag(holderView);
        }else{
            holderView= (HolderView) convertView.getTag();
        }

        // Glide loads into the recycled ImageView, which replaces any request that view still had
        // for an earlier position.
        Glide.with(context)//加载图片
                .load(datas.get(position))
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.shang);

        return convertView;
    }

    public class HolderView{
        private ImageView shang;
    }
}
