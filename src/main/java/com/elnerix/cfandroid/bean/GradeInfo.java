/*
 * One review: the reviewer's head image and nickname, the time, the text and content_img, all
 * strings, with the time kept unparsed.
 */
package com.elnerix.cfandroid.bean;

public class GradeInfo {

    private String head_img;
    private String nickname;
    private String ctime;
    private String content;
    private String content_img;

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getContent_img() {
        return content_img;
    }
}
