/*
 * Base home-page item holding layoutType. The constants 0 to 4 are the values that subclasses
 * assign to choose a row layout.
 */
package com.elnerix.cfandroid.bean.home_page;

public class HomeInfo {
    public int layoutType;
    public static final int NEWS_BANNER_TYPE = 0;
    public static final int NEWS_CENTER_TYPE = 1;
    public static final int NEWS_TIP_TYPE = 2;
    public static final int NEWS_BOTTOM_BIG_IMAGE = 3;
    public static final int NEWS_BOTTOM_RIGHT_IMAGE = 4;

}
