package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * Stand-in for the lcw ImagePicker library: how the picker puts pictures into its views, given by
 * the app.
 */
public interface ImageLoader extends Serializable {

    /** Loads a grid thumbnail. */
    void loadImage(ImageView imageView, String imagePath);

    /** Loads a picture shown full size. */
    void loadPreImage(ImageView imageView, String imagePath);

    /** Called when the picker closes. */
    void clearMemoryCache();
}
