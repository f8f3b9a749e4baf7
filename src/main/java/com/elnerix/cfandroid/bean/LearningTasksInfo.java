/*
 * Holds two int counts through a constructor whose parameters come in the order xianShange, then
 * xianXia, which is the reverse of the field order.
 */
package com.elnerix.cfandroid.bean;

public class LearningTasksInfo {
    public int xianXia;
    public int xianShange;

    public LearningTasksInfo(int xianShange, int xianXia) {
        this.xianXia = xianXia;
        this.xianShange = xianShange;
    }
}
