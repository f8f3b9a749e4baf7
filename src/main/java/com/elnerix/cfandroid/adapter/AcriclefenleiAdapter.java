/*
 * List adapter that shows the name of each ClassifyBean, inflating item_list_acricle and caching
 * its one text view in a HolderView tag so recycled rows skip findViewById. setData swaps the
 * backing list and addData appends a page to it. Both call notifyDataSetChanged, so the list view
 * reads getCount again and rebinds the visible rows.
 */
package com.elnerix.cfandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ClassifyBean;
import com.elnerix.cfandroid.user.AcriclefenleiActivity;

import java.util.ArrayList;
import java.util.List;

public class AcriclefenleiAdapter extends BaseAdapter {
    int totalWidth;
    private AcriclefenleiActivity context;
    private List<ClassifyBean> datas;
    public AcriclefenleiAdapter(AcriclefenleiActivity context) {
        this.context = context;
        datas =  new ArrayList<>();
    }
    /**
     * Keeps the caller's list itself, so a later addData appends into that same list. A null list
     * becomes an empty one, so getCount never sees null.
     */
    public void setData(List<ClassifyBean> lists) {
        datas = lists == null ? new ArrayList<ClassifyBean>() : lists;
        notifyDataSetChanged();
    }
    /**
     * A null page is skipped but the change notice still fires, so the list refreshes either way.
     */
    public void addData(List<ClassifyBean> lists) {
        if (lists != null) {
            datas.addAll(lists);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // datas is never null here because the constructor and setData both substitute an empty
        // list.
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
        // A null convertView means a new row: the layout is inflated without a parent and its
        // holder is stored as the tag. A recycled view brings its holder back through getTag,
        // which works because every row passes through the first branch once.
        HolderView holderView = null;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_acricle, null);
            holderView.shang = view.findViewById(R.id.shang);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        // position indexes datas directly, and the bean is read here because getItem gives nothing
        // back.
        final ClassifyBean bean = datas.get(position);
        holderView.shang.setText(bean.getName());
        return view;
    }


    public class HolderView {
        private TextView shang;
    }
}
