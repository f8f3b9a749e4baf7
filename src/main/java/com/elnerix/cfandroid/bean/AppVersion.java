/*
 * Holds one int versionCode from the server's answer, readable through a getter only.
 */
package com.elnerix.cfandroid.bean;

public class AppVersion {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
