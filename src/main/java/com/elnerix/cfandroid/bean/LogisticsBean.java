/*
 * One logistics step: a status text and its time, both strings.
 */
package com.elnerix.cfandroid.bean;

public class LogisticsBean {

    private String status;
    private String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
