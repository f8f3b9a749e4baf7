/*
 * Checks phone-number format.
 */
package com.elnerix.cfandroid.utils;

import android.text.TextUtils;

public class ClassPathResource {

    /**
     * 手机号码：11位，1开头，第二位3到9
     */
    public static boolean isMobileNO(String mobiles) {
        // matches() tests the whole string, so surrounding spaces make it fail.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }
}
