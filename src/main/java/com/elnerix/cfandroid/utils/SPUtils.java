package com.elnerix.cfandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnerix.cfandroid.MyApplication;

/**
 * The app's small settings (the IM token, the verification state), kept apart from the stored
 * login of DataHandle.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return MyApplication.getMyContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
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
