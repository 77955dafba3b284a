/*
 * Subclass of HttpException that adds nothing; both constructors pass message, optional cause and
 * status code straight up.
 */
package com.velrono.android.http;

/**
 * A response that could not be read or parsed.
 */
public class ResponseException extends HttpException {

    private static final long serialVersionUID = 1L;

    public ResponseException(String msg, int statusCode) {
        super(msg, statusCode);
    }

    public ResponseException(String msg, Throwable cause, int statusCode) {
        super(msg, cause, statusCode);
    }
}
