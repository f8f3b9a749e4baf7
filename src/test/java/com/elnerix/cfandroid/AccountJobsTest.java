package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.dialog.SelectPictureDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.user.AboutMeActivity;
import com.elnerix.cfandroid.user.AddressActivity;
import com.elnerix.cfandroid.user.AttentionActivity;
import com.elnerix.cfandroid.user.CarActivity;
import com.elnerix.cfandroid.user.ChangeIdActivity;
import com.elnerix.cfandroid.user.ChangePasswordActivity;
import com.elnerix.cfandroid.user.ChangePhoneActivity;
import com.elnerix.cfandroid.user.FansActivity;
import com.elnerix.cfandroid.user.HelpActivity;
import com.elnerix.cfandroid.user.IssueActivity;
import com.elnerix.cfandroid.user.MyshopsActivity;
import com.elnerix.cfandroid.user.OrderActivity;
import com.elnerix.cfandroid.user.PersonalDataActivity;
import com.elnerix.cfandroid.user.PurseActivity;
import com.elnerix.cfandroid.user.SellActivity;
import com.elnerix.cfandroid.utils.DataHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/**
 * J2 log in, J3 log out, J31 the Me tab and its login gate, J34 change phone, J35 change password.
 */
public class AccountJobsTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    @Test
    public void logInFromMeAndRestoreOnNextStart() {
        MainActivity screen = meTab();
        assertEquals("请登陆", text(screen, R.id.niceName));
        click(screen, R.id.more);
        LoginActivity login = (LoginActivity) follow(screen);
        String phone = newPhone();
        type(login, R.id.mPhone, phone);
        String code = newCode(login, phone);
        expectToast("验证码发送成功");

        type(login, R.id.mCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login);
        expectToast("验证码错误");
        assertFalse(DataState.getInstance().isLoginState());

        type(login, R.id.mCode, code);
        click(login, R.id.login);
        waitFor(() -> DataState.getInstance().isLoginState());
        waitFor(() -> login.isFinishing());
        String name = "用户" + phone.substring(7);
        backToMain();
        assertEquals(name, text(screen, R.id.niceName));

        // The next cold start: memory is empty, the Application restores the stored user.
        String id = DataState.getInstance().getClientUserInfo().getId();
        DataState.getInstance().appExit();
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(DataState.getInstance().isLoginState());
        ClientUserInfo restored = DataState.getInstance().getClientUserInfo();
        assertEquals(id, restored.getId());
        assertEquals(phone, restored.getUserphone());
        assertEquals(name, text(meTab(), R.id.niceName));
    }

    @Test
    public void logOutFromPersonalData() {
        login(newPhone());
        MainActivity screen = meTab();
        click(screen, R.id.more);
        FragmentActivity data = (FragmentActivity) follow(screen);

        click(data, R.id.exitLayout);
        exitDialog(data).getView().findViewById(R.id.cancle).performClick();
        settle();
        assertTrue(DataState.getInstance().isLoginState());
        assertFalse(data.isFinishing());

        click(data, R.id.exitLayout);
        exitDialog(data).getView().findViewById(R.id.confirm).performClick();
        settle();
        assertFalse(DataState.getInstance().isLoginState());
        assertTrue(data.isFinishing());
        assertNull(DataHandle.share(data).getString("app_id", null));
        backToMain();
        assertEquals("请登陆", text(screen, R.id.niceName));
    }

    @Test
    public void meEntriesAskForLoginThenOpenTheirScreens() {
        int[] entries = {R.id.headerImage, R.id.more, R.id.buy, R.id.sale, R.id.cart, R.id.commodity, R.id.issue,
                R.id.guanzhu, R.id.fans, R.id.purse, R.id.adress, R.id.mphone, R.id.help, R.id.regard};
        Class<?>[] screens = {null, PersonalDataActivity.class, OrderActivity.class, SellActivity.class,
                CarActivity.class, MyshopsActivity.class, IssueActivity.class, AttentionActivity.class,
                FansActivity.class, PurseActivity.class, AddressActivity.class, ChangePhoneActivity.class,
                HelpActivity.class, AboutMeActivity.class};
        MainActivity screen = meTab();
        for (int entry : entries) {
            click(screen, entry);
            assertEquals(LoginActivity.class.getName(), startedClass(screen));
        }

        String phone = newPhone();
        login(phone);
        backToMain();
        assertEquals("用户" + phone.substring(7), text(screen, R.id.niceName));
        click(screen, R.id.headerImage);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("selectPictureDialogFragment")
                instanceof SelectPictureDialogFragment);
        for (int i = 1; i < entries.length; i++) {
            click(screen, entries[i]);
            Activity opened = follow(screen);
            assertEquals(screens[i], opened.getClass());
            assertFalse(opened.isFinishing());
        }
    }

    @Test
    public void changePhoneFromMe() throws IOException {
        login(newPhone());
        MainActivity screen = meTab();
        click(screen, R.id.mphone);
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity change = follow(screen);
        assertEquals("修改手机号", change.getTitle().toString());

        String phone = newPhone();
        type(change, R.id.mPhone, phone);
        click(change, R.id.comfrm);
        assertEquals("请输入验证码", toast());
        type(change, R.id.mAuthCode, newCode(change, phone));
        click(change, R.id.comfrm);
        waitFor(() -> change.isFinishing());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);

        String id = DataState.getInstance().getClientUserInfo().getId();
        assertEquals(phone, CreateRequestEntity.getWebService().selectInfoByUserid(id).execute().body().data.getUserphone());
        assertEquals(phone, text(launch(ChangeIdActivity.class), R.id.phone));
    }

    @Test
    public void changePasswordWithSmsCode() {
        String phone = newPhone();
        login(phone);
        Activity change = launch(ChangePasswordActivity.class);
        type(change, R.id.newsPassword, "12345");
        click(change, R.id.comfrm);
        assertEquals("新密码不能少于6位", toast());

        type(change, R.id.newsPassword, "green123");
        type(change, R.id.mPhone, phone);
        type(change, R.id.mAuthCode, newCode(change, phone));
        click(change, R.id.comfrm);
        expectToast("密码修改成功");
        waitFor(() -> change.isFinishing());
    }

    /** Opens the main screen on its Me tab. */
    private MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get(), R.id.tab_user);
        return main.get();
    }

    /** The main screen comes back to the front, as when the screen above it closes. */
    private void backToMain() {
        main.pause().stop().restart().start().resume();
        settle();
    }

    private static DialogFragment exitDialog(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exitDialogFragment");
        assertNotNull(dialog);
        return dialog;
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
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

    /** Taps the screen's "获取验证码" and returns the code the backend then sends to the phone. */
    private static String newCode(Activity activity, String phone) {
        int seen = backendLog.size();
        click(activity, R.id.getAuthCode);
        waitFor(() -> backendLog.subList(seen, backendLog.size()).stream()
                .anyMatch(line -> line.startsWith("sendSms " + phone + " ")));
        return smsCode(phone);
    }
}
