/*
 * An article's title, body and time, all strings read only through getters; the body is stored in
 * detials.
 */
package com.elnerix.cfandroid.bean.my_web;

public class EssayDetailInfo {

    private String title;
    private String detials;
    private String ctime;

    public String getTitle() {
        return title;
    }

    public String getDetials() {
        return detials;
    }

    public String getCtime() {
        return ctime;
    }
}
