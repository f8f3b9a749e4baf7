/*
 * Maps a failed call's Throwable to a ResponeThrowable holding a numeric code and a message for
 * the user. retrofitException tests the cause in a fixed order, and the first matching branch
 * wins. Anything that matches no branch falls back to UNKNOWN.
 */
package com.elnerix.cfandroid.net.errer;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed call's Throwable into a code and a message for NetworkError.
 */
public class RetrofitException {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络连接错误 */
    public static final int NETWORK_ERROR = 1002;
    /** 协议错误 */
    public static final int HTTP_ERROR = 1003;
    /** 请求已取消 */
    public static final int CANCELED = 1004;
    /** 连接超时 */
    public static final int TIMEOUT_ERROR = 1005;

    /**
     * Example: an HttpException with code 404 yields HTTP_ERROR with the message 网络错误：404. A
     * ServerException keeps its own code and message and is not remapped.
     */
    public static ResponeThrowable retrofitException(Throwable e) {
        if (e instanceof ServerException) {
            return new ResponeThrowable(e, ((ServerException) e).code, e.getMessage());
        } else if (e instanceof HttpException) {
            return new ResponeThrowable(e, HTTP_ERROR, "网络错误：" + ((HttpException) e).code());
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ResponeThrowable(e, PARSE_ERROR, "数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            return new ResponeThrowable(e, TIMEOUT_ERROR, "连接超时，请稍后再试");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "网络连接失败，请检查网络");
        } else if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
            return new ResponeThrowable(e, CANCELED, "请求已取消");
        }
        return new ResponeThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code, String message) {
            // The message goes both to the Exception and to the public field, and the original
            // Throwable is chained as the cause.
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }
}
