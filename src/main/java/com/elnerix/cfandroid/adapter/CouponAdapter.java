/*
 * Binds CouponBean.ListBean entries to item_list_indent_coupon rows for CouponActivity. The money
 * and time text views are cached in a HolderView stored as each row's tag, so a recycled row skips
 * findViewById. Every call to setData or addData ends in notifyDataSetChanged.
 */
package com.elnerix.cfandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.CouponBean;
import com.elnerix.cfandroid.user.CouponActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon list showing the amount and validity window per row. setData replaces the rows and
 * addData appends a further page.
 */
public class CouponAdapter extends BaseAdapter {
    private CouponActivity context;
    private List<CouponBean.ListBean> datas;
    public CouponAdapter(CouponActivity context) {
        this.context = context;
        datas =  new ArrayList<>();
    }
    /**
     * Keeps the caller's list itself. Null becomes an empty list, so getCount never sees null.
     */
    public void setData(List<CouponBean.ListBean> lists) {
        datas = lists == null ? new ArrayList<CouponBean.ListBean>() : lists;
        notifyDataSetChanged();
    }
    /**
     * Unlike setData this does not replace null, so callers pass a list; an empty one still
     * triggers a redraw.
     */
    public void addData(List<CouponBean.ListBean> lists) {
        datas.addAll(lists);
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
        // A null convertView inflates a new row and tags it with its holder; otherwise the holder
        // comes back from the recycled view's tag.
        HolderView holderView = null;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_indent_coupon, null);
            holderView.money = view.findViewById(R.id.money);
            holderView.time = view.findViewById(R.id.time);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        final CouponBean.ListBean bean = datas.get(position);
        // Appending "" turns the amount into a String, so the text overload of setText is used
        // whatever numeric type getMoney returns; a bare int would be read as a resource id.
        holderView.money.setText(bean.getMoney() + "");
        // Start and end are joined with a hyphen and no spaces, so start X and end Y show as
        // 有效时间X-Y.
        holderView.time.setText("有效时间" + bean.getStart_time() + "-" + bean.getEnd_time());
        return view;
    }


    public class HolderView {
        private TextView money;
        private TextView time;
    }

}
