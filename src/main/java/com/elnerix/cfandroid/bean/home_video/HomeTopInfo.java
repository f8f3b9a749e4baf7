/*
 * Holds only an empty nested VideoTypeListBean, with no fields.
 */
package com.elnerix.cfandroid.bean.home_video;

public class HomeTopInfo {

    public static class VideoTypeListBean {

    }
}
