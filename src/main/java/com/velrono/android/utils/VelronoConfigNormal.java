package com.velrono.android.utils;

import android.net.Uri;

/**
 * 静态参数类
 */

public class VelronoConfigNormal {
	
	public static String VELRONO_SCHEME = "ifanli";

	public static String VELRONO_CACHE_DIR = "/com.51fanli.super/"; // 外存缓存目录
																
	public static String VELRONO_CACHE_NAME = "com.51fanli.super"; // SharedPreference名称
																	
	public static int FLAG_SRC_ANDROID = 9; // 平台来源标识

    public static String VELRONO_PACKAGE_NAME = "com.velrono.android.superfan.apps";

	public static String VELRONO_DB_NAME = "velrono9.db"; // 基本数据库名字

	public static String VELRONO_MONITOR_DB_NAME = "velrono9db_"; // 统计数据库名字

	public static String CONTENT_AUTHORITY = "com.velrono.android.superfan.apps.51fanli";

	/**
	 * VELRONO_LC and CONTENT_AUTHORITY are read when the static finals below are built. Reassigning
	 * them at runtime leaves those finals with the old values.
	 */
	public static String VELRONO_LC = "and_9"; // app的LC

	public static boolean NEED_SHOW_GUIDE = false; // 是否需要显示引导页

	// 购物车接口URL
	public static final String API_GET_CART_HTML = "http://m.shop.example/cart?type=2&lc="
			+ VELRONO_LC + "_wv_supercart";
	// 小米推送
	public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
	// 微信登录的key
	public static final String WEIXIN_LOGIN_APPID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_LOGIN_SECRET = "4As1YAT9xjqtrRC/mHn/QzL8ogBboO7DclKDNLK4UT/QzGgnbHWyuQ==";
	
	/**
	 * Built once at class initialization, after CONTENT_AUTHORITY is assigned, because it is
	 * declared further down.
	 */
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);
	public static final String TRACK_CODE_ANDROID_FAV = VELRONO_LC
			+ "_fav_all_tao";

}
