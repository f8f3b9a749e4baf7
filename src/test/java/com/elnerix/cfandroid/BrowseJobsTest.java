/*
 * Robolectric tests that drive the app's browsing screens against a local backend replacement and
 * check what each screen shows. Each test launches or recreates an activity, waits for its lists
 * to fill, clicks cells or buttons, and follows the activity each click requests. It then compares
 * the texts read back out of the adapters. Error paths are checked by making requests fail with
 * failRequests and restoring them with online, so a screen must keep or lack its data as expected.
 * Detail and review data that no screen creates is set up directly over HTTP by review and api.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.user.BannermoreActivity;
import com.elnerix.cfandroid.user.ClassifyActivity;
import com.elnerix.cfandroid.user.ClassifymoreActivity;
import com.elnerix.cfandroid.user.ClassifymoreHotActivity;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.user.GradeActivity;
import com.elnerix.cfandroid.user.PersonageActivity;
import com.elnerix.cfandroid.user.ShopClassifyActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing: the home page, a banner article, the categories, the curated lists, search and
 * the product detail with its reviews, each driven from MainActivity's home tab.
 */
public class BrowseJobsTest extends AppTestBase {

    /**
     * The seven category names in the order the home grid and the tab bar show them; the tests use
     * a name's index as the cell or tab position.
     */
    private static final List<String> TYPES = Arrays.asList("蔬菜", "水果", "粮油", "禽畜肉蛋", "水产", "茶叶", "农资");

    /** Banner, three feature images, seven category cells, category tabs and their goods. */
    @Test
    public void homeShowsBannerCategoriesAndGoodsOfTheChosenTab() throws Exception {
        MainActivity main = home();
        // The banner container's first child is its ViewPager; an adapter count of two means two
        // banner pages.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        for (int id : new int[]{R.id.hotimage, R.id.newimage, R.id.moreimage}) {
            // Each feature image must have asked Glide for the placeholder file served under
            // /files.
            assertTrue(String.valueOf(glideModel(main.findViewById(id))).endsWith("/files/placeholder.png"));
        }
        assertEquals(TYPES, cells(main.findViewById(R.id.gridview)));
        TabLayout tabs = main.findViewById(R.id.mytab);
        assertEquals(TYPES.size(), tabs.getTabCount());
        AdapterView<?> goods = main.findViewById(R.id.shopgridview);
        // Before any tab is chosen, the grid already shows goods of the first category.
        assertTrue(cells(goods).contains("有机小青菜 500g"));

