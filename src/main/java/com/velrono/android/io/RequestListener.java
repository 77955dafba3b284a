/*
 * Callback interface for one request: a parsed VelronoMsg reaches the two completion methods, and
 * an IOException or HttpException reaches a failure method.
 */
package com.velrono.android.io;

import com.velrono.android.http.HttpException;
import com.velrono.android.http.VelronoMsg;

import java.io.IOException;

/**
 * Callbacks of FLGenericTask2. onCompleteBackground runs on the worker thread for status 1,
 * onComplete then on the UI thread; failures arrive in onError.
 */
public interface RequestListener {

    void onComplete(VelronoMsg response);

    void onCompleteBackground(VelronoMsg response);

    void onIOException(IOException ioe);

    void onError(HttpException e);
}
