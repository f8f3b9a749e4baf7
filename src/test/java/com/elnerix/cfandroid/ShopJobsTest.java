/*
 * Drives the seller's goods screens through Robolectric and the AppTestBase helpers: each test
 * logs a seller in, walks from MainActivity into the publish, list, edit or promotion screens by
 * clicking views and following the activities they start, then checks toasts, adapter counts, view
 * texts and the records read back through api(). A screen opened with followForResult is later
 * answered by reply(parent, child), innermost screen first, so the parent sees the child's result.
 * Steps placed between failRequests(500) and online() are the ones expected to fail, and the steps
 * after online() expect working requests again.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.elnerix.cfandroid.adapter.SchemeAdapter;
import com.elnerix.cfandroid.bean.DetailpageBean;
import com.elnerix.cfandroid.bean.PromoBean;
import com.elnerix.cfandroid.home.HomeFragment;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.user.MyshopsActivity;
import com.elnerix.cfandroid.user.SchemeActivity;
import com.elnerix.cfandroid.user.ShopissueActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * The seller's goods: publish a product, my products, buy a pin or promotion plan.
 */
public class ShopJobsTest extends AppTestBase {

    /**
     * The verified seed seller publishes goods with a main photo, two carousel photos (one
     * removed again), a detail photo, a category (a refused category list leaves the picker empty)
     * and a spec; an empty form, and carousel photos whose upload failed, are refused.
     */
    @Test
    public void verifiedSellerPublishesGoods() throws IOException {
        File main = picture("j28-main.png"), one = picture("j28-one.png"), two = picture("j28-two.png"),
                detail = picture("j28-detail.png");
        login("13800000001");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tab_publish);
        Activity publish = follow(home);
        click(publish, R.id.shangpin);
        ShopissueActivity form = (ShopissueActivity) follow(publish);
        // With nothing filled in, the first refusal is the title prompt, so the title is checked
        // before any photo.
        click(form, R.id.next);
        assertEquals("请输入标题", toast());

        click(form, R.id.zhaopian);
        pick(form, main);
        // Waiting for the upload toast before the next pick keeps one upload's toast from being
        // taken for the next one's.
        uploaded();
        GridView carousel = form.findViewById(R.id.lunbogrigview);
        // While requests fail, uploading two carousel photos must end in the 500 toast and leave
        // the latest dialog closed rather than hanging open.
        failRequests(500);
        carousel.performItemClick(null, 0, 0);
        pick(form, one, two);
        expectToast("错误码：500");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed photos must not stay in the carousel, which the carousel refusal after the
        // form is filled confirms.
        online();
        ((GridView) form.findViewById(R.id.miaoshugrigview)).performItemClick(null, 0, 0);
        pick(form, detail);
        uploaded();

        // The category screen opened while requests fail is only followed and never answered; the
        // second one, opened online, is the one whose result the form gets.
        failRequests(500);
        click(form, R.id.classifyLayout);
        follow(form);
        online();
        click(form, R.id.classifyLayout);
        Activity types = followForResult(form);
        GridView children = types.findViewById(R.id.classifygridview);
        // The children arrive from the backend after the screen opens, so the first item can only
        // be clicked once the adapter has filled.
        waitFor(() -> children.getAdapter().getCount() > 0);
        children.performItemClick(null, 0, 0);
        reply(form, types);
        // The chosen category shows as parent and child joined by a dash.
        assertEquals("蔬菜-叶菜", text(form, R.id.classify));

        click(form, R.id.guigeLayout);
        Activity specs = followForResult(form);
        GridView specGrid = specs.findViewById(R.id.gridview);
        // A long press on the first cell must leave a single cell, which position 0 then opens to
        // add a spec.
        specGrid.getChildAt(0).performLongClick();
        assertEquals(1, specGrid.getAdapter().getCount());
        specGrid.performItemClick(null, 0, 0);
        Activity spec = followForResult(specs);
        type(spec, R.id.mName, "一箱");
        type(spec, R.id.money, "88");
        click(spec, R.id.comfrm);
        // The spec screen answers the spec list first, and only then does the list answer the
        // form, so the form gets the whole set.
        reply(specs, spec);
        click(specs, R.id.comfrm);
        reply(form, specs);
        // The form sums up the specs as the first spec's name followed by an ellipsis.
        assertEquals("已输入规格一箱...", text(form, R.id.guige));

