/*
 * Profile fields of one user, most with both a getter and a setter, so code can change the held
 * profile in place. fansNumber and focusNumber are strings with getters only, so they must be
 * parsed before any counting. rongyuntoken is kept exactly as received.
 */
package com.elnerix.cfandroid.bean;

/**
 * The logged-in user, as login and selectInfoByUserid answer it; isReal is 1 verified, 0 under
 * review, anything else not verified.
 */
public class ClientUserInfo {

    private String id;
    private String nickname;
    private String headImg;
    private String sex;
    private String address;
    private String nameOfShop;
    private String userphone;
    /**
     * An int read as described on the class; any value other than 1 or 0 is treated as not
     * verified.
     */
    private int isReal;
    /**
     * The counts arrive as strings, not numbers.
     */
    private String fansNumber;
    private String focusNumber;
    private String rongyuntoken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNameOfShop() {
        return nameOfShop;
    }

    public void setNameOfShop(String nameOfShop) {
        this.nameOfShop = nameOfShop;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public String getFansNumber() {
        return fansNumber;
    }

    public String getFocusNumber() {
        return focusNumber;
    }

    public String getRongyuntoken() {
        return rongyuntoken;
    }

    public void setRongyuntoken(String rongyuntoken) {
        this.rongyuntoken = rongyuntoken;
    }
}
