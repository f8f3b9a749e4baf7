/*
 * Binds a list of orders (ObligationBean) to rows that show the shop name, the ctime value, an
 * item count with total price, and a nested ListView of the order's goods filled by a fresh
 * ObligationlistAdapter. Tapping a nested good starts DetailPageActivity with that good's shopid
 * under the "id" extra. Two row views report taps through MyBtnClickInterFace with type 1 or 2, so
 * setMyOnclick has to be called before any such tap. setData replaces the list and addData appends
 * to it; both redraw the rows.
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

public class ShipmentsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null: the constructor starts it empty and setData swaps null for an empty list.
     * setData keeps the caller's list itself, so a later addData appends into that same list.
     */
    private List<ObligationBean> datas;
    public MyBtnClickInterFace myBtnClickInterFace;
    int totalWidth;
    public ShipmentsAdapter(Context context) {
        this.context = context;
        datas=new ArrayList<>();
    }

    public void setData(List<ObligationBean> datas) {
        this.datas = datas==null?new ArrayList<ObligationBean>():datas;
        notifyDataSetChanged();
    }

    public void addData(List<ObligationBean> datas) {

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
    /**
     * Holds only the nested adapter of the row bound last; each getView call overwrites it.
     */
    private ObligationlistAdapter obligationlistAdapter;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shipments, null);
            holderView.indentnum = convertView.findViewById(R.id.indentnum);
            holderView.allmoney = convertView.findViewById(R.id.allmoney);
            holderView.more = convertView.findViewById(R.id.more);
            holderView.mlist = convertView.findViewById(R.id.mlist);
            holderView.ll_pay = convertView.findViewById(R.id.ll_pay);

            holderView.wuliu = convertView.findViewById(R.id.wuliu);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
       final ObligationBean bean=datas.get(position);
        // A new nested adapter on every bind, so a recycled row never keeps the goods of the order
        // it showed before.
        obligationlistAdapter=new ObligationlistAdapter(context);
        holderView.mlist.setAdapter(obligationlistAdapter);
        obligationlistAdapter.setData(bean.getShop());
        holderView.indentnum.setText(bean.getName_of_shop());
        holderView.allmoney.setText(bean.getCtime()+"");
        // For number 3 and total 59.9 this reads "共3件商品 合计：¥ 59.9".
        holderView.more.setText("共"+bean.getNumber()+"件商品 合计：¥ "+bean.getShoptotalprice());
        holderView.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                // datas is read at tap time, and childPosition indexes this order's getShop list.
                context.startActivity(new Intent(context, DetailPageActivity.class)
                        .putExtra("id",datas.get(position).getShop().get(childPosition).getShopid()));
            }
        });
        holderView.wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on wuliu reports type 1; the ll_pay handler below reports type 2 for the
                // same row position.
                myBtnClickInterFace.setClick(position, 1);
            }
        });
        holderView.ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBtnClickInterFace.setClick(position, 2);
            }
        });
        return convertView;
    }
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace)
    {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }
    public interface MyBtnClickInterFace
    {
        /**
         * position is the row index into the adapter's list at the time the row was bound.
         */
        void setClick(int position, int type);
    }
    public class HolderView {
        //头像
        private CircleTextImageView dianpu;
        private TextView indentnum;
        private TextView allmoney;
        private ListView mlist;
        private TextView wuliu;
        private TextView ll_pay;
        private TextView more;
    }
}
