/*
 * Holds server-driven feature switches as string keys mapped to Boolean flags, plus one int
 * setting kept in its own field. The KEY_ constants name the map entries. getMap() hands out the
 * live map rather than a copy, and getSwitch reads a flag with a fallback for absent keys.
 */
package com.velrono.android.bean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 开关状态存储类
 * 
 */
public class SwitchBean {

	/**
	 * 淘宝 cart tips 的key
	 */
	public static final String KEY_TB_CART_TIPS = "tbcart_tips";

	/**
	 * 是否跟单
	 */
	public static final String KEY_GENDAN = "tb_tracking";

	/**
	 * 淘宝 cart layer 的key
	 */
	public static final String KEY_TB_CART_LAYER = "cart_layer";
	
	/**
	 * 会捕获 JavaScript 错误
	 */
	public static final String WB_EXCEPTION = "wb_exception";

	/**
	 * cart 按钮高度的key
	 */
	public static final String KEY_TB_CART_BTN_HEIGHT = "cart_buybtn_height";

	/**
	 * 是否捞金
	 */
	public static final String KEY_ADWALL = "adwall";

	/**
	 * 淘宝 &fl_cart值由服务器取
	 */
	public static final String KEY_FL_CART = "fl_cart";

	public static final String KEY_SUBSCRIBE = "subscribe";

	public static final String KEY_SHOW_PHONE_FEE = "show_phone_fee";

	/**
	 * 解锁屏是否弹广告
	 */
	public static final String KEY_UNLOCK_SCREEN = "unlock_screen";

	/**
	 * 是否从我的返利接口获取总返利显示规则
	 */
	public static final String KEY_GET_FL_POINT = "get_velrono_point_switch";

	/**
	 * browser错误
	 */
	public static final String KEY_BROWSER_ERROR = "web_err";
	
	// start bannerwall_switch
	/**
	 * 提现减免
	 */
	public static final String KEY_DRAW_CASH_H5 = "draw_cash_h5";
	/**
	 * q币减免
	 */
	public static final String KEY_DRAW_FB_H5 = "draw_fb_h5";
	/**
	 * QQ快捷登录
	 */
	public static final String KEY_LOGIN_QQ = "login_qq";
	/**
	 * 微信快捷登录
	 */
	public static final String KEY_LOGIN_WEIXIN = "login_weixin";
	/**
	 * 微博快捷登录
	 */
	public static final String KEY_LOGIN_WEIBO = "login_weibo";
	/**
	 * 淘宝快捷登录
	 */
	public static final String KEY_LOGIN_TAOBAO = "login_taobao";
	/**
	 * 手动点击跟单流程
	 */
	public static final String KEY_GENDAN_INSIDE = "gendan_inside";
	/**
	 * app外跟单流程
	 */
	public static final String KEY_GENDAN_OUTSIDE = "gendan_outside";
	/**
	 * 跟单
	 */
	public static final String KEY_ORDER_TRACK = "ordertrack";
	
	/**
	 * 跟单保持时间
	 */
	public static final String KEY_ORDER_TRACK_KEEP_DURATION = "ordertrack_keepduration";
	
	// end

	/**
	 * 淘宝cart的开关的key
	 */
	public static final String KEY_TB_CART_CLICK = "cart_click_handler";

	/**
	 * ConcurrentHashMap lets threads read and write switches without extra locking. It rejects
	 * null keys and values, so a stored flag is always true or false.
	 */
	private ConcurrentHashMap<String, Boolean> map = new ConcurrentHashMap<String, Boolean>();
	
	/**
	 * Starts at 3 and keeps that value until setOrdertrackKeepduration is called. It sits outside
	 * the map because the map holds only Booleans.
	 */
	private int ordertrackKeepduration = 3;

	public ConcurrentHashMap<String, Boolean> getMap() {
		return map;
	}
	
	public int getOrdertrackKeepduration() {
		return ordertrackKeepduration;
	}

	public void setOrdertrackKeepduration(int ordertrackKeepduration) {
		this.ordertrackKeepduration = ordertrackKeepduration;
	}

	/**
	 * A stored value wins over defaultFlag. For example, with "adwall" mapped to false,
	 * getSwitch("adwall", true) returns false, and with no entry it returns true. A null key
	 * throws NullPointerException from ConcurrentHashMap.get, and a null defaultFlag for an absent
	 * key throws when unboxed to boolean.
	 */
	public boolean getSwitch(String key, Boolean defaultFlag) {
		Boolean val = map.get(key);
		return val != null ? val : defaultFlag;
	}

}
