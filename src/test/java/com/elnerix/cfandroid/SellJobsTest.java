/*
 * Drives the seller's screens against the test backend. Orders, addresses and buyers are first set
 * up through direct API calls; the seller then logs in and works through the SellActivity tabs (2
 * holds paid orders to ship, 3 shipped ones, 4 ones to collect) or the address and verification
 * screens, checking toasts, rows and the backend's record. The helpers tab, row and rows depend on
 * one another: tab selects a pager tab and refreshes its list, and row and rows wait until the
 * list has laid out enough children before reading them. photo drives the picture dialog and
 * answers the album or camera intent it starts.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elnerix.cfandroid.adapter.SellEvaluateAdapter;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.user.AddressActivity;
import com.elnerix.cfandroid.user.LogisticsActivity;
import com.elnerix.cfandroid.user.OpproveActivity;
import com.elnerix.cfandroid.user.SellActivity;
import com.elnerix.cfandroid.user.SellMoreActivity;
import com.elnerix.cfandroid.user.opproveFragment.OpprovemassageFragment;
import com.elnerix.cfandroid.user.opproveFragment.OpprovemoreFragment;
import com.elnerix.cfandroid.user.opproveFragment.OpprovephotoFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_evaluateFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_obligationFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_receivingFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_shipmentsFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_stayFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The seller's side: my sales, addresses, real-name verification.
 */
public class SellJobsTest extends AppTestBase {

    /**
     * A buyer's paid order appears under 待发货; the seller reads the buyer's address, ships
     * with a waybill (a short one is refused), tracks it under 待收货 and collects under 已完成.
     */
    @Test
    public void sellerShipsTracksAndCollects() throws IOException {
        String seller = newPhone(), sellerId = account(seller);
        // One goods item with a single 20 SKU is listed by the seller; the buyer pays for it, and
        // the order code is kept to match the collected order at the end.
        String shopid = goods(sellerId, "高山土豆", ONE_SKU_20);
        String buyerId = account(newPhone());
        String code = paidOrder(buyerId, shopid, "李四", "13912345678");

        login(seller);
        MainActivity main = meTab().get();
        click(main, R.id.sale);
        SellActivity sell = (SellActivity) follow(main);

        // The paid order is the first row of tab 2; its address area opens the buyer's details.
        View order = row(tab(sell, 2, Sell_stayFragment.class), 0);
        order.findViewById(R.id.ll_address).performClick();
        Activity buyer = follow(sell);
        assertTrue(buyer instanceof SellMoreActivity);
        assertEquals("李四", text(buyer, R.id.name));
        assertEquals("13912345678", text(buyer, R.id.phone));
        // The buyer's address is shown as province, city, district and street joined with no
        // separator.
        assertEquals("北京市北京市东城区长安街1号", text(buyer, R.id.address));

        type(order, R.id.order, "SF123");
        order.findViewById(R.id.ll_pay).performClick();
        // "SF123" has five characters and is refused; "SF1234567890" has twelve and is accepted.
        assertEquals("请输入超过10位的订单编号", toast());
        type(order, R.id.order, "SF1234567890");
        order.findViewById(R.id.ll_pay).performClick();
        expectToast("发货成功");

        // Once shipped, the order moves to tab 3, where the pay area opens tracking for the
        // waybill.
        row(tab(sell, 3, Sell_shipmentsFragment.class), 0).findViewById(R.id.ll_pay).performClick();
        Activity tracking = follow(sell);
        assertTrue(tracking instanceof LogisticsActivity);
        assertEquals("快递编号：SF1234567890", text(tracking, R.id.text));
        assertEquals(1, ((ListView) tracking.findViewById(R.id.mlistview)).getAdapter().getCount());

        List<ObligationBean> bought = api().selectOrderList("3", buyerId, "1", "10", "1").execute().body().data;
        // The buyer confirms receipt through the API, sending the item id from their own order
        // list as a one-element JSON array string.
        api().confirmReceipt(buyerId, "[\"" + bought.get(0).getShop().get(0).getId() + "\"]").execute();
        row(tab(sell, 4, Sell_receivingFragment.class), 0).findViewById(R.id.ll_pay).performClick();
        // Collecting from tab 4 then marks the order as paid out: the backend reports is_money 1
        // for the order with the same code.
        expectToast("收款成功");
        ObligationBean sold = api().selectOrderList("4", sellerId, "1", "10", "2").execute().body().data.get(0);
        assertEquals(code, sold.getOrdercode());
        assertEquals(1, sold.getIs_money());

        // An order of status 0 gets a row too.
        SellEvaluateAdapter all = new SellEvaluateAdapter(sell);
        // A blank bean has no items and status 0, so the adapter's total reads zero items and ¥
        // 0.0.
        all.setData(Collections.singletonList(new ObligationBean()));
        assertEquals("共0件商品 合计：¥ 0.0", text(all.getView(0, null, new ListView(sell)), R.id.more));
    }

