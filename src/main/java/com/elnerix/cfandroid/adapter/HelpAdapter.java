/*
 * Shows a list of HelpBean questions from item_list_help, each with an answer that expands or
 * collapses when its moreLayout is tapped. Each bean's isOr() flag holds the expanded state, so
 * the state lives in the data and not in the row views. A tap flips the flag, updates the tapped
 * row at once, then calls notifyDataSetChanged, which runs getView again and reapplies each bean's
 * state. setData and addData replace or extend the list and refresh it.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.HelpBean;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends BaseAdapter {
    private List<HelpBean> datas;
    private Context context;

    public HelpAdapter(Context context) {
        this.context = context;
        datas=new ArrayList<>();
    }

    public void setData(List<HelpBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<HelpBean> datas1) {
        if (datas1 != null) {
            datas.addAll(datas1);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_help, null);
            holderView.name = view.findViewById(R.id.name);
            holderView.more = view.findViewById(R.id.more);
            holderView.biaozhi = view.findViewById(R.id.biaozhi);
            holderView.moreLayout = view.findViewById(R.id.moreLayout);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
            view = convertView;
        }
        final HelpBean helpBean = datas.get(position);
        holderView.name.setText(helpBean.getAsking());
        final HolderView finalHolderView = holderView;
        // The listener captures this bind's bean and holder; rebinding a recycled row sets a new
        // listener, so a tap always flips the question the row now shows.
        holderView.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, so an expanded answer collapses and a collapsed one expands.
                if (helpBean.isOr()){
                    helpBean.setOr(false);
                }else {
                    helpBean.setOr(true);
                }
                // When expanded, the answer is shown with the up icon; when collapsed, it is
                // hidden and the down icon is shown.
                if (helpBean.isOr()){
                    finalHolderView.more.setVisibility(View.VISIBLE);
                    finalHolderView.biaozhi.setBackgroundResource(R.drawable.up);
                }else {
                    finalHolderView.more.setVisibility(View.GONE);
                    finalHolderView.biaozhi.setBackgroundResource(R.drawable.down);
                }
                // The rebind that follows reapplies the same state through the lines below,
                // keeping every visible row in step with its bean.
                notifyDataSetChanged();
            }
        });

        holderView.more.setText(helpBean.getAnswer());
        // A recycled row shows this bean's state, not the one of the question it showed before.
        holderView.more.setVisibility(helpBean.isOr() ? View.VISIBLE : View.GONE);
        holderView.biaozhi.setBackgroundResource(helpBean.isOr() ? R.drawable.up : R.drawable.down);


        return view;
    }

    public class HolderView {
        private TextView more;
        private RelativeLayout moreLayout;
        private TextView name;
        private TextView biaozhi;
    }
}
