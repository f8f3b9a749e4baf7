package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.contrarywind.view.WheelView;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.user.CacheActivity;
import com.elnerix.cfandroid.user.CouponActivity;
import com.elnerix.cfandroid.utils.DataHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * J32 edit profile, J33 change avatar, J36 settings, J37 wallet and coupons, J38 help centre and about.
 */
public class ProfileJobsTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    @Test
    public void editNicknameSexShopNameAndRegion() throws IOException {
        login(newPhone());
        MainActivity screen = meTab();
        click(screen, R.id.more);
        ActivityController<? extends Activity> dataScreen = open(screen);
        FragmentActivity data = (FragmentActivity) dataScreen.get();

        click(data, R.id.nameLayout);
        Intent toName = shadowOf(data).peekNextStartedActivityForResult().intent;
        Activity name = follow(data);
        assertFalse(name.findViewById(R.id.comfrm).isEnabled());
        type(name, R.id.mName, "李家果园主");
        click(name, R.id.comfrm);
        expectToast("昵称修改成功");
        waitFor(() -> name.isFinishing());
        shadowOf(data).receiveResult(toName, Activity.RESULT_OK, null);
        assertEquals("李家果园主", text(data, R.id.name));

        click(data, R.id.sexLayout);
        DialogFragment wheel = (DialogFragment) data.getSupportFragmentManager().findFragmentByTag("sex_layout");
        ((WheelView) wheel.getView().findViewById(R.id.wheelView)).setCurrentItem(1);
        wheel.getView().findViewById(R.id.comfirm).performClick();
        settle();
        expectToast("性别修改成功");
        assertEquals("女", text(data, R.id.sex));

        click(data, R.id.storeLayout);
        Activity store = follow(data);
        type(store, R.id.mName, "   ");
        click(store, R.id.comfrm);
        expectToast("店铺名称不能为空");
        type(store, R.id.mName, "李家果园");
        click(store, R.id.comfrm);
        expectToast("店铺名修改成功");
        waitFor(() -> store.isFinishing());
        dataScreen.pause().stop().restart().start().resume();
        assertEquals("李家果园", text(data, R.id.store));

        click(data, R.id.areaLayout);
        clickText(ShadowDialog.getLatestDialog(), "确认");
        assertEquals("北京市-北京市-东城区", text(data, R.id.area));
        waitFor(() -> "北京市-北京市-东城区".equals(DataState.getInstance().getClientUserInfo().getAddress()));

        ClientUserInfo held = backendInfo();
        assertEquals("李家果园主", held.getNickname());
        assertEquals("女", held.getSex());
        assertEquals("李家果园", held.getNameOfShop());
        assertEquals("北京市-北京市-东城区", held.getAddress());
    }

    @Test
    public void changeAvatarFromAlbum() throws IOException {
        login(newPhone());
        MainActivity screen = meTab();
        click(screen, R.id.headerImage);
        pictureDialog(screen).getView().findViewById(R.id.quit).performClick();
        settle();
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());

        click(screen, R.id.headerImage);
        pictureDialog(screen).getView().findViewById(R.id.album).performClick();
        settle();
        Intent album = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        String before = DataState.getInstance().getClientUserInfo().getHeadImg();
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitFor(() -> !before.equals(DataState.getInstance().getClientUserInfo().getHeadImg()));

        String url = DataState.getInstance().getClientUserInfo().getHeadImg();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/upload\\d+\\.jpg"));
        assertEquals(url, backendInfo().getHeadImg());
        assertEquals(url, DataHandle.share(screen).getString("app_headImg", null));
    }

    @Test
    public void settingsClearCacheAndCheckVersion() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        Activity settings = launch(CacheActivity.class);
        assertFalse(text(settings, R.id.cacheSize).equals("0.0MB"));
        click(settings, R.id.clearCache);
        assertEquals("清理完成", toast());
        assertEquals("0.0MB", text(settings, R.id.cacheSize));
        assertFalse(junk.exists());
        click(settings, R.id.clearCache);
        assertEquals("没有可清理的", toast());

        // The manifest's version 1.0 (code 1) against the backend's latest, also 1.
        assertEquals("当前版本V1.0", text(settings, R.id.mVersion));
        click(settings, R.id.versionLayout);
        waitFor(() -> !"没有可清理的".equals(toast()));
        assertEquals("已是最新版本", toast());
    }

    @Test
    public void walletWithdrawAndMyCoupons() {
        login(newPhone());
        MainActivity screen = meTab();
        click(screen, R.id.purse);
        Activity purse = follow(screen);
        assertEquals("我的钱包", purse.getTitle().toString());
        click(purse, R.id.withdraw);
        Activity withdraw = follow(purse);
        click(withdraw, R.id.comfrm);
        assertEquals("请输入金额", toast());

        type(withdraw, R.id.money, "50");
        type(withdraw, R.id.name, "李四");
        type(withdraw, R.id.order, "13912345678");
        withdraw.findViewById(R.id.zhifubao).performClick();
        assertEquals("支付宝", toast());
        click(withdraw, R.id.comfrm);
        waitFor(() -> withdraw.isFinishing());
        assertEquals("支付宝", toast());

        Activity coupons = launch(CouponActivity.class);
        ListView list = coupons.findViewById(R.id.mlist);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertEquals("有效时间2024.01.01-2030.12.31", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void helpCentreAnswersAndAbout() {
        login(newPhone());
        MainActivity screen = meTab();
        click(screen, R.id.help);
        Activity help = follow(screen);
        ListView list = help.findViewById(R.id.mlist);
        waitFor(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("如何发布商品？", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.more).getVisibility());
        first.findViewById(R.id.moreLayout).performClick();
        settle();
        TextView answer = list.getChildAt(0).findViewById(R.id.more);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("完成实名认证后"));

        click(screen, R.id.regard);
        Activity about = follow(screen);
        assertEquals("关于我们", about.getTitle().toString());
    }

    /** Opens the main screen on its Me tab. */
    private MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get(), R.id.tab_user);
        return main.get();
    }

    /** Starts the activity the given one asked for last, keeping its controller. */
    private static ActivityController<? extends Activity> open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ClientUserInfo backendInfo() throws IOException {
        String id = DataState.getInstance().getClientUserInfo().getId();
        return CreateRequestEntity.getWebService().selectInfoByUserid(id).execute().body().data;
    }

    private static DialogFragment pictureDialog(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("selectPictureDialogFragment");
        assertNotNull(dialog);
        return dialog;
    }

    /** A picture in the album: a small JPEG file. */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the view of the dialog that shows the text. */
    private static void clickText(Dialog dialog, String label) {
        assertNotNull(dialog);
        View view = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the toast that a backend answer brings. */
    private static void expectToast(String expected) {
        try {
            waitFor(() -> expected.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(expected, toast());
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
