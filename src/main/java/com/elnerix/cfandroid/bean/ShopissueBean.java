/*
 * A name and money pair, both strings with setters. It is Serializable so it can be passed in an
 * Intent.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;

public class ShopissueBean implements Serializable {

    private String name;
    private String money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
