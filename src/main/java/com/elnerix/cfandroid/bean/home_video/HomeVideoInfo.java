/*
 * Base video-page item holding layoutType. The constants 0 to 4 name the row layouts that
 * subclasses and callers assign.
 */
package com.elnerix.cfandroid.bean.home_video;

public class HomeVideoInfo {

    public int layoutType;


    public static final int PAI_HANG_TIP = 0;
    public static final int ONE_IMAGE = 1;
    public static final int TUI_JIAN_VIDEO_TIP = 2;
    public static final int ONE_VIDEO = 3;
    public static final int TWO_IAMGE = 4;

}