        type(form, R.id.tittle, "高山茶叶礼盒");
        type(form, R.id.describe, "明前采摘");
        type(form, R.id.money, "88");
        type(form, R.id.freight, "0");
        type(form, R.id.address, "浙江省杭州市");
        type(form, R.id.more, "20");
        click(form, R.id.next);
        // Every text field is filled but the carousel is still empty after the failed upload, so
        // this refusal is the one left.
        assertEquals("请选择轮播图", toast());
        carousel.performItemClick(null, 2, 0);
        pick(form, one, two);
        uploaded();
        // Two photos plus the add cell make three children; deleting the first leaves one photo
        // and the add cell.
        waitFor(() -> carousel.getChildCount() == 3);
        carousel.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> carousel.getChildCount() == 2);
        click(form, R.id.next);
        expectToast("商品发布成功");
        // On success the form opens the new goods' detail page, whose intent id is used to read
        // the saved record back.
        Activity shown = follow(form);
        assertTrue(shown instanceof DetailPageActivity);
        assertEquals("高山茶叶礼盒", text(shown, R.id.name));
        DetailpageBean.ShopBean saved = api().selectShopById(shown.getIntent().getStringExtra("id")).execute().body().data.getShop();
        // One carousel photo was deleted, so exactly one carousel URL must be saved.
        assertEquals(1, saved.getShop_shuffling().split(",").length);
        assertEquals(1, saved.getDescribe_imgs().split(",").length);
        // The main photo must be saved as the served URL of its upload, not as a local path.
        assertTrue(saved.getShop_img().startsWith("http://"));
    }

    /**
     * The seller's goods list (paged: a second page appends, not doubles), pin, delete, open
     * and edit with a carousel photo and, picked while it uploads, a new main photo; the edit form
     * fills both grids and refuses an empty title.
     */
    @Test
    public void sellerListsPinsDeletesAndEditsGoods() throws IOException {
        // A new phone gives a seller with no goods, so the list counts below depend only on what
        // this test adds.
        String seller = newPhone(), sellerId = account(seller);
        String oldest = goods(sellerId, "土豆0", ONE_SKU_20);
        // Ten more potatoes after the oldest make eleven, each newer than the one before.
        for (int i = 1; i <= 10; i++) {
            goods(sellerId, "土豆" + i, ONE_SKU_20);
        }
        // The oil is added last, so it is the newest and fills cell 0; it has two carousel URLs
        // and one detail image, which the edit form counts below.
        String oil = api().addShop(sellerId, sellerId, fileUrl("placeholder.png"), fileUrl("a.png") + "," + fileUrl("b.png"), "山茶油",
                "江西省赣州市", "冷榨", fileUrl("placeholder.png"), "68", "0", "30", "3", "302",
                "[{\"name\":\"1升\",\"money\":\"68\"}]", "").execute().body().data;
        File photo = picture("j29-main.png"), more = picture("j29-more.png");
        login(seller);
        MainActivity main = meTab().get();
        click(main, R.id.commodity);
        MyshopsActivity list = (MyshopsActivity) follow(main);
        GridView grid = list.findViewById(R.id.mgridview);
        waitFor(() -> grid.getChildCount() > 1);
        // Twelve goods exist, and the first page shows ten of them.
        assertEquals(10, grid.getAdapter().getCount());

        menu(list, grid, 0, R.id.shoot);
        Intent pin = shadowOf(list).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("置顶方案", pin.getStringExtra("name"));
        assertEquals(oil, pin.getStringExtra("shopid"));
        // Cell 1 is the newest potato; after deleting it the backend holds eleven goods.
        menu(list, grid, 1, R.id.delete);
        expectToast("删除成功");
        assertEquals(11, api().selectShopByUserid(sellerId, "1", "20").execute().body().data.size());

        // The second page of ten now holds only the oldest potato, so the grid must grow to
        // exactly 11; waiting past the first change and then checking for 11 catches a page added
        // twice.
        list.onLoadmore((SmartRefreshLayout) list.findViewById(R.id.smartRefreshLayout));
        waitFor(() -> grid.getAdapter().getCount() > 10);
        settle();
        assertEquals(11, grid.getAdapter().getCount());
        // Position 10 is the last cell, which must open the oldest goods.
        grid.performItemClick(null, 10, 0);
        assertEquals(oldest, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        menu(list, grid, 1, R.id.delete);
        waitFor(() -> grid.getAdapter().getCount() == 10);

        // Cell 0 is the oil, so its edit form must fill with the oil's title and photos.
        menu(list, grid, 0, R.id.edit);
        Activity edit = follow(list);
        assertEquals("山茶油", text(edit, R.id.tittle));
        GridView carousel = edit.findViewById(R.id.lunbogrigview);
        // Two saved carousel photos plus the add cell make three; the detail grid's one image plus
        // its add cell make two.
        assertEquals(3, carousel.getAdapter().getCount());
        assertEquals(2, ((GridView) edit.findViewById(R.id.miaoshugrigview)).getAdapter().getCount());
        carousel.performItemClick(null, 2, 0);
        // Clicking the add cell is checked only through the picker intent it starts and the limit
        // of 3 it passes.
        assertEquals(3, shadowOf(edit).getNextStartedActivity().getIntExtra("max_select_count", 0));
        ImageView preview = edit.findViewById(R.id.zhaopianimagee);
        waitFor(() -> preview.getDrawable() != null);
        // The loaded preview is kept so that a changed drawable shows the new main photo arrived.
        Drawable before = preview.getDrawable();
        // The carousel picker's answer is handed to the form directly, with the request code the
        // form is expected to read, carrying one Media for more.png; the main photo is then picked
        // while that upload runs.
        shadowOf(edit).receiveResult(new Intent(edit, PickerActivity.class), 19901026, new Intent().putParcelableArrayListExtra(
                "select_result", new ArrayList<>(Collections.singletonList(new Media(more.getPath(), more.getName())))));
        click(edit, R.id.zhaopian);
        pick(edit, photo);
        waitFor(() -> preview.getDrawable() != before);
        // Emptying only the title must still stop the save, even with every other field and photo
        // in place.
        type(edit, R.id.tittle, "");
        click(edit, R.id.next);
        assertEquals("请输入标题", toast());
        type(edit, R.id.tittle, "山茶油 1升装");
        click(edit, R.id.next);
        expectToast("商品发布成功");
        DetailpageBean.ShopBean saved = api().selectShopById(oil).execute().body().data.getShop();
        assertEquals("山茶油 1升装", saved.getShop_name());
        // The detail images were not touched, so the single URL set by addShop must be kept as it
        // was.
        assertEquals(fileUrl("placeholder.png"), saved.getDescribe_imgs());
        // The two old carousel URLs must be kept in order, followed by the new upload, which is
        // expected to come back as upload, a number and .jpg although more.png was picked.
        assertTrue(saved.getShop_shuffling().matches(Pattern.quote(fileUrl("a.png") + "," + fileUrl("b.png") + "," + fileUrl("upload")) + "\\d+\\.jpg"));
        assertTrue(saved.getShop_img().contains("/files/upload"));
    }

    /**
     * From a home goods cell's dialog to the promotion plans; the pay-method dialog's close
     * mark pays nothing, WeChat is not installed, and Alipay's stand-in answers unpaid.
     */
    @Test
    public void promotionPlanPaymentStaysUnpaid() throws IOException {
        String seller = newPhone(), sellerId = account(seller);
        // A new seller with one goods item, so the home grid's first cell is expected to be that
        // item.
        String shopid = goods(sellerId, "头茬韭菜", ONE_SKU_20);
        login(seller);
        MainActivity main = launch(MainActivity.class);
        GridView cells = main.findViewById(R.id.shopgridview);
        waitFor(() -> cells.getChildCount() > 0);
        click(cells.getChildAt(0), R.id.buhuozhong);
        // The cell's dialog is looked up by its tag in HomeFragment's child fragment manager, not
        // in the activity's.
        DialogFragment dialog = (DialogFragment) fragment(main, HomeFragment.class).getChildFragmentManager()
                .findFragmentByTag("selectPictureDialogFragment");
        dialog.getDialog().findViewById(R.id.album).performClick();
        SchemeActivity scheme = (SchemeActivity) follow(main);
        // The promotion screen must be opened for the goods from the clicked cell.
        assertEquals(shopid, scheme.getIntent().getStringExtra("shopid"));
        ListView plans = scheme.findViewById(R.id.mlistview);
        // The plans load from the backend, so the rows are counted only once all three are there.
        waitFor(() -> plans.getChildCount() == 3);
        assertEquals("购买 ¥20", text(plans.getChildAt(0), R.id.money));
        assertEquals("曝光量3000", text(plans.getChildAt(0), R.id.number));

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        Activity method = followForResult(scheme);
        assertEquals("¥20.0", text(method, R.id.money));
        click(method, R.id.delete);
        ShadowToast.reset();
        // Clearing the toasts just before the reply makes a null toast mean that closing the pay
        // dialog started nothing.
        reply(scheme, method);
        assertNull(toast());

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        method = followForResult(scheme);
        // Confirming with the method chosen by default must end in the WeChat-not-installed toast.
        click(method, R.id.quit);
        reply(scheme, method);
        expectToast("您还没有安装微信");

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        method = followForResult(scheme);
        ((ListView) method.findViewById(R.id.payListview)).performItemClick(null, 1, 0);
        click(method, R.id.quit);
        ShadowToast.reset();
        reply(scheme, method);
        settle();
        assertNull(toast());
        assertFalse(scheme.isFinishing());

        // A plan of sort 0 gets a row too.
        SchemeAdapter none = new SchemeAdapter(scheme);
        none.setData(Collections.singletonList(new PromoBean()));
        assertNotNull(none.getView(0, null, plans).findViewById(R.id.buy));
    }

    /** Opens the goods cell's menu (MyshopDialogFragment) and chooses the entry. */
    private static void menu(FragmentActivity activity, GridView grid, int cell, int entry) {
        // The menu is found by its tag in the activity through dialog(), and settle() lets the
        // chosen entry's work run before the caller checks.
        click(grid.getChildAt(cell), R.id.buhuozhong);
        dialog(activity, "selectPictureDialogFragment").getDialog().findViewById(entry).performClick();
        settle();
    }

    /** Waits for ShopissueActivity's word that the picked files are uploaded. */
    private static void uploaded() {
        // Polls the latest toast until it reads the upload-done text, so the test moves on only
        // after the picked files are uploaded.
        waitFor(() -> "上传完成".equals(toast()));
    }
}
