/*
 * Holds the global switches from the server configuration as plain ints, filled by
 * initFromJsonObject and read through getters. tb_tracking, union_login and duixian are bit sets
 * that helper methods split into booleans. Parsing also copies the launch settings and two flags
 * to preferences and the application object. Those copies match the fields only until a setter
 * here changes one, since the setters write the field alone.
 */
package com.velrono.android.bean;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;

import org.json.JSONObject;

/**
 * 全局的大开关
 */
public class ConfigSwitch extends JsonDataObject
{
	//全局大开关
	private int tab_hide;
	private int fl_cart;
	private int adwall;
	private int ordertrack;
	private int wb_exception;
	private int tbcart_tips;
	private int cart_buybtn_height;
	private int cart_click_handler;
	private int cart_layer;
	private int web_err;
	private int subscribe;
	private int ordertrack_keepduration;
	private int tb_tracking;
	private int union_login;
	private int duixian;
	//锁屏红包是否显示
	private int unlock_screen;
	private int show_phone_fee;
	private int get_velrono_point_switch;

	private long launch_time;

	private String launch_url;
	private int auto_launch;

	public ConfigSwitch() {
	}

	public ConfigSwitch(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public ConfigSwitch(JSONObject jasonObject) throws HttpException {
		super(jasonObject);
	}

	@Override
	public ConfigSwitch initFromJsonObject(JSONObject jsonObj)
	        throws HttpException {
		// Parsing is not side-effect free. Every successful call below also saves launch info to
		// preferences and updates VelronoApplication.updateInfo.
		if (jsonObj == null) {
			return null;
		}
		// optInt yields 0 for a missing or non-numeric key, so a switch the server omits reads as
		// off unless a default is given below.
		tab_hide = jsonObj.optInt("tab_hide");
		fl_cart = jsonObj.optInt("fl_cart");
		adwall = jsonObj.optInt("adwall");
		ordertrack = jsonObj.optInt("ordertrack");
		wb_exception = jsonObj.optInt("wb_exception");
		tbcart_tips = jsonObj.optInt("tbcart_tips");
		cart_buybtn_height = jsonObj.optInt("cart_buybtn_height");
		cart_click_handler = jsonObj.optInt("cart_click_handler");
		cart_layer = jsonObj.optInt("cart_layer");
		web_err = jsonObj.optInt("web_err");
		// subscribe, tb_tracking and unlock_screen default to 1 and union_login to 15 when the key
		// is absent.
		subscribe = jsonObj.optInt("subscribe", 1);
		ordertrack_keepduration = jsonObj.optInt("ordertrack_keepduration");
		tb_tracking = jsonObj.optInt("tb_tracking", 1);
		launch_time = jsonObj.optLong("launch_time");
		// optString returns an empty string rather than null when launch_url is absent, and that
		// is the value saved with the launch info.
		launch_url = jsonObj.optString("launch_url");
		auto_launch = jsonObj.optInt("auto_launch");
		union_login = jsonObj.optInt("union_login", 15);
		duixian = jsonObj.optInt("duixian");
		unlock_screen = jsonObj.optInt("unlock_screen", 1);
		show_phone_fee = jsonObj.optInt("show_phone_fee");
		get_velrono_point_switch=jsonObj.optInt("get_velrono_point_switch");
		VelronoPerference.saveLaunchInfo(VelronoApplication.instance, auto_launch,
		        launch_time, launch_url);
		// Only the exact value 1 turns these flags on; 2 or any other non-zero value counts as
		// off, unlike the bit tests below.
		VelronoApplication.updateInfo.setShowPhoneFee(show_phone_fee == 1);
		VelronoApplication.updateInfo.setGetVelronoPointSwitch(get_velrono_point_switch == 1);
		return this;
	}

	public int getTab_hide() {
    	return tab_hide;
    }

	public void setTab_hide(int tab_hide) {
    	this.tab_hide = tab_hide;
    }

	public int getFl_cart() {
    	return fl_cart;
    }

	public void setFl_cart(int fl_cart) {
    	this.fl_cart = fl_cart;
    }

	public int getAdwall() {
    	return adwall;
    }

	public void setAdwall(int adwall) {
    	this.adwall = adwall;
    }

	public int getOrdertrack() {
    	return ordertrack;
    }

	public void setOrdertrack(int ordertrack) {
    	this.ordertrack = ordertrack;
    }

	public int getWb_exception() {
    	return wb_exception;
    }

	public void setWb_exception(int wb_exception) {
    	this.wb_exception = wb_exception;
    }

	public int getTbcart_tips() {
    	return tbcart_tips;
    }

	public void setTbcart_tips(int tbcart_tips) {
    	this.tbcart_tips = tbcart_tips;
    }

	public int getCart_buybtn_height() {
    	return cart_buybtn_height;
    }

	public void setCart_buybtn_height(int cart_buybtn_height) {
    	this.cart_buybtn_height = cart_buybtn_height;
    }

	public int getCart_click_handler() {
    	return cart_click_handler;
    }

	public void setCart_click_handler(int cart_click_handler) {
    	this.cart_click_handler = cart_click_handler;
    }

	public int getCart_layer() {
    	return cart_layer;
    }

	public void setCart_layer(int cart_layer) {
    	this.cart_layer = cart_layer;
    }

	public int getWeb_err() {
    	return web_err;
    }

	public void setWeb_err(int web_err) {
    	this.web_err = web_err;
    }

	public int getSubscribe() {
    	return subscribe;
    }

	public void setSubscribe(int subscribe) {
    	this.subscribe = subscribe;
    }

	public int getOrdertrack_keepduration() {
    	return ordertrack_keepduration;
    }

	public void setOrdertrack_keepduration(int ordertrack_keepduration) {
    	this.ordertrack_keepduration = ordertrack_keepduration;
    }

	public int getTb_tracking() {
    	return tb_tracking;
    }

	public boolean isGendanInside() {
		// Bit 0 of tb_tracking. The default of 1 turns this on and isGendanOutside off. Example: 2
		// gives inside false and outside true; 3 gives both true.
		return (tb_tracking & 0x01) == 1;
	}

	public boolean isGendanOutside() {
		// Masks bit 1 and shifts it down so that only that bit is compared with 1.
		return ((tb_tracking & 0x02) >> 1) == 1;
	}

	public void setTb_tracking(int tb_tracking) {
    	this.tb_tracking = tb_tracking;
    }

	public long getLaunch_time() {
    	return launch_time;
    }

	public void setLaunch_time(long launch_time) {
    	this.launch_time = launch_time;
    }

	public String getLaunch_url() {
    	return launch_url;
    }

	public void setLaunch_url(String launch_url) {
    	this.launch_url = launch_url;
    }

	public int getAuto_launch() {
    	return auto_launch;
    }

	public void setAuto_launch(int auto_launch) {
    	this.auto_launch = auto_launch;
    }

	public int getUnion_login() {
    	return union_login;
    }
	
	public boolean loginQQ() {
		// union_login is a four-bit mask read from bit 0 to bit 3 by loginQQ, loginWeixin,
		// loginTaobao and loginWeibo. The default 15 enables all four, and 5 enables only loginQQ
		// and loginTaobao.
		return (union_login & 0x1) == 1;
	}

	public boolean loginWeixin() {
		return ((union_login & 0x2) >> 1) == 1;
	}

	public boolean loginTaobao() {
		return ((union_login & 0x4) >> 2) == 1;
	}

	public boolean loginWeibo() {
		return ((union_login & 0x8) >> 3) == 1;
	}

	public void setUnion_login(int union_login) {
    	this.union_login = union_login;
    }

	public int getDuixian() {
    	return duixian;
    }

	/**
	 * 提现详情页d接口是否走h5的开关标记
	 */
	public boolean drawCashH5() {
		// Bit 0 of duixian; drawFbH5 reads bit 1, so 3 turns both on and 0, the value for a
		// missing key, turns both off.
		return (duixian & 0x1) == 1;
	}

	/**
	 * 申请提现走js的逻辑开关标记
	 */
	public boolean drawFbH5() {
		return ((duixian & 0x2) >> 1) == 1;
	}

	public void setDuixian(int duixian) {
    	this.duixian = duixian;
    }

	public int getUnlock_screen() {
    	return unlock_screen;
    }

	public void setUnlock_screen(int unlock_screen) {
    	this.unlock_screen = unlock_screen;
    }

	public int getShow_phone_fee() {
    	return show_phone_fee;
    }

	public void setShow_phone_fee(int show_phone_fee) {
    	this.show_phone_fee = show_phone_fee;
    }

	public int getGet_velrono_point_switch() {
    	return get_velrono_point_switch;
    }

	public void setGet_velrono_point_switch(int get_velrono_point_switch) {
    	this.get_velrono_point_switch = get_velrono_point_switch;
    }
	
	
}
