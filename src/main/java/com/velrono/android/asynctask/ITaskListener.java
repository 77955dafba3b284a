/*
 * Receivers cast onSuccess's Object to the result type of the task that calls them.
 */
package com.velrono.android.asynctask;

/**
 * Result callbacks of the tasks in this package. onFinish comes last, after either onSuccess or
 * onException.
 */
public interface ITaskListener {

    void onSuccess(Object obj);

    void onException(int code, String msg);

    void onFinish();
}
