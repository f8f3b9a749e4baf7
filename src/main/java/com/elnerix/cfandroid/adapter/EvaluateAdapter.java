/*
 * Shows orders in a ListView, one row per ObligationBean, with a layout chosen by the order's
 * status and a nested ListView of the order's goods. getItemViewType maps status 0–4 to a row
 * type, and getViewTypeCount declares five types, so the ListView only hands getView a recycled
 * view inflated for the same type. Buttons on some row types report taps to a MyBtnClickInterFace
 * set through setMyOnclick. Taps on a goods entry open DetailPageActivity with that entry's shop
 * id. setData and addData replace or extend the rows and refresh the list.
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

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.user.DetailPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表Adapter
 */

public class EvaluateAdapter extends BaseAdapter {
    /**
     * Orders in display order; setData turns a null input into an empty list, so getCount never
     * reads null.
     */
    private List<ObligationBean> datas;
    private Context context;
    /**
     * Holds only the goods adapter created by the latest getView call; each bound row gets its own
     * new instance.
     */
    private ObligationlistAdapter obligationlistAdapter;
    /**
     * Receiver of button taps. It must be set with setMyOnclick before any tap on a type 1, 3 or 4
     * row, since those listeners call it directly.
     */
    public MyBtnClickInterFace myBtnClickInterFace;
    /**
     * Row type constants, equal to the order_status values they match; the same numbers are also
     * passed to setClick as action codes.
     */
    public static final int NI_ORDER_ITEM_FU = 0;
    public static final int NI_ORDER_ITEM_FUKUAN = 1;
    public static final int NI_ORDER_ITEM_FAHUO = 2;
    public static final int NI_ORDER_ITEM_SHOUHUO = 3;
    public static final int NI_ORDER_ITEM_PINGJIA = 4;

    public EvaluateAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<ObligationBean> datas) {
        this.datas = datas != null ? datas : new ArrayList<ObligationBean>();
        notifyDataSetChanged();//刷新数据
    }

    public void addData(List<ObligationBean> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();//刷新数据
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
        // The type is computed before inflating, so a new row gets the layout for its status; a
        // status outside 0–4 or an unreadable row falls back to type 0.
        int type = getItemViewType(position);
        FHolderView holderView = null;
        if (convertView == null) {
            holderView = new FHolderView();
            // Status 1 → item_obligation, 2 → item_evaluate, 3 → item_shipments, 4 →
            // item_receiving. Type 0 has no layout of its own and takes item_obligation.
            switch (type) {
                case NI_ORDER_ITEM_FU:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_obligation, null);
                    break;
                case NI_ORDER_ITEM_FUKUAN:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_obligation, null);
                    break;
                case NI_ORDER_ITEM_FAHUO:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate, null);
                    break;
                case NI_ORDER_ITEM_SHOUHUO:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_shipments, null);
                    break;
                case NI_ORDER_ITEM_PINGJIA:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_receiving, null);
                    break;
            }
            // The same six ids are looked up whatever layout was inflated, so every row layout is
            // read through the one FHolderView.
            holderView.indentnum = convertView.findViewById(R.id.indentnum);
            holderView.allmoney = convertView.findViewById(R.id.allmoney);
            holderView.more = convertView.findViewById(R.id.more);
            holderView.mlist = convertView.findViewById(R.id.mlist);
            holderView.ll_pay = convertView.findViewById(R.id.ll_pay);
            holderView.wuliu = convertView.findViewById(R.id.wuliu);
            convertView.setTag(holderView);
        } else {
            holderView = (FHolderView) convertView.getTag();
        }

        final ObligationBean ob = datas.get(position);
        //设置数据
        obligationlistAdapter = new ObligationlistAdapter(context);
        holderView.mlist.setAdapter(obligationlistAdapter);
        obligationlistAdapter.setData(ob.getShop());

        holderView.indentnum.setText(ob.getName_of_shop());
        // Concatenating with an empty string makes setText receive a String, whatever type
        // getCtime returns.
        holderView.allmoney.setText(ob.getCtime() + "");
        // Summary line: for example, number 2 and total 30 give "共2件商品 合计：¥ 30".
        holderView.more.setText("共" + ob.getNumber() + "件商品" + " " + "合计：¥ " + ob.getShoptotalprice());
        // position is the order row and position1 is the goods entry inside it. The shop id of
        // that entry is sent to DetailPageActivity as the "id" extra.
        holderView.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                context.startActivity(new Intent(context, DetailPageActivity.class) //跳转
                .putExtra("id", datas.get(position).getShop().get(position1).getShopid()));//商品id
            }
        });
        // Types 0 and 2 attach no button listeners. Views are recycled only within one type, so
        // such rows never inherit listeners set for other types.
        switch (type) {
            case NI_ORDER_ITEM_FU:
                break;
            case NI_ORDER_ITEM_FUKUAN:
                holderView.ll_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    myBtnClickInterFace.setClick(position, NI_ORDER_ITEM_FUKUAN);
                    }
                });
                break;
            case NI_ORDER_ITEM_FAHUO:
                break;
            // Here the code passed to setClick is an action code, not the row's own type. A type 3
            // row reports 2 for ll_pay and 4 for wuliu, and a type 4 row reports 3.
            case NI_ORDER_ITEM_SHOUHUO:
                holderView.ll_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myBtnClickInterFace.setClick(position, NI_ORDER_ITEM_FAHUO);

                    }
                });
                holderView.wuliu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //物流
                        myBtnClickInterFace.setClick(position, NI_ORDER_ITEM_PINGJIA);
                    }
                });
                break;
            case NI_ORDER_ITEM_PINGJIA:
                holderView.ll_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myBtnClickInterFace.setClick(position, NI_ORDER_ITEM_SHOUHUO);
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception while reading the status, such as an index out of range, is swallowed, and
        // the row falls back to the default type.
        try {
            int status = datas.get(position).getOrder_status();
            switch (status) {
                case NI_ORDER_ITEM_FU:
                case NI_ORDER_ITEM_FUKUAN:
                case NI_ORDER_ITEM_FAHUO:
                case NI_ORDER_ITEM_SHOUHUO:
                case NI_ORDER_ITEM_PINGJIA:
                    return status;
            }
        } catch (Exception e) {

        }
        // BaseAdapter's default type is 0, so a status outside 0–4, for example 7, is drawn like
        // type 0.
        return super.getItemViewType(position);
    }


    //定义接口
    public interface MyBtnClickInterFace {
        public void setClick(int position, int type);

    }

    //创建set方法传递接口数据
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    //5种item类型
    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type getItemViewType returns, which is 4, because ListView
        // keeps a separate recycle pool per type.
        return 5;
    }

    /**
     * Cached child views of a row; wuliu and ll_pay get listeners only for the types that use
     * them.
     */
    public class FHolderView {
        private TextView indentnum;
        private TextView allmoney;
        private TextView more;
        private ListView mlist;
        private TextView ll_pay;
        private TextView wuliu;
    }
}