    /**
     * Over two pages a tab: a return to the screen, a shipping and a collecting reload page 1;
     * a refused pull-up keeps the rows and asks for the same page next; a refused refresh empties
     * the list; a lapsed login answered after the screen has closed shows nothing.
     */
    @Test
    public void salesPagesReloadFromPageOne() throws Exception {
        String seller = newPhone(), sellerId = account(seller);
        String shopid = goods(sellerId, "高山土豆", ONE_SKU_20);
        String buyerId = account(newPhone());
        // In each of the first 22 rounds the earlier paid orders have already been shipped, so the
        // first row of the seller's paid list is the order just made; its item is shipped, and for
        // the first 11 rounds it is also received.
        for (int i = 0; i < 33; i++) { // 11 received, 11 shipped, 11 paid, then 11 unpaid
            paidOrder(buyerId, shopid, "李四", "13912345678");
            String item = "[\"" + api().selectOrderList("2", sellerId, "1", "10", "2").execute().body().data.get(0).getShop().get(0).getId() + "\"]";
            if (i < 22) api().sendShop(sellerId, item, "SF12345678" + i).execute();
            if (i < 11) api().confirmReceipt(buyerId, item).execute();
        }
        String skuid = api().selectShopById(shopid).execute().body().data.getSku().get(0).getId();
        // Eleven buyNow calls add unpaid orders, so tab 0 holds 44 orders and every other tab
        // holds 11.
        for (int i = 0; i < 11; i++) api().buyNow(buyerId, shopid, "20", i < 10 ? "1" : "2", buyerId, skuid).execute();
        login(seller);
        MainActivity main = meTab().get();
        click(main, R.id.sale);
        ActivityController<SellActivity> controller = followController(main, SellActivity.class);
        SellActivity sell = controller.get();
        List<Class<? extends Fragment>> tabs = Arrays.asList(Sell_evaluateFragment.class, Sell_obligationFragment.class,
                Sell_stayFragment.class, Sell_shipmentsFragment.class, Sell_receivingFragment.class);
        for (int i = 0; i < 5; i++) {
            Fragment fragment = tab(sell, i, tabs.get(i));
            SmartRefreshLayout layout = fragment.getView().findViewById(R.id.smartRefreshLayout);
            ListView list = fragment.getView().findViewById(R.id.mListview);
            // Two pages of ten show 20 rows on tab 0 and 11 on the others.
            int two = i == 0 ? 20 : 11;
            // This waits until the first page's ten rows are laid out.
            row(fragment, 9);
            if (i != 3) { // the shipped tab keeps its rows on a return
                // The pull-up loads page 2; pausing and resuming the screen reloads only page 1.
                pullUp(layout);
                assertEquals(two, list.getAdapter().getCount());
                controller.pause().resume();
                settle();
                assertEquals(10, list.getAdapter().getCount());
            }
            failRequests(500);
            // A refused pull-up keeps the ten rows, and the next pull-up still brings page 2, so
            // the page number did not move on the failure.
            pullUp(layout);
            assertEquals(10, list.getAdapter().getCount());
            online();
            pullUp(layout);
            assertEquals(two, list.getAdapter().getCount());
            failRequests(500);
            layout.autoRefresh();
            settle();
            // A refused refresh clears the list.
            assertEquals(0, list.getAdapter().getCount());
            online();
        }

        Fragment all = tab(sell, 0, Sell_evaluateFragment.class);
        ListView allRows = all.getView().findViewById(R.id.mListview);
        // The first row's summary is kept to check that later reloads start again from page 1.
        String newest = text(row(all, 0), R.id.more);
        pullUp(all.getView().findViewById(R.id.smartRefreshLayout));
        type(row(all, 11), R.id.order, "SF1234567890");
        // Shipping row 11, which came from page 2, reloads the list to page 1 alone.
        row(all, 11).findViewById(R.id.ll_pay).performClick();
        waitFor(() -> allRows.getAdapter().getCount() == 10);
        assertEquals(newest, text(row(all, 0), R.id.more));
        // Three pull-ups load pages 2 to 4, 40 rows, so row 33 comes from page 4; its tap also
        // ends in a page 1 reload.
        for (int i = 0; i < 3; i++) pullUp(all.getView().findViewById(R.id.smartRefreshLayout));
        row(all, 33).findViewById(R.id.ll_pay).performClick();
        waitFor(() -> allRows.getAdapter().getCount() == 10);
        assertEquals(newest, text(row(all, 0), R.id.more));

        Fragment collect = tab(sell, 4, Sell_receivingFragment.class);
        ListView collectRows = collect.getView().findViewById(R.id.mListview);
        pullUp(collect.getView().findViewById(R.id.smartRefreshLayout));
        // Collecting the eleventh row, which is on page 2, also reloads page 1, leaving ten rows.
        row(collect, 10).findViewById(R.id.ll_pay).performClick();
        waitFor(() -> collectRows.getAdapter().getCount() != 11);
        assertEquals(10, collectRows.getAdapter().getCount());

        View order = row(tab(sell, 2, Sell_stayFragment.class), 0);
        type(order, R.id.order, "SF1234567890");
        // A changed user id gives the ship request a lapsed login.
        DataState.getInstance().getClientUserInfo().setId("stale");
        // Holding the backend store's lock keeps the answer from being made until the screen is
        // destroyed; settle then delivers it to the closed screen, and the test passes if nothing
        // is shown and nothing throws.
        synchronized (field(backend, "store")) { // the answer comes once the screen has closed
            order.findViewById(R.id.ll_pay).performClick();
            controller.pause().stop().destroy();
        }
        settle();
    }

