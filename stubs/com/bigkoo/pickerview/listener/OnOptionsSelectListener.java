package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView 4.x: told the chosen index of each column when the options
 * picker is confirmed (0 for a column the picker does not have).
 */
public interface OnOptionsSelectListener {

    /** v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
