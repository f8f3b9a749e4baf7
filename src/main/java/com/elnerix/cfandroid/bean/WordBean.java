/*
 * A serializable bean whose private fields each have a getter/setter pair that only reads or
 * writes that field. It is a separate class, not a subclass of InformBean. An InformBean therefore
 * cannot be used where a WordBean is expected without copying each field across.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;

/**
 * Same fields as InformBean plus head_img and realname.
 */
public class WordBean implements Serializable {

    private String ctime;
    private int status;
    private String userid;
    /**
     * Counts default to 0 when unset.
     */
    private int readNum;
    private int evaNum;
    /**
     * Stored as an int, so a focus state is compared numerically rather than as a boolean.
     */
    private int isFocus;
    private String wordsPhoto;
    private String wordsImgs;
    private String wordsContent;
    private String id;
    private String wordsTypeId;
    /**
     * These two names use underscores while the others use camelCase, so a mapper matching by
     * field name needs these exact spellings.
     */
    private String head_img;
    private String realname;

    /**
     * The accessor is named with the underscore, so bean introspection exposes the property as
     * head_img.
     */
    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    /**
     * Returns null until set.
     */
    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWordsTypeId() {
        return wordsTypeId;
    }

    public void setWordsTypeId(String wordsTypeId) {
        this.wordsTypeId = wordsTypeId;
    }

    public String getWordsPhoto() {
        return wordsPhoto;
    }

    public void setWordsPhoto(String wordsPhoto) {
        this.wordsPhoto = wordsPhoto;
    }

    public String getWordsImgs() {
        return wordsImgs;
    }

    public void setWordsImgs(String wordsImgs) {
        this.wordsImgs = wordsImgs;
    }

    public String getWordsContent() {
        return wordsContent;
    }

    public void setWordsContent(String wordsContent) {
        this.wordsContent = wordsContent;
    }

    /**
     * Returned as stored, with no date parsing.
     */
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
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

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getEvaNum() {
        return evaNum;
    }

    public void setEvaNum(int evaNum) {
        this.evaNum = evaNum;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }


}
