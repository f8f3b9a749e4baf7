package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnerix.cfandroid.adapter.EvaluateAdapter;
import com.elnerix.cfandroid.bean.GradeInfo;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.user.OrderActivity;
import com.elnerix.cfandroid.user.orderFragment.Wddd_evaluateFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_obligationFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_receivingFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_shipmentsFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_stayFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Orders: my purchases, reviewing a received order. The sellers ship through the
 * backend's route (a test step standing for the seller); the buyer uses the app.
 */
public class OrderJobsTest extends AppTestBase {

    /**
     * The five tabs; an unpaid order is paid from its tab (WeChat is not installed) and moves on
     * when the provider confirms; a shipped one is tracked and received; a second page of shipped and
     * of received orders appends once; a received order opens its product.
     */
    @Test
    public void purchasesPayTrackReceiveAndPage() throws IOException {
        String seller = account(newPhone());
        String shopid = goods(seller, "富硒大米", ONE_SKU);
        login(newPhone());
        String address = address("王五");
        List<String> items = new ArrayList<>();
        for (int i = 11; i <= 21; i++) {
            items.add(ship(seller, paid(shopid, address), "SF20240000" + i));
        }
        String unpaid = order(shopid);
        OrderActivity orders = orders();
        TabLayout tabs = orders.findViewById(R.id.mytab);
        String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        click(rows(tab(orders, 1, Wddd_obligationFragment.class)).getChildAt(0), R.id.ll_pay);
        Activity indent = follow(orders);
        assertEquals("收件人：王五", text(indent, R.id.name));
        click(indent, R.id.ll_pay);
        expectToast("您还没有安装微信");
        backend.confirmPayment(unpaid);
        assertEquals(1, rows(tab(orders, 2, Wddd_stayFragment.class)).getAdapter().getCount());

        Fragment shipped = tab(orders, 3, Wddd_shipmentsFragment.class);
        ListView shippedRows = rows(shipped);
        assertEquals(10, shippedRows.getAdapter().getCount());
        loadMore(shipped);
        assertEquals(11, shippedRows.getAdapter().getCount());
        click(shippedRows.getChildAt(0), R.id.wuliu);
        Activity tracking = follow(orders);
        assertEquals("快递编号：SF2024000021", text(tracking, R.id.text));
        ListView events = tracking.findViewById(R.id.mlistview);
        waitFor(() -> events.getChildCount() == 1);
        assertEquals("卖家已发货，运单号 SF2024000021", text(events.getChildAt(0), R.id.money));
        click(shippedRows.getChildAt(0), R.id.ll_pay);
        assertEquals("确认收货成功", toast());
        waitFor(() -> shippedRows.getAdapter().getCount() == 10);

        for (String item : items.subList(0, 10)) {
            api().confirmReceipt(me(), "[\"" + item + "\"]").execute();
        }
        Fragment received = tab(orders, 4, Wddd_receivingFragment.class);
        ListView receivedRows = rows(received);
        assertEquals(10, receivedRows.getAdapter().getCount());
        loadMore(received);
        assertEquals(11, receivedRows.getAdapter().getCount());
        clickItem(receivedRows.getChildAt(0).findViewById(R.id.mlist), 0);
        Activity product = follow(orders);
        waitFor(() -> "富硒大米".equals(text(product, R.id.name)));
        assertEquals(shopid, product.getIntent().getStringExtra("id"));

        // An order of status 0 gets a row too.
        EvaluateAdapter all = new EvaluateAdapter(orders);
        all.setData(Collections.singletonList(new ObligationBean()));
        assertEquals("共0件商品 合计：¥ 0.0", text(all.getView(0, null, new ListView(orders)), R.id.more));
    }

