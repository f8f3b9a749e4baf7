/*
 * Shows the same notice rows as InformAdapter, but wraps each inflated row in a ZQView and sends
 * clicks on its holder view to a MyBtnClickInterFace. The caller registers that callback with
 * setMyOnclick and receives the clicked row's position. After the callback returns, the adapter
 * refreshes so any change made to the list shows at once. setData replaces the list, turning null
 * into an empty one, and addData appends.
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
import com.elnerix.cfandroid.view.ZQView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IssueAdapter extends BaseAdapter {

    private Context context;
    private List<InformBean> datas;
    /**
     * Must be set through setMyOnclick before any row's holder is clicked, because the click
     * handler calls it without a null check.
     */
    public MyBtnClickInterFace myBtnClickInterFace;

    //定义一个方法，传递接口参数
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }


    public IssueAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<InformBean> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Recycled views are cast straight to ZQView, which holds because this adapter returns
        // only ZQView instances.
        ZQView zqView = (ZQView) view;
        FHolderView holderView;
        if (zqView == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_list_inform, null);
            zqView = new ZQView(context);
            zqView.setContentView(contentView);
            // The holder is built after setContentView, so its lookups search the ZQView with the
            // content already set.
            holderView = new FHolderView(zqView);
            zqView.setTag(holderView);
        } else {
            holderView = (FHolderView) zqView.getTag();
        }
        // shrink is called on every bind, for new and recycled views alike, before the row is
        // filled.
        zqView.shrink();
        // Set on every bind so the captured position is the row's current one; a view first shown
        // at 0 and reused at 5 reports 5.
        holderView.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myBtnClickInterFace.setClick(position);
                notifyDataSetChanged();
            }
        });

        final InformBean bean = datas.get(position);
        List<String> mImgList = new ArrayList<>();
        // Parsed as in InformAdapter: spaces are removed, the string is split on commas, and only
        // the first URL is loaded.
        List<String> imgUrls = Arrays.asList(bean.getWordsImgs().replace(" ", "").split(","));
        for (int i = 0; i < imgUrls.size(); i++) {
            mImgList.add(imgUrls.get(i));
        }
        Glide.with(context)
                .load(mImgList.get(0))
                .apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.imageView);
        holderView.name.setText(bean.getWordsContent());
        holderView.time.setText(bean.getCtime());
        return zqView;
    }

    public class FHolderView {
        private TextView name, time;
        private ImageView imageView;
        public ViewGroup deleteHolder;

        FHolderView(View view) {
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            imageView = view.findViewById(R.id.imageView);
            deleteHolder = view.findViewById(R.id.holder);
        }
    }

    //定义一个接口
    public interface MyBtnClickInterFace {
        public void setClick(int position);
    }
}
