package com.elnerix.cfandroid;

import static com.elnerix.cfandroid.SellJobsTest.account;
import static com.elnerix.cfandroid.SellJobsTest.api;
import static com.elnerix.cfandroid.SellJobsTest.clickText;
import static com.elnerix.cfandroid.SellJobsTest.fragment;
import static com.elnerix.cfandroid.SellJobsTest.goods;
import static com.elnerix.cfandroid.SellJobsTest.picture;
import static com.elnerix.cfandroid.SellJobsTest.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dmcbig.mediapicker.PickerActivity;
import com.elnerix.cfandroid.bean.DetailpageBean;
import com.elnerix.cfandroid.home.HomeFragment;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.user.MyshopsActivity;
import com.elnerix.cfandroid.user.SchemeActivity;
import com.elnerix.cfandroid.user.ShopissueActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The seller's goods: J28 publish a product, J29 my products, J30 buy a pin or promotion plan.
 */
public class ShopJobsTest extends AppTestBase {

    /**
     * J28: the verified seed seller publishes goods with a main photo, two carousel photos (one
     * removed again), a detail photo, a category and a spec; an empty form is refused.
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
        click(form, R.id.next);
        assertEquals("请输入标题", toast());

        click(form, R.id.zhaopian);
        pick(form, main);
        uploaded();
        GridView carousel = form.findViewById(R.id.lunbogrigview);
        carousel.performItemClick(null, 0, 0);
        pick(form, one, two);
        uploaded();
        waitFor(() -> carousel.getChildCount() == 3);
        carousel.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> carousel.getChildCount() == 2);
        ((GridView) form.findViewById(R.id.miaoshugrigview)).performItemClick(null, 0, 0);
        pick(form, detail);
        uploaded();

        click(form, R.id.classifyLayout);
        Activity types = answer(form);
        GridView children = types.findViewById(R.id.classifygridview);
        waitFor(() -> children.getAdapter().getCount() > 0);
        children.performItemClick(null, 0, 0);
        answered(form, types);
        assertEquals("蔬菜-叶菜", text(form, R.id.classify));

        click(form, R.id.guigeLayout);
        Activity specs = answer(form);
        ((GridView) specs.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Activity spec = answer(specs);
        ((TextView) spec.findViewById(R.id.mName)).setText("一箱");
        ((TextView) spec.findViewById(R.id.money)).setText("88");
        click(spec, R.id.comfrm);
        answered(specs, spec);
        click(specs, R.id.comfrm);
        answered(form, specs);
        assertEquals("已输入规格一箱...", text(form, R.id.guige));

        ((TextView) form.findViewById(R.id.tittle)).setText("高山茶叶礼盒");
        ((TextView) form.findViewById(R.id.describe)).setText("明前采摘");
        ((TextView) form.findViewById(R.id.money)).setText("88");
        ((TextView) form.findViewById(R.id.freight)).setText("0");
        ((TextView) form.findViewById(R.id.address)).setText("浙江省杭州市");
        ((TextView) form.findViewById(R.id.more)).setText("20");
        click(form, R.id.next);
        toastSays("商品发布成功");
        Activity shown = follow(form);
        assertTrue(shown instanceof DetailPageActivity);
        assertEquals("高山茶叶礼盒", text(shown, R.id.name));
        DetailpageBean.ShopBean saved = api().selectShopById(shown.getIntent().getStringExtra("id")).execute().body().data.getShop();
        assertEquals(1, saved.getShop_shuffling().split(",").length);
        assertEquals(1, saved.getDescribe_imgs().split(",").length);
        assertTrue(saved.getShop_img().startsWith("http://"));
    }

    /**
     * J29: the seller's goods list (paged: a second page appends, not doubles), pin, delete, open
     * and edit with a new main photo; the edit form fills both grids and refuses an empty title.
     */
    @Test
    public void sellerListsPinsDeletesAndEditsGoods() throws IOException {
        String seller = newPhone(), sellerId = account(seller), url = "http://127.0.0.1:" + backend.port() + "/files/";
        String oldest = goods(sellerId, "土豆0");
        for (int i = 1; i <= 10; i++) {
            goods(sellerId, "土豆" + i);
        }
        String oil = api().addShop(sellerId, sellerId, url + "placeholder.png", url + "a.png," + url + "b.png", "山茶油",
                "江西省赣州市", "冷榨", url + "placeholder.png", "68", "0", "30", "3", "302",
                "[{\"name\":\"1升\",\"money\":\"68\"}]", "").execute().body().data;
        File photo = picture("j29-main.png");
        login(seller);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_user);
        click(main, R.id.commodity);
        MyshopsActivity list = (MyshopsActivity) follow(main);
        GridView grid = list.findViewById(R.id.mgridview);
        waitFor(() -> grid.getChildCount() > 1);
        assertEquals(10, grid.getAdapter().getCount());

        menu(list, grid, 0, R.id.shoot);
        Intent pin = shadowOf(list).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("置顶方案", pin.getStringExtra("name"));
        assertEquals(oil, pin.getStringExtra("shopid"));
        menu(list, grid, 1, R.id.delete);
        toastSays("删除成功");
        assertEquals(11, api().selectShopByUserid(sellerId, "1", "20").execute().body().data.size());

