/*
 * One promotion option: an id, a price and an exposure count as strings, and sort as an int.
 */
package com.elnerix.cfandroid.bean;

public class PromoBean {

    private String id;
    private String price;
    private String exposureNum;
    private int sort;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getExposureNum() {
        return exposureNum;
    }

    public int getSort() {
        return sort;
    }
}
