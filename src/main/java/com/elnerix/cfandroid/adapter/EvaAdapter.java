/*
 * Binds a list of WordEvaBean entries to ListView rows built from item_list_eva. Each row shows
 * the avatar, nickname, time and content of the first element of that bean's inner list. Callers
 * fill the list with setData or addData, and both call notifyDataSetChanged so the ListView calls
 * getCount and getView again. getView reuses inflated rows through a HolderView stored as the view
 * tag.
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
import com.elnerix.cfandroid.bean.WordEvaBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */

public class EvaAdapter extends BaseAdapter {

    /**
     * Backing rows, indexed by ListView position; the list starts empty, so getCount is 0 before
     * any data arrives.
     */
    private List<WordEvaBean> datas;

    private Context context;

    public EvaAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference instead of copying it, so a later addData appends into the
     * caller's list.
     */
    public void setData(List<WordEvaBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null batch adds nothing but still triggers a refresh.
     */
    public void addData(List<WordEvaBean> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * No item object or id is exposed; the ListView reaches rows only by position through getView.
     */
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
        // A row is inflated only when the ListView has no recycled view to offer. Its child views
        // are looked up once and cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_eva, null);
            holderView.name = convertView.findViewById(R.id.name);
            holderView.more = convertView.findViewById(R.id.more);
            holderView.time = convertView.findViewById(R.id.time);
            holderView.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Every bean shown needs at least one entry in getList(), since the image and all three
        // texts come from index 0.
        final WordEvaBean bean = datas.get(position);

            // bitmapTransform is static: only the rounded corners are applied
            Glide.with(context)
                    .load(bean.getList().get(0).getHead_img())
                    .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                    .into(holderView.imageView);

        // The row's text is read from the first entry of this bean's own list.
        holderView.name.setText(bean.getList().get(0).getNickname());
        holderView.time.setText(bean.getList().get(0).getCtime());
        holderView.more.setText(bean.getList().get(0).getContent());

        return convertView;
    }

    public class HolderView {
        private TextView name;
        private TextView more;
        private TextView time;
        private ImageView imageView;
    }

}
