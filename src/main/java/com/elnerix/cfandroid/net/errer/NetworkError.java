/*
 * Maps any network or server throwable to a coded error and shows its message as a centred toast
 * when the code is one of five known kinds.
 */
package com.elnerix.cfandroid.net.errer;

import com.elnerix.cfandroid.utils.ToastUtils;

/**
 * 网络错误异常处理集中处理
 */

public class NetworkError {

    /**
     * Converts the throwable through RetrofitException first, so callers can pass any exception;
     * codes outside the five listed cases are silently ignored.
     */
    public static void error(Throwable e) {
        RetrofitException.ResponeThrowable ex = RetrofitException.retrofitException(e);
        switch (ex.code) {
            case RetrofitException.UNKNOWN:
            case RetrofitException.PARSE_ERROR:
            case RetrofitException.NETWORK_ERROR:
            case RetrofitException.HTTP_ERROR:
            case RetrofitException.TIMEOUT_ERROR:
                ToastUtils.showCenterToast(ex.message);
                break;
            default:
                break;
        }
    }
}
