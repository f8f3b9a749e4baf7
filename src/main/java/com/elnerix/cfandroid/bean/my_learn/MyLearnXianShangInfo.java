/*
 * My-learn item that keeps myLearnType at 0 and adds an isVideo flag, false by default.
 */
package com.elnerix.cfandroid.bean.my_learn;

public class MyLearnXianShangInfo extends MyLearnInfo {
    public boolean isVideo = false;

    public MyLearnXianShangInfo() {
        myLearnType = 0;
    }
}
