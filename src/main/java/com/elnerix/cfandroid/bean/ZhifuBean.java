/*
 * One entry in a payment list: an int pic and a title, both with setters so the entry can be built
 * in code, and isCheced, a public flag that callers set directly.
 */
package com.elnerix.cfandroid.bean;

public class ZhifuBean {

    public boolean isCheced;
    private int pic;
    private String title;

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