        // Selecting a tab reloads the grid asynchronously, so the test waits for a fruit to appear
        // before checking that vegetables are gone.
        tabs.getTabAt(TYPES.indexOf("水果")).select();
        waitFor(() -> cells(goods).contains("赣南脐橙"));
        assertTrue(cells(goods).contains("红富士苹果"));
        assertFalse(cells(goods).contains("有机小青菜 500g"));
        // Only the requested intent is checked here; the detail screen is not started.
        clickItem(goods, cells(goods).indexOf("赣南脐橙"));
        assertEquals(DetailPageActivity.class.getName(), startedClass(main));
    }

    /** The home page fills again when the system recreates the main screen, and HTTP errors leave it as it is. */
    @Test
    public void homeSurvivesRecreationAndHttpErrors() throws Exception {
        // recreate destroys and rebuilds the activity, so the goods must load again in the new
        // instance taken from controller.get().
        ActivityController<MainActivity> controller = controller(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        controller.recreate();
        MainActivity main = controller.get();
        AdapterView<?> goods = main.findViewById(R.id.shopgridview);
        waitFor(() -> goods.getCount() > 0);
        // With requests failing, a pull-down refresh must keep the goods already shown instead of
        // clearing them.
        failRequests(500);
        pullDown(main.findViewById(R.id.smartRefreshLayout));
        assertTrue(cells(goods).contains("有机小青菜 500g"));
        // A fresh main screen launched while requests still fail gets no goods at all.
        MainActivity again = launch(MainActivity.class);
        assertEquals(0, ((AdapterView<?>) again.findViewById(R.id.shopgridview)).getCount());
    }

    /** Tapping a banner opens its article with title, time (ctime) and HTML body. */
    @Test
    public void bannerOpensArticleWithTitleTimeAndHtml() {
        MainActivity main = home();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The ViewPager lays its pages side by side, and the current page is the one whose left
        // edge equals the scroll offset, so only that page is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        // follow starts the activity that the click requested and answers it.
        Activity article = follow(main);
        assertTrue(article instanceof BannermoreActivity);
        waitFor(() -> text(article, R.id.tittle).length() > 0);
        assertEquals("春耕农资补贴开始申报", text(article, R.id.tittle));
        assertEquals("2026-03-01 09:00:00", text(article, R.id.time));
        // The article body goes into the WebView through loadDataWithBaseURL, whose last data the
        // Robolectric shadow records.
        String html = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("春耕在即"));
    }

    /** Category cell -> all categories (first level + children) -> child's goods, paged. */
    @Test
    public void categoryCellOpensCategoriesThenChildGoodsPaged() throws IOException {
        MainActivity main = home();
        // With requests failing, the categories screen still opens but its first-level list stays
        // empty.
        failRequests(500);
        clickItem(main.findViewById(R.id.gridview), TYPES.indexOf("水果"));
        assertEquals(0, ((AbsListView) follow(main).findViewById(R.id.kindlistview)).getCount());
        // Once requests work again, the same cell opens a new categories screen that does load.
        online();
        clickItem(main.findViewById(R.id.gridview), TYPES.indexOf("水果"));
        Activity classify = follow(main);
        assertTrue(classify instanceof ShopClassifyActivity);
        AbsListView kinds = classify.findViewById(R.id.kindlistview);
        AdapterView<?> children = classify.findViewById(R.id.classifygridview);
        // The cell chosen on the home screen decides which first level starts selected, here fruit
        // with its two children.
        waitFor(() -> kinds.getChildCount() == TYPES.size());
        assertEquals(Arrays.asList("苹果梨", "柑橘"), cells(children));

        // kinds.getChildAt takes a laid-out child index, which equals the row position because all
        // seven rows are laid out after the wait above.
        click(kinds.getChildAt(TYPES.indexOf("粮油")), R.id.background);
        assertEquals(Arrays.asList("大米", "食用油"), cells(children));
        clickItem(children, 0);
        Activity goods = follow(classify);
        assertTrue(goods instanceof ClassifymoreActivity);
        assertEquals("大米", text(goods, R.id.base_title));
        AbsListView grid = goods.findViewById(R.id.mgridview);
        waitFor(() -> cells(grid).contains("五常大米 10kg"));
        // The count after the first page, which the end-of-list pull below must not change.
        int shown = grid.getCount();

        // A failed load-more adds nothing, and the next pull still works: it finds no further page
        // and shows the no-more toast.
        failRequests(0);
        pullUp(goods.findViewById(R.id.smartRefreshLayout));
        online();
        pullUp(goods.findViewById(R.id.smartRefreshLayout));
        assertEquals("暂无更多商品", toast());
        assertEquals(shown, grid.getCount());
    }

    /** Hot (paged to its end), new and more lists from the three feature images. */
    @Test
    public void curatedListsShowHotNewAndMoreGoods() throws IOException {
        // Two goods, each from its own new account, are added before the home screen loads.
        goods(account(newPhone()), "芥蓝", ONE_SKU);
        goods(account(newPhone()), "菜心", ONE_SKU);
        MainActivity main = home();
        click(main, R.id.moreimage);
        Activity more = follow(main);
        assertEquals("更多推荐", text(more, R.id.base_title));
        AdapterView<?> all = more.findViewById(R.id.classifygridview);
        waitFor(() -> all.getCount() > 0);
        assertTrue(cells(all).containsAll(Arrays.asList("有机小青菜 500g", "明前龙井 250g", "有机复合肥 40kg")));

        click(main, R.id.newimage);
        Activity fresh = follow(main);
        assertTrue(fresh instanceof ClassifyActivity);
        assertEquals("新品推荐", text(fresh, R.id.base_title));
        AdapterView<?> newest = fresh.findViewById(R.id.classifygridview);
        waitFor(() -> newest.getCount() > 0);
        // The new list is the more list in the same order, capped at ten; for example, a more list
        // of fourteen goods gives a new list of its first ten.
        assertEquals(cells(all).subList(0, Math.min(10, all.getCount())), cells(newest));
        // With requests failing, both list screens still open; each is followed and dropped.
        failRequests(500);
        click(main, R.id.newimage);
        follow(main);
        click(main, R.id.moreimage);
        follow(main);
        online();

        click(main, R.id.hotLayout);
        Activity hot = follow(main);
        assertTrue(hot instanceof ClassifymoreHotActivity);
        assertEquals("热门产品", text(hot, R.id.base_title));
        AbsListView grid = hot.findViewById(R.id.mgridview);
        waitFor(() -> grid.getCount() > 0);
        // One load-more fails with status 0 and one with 500; after each, requests are restored
        // and paging continues.
        failRequests(0);
        pullUp(hot.findViewById(R.id.smartRefreshLayout));
        online();
        failRequests(500);
        pullUp(hot.findViewById(R.id.smartRefreshLayout));
        online();
        // The loop records the count, pulls once more, and stops when a pull adds nothing; for
        // example, counts of 10, 20, 22 and 22 end it after the fourth pull.
        for (int shown = 0; shown != grid.getCount(); ) {
            shown = grid.getCount();
            pullUp(hot.findViewById(R.id.smartRefreshLayout));
        }
        assertEquals("暂无更多商品", toast());
        // Paged to its end, the hot list holds as many goods as the more list.
        assertEquals(all.getCount(), grid.getCount());
    }

    /** Search refuses an empty text, finds goods by name, and says when nothing matches. */
    @Test
    public void searchRefusesEmptyTextAndFindsGoods() throws Exception {
        MainActivity main = home();
        click(main, R.id.home_search);
        Activity search = follow(main);
        View layout = search.findViewById(R.id.smartRefreshLayout);
        // A pull before any search is refused and does not block the next one.
        pullDown(layout);
        // Clearing earlier toasts makes toast() read only the one from the next pull.
        ShadowToast.reset();
        pullUp(layout);
        assertEquals("请输入商品", toast());
        // The search button with an empty text is refused with the same toast.
        click(search, R.id.btnSearch);
        assertEquals("请输入商品", toast());

        type(search, R.id.search, "苹果");
        click(search, R.id.btnSearch);
        AdapterView<?> grid = search.findViewById(R.id.mgridview);
        waitFor(() -> cells(grid).contains("红富士苹果"));
        assertFalse(cells(grid).contains("赣南脐橙"));
        clickItem(grid, cells(grid).indexOf("红富士苹果"));
        assertEquals(DetailPageActivity.class.getName(), startedClass(search));
        failRequests(0); // a failed load-more can be pulled again
        pullUp(layout);
        online();
        // After the last page of results, a further pull shows the not-found toast.
        pullUp(layout);
        assertEquals("查询不到该商品", toast());
        // While its store is locked the backend holds its answers: a search tapped while a
        // load-more is pending still lets the next pull load a page.
        synchronized (field(backend, "store")) {
            pullUp(layout);
            click(search, R.id.btnSearch);
        }
        // settle lets the held answers arrive and be handled before the next pull.
        settle();
        ShadowToast.reset();
        pullUp(layout);
        assertEquals("查询不到该商品", toast());
        ShadowToast.reset();
        type(search, R.id.search, "脐橙");
        click(search, R.id.btnSearch);
        waitFor(() -> cells(grid).contains("赣南脐橙"));
        settle();
        // A search that finds goods shows no toast.
        assertNull(toast());

        type(search, R.id.search, "没有这种商品");
        click(search, R.id.btnSearch);
        assertEquals("查询不到该商品", toast());
    }

    /**
     * A product cell opens the detail (images, price, stock, description images, the latest
     * review with the reviewer's avatar, no video), the seller's profile, and all reviews paged.
     * The eleven reviews are made beforehand through the backend as a buyer who received the goods.
     */
    @Test
    public void productDetailShowsGoodsLatestReviewSellerAndPagedReviews() throws Exception {
        // The buyer is the account just logged in, whose id DataState holds.
        login(newPhone());
        String buyer = DataState.getInstance().getClientUserInfo().getId();
        MainActivity main = home();
        AdapterView<?> goods = main.findViewById(R.id.shopgridview);
        clickItem(goods, cells(goods).indexOf("有机小青菜 500g"));
        // peekNextStartedActivity reads the intent without consuming it; its "id" extra is the
        // goods id.
        String shopid = shadowOf(main).peekNextStartedActivity().getStringExtra("id");
        // Eleven reviews, 好评1 to 好评11, are written so the review list spans two pages.
        JsonObject shop = review(buyer, shopid, 11);
        // With requests failing, the detail screen is launched directly; the video button still
        // toasts, and the profile button must not crash it.
        failRequests(500);
        Activity failed = launch(DetailPageActivity.class, new Intent(main, DetailPageActivity.class).putExtra("id", shopid));
        click(failed, R.id.videoradiobutton);
        assertEquals("暂无视频", toast());
        click(failed, R.id.personage);
        online();

        // This starts the detail intent still queued from the cell click above, because peeking
        // left it in place.
        Activity detail = follow(main);
        waitFor(() -> text(detail, R.id.name).length() > 0);
        assertEquals("有机小青菜 500g", text(detail, R.id.name));
        assertEquals(" ¥6.50", text(detail, R.id.money));
        // The stock comes from the goods as the backend holds them after the purchase made in
        // review.
        assertEquals("浙江省杭州市  库存" + shop.get("stock").getAsString(), text(detail, R.id.number));
        ViewPager images = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(1, images.getAdapter().getCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.mlistviewmore)).getAdapter().getItemCount());
        // The latest review shown is the last one written.
        assertEquals("好评11", text(detail, R.id.appraisemore));
        assertEquals(DataState.getInstance().getClientUserInfo().getNickname(), text(detail, R.id.appraisename));
        assertEquals(DataState.getInstance().getClientUserInfo().getHeadImg(), glideModel(detail.findViewById(R.id.appraiseimg)));
        String more = text(detail, R.id.more);
        // All non-digits are stripped from the text, so a text whose only digits are 11 gives 11;
        // it is at least 11 because the goods may hold earlier reviews.
        int count = Integer.parseInt(more.replaceAll("\\D", ""));
        assertTrue(count >= 11);
        click(detail, R.id.videoradiobutton);
        assertEquals("暂无视频", toast());

        click(detail, R.id.personage);
        Activity seller = follow(detail);
        assertTrue(seller instanceof PersonageActivity);
        waitFor(() -> text(seller, R.id.niceName).length() > 0);
        assertEquals(api("/app/user/selectInfoByUserid", null, "userid", shop.get("userid").getAsString())
                .getAsJsonObject().get("nickname").getAsString(), text(seller, R.id.niceName));

        click(detail, R.id.lookover);
        // A controller is taken rather than an activity so the review screen can be paused and
        // resumed below.
        ActivityController<GradeActivity> controller = followController(detail, GradeActivity.class);
        Activity grades = controller.get();
        AbsListView list = grades.findViewById(R.id.mlist);
        // The first page holds ten reviews, newest first, so row 0 is 好评11.
        waitFor(() -> list.getCount() == 10);
        assertEquals("好评11", rowTexts(list, 0).get(2));
        pullUp(grades.findViewById(R.id.smartRefreshLayout));
        // A second page adds up to ten more; row 10 is the eleventh newest, 好评1.
        assertEquals(Math.min(count, 20), list.getCount());
        assertEquals("好评1", rowTexts(list, 10).get(2));
        // Pausing and resuming reloads from the first page, back to ten rows.
        controller.pause().resume();
        waitFor(() -> list.getCount() == 10);

        // A review without images, bound to a row that showed one with images, shows none.
        View shown = list.getAdapter().getView(0, null, list);
        api("/app/shop/addShopEva", buyer, "shopid", shopid, "userid", buyer, "content", "没有图片", "content_img", "");
        controller.pause().resume();
        waitFor(() -> rowTexts(list, 0).contains("没有图片"));
        // Rebinding that row view to the imageless review must clear its image grid's adapter.
        assertNull(((GridView) list.getAdapter().getView(0, shown, list).findViewById(R.id.grigview)).getAdapter());
    }

    /**
     * Setup for the detail through the backend's routes, as the app's order screens would call them: the
     * buyer buys one of the goods, pays, the seller ships, the buyer confirms receipt and writes
     * the reviews "好评1".."好评n". Answers the goods as the backend holds it afterwards.
     */
    private static JsonObject review(String buyer, String shopid, int n) throws Exception {
        // The seller's id and the first SKU come from the goods before the purchase.
        JsonObject shop = api("/app/shop/selectShopById", null, "id", shopid).getAsJsonObject();
        String seller = shop.getAsJsonObject("shop").get("userid").getAsString();
        String sku = shop.getAsJsonArray("sku").get(0).getAsJsonObject().get("id").getAsString();
        // An address is added first so buyNow answers one for the payment.
        api("/app/address/addChinaAddress", buyer, "userid", buyer, "username", "张三", "userphone", "13900000000",
                "province", "浙江省", "city", "杭州市", "area", "西湖区", "addressDetail", "文三路1号");
        // buyNow answers the order code, the buyer's addresses and the price to pay.
        JsonObject place = api("/app/shop/buyNow", buyer, "shopid", shopid, "number", "1", "userid", buyer, "skuid", sku)
                .getAsJsonObject();
        String ordercode = place.get("ordercode").getAsString();
        api("/pay/infopay", buyer, "userid", buyer, "ordercode", ordercode, "pay_type", "1",
                "addressid", place.getAsJsonArray("address").get(0).getAsJsonObject().get("id").getAsString(),
                "money", place.get("real_price").getAsString());
        // The backend replacement marks the order paid.
        backend.confirmPayment(ordercode);
        String item = null;
        // This finds the ordered item's id among the buyer's orders; item stays null if no order
        // code matches.
        for (JsonElement o : api("/app/shop/selectOrderList", null, "userid", buyer, "type", "1", "status", "2").getAsJsonArray()) {
            if (o.getAsJsonObject().get("ordercode").getAsString().equals(ordercode)) {
                item = o.getAsJsonObject().getAsJsonArray("shop").get(0).getAsJsonObject().get("id").getAsString();
            }
        }
        // The item ids are sent as a JSON array written into the form value.
        api("/app/shop/sendShop", seller, "ids", "[\"" + item + "\"]", "waybillcode", "SF" + ordercode);
        api("/app/shop/confirmReceipt", buyer, "ids", "[\"" + item + "\"]");
        // The reviews are written in order, so 好评n is the newest.
        for (int i = 1; i <= n; i++) {
            api("/app/shop/addShopEva", buyer, "shopid", shopid, "userid", buyer, "content", "好评" + i,
                    "content_img", fileUrl("placeholder.png?review"));
        }
        // The goods are read again so their stock reflects the sale.
        return api("/app/shop/selectShopById", null, "id", shopid).getAsJsonObject().getAsJsonObject("shop");
    }

    /** Posts a form to the backend replacement and answers the envelope's data, failing on a refusal. */
    private static JsonElement api(String path, String auth, String... form) throws Exception {
        // form holds name/value pairs; values are URL-encoded and names are not, so ("id", "a b")
        // gives id=a+b, and an odd count throws on form[i + 1].
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // Requests go straight to the backend's loopback port, not through the app's client.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The authorization header is sent only when a user id is given.
        if (auth != null) {
            c.setRequestProperty("authorization", auth);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an HTTP error status, so only answered envelopes reach the
        // check below.
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The envelope's status must be 200, and a failure shows the path and msg; the data
            // element is answered.
            assertEquals(path + ": " + answer.get("msg"), 200, answer.get("status").getAsInt());
            return answer.get("data");
        }
    }

    /** MainActivity with its home tab filled from the backend. */
    private static MainActivity home() {
        // home returns only after the first goods have loaded.
        MainActivity main = launch(MainActivity.class);
        AdapterView<?> goods = main.findViewById(R.id.shopgridview);
        waitFor(() -> goods.getCount() > 0);
        return main;
    }

    /** The name each cell of the list's adapter shows (its first text that is not a price), in order. */
    private static List<String> cells(AdapterView<?> list) {
        // Each row view is built fresh with a null convertView; its first text not made only of
        // digits, dots, ¥ and spaces is the name, so ["¥6.50", "赣南脐橙"] gives 赣南脐橙 and a row of
        // prices only gives null.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            String name = null;
            for (String t : texts(list.getAdapter().getView(i, null, list))) {
                if (name == null && !t.matches("[\\d.¥ ]+")) {
                    name = t;
                }
            }
            names.add(name);
        }
        return names;
    }

    /**
     * All visible texts of one row, in layout order.
     */
    private static List<String> rowTexts(AdapterView<?> list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * A depth-first walk that skips a view that is not VISIBLE together with its children, and
     * skips empty texts.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The model (URL) of the Glide request last made into the image view. */
    private static Object glideModel(ImageView view) throws Exception {
        // Glide keeps its request in the view's tag under this id, and the private field "model"
        // holds what was loaded, here a URL.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue("no image request", request != null);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
