/*
 * Shows the SKU options of the DetailpageBean passed in the "infos" extra, lets the user pick one
 * and a quantity, then either adds it to the cart or places an immediate order through the web
 * service. initView reads the extras and wires the grid and the quantity buttons. A grid tap
 * stores the chosen index in pos and that SKU's id in value. Both action buttons go through
 * type(), which needs a non-empty SKU list and a non-null value before calling joinCar or pay.
 * Those send the user id, the Id extra, the SKU price and id, and the quantity, and handle the
 * reply asynchronously.
 */
package com.elnerix.cfandroid.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ShopingtextAdapter;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.DetailpageBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.dialog.ShoppingDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingDialogActivity extends Activity implements View.OnClickListener {

    TextView tv_number, content, jiage;
    ImageView iv_icon;
    /**
     * Index of the selected SKU; it starts at 0 before any tap, so it is not by itself proof that
     * the user chose anything.
     */
    int pos = 0;
    MyGridView gridView;
    List<DetailpageBean.SkuBean> skubean = new ArrayList<>();
    ShopingtextAdapter adapter;
    DetailpageBean bean;
    String Id;
    TextView button_in, button_out, sum_shop;
    /**
     * Purchase quantity shown in sum_shop; it starts at 1 and the decrement button never takes it
     * below 1.
     */
    int sumShops = 1;
    /**
     * Id of the tapped SKU; it stays null until a grid item is tapped, and type() uses that null
     * as the "nothing chosen yet" check.
     */
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_class_dialog_layout);
        initView();
        setListeners();
    }

    private void initView() {
        Intent intent = getIntent();
        bean = (DetailpageBean) intent.getSerializableExtra("infos");
        Id = intent.getStringExtra("Id");
        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.image_is).setOnClickListener(this);
        findViewById(R.id.ll_add_purchase).setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        gridView = findViewById(R.id.class_gridview);
        tv_number = findViewById(R.id.tv_number);
        content = findViewById(R.id.content);
        jiage = findViewById(R.id.jiage);
        iv_icon = findViewById(R.id.iv_icon);
        adapter = new ShopingtextAdapter(this);
        gridView.setNumColumns(4);
        gridView.setAdapter(adapter);
        // The click listener below flips isCheced directly on the entries of this list and then
        // notifies the adapter that was given the same list.
        skubean = bean.getSku();
        adapter.setData(skubean);
        Glide.with(this).load(bean.getShop().getShop_img()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.morentx).error(R.drawable.morentx)).into(iv_icon);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jiage.setVisibility(View.VISIBLE);
                // Marks only the tapped entry and clears every other one, so at most one SKU is
                // flagged; e.g. tapping position 2 of 4 sets pos to 2, shows its price, and
                // unchecks 0, 1 and 3.
                for (int i = 0; i < skubean.size(); i++) {
                    if (i == position) {
                        pos = position;
                        tv_number.setText("" + skubean.get(position).getSkuPrice());
                        skubean.get(i).isCheced = true;
                        value = skubean.get(i).getId();
                    } else {
                        skubean.get(i).isCheced = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });
        button_in = findViewById(R.id.btn_zj);
        button_out = findViewById(R.id.btn_js);
        sum_shop = findViewById(R.id.et_gm_count);
        sum_shop.setText("" + sumShops);
        button_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumShops++;
                sum_shop.setText("" + sumShops);
            }
        });
        button_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the decrement is refused with a toast, and the text is rewritten with the
                // unchanged value.
                if (sumShops == 1) {
                    Toast.makeText(ShoppingDialogActivity.this, "数量不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    sumShops--;
                }
                sum_shop.setText("" + sumShops);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // Guarded because pos is 0 even when the list is empty; otherwise this clears the
                // flag on the last selected entry so it is not left checked in the list.
                if (skubean.size() > 0) {
                    skubean.get(pos).isCheced = false;
                }
                finish();
                break;
            case R.id.ll_add_purchase:
//                加入购物车
                type(1);
                break;
            case R.id.ll_pay:
//                立即购买
                type(2);
                // Closes as soon as the buy request is queued, whereas the add-to-cart path closes
                // only on a successful reply inside joinCar.
                finish();
                break;
        }
    }

    private void type(int type) {
        if (skubean.size() == 0) {
            ToastUtils.showCenterToast("商家未设置规格");
            return;
        }
        // Price of the SKU at pos, turned into a string by concatenation for the request.
        String price = "" + skubean.get(pos).getSkuPrice();
        // Without a prior tap, value is null and the user is asked to choose a type, even though
        // pos already points at entry 0.
        if (value == null) {
            Toast.makeText(this, "请选择商品类型", Toast.LENGTH_LONG).show();
        } else {
            if (type == 1) {
                joinCar(sumShops, price, skubean.get(pos).getId());
            } else {
                pay(sumShops, price, skubean.get(pos).getId());
            }
        }
    }

    private ShoppingDialogFragment.QuitDialogListener listener;

//    加入购物车
    public void joinCar(int num, String price, String id) {
        String userId = DataState.getInstance().getClientUserInfo().getId();
        // Arguments in order: user id, the Id extra, price, quantity as a string, user id again,
        // and the chosen SKU id.
        Call<BaseResult<String>> result = CreateRequestEntity.getWebService().addShopOrder(userId, Id, price, "" + num, userId, id);
        result.enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                if (ResultVerifier.isSucceed(response)){
                    Toast.makeText(ShoppingDialogActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // A reply that ResultVerifier.isbreak401 flags shows a dialog that cannot be
                    // cancelled by tapping outside; confirming opens LoginActivity and cancelling
                    // only dismisses it, while any other failure shows the server error text.
                    if (ResultVerifier.isbreak401(response)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingDialogActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("您已好久没发布，请退出重新登陆");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(ShoppingDialogActivity.this, LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                ResultVerifier.systerErrers(t);
            }
        });
    }

    public void pay(int num, String price, String id) {
        String userId = DataState.getInstance().getClientUserInfo().getId();
        Call<BaseResult<PlaceBean>> result = CreateRequestEntity.getWebService().buyNow(userId, Id, price, "" + num, userId, id);
        result.enqueue(new Callback<BaseResult<PlaceBean>>() {
            @Override
            public void onResponse(Call<BaseResult<PlaceBean>> call, Response<BaseResult<PlaceBean>> response) {
                if (ResultVerifier.isSucceed(response)){
                    // On success the returned PlaceBean is handed to IndentActivity under the
                    // "list" extra.
                    PlaceBean bean = response.body().data;
                    startActivity(new Intent(ShoppingDialogActivity.this, IndentActivity.class).putExtra("list", bean));
                    finish();
                } else {
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<PlaceBean>> call, Throwable t) {

            }
        });
    }

    private void setListeners() {
    }
}