    /**
     * Over two pages a tab: a return to the screen and a confirmed receipt reload page 1; a
     * refused pull-up keeps the rows and asks for the same page next; a refused refresh empties
     * the list; a payment answered after the screen has closed opens nothing.
     */
    @Test
    public void purchasePagesReloadFromPageOne() throws Exception {
        String seller = account(newPhone());
        String shopid = goods(seller, "富硒大米", ONE_SKU);
        login(newPhone());
        String address = address("王五");
        for (int i = 0; i < 33; i++) { // 11 received, 11 shipped, 11 paid, then 11 unpaid
            String code = paid(shopid, address);
            String item = i < 22 ? ship(seller, code, "SF20240001" + i) : null;
            if (i < 11) api().confirmReceipt(me(), "[\"" + item + "\"]").execute();
        }
        String skuid = api().selectShopById(shopid).execute().body().data.getSku().get(0).getId();
        for (int i = 0; i < 11; i++) api().buyNow(me(), shopid, "10", i < 10 ? "1" : "2", me(), skuid).execute();
        MainActivity main = meTab().get();
        click(main, R.id.buy);
        ActivityController<OrderActivity> controller = followController(main, OrderActivity.class);
        OrderActivity orders = controller.get();
        List<Class<? extends Fragment>> tabs = Arrays.asList(Wddd_evaluateFragment.class, Wddd_obligationFragment.class,
                Wddd_stayFragment.class, Wddd_shipmentsFragment.class, Wddd_receivingFragment.class);
        for (int i = 0; i < 5; i++) {
            Fragment fragment = tab(orders, i, tabs.get(i));
            SmartRefreshLayout layout = fragment.getView().findViewById(R.id.smartRefreshLayout);
            ListView list = rows(fragment);
            int two = i == 0 ? 20 : 11;
            if (i != 3) { // the shipped tab keeps its rows on a return
                pullUp(layout);
                assertEquals(two, list.getAdapter().getCount());
                controller.pause().resume();
                settle();
                assertEquals(10, list.getAdapter().getCount());
            }
            failRequests(500);
            pullUp(layout);
            assertEquals(10, list.getAdapter().getCount());
            online();
            pullUp(layout);
            assertEquals(two, list.getAdapter().getCount());
            failRequests(500);
            layout.autoRefresh();
            settle();
            assertEquals(i == 3 ? two : 0, list.getAdapter().getCount());
            online();
        }

        Fragment all = tab(orders, 0, Wddd_evaluateFragment.class);
        ListView allRows = rows(all);
        String newest = text(allRows.getChildAt(0), R.id.more);
        for (int i = 0; i < 2; i++) pullUp(all.getView().findViewById(R.id.smartRefreshLayout));
        click(rows(all).getChildAt(22), R.id.ll_pay);
        waitFor(() -> allRows.getAdapter().getCount() == 10);
        assertEquals(newest, text(rows(all).getChildAt(0), R.id.more));

        View unpaid = rows(tab(orders, 1, Wddd_obligationFragment.class)).getChildAt(0);
        synchronized (field(backend, "store")) { // the answer comes once the screen has closed
            click(unpaid, R.id.ll_pay);
            controller.pause().stop().destroy();
        }
        settle();
    }

    /**
     * An order bought in the app, paid, shipped and received there is reviewed: an empty text is
     * refused; a photo whose upload is refused closes its dialog and is removed; photos picked twice
     * (the first one kept) are each uploaded once into content_img.
     */
    @Test
    public void reviewOfReceivedOrderKeepsEachPhotoOnce() throws IOException {
        String seller = account(newPhone());
        String shopid = goods(seller, "赣南脐橙", ONE_SKU);
        login(newPhone());
        address("赵六");
        Activity indent = buyNow("赣南脐橙");
        click(indent, R.id.ll_pay);
        expectToast("您还没有安装微信");
        String code = ((PlaceBean) indent.getIntent().getSerializableExtra("list")).getOrdercode();
        backend.confirmPayment(code);
        ship(seller, code, "YT2024000001");
        OrderActivity orders = orders();
        click(rows(tab(orders, 3, Wddd_shipmentsFragment.class)).getChildAt(0), R.id.ll_pay);
        assertEquals("确认收货成功", toast());
        click(rows(tab(orders, 4, Wddd_receivingFragment.class)).getChildAt(0), R.id.ll_pay);
        Activity review = follow(orders);

        File first = picture("orange1.png"), second = picture("orange2.png");
        click(review, R.id.next);
        assertEquals("请输入评价", toast());
        GridView cells = review.findViewById(R.id.grigview);
        failRequests(500);
        pickPhotos(review, first);
        online();
        click(cells.getAdapter().getView(0, null, cells), R.id.delete);
        pickPhotos(review, first);
        pickPhotos(review, second);
        assertEquals(3, ((GridView) review.findViewById(R.id.grigview)).getAdapter().getCount());
        type(review, R.id.bianji, "果子很甜，包装完好");
        click(review, R.id.next);
        expectToast("评价成功");
        assertTrue(review.isFinishing());
        GradeInfo eva = api().selectShopEvaByShopId(shopid, "1", "10").execute().body().data.get(0);
        assertEquals("果子很甜，包装完好", eva.getContent());
        String[] urls = eva.getContent_img().split(",");
        assertEquals(2, urls.length);
        assertTrue(!urls[0].equals(urls[1]) && urls[0].startsWith("http://127.0.0.1:"));
    }

