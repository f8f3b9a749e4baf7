package io.rong.imlib;

/**
 * Stand-in for the RongCloud IM library (IMLib 2.x): only holds the connection callback and error
 * types that callers of RongIM.connect use. There is no IM service behind it.
 */
public class RongIMClient {

    private RongIMClient() {
    }

    /** The outcome of RongIM.connect, delivered on the main thread. */
    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Errors of a connection; the stand-in never fails past the token check, so it has none. */
    public enum ErrorCode {
    }
}
