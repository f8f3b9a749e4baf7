package com.elnerix.cfandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.DataState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * What the job tests share: the backend replacement, started once in-process on the port that the
 * app's base_url setting names, the permissions a user grants, and ways to wait for the app's
 * network callbacks and to log in through the real login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static BackendServer backend;
    protected static final List<String> backendLog = new CopyOnWriteArrayList<>();
    private static int phones;

    @Before
    public void startApp() {
        if (backend == null) {
            backend = BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                    .getString(R.string.base_url)).getPort());
            backend.setLog(backendLog::add);
        }
        DataState.getInstance().appExit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network answers arrive and be handled. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one has asked for last, as the system would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view not found", view != null);
        view.performClick();
        settle();
    }

    /** A phone number no earlier test has used. */
    protected static String newPhone() {
        return String.format("139%08d", System.nanoTime() % 100000000L / 100 * 100 + (phones++ % 100));
    }

    /** Logs in with the phone through the login screen, reading the SMS code from the backend's log. */
    protected static void login(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.mPhone)).setText(phone);
        click(login, R.id.getAuthCode);
        waitFor(() -> smsCode(phone) != null);
        ((TextView) login.findViewById(R.id.mCode)).setText(smsCode(phone));
        click(login, R.id.login);
        waitFor(() -> DataState.getInstance().isLoginState());
    }

    protected static String smsCode(String phone) {
        String code = null;
        Pattern pattern = Pattern.compile("sendSms " + phone + " code (\\d{6})");
        for (String line : backendLog) {
            Matcher m = pattern.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }
}
