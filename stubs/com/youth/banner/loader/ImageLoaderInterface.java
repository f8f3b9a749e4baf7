package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Stand-in for the youth banner 1.4 library: makes the view of one banner page and puts an image
 * into it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    /** path is one entry of the list given to Banner.setImages. */
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