        list.onLoadmore((SmartRefreshLayout) list.findViewById(R.id.smartRefreshLayout));
        waitFor(() -> grid.getAdapter().getCount() > 10);
        settle();
        assertEquals(11, grid.getAdapter().getCount());
        grid.performItemClick(null, 10, 0);
        assertEquals(oldest, shadowOf(list).getNextStartedActivity().getStringExtra("id"));

        menu(list, grid, 0, R.id.edit);
        Activity edit = follow(list);
        assertEquals("山茶油", text(edit, R.id.tittle));
        GridView carousel = edit.findViewById(R.id.lunbogrigview);
        assertEquals(3, carousel.getAdapter().getCount());
        assertEquals(2, ((GridView) edit.findViewById(R.id.miaoshugrigview)).getAdapter().getCount());
        carousel.performItemClick(null, 2, 0);
        assertEquals(3, shadowOf(edit).getNextStartedActivity().getIntExtra("max_select_count", 0));
        ImageView preview = edit.findViewById(R.id.zhaopianimagee);
        waitFor(() -> preview.getDrawable() != null);
        Drawable before = preview.getDrawable();
        click(edit, R.id.zhaopian);
        pick(edit, photo);
        waitFor(() -> preview.getDrawable() != before);
        ((TextView) edit.findViewById(R.id.tittle)).setText("");
        click(edit, R.id.next);
        assertEquals("请输入标题", toast());
        ((TextView) edit.findViewById(R.id.tittle)).setText("山茶油 1升装");
        click(edit, R.id.next);
        toastSays("商品发布成功");
        DetailpageBean.ShopBean saved = api().selectShopById(oil).execute().body().data.getShop();
        assertEquals("山茶油 1升装", saved.getShop_name());
        assertEquals(url + "placeholder.png", saved.getDescribe_imgs());
        assertEquals(url + "a.png," + url + "b.png", saved.getShop_shuffling());
        assertTrue(saved.getShop_img().contains("/files/upload"));
    }

    /**
     * J30: from a home goods cell's dialog to the promotion plans; the pay-method dialog's close
     * mark pays nothing, WeChat is not installed, and Alipay's stand-in answers unpaid.
     */
    @Test
    public void promotionPlanPaymentStaysUnpaid() throws IOException {
        String seller = newPhone(), sellerId = account(seller);
        String shopid = goods(sellerId, "头茬韭菜");
        login(seller);
        MainActivity main = launch(MainActivity.class);
        GridView cells = main.findViewById(R.id.shopgridview);
        waitFor(() -> cells.getChildCount() > 0);
        cells.getChildAt(0).findViewById(R.id.buhuozhong).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) fragment(main, HomeFragment.class).getChildFragmentManager()
                .findFragmentByTag("selectPictureDialogFragment");
        dialog.getDialog().findViewById(R.id.album).performClick();
        SchemeActivity scheme = (SchemeActivity) follow(main);
        assertEquals(shopid, scheme.getIntent().getStringExtra("shopid"));
        ListView plans = scheme.findViewById(R.id.mlistview);
        waitFor(() -> plans.getChildCount() == 3);
        assertEquals("购买 ¥20", ((TextView) plans.getChildAt(0).findViewById(R.id.money)).getText().toString());
        assertEquals("曝光量3000", ((TextView) plans.getChildAt(0).findViewById(R.id.number)).getText().toString());

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        Activity method = answer(scheme);
        assertEquals("¥20.0", text(method, R.id.money));
        click(method, R.id.delete);
        ShadowToast.reset();
        answered(scheme, method);
        assertNull(toast());

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        method = answer(scheme);
        click(method, R.id.quit);
        answered(scheme, method);
        toastSays("您还没有安装微信");

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        method = answer(scheme);
        ((ListView) method.findViewById(R.id.payListview)).performItemClick(null, 1, 0);
        click(method, R.id.quit);
        ShadowToast.reset();
        answered(scheme, method);
        settle();
        assertNull(toast());
        assertFalse(scheme.isFinishing());
    }

    /** Opens the goods cell's menu (MyshopDialogFragment) and chooses the entry. */
    private static void menu(FragmentActivity activity, GridView grid, int cell, int entry) {
        grid.getChildAt(cell).findViewById(R.id.buhuozhong).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("selectPictureDialogFragment");
        dialog.getDialog().findViewById(entry).performClick();
        settle();
    }

    /**
     * In the media picker the caller started, chooses the files and confirms; hands the answer
     * back to the caller.
     */
    private void pick(Activity caller, File... files) {
        Activity picker = answer(caller);
        assertTrue(picker instanceof PickerActivity);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (File file : files) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (file.equals(grid.getAdapter().getItem(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        ShadowToast.reset();
        clickText(picker.getWindow().getDecorView(), "确定(" + files.length + "/" + picker.getIntent().getIntExtra("max_select_count", 0) + ")");
        answered(caller, picker);
    }

    /** Waits for ShopissueActivity's word that the picked files are uploaded. */
    private static void uploaded() {
        waitFor(() -> "上传完成".equals(toast()));
    }

    /** What each started activity was asked with, to hand its answer back. */
    private final Map<Activity, Intent> asked = new HashMap<>();

    /** Starts the activity the caller asked for with a result. */
    private Activity answer(Activity caller) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity started = follow(caller);
        asked.put(started, intent);
        return started;
    }

    /** Hands the finished activity's result back to the caller that started it. */
    private void answered(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(asked.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
