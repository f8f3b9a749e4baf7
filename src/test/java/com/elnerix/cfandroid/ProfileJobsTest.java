/*
 * Drives the signed-in user's profile screens under Robolectric. Most tests log in with a number
 * from newPhone, open a screen from the me tab, act on its views and then check the shown text,
 * the toasts, the shared DataState user and, where an edit is saved, the backend's own record read
 * back through the API. The tests share state only through that singleton user, the backend and
 * the request switches: after failRequests, online has to be called before a later request is
 * expected to succeed.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.user.CacheActivity;
import com.elnerix.cfandroid.user.CouponActivity;
import com.elnerix.cfandroid.user.PersonalDataActivity;
import com.elnerix.cfandroid.utils.DataHandle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edit profile, change avatar, settings, wallet and coupons, help centre and about.
 */
public class ProfileJobsTest extends AppTestBase {

    @Test
    public void editNicknameSexShopNameAndRegion() throws IOException {
        login(newPhone());
        MainActivity screen = meTab().get();
        click(screen, R.id.more);
        ActivityController<PersonalDataActivity> dataScreen = followController(screen, PersonalDataActivity.class);
        PersonalDataActivity data = dataScreen.get();

        click(data, R.id.nameLayout);
        // The nickname screen is started for a result, so its intent is taken before following it;
        // the same request is later answered with RESULT_OK, and that answer is what makes the
        // data screen show the new name.
        Intent toName = shadowOf(data).peekNextStartedActivityForResult().intent;
        Activity name = follow(data);
        // The confirm button stays disabled until the name field has text.
        assertFalse(name.findViewById(R.id.comfrm).isEnabled());
        type(name, R.id.mName, "李家果园主");
        click(name, R.id.comfrm);
        expectToast("昵称修改成功");
        waitFor(() -> name.isFinishing());
        // Only after the nickname screen finishes is the result handed back, as the platform would
        // do it.
        shadowOf(data).receiveResult(toName, Activity.RESULT_OK, null);
        assertEquals("李家果园主", text(data, R.id.name));

        pickWheel(data, R.id.sexLayout, 1);
        expectToast("性别修改成功");
        assertEquals("女", text(data, R.id.sex));

        click(data, R.id.storeLayout);
        Activity store = follow(data);
        // A name of spaces alone is refused like an empty one.
        type(store, R.id.mName, "   ");
        click(store, R.id.comfrm);
        expectToast("店铺名称不能为空");
        type(store, R.id.mName, "李家果园");
        click(store, R.id.comfrm);
        expectToast("店铺名修改成功");
        waitFor(() -> store.isFinishing());
        // The store screen is not started for a result, so the data screen is brought back to the
        // front instead and only then read.
        backToFront(dataScreen);
        assertEquals("李家果园", text(data, R.id.store));

        pickRegion(data, R.id.areaLayout);
        assertEquals("北京市-北京市-东城区", text(data, R.id.area));
        // The region text appears on screen first; the saved address reaches DataState later, so
        // the test waits for it there.
        waitFor(() -> "北京市-北京市-东城区".equals(DataState.getInstance().getClientUserInfo().getAddress()));

        // Reading the backend shows that the four edits were saved on the server, not only shown
        // on screen.
        ClientUserInfo held = backendInfo();
        assertEquals("李家果园主", held.getNickname());
        assertEquals("女", held.getSex());
        assertEquals("李家果园", held.getNameOfShop());
        assertEquals("北京市-北京市-东城区", held.getAddress());
    }

    @Test
    public void changeAvatarFromAlbum() throws IOException {
        login(newPhone());
        MainActivity screen = meTab().get();
        click(screen, R.id.headerImage);
        // Quit closes the picture dialog without starting any activity.
        click(dialog(screen, "selectPictureDialogFragment").getView(), R.id.quit);
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());

        click(screen, R.id.headerImage);
        click(dialog(screen, "selectPictureDialogFragment").getView(), R.id.album);
        Intent album = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        // The old head image is kept so the wait below can tell when the upload has replaced it.
        String before = DataState.getInstance().getClientUserInfo().getHeadImg();
        // The album answers with a file URI to a freshly written JPEG, as a picker app would.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitFor(() -> !before.equals(DataState.getInstance().getClientUserInfo().getHeadImg()));

