package com.contrarywind.adapter;

/**
 * Stand-in for the wheel part of Android-PickerView 4.x: the items a WheelView shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
