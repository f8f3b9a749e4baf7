/*
 * Video-page result split into recommended videos and read videos, each list typed to its row
 * layout.
 */
package com.elnerix.cfandroid.bean.home_video;

import java.util.List;

public class VideoResultData {
    public List<VideoBottonOneVideoInfo> recommendVideoList;
    public List<VideoBottonOneImageInfo> readVideoList;

}
