/*
 * Learn-list item that sets layoutType 0 and adds an isVideo flag, false by default.
 */
package com.elnerix.cfandroid.bean.home_learn;

public class HomeLearnXianShangTaskInfo extends HomeLearnInfo {

    public boolean isVideo = false;


    public HomeLearnXianShangTaskInfo() {
        layoutType = 0;
    }
}