    /**
     * Add an address with the region picker (a missing region is refused), edit it, make a
     * second one the default and delete the first.
     */
    @Test
    public void addressesAddEditDefaultDelete() throws IOException {
        login(newPhone());
        String me = me();
        MainActivity main = meTab().get();
        click(main, R.id.adress);
        ActivityController<AddressActivity> controller = followController(main, AddressActivity.class);
        AddressActivity list = controller.get();

        click(list, R.id.comfrm);
        Activity add = follow(list);
        type(add, R.id.name, "王五");
        type(add, R.id.mPhone, "13700001111");
        type(add, R.id.moreaddress, "东四大街8号");
        click(add, R.id.comfrm);
        // Saving with no region is refused before the picker is used.
        assertEquals("请输入省市区", toast());
        pickRegion(add, R.id.adressLayout);
        assertEquals("北京市-北京市-东城区", text(add, R.id.address));
        click(add, R.id.comfrm);
        expectToast("地址添加成功");
        assertTrue(add.isFinishing());

        View first = rows(list, 1).getChildAt(0);
        assertEquals("北京市北京市东城区东四大街8号", text(first, R.id.address));
        // The only address is marked as the default.
        assertTrue(((CheckBox) first.findViewById(R.id.image_is)).isChecked());
        first.findViewById(R.id.bianji).performClick();
        // The edit screen opens with the saved fields filled in.
        Activity edit = follow(list);
        assertEquals("13700001111", text(edit, R.id.mPhone));
        type(edit, R.id.name, "王小五");
        click(edit, R.id.comfrm);
        expectToast("地址更改成功");

        // A second address is added straight through the API, so it appears only after a refresh.
        api().addAddress(me, me, "赵六", "13700002222", "河北省", "石家庄市", "长安区", "中山路1号").execute();
        ListView shown = rows(list, 2);
        assertEquals("王小五", text(shown.getChildAt(0), R.id.name));
        ((CheckBox) shown.getChildAt(1).findViewById(R.id.image_is)).setChecked(true);
        waitFor(() -> "赵六".equals(text(shown.getChildAt(0), R.id.name)));
        assertTrue(((CheckBox) shown.getChildAt(0).findViewById(R.id.image_is)).isChecked());
        // The second row is now the first address, which is deleted.
        shown.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 1);
        List<AddressBean> left = api().selectAddressByUserid(me, "1", "10").execute().body().data;
        assertEquals(1, left.size());
        assertEquals("赵六", left.get(0).getUsername());

