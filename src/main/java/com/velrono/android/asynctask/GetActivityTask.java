/*
 * Fetches the ActivityStructGroup for one position string and passes a non-null result to the
 * listener's onSuccess. Errors, begin and finish are not forwarded, so the listener hears nothing
 * when the request fails or returns null.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.ActivityStructGroup;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetActivityParam;

public class GetActivityTask extends FLGenericTask<ActivityStructGroup> {

    /**
     * Sent unchanged as the request's pos value.
     */
    private String pos;
    private ITaskListener mListener;
    
    public GetActivityTask(Context ctx, String pos, ITaskListener listener) {
        super(ctx);
        this.pos = pos;
        mListener = listener;
    }

    @Override
    protected ActivityStructGroup getContent() throws HttpException {
        GetActivityParam params = new GetActivityParam(ctx);
        params.setPos(pos);
        return VelronoApi.getInstance(ctx).getActivity(params);
    }

    @Override
    protected void onAnyError(int code, String msg) {
    }

    @Override
    protected void onSuccess(ActivityStructGroup result) {
        // A null listener or a null result ends the task silently.
        if(mListener != null && result != null ){
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }



}
