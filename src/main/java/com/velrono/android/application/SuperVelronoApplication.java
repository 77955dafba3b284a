/*
 * Application subclass that lets the base application build its setup and then points the shared
 * static configuration in VelronoConfig and VelronoContract at the values held in
 * VelronoConfigNormal. onCreate runs the base start-up and then stores a new GetActivityClass in
 * the inherited mIGetActivityClass field. initVelronoConfig applies the base defaults first and
 * overwrites selected entries afterwards, so the values set here are the ones in effect after it
 * returns.
 */
package com.velrono.android.application;

import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.utils.VelronoConfigNormal;
import com.velrono.android.utils.GetActivityClass;

public class SuperVelronoApplication extends VelronoApplication {
    
    @Override
    public void onCreate() {
        
        super.onCreate();
        
        // This is set only after super.onCreate returns, so code run inside the base onCreate
        // still sees the field's earlier value.
        mIGetActivityClass = new GetActivityClass();
    }
    
    @Override
    protected void initVelronoConfig() {

        // The base defaults must be applied first; if this call moved below the assignments, the
        // base values would overwrite the ones set here.
        super.initVelronoConfig();
        
        // 覆盖
        VelronoConfig.VELRONO_SCHEME = VelronoConfigNormal.VELRONO_SCHEME;
        
        VelronoConfig.VELRONO_CACHE_DIR = VelronoConfigNormal.VELRONO_CACHE_DIR;
        VelronoConfig.VELRONO_CACHE_NAME = VelronoConfigNormal.VELRONO_CACHE_NAME;
        
        VelronoConfig.FLAG_SRC_ANDROID = VelronoConfigNormal.FLAG_SRC_ANDROID;
        
        VelronoConfig.VELRONO_PACKAGE_NAME = VelronoConfigNormal.VELRONO_PACKAGE_NAME;
        
        VelronoConfig.VELRONO_DB_NAME = VelronoConfigNormal.VELRONO_DB_NAME;
        VelronoConfig.VELRONO_MONITOR_DB_NAME = VelronoConfigNormal.VELRONO_MONITOR_DB_NAME;

        VelronoConfig.VELRONO_LC = VelronoConfigNormal.VELRONO_LC;

        VelronoConfig.API_GET_CART_HTML = VelronoConfigNormal.API_GET_CART_HTML;

        VelronoConfig.TRACK_CODE_ANDROID_FAV = VelronoConfigNormal.TRACK_CODE_ANDROID_FAV;

        // The provider authority and base content URI are replaced together, so both come from the
        // same source.
        VelronoContract.CONTENT_AUTHORITY = VelronoConfigNormal.CONTENT_AUTHORITY;
        VelronoContract.BASE_CONTENT_URI = VelronoConfigNormal.BASE_CONTENT_URI;
        
        // The market id is read at runtime through this context rather than copied from a
        // constant.
        VelronoConfig.APP_MARKET_ID = Utils.getMarketId(this);

        // WXEntryActivity reads WEIXIN_LOGIN_APPID when it creates its WeChat API object, so this
        // must be set before that activity starts.
        VelronoConfig.WEIXIN_LOGIN_APPID = "YOUR_WEIXIN_APP_ID";
        VelronoConfig.WEIXIN_LOGIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
        VelronoConfig.MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
        VelronoConfig.MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    }
}
