/*
 * Bottom-sheet for choosing one SKU of a product and a quantity before adding it to the cart or
 * buying it. The product bean comes from the two-argument constructor. If the fragment was
 * re-created through the empty constructor, the bean is read from its arguments instead, and the
 * host activity is taken as the DetailPageActivity. initView fills a four-column grid with the
 * bean's SKUs, tracks the tapped SKU in pos and value, and keeps the quantity in sumShops. The add
 * and pay buttons both go through type, which needs a SKU to have been tapped first.
 */
package com.elnerix.cfandroid.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ShopingtextAdapter;
import com.elnerix.cfandroid.bean.DetailpageBean;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.view.MyGridView;

import java.util.List;

/**
 * Bottom sheet for picking one SKU and a quantity. Add-to-cart and buy are passed on to the
 * DetailPageActivity given in the constructor, or to the host once the framework re-created it.
 */
public class ShoppingDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {


    TextView jiage;

    private QuitDialogListener listener;
    //商品尺码列表
    List<DetailpageBean.SkuBean> skubean;
    TextView content, tv_number, sum_shop, button_out, button_in;
    /**
     * Index of the selected SKU. It starts at 0 so pos can be read before any tap, while value
     * stays null until a tap; type checks value, not pos, to decide whether a SKU was picked.
     */
    int pos=0;
    /**
     * Quantity shown in et_gm_count; the minus button never takes it below 1.
     */
    int sumShops=1;
    MyGridView gridView;
    ShopingtextAdapter adapter;
    DetailpageBean bean;
    ImageView iv_icon;
    DetailPageActivity detailPageActivity;
    String value;

    /**
     * For the framework, which re-creates the dialog with the bean kept in its arguments.
     */
    public ShoppingDialogFragment() {
    }

    public ShoppingDialogFragment(DetailPageActivity detailPageActivity,DetailpageBean bean) {
        this.bean = bean;
        this.detailPageActivity=detailPageActivity;
        // Also stores the bean in the arguments, so viewCreated can read it back when only the
        // empty constructor ran.
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        setArguments(args);
    }


    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_class_dialog_layout, container, false);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // bean is null only when the empty constructor was used, and in that case the cast
        // requires the host to be a DetailPageActivity.
        if (bean == null) {
            bean = (DetailpageBean) getArguments().getSerializable("bean");
            detailPageActivity = (DetailPageActivity) getActivity();
        }
        initView(view);
        setListener();

    }


    private void setListener() {

    }

    private void initView(View view) {
        view.findViewById(R.id.btn_cancle).setOnClickListener(this);
        view.findViewById(R.id.image_is).setOnClickListener(this);
        view.findViewById(R.id.ll_add_purchase).setOnClickListener(this);
        view.findViewById(R.id.ll_pay).setOnClickListener(this);

        gridView = view.findViewById(R.id.class_gridview);
        //价格
        tv_number = view.findViewById(R.id.tv_number);
//        描敘
        content = view.findViewById(R.id.content);
        jiage = view.findViewById(R.id.jiage);
        iv_icon = view.findViewById(R.id.iv_icon);
        //适配器
        adapter = new ShopingtextAdapter(mContext);
        gridView.setNumColumns(4);
        gridView.setAdapter(adapter);

        //集合添加数据
        skubean=bean.getSku();

        //给适配器设置一个数据
        adapter.setData(skubean);

        Glide.with(this).load(bean.getShop().getShop_img()).apply(GlideOptions.getGlideRequestOptions()
                .placeholder(R.drawable.morentx)//占位图
                .error(R.drawable.morentx)//错误图
        ).into(iv_icon);

        //条目点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                jiage.setVisibility(View.VISIBLE);
                //点击之后遍历之前的所有颜色尺码
                for (int i = 0; i < skubean.size(); i++) {
                    if (i == position) {

                        pos=position;

                        //如果被点击,显示这个价格，以及是否选中,然后刷新设配器
                        tv_number.setText(skubean.get(position).getSkuPrice() + "");

                        skubean.get(i).isCheced = true;

                        value=skubean.get(i).getId();

                    } else {
                        skubean.get(i).isCheced = false;
                    }
                }
                // Rebinds the grid so that the changed isCheced flags are drawn.
                adapter.notifyDataSetChanged();

            }

        });


//        增加数量
        button_in = view.findViewById(R.id.btn_zj);
//        减少数量
        button_out = view.findViewById(R.id.btn_js);
//       商品数量
        sum_shop = view.findViewById(R.id.et_gm_count);

        sum_shop.setText(sumShops+"");

        button_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumShops++;
                sum_shop.setText(sumShops+"");
            }
        });

//        减
        button_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At 1, a toast is shown and the count stays 1; at 3, it drops to 2. The text is
                // set again in either case.
                if (sumShops == 1) {
                    Toast.makeText(mContext, "数量不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    sumShops--;
                }
                sum_shop.setText(sumShops+"");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // image_is is given this listener but has no case, so tapping it does nothing here. Adding
        // to the cart leaves the dialog open. Paying dismisses it after type, even when type only
        // showed the select-a-type toast.
        switch (v.getId()) {
            case R.id.btn_cancle:
                skubean.get(pos).isCheced = false;
                dismiss();
                break;
            case R.id.ll_add_purchase:
                type(1);//加购物车
                break;
            case R.id.ll_pay:
                type(2);//购买
                dismiss();
                break;
        }
    }

    /**
     * action == 1 adds to the cart; any other value pays. The price is sent as a string together
     * with the current quantity.
     */
    private void type(int action) {
        // The quantity, price string and SKU id all come from the SKU at pos, which after a tap is
        // the same SKU that value points to.
        String sumPrice=skubean.get(pos).getSkuPrice()+"";
        if (value==null){
            Toast.makeText(mContext, "请选择商品类型", Toast.LENGTH_LONG).show();
        }else {
            if (action==1){
                detailPageActivity.joinCar(sumShops,sumPrice,skubean.get(pos).getId());
            }else {
                detailPageActivity.pay(sumShops,sumPrice,skubean.get(pos).getId());
            }
        }

    }

    public ShoppingDialogFragment setQuitDialogListener(QuitDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface QuitDialogListener {
        public void onQuitDialogListener(int type);
    }
}
