/*
 * One followed user in a list: the record id, the user's appuserid, the head image and the
 * nickname, all strings with getters only.
 */
package com.elnerix.cfandroid.bean;

public class AttentionBean {

    private String id;
    private String appuserid;
    private String head_img;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getAppuserid() {
        return appuserid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }
}
