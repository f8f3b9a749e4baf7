/*
 * Video-article item that selects TOP_LAYOUT, value 0, when it is constructed.
 */
package com.elnerix.cfandroid.bean.video_article;

public class VideoArticleTopInfo extends VideoArticleInfo {

    public VideoArticleTopInfo() {
        layoutType = TOP_LAYOUT;
    }
}
