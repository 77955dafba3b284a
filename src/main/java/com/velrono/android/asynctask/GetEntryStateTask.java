/*
 * Fetches the state info for one entry by calling that entry's info_url through
 * VelronoBusiness.getSuperInfoBean. The request also carries the entry's last-visit time type, the
 * signed-in user id, and the last API visit time read from preferences under a per-entry key. A
 * null result is dropped silently, while errors and the finish signal still reach the listener.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Utils;

/**
 * 取入口的角标信息 (entry 的 info_url)；只有取到结果时才回调 onSuccess(SuperInfoBean)。
 */
public class GetEntryStateTask extends FLGenericTask<SuperInfoBean> {

    private Entry entry;
    private ITaskListener listener;

    public GetEntryStateTask(Context ctx, Entry entry, ITaskListener listener) {
        super(ctx);
        this.entry = entry;
        this.listener = listener;
    }

    @Override
    protected SuperInfoBean getContent() throws HttpException {
        GetSuperInfoParam param = new GetSuperInfoParam(ctx);
        param.setUrl(entry.getInfo_url());
        param.setLast_visit_time_type(entry.getLast_visit_time_type());
        // When the OAuth session is not valid, an empty uid is set instead of leaving the field
        // unset.
        if (Utils.isUserOAuthValid()) {
            param.setUid("" + VelronoApplication.userAuthdata.id);
        } else {
            param.setUid("");
        }
        // The key is built from the entry name: an entry named "sale" reads "entry_lasttime_sale".
        // "0" is the fallback handed to Utils.spCheck.
        param.setLast_visit_api_time(Utils.spCheck("entry_lasttime_" + entry.getName(), ctx, "0"));
        return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
    }

    @Override
    protected void onSuccess(SuperInfoBean result) {
        // Unlike most tasks here, a null result produces no onSuccess, so the listener then hears
        // only onFinish.
        if (result != null && listener != null)
            listener.onSuccess(result);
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
        if (listener != null)
            listener.onFinish();
    }
}
