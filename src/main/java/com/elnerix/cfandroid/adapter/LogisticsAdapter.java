/*
 * Shows logistics entries as rows of status and time. The entry at position 0 is drawn in color
 * #6AD9D5 with the yuandian_l dot, and every later entry is drawn in #888888 with the yuandian
 * dot. setData replaces the list, turning null into an empty one, and refreshes.
 */
package com.elnerix.cfandroid.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.LogisticsBean;
import com.elnerix.cfandroid.user.LogisticsActivity;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

    private LogisticsActivity context;
    private List<LogisticsBean> datas;

    public LogisticsAdapter(LogisticsActivity context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<LogisticsBean> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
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
                    R.layout.item_list_logistics, null);

            holderView.money = view.findViewById(R.id.money);
            holderView.time = view.findViewById(R.id.time);
            holderView.yuandian = view.findViewById(R.id.yuandian);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        LogisticsBean bean = datas.get(position);
        // Both branches set the color and the background, so a recycled row that was at position 0
        // loses its highlight when reused elsewhere; rows 1 and 2 both get #888888.
        if (position == 0) {
            holderView.money.setTextColor(Color.parseColor("#6AD9D5"));
            // yuandian is a TextView used here only for its background dot.
            holderView.yuandian.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.yuandian_l));
        } else {
            holderView.money.setTextColor(Color.parseColor("#888888"));
            holderView.yuandian.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.yuandian));
        }
        // The money view shows the entry's status text, and the time view shows its time.
        holderView.money.setText(bean.getStatus());
        holderView.time.setText(bean.getTime());
        return view;
    }

    public class HolderView {
        private TextView money, time, yuandian;

    }
}
