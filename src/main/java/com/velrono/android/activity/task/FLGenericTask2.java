/*
 * Performs one HTTP request through VelronoApi on a worker thread and reports the outcome to a
 * RequestListener. doInBackground keeps any exception in cause. onPostExecute then runs on the
 * main thread and calls onError when cause is set or the status is not 1, else onComplete. A
 * status-1 result also reaches onCompleteBackground on the worker thread first.
 */
package com.velrono.android.activity.task;

import android.content.Context;

import com.velrono.android.http.FLException;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.RequestListener;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class FLGenericTask2 extends FLAsyncTask<VelronoMsg> {

    /**
     * Written in doInBackground and read in onPostExecute; also set there to an FLException when
     * the server status is not 1.
     */
    protected HttpException cause;

    private ArrayList<BasicNameValuePair> params;

    private Context ctx;

    private String url;

    private RequestListener listener;

    /**
     * Left false by the four-argument constructor.
     */
    private boolean needAuth;

    public FLGenericTask2(Context ctx, String url, ArrayList<BasicNameValuePair> params,
                          RequestListener listener) {
        this.ctx = ctx;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public FLGenericTask2(Context ctx, String url,
                          ArrayList<BasicNameValuePair> params, boolean needAuth,
                          RequestListener listener) {
        this.ctx = ctx;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.needAuth = needAuth;
    }

    @Override
    protected VelronoMsg doInBackground(Void... params) {
        VelronoMsg rslt = null;
        try {
            // this.params names the field, since the varargs parameter params hides it.
            rslt = VelronoApi.getInstance(ctx).request(ctx, url, this.params, needAuth);

            // Only status 1 triggers onCompleteBackground, and it runs on the worker thread before
            // onPostExecute.
            if (rslt.statuscode == 1) {
                listener.onCompleteBackground(rslt);
            }

        } catch (HttpException e) {
            e.printStackTrace();
            cause = e;
            rslt = null;
        } catch (Exception e) {
            cause = new HttpException(
                    e);
            rslt = null;
        }
        return rslt;
    }

    @Override
    protected void onPostExecute(VelronoMsg result) {
        if (cause != null) {
            cause.printStackTrace();
            listener.onError(cause);
        } else {
            // No exception occurred, so a status other than 1 is turned into an FLException
            // carrying the server's msg.
            if (result.statuscode != 1) {
                cause = new FLException(
                        result.msg);
                listener.onError(cause);
            } else {
                listener.onComplete(result);
            }
        }
    }
}
