package com.elnerix.cfandroid.utils;

import android.content.SharedPreferences;

import com.elnerix.cfandroid.MyApplication;

/**
 * The app's small settings (the IM token, the verification state), kept beside the stored login
 * in DataHandle's preferences, so that logging out clears them too.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return DataHandle.share(MyApplication.getMyContext());
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
