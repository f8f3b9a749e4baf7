/*
 * Shows a list of image URLs, one image with rounded corners per row, loaded through Glide.
 * setData swaps in the caller's list and refreshes. datas is public, so other code can change it,
 * but it must then call notifyDataSetChanged itself.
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

public class ListitemmoreAdapter extends BaseAdapter {

    private Context context;
    public List<String> datas;
    int totalWidth;

    public ListitemmoreAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to it show on
     * the next refresh.
     */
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // 创建一个本地 HolderView. 用于映射 ,只会创建一次
        if (view == null) {

            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_imagemore, null);
            holderView.shang = view.findViewById(R.id.shangs);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        // Each row's URL is loaded with corners rounded at 5 dp in pixels, and a new request on a
        // recycled ImageView replaces one still pending.
        Glide.with(context)
                .load(datas.get(position))
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.shang);
        return view;
    }

    public class HolderView {
        private ImageView shang;
    }
}
