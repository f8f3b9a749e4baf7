package com.elnerix.cfandroid.net;

import android.os.Handler;
import android.os.Looper;

import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of the backend. Its address is the setting R.string.base_url, the
 * bare host, since WebRestApi's paths start with "/" and "app/" alike.
 */
public class CreateRequestEntity {

    private static WebRestApi webService;

    public static synchronized WebRestApi getWebService() {
        if (webService == null) {
            webService = new Retrofit.Builder()
                    .baseUrl(MyApplication.getMyContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers are handled on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(WebRestApi.class);
        }
        return webService;
    }
}