    /** Me -> 已买到的. */
    private static OrderActivity orders() {
        MainActivity main = meTab().get();
        click(main, R.id.buy);
        return (OrderActivity) follow(main);
    }

    /** Selects the tab and pulls its list down to refresh, as the user would; answers its fragment. */
    private static <T extends Fragment> T tab(FragmentActivity activity, int index, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.mytab)).getTabAt(index).select();
        settle();
        T fragment = fragment(activity, type);
        pullDown(fragment.getView().findViewById(R.id.smartRefreshLayout));
        return fragment;
    }

    /** The fragment's order list, once its rows are shown. */
    private static ListView rows(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.mListview);
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /** Once the order list shows its rows, pulls up at its end for the next page. */
    private static void loadMore(Fragment fragment) {
        rows(fragment);
        pullUp(fragment.getView().findViewById(R.id.smartRefreshLayout));
    }

    /** Test setup through the backend's routes: the logged-in user's shipping address; answers its id. */
    private static String address(String name) throws IOException {
        api().addAddress(me(), me(), name, "13912345678", "北京市", "北京市", "东城区", "长安街1号").execute();
        return api().selectAddressByUserid(me(), "1", "10").execute().body().data.get(0).getId();
    }

    /** Test setup: the logged-in user buys one of the goods now; answers the unpaid order's code. */
    private static String order(String shopid) throws IOException {
        String skuid = api().selectShopById(shopid).execute().body().data.getSku().get(0).getId();
        return api().buyNow(me(), shopid, "10", "1", me(), skuid).execute().body().data.getOrdercode();
    }

    /** Test setup: an order paid by Alipay to the address and confirmed by the provider. */
    private static String paid(String shopid, String addressId) throws IOException {
        String code = order(shopid);
        api().payment(me(), me(), code, "1", addressId, "15.00").execute();
        backend.confirmPayment(code);
        return code;
    }

    /** Test step for the seller: ships the paid order with the waybill; answers its item's id. */
    private static String ship(String seller, String code, String waybill) throws IOException {
        for (ObligationBean o : api().selectOrderList("2", seller, "1", "10", "2").execute().body().data) {
            if (o.getOrdercode().equals(code)) {
                String item = o.getShop().get(0).getId();
                api().sendShop(seller, "[\"" + item + "\"]", waybill).execute();
                return item;
            }
        }
        throw new AssertionError("no paid order " + code);
    }

    /** Taps the add cell, picks the photos in the image picker, confirms and waits for the uploads. */
    private void pickPhotos(Activity review, File... photos) {
        GridView cells = review.findViewById(R.id.grigview);
        clickItem(cells, cells.getAdapter().getCount() - 1);
        Activity picker = followForResult(review);
        GridView images = find(picker.getWindow().getDecorView(), GridView.class);
        for (File photo : photos) {
            for (int i = 0; i < images.getAdapter().getCount(); i++) {
                if (images.getAdapter().getItem(i).equals(photo.getAbsolutePath())) {
                    clickItem(images, i);
                }
            }
        }
        int chosen = cells.getAdapter().getCount() - 1 + photos.length;
        clickText(picker.getWindow().getDecorView(), "确定(" + chosen + "/3)");
        Dialog before = ShadowDialog.getLatestDialog();
        reply(review, picker);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }
}
