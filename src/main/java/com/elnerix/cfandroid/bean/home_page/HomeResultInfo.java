/*
 * Holds a home-page result as two lists: bottom news entries and banner shuffling entries.
 */
package com.elnerix.cfandroid.bean.home_page;

import java.util.List;

public class HomeResultInfo {

    public List<HomePageBottomInfo> newsList;
    public List<HomePageBanner.ShufflingBean> shuffling;



}