        String url = DataState.getInstance().getClientUserInfo().getHeadImg();
        // The URL is passed as the message so a mismatch prints it; the pattern requires the
        // loopback host with a port and an upload file name.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/upload\\d+\\.jpg"));
        assertEquals(url, backendInfo().getHeadImg());
        // The new head image is also held in the app's shared preferences under "app_headImg".
        assertEquals(url, DataHandle.share(screen).getString("app_headImg", null));
    }

    @Test
    public void settingsClearCacheAndCheckVersion() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 4096 zero bytes in the cache directory make the cache non-empty, so its size text is
            // not "0.0MB".
            out.write(new byte[4096]);
        }
        Activity settings = launch(CacheActivity.class);
        assertFalse(text(settings, R.id.cacheSize).equals("0.0MB"));
        click(settings, R.id.clearCache);
        assertEquals("清理完成", toast());
        assertEquals("0.0MB", text(settings, R.id.cacheSize));
        assertFalse(junk.exists());
        click(settings, R.id.clearCache);
        // A second clear finds nothing and says so.
        assertEquals("没有可清理的", toast());

        // The manifest's version 1.0 (code 1) against the backend's latest, also 1.
        assertEquals("当前版本V1.0", text(settings, R.id.mVersion));
        click(settings, R.id.versionLayout);
        // The version check answers later; until then the last toast is still the clearing
        // message, so the wait is for that to change.
        waitFor(() -> !"没有可清理的".equals(toast()));
        assertEquals("已是最新版本", toast());
    }

    @Test
    public void walletWithdrawAndMyCoupons() throws IOException {
        login(newPhone());
        MainActivity screen = meTab().get();
        click(screen, R.id.purse);
        Activity purse = follow(screen);
        assertEquals("我的钱包", purse.getTitle().toString());
        click(purse, R.id.withdraw);
        Activity withdraw = follow(purse);
        click(withdraw, R.id.comfrm);
        // Submitting with no amount is refused first.
        assertEquals("请输入金额", toast());

        type(withdraw, R.id.money, "50");
        type(withdraw, R.id.name, "李四");
        type(withdraw, R.id.order, "13912345678");
        withdraw.findViewById(R.id.zhifubao).performClick();
        assertEquals("支付宝", toast());
        click(withdraw, R.id.comfrm);
        waitFor(() -> withdraw.isFinishing());
        // After a successful submit the last toast is still the payment choice, so submitting
        // raises no toast of its own.
        assertEquals("支付宝", toast());

        ActivityController<CouponActivity> couponScreen = controller(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        Activity coupons = couponScreen.get();
        ListView list = coupons.findViewById(R.id.mlist);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The backend holds two coupons, so one page holds them all.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5", text(row, R.id.money));
        assertEquals("有效时间2024.01.01-2030.12.31", text(row, R.id.time));
        SmartRefreshLayout layout = coupons.findViewById(R.id.smartRefreshLayout);
        pullUp(layout);
        // A pull-up finds no further page and keeps the two rows; pausing and resuming reloads the
        // same two.
        assertEquals(2, list.getAdapter().getCount());
        couponScreen.pause().resume();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        failRequests(500);
        pullUp(layout);
        online();
        // After a failed load more, autoRefresh returning true shows the layout can start a new
        // refresh.
        assertTrue(layout.autoRefresh());
    }

    @Test
    public void helpCentreAnswersAndAbout() throws IOException {
        login(newPhone());
        MainActivity screen = meTab().get();
        click(screen, R.id.help);
        Activity help = follow(screen);
        ListView list = help.findViewById(R.id.mlist);
        // The help list has three questions, each with its answer hidden until the row is opened.
        waitFor(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("如何发布商品？", text(first, R.id.name));
        assertEquals(View.GONE, first.findViewById(R.id.more).getVisibility());
        click(first, R.id.moreLayout);
        // The row is looked up again after the click, since the list may rebind its child.
        TextView answer = list.getChildAt(0).findViewById(R.id.more);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("完成实名认证后"));
        // The opened row, recycled for the second question, shows it closed.
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(View.GONE, reused.findViewById(R.id.more).getVisibility());
        SmartRefreshLayout layout = help.findViewById(R.id.smartRefreshLayout);
        // With failRequests(0) the pull-up is reported as a network failure.
        failRequests(0);
        pullUp(layout);
        expectToast("网络连接失败，请检查网络");
        online();
        assertTrue(layout.autoRefresh());
        settle();

        // The about screen is opened from the same MainActivity once the help checks are done.
        click(screen, R.id.regard);
        Activity about = follow(screen);
        assertEquals("关于我们", about.getTitle().toString());
    }

    private static ClientUserInfo backendInfo() throws IOException {
        // Unwraps the backend's reply for the logged-in user; body() and data are used unchecked.
        return api().selectInfoByUserid(me()).execute().body().data;
    }

    /** A picture in the album: a small JPEG file. */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        // A 64 by 48 bitmap filled with one colour is compressed at quality 90 and written to
        // album.jpg in the files directory, replacing any earlier copy.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
