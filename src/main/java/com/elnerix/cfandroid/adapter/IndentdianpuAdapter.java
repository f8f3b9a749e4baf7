/*
 * Shows an order's goods grouped by shop. Each row holds the shop name and a nested ListView that
 * lists that shop's items through IndentitemAdapter. setData replaces the list, turning null into
 * an empty one, and addData appends; both refresh.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.PlaceBean;

import java.util.ArrayList;
import java.util.List;

public class IndentdianpuAdapter extends BaseAdapter {

    private Context context;
    private List<PlaceBean.ShopListBean> datas;
    int totalWidth;

    public IndentdianpuAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<PlaceBean.ShopListBean> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is held now, which after setData is the caller's own list.
     */
    public void addData(List<PlaceBean.ShopListBean> datas) {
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
                    R.layout.item_list_dianpu, null);
            holderView.dianpu = view.findViewById(R.id.dianpu);
            holderView.mlistview = view.findViewById(R.id.mlistview);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        PlaceBean.ShopListBean bean = datas.get(position);

        // A fresh IndentitemAdapter is built on every bind, so a recycled row's nested list shows
        // the current shop's items and never those of the shop it showed before.
        IndentitemAdapter indentitemAdapter = new IndentitemAdapter(context);
        // The shop's item list is passed as is; IndentitemAdapter turns null into an empty list.
        indentitemAdapter.setData(datas.get(position).getShop());
        holderView.mlistview.setAdapter(indentitemAdapter);
        holderView.dianpu.setText(bean.getName_of_shop());
        return view;
    }

    public class HolderView {
        private TextView dianpu;
        private ListView mlistview;


    }
}
