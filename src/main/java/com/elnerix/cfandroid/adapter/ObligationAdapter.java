/*
 * Lists pending orders as rows that each hold a nested ListView of the order's items, fed by a
 * fresh ObligationlistAdapter on every bind. getView caches the row's child views in a HolderView
 * tag, then sets the shop name, the time and a count-and-total summary. Tapping a nested item
 * opens DetailPageActivity for that item's shopid, which is found through both the outer row
 * position and the tapped item's position. Tapping the pay control reports the row position to the
 * listener set through setMyOnclick.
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

public class ObligationAdapter extends BaseAdapter {
    private Context context;
    private List<ObligationBean> datas;
    public ObligationAdapter.MyBtnClickInterFace myBtnClickInterFace;
    /**
     * Overwritten by each getView call, so it only refers to the nested adapter of the row bound
     * last.
     */
    private ObligationlistAdapter obligationlistAdapter;
    int totalWidth;

    public ObligationAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * A null list becomes an empty one; otherwise the caller's list is kept by reference, and
     * addData appends into it.
     */
    public void setData(List<ObligationBean> data) {
        if (data == null) {
            datas = new ArrayList<>();
        } else {
            datas = data;
        }
        notifyDataSetChanged();
    }

    public void addData(List<ObligationBean> data) {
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
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_obligation, null);
            holderView.indentnum = view.findViewById(R.id.indentnum);
            holderView.allmoney = view.findViewById(R.id.allmoney);
            holderView.more = view.findViewById(R.id.more);
            holderView.mlist = view.findViewById(R.id.mlist);
            holderView.ll_pay = view.findViewById(R.id.ll_pay);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        final ObligationBean obligationBean = datas.get(position);

        // A new nested adapter on each bind makes a recycled row show only this order's items, not
        // those of the order it showed before.
        obligationlistAdapter = new ObligationlistAdapter(context);
        holderView.mlist.setAdapter(obligationlistAdapter);
        obligationlistAdapter.setData(obligationBean.getShop());
        holderView.indentnum.setText(obligationBean.getName_of_shop());
        holderView.allmoney.setText("" + obligationBean.getCtime());
        // Example: number 3 and shoptotalprice 59.9 give 共3件商品 合计：¥ 59.9.
        holderView.more.setText("共" + obligationBean.getNumber() + "件商品" + " " + "合计：¥" + " " + obligationBean.getShoptotalprice());

        holderView.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position is the outer order row captured at bind time and position1 is the
                // tapped nested row; the item's shopid goes under the key id.
                context.startActivity(new Intent(context, DetailPageActivity.class).putExtra("id", datas.get(position).getShop().get(position1).getShopid()));
            }
        });

        // Set again on each bind so the reported position follows recycling; the listener must be
        // registered before the first tap.
        holderView.ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBtnClickInterFace.setClick(position);
            }
        });


        return view;
    }

    public class HolderView {
        private TextView indentnum, allmoney, more;
        private ListView mlist;
        private TextView ll_pay;
    }

    public void setMyOnclick(ObligationAdapter.MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public interface MyBtnClickInterFace {
        public void setClick(int position);
    }
}
