/*
 * Drives the buyer's side of the app under Robolectric. Each test creates sellers and goods by
 * calling the backend API directly, logs in a fresh buyer, then taps through the product detail,
 * cart, checkout, address and coupon screens. It checks toasts, shown texts and what the API
 * reports afterwards. Each screen is reached by following the intent the previous activity
 * started, so every step depends on the tap before it. Paging checks create eleven records against
 * pages of ten, and failRequests and online bracket the pulls that must see a failed request.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.bean.ShopBean;
import com.elnerix.cfandroid.user.CarActivity;
import com.elnerix.cfandroid.user.IndentAddressActivity;
import com.elnerix.cfandroid.user.IndentCouponActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/**
 * Buying: add to cart / buy now, the cart, checkout and pay, coupons at checkout.
 * Each test's seller and goods are set up through the backend's routes; the buyer uses the app.
 */
public class BuyJobsTest extends AppTestBase {

    /** The SKU dialog refuses without a SKU, adds two of the chosen SKU to the cart, then buys one now. */
    @Test
    public void detailAddsToCartAndBuysNow() throws IOException {
        // The first SKU is 500g at 6.5 and the second 1000g at 12; the grid indexes chosen below
        // pick between them, so reordering this JSON changes every price assertion.
        String shopid = goods(account(newPhone()), "高山青菜",
                "[{\"name\":\"500g\",\"money\":\"6.5\"},{\"name\":\"1000g\",\"money\":\"12\"}]");
        login(newPhone());
        Activity detail = detail("高山青菜");
        click(detail, R.id.ll_add_purchase);
        Activity dialog = follow(detail);
        // Confirming in the dialog before a SKU is picked must be refused with a toast and leave
        // the dialog open.
        click(dialog, R.id.ll_add_purchase);
        assertEquals("请选择商品类型", toast());
        // Index 1 is the 1000g SKU, so the dialog price becomes 12 shown to two places, 12.00.
        clickItem(dialog.findViewById(R.id.class_gridview), 1);
        assertEquals("12.00", text(dialog, R.id.tv_number));
        click(dialog, R.id.btn_zj);
        assertEquals("2", text(dialog, R.id.et_gm_count));
        click(dialog, R.id.ll_add_purchase);
        assertEquals("添加成功", toast());
        assertTrue(dialog.isFinishing());
        // The cart is read back through the API: the first shop group's first row must carry the
        // goods id, the chosen SKU's price and a count of two.
        ShopBean.Shop row = api().selectShopOrderList(me(), 1, 10).execute().body().data.get(0).getShop().get(0);
        assertEquals(shopid, row.getShopid());
        assertEquals("12.00", row.getRetail_price());
        assertEquals(2, row.getNumber());

        click(detail, R.id.ll_pay);
        Activity buy = follow(detail);
        // Buy now opens the same dialog layout; index 0 picks the 500g SKU, which checkout later
        // shows as ¥6.50.
        clickItem(buy.findViewById(R.id.class_gridview), 0);
        click(buy, R.id.ll_pay);
        // Checkout starts only after the app's own request returns, so the test waits for the
        // started intent rather than following at once.
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity indent = follow(buy);
        assertEquals("¥6.50", text(indent, R.id.shopmoney));
        assertNotNull(findText(indent.findViewById(R.id.mlistview), "高山青菜"));
        assertNotNull(findText(indent.findViewById(R.id.mlistview), "500g"));
    }

