package com.velrono.android.http;

/**
 * Error reported by the app's own API ("status" != 1), or a local failure with one of the
 * user-facing messages below.
 */
public class FLException extends HttpException {

    private static final long serialVersionUID = 1L;

    public static final String MSG_DATA_FORMAT_ERROR = "数据格式错误";
    public static final String MSG_NETWORK_ERROR = "网络不给力，请稍后再试";
    public static final String MSG_DATA_ERROR = "数据错误";

    public FLException(String msg) {
        super(msg);
    }

    public FLException(String msg, int status) {
        super(msg, status);
    }

    public FLException(String msg, Throwable cause, int status) {
        super(msg, cause, status);
    }
}
