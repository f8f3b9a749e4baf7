/*
 * Base learn-list item; the shown subclasses set layoutType to choose their row layout.
 */
package com.elnerix.cfandroid.bean.home_learn;

public class HomeLearnInfo {
    public int layoutType;
}
