/*
 * Video-article item that selects CENTER_LAYOUT, value 1, when it is constructed.
 */
package com.elnerix.cfandroid.bean.video_article;

public class VideoArticleCenterInfo extends VideoArticleInfo {

    public VideoArticleCenterInfo() {
        layoutType = CENTER_LAYOUT;
    }
}
