/*
 * Address list for AddressActivity. Each row shows the recipient's name and phone, the province,
 * city, area and detail run together, and edit, delete and default controls. Tapping bianji opens
 * AddaddressActivity with the row's fields as extras. Tapping delete gives the row position to the
 * activity's delete. Checking the box on a row whose isdefault is 2 calls the activity's update
 * with that row's id. A flag of 1 draws the box checked with mo in #53CCC7; any other value draws
 * it unchecked and grey (#AAAAAA).
 */
package com.elnerix.cfandroid.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.user.AddaddressActivity;
import com.elnerix.cfandroid.user.AddressActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    int totalWidth;
    private AddressActivity context;
    private List<AddressBean> datas;
    public AddressAdapter(AddressActivity context) {
        this.context = context;
        datas =  new ArrayList<>();
    }
    public void setData(List<AddressBean> lists) {
        // Stores the list as given with no null substitution; getCount and addData both
        // dereference it, so callers pass a non-null list.
        datas = lists;
        notifyDataSetChanged();
    }
    public void addData(List<AddressBean> lists) {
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
        HolderView holderView = null;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_address, null);
            holderView.name = view.findViewById(R.id.name);
            holderView.phone = view.findViewById(R.id.phone);
            holderView.address = view.findViewById(R.id.address);
            holderView.bianji = view.findViewById(R.id.bianji);
            holderView.delete = view.findViewById(R.id.delete);
            holderView.mo = view.findViewById(R.id.mo);
            holderView.checkBox = view.findViewById(R.id.image_is);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        final AddressBean bean = datas.get(position);
        holderView.name.setText(bean.getUsername());
        holderView.phone.setText(bean.getUserphone());
        // The four parts are joined with no separator, so province A, city B, area C and detail D
        // show as ABCD, and a null part appears as the text null.
        holderView.address.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getAddressDetail());
        holderView.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field of the bean goes along as an extra, and type is fixed at 1, so the
                // opened screen receives the whole row.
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
        // The anonymous listener can only capture a final local, and holderView is assigned in
        // both branches above, so a final copy is taken.
        final HolderView finalHolderView = holderView;
        // The listener is set before the setChecked calls below, so the state sync fires this
        // row's listener and not the one left from the view's previous position. With isdefault 1
        // that path only recolours and with other values it only greys, so binding never calls
        // update.
        holderView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only a row flagged 2 asks the activity to update; a row already flagged 1
                    // just keeps the highlight colour.
                    if (bean.getIsdefault() == 2) {
                        context.update(bean.getId());
                        finalHolderView.mo.setTextColor(Color.parseColor("#53CCC7"));
                    } else {
                        finalHolderView.mo.setTextColor(Color.parseColor("#53CCC7"));
                    }
                } else {
                    finalHolderView.mo.setTextColor(Color.parseColor("#AAAAAA"));
                }
            }
        });
        if (bean.getIsdefault() == 1) {
            holderView.checkBox.setChecked(true);
            holderView.mo.setTextColor(Color.parseColor("#53CCC7"));
        } else {
            holderView.checkBox.setChecked(false);
            holderView.mo.setTextColor(Color.parseColor("#AAAAAA"));
        }
        holderView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the activity the row's position in datas rather than the bean's id.
                context.delete(position);
            }
        });
        return view;
    }


    public class HolderView {
        private TextView name;
        private TextView phone;
        private TextView address;
        private TextView bianji;
        private TextView delete;
        private TextView mo;
        private CheckBox checkBox;
    }
}
