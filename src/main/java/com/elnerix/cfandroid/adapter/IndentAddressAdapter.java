/*
 * Lists a user's saved addresses as rows of name, phone and one joined address string, and from
 * each row's deleteLayout starts AddaddressActivity with that address's fields as extras. The
 * owning IndentAddressActivity supplies the context both for inflating rows and for starting the
 * activity. setData swaps in a new list and addData appends to the current one, and both refresh
 * the list view so getView reads entries by position.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.user.AddaddressActivity;
import com.elnerix.cfandroid.user.IndentAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class IndentAddressAdapter extends BaseAdapter {

    private IndentAddressActivity context;
    private List<AddressBean> datas;

    public IndentAddressAdapter(IndentAddressActivity context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later addData appends into that same
     * list.
     */
    public void setData(List<AddressBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing, but the refresh still runs.
     */
    public void addData(List<AddressBean> datas) {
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
                    R.layout.item_list_indent_address, null);

            holderView.name = view.findViewById(R.id.name);
            holderView.phone = view.findViewById(R.id.phone);
            holderView.address = view.findViewById(R.id.address);
            holderView.deleteLayout = view.findViewById(R.id.deleteLayout);

            view.setTag(holderView);
        } else {
            // The cast holds because every view this adapter returns carries a HolderView tag set
            // above.
            holderView = (HolderView) view.getTag();
        }
        AddressBean bean = datas.get(position);
        holderView.name.setText(bean.getUsername());
        holderView.phone.setText(bean.getUserphone());
        // The four parts are joined with no separator, so province "A", city "B", area "C" and
        // detail "D" show as "ABCD".
        holderView.address.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getAddressDetail());
        // A new listener is set on every bind, so a recycled row sends the bean of its current
        // position and not the one it first showed.
        holderView.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends each field of the row's bean, including its id, under fixed string keys,
                // together with the integer extra type set to 1.
                context.startActivity(new Intent(context, AddaddressActivity.class)
                        .putExtra("name", bean.getUsername())
                        .putExtra("phone", bean.getUserphone())
                        .putExtra("province", bean.getProvince())
                        .putExtra("city", bean.getCity())
                        .putExtra("area", bean.getArea())
                        .putExtra("more", bean.getAddressDetail())
                        .putExtra("id", bean.getId())
                        .putExtra("type", 1));
            }
        });
        return view;
    }

    public class HolderView {
        private TextView name, phone, address;
        private RelativeLayout deleteLayout;
    }
}
