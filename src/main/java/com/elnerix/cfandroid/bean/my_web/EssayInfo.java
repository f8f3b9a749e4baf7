package com.elnerix.cfandroid.bean.my_web;

public class EssayInfo {


    /**
     * False unless set, so a plain instance is not marked as web.
     */
    public boolean isWeb = false;
}
