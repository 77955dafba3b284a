/*
 * Generic load task. getContent runs on the background thread; any exception there is kept in
 * cause and null is returned. onPostExecute on the UI thread then chooses onAnyError or onSuccess
 * from cause, and always calls onTaskFinished after it.
 */
package com.velrono.android.activity.task;

import android.content.Context;

import com.velrono.android.http.HttpException;

/**
 * An FLAsyncTask that loads one result in getContent() on a pool thread and reports on the UI
 * thread: onTaskBegin() before, then onSuccess(result) or onAnyError(code, message), then
 * onTaskFinished(). An HttpException (or any other exception) thrown by getContent() becomes
 * onAnyError with the exception's status code and message. A cancelled task reports nothing
 * (subclasses clean up in onCancelled()).
 */
public abstract class FLGenericTask<T> extends FLAsyncTask<T> {

    protected Context ctx;

    /**
     * Written on the background thread and read in onPostExecute. Non-null means the load failed,
     * and the null result is then not passed to onSuccess.
     */
    private HttpException cause;

    public FLGenericTask(Context ctx) {
        this.ctx = ctx;
    }

    public FLGenericTask(Context ctx, int priority) {
        super(priority);
        this.ctx = ctx;
    }

    protected abstract T getContent() throws HttpException;

    protected abstract void onSuccess(T result);

    protected abstract void onAnyError(int code, String msg);

    protected abstract void onTaskBegin();

    protected abstract void onTaskFinished();

    @Override
    protected void onPreExecute() {
        onTaskBegin();
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return getContent();
        } catch (HttpException e) {
            e.printStackTrace();
            cause = e;
        } catch (Exception e) {
            e.printStackTrace();
            // Other exceptions are wrapped, so onAnyError always gets its status code and message
            // from one HttpException.
            cause = new HttpException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        if (cause != null) {
            onAnyError(cause.getStatusCode(), cause.getMessage());
        } else {
            // A null result with no cause still counts as success.
            onSuccess(result);
        }
        onTaskFinished();
    }
}
