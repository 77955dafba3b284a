/*
 * Asks the server for dynamic-update info, passing the version of the locally cached DynamicInfo
 * and identifying data for the app, channel and user. A reply with a non-empty link starts
 * DynamicFacade's procedure and then records the reply's E value in
 * VelronoConfig.DYNAMIC_EXE_TYPE. Errors and the begin/finish callbacks do nothing.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicFacade;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.dynamic.FileOperate;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.requestParam.GetDynamicParam;
import com.velrono.android.util.VelronoConfig;

public class DynamicTask extends FLGenericTask<DynamicInfo> {

    public DynamicTask(Context ctx) {
        super(ctx);
    }

    
    @Override
    protected DynamicInfo getContent() throws HttpException {
        GetDynamicParam params = new GetDynamicParam(ctx);
        // Reads the serialized DynamicInfo from the FileOperate path; when none is found, luav is
        // left unset in the request.
        DynamicInfo dynamicInfo = (DynamicInfo)FileOperate.getSerializableObj(FileOperate.getDynamicInfoPath(ctx));
        if(dynamicInfo != null){
            params.setLuav(dynamicInfo.getV());
        }
        params.setChnid(ChannelManager.VelronoChannel.getId());
        params.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        params.setUid(VelronoApplication.userAuthdata.id);
        params.setV(VelronoConfig.APP_VERSION_CODE);
        DynamicInfo info = VelronoApi.getInstance(ctx).getDynamicInfo(params);
        return info;
    }

    @Override
    protected void onAnyError(int code, String msg) {

    }

    @Override
    protected void onSuccess(DynamicInfo result) {
        // A null reply or an empty link leaves DYNAMIC_EXE_TYPE unchanged and starts nothing.
        if (result != null && !TextUtils.isEmpty(result.getLink())) {
            DynamicFacade.getInstance().executeDynamicProcedure(result);
            // Assigned after executeDynamicProcedure has been called with the same result.
            VelronoConfig.DYNAMIC_EXE_TYPE = result.getE();
        } 
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {
    }

}
