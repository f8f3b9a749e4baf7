/*
 * Home-page item that selects NEWS_CENTER_TYPE, value 1, when it is constructed.
 */
package com.elnerix.cfandroid.bean.home_page;

public class HomePageCenterInfo extends HomeInfo {

    public HomePageCenterInfo() {
        layoutType = NEWS_CENTER_TYPE;
    }
}
