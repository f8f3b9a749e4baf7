/*
 * One message in a list: the sender's appuserid, head image and nickname, the content, its time,
 * an int type and type_title, a text label for the type. Every field has a getter only, so the
 * values stay as the server sent them.
 */
package com.elnerix.cfandroid.bean;

public class MessageBean {

    private String id;
    private String appuserid;
    private String head_img;
    private String nickname;
    private String content;
    private String ctime;
    /**
     * Numeric, with type_title carried alongside it as text.
     */
    private int type;
    private String type_title;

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

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public int getType() {
        return type;
    }

    public String getType_title() {
        return type_title;
    }
}
