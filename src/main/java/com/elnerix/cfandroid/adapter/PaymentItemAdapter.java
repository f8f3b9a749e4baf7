/*
 * Lists payment records and chooses between two row layouts from each bean's payType.
 * getItemViewType maps payType to one of three view types. getView inflates the layout for that
 * type only when no recycled view is passed in. It reads the same name, money and time ids into an
 * FHolderView tag and fills them with the order, amount and time. setData replaces the list and
 * addData appends to it, each triggering a redraw.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.PaymentitemBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentItemAdapter extends BaseAdapter {
    private Context context;
    private List<PaymentitemBean> datas;
    public MyBtnClickInterFace myBtnClickInterFace;
    private ObligationlistAdapter obligationlistAdapter;
    /**
     * View-type ids; getItemViewType returns only these, keeping its result within the 0 to 2
     * range that getViewTypeCount declares.
     */
    public static final int NI_ORDER_ITEM_FU = 0x0;
    public static final int NI_ORDER_ITEM_WEIXIN = 0x1;
    public static final int NI_ORDER_ITEM_ZHIFUBAO = 0x2;

    public PaymentItemAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * A null list becomes an empty one so getCount always has a size; otherwise the caller's list
     * is kept by reference.
     */
    public void setData(List<PaymentitemBean> data) {
        if (data == null) {
            datas = new ArrayList<>();
        } else {
            datas = data;
        }
        notifyDataSetChanged();
    }

    public void addData(List<PaymentitemBean> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getViewTypeCount() {
        // Three types let the list recycle a row only into a position with the same payType, so
        // the cached holder always matches its layout.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final int type = getItemViewType(position);
        final FHolderView fHolderView;
        if (view == null) {
            fHolderView = new FHolderView();
            // NI_ORDER_ITEM_FU has no layout of its own and takes NI_ORDER_ITEM_WEIXIN's
            switch (type) {
                case NI_ORDER_ITEM_FU:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_payment, null);
                    break;
                case NI_ORDER_ITEM_WEIXIN:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_payment, null);
                    break;
                case NI_ORDER_ITEM_ZHIFUBAO:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_payment_zhifubao, null);
                    break;
            }
            // Both layouts must contain name, money and time ids, since the holder looks them up
            // the same way whatever the type.
            fHolderView.name = view.findViewById(R.id.name);
            fHolderView.money = view.findViewById(R.id.money);
            fHolderView.time = view.findViewById(R.id.time);
            view.setTag(fHolderView);
        } else {
            fHolderView = (FHolderView) view.getTag();
        }

        final PaymentitemBean paymentitemBean = datas.get(position);
        fHolderView.name.setText(paymentitemBean.getShoporder());
        // The empty-string prefix turns the amount and time into their string form for display.
        fHolderView.money.setText("" + paymentitemBean.getPayMoney());
        fHolderView.time.setText("" + paymentitemBean.getCtime());

        return view;
    }

    public class FHolderView {
        private TextView name;
        private TextView money, time;
    }

    @Override
    public int getItemViewType(int position) {
        // A payType of 0, 1 or 2 is returned as is. Any other value, or an exception while reading
        // it, yields BaseAdapter's default 0 and so the item_list_payment layout; for example,
        // payType 7 gives 0.
        try {
            int type = datas.get(position).getPayType();
            if (type == NI_ORDER_ITEM_FU || type == NI_ORDER_ITEM_WEIXIN || type == NI_ORDER_ITEM_ZHIFUBAO) {
                return type;
            }
        } catch (Exception e) {

        }
        return super.getItemViewType(position);
    }

    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public interface MyBtnClickInterFace {
        public void setClick(int position, int type);
    }
}
