/*
 * One follower: the record id, the follower's userid, the head image, the nickname and is_focus,
 * an int flag.
 */
package com.elnerix.cfandroid.bean;

public class FansBean {

    private String id;
    private String userid;
    private String head_img;
    private String nickname;
    /**
     * Stored as an int, so a non-numeric value in the answer makes Gson's parse fail.
     */
    private int is_focus;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_focus() {
        return is_focus;
    }
}
