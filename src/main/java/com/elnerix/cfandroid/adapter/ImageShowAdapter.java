/*
 * Uses Glide to load each image URL string into the shangs ImageView of item_list_imagemore;
 * BaseQuickAdapter holds the views and calls convert once for each bound item.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnerix.cfandroid.R;

public class ImageShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public ImageShowAdapter(Context context) {
        super(R.layout.item_list_imagemore);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView imageView = helper.getView(R.id.shangs);
        Glide.with(context).load(item).into(imageView);

    }
}
