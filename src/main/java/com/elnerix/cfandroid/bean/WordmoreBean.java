/*
 * A serializable bean of fourteen private fields, each with a getter/setter pair that only reads
 * or writes that field. No method derives or validates anything. Ints read 0 and strings read null
 * until they are set.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;

/**
 * The field names use underscores (eva_num, read_num, is_focus) where WordBean uses camelCase, so
 * anything that matches fields by name cannot treat the two classes as interchangeable. is_user
 * and nickname exist only here.
 */
public class WordmoreBean implements Serializable {

    private String ctime;
    /**
     * Ints default to 0, so an unset count cannot be told apart from a real zero.
     */
    private int eva_num;
    private String head_img;
    private String id;
    private int is_focus;
    /**
     * A numeric flag stored as given.
     */
    private int is_user;
    private String nickname;
    private int read_num;
    private int status;
    private String userid;
    private String words_content;
    private String words_imgs;
    private String words_photo;
    private String words_type_id;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * The accessor keeps the underscore, so introspection turns getEva_num into the property
     * eva_num, matching the field name.
     */
    public int getEva_num() {
        return eva_num;
    }

    public void setEva_num(int eva_num) {
        this.eva_num = eva_num;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same pattern: getIs_focus maps to the property is_focus.
     */
    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getIs_user() {
        return is_user;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWords_content() {
        return words_content;
    }

    public void setWords_content(String words_content) {
        this.words_content = words_content;
    }

    /**
     * Returned as a single string with no splitting.
     */
    public String getWords_imgs() {
        return words_imgs;
    }

    public void setWords_imgs(String words_imgs) {
        this.words_imgs = words_imgs;
    }

    public String getWords_photo() {
        return words_photo;
    }

    public void setWords_photo(String words_photo) {
        this.words_photo = words_photo;
    }

    /**
     * Stays null until set; nothing here checks it against a list of known types.
     */
    public String getWords_type_id() {
        return words_type_id;
    }

    public void setWords_type_id(String words_type_id) {
        this.words_type_id = words_type_id;
    }
}
