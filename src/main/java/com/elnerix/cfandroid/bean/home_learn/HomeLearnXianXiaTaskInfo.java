/*
 * Learn-list item that sets layoutType 1, the other value beside 0.
 */
package com.elnerix.cfandroid.bean.home_learn;

public class HomeLearnXianXiaTaskInfo extends HomeLearnInfo {
    public HomeLearnXianXiaTaskInfo() {
        layoutType = 1;
    }
}
