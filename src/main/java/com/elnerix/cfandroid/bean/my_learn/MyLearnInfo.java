/*
 * Base item for the my-learn list; myLearnType, 0 by default, selects the row layout.
 */
package com.elnerix.cfandroid.bean.my_learn;

public class MyLearnInfo {
    public int myLearnType = 0;


}
