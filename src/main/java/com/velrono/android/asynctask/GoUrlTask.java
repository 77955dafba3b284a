/*
 * For a logged-in user, asks VelronoApi.goUrl about the given URL. A non-empty reply turns on
 * WebView cookie acceptance and syncs cookies before telling the listener. Without a valid login,
 * getContent returns null, onSuccess sees an empty result, and the listener is not called.
 */
package com.velrono.android.asynctask;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.Utils;

public class GoUrlTask extends FLGenericTask<String> {

    private String origUrl;
    private GoUrlListener listener;

    @TargetApi(9)
    public GoUrlTask(Context ctx, String url) {
        super(ctx);
        origUrl = url;
    }

    @Override
    protected String getContent() throws HttpException {
        return Utils.isUserOAuthValid() ? VelronoApi.getInstance(ctx).goUrl(origUrl) : null;
    }

    @Override
    protected void onAnyError(int code, String msg) {
        // These two codes log the user out and show the server's message as a long toast.
        if (code == 5003 || code == 5004) {
            PageLoginController.onLogout(ctx);
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }

        // Every error is logged through AccessLogTask with 3001 and the error code and message,
        // whether or not a listener is set.
        new AccessLogTask(ctx, 3001, code, msg).execute2();

        if (listener != null) {
            listener.onException(code, msg);
        }
    }

    @TargetApi(9)
    @Override
    protected void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.setAcceptCookie(true);
            // CookieSyncManager.sync copies the in-memory cookies into persistent storage.
            CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
            cookieSyncManager.sync();

            // Only reached for a non-empty result; an empty result gives the listener no callback
            // at all.
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }

    public void setListener(GoUrlListener listener) {
        this.listener = listener;
    }

    public interface GoUrlListener {
        public void onSuccess();

        public void onException(int code, String msg);
    }
}
