/*
 * Shows promotion packages and chooses a coloured row layout from each PromoBean's sort value.
 * getItemViewType maps sort to one of four view types. getView inflates the matching layout only
 * for rows without a recycled view and caches the number, money and buy views in an FHolderView
 * tag. It then fills the price and exposure text. A tap on the buy image reports the row position
 * to the listener set through setMyOnclick.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.PromoBean;

import java.util.ArrayList;
import java.util.List;

public class SchemeAdapter extends BaseAdapter {
    private Context context;
    private List<PromoBean> datas;
    public MyBtnClickInterFace myBtnClickInterFace;
    private ObligationlistAdapter obligationlistAdapter;
    /**
     * View-type ids, kept within 0 to 3 as getViewTypeCount requires.
     */
    public static final int NI_WU = 0x0;//无
    public static final int NI_RED = 0x1;
    public static final int NI_YELLOW = 0x2;
    public static final int NI_VIOLET = 0x3;

    public SchemeAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * A null list becomes an empty one; otherwise the caller's list is kept by reference, and
     * addData appends into it.
     */
    public void setData(List<PromoBean> data) {
        if (data == null) {
            datas = new ArrayList<>();
        } else {
            datas = data;
        }
        notifyDataSetChanged();
    }

    public void addData(List<PromoBean> data) {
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
        // Four types mean a recycled row is only reused for a position with the same sort, which
        // keeps each colour's layout apart.
        return 4;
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
            switch (type) {
                case NI_WU:
                    // No colour of its own: shown like NI_RED
                    view = LayoutInflater.from(context).inflate(R.layout.item_scheme_red, null);
                    break;
                case NI_RED:
                    view = LayoutInflater.from(context).inflate(R.layout.item_scheme_red, null);

                    break;
                case NI_YELLOW:
                    view = LayoutInflater.from(context).inflate(R.layout.item_scheme_yellow, null);

                    break;
                case NI_VIOLET:
                    view = LayoutInflater.from(context).inflate(R.layout.item_scheme_violet, null);

                    break;
            }
            // All three layouts must provide number, money and buy ids, as the lookups are the
            // same for every type.
            fHolderView.number = view.findViewById(R.id.number);
            fHolderView.money = view.findViewById(R.id.money);
            fHolderView.buy = view.findViewById(R.id.buy);
            view.setTag(fHolderView);
        } else {
            fHolderView = (FHolderView) view.getTag();
        }
        final PromoBean promoBean = datas.get(position);
        // Example: price 30 and exposure count 1000 give 购买 ¥30 and 曝光量1000.
        fHolderView.money.setText("购买 ¥"+promoBean.getPrice());
        fHolderView.number.setText("曝光量"+promoBean.getExposureNum());
        // Rebound on every call so the captured position follows recycling; setMyOnclick must be
        // called before any tap.
        fHolderView.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              myBtnClickInterFace.setClick(position);
            }
        });
        return view;
    }

    public class FHolderView {
        private TextView number;
        private TextView money ;
        private ImageView buy;
    }

    @Override
    public int getItemViewType(int position) {
        // A sort of 0 to 3 is returned as is. Other values, or an exception while reading the
        // bean, fall back to BaseAdapter's 0 and so to the red layout; for example, sort 9 gives 0
        // and item_scheme_red.
        try {
            int type = datas.get(position).getSort();
            if (type == NI_WU || type == NI_RED || type == NI_YELLOW || type == NI_VIOLET) {
                return type;
            }
        } catch (Exception e) {

        }
        return super.getItemViewType(position);
    }

    /**
     * Replaces any earlier listener; rows bound earlier use the new one too, because their
     * handlers read this field at click time.
     */
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public interface MyBtnClickInterFace {
        public void setClick(int position);
    }
}
