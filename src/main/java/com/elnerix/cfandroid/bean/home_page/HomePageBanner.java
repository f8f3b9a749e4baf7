/*
 * Holds only an empty nested ShufflingBean, so nothing read into it is kept.
 */
package com.elnerix.cfandroid.bean.home_page;

public class HomePageBanner {

    public static class ShufflingBean {

    }
}
