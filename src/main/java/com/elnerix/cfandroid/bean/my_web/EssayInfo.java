/*
 * Essay entry with an isWeb flag, false until a caller sets it.
 */
package com.elnerix.cfandroid.bean.my_web;

public class EssayInfo {

    public boolean isWeb = false;
}
