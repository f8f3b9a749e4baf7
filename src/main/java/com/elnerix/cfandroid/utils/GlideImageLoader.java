/*
 * Lets the banner library draw each page through Glide.
 */
package com.elnerix.cfandroid.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner pages' images (URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path goes to load() as given, so any model that Glide accepts works.
        Glide.with(context).load(path).apply(GlideOptions.getGlideRequestOptions()).into(imageView);
    }
}
