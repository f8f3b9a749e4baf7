/*
 * List of followed users for AttentionActivity. Each row loads the head image with Glide into a
 * CircleTextImageView with rounded corners and shows the nickname. Tapping textLayout passes the
 * row position to the activity's delete. setData swaps in the caller's list, turning null into an
 * empty one, and addData appends a page.
 */
package com.elnerix.cfandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.AttentionBean;
import com.elnerix.cfandroid.user.AttentionActivity;
import com.elnerix.cfandroid.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {
    private AttentionActivity context;
    private List<AttentionBean> datas;
    public AttentionAdapter(AttentionActivity context) {
        this.context = context;
        datas =  new ArrayList<>();
    }
    public void setData(List<AttentionBean> lists) {
        // Keeps the caller's list, so a later addData appends into it; null becomes empty so
        // getCount never sees null.
        datas = lists == null ? new ArrayList<>() : lists;
        notifyDataSetChanged();
    }
    /**
     * A null page is skipped but the change notice still fires.
     */
    public void addData(List<AttentionBean> lists) {
        if (lists != null) {
            datas.addAll(lists);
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
        // New rows inflate item_list_attention and store their holder as the tag; recycled rows
        // recover the holder through getTag.
        HolderView holderView = null;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_attention, null);
            holderView.name = view.findViewById(R.id.name);
            holderView.textLayout = view.findViewById(R.id.textLayout);
            holderView.imageView = view.findViewById(R.id.imageView);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        final AttentionBean bean = datas.get(position);
        // Glide.with(context) ties the request to the activity's lifecycle, and loading into a
        // recycled image view replaces any request still pending for its previous row. The corner
        // radius comes from DensityUtil.dp2px(5).
        Glide.with(context)
                .load(bean.getHead_img())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5))))
                .into(holderView.imageView);
        holderView.name.setText(bean.getNickname());
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows.
        holderView.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.delete(position);
            }
        });
        return view;
    }


    public class HolderView {
        private TextView name;
        private TextView textLayout;
        private CircleTextImageView imageView;
    }
}
