/*
 * Binds WordEvaBean.ListBean entries to item_list_eva rows through BaseQuickAdapter, which
 * inflates the layout given to its constructor and calls convert for each visible item. Each row
 * shows the nickname, content, time and a rounded avatar. tittlerelat is registered as a child
 * click target, so taps on it reach the adapter's item-child click listener.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.WordEvaBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

public class EvasAdapter extends BaseQuickAdapter<WordEvaBean.ListBean, BaseViewHolder> {
    private Context context;

    public EvasAdapter(Context context) {
        // The library inflates this layout for every row.
        super(R.layout.item_list_eva);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WordEvaBean.ListBean data) {
        ImageView imageView = helper.getView(R.id.imageView);
        helper.setText(R.id.name, data.getNickname());
        helper.setText(R.id.more, data.getContent());
        helper.setText(R.id.time, data.getCtime());
        // 加载头像
        Glide.with(context)
                .load(data.getHead_img())
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(imageView);

        //添加事件
        helper.addOnClickListener(R.id.tittlerelat);
    }
}
