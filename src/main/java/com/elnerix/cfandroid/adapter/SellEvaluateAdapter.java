/*
 * Binds a list of ObligationBean orders to rows whose layout and buttons depend on each order's
 * status, so statuses 0 to 4 can share one list. getItemViewType turns the status into a view
 * type. getView inflates that type's layout on first use, caches its widgets in an FHolderView
 * tag, fills the shop name, time and a count-and-total line, and nests an ObligationlistAdapter
 * for the order's goods. Tapping a good opens DetailPageActivity. Tapping a row's action area
 * sends a numeric action code to the MyBtnClickInterFace registered through setMyOnclick.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.user.DetailPageActivity;

import java.util.ArrayList;
import java.util.List;

public class SellEvaluateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing rows. setData keeps the caller's list itself, so later addData calls append into
     * that same list.
     */
    private List<ObligationBean> datas;
    /**
     * Read only when an action area is tapped, so it has to be registered through setMyOnclick
     * before the first such tap.
     */
    public MyBtnClickInterFace myBtnClickInterFace;
    /**
     * Replaced on every getView call, so it refers only to the inner adapter of the row bound
     * last.
     */
    private ObligationlistAdapter obligationlistAdapter;

    public SellEvaluateAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<ObligationBean> datas) {
        // A null list becomes an empty one, so getCount returns 0 and no rows are drawn.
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
    public int getViewTypeCount() {
        // Must be greater than the largest type getItemViewType returns (4), since ListView only
        // accepts view types from 0 to this count minus one.
        return 5;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FHolderView fHolderView;
        // The type picks both the layout below and the click listeners further down. ListView only
        // hands back a recycled view built for this same type, so the cached holder matches the
        // layout.
        int itemViewType = getItemViewType(position);
        if (view == null) {
            fHolderView = new FHolderView();
            switch (itemViewType) {
                case NI_ORDER_ITEM_FU:
                    // No layout of its own: takes NI_ORDER_ITEM_FUKUAN's, likewise without actions
                    view = LayoutInflater.from(context).inflate(R.layout.item_sellevaluate, null);
                    break;
                case NI_ORDER_ITEM_FUKUAN:
                    view = LayoutInflater.from(context).inflate(R.layout.item_sellevaluate, null);
                    break;
                case NI_ORDER_ITEM_FAHUO:
                    view = LayoutInflater.from(context).inflate(R.layout.item_sellstay, null);
                    break;
                case NI_ORDER_ITEM_SHOUHUO:
                    view = LayoutInflater.from(context).inflate(R.layout.item_sellshipments, null);
                    break;
                case NI_ORDER_ITEM_WANCHENG:
                    view = LayoutInflater.from(context).inflate(R.layout.item_sellreceiving, null);
                    break;
                default:
                    break;
            }
            // Widgets are looked up once per inflated view and kept in the tag, so rebinding a
            // recycled row skips findViewById.
            fHolderView.indentnum = view.findViewById(R.id.indentnum);
            fHolderView.allmoney = view.findViewById(R.id.allmoney);
            fHolderView.more = view.findViewById(R.id.more);
            fHolderView.mlist = view.findViewById(R.id.mlist);
            fHolderView.order = view.findViewById(R.id.order);
            fHolderView.ll_pay = view.findViewById(R.id.ll_pay);
            fHolderView.ll_address = view.findViewById(R.id.ll_address);
            view.setTag(fHolderView);
        } else {
            fHolderView = (FHolderView) view.getTag();
        }

        // The listeners below capture position rather than this bean, and read datas again when
        // tapped.
        final ObligationBean obligationBean = datas.get(position);

        // A new inner adapter on each bind keeps a recycled row from showing the goods of the
        // order it showed before.
        obligationlistAdapter = new ObligationlistAdapter(context);
        fHolderView.mlist.setAdapter(obligationlistAdapter);
        obligationlistAdapter.setData(obligationBean.getShop());

        // Type 2 rows use item_sellstay and leave indentnum untouched; every other type shows the
        // shop name there.
        if (itemViewType != NI_ORDER_ITEM_FAHUO) {
            fHolderView.indentnum.setText(obligationBean.getName_of_shop());
        }
        // Appending "" hands setText a String, so a numeric time is shown as digits rather than
        // being taken as a resource id.
        fHolderView.allmoney.setText(obligationBean.getCtime() + "");
        // For an order with 3 goods totalling 59.9, this reads 共3件商品 合计：¥ 59.9.
        fHolderView.more.setText("共" + obligationBean.getNumber() + "件商品 合计：¥ " + obligationBean.getShoptotalprice());
        fHolderView.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                // Looks up the good by the row position captured at bind time and the tapped inner
                // childPosition. The list is read at tap time.
                context.startActivity(new Intent(context, DetailPageActivity.class).putExtra("id", datas.get(position).getShop().get(childPosition).getShopid()));
            }
        });
        // Listeners are set again on every bind because a recycled view keeps the listener of the
        // row it last showed until it is overwritten here. Types 0 and 1 get no action listeners.
        switch (itemViewType) {
            case NI_ORDER_ITEM_FU:
                break;
            case NI_ORDER_ITEM_FUKUAN:
                break;
            case NI_ORDER_ITEM_FAHUO:
                // A final copy so the listener can read this row's EditText at tap time.
                final FHolderView finalFholderView = fHolderView;
                fHolderView.ll_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String order = finalFholderView.order.getText().toString();
                        // The typed order number must be at least 10 characters. For example,
                        // 123456789 only shows a toast, while a 10-character entry is passed on
                        // with action code 1.
                        if (!order.equals("") && order.length() >= 10) {
                            myBtnClickInterFace.setClick(position, 1, order);
                        } else {
                            Toast.makeText(context, "请输入超过10位的订单编号", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Action code 2 carries no order number, so an empty string is passed.
                fHolderView.ll_address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myBtnClickInterFace.setClick(position, 2, "");
                    }
                });
                break;
            case NI_ORDER_ITEM_SHOUHUO:
                // Status 3 rows (item_sellshipments) report action code 4 from ll_pay.
                fHolderView.ll_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myBtnClickInterFace.setClick(position, 4, "");
                    }
                });
                break;
            case NI_ORDER_ITEM_WANCHENG:
                // Status 4 rows (item_sellreceiving) report action code 3 from ll_pay.
                fHolderView.ll_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myBtnClickInterFace.setClick(position, 3, "");
                    }
                });
                break;
        }
        return view;
    }

    /**
     * These status values double as view types, so they must stay below getViewTypeCount.
     * NI_ORDER_ITEM_FU and NI_ORDER_ITEM_FUKUAN share item_sellevaluate but remain separate types.
     */
    public static final int NI_ORDER_ITEM_FU = 0;

    public static final int NI_ORDER_ITEM_FUKUAN = 1;

    public static final int NI_ORDER_ITEM_FAHUO = 2;

    public static final int NI_ORDER_ITEM_SHOUHUO = 3;

    public static final int NI_ORDER_ITEM_WANCHENG = 4;

    // The order status doubles as the view type
    @Override
    public int getItemViewType(int position) {
        try {
            // If reading the status throws, for example for a position past the end, the catch
            // below falls back to BaseAdapter's default type 0.
            int status = datas.get(position).getOrder_status();
            switch (status) {
                case NI_ORDER_ITEM_FU:
                case NI_ORDER_ITEM_FUKUAN:
                case NI_ORDER_ITEM_FAHUO:
                case NI_ORDER_ITEM_SHOUHUO:
                case NI_ORDER_ITEM_WANCHENG:
                    return status;
                default:
                    // A status outside 0 to 4 becomes type 0, which gives the item_sellevaluate
                    // layout with no action listeners.
                    return super.getItemViewType(position);
            }
        } catch (Exception e) {
            return super.getItemViewType(position);
        }
    }

    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        // Only one receiver is held; a later call replaces the earlier one.
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    /**
     * position is the order row, type the action code, and order the typed order number or "".
     */
    public interface MyBtnClickInterFace {
        public void setClick(int position, int type, String order);
    }

    /**
     * Holds the widgets found once per inflated row; which fields get used depends on the row's
     * view type.
     */
    public class FHolderView {
        private TextView indentnum;
        private TextView allmoney;
        private TextView more;
        private EditText order;
        private CircleTextImageView dianpu;
        private ListView mlist;
        private RelativeLayout ll_pay;
        private RelativeLayout ll_address;
    }

}
