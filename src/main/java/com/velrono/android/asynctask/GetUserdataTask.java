/*
 * Fetches the UserdataBean for one key through VelronoBusiness.getSuperfanQcodeList and maps the
 * four task callbacks onto AbstractController.IAdapter: begin to requestStart, success to
 * requestSuccess, error to requestError, finish to requestEnd. Every call is skipped when the
 * listener is null.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.util.Utils;

public class GetUserdataTask extends FLGenericTask<UserdataBean>{

    private AbstractController.IAdapter<UserdataBean> listener;
    /**
     * Passed unchanged as the request key.
     */
    private String key; 

    public GetUserdataTask(Context ctx,AbstractController.IAdapter<UserdataBean> listener,String key) {
        super(ctx);
        this.listener = listener;
        this.key = key;
    }

    @Override
    protected UserdataBean getContent() throws HttpException {
        GetSuperfanUserDataParam param = new GetSuperfanUserDataParam(ctx);
        // Without a valid login the uid is not set on the request.
        if (Utils.isUserOAuthValid())
            param.setUid(VelronoApplication.userAuthdata.id);
        param.setKey(key);
        return VelronoBusiness.getInstance(ctx).getSuperfanQcodeList(param);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if(listener != null)
            listener.requestError(code, msg);
    }

    @Override
    protected void onSuccess(UserdataBean result) {
        // The result is forwarded even when it is null.
        if(listener != null) 
            listener.requestSuccess(result);
    }

    @Override
    protected void onTaskBegin() {
        if(listener != null)
            listener.requestStart();
    } 
    
    @Override
    protected void onTaskFinished() {
        if(listener != null)
            listener.requestEnd();
    }

}
