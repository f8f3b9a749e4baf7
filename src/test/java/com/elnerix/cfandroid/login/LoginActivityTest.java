/*
 * Checks the login screen's local refusals in the order it applies them: each login click is
 * judged by the latest toast, and each step fixes one field so the next refusal must show. Storage
 * permissions are granted before the activity is built, so the screen can open without asking for
 * them.
 */
package com.elnerix.cfandroid.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;


import com.elnerix.cfandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen refuses what it checks before it asks the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void refusesEmptyOrMalformedPhoneAndCode() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.mPhone);
        EditText code = activity.findViewById(R.id.mCode);

        assertLoginToast(activity, "请输入手机号");
        // Seven digits is too short for a phone number.
        phone.setText("1234567");
        assertLoginToast(activity, "手机号格式不正确");
        phone.setText("13800138000");
        assertLoginToast(activity, "请输入验证码");
        // Five digits is refused because the code must have six.
        code.setText("12345");
        assertLoginToast(activity, "请输入正确的6位验证码");
    }

    private static void assertLoginToast(LoginActivity activity, String expected) {
        activity.findViewById(R.id.login).performClick();
        // Only the latest toast is read, so each click must raise its own toast, or the previous
        // one would be compared again.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
