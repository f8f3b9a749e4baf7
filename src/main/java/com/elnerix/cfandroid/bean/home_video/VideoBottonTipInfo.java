/*
 * Video-page header row that does not fix its own layoutType. The caller passes it in together
 * with a HomeTopInfo video-type entry.
 */
package com.elnerix.cfandroid.bean.home_video;

public class VideoBottonTipInfo extends HomeVideoInfo {


    public HomeTopInfo.VideoTypeListBean videoTypeListBean;

    public VideoBottonTipInfo(int layoutType, HomeTopInfo.VideoTypeListBean videoTypeListBean) {
        this.layoutType = layoutType;
        this.videoTypeListBean = videoTypeListBean;
    }
}
