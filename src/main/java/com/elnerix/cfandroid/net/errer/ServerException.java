/*
 * Unchecked exception carrying a numeric server error code beside its message.
 */
package com.elnerix.cfandroid.net.errer;

/**
 * 处理服务异常
 */
public class ServerException extends RuntimeException {
    public int code;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
