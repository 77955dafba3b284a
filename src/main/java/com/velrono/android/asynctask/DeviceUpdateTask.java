/*
 * Reports this install's device details to the backend and remembers what was sent, so later runs
 * can tell the server whether anything changed. getContent does nothing unless VelronoApiHelper
 * has a device id. It hashes a version/channel fingerprint to set nc, and it attaches DES-encoded
 * device info only when that info's MD5 differs from the one stored under key_device_info_md5.
 * When the update returns true, onSuccess stores the current APP_VERSION_CODE as the device
 * version. That makes lastappver empty on later runs until the version changes again.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.manager.DeviceInfoManager;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

public class DeviceUpdateTask extends FLGenericTask<Boolean> {
    
    /**
     * Optional; only onFinish is ever called on it, and a null listener is skipped.
     */
    private ITaskListener listener;

    public DeviceUpdateTask(Context ctx,ITaskListener listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        Boolean b = false;
        String oldVersion = VelronoPerference.getDeviceVersion(ctx);
        String lastappver = "";
        // lastappver is filled only when a stored version exists and the current code compares
        // greater as a String, e.g. stored "3.0" and current "3.1". A first run (empty) or an
        // unchanged version sends an empty lastappver.
        if (!TextUtils.isEmpty(oldVersion) && VelronoConfig.APP_VERSION_CODE.compareTo(oldVersion) > 0){
            lastappver = String.valueOf(oldVersion);
        }
        // Without a device id nothing is sent and b stays false, so onSuccess does not save the
        // version.
        if (!TextUtils.isEmpty(VelronoApiHelper.getInstance().getDeviceId())) {
            UpdateDeviceParam param = new UpdateDeviceParam(ctx);
            param.setC_aver("3.0");
            param.setJailbreak("0");
            param.setLastappver(lastappver);
            param.setMc(ChannelManager.VelronoChannel.getId());
            param.setT(String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
            // Sends an empty userid when there is no valid login.
            param.setUserid(Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
            // Source, version, lastappver and channel joined with "_" and hashed. Any change to
            // one of them yields a hash different from the saved one.
            String deviceInfoNow = Utils.md5(VelronoConfig.FLAG_SRC_ANDROID + "_" + VelronoConfig.APP_VERSION_CODE + "_" + lastappver + "_" + ChannelManager.VelronoChannel.getId());
            String devceInfoPre = VelronoPerference.getString(VelronoApplication.instance, "key_device_nc", "");
            // A new fingerprint sends nc "0" and stores it; the same fingerprint on a later run
            // sends nc "1".
            if(!deviceInfoNow.equals(devceInfoPre)){
                param.setNc("0");
                // Stored here, before updateDevice is called, whatever that call later returns.
                VelronoPerference.saveString(VelronoApplication.instance, "key_device_nc", deviceInfoNow);
            } else{
                param.setNc("1");
            }

            try {
                // An empty info string skips the request entirely, leaving b false.
                String deviceInfo = DeviceInfoManager.VelronoDeviceInfo.obtainDeviceInfo();
                if (!TextUtils.isEmpty(deviceInfo)) {
                    String md5 = Utils.md5(deviceInfo);
                    String preMd5 = VelronoPerference.getString(ctx, "key_device_info_md5", "");
                    // Info unchanged since the last stored MD5: update without the info field,
                    // with false as the second argument.
                    if(!TextUtils.isEmpty(md5) && md5.equals(preMd5)){
                        b = VelronoBusiness.getInstance(ctx).updateDevice(param, false);
                    } else{
                        // getBytes() with no argument uses the platform default charset before
                        // encoding.
                        deviceInfo = DES.encode("DES_KEY_PLACEHOLDER", deviceInfo.getBytes());
                        param.setInfo(deviceInfo);
                        b = VelronoBusiness.getInstance(ctx).updateDevice(param, true);
                        // Saved only after updateDevice returns. If it throws, the catch below
                        // skips this save, so the info is sent again next time.
                        VelronoPerference.saveString(ctx, "key_device_info_md5", md5);
                    }
                }
            } catch (Exception e) {
                // Any exception from the device-info or update calls ends up here, so getContent
                // returns b (false unless already set) instead of throwing.
                e.printStackTrace();
            }
        }
        return b;
    }

    @Override
    protected void onAnyError(int code, String msg) {

    }

    @Override
    protected void onSuccess(Boolean result) {
        // The null check comes before comparing to true, so a null result is not unboxed.
        if(result != null && result == true){
            VelronoPerference.saveDeviceVersion(ctx, VelronoConfig.APP_VERSION_CODE);
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {        
        if(listener != null)
            listener.onFinish();
    }

}