    /** Rows under their sellers' shops with their plain names; -, +, delete, then settlement. */
    @Test
    public void cartBySellerChangesDeletesAndSettles() throws IOException {
        String sellerA = account(newPhone()), sellerB = account(newPhone());
        String cabbage = goods(sellerA, "大白菜", ONE_SKU), radish = goods(sellerB, "白萝卜", ONE_SKU);
        login(newPhone());
        cart(cabbage);
        cart(radish);
        MainActivity main = meTab().get();
        click(main, R.id.cart);
        ActivityController<CarActivity> carScreen = followController(main, CarActivity.class);
        Activity car = carScreen.get();
        ListView shops = car.findViewById(R.id.mListview);
        // The radish seller's shop, carted last, is listed first at position 0.
        waitFor(() -> shops.getChildCount() == 2);
        assertEquals(shopName(sellerB), text(shops.getChildAt(0), R.id.dianpu));
        assertEquals(shopName(sellerA), text(shops.getChildAt(1), R.id.dianpu));
        assertEquals("大白菜", text(shops.getChildAt(1), R.id.tv_name));
        assertEquals(" ¥10.00", text(shops.getChildAt(1), R.id.tv_price));

        // Minus at a quantity of 1 is refused; plus then takes the cabbage row to 2.
        click(row(car, "大白菜"), R.id.btn_js);
        assertEquals("数量不能小于1", toast());
        click(row(car, "大白菜"), R.id.btn_zj);
        assertEquals("2", text(row(car, "大白菜"), R.id.et_gm_count));
        // Only the radish row is checked, so the total is its single 10.00, not the cabbage's 2 ×
        // 10.00.
        click(row(car, "白萝卜"), R.id.btn_checkbox);
        assertEquals("￥10.00", text(car, R.id.tv_total_price));
        // The manage button turns the pay button into delete, shown by its label; the checked
        // radish row is deleted and its shop group goes away.
        click(car, R.id.administration);
        assertEquals("删除", text(car, R.id.administrationtext));
        click(car, R.id.ll_pay);
        assertEquals("删除成功", toast());
        waitFor(() -> shops.getChildCount() == 1);

        // A second tap on manage returns to settle mode; checking the cabbage row at quantity 2
        // gives 2 × 10.00 = 20.00.
        click(car, R.id.administration);
        click(row(car, "大白菜"), R.id.btn_checkbox);
        assertEquals("￥20.00", text(car, R.id.tv_total_price));
        click(car, R.id.ll_pay);
        Activity indent = follow(car);
        assertEquals("¥20.00", text(indent, R.id.shopmoney));
        assertNotNull(findText(indent.findViewById(R.id.mlistview), "x2"));
        // Settling removes the settled rows from the server-side cart, so the paging part below
        // starts from an empty cart.
        assertTrue(api().selectShopOrderList(me(), 1, 10).execute().body().data.isEmpty());

        // Eleven sellers: a failed load more is asked for again; a return and a delete reload page 1.
        for (int i = 0; i < 11; i++) {
            // Each iteration makes a new seller, so the eleven carts form eleven shop groups, one
            // more than a page.
            cart(goods(account(newPhone()), "菠菜" + i, ONE_SKU));
        }
        SmartRefreshLayout layout = car.findViewById(R.id.smartRefreshLayout);
        layout.autoRefresh();
        waitFor(() -> shops.getAdapter().getCount() == 10);
        // The first pull-up fails; the next, made online, must still ask for page 2 and bring the
        // count to 11.
        failRequests(500);
        pullUp(layout);
        online();
        pullUp(layout);
        assertEquals(11, shops.getAdapter().getCount());
        // Pausing and resuming the screen reloads from page 1, back to ten groups.
        carScreen.pause().resume();
        waitFor(() -> shops.getAdapter().getCount() == 10);
        pullUp(layout);
        click(car, R.id.administration);
        // The select-all checkbox is reached through btn_box's parent; eleven rows at one each
        // total 11 × 10.00 = 110.00.
        click((View) car.findViewById(R.id.btn_box).getParent(), R.id.checkbox);
        assertEquals("￥110.00", text(car, R.id.tv_total_price));
        click(car, R.id.ll_pay);
        assertEquals("删除成功", toast());
        waitFor(() -> shops.getAdapter().getCount() == 0);
    }

    /**
     * Paying without an address is refused; one added in IndentAddressActivity and picked there
     * is used; WeChat is not installed, Alipay leaves the order unpaid until the provider confirms.
     */
    @Test
    public void checkoutTakesNewAddressAndPays() throws IOException {
        goods(account(newPhone()), "土鸡蛋", ONE_SKU);
        login(newPhone());
        Activity indent = buyNow("土鸡蛋");
        // Checkout receives the order as a PlaceBean extra; its code is matched later against the
        // server's order lists.
        String code = ((PlaceBean) indent.getIntent().getSerializableExtra("list")).getOrdercode();
        click(indent, R.id.ll_pay);
        assertEquals("请选择收货地址", toast());

        click(indent, R.id.adressLayout);
        // The intent that opened the address list is kept so the list's result can be delivered
        // back to checkout with receiveResult.
        Intent toAddresses = shadowOf(indent).peekNextStartedActivity();
        ActivityController<IndentAddressActivity> addresses = followController(indent, IndentAddressActivity.class);
        click(addresses.get(), R.id.comfrm);
        Activity add = follow(addresses.get());
        type(add, R.id.name, "张三");
        type(add, R.id.mPhone, "13912345678");
        type(add, R.id.moreaddress, "长安街1号");
        pickRegion(add, R.id.adressLayout);
        assertEquals("北京市-北京市-东城区", text(add, R.id.address));
        click(add, R.id.comfrm);
        assertEquals("地址添加成功", toast());
        assertTrue(add.isFinishing());
        // Pause and resume make the address list reload and show the address just added.
        addresses.pause().resume();
        ListView list = addresses.get().findViewById(R.id.mlist);
        waitFor(() -> list.getChildCount() == 1);
        clickItem(list, 0);
        // The list's result code and intent are handed to checkout through the kept request
        // intent, as onActivityResult would get them.
        shadowOf(indent).receiveResult(toAddresses, shadowOf(addresses.get()).getResultCode(),
                shadowOf(addresses.get()).getResultIntent());
        assertEquals("收件人：张三", text(indent, R.id.name));
        // Checkout joins the region parts and the street with no separators.
        assertEquals("北京市北京市东城区长安街1号", text(indent, R.id.address));

        // Before a pay method is picked, paying ends with the WeChat toast; index 1 of the pay
        // list is then chosen.
        click(indent, R.id.ll_pay);
        expectToast("您还没有安装微信");
        clickItem(indent.findViewById(R.id.payListview), 1);
        click(indent, R.id.ll_pay);
        settle();
        // After the Alipay attempt, checkout stays open and the order is listed under status "1"
        // with the new recipient.
        assertFalse(indent.isFinishing());
        ObligationBean order = api().selectOrderList("1", me(), "1", "10", "1").execute().body().data.get(0);
        assertEquals(code, order.getOrdercode());
        assertEquals("张三", order.getUsername());
        // Once the backend confirms payment, the same order moves to the status "2" list and its
        // payment record has pay type 2.
        backend.confirmPayment(code);
        assertEquals(code, api().selectOrderList("2", me(), "1", "10", "1").execute().body().data.get(0).getOrdercode());
        assertEquals(2, api().selectPayMessageList(me(), "1", "10").execute().body().data.get(0).getPayType());
    }

