/*
 * Static helpers that classify Retrofit responses wrapping a BaseResult: success, the 401 case,
 * the error text to show, and passing thrown failures to NetworkError for display.
 */
package com.elnerix.cfandroid.net.errer;

import android.content.Context;

import com.elnerix.cfandroid.base.BaseResult;

import retrofit2.Response;

/**
 * 联网返回结果判读
 */
public class ResultVerifier {


    /**
     * 返回200 并且 status==200
     */
    public static <T> boolean isSucceed(Response<BaseResult<T>> response) {
        // Success needs both layers: a 2xx HTTP response with code exactly 200 and a body whose
        // own status is also 200.
        if (response.body() == null) {
            return false;
        } else {
            BaseResult baseResult = response.body();
            return response.isSuccessful() && response.code() == 200 && baseResult != null && baseResult.status == 200;
        }
    }

    /**
     * With no body, only the HTTP code 401 counts; with a body, the HTTP call must be successful
     * and the body's status must be 401.
     */
    public static <T> boolean isbreak401(Response<BaseResult<T>> response) {
        if (response.body() == null) {
            return response.code() == 401;
        } else {
            BaseResult baseResult = response.body();
            return response.isSuccessful() && baseResult != null && baseResult.status == 401;
        }
    }

    /**
     * 错误结果 处理 并且return .错误信息
     */
    public static <T> String serceErrers(Response<BaseResult<T>> response) {


        // Without a body the text is the prefix plus the HTTP code, e.g. "错误码：500"; with a body
        // but null msg a fixed placeholder string is returned.
        return response.body() == null ? "错误码：" + response.code() : response.body().msg == null ? "response.body().message===null" : response.body().msg;
    }

    /**
     * 错误码处理，成功返回 true
     */
    public static boolean isOk(Context context, int code, String msg) {
        // Codes 0 and 200 both count as success; any other code is wrapped in a ServerException
        // and shown through NetworkError.
        if (code == 0 || code == 200) {
            return true;
        }
        NetworkError.error(new ServerException(code, msg));
        return false;
    }

    /**
     * Used from Retrofit onFailure callbacks so transport failures reach the same toast path as
     * server errors.
     */
    public static void systerErrers(Throwable e) {
        NetworkError.error(e);
        e.getMessage();
    }
}
