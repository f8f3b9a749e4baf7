/*
 * Video-page row of layout TWO_IAMGE, value 4, pairing a left and a right video entry; either may
 * stay null.
 */
package com.elnerix.cfandroid.bean.home_video;

public class VideoBottonTwoImageInfo extends HomeVideoInfo {


    public VideoBottonOneVideoInfo leftBean;
    public VideoBottonOneVideoInfo rightBean;




    public VideoBottonTwoImageInfo() {
        layoutType = TWO_IAMGE;
    }

}
