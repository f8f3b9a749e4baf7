/*
 * Category list where each row shows a name on a background picked by the bean's isIs flag: bai
 * when true, hui otherwise. A tap on the background reports the row position to the
 * MyBtnClickInterFace given through setMyOnclick. Selection lives only in each bean's isIs flag,
 * so a highlight changes only after that flag changes and the adapter is refreshed.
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
import com.elnerix.cfandroid.bean.ShopClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    /**
     * Public and initialised empty, so getCount and addData work before any setData call.
     */
    public List<ShopClassifyBean> goods_datas = new ArrayList<>();
    /**
     * Dereferenced in the click handler without a null check, so setMyOnclick has to run before
     * any row can be tapped.
     */
    public MyBtnClickInterFace myBtnClickInterFace;
    private Context context;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ShopClassifyBean> goods_datas) {
        // Stores the caller's reference as is; a null list would reach getCount unchanged.
        this.goods_datas = goods_datas;
        notifyDataSetChanged();
    }


    public void addData(List<ShopClassifyBean> lists) {
        if (lists != null) {
            goods_datas.addAll(lists);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods_datas.size();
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
           view = LayoutInflater.from(context).inflate(R.layout.item_kid, null);
            holderView.name = view.findViewById(R.id.name);
            holderView.background = view.findViewById(R.id.background);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (HolderView) view.getTag();
        }
        final ShopClassifyBean bean = goods_datas.get(position);
        holderView.name.setText(bean.getName());

        // Both branches set a drawable, because a recycled row keeps the background of the
        // position it showed before.
        if (bean.isIs()){
            holderView.background.setBackgroundResource(R.drawable.bai);
        }else {
            holderView.background.setBackgroundResource(R.drawable.hui);
        }
        holderView.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBtnClickInterFace.setClick(position);
            }
        });
        return view;
    }


    public class HolderView {
        private TextView name;
        private RelativeLayout background;
    }

    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }


    public interface MyBtnClickInterFace {
        void setClick(int position);
    }
}
