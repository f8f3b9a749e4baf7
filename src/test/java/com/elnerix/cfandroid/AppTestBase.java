package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.contrarywind.view.WheelView;
import com.dmcbig.mediapicker.PickerActivity;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.dialog.WheelDialogFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.WebRestApi;
import com.elnerix.cfandroid.view.MyGridView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * What the job tests share: the backend replacement, started once in-process on the port that the
 * app's base_url setting names, the permissions a user grants, ways to wait for the app's network
 * callbacks, to drive its screens as a user would, and to set up users, goods and orders through
 * the backend's routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /** A goods' single SKU "5斤" at 10. */
    static final String ONE_SKU = "[{\"name\":\"5斤\",\"money\":\"10\"}]";
    /** A goods' single SKU "5斤" at 20. */
    static final String ONE_SKU_20 = "[{\"name\":\"5斤\",\"money\":\"20\"}]";

    /** The backend replacement, and every line it has logged (the SMS codes among them). */
    protected static BackendServer backend;
    protected static final List<String> backendLog = new CopyOnWriteArrayList<>();
    private static int phones;

    /** What each activity started by followForResult was asked with, to hand its answer back. */
    private final Map<Activity, Intent> asked = new HashMap<>();

    /**
     * Each test class gets a backend of its own, fresh from its seed: classes may run in other
     * Robolectric sandboxes, whose statics they don't share.
     */
    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** Starts the backend once; before each test, logs the app out and grants the permissions. */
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

    /** The server that failRequests answers with, while one runs. */
    private static HttpServer failing;

    /**
     * Makes each request of the app fail until the test ends or calls online(): answered with the
     * HTTP code and no body, or, with code 0, refused as a network failure.
     */
    protected static void failRequests(int httpCode) throws IOException {
        int port;
        if (httpCode > 0) {
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            failing.createContext("/", ex -> {
                ex.sendResponseHeaders(httpCode, -1);
                ex.close();
            });
            failing.start();
            port = failing.getAddress().getPort();
        } else {
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        }
        setService(new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(WebRestApi.class));
    }

    /** Points the app's requests at the backend again. */
    @After
    public void online() {
        setService(null);
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
    }

    private static void setService(WebRestApi service) {
        try {
            Field field = CreateRequestEntity.class.getDeclaredField("webService");
            field.setAccessible(true);
            field.set(null, service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The named field of the object, read by reflection: the backend's state, for setups, and its
     * store, whose lock holds the backend's answers while a test keeps it.
     */
    protected static Object field(Object object, String name) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    // ---- waiting ----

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

    /** Moves the main looper's clock on by the milliseconds, running what falls due. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast that a network answer brings. */
    protected static void expectToast(String expected) {
        try {
            waitFor(() -> expected.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(expected, toast());
        }
    }

    // ---- screens ----

    /** Builds, starts and shows the activity for the intent, keeping its controller (to pause or stop it). */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Builds, starts and shows the activity for the intent. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Builds, starts and shows the activity, as its launcher entry would. */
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

    /** Starts the activity of the type that the given one has asked for last, keeping its controller. */
    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return controller(type, next);
    }

    /** Starts the activity the caller asked for with a result, remembering the request for reply(). */
    protected Activity followForResult(Activity caller) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity started = follow(caller);
        asked.put(started, intent);
        return started;
    }

    /** Hands the finished activity's result back to the caller that asked for it. */
    protected void reply(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(asked.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** The screen comes back to the front, as when the screen above it closes. */
    protected static void backToFront(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        settle();
    }

    /** The class name of the activity that the given one has asked for last. */
    protected static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        return next.getComponent().getClassName();
    }

    /** Opens the main screen on its Me tab; answers its controller. */
    protected static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = controller(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.get(), R.id.tab_user);
        return main;
    }

    /** The activity's fragment of the type; fails when there is none. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The dialog fragment the activity shows under the tag; fails when there is none. */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("no dialog " + tag, dialog != null);
        return dialog;
    }

    // ---- views ----

    /** The text of the activity's TextView with the id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the text into the activity's field with the id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the field with the id under root. */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps the activity's view with the id and lets what it asks for arrive. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view not found", view != null);
        view.performClick();
        settle();
    }

    /** Taps the view with the id under root and lets what it asks for arrive. */
    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("view not found", view != null);
        view.performClick();
        settle();
    }

    /** Taps the shown cell at the position, as a user taps a list or grid item. */
    protected static void clickItem(AdapterView<?> list, int position) {
        View cell = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("no cell at " + position, position >= 0 && cell != null);
        list.performItemClick(cell, position, list.getAdapter().getItemId(position));
        settle();
    }

    /** The first view under root (root included) of the type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text is exactly this, or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first shown TextView under root whose text is this, and lets what it asks for arrive. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        settle();
    }

    /** Taps the row, turns the wheel of the dialog it opens to the index and confirms. */
    protected static void pickWheel(Activity activity, int row, int index) {
        click(activity, row);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof WheelDialogFragment && f.isAdded()) {
                ((WheelView) f.requireView().findViewById(R.id.wheelView)).setCurrentItem(index);
                click(f.requireView(), R.id.comfirm);
                return;
            }
        }
        throw new AssertionError("no wheel dialog");
    }

    /** Taps the row and confirms the province-city-area picker it opens (北京市-北京市-东城区). */
    protected static void pickRegion(Activity activity, int row) {
        click(activity, row);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("no region picker", picker != null && picker.isShowing());
        clickText(picker.getWindow().getDecorView(), "确认");
    }

    /** In the media picker the caller started, chooses the files and confirms; hands the answer back. */
    protected void pick(Activity caller, File... files) {
        Activity picker = followForResult(caller);
        assertTrue(picker instanceof PickerActivity);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (File file : files) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (file.getAbsoluteFile().equals(grid.getAdapter().getItem(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        ShadowToast.reset();
        clickText(picker.getWindow().getDecorView(), "确定(" + files.length + "/" + picker.getIntent().getIntExtra("max_select_count", 0) + ")");
        reply(caller, picker);
    }

    /** Pulls the refresh layout down from its top, as a finger asks for a refresh. */
    protected static void pullDown(View layout) {
        idle(100);
        drag(layout, 300);
    }

    /** Scrolls the refresh layout's content to its end and pulls up there, as a finger asks for the next page. */
    protected static void pullUp(View layout) {
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setSelection(((AbsListView) content).getCount() - 1);
        } else {
            content.scrollTo(0, Integer.MAX_VALUE / 2);
        }
        idle(100);
        drag(layout, -300);
    }

    /** Drags a finger from the middle of the layout by dy pixels and lifts it; lets the answer arrive. */
    private static void drag(View layout, float dy) {
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_MOVE, x, y + dy / 3);
        touch(layout, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(layout, MotionEvent.ACTION_UP, x, y + dy);
        settle();
        idle(100);
    }

    /** Sends the view one touch event at the point, then moves the clock on by 20ms. */
    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(20);
    }

    // ---- users, goods and orders ----

    /** A phone number no earlier test has used. */
    protected static String newPhone() {
        return String.format("139%08d", System.nanoTime() % 100000000L / 100 * 100 + (phones++ % 100));
    }

    /** Logs in with the phone through the login screen, reading the SMS code from the backend's log. */
    protected static void login(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.mPhone, phone);
        click(login, R.id.getAuthCode);
        waitFor(() -> smsCode(phone) != null);
        type(login, R.id.mCode, smsCode(phone));
        click(login, R.id.login);
        waitFor(() -> DataState.getInstance().isLoginState());
    }

    /** The SMS code the backend last sent to the phone, or null. */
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

    /** The app's own web service, for test setup and for reading what the backend holds. */
    protected static WebRestApi api() {
        return CreateRequestEntity.getWebService();
    }

    /** The id of the user logged in to the app. */
    protected static String me() {
        return DataState.getInstance().getClientUserInfo().getId();
    }

    /** Test setup through the backend's routes: a user for the phone, logged in there only; answers its id. */
    protected static String account(String phone) throws IOException {
        api().sendSms(phone).execute();
        return api().login(phone, smsCode(phone)).execute().body().data.getId();
    }

    /** The URL the backend serves a stored file at. */
    protected static String fileUrl(String name) {
        return "http://127.0.0.1:" + backend.port() + "/files/" + name;
    }

    /** A user's photo in the shared Pictures folder: the backend's placeholder PNG marked with its name. */
    protected static File picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = AppTestBase.class.getResourceAsStream("/backend/placeholder.png");
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Test setup: the seller publishes vegetables (shown first on Home) with these SKUs and freight 5; answers its id. */
    protected static String goods(String sellerId, String name, String skus) throws IOException {
        String img = fileUrl("placeholder.png");
        return api().addShop(sellerId, sellerId, img, img, name, "浙江省杭州市", "当天采摘", img,
                "10", "5", "50", "1", "101", skus, "").execute().body().data;
    }

    /** Test setup: the buyer buys one of the goods to a new address, and the provider confirms the payment; answers the order code. */
    protected static String paidOrder(String buyerId, String shopid, String name, String phone) throws IOException {
        api().addAddress(buyerId, buyerId, name, phone, "北京市", "北京市", "东城区", "长安街1号").execute();
        String addressId = api().selectAddressByUserid(buyerId, "1", "10").execute().body().data.get(0).getId();
        String skuid = api().selectShopById(shopid).execute().body().data.getSku().get(0).getId();
        PlaceBean place = api().buyNow(buyerId, shopid, "20", "1", buyerId, skuid).execute().body().data;
        api().payment(buyerId, buyerId, place.getOrdercode(), "1", addressId, place.getReal_price()).execute();
        backend.confirmPayment(place.getOrdercode());
        return place.getOrdercode();
    }

    /** Home (first category tab) -> the product cell of that name -> its detail, loaded. */
    protected static Activity detail(String name) {
        MainActivity main = launch(MainActivity.class);
        MyGridView grid = main.findViewById(R.id.shopgridview);
        waitFor(() -> findText(grid, name) != null);
        View cell = findText(grid, name);
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        clickItem(grid, grid.indexOfChild(cell));
        Activity detail = follow(main);
        waitFor(() -> name.equals(text(detail, R.id.name)));
        return detail;
    }

    /** Detail -> 立即购买 with the first SKU -> the checkout screen. */
    protected static Activity buyNow(String name) {
        Activity detail = detail(name);
        click(detail, R.id.ll_pay);
        Activity dialog = follow(detail);
        clickItem(dialog.findViewById(R.id.class_gridview), 0);
        click(dialog, R.id.ll_pay);
        waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        return follow(dialog);
    }
}
