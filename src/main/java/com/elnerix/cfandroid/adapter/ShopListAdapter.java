/*
 * Shows the cart grouped by shop: each row has a shop checkbox, the shop name and a nested list of
 * that shop's goods driven by a ShopitemAdapter. Tapping the shop checkbox flips the shop's
 * isChecked, pushes the same state to every good through the nested adapter, then asks CarActivity
 * to refresh its bottom data. chooseAll does the same for every shop at once. The context has to
 * be a CarActivity because the nested adapters call back into it.
 */
package com.elnerix.cfandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ShopBean;
import com.elnerix.cfandroid.user.CarActivity;
import com.elnerix.cfandroid.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {
    private CarActivity context;
    public   List<ShopBean> goods_datas = new ArrayList<>();

    public ShopListAdapter(CarActivity context) {
        this.context = context;
    }

    /**
     * The list is stored as given; a null list makes getCount throw.
     */
    public void setData(List<ShopBean> goods_datas) {
        this.goods_datas = goods_datas;
        notifyDataSetChanged();
    }

    public void addData(List<ShopBean> datas) {

        if (datas != null) {
            this.goods_datas.addAll(datas);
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
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_shops, null);
            holderView.checkBox = convertView.findViewById(R.id.checkbox);
            holderView.dianpu = convertView.findViewById(R.id.dianpu);
            holderView.mlistview = convertView.findViewById(R.id.mlistview);
            holderView.btn_checkBox = convertView.findViewById(R.id.btn_checkbox);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        final ShopBean goodsBean = goods_datas.get(position);
        // The row position goes to the nested adapter so a good's checkbox can tell CarActivity
        // which shop row it belongs to.
        final ShopitemAdapter itemAdapter = new ShopitemAdapter(context,position);
        itemAdapter.setData(goodsBean.getShop());
        
        holderView.mlistview.setAdapter(itemAdapter);

        holderView.dianpu.setText(goodsBean.getName_of_shop());

        // Both branches set the image, since a recycled row still shows its previous state.
        if (goodsBean.isChecked()) {
            holderView.checkBox.setBackgroundResource(R.drawable.gxxz);
        } else {
            holderView.checkBox.setBackgroundResource(R.drawable.weixuanzhong);
        }
        holderView.btn_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsBean.isChecked = !goodsBean.isChecked;
                // The nested adapter writes checkState into each good and redraws them before the
                // bottom data is refreshed.
                itemAdapter.chooseAll(goodsBean.isChecked);
                context.freshBottomData();
            }
        });
        return convertView;
    }

    public class HolderView {
        private ImageView checkBox;
        private MyListView mlistview;
        private TextView dianpu;
        LinearLayout btn_checkBox;
    }

    public void chooseAll(boolean checkState) {
        // Example: two shops with 1 and 3 goods get 2 shop flags and 4 good flags set to
        // checkState, then one redraw. Every shop's getShop list has to be non-null.
        for (int i = 0; i < goods_datas.size(); i++) {
        		goods_datas.get(i).isChecked = checkState;
        	for (int j=0;j<goods_datas.get(i).getShop().size();j++){
        		goods_datas.get(i).getShop().get(j).isChecked=checkState;
			}
        }
        notifyDataSetChanged();
    }
}
