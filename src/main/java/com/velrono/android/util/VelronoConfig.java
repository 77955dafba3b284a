/*
 * Holds app-wide settings as mutable public static fields that any code can read or reassign. Most
 * fields start as a copy of the matching VelronoConfigNormal value, taken when this class is first
 * initialized. The version strings, market id and flags start empty, false or zero, so code that
 * reads them before they are assigned sees those defaults.
 */
package com.velrono.android.util;

import com.velrono.android.utils.VelronoConfigNormal;

/**
 * 全局配置。启动时由 Application.initVelronoConfig 赋值，默认取 VelronoConfigNormal。
 */
public class VelronoConfig {

	/**
	 * None of these fields is final, so assigning here changes only this copy and never the
	 * VelronoConfigNormal field it started from.
	 */
	public static String VELRONO_SCHEME = VelronoConfigNormal.VELRONO_SCHEME;

	public static String VELRONO_CACHE_DIR = VelronoConfigNormal.VELRONO_CACHE_DIR; // 外存缓存目录

	public static String VELRONO_CACHE_NAME = VelronoConfigNormal.VELRONO_CACHE_NAME; // SharedPreference名称

	public static int FLAG_SRC_ANDROID = VelronoConfigNormal.FLAG_SRC_ANDROID; // 平台来源标识

	public static String VELRONO_PACKAGE_NAME = VelronoConfigNormal.VELRONO_PACKAGE_NAME;

	public static String VELRONO_DB_NAME = VelronoConfigNormal.VELRONO_DB_NAME; // 基本数据库名字

	public static String VELRONO_MONITOR_DB_NAME = VelronoConfigNormal.VELRONO_MONITOR_DB_NAME; // 统计数据库名字

	public static String VELRONO_LC = VelronoConfigNormal.VELRONO_LC; // app的LC

	public static boolean NEED_SHOW_GUIDE = VelronoConfigNormal.NEED_SHOW_GUIDE; // 是否需要显示引导页

	// 购物车接口URL
	public static String API_GET_CART_HTML = VelronoConfigNormal.API_GET_CART_HTML;

	// 小米推送
	public static String MIPUSH_APP_ID = VelronoConfigNormal.MIPUSH_APP_ID;
	public static String MIPUSH_APP_KEY = VelronoConfigNormal.MIPUSH_APP_KEY;

	// 微信登录的key
	public static String WEIXIN_LOGIN_APPID = VelronoConfigNormal.WEIXIN_LOGIN_APPID;
	public static String WEIXIN_LOGIN_SECRET = VelronoConfigNormal.WEIXIN_LOGIN_SECRET;

	public static String TRACK_CODE_ANDROID_FAV = VelronoConfigNormal.TRACK_CODE_ANDROID_FAV;

	// 请求中上报的版本号和显示用版本号（versionName）、推送用版本号（versionCode）
	public static String APP_VERSION_CODE = "";
	/**
	 * All three stay empty strings until some caller assigns them, so requests built earlier carry
	 * an empty version.
	 */
	public static String APP_VERSION_CODE_SHOW = "";
	public static String APP_VERSION_CODE_PUSH = "";

	/**
	 * Starts false, and the shown code never sets it.
	 */
	public static boolean isDebug = false;

	// 是否去掉积分墙
	public static boolean removeAdwall = false;

	// 渠道号
	public static String APP_MARKET_ID = "";

	// 动态插件的执行方式，由 DynamicTask 按服务端返回设置
	public static int DYNAMIC_EXE_TYPE = 0;

	// 注册是否需要验证（仅旧的 UserApi 使用；代码中没有这个接口的地址）
	public static String API_CHECK_VERIFY_API_PATH = null;

	// 注册接口（与 VelronoApi.userRegister 同一地址）
	public static String API_REG_API_PATH = "http://fun.velrono.com/api/user/userReg";

	// 跳转接口（WebUtils.isGourl 识别的地址）
	public static String API_GO_URL_API_PATH = "http://fun.rebate.example/api/user/gourl";
}
