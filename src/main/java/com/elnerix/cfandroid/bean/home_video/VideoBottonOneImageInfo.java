/*
 * Video-page row of layout ONE_IMAGE, value 1, that carries one video's fields through plain
 * getters and setters. The constructor fixes layoutType, so an instance reports ONE_IMAGE unless
 * the public field is later reassigned. Its fields match VideoBottonOneVideoInfo exactly, and the
 * two differ only in the layout they select. That is what lets VideoResultData keep read videos
 * and recommended videos in separate typed lists.
 */
package com.elnerix.cfandroid.bean.home_video;

public class VideoBottonOneImageInfo extends HomeVideoInfo {

    private int status;
    private int isRecommend;
    private String videoUrl;
    private int readNum;
    private String mainTitle;
    private String videoType;
    /**
     * Kept as the raw string; nothing in this class parses or checks it.
     */
    private String ctime;
    private String viceTitle;
    private String id;

    public VideoBottonOneImageInfo() {
        layoutType = ONE_IMAGE;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public void setViceTitle(String viceTitle) {
        this.viceTitle = viceTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
