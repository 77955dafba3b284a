/*
 * Sets up the standard build of the app on top of VelronoApplication. The base onCreate calls the
 * overridden initVelronoConfig before the caches and services are started. That override first
 * fills the base values, then replaces the scheme, cache, package, database, API and tracking
 * fields of VelronoConfig, and the content authority and URI of VelronoContract, with the
 * VelronoConfigNormal values. The activity-class lookup is installed only after the whole base
 * startup has returned.
 */
package com.velrono.android.application;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.utils.VelronoConfigNormal;
import com.velrono.android.utils.GetActivityClass;

public class NormalVelronoApplication extends VelronoApplication {
	
	@Override
	public void onCreate() {
		// Runs the full base startup, which calls this class's initVelronoConfig along the way. In
		// a non-main process the base returns early, but the line below still runs.
		super.onCreate();
		// Assigned after super.onCreate, so nothing in the base startup can see this lookup. Until
		// this point mIGetActivityClass is null.
		VelronoApplication.mIGetActivityClass = new GetActivityClass();
	}
	
	@Override
	protected void initVelronoConfig() {
		// The base values such as isDebug and APP_VERSION_CODE are filled first. The assignments
		// below then overwrite only the fields they name, before processCaches and the services
		// read them.
		super.initVelronoConfig();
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
	
		VelronoContract.CONTENT_AUTHORITY = VelronoConfigNormal.CONTENT_AUTHORITY;
		VelronoContract.BASE_CONTENT_URI = VelronoConfigNormal.BASE_CONTENT_URI;
		// The market id comes from the channel manager rather than from VelronoConfigNormal.
		VelronoConfig.APP_MARKET_ID = ChannelManager.VelronoChannel.getId();
		
		VelronoConfig.WEIXIN_LOGIN_APPID = "YOUR_WEIXIN_APP_ID";
		VelronoConfig.WEIXIN_LOGIN_SECRET = "4Aa2WVB5cyqrfXH/iXa/HlX4lkRsjG5TiuUDRGR8BN/NuAndoPEouG==";

		VelronoConfig.MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
		VelronoConfig.MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
		
		VelronoConfig.NEED_SHOW_GUIDE = VelronoConfigNormal.NEED_SHOW_GUIDE;
	}
}
