/*
 * Lists orders as rows, each with a shop name, a time, a summary line and a nested list of the
 * order's goods. setData replaces the orders, treating null as empty, and addData appends to them.
 * getView gives every row a new ObligationlistAdapter for its goods, opens DetailPageActivity when
 * a goods entry is tapped, and sends the row position to the callback set through setMyOnclick
 * when the bottom button is tapped.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.user.DetailPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货中适配器
 */
public class receivingAdapter extends BaseAdapter {
    private Context context;
    private List<ObligationBean> datas;
    private ObligationlistAdapter obligationlistAdapter;
    int totalWidth;

    public receivingAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * 刷新适配器
     *
     * @param datas
     */
    public void setData(List<ObligationBean> datas) {
        // Null becomes an empty list so getCount and addData can use datas without a null check.
        this.datas = datas == null ? new ArrayList<ObligationBean>() : datas;
        notifyDataSetChanged();

    }

    /**
     * 追加数据并刷新界面
     *
     * @param datas
     */
    public void addData(List<ObligationBean> datas) {
        // A null batch changes nothing but still triggers a redraw.
        if (datas != null) {
            this.datas.addAll(datas);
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
        HolderView holder;
        View view;
        if (convertView == null) {
            holder = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_receiving, null);
            holder.indentnum = view.findViewById(R.id.indentnum);
            holder.allmoney = view.findViewById(R.id.allmoney);
            holder.more = view.findViewById(R.id.more);
            holder.mlist = view.findViewById(R.id.mlist);
            holder.ll_pay = view.findViewById(R.id.ll_pay);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HolderView) view.getTag();
        }
        ObligationBean bean = datas.get(position);

        // A fresh nested adapter is made on each bind, so a recycled row never shows the goods of
        // the order it held before.
        obligationlistAdapter = new ObligationlistAdapter(context);
        holder.mlist.setAdapter(obligationlistAdapter);
        obligationlistAdapter.setData(bean.getShop());

        holder.indentnum.setText(bean.getName_of_shop());
        holder.allmoney.setText(bean.getCtime() + "");
        // For example, a number of 3 and a total of 99 give "共3件商品 合计：¥ 99".
        holder.more.setText("共" + bean.getNumber() + "件商品 " + "合计：¥ " + bean.getShoptotalprice());

        holder.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position is the order row and position1 the goods entry inside it; that entry's
                // shopid is passed under the key "id".
                context.startActivity(new Intent(context, DetailPageActivity.class).putExtra("id",datas.get(position).getShop().get(position1).getShopid()));
            }
        });
        holder.ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setMyOnclick must be called before this button can be tapped, since the callback
                // is read here.
                myBtnClickInterFace.setClick(position);
            }
        });
        return view;
    }

    /**
     * 设置底部按钮的点击监听器
     *
     * @param myBtnClickInterFace
     */
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public MyBtnClickInterFace myBtnClickInterFace;


    /**
     * Caches a row's child views as its tag; ll_pay is held as a TextView and used as the bottom
     * button.
     */
    public class HolderView {
        private TextView allmoney, more, indentnum, ll_pay;
        private CircleTextImageView dianpu;
        private ListView mlist;


    }

    public interface MyBtnClickInterFace {
        void setClick(int position);
    }
}
