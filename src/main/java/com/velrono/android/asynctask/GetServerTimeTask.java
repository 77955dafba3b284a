/*
 * Estimates the offset between the server clock and the device clock. getContent records the local
 * time just before the request. onSuccess takes the midpoint of that time and the arrival time as
 * the local moment matching the server's reading, and stores the difference in seconds. The
 * listener is optional and is set through setListener.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperfanCommonParam;

import org.json.JSONObject;

public class GetServerTimeTask extends FLGenericTask<JSONObject>{

    private getServerTimeListener listener;
    /**
     * Written in getContent and read in onSuccess, so onSuccess depends on getContent having run
     * first.
     */
    private long timeRequest;
    
    public GetServerTimeTask(Context ctx) {
        super(ctx);
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        GetSuperfanCommonParam params = new GetSuperfanCommonParam(ctx);
        timeRequest = System.currentTimeMillis();
        return VelronoBusiness.getInstance(ctx).getServerTime(params);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if(listener != null)
            listener.onException(code, msg);
    }
    
    @Override
    protected void onSuccess(JSONObject result) {
        if(result!= null){
            // optLong yields 0 when systemTime is missing.
            long serverTime = result.optLong("systemTime");
            long currentTime = System.currentTimeMillis();
            // Example: request at 1,000,000 ms and reply at 1,000,400 ms give a midpoint of
            // 1,000,200. A server time of 1,005,200 then gives a difference of 5000 ms, stored as
            // 5.
            currentTime = (timeRequest + currentTime) / 2;
            // Integer division truncates toward zero, so a 1999 ms difference is stored as 1 and
            // -1999 as -1.
            VelronoApplication.serverNativeTimeDiff = (serverTime - currentTime )/1000;

            // Receives the raw server time in milliseconds, not the computed difference.
            if(listener != null) 
                listener.onSuccess(serverTime);
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }
    
    public void setListener(getServerTimeListener listener){
        this.listener = listener;
    }
    
    public interface getServerTimeListener{
         void onSuccess(Long systemTime); 
         void onException(int code,String msg); 
    }

}
