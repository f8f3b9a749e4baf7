/*
 * Drives the account screens end to end against the in-process backend that AppTestBase starts:
 * logging in from the Me tab and restoring that login on a fresh start, logging out from personal
 * data, the login gate on each Me entry, changing the phone and changing the password. Each test
 * types into views, taps them and runs the main looper until network answers arrive, then checks
 * toasts, shown text, DataState's login state and stored preferences. The SMS codes these flows
 * need are read back from the lines the backend logs when it sends them.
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

import androidx.fragment.app.FragmentActivity;

import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.dialog.SelectPictureDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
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
import com.elnerix.cfandroid.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * Log in, log out, the Me tab and its login gate, change phone, change password.
 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void logInFromMeAndRestoreOnNextStart() {
        ActivityController<MainActivity> main = meTab();
        MainActivity screen = main.get();
        // Before login the Me tab shows the prompt where the nickname goes, and its More entry
        // leads to the login screen.
        assertEquals("请登陆", text(screen, R.id.niceName));
        click(screen, R.id.more);
        LoginActivity login = (LoginActivity) follow(screen);
        String phone = newPhone();
        type(login, R.id.mPhone, phone);
        String code = newCode(login, phone);
        expectToast("验证码发送成功");

        // A wrong code that surely differs from the real one: when the sent code is 000000 the
        // test types 111111, otherwise 000000.
        type(login, R.id.mCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login);
        expectToast("验证码错误");
        assertFalse(DataState.getInstance().isLoginState());

        type(login, R.id.mCode, code);
        click(login, R.id.login);
        // Login answers asynchronously: the state flips first and the login screen finishes after
        // it; only then is Me brought back to the front so it shows the new name.
        waitFor(() -> DataState.getInstance().isLoginState());
        waitFor(() -> login.isFinishing());
        // The default nickname is 用户 plus the phone's last four digits: for 13912345678,
        // substring(7) gives 5678.
        String name = "用户" + phone.substring(7);
        backToFront(main);
        assertEquals(name, text(screen, R.id.niceName));

        // The next cold start: memory is empty, the Application restores the stored user.
        String id = me();
        // me() reads DataState, so the id has to be taken before appExit empties the in-memory
        // state.
        DataState.getInstance().appExit();
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Calling onCreate again stands for the next cold start; the restored user must carry the
        // same id and phone, and a fresh Me tab must show the same name.
        assertTrue(DataState.getInstance().isLoginState());
        ClientUserInfo restored = DataState.getInstance().getClientUserInfo();
        assertEquals(id, restored.getId());
        assertEquals(phone, restored.getUserphone());
        assertEquals(name, text(meTab().get(), R.id.niceName));
    }

    @Test
    public void logOutFromPersonalData() {
        login(newPhone());
        ActivityController<MainActivity> main = meTab();
        MainActivity screen = main.get();
        click(screen, R.id.more);
        FragmentActivity data = (FragmentActivity) follow(screen);

        // Cancelling the exit dialog must leave the user logged in and the personal data screen
        // open.
        click(data, R.id.exitLayout);
        click(dialog(data, "exitDialogFragment").getView(), R.id.cancle);
        assertTrue(DataState.getInstance().isLoginState());
        assertFalse(data.isFinishing());

        // The IM token is checked before confirming, so that its absence afterwards shows that
        // logout cleared it and not that it was never stored.
        assertNotNull(SPUtils.getString("rongyuntoken", null));
        click(data, R.id.exitLayout);
        click(dialog(data, "exitDialogFragment").getView(), R.id.confirm);
        assertFalse(DataState.getInstance().isLoginState());
        assertTrue(data.isFinishing());
        // app_id and the token set through SPUtils live in the same DataHandle preferences, so
        // logging out is expected to remove both.
        assertNull(DataHandle.share(data).getString("app_id", null));
        assertNull(SPUtils.getString("rongyuntoken", null));
        backToFront(main);
        assertEquals("请登陆", text(screen, R.id.niceName));
    }

    @Test
    public void meEntriesAskForLoginThenOpenTheirScreens() {
        // entries and screens are parallel: entry i should open screens[i]; the header image has
        // null because it opens a picture dialog instead of an activity.
        int[] entries = {R.id.headerImage, R.id.more, R.id.buy, R.id.sale, R.id.cart, R.id.commodity, R.id.issue,
                R.id.guanzhu, R.id.fans, R.id.purse, R.id.adress, R.id.mphone, R.id.help, R.id.regard};
        Class<?>[] screens = {null, PersonalDataActivity.class, OrderActivity.class, SellActivity.class,
                CarActivity.class, MyshopsActivity.class, IssueActivity.class, AttentionActivity.class,
                FansActivity.class, PurseActivity.class, AddressActivity.class, ChangePhoneActivity.class,
                HelpActivity.class, AboutMeActivity.class};
        ActivityController<MainActivity> main = meTab();
        MainActivity screen = main.get();
        // Logged out, every entry, the header image included, must start LoginActivity;
        // startedClass takes that intent off the queue, so each check sees only its own tap.
        for (int entry : entries) {
            click(screen, entry);
            assertEquals(LoginActivity.class.getName(), startedClass(screen));
        }

        String phone = newPhone();
        login(phone);
        backToFront(main);
        assertEquals("用户" + phone.substring(7), text(screen, R.id.niceName));
        click(screen, R.id.headerImage);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("selectPictureDialogFragment")
                instanceof SelectPictureDialogFragment);
        // Index 0 is skipped because the header image was checked just above; every other entry
        // must open its own screen, and that screen must stay open.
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
        MainActivity screen = meTab().get();
        click(screen, R.id.mphone);
        // The request is peeked before follow takes it, so that once the change screen finishes
        // its result can be handed back with receiveResult.
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity change = follow(screen);
        assertEquals("修改手机号", change.getTitle().toString());

        String phone = newPhone();
        type(change, R.id.mPhone, phone);
        // A phone without a code must be refused on the spot with a toast.
        click(change, R.id.comfrm);
        assertEquals("请输入验证码", toast());
        type(change, R.id.mAuthCode, newCode(change, phone));
        click(change, R.id.comfrm);
        waitFor(() -> change.isFinishing());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);

        // The new phone must reach the backend and also show on ChangeIdActivity.
        assertEquals(phone, api().selectInfoByUserid(me()).execute().body().data.getUserphone());
        assertEquals(phone, text(launch(ChangeIdActivity.class), R.id.phone));

        // The screen is left before the code's answer arrives.
        ActivityController<ChangePhoneActivity> left = controller(ChangePhoneActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ChangePhoneActivity.class).putExtra(ChangePhoneActivity.KEY_PARAM, 1));
        type(left.get(), R.id.mPhone, newPhone());
        // Clearing toasts first means the expected toast can only come from this code request,
        // whose answer arrives after the screen is destroyed.
        ShadowToast.reset();
        left.get().findViewById(R.id.getAuthCode).performClick();
        left.pause().stop().destroy();
        expectToast("验证码发送成功");
    }

    @Test
    public void changePasswordWithSmsCode() {
        String phone = newPhone();
        login(phone);
        Activity change = launch(ChangePasswordActivity.class);
        // Five characters must be refused before any request, since the minimum is six.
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

    /** Taps the screen's "获取验证码" and returns the code the backend then sends to the phone. */
    private static String newCode(Activity activity, String phone) {
        // seen marks where the log stood before the tap, so only an sendSms line written after it
        // ends the wait; the space after the phone keeps a longer number with the same prefix from
        // matching, and smsCode then returns the latest code for this phone.
        int seen = backendLog.size();
        click(activity, R.id.getAuthCode);
        waitFor(() -> backendLog.subList(seen, backendLog.size()).stream()
                .anyMatch(line -> line.startsWith("sendSms " + phone + " ")));
        return smsCode(phone);
    }
}
