package com.velrono.android.http;

/**
 * Failure of a request: network error, HTTP error status or a server answer that reports an
 * error. getStatusCode() carries the HTTP status or the server's "status" code, -1 when unknown.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final String MSG_DATA_FORMAT_ERROR = "数据格式错误";

    private int statusCode = -1;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public HttpException(String msg, Throwable cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
