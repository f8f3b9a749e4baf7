package com.elnerix.cfandroid;

import android.app.Application;
import android.content.Context;

import com.elnerix.cfandroid.net.DataState;

/**
 * The app's Application: keeps the context for the static helpers and restores a stored login at
 * start.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataState.getInstance().appEnter(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getMyContext() {
        return instance.getApplicationContext();
    }
}
