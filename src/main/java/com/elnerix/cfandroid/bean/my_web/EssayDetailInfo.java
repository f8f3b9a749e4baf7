package com.elnerix.cfandroid.bean.my_web;

public class EssayDetailInfo {

    private String title;
    private String detials;

    public String getTitle() {
        return title;
    }

    public String getDetials() {
        return detials;
    }
}
