/*
 * Saves a ClientUserInfo field by field under fixed keys in the app_data preferences, restores it
 * into DataState, and wipes it. appLogin writes the fields, and appEnter reads the same keys back
 * and marks the user logged in. A field survives a restart only if both methods use the same key
 * name for it.
 */
package com.elnerix.cfandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.net.DataState;

/**
 * Keeps the logged-in user in the app's preferences (the app_* keys and "phone" that the screens
 * also write) and restores it at the next start.
 */
public class DataHandle {

    public static SharedPreferences share(Context context) {
        return context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    /**
     * Restores a stored login into DataState.
     */
    public static void appEnter(Context context) {
        SharedPreferences sp = share(context);
        // With no stored id there is no login, and DataState is left unchanged.
        String id = sp.getString("app_id", null);
        if (id == null) {
            return;
        }
        ClientUserInfo info = new ClientUserInfo();
        info.setId(id);
        info.setNickname(sp.getString("app_nickname", null));
        info.setHeadImg(sp.getString("app_headImg", null));
        info.setSex(sp.getString("app_sex", null));
        info.setAddress(sp.getString("app_address", null));
        info.setNameOfShop(sp.getString("app_nameOfShop", null));
        info.setUserphone(sp.getString("phone", null));
        // An absent value reads back as -1.
        info.setIsReal(sp.getInt("app_isReal", -1));
        info.setRongyuntoken(sp.getString("app_rongyuntoken", null));
        // A new ClientUserInfo replaces whatever DataState held.
        DataState.getInstance().setClientUserInfo(info);
        DataState.getInstance().setLoginState(true);
    }

    public static void appLogin(Context context, ClientUserInfo info) {
        // apply() writes in the background. Passing null to putString removes that key, so
        // appEnter then reads it back as null.
        share(context).edit()
                .putString("app_id", info.getId())
                .putString("app_nickname", info.getNickname())
                .putString("app_headImg", info.getHeadImg())
                .putString("app_sex", info.getSex())
                .putString("app_address", info.getAddress())
                .putString("app_nameOfShop", info.getNameOfShop())
                .putString("phone", info.getUserphone())
                .putInt("app_isReal", info.getIsReal())
                .putString("app_rongyuntoken", info.getRongyuntoken())
                .apply();
    }

    public static void appExit(Context context) {
        // Clears every key in app_data, not only the login keys listed above.
        share(context).edit().clear().apply();
    }
}
