/*
 * Shows notices as rows with a thumbnail, content text and creation time. Each bean carries its
 * images as one comma-separated string, which getView splits before loading only the first entry
 * into the row. setData replaces the list and addData appends to it, and both trigger a refresh.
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
import com.elnerix.cfandroid.bean.InformBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InformAdapter extends BaseAdapter {

    private Context context;
    private List<InformBean> datas;


    public InformAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so a later addData appends to the caller's list. A null list
     * becomes an empty one, so getCount and addData never see null.
     */
    public void setData(List<InformBean> datas) {
        this.datas = datas == null ? new ArrayList<InformBean>() : datas;
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing, but the refresh still runs.
     */
    public void addData(List<InformBean> datas) {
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
                    R.layout.item_list_inform, null);

            holderView.name = view.findViewById(R.id.name);
            holderView.time = view.findViewById(R.id.time);
            holderView.imageView = view.findViewById(R.id.imageView);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        final InformBean bean = datas.get(position);
        // Copies the fixed-size list from Arrays.asList into a growable ArrayList; only its first
        // entry is read below.
        List<String> mImgList = new ArrayList<>();
        // Spaces are removed before splitting on commas, so "a.jpg, b.jpg" becomes the list a.jpg,
        // b.jpg.
        List<String> imgUrls = Arrays.asList(bean.getWordsImgs().replace(" ", "").split(","));
        for (int i = 0; i < imgUrls.size(); i++) {
            mImgList.add(imgUrls.get(i));
        }
        // Loads the first URL with corners rounded to 5 dp in pixels; Glide replaces any load
        // still pending on this recycled ImageView.
        Glide.with(context)
                .load(mImgList.get(0))
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.imageView);

        // The view with id name shows the bean's content text.
        holderView.name.setText(bean.getWordsContent());

        holderView.time.setText(bean.getCtime());
        return view;
    }

    public class HolderView {
        private ImageView imageView;
        private TextView name, time;


    }
}
