/*
 * Polls the server for pull messages in the background and turns the ones it receives into system
 * notifications. getContent fetches the array through VelronoApi. onSuccess filters each message,
 * shows it with a NotifyUtil call chosen by its type and starts an AccessLogTask for each message
 * shown. onAnyError clears the saved verification code when it gets one specific error message.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.NotifyUtil;

public class SendMessageTask extends FLGenericTask<PullMessage[]> {

    public SendMessageTask(Context context) {
        super(context);
    }

    /**
     * Overwritten with each received message's interval, so after onSuccess it holds the interval
     * of the last message in the array.
     */
    long timeInterval = PullService.TIME_MESSGAE_INTERVAL;

    @Override
    protected PullMessage[] getContent() throws HttpException {
        VelronoApi mApi = new VelronoApi(ctx);
            return mApi.sendPullMessage(ctx);
    }

    @Override
    protected void onAnyError(int error_code, String error_msg) {
        // The check is on the message text, not on error_code.
        if (error_msg.equals("50003")) {
            VelronoPerference.forgetVerifyCode(ctx);
        }
    }

    @Override
    protected void onSuccess(PullMessage[] msgs) {
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                timeInterval = msgs[i].getInterval();

                // A message is shown only if it has both a title and content and the user's
                // message-flag preference is on; otherwise it is skipped and nothing is logged.
                if (msgs[i] != null && msgs[i].getTitle() != null && msgs[i].getContent() != null
                        && VelronoPerference.getMsgFlag(ctx)) {
                    int msgType = msgs[i].getType();
                    if (msgType == 1) {
                        NotifyUtil.notifyUserGendan(ctx, msgs[i]);
                        new AccessLogTask(ctx, 1003, msgs[i].getType(), msgs[i].toString()).execute2();
                    } else if (msgType == 2) {
                        NotifyUtil.notifyUserGetVelrono(ctx, msgs[i]);
                        new AccessLogTask(ctx, 1003, msgs[i].getType(), msgs[i].toString()).execute2();
                    } else if (msgType > 10) {
                        if (msgs[i].getUrl() != null) {
                            NotifyUtil.notifyUserActivity(ctx, msgs[i].getTitle(), msgs[i].getContent(),
                                    msgs[i].getUrl(), msgs[i].getBg(), msgs[i].getId(), msgs[i].getType());
                            new AccessLogTask(ctx, 1003, msgs[i].getType(), msgs[i].toString()).execute2();
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

}
