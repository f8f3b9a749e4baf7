/*
 * A name with a type, both strings read only through getters.
 */
package com.elnerix.cfandroid.bean;

public class LunbotuissueBean {

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
