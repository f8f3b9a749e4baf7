/*
 * Starts the app the way the launcher does and walks the main screen: it follows WelcomeActivity
 * into MainActivity, waits for the Home tab's grids to fill from the backend, prints the visible
 * texts and a picture, then clicks each bottom tab and checks that only its fragment is shown. The
 * publish tab is tried before and after login to check the gate. A second test calls
 * WelcomeActivity's permission callback twice and counts how many times MainActivity was started.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnerix.cfandroid.faxian.FaxianFragment;
import com.elnerix.cfandroid.home.HomeFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.user.NewsFragment;
import com.elnerix.cfandroid.user.PublishActivity;
import com.elnerix.cfandroid.user.UserFragment;
import com.elnerix.cfandroid.view.MyGridView;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The README's start: from the launcher, WelcomeActivity opens MainActivity, whose Home tab
 * fills from the backend; the four tabs switch with show and hide, and publish opens
 * PublishActivity behind the login gate. It prints the texts the main screen shows and writes a
 * picture of it to target/start/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithHomeFromBackend() throws IOException {
        // The package manager's launch intent is used so the test starts whatever activity the
        // manifest names as the launcher, which must be WelcomeActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = launch(WelcomeActivity.class, launcher);
        // MainActivity is started later than onCreate, so the test waits until an intent is
        // queued.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) follow(welcome);
        assertTrue(welcome.isFinishing());

        MyGridView types = main.findViewById(R.id.gridview);
        MyGridView goods = main.findViewById(R.id.shopgridview);
        // Types are counted only once the goods grid has filled, by which point the seven types
        // must be there too.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        assertEquals(7, types.getAdapter().getCount());
        assertTrue(((TabLayout) main.findViewById(R.id.mytab)).getTabCount() > 0);
        show(main);

        Class<?>[] tabs = {HomeFragment.class, FaxianFragment.class, NewsFragment.class, UserFragment.class};
        int[] ids = {R.id.tab_home, R.id.tab_faxian, R.id.tab_news, R.id.tab_user};
        // Clicking from the last tab back to Home means Home's being shown at the end proves the
        // click, not the start state.
        for (int i = ids.length - 1; i >= 0; i--) {
            click(main, ids[i]);
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = findFragment(main, tabs[j]);
                // Only the clicked tab's fragment may be added and visible; the others must be
                // missing or hidden.
                assertEquals(i == j, f != null && f.isAdded() && !f.isHidden());
            }
        }

        click(main, R.id.tab_publish);
        // Without a login, publish must start LoginActivity instead of PublishActivity.
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        login(newPhone());
        click(main, R.id.tab_publish);
        assertEquals(PublishActivity.class.getName(), startedClass(main));
    }

    /** A grant that comes again, as on the retry after a partial one, still opens MainActivity once. */
    @Test
    public void grantAfterRetryOpensMainOnce() throws InterruptedException {
        // Storage is denied so the grant is only partial, as in the retry case.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Permission.Group.STORAGE);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The same partial grant is delivered twice, and MainActivity must still be started only
        // once.
        welcome.hasPermission(Arrays.asList(Permission.Group.LOCATION), false);
        welcome.hasPermission(Arrays.asList(Permission.Group.LOCATION), false);
        Thread.sleep(2500);
        int opened = 0;
        // Every queued intent is drained, so a second start of MainActivity would be counted even
        // if something else was started between.
        for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            opened += new ComponentName(welcome, MainActivity.class).equals(next.getComponent()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    /** The activity's fragment of the type, or null while it has not been made. */
    private static Fragment findFragment(FragmentActivity activity, Class<?> type) {
        // The first fragment of the type wins; the search stays within the activity's own manager
        // and leaves child fragments out.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** Prints the texts on the screen and writes its picture. */
    private static void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Main screen shows:" + texts);
        // The decor view must already be laid out, since Bitmap.createBitmap throws on a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the main screen: " + out.getAbsolutePath());
        // The check comes after the picture is written, so an empty screen still leaves a picture
        // to look at.
        assertFalse(texts.length() == 0);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-empty texts are appended in depth-first order, each one in square brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
