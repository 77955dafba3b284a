/*
 * Loads the entry-group configuration and publishes its map to VelronoApplication.entryGroup. The
 * request carries the homepage style saved under "hp"; the reply's entry_montanus summary supplies
 * the new style, kept in Const.homePageStyle and saved back to "hp" for the next request. Errors
 * go to the listener's onException, and onTaskFinished calls its onFinish.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoUtils;

public class GetEntryGroupTask extends FLGenericTask<EntryGroup> {

    private ITaskListener mListener;

    public GetEntryGroupTask(Context ctx, ITaskListener listener) {
        super(ctx);
        mListener = listener;
    }

    @Override
    protected EntryGroup getContent() throws HttpException {
        
        GetChannelsParam param = new GetChannelsParam(ctx);
        param.setC_aver("3.0");
        // Empty string on a first run, before any reply has saved a style.
        String hp = VelronoPerference.getString(ctx, "hp", "");
        param.setHp(hp);
        EntryGroup entryGroup = VelronoBusiness.getInstance(ctx).getEntryGroup(param);
        return entryGroup == null ? null : entryGroup;
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if(mListener != null)
            mListener.onException(code, msg);
    }

    @Override
    protected void onSuccess(EntryGroup result) {
        // A null or empty map leaves the previous entryGroup, timestamp and homepage style
        // untouched, and the listener gets no onSuccess.
        if (result != null && result.getEntryListMap() != null && !result.getEntryListMap().isEmpty()) {
            VelronoApplication.entryGroup = result.getEntryListMap();

            // Called before the timestamp and homepage style below are updated, so the listener
            // still sees the old Const.homePageStyle.
            if(mListener != null)
                mListener.onSuccess(result);

            // Stored in seconds, from the same clock helper used elsewhere for request times.
            Const.timeEntryGroup = VelronoUtils.getCurrentTimeSeconds();

            EntryList entryMontanus = VelronoApplication.entryGroup.get("entry_montanus");
            // Without an entry_montanus entry, the style and the saved "hp" keep their earlier
            // values.
            if(entryMontanus != null){
                Const.homePageStyle = entryMontanus.getSummary().getHomepageStyle();
                VelronoPerference.saveString(VelronoApplication.instance, "hp", entryMontanus.getSummary().getHomepageStyle());
            }
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
        if(mListener != null)
            mListener.onFinish();
    }


}
