/*
 * Loads the signed-in user's superfan code-state list in the background and passes each stage of
 * the request to an optional listener. getContent builds the request parameters from the stored
 * user id and a fixed key, then asks VelronoBusiness for the list. Each of the four hook overrides
 * forwards to the matching IAdapter callback.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.util.Utils;

public class GetOneDollarBuyTask extends FLGenericTask<SuperfanQcodeStateBeanList>{
    
    /**
     * May be null; every callback checks it first, so the task can run with no one listening.
     */
    private AbstractController.IAdapter<SuperfanQcodeStateBeanList> listener;

    public GetOneDollarBuyTask(Context context, AbstractController.IAdapter<SuperfanQcodeStateBeanList> listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     * @throws HttpException 
     * @see com.velrono.android.activity.task.FLGenericTask#getContent()
     */
    @Override
    protected SuperfanQcodeStateBeanList getContent() throws HttpException {
        // Stays null when the user's OAuth data is not valid, so no request is sent and getContent
        // returns null.
        SuperfanQcodeStateBeanList result = null;
        if (Utils.isUserOAuthValid()) {
            GetSuperfanUserDataParam param = new GetSuperfanUserDataParam(ctx);
            param.setUid(VelronoApplication.userAuthdata.id);
            param.setKey("yiyuangou");
            result = VelronoBusiness.getInstance(ctx).getSuperfanQcodeList(param);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * @see com.velrono.android.activity.task.FLGenericTask#onSuccess(java.lang.Object)
     */
    @Override
    protected void onSuccess(SuperfanQcodeStateBeanList result) {
        if (listener != null) {
            listener.requestSuccess(result);
        }
    }

    /**
     * {@inheritDoc}
     * @see com.velrono.android.activity.task.FLGenericTask#onAnyError(int, String)
     */
    @Override
    protected void onAnyError(int error_code, String error_msg) {
        if (listener != null) {
            // Both the numeric code and the message are passed on unchanged; this class adds no
            // error handling of its own.
            listener.requestError(error_code, error_msg);
        }
    }

    /**
     * {@inheritDoc}
     * @see com.velrono.android.activity.task.FLGenericTask#onTaskBegin()
     */
    @Override
    protected void onTaskBegin() {
        if (listener != null) {
            listener.requestStart();
        }
    }

    /**
     * {@inheritDoc}
     * @see com.velrono.android.activity.task.FLGenericTask#onTaskFinished()
     */
    @Override
    protected void onTaskFinished() {
        if (listener != null) {
            listener.requestEnd();
        }
    }

}
