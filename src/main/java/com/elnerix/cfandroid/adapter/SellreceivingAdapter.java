/*
 * Binds ObligationBean orders to item_sellreceiving rows showing the shop name, the time, a
 * count-and-total line and a nested ObligationlistAdapter of the order's goods. getView inflates
 * each row once, caches its widgets in a HolderView tag, and rebinds text and listeners for each
 * position. Tapping a good opens DetailPageActivity. Tapping ll_pay reports the row position to
 * the MyBtnClickInterFace registered through setMyOnclick, which must be set before the first such
 * tap.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.user.DetailPageActivity;

import java.util.ArrayList;
import java.util.List;

public class SellreceivingAdapter extends BaseAdapter {

    private Context context;
    /**
     * setData keeps the given list itself, and addData then appends into that same list.
     */
    private List<ObligationBean> datas;
    int totalWidth;
    public MyBtnClickInterFace myBtnClickInterFace;
    private ObligationlistAdapter obligationlistAdapter;

    public SellreceivingAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<ObligationBean> datas) {
        // A null list becomes an empty one, so getCount returns 0.
        this.datas = datas == null ? new ArrayList<ObligationBean>() : datas;
        notifyDataSetChanged();
    }

    public void addData(List<ObligationBean> datas) {
        // A null batch adds nothing but still triggers a redraw.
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
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            // A single layout for all rows, so a recycled view always carries a HolderView from
            // this branch.
            view = LayoutInflater.from(context).inflate(R.layout.item_sellreceiving, null);
            holderView.indentnum = view.findViewById(R.id.indentnum);
            holderView.allmoney = view.findViewById(R.id.allmoney);
            holderView.more = view.findViewById(R.id.more);
            holderView.mlist = view.findViewById(R.id.mlist);
            holderView.ll_pay = view.findViewById(R.id.ll_pay);
            view.setTag(holderView);
        } else
            holderView = (HolderView) view.getTag();
        ObligationBean obligationBean = datas.get(position);
        // A new inner adapter per bind keeps a recycled row from listing the previous order's
        // goods. The field holds only the last one built.
        obligationlistAdapter = new ObligationlistAdapter(context);
        holderView.mlist.setAdapter(obligationlistAdapter);
        obligationlistAdapter.setData(obligationBean.getShop());

        holderView.indentnum.setText(obligationBean.getName_of_shop());
        // Appending "" makes the time a String, so setText shows it as text rather than as a
        // resource id.
        holderView.allmoney.setText(obligationBean.getCtime() + "");
        // For 5 goods totalling 250, this reads 共5件商品 合计：¥ 250.
        holderView.more.setText("共" + obligationBean.getNumber() + "件商品 合计：¥ " + obligationBean.getShoptotalprice());
        holderView.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                // Uses the outer row position from bind time and the inner childPosition to find the
                // shop id.
                context.startActivity(new Intent(context, DetailPageActivity.class).putExtra("id", datas.get(position).getShop().get(childPosition).getShopid()));
            }
        });
        // Set again on each bind so a recycled row reports the position it now shows.
        holderView.ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myBtnClickInterFace.setClick(position);
            }
        });
        return view;
    }

    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        // Only one receiver is held; a later call replaces it.
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public interface MyBtnClickInterFace {
        public void setClick(int position);
    }

    public class HolderView {
        private TextView indentnum;
        private TextView allmoney;
        private TextView more;
        private CircleTextImageView dianpu;
        private ListView mlist;
        private RelativeLayout ll_pay;
    }
}