        // Eleven addresses: a failed load more is asked for again; a return and a delete reload page 1.
        for (int i = 1; i <= 10; i++) {
            api().addAddress(me, me, "钱七", "13700003333", "河北省", "石家庄市", "长安区", i + "号").execute();
        }
        SmartRefreshLayout layout = list.findViewById(R.id.smartRefreshLayout);
        layout.autoRefresh();
        waitFor(() -> shown.getAdapter().getCount() == 10);
        failRequests(500);
        // A failed load more is followed by a successful one that still returns the eleventh row.
        pullUp(layout);
        online();
        pullUp(layout);
        assertEquals(11, shown.getAdapter().getCount());
        controller.pause().resume();
        // A pause and resume reloads page 1 alone, ten rows.
        waitFor(() -> shown.getAdapter().getCount() == 10);
        pullUp(layout);
        // Deleting from a view built by the adapter also reloads page 1.
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.delete).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 10);
        // A failed refresh that empties the rows a tap reads empties the shown rows too.
        api().addAddress(me, me, "钱七", "13700003333", "河北省", "石家庄市", "长安区", "11号").execute();
        pullUp(layout);
        assertEquals(11, shown.getAdapter().getCount());
        failRequests(500);
        layout.autoRefresh();
        settle();
        assertEquals(0, shown.getAdapter().getCount());
    }

    /**
     * An unverified user's publish leads to OpproveActivity; ID photos from the album, the
     * hand-held one from the camera, the SMS code; then the backend holds the user under review.
     */
    @Test
    public void verificationInThreeSteps() throws IOException {
        String phone = newPhone();
        login(phone);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_publish);
        // An unverified user's publish offers a dialog whose album button starts verification and
        // finishes the publish screen.
        Activity publish = follow(main);
        click(publish, R.id.shangpin);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ActivityController<OpproveActivity> started = followController(publish, OpproveActivity.class);
        started.recreate(); // a turn of the screen
        // The recreated activity replaces the first one for every later step.
        OpproveActivity opprove = started.get();
        assertTrue(publish.isFinishing());

        View step1 = fragment(opprove, OpprovemassageFragment.class).getView();
        step1.findViewById(R.id.next).performClick();
        // Step 1 first checks for the front ID photo.
        assertEquals("请上传身份证正面", toast());
        photo(opprove, step1.findViewById(R.id.zhengmian), picture("front.png"));
        photo(opprove, step1.findViewById(R.id.beimian), picture("back.png"));
        type(step1, R.id.mname, "张三");
        type(step1, R.id.mnumber, "110101199001011234");
        type(step1, R.id.mPhone, phone);
        step1.findViewById(R.id.getAuthCode).performClick();
        expectToast("验证码发送成功");
        // An extra "0" makes the SMS code wrong, yet step 1 still moves on to step 2.
        type(step1, R.id.mAuthCode, smsCode(phone) + "0");
        step1.findViewById(R.id.next).performClick();
        ViewPager pager = opprove.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());

        View step2 = fragment(opprove, OpprovephotoFragment.class).getView();
        // A null picture takes the camera path.
        photo(opprove, step2.findViewById(R.id.handimage), null);
        step2.findViewById(R.id.next).performClick();
        assertEquals(2, pager.getCurrentItem());

        View step3 = fragment(opprove, OpprovemoreFragment.class).getView();
        photo(opprove, step3.findViewById(R.id.stores_img), picture("store.png"));
        photo(opprove, step3.findViewById(R.id.business_car_img), picture("licence.png"));
        step3.findViewById(R.id.next).performClick();
        settle();
        // With the wrong code the final submit leaves the screen open, and the backend then
        // reports 2.
        assertFalse(opprove.isFinishing());
        assertEquals(2, api().selectInfoByUserid(me()).execute().body().data.getIsReal());
        pager.setCurrentItem(0);
        // The right code is typed on step 1 and steps 1 and 2 are passed again.
        type(step1, R.id.mAuthCode, smsCode(phone));
        step1.findViewById(R.id.next).performClick();
        step2.findViewById(R.id.next).performClick();
        failRequests(500);
        step3.findViewById(R.id.next).performClick();
        settle();
        // A server error on submit also leaves the screen open.
        assertFalse(opprove.isFinishing());
        online();
        step3.findViewById(R.id.next).performClick();
        waitFor(opprove::isFinishing);

        // With the right code and a working backend the screen finishes, and the backend reports
        // 0.
        assertEquals(0, api().selectInfoByUserid(me()).execute().body().data.getIsReal());
        click(main, R.id.tab_publish);
        click(follow(main), R.id.shangpin);
        // Publishing again is now refused with the under-review toast.
        assertEquals("系统审核中", toast());
    }

    /**
     * Taps the image, chooses the album (or, for a null picture, the camera) in the picture dialog,
     * answers as that app would and waits until the upload's picture replaces the "+".
     */
    private static void photo(FragmentActivity activity, ImageView image, File picture) throws IOException {
        // The current drawable is kept so the wait at the end can tell by identity when the upload
        // has replaced it.
        Drawable plus = image.getDrawable();
        image.performClick();
        settle();
        dialog(activity, "selectPictureDialogFragment").getDialog().findViewById(picture != null ? R.id.album : R.id.shoot).performClick();
        settle();
        // The started intent is taken here, so each call sees only its own request.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (picture != null) {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // The camera answers with no data, so the image is served from the content resolver at
            // the URI the app passed as EXTRA_OUTPUT.
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(activity.getContentResolver()).registerInputStream(output,
                    new FileInputStream(picture("camera.png")));
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        }
        waitFor(() -> image.getDrawable() != plus);
    }

    /** Pulls the address list to refresh, as the user would, until it shows the number of rows. */
    private static ListView rows(Activity activity, int count) {
        ((SmartRefreshLayout) activity.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        ListView list = activity.findViewById(R.id.mlist);
        // Both counts are awaited, because callers read rows through getChildAt, which needs the
        // children laid out, not only the adapter filled.
        waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    /** Selects the pager tab and pulls its list to refresh, as the user would; answers its fragment. */
    private static <T extends Fragment> T tab(FragmentActivity activity, int index, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.mytab)).getTabAt(index).select();
        // Settling after selecting the tab lets the fragment's view exist before it is looked up.
        settle();
        T fragment = fragment(activity, type);
        ((SmartRefreshLayout) fragment.getView().findViewById(R.id.smartRefreshLayout)).autoRefresh();
        settle();
        return fragment;
    }

    /** The shown row of the fragment's order list. */
    private static View row(Fragment fragment, int index) {
        ListView list = fragment.getView().findViewById(R.id.mListview);
        // Waiting for more children than the index keeps getChildAt from returning null for a row
        // not yet laid out.
        waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }
}
