// Stand-in for the Taobao TOP Android SDK (ApiError): an error answered by the TOP service.
package com.taobao.top.android.api;

public class ApiError {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
