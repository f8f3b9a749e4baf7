/*
 * Base video-article item whose layoutType picks one of three layouts: top 0, center 1, bottom 2.
 */
package com.elnerix.cfandroid.bean.video_article;

public class VideoArticleInfo {
    public int layoutType;
    public static final int TOP_LAYOUT = 0;
    public static final int CENTER_LAYOUT = 1;
    public static final int BOTTOM_LAYOUT = 2;
}
