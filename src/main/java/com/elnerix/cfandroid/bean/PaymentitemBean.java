/*
 * One payment record: the order, the amount as a string, the time and an int payType. It is
 * Serializable so it can be passed in an Intent.
 */
package com.elnerix.cfandroid.bean;

import java.io.Serializable;

public class PaymentitemBean implements Serializable {

    private String shoporder;
    private String payMoney;
    private String ctime;
    private int payType;

    public String getShoporder() {
        return shoporder;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getCtime() {
        return ctime;
    }

    public int getPayType() {
        return payType;
    }
}
