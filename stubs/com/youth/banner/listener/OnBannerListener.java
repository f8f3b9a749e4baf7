package com.youth.banner.listener;

/**
 * Stand-in for the youth banner 1.4 library: told which page of the banner was tapped.
 */
public interface OnBannerListener {

    /** position is the index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
