/*
 * Keeps the application context and re-runs push setup through PushUtils when the configured
 * provider differs from the one last saved, or when the last setup failed.
 */
package com.velrono.android.push;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;

public class PushManager {
    private static PushManager instance;
    private static Context context;
    
    public static PushManager getInstance(Context mContext) {
        if(instance == null) {
            instance = new PushManager();
        }
        // The context is refreshed on every call, so tryToSwitchProvider needs getInstance to have
        // run first.
        PushManager.context = mContext.getApplicationContext();
        return instance;
    }
    
    public void tryToSwitchProvider() {
        String localPush = VelronoPerference.getString(context, PushUtils.PUSH_PROVIDER, "");
        // The saved value defaults to "", so on first run any non-empty configured provider
        // triggers setup.
        if(!localPush.equals(VelronoApplication.configResource.getGenaral().getPush_prodiver()) || PushUtils.isPushSetup == PushUtils.PUSH_SETUP_FAIL) {
            PushUtils.setupPushService(context);
        }
    }
    
    public boolean isMsgSettingValid() {
        return true;
    }
}
