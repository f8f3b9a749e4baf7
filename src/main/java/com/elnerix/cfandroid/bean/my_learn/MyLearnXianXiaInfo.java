/*
 * My-learn item that sets myLearnType to 1 when it is constructed.
 */
package com.elnerix.cfandroid.bean.my_learn;

public class MyLearnXianXiaInfo extends MyLearnInfo {

    public MyLearnXianXiaInfo() {
        myLearnType = 1;
    }
}
