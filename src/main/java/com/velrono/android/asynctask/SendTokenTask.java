/*
 * Registers a push token through VelronoBusiness.sendDeviceToken, sending the reason, state, token
 * and channel type. The listener is not a constructor argument and is set through setListener, so
 * results are dropped unless it is set before the success or error hook runs. A JSON reply is
 * reduced to its integer data field, while a null reply becomes an MSG_DATA_ERROR exception
 * callback.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetPushMessageParam;

import org.json.JSONObject;

/**
 * 注册推送 token (device/tokenRegist)；type 为推送渠道。服务端的 data（1 为成功）交给 listener。
 * 没有签名证书时请求不会发出，按失败回调。
 */
public class SendTokenTask extends FLGenericTask<JSONObject> {

    private String reason;
    private String state;
    private String token;
    private String type;
    private sendTokenTaskListener listener;

    public SendTokenTask(Context ctx, String reason, String state, String token, String type) {
        super(ctx);
        this.reason = reason;
        this.state = state;
        this.token = token;
        this.type = type;
    }

    public void setListener(sendTokenTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        GetPushMessageParam param = new GetPushMessageParam(ctx);
        param.setReason(reason);
        param.setState(state);
        param.setToken(token);
        param.setType(type);
        return VelronoBusiness.getInstance(ctx).sendDeviceToken(param);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        if (listener == null)
            return;
        if (result != null) {
            // optInt yields 0 when data is missing or not numeric, so such a reply is reported as
            // 0, not 1.
            listener.onSuccess(result.optInt("data"));
        } else {
            // Code -1 marks a reply that carried no JSON, keeping it apart from the codes that
            // onAnyError passes through.
            listener.onException(-1, FLException.MSG_DATA_ERROR);
        }
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if (listener != null)
            listener.onException(code, msg);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }

    /**
     * A listener hears either onSuccess or onException and gets no finish signal.
     */
    public interface sendTokenTaskListener {
        void onSuccess(int response);

        void onException(int statusCode, String responseString);
    }
}
