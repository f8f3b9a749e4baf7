/*
 * Lists spec entries, each showing a name and a money value, followed by one extra cell at the
 * end. getCount reports one more than the list size, and getView uses the position to choose
 * between a data cell and the extra cell by switching the bg and more views. With three entries
 * there are four cells: positions 0 to 2 show data and position 3 shows bg. With an empty list
 * only the extra cell appears.
 */
package com.elnerix.cfandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ShopissueBean;
import com.elnerix.cfandroid.user.SpecificationActivity;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter extends BaseAdapter {
    private SpecificationActivity context;
    public List<ShopissueBean> datas;
    int totalWidth;

    public SpecificationAdapter(SpecificationActivity context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Stores the list as given; a null list makes getCount throw, and a later addData appends into
     * the caller's list.
     */
    public void setData(List<ShopissueBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<ShopissueBean> datas) {

        if (datas != null) {
            this.datas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // one extra cell at the end for the "add" item
        return datas.size() + 1;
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
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_specification, null);
            holderView.shang = convertView.findViewById(R.id.shang);
            holderView.xia = convertView.findViewById(R.id.xia);
            holderView.bg = convertView.findViewById(R.id.bg);
            holderView.more = convertView.findViewById(R.id.more);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Positions below the size map to entries; the last position equals the size and has no
        // entry, so it must not reach datas.get.
        if (position < datas.size()) {
            ShopissueBean bean = datas.get(position);
            holderView.shang.setText(bean.getName());
            holderView.xia.setText(bean.getMoney());
            // Each branch sets both views, since a recycled row may come from the other kind of
            // cell.
            holderView.bg.setVisibility(View.GONE);
            holderView.more.setVisibility(View.VISIBLE);
        } else {
            holderView.bg.setVisibility(View.VISIBLE);
            holderView.more.setVisibility(View.GONE);

        }

        return convertView;
    }

    public class HolderView {
        private TextView shang;
        private TextView xia;
        private ImageView bg;
        private LinearLayout more;

    }
}
