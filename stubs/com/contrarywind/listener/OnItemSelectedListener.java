package com.contrarywind.listener;

/**
 * Stand-in for the wheel part of Android-PickerView 4.x: told the index a WheelView settled on
 * after the user moved it.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
