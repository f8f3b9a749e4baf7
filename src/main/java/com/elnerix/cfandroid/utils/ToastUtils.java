/*
 * Shows a short toast centred on the screen, built with the application's context from
 * MyApplication rather than a caller's activity.
 */
package com.elnerix.cfandroid.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.elnerix.cfandroid.MyApplication;

public class ToastUtils {

    /**
     * 屏幕中间显示的短提示
     */
    public static void showCenterToast(String message) {
        Toast toast = Toast.makeText(MyApplication.getMyContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
