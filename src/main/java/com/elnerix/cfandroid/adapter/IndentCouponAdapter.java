/*
 * Shows coupons as rows of amount, validity period and a status label. The row whose coupon id
 * equals the type string given to setData is marked "使用中", and every other row is marked "未使用".
 * getView reads that field on each bind, so moving the mark takes another setData call.
 */
package com.elnerix.cfandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.CouponBean;
import com.elnerix.cfandroid.user.IndentCouponActivity;

import java.util.ArrayList;
import java.util.List;

public class IndentCouponAdapter extends BaseAdapter {

    private IndentCouponActivity context;
    private List<CouponBean.ListBean> datas;
    /**
     * Despite its name, holds the id of the coupon in use, which getView compares with each bean's
     * id.
     */
    private String type;


    public IndentCouponAdapter(IndentCouponActivity context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<CouponBean.ListBean> datas, String type) {
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.datas = datas == null ? new ArrayList<CouponBean.ListBean>() : datas;
        this.type = type;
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
                    R.layout.item_list_indent_coupon, null);
            holderView.money = view.findViewById(R.id.money);
            holderView.time = view.findViewById(R.id.time);
            holderView.type = view.findViewById(R.id.type);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        CouponBean.ListBean bean = datas.get(position);
        // The default label is set before the check, so a recycled row never keeps "使用中" from an
        // earlier position.
        holderView.type.setText("未使用");
        // Null, empty and the literal text "null" all mean no coupon is in use; with type "7",
        // only the row whose id is "7" is marked.
        if (type != null && !type.equals("") && !type.equals("null")) {
            if (bean.getId().equals(type))
                holderView.type.setText("使用中");
            else
                holderView.type.setText("未使用");
        }
        // Appending "" turns the amount into a String, so the CharSequence overload of setText is
        // used.
        holderView.money.setText(bean.getMoney() + "");
        holderView.time.setText("有效时间" + bean.getStart_time() + "-" + bean.getEnd_time());
        return view;
    }

    public class HolderView {
        private TextView money, time, type;

    }
}
