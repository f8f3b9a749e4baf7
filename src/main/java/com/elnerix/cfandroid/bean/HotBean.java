/*
 * Holds one name string, read only through its getter.
 */
package com.elnerix.cfandroid.bean;

public class HotBean {

    private String name;

    public String getName() {
        return name;
    }
}
