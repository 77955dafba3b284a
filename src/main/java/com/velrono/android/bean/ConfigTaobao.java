/*
 * Holds a shopping-order configuration parsed from JSON: two URL strings, three lists of
 * ShopRuleBean rules read from the "catchorderinfo", "catchorder" and "logout" arrays, and a list
 * of OrderStatusAct entries read from "orderstatusact". The JSON constructors hand their input to
 * the JsonDataObject base, and initFromJsonObject fills the fields in one pass and returns this.
 * Each list is built only when its key holds an array, so an absent key leaves that field as it
 * was, which is null on a fresh object. The getters and setters expose the parsed values, some
 * under names that differ from the JSON keys.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigTaobao extends JsonDataObject implements Serializable{

	private static final long serialVersionUID = 4730366601419143904L;

	public static final String STATE_NOT_LOADED        = "NOT_LOADED";
    public static final String STATE_NOT_LOGINED       = "NOT_LOGINED";

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_ERROR = -1;

    public static class JsOrderResult implements Serializable {
		private static final long serialVersionUID = 1L;

		public int status;
        public String data;
        public String info;
    }

    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_TIP   = "tip";
    public static final String ACTION_POPUP = "popup";

    /**
     * One entry of the "orderstatusact" array: statusList holds its "status" strings and stays
     * null when that key is not an array, while action and info fall back to an empty string when
     * missing.
     */
    public static class OrderStatusAct implements Serializable {
		private static final long serialVersionUID = -1369287111562605535L;
		public List<String> statusList;
        public String       action;
        public String       info;
    }

    /**
     * Both URLs come from optString, so a missing key gives an empty string rather than null.
     */
    private String                   orderinfourl;
    private String                   orderinfolisturl;
    private List<ShopRuleBean> catchorderinfo;
    private List<ShopRuleBean> catchorder;    
    // 登出规则
    private List<ShopRuleBean> logout;

    private List<OrderStatusAct> orderStatusActs;

    public ConfigTaobao() {
    }

    public ConfigTaobao(String jsonString) throws HttpException {
        super(jsonString);
    }

    public ConfigTaobao(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public ConfigTaobao initFromJsonObject(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }

        orderinfourl = o.optString("orderinfourl");
        orderinfolisturl = o.optString("orderinfolisturl");

        JSONArray orderInfoRuleArr = o.optJSONArray("catchorderinfo");
        if (orderInfoRuleArr != null) {
            this.catchorderinfo = new ArrayList<ShopRuleBean>();
            for (int i = 0; i < orderInfoRuleArr.length(); i++) {
                JSONObject infoObject = orderInfoRuleArr.optJSONObject(i);
                if (infoObject != null) {
                    ShopRuleBean rule = new ShopRuleBean(infoObject);
                    catchorderinfo.add(rule);
                }
            }
        }

        JSONArray actArr = o.optJSONArray("orderstatusact");
        if (actArr != null) {
            orderStatusActs = new ArrayList<OrderStatusAct>();
            for (int i = 0; i < actArr.length(); i++) {
                JSONObject obj = actArr.optJSONObject(i);
                if (obj != null) {
                    OrderStatusAct act = new OrderStatusAct();

                    JSONArray statusArr = obj.optJSONArray("status");
                    if (statusArr != null) {
                        act.statusList = new ArrayList<String>();
                        // Each status entry is read with optString, so a number such as 3 is
                        // stored as the text "3".
                        for (int j = 0;j < statusArr.length();j++) {
                            act.statusList.add(statusArr.optString(j));
                        }
                    }
                    act.action = obj.optString("action");
                    act.info = obj.optString("info");

                    orderStatusActs.add(act);
                }
            }
        }

        // The "catchorder" array backs getOrderUrlInfoRule, not a getter named after the key.
        JSONArray orderUrlInfoRule = o.optJSONArray("catchorder");
        if (orderUrlInfoRule != null) {
        	this.catchorder = new ArrayList<ShopRuleBean>();
        	for (int i = 0; i < orderUrlInfoRule.length(); i++) {
        		JSONObject obj = orderUrlInfoRule.optJSONObject(i);
        		if (obj != null) {
        			ShopRuleBean orderUrlInfoRuleObj = new ShopRuleBean(obj);
        			catchorder.add(orderUrlInfoRuleObj);
        		}
        	}
        }

        JSONArray logoutBeanList = o.optJSONArray("logout");
        if (logoutBeanList != null) {
        	this.logout = new ArrayList<ShopRuleBean>();
        	for (int i = 0; i < logoutBeanList.length(); i++) {
        		JSONObject logoutObj = logoutBeanList.optJSONObject(i);
        		if (logoutObj != null) {
        			ShopRuleBean logoutBeanObj = new ShopRuleBean(logoutObj);
        			logout.add(logoutBeanObj);
        		}
        	}
        }
        return this;
    }

    public String getOrderinfourl() {
        return orderinfourl;
    }

    public void setOrderinfourl(String orderinfourl) {
        this.orderinfourl = orderinfourl;
    }

    /**
     * Exposes the rules parsed from "catchorderinfo"; the list reference itself is returned, so
     * callers share it with this object.
     */
    public List<ShopRuleBean> getOrderInfoRules() {
        return catchorderinfo;
    }

    public void setOrderInfoRules(List<ShopRuleBean> orderInfoRules) {
        this.catchorderinfo = orderInfoRules;
    }

    public List<OrderStatusAct> getOrderStatusActs() {
        return orderStatusActs;
    }

    public void setOrderStatusActs(List<OrderStatusAct> orderStatusActs) {
        this.orderStatusActs = orderStatusActs;
    }

	public List<ShopRuleBean> getOrderUrlInfoRule() {
		return catchorder;
	}

	public void setOrderUrlInfoRule(List<ShopRuleBean> orderUrlInfoRule) {
		this.catchorder = orderUrlInfoRule;
	}

	public String getOrderinfolisturl() {
		return orderinfolisturl;
	}

	public void setOrderinfolisturl(String orderinfolisturl) {
		this.orderinfolisturl = orderinfolisturl;
	}

	/**
	 * Returns the rules parsed from "logout", or null when that key was absent or not an array.
	 */
	public List<ShopRuleBean> getLogoutBeanList() {
		return logout;
	}

	public void setLogoutBeanList(List<ShopRuleBean> logout) {
		this.logout = logout;
	}

}
