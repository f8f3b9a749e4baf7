/*
 * Video-article item that selects BOTTOM_LAYOUT, value 2, when it is constructed.
 */
package com.elnerix.cfandroid.bean.video_article;

public class VideoArticleBottomInfo extends VideoArticleInfo {

    public VideoArticleBottomInfo() {
        layoutType = BOTTOM_LAYOUT;
    }
}