    /** With a second page of addresses shown, a return from adding one starts at page 1; a refused pull ends. */
    @Test
    public void addressListReloadsFromTheFirstPage() throws IOException {
        login(newPhone());
        for (int i = 0; i < 11; i++) {
            api().addAddress(me(), me(), "张三", "13912345678", "北京市", "北京市", "东城区", "长安街" + i + "号").execute();
        }
        ActivityController<IndentAddressActivity> addresses = controller(IndentAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndentAddressActivity.class));
        ListView list = addresses.get().findViewById(R.id.mlist);
        SmartRefreshLayout layout = addresses.get().findViewById(R.id.smartRefreshLayout);
        pullUp(layout);
        waitFor(() -> list.getAdapter().getCount() == 11);
        click(addresses.get(), R.id.comfrm);
        // Leaving for the add screen and coming back must reload. Waiting for any count but 11 and
        // then asserting 10 shows the list restarted at page 1.
        backToFront(addresses);
        waitFor(() -> list.getAdapter().getCount() != 11);
        assertEquals(10, list.getAdapter().getCount());
        // A 500 reply to the pull-up shows its code in a toast; the following online pull must
        // still load page 2.
        failRequests(500);
        pullUp(layout);
        expectToast("错误码：500");
        online();
        pullUp(layout);
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    /**
     * Opened directly: the coupon in use is marked, a refused pull ends, a tap returns the coupon;
     * "取消使用" returns no coupon.
     */
    @Test
    public void couponListReturnsThePickedCoupon() throws IOException {
        login(newPhone());
        Activity coupons = launch(IndentCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndentCouponActivity.class).putExtra("position", "2"));
        ListView list = coupons.findViewById(R.id.mlist);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("未使用", text(list.getChildAt(0), R.id.type));
        assertEquals("使用中", text(list.getChildAt(1), R.id.type));
        assertEquals("有效时间2024.01.01-2030.12.31", text(list.getChildAt(1), R.id.time));
        // With requests failing outright, the pull-down shows the network toast. autoRefresh
        // returning true afterwards shows the layout took a new refresh, so the failed one had
        // been closed.
        failRequests(0);
        pullDown(coupons.findViewById(R.id.smartRefreshLayout));
        expectToast("网络连接失败，请检查网络");
        online();
        assertTrue(((SmartRefreshLayout) coupons.findViewById(R.id.smartRefreshLayout)).autoRefresh());
        settle();

        // Tapping the in-use coupon finishes with result code 2, its amount and the position that
        // was passed in.
        clickItem(list, 1);
        assertTrue(coupons.isFinishing());
        assertEquals(2, shadowOf(coupons).getResultCode());
        assertEquals("10", shadowOf(coupons).getResultIntent().getStringExtra("money"));
        assertEquals("2", shadowOf(coupons).getResultIntent().getStringExtra("position"));

        Activity again = launch(IndentCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndentCouponActivity.class).putExtra("position", "2"));
        // The cancel button also finishes with code 2, but with an amount of "0" and an empty
        // position.
        click(again, R.id.comfrm);
        assertTrue(again.isFinishing());
        assertEquals(2, shadowOf(again).getResultCode());
        assertEquals("0", shadowOf(again).getResultIntent().getStringExtra("money"));
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("position"));
    }

    /**
     * Looks up the seller's shop name by user id, for comparison with the cart's shop headers.
     */
    private static String shopName(String userid) throws IOException {
        return api().selectInfoByUserid(userid).execute().body().data.getNameOfShop();
    }

    /** Test setup: the logged-in user puts one of the goods' first SKU in the cart. */
    private static void cart(String shopid) throws IOException {
        // The SKU id comes from the goods record, so the cart row is for the first SKU defined on
        // the goods.
        String skuid = api().selectShopById(shopid).execute().body().data.getSku().get(0).getId();
        api().addShopOrder(me(), shopid, "10", "1", me(), skuid).execute();
    }

    /** The cart row (of its seller's inner list) showing this goods name. */
    private static View row(Activity car, String name) {
        View view = findText(car.findViewById(R.id.mListview), name);
        // Climbs from the name's text view to the direct child of the nearest ListView. Since that
        // is the seller's inner list, the result is the goods row, not the outer shop row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
