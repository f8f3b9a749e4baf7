package com.elnerix.cfandroid.utils;

import com.bumptech.glide.request.RequestOptions;

public class GlideOptions {

    /**
     * A fresh options object on each call, so callers can add a placeholder or a transformation
     * without affecting each other.
     */
    public static RequestOptions getGlideRequestOptions() {
        return new RequestOptions();
    }
}
