/*
 * One category as an id and name pair, read only through getters.
 */
package com.elnerix.cfandroid.bean;

public class ClassifyBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
