/*
 * Turns a JSON config into typed rule lists: page URL and script pairs from two arrays, order
 * statuses mapped to an action and message, URL and order id pairs, and logout URL matchers.
 * initFromJsonObject fills the fields of the same instance and returns it, and the getters then
 * hand out those lists directly. Each list stays null when its key is missing or is not an array,
 * so callers must check for null as well as for empty. The JSON constructors pass their input on
 * to the parent class.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable, so each nested rule class also implements Serializable so that a whole
 * config with its lists can be serialized.
 */
public class TaobaoOrderConfig extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 4730366601419143904L;

    /************* Action ************************/
    /**
     * 弹窗
     */
    public static final String ACTION_POPUP = "popup";
    /**
     * 提示行
     */
    public static final String ACTION_TIP = "tip";
    /**
     * 关闭
     */
    public static final String ACTION_CLOSE = "close";


    /************* 非登录状态 ************************/
    /**
     * 未登录
     */
    public static final String STATE_NOT_LOGINED = "NOT_LOGINED";
    /**
     * 未加载
     */
    public static final String STATE_NOT_LOADED = "NOT_LOADED";


    /************* 订单抓取 JS 返回状态 ************************/
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;


    /**
     * Rules read from the "catchorderinfo" array; null until a config containing that array is
     * parsed.
     */
    private List<OrderInfoRule> orderInfoRules;

    /**
     * Same shape as orderInfoRules but read from the "catchorderxd" array.
     */
    private List<OrderInfoRule> orderInfoRules2;

    /**
     * Read with optString, so an absent key yields an empty string rather than null.
     */
    private String orderinfourl;

    private String orderinfolisturl;

    /**
     * Read from the "orderstatusact" array.
     */
    private List<OrderStatusAct> orderStatusActs;

    /**
     * Read from the "catchorder" array; the name is singular but it holds the whole list.
     */
    private List<OrderUrlInfoRule> orderUrlInfoRule;

    /**
     * Read from the "logout" array.
     */
    private List<LogoutBean> logoutBeanList;


    /**
     * Leaves every field null; fill it through initFromJsonObject or the setters.
     */
    public TaobaoOrderConfig() {
    }

    public TaobaoOrderConfig(String json) throws HttpException {
        super(json);
    }

    public TaobaoOrderConfig(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public TaobaoOrderConfig initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Returns this for a non-null object and null for a null one, so a caller that uses the
        // result must handle null.
        TaobaoOrderConfig config = this;
        if (jsonObj == null) {
            config = null;
        } else {

            // Both URLs are overwritten on every call, while each list below is replaced only when
            // its array is present; calling again with a second object can therefore mix new URLs
            // with lists kept from the first.
            this.orderinfourl = jsonObj.optString("orderinfourl");
            this.orderinfolisturl = jsonObj.optString("orderinfolisturl");

            JSONArray catchOrderInfoArray = jsonObj.optJSONArray("catchorderinfo");
            // Entries that are not JSON objects are skipped, so a list can be shorter than its
            // array; for example [{"url":"a","js":"b"}, 5] gives one rule.
            if (catchOrderInfoArray != null) {
                this.orderInfoRules = new ArrayList<OrderInfoRule>();

                for (int i = 0; i < catchOrderInfoArray.length(); i++) {
                    JSONObject catchOrderObj = catchOrderInfoArray.optJSONObject(i);
                    if (catchOrderObj != null) {
                        OrderInfoRule rule = new OrderInfoRule();
                        rule.url = catchOrderObj.optString("url");
                        rule.js = catchOrderObj.optString("js");
                        orderInfoRules.add(rule);
                    }
                }
            }

            JSONArray catchOrderXdArray = jsonObj.optJSONArray("catchorderxd");

            if (catchOrderXdArray != null) {
                this.orderInfoRules2 = new ArrayList<OrderInfoRule>();

                for (int i = 0; i < catchOrderXdArray.length(); i++) {
                    JSONObject catchOrdr2Obj = catchOrderXdArray.optJSONObject(i);
                    if (catchOrdr2Obj != null) {

                        OrderInfoRule orderInfoRule2 = new OrderInfoRule();
                        orderInfoRule2.url = catchOrdr2Obj.optString("url");
                        orderInfoRule2.js = catchOrdr2Obj.optString("js");
                        orderInfoRules2.add(orderInfoRule2);
                    }
                }
            }

            JSONArray orderStatusActArray = jsonObj.optJSONArray("orderstatusact");
            if (orderStatusActArray != null) {
                orderStatusActs = new ArrayList<OrderStatusAct>();
                for (int i = 0; i < orderStatusActArray.length(); i++) {
                    JSONObject orderStatus = orderStatusActArray.optJSONObject(i);
                    if (orderStatus != null) {
                        OrderStatusAct orderStatusAct = new OrderStatusAct();
                        // An entry without a "status" array keeps statusList null instead of an
                        // empty list, while action and info become empty strings when missing.
                        JSONArray statusList = orderStatus.optJSONArray("status");
                        if (statusList != null) {
                            orderStatusAct.statusList = new ArrayList<String>();
                            for (int j = 0; j < statusList.length(); j++) {
                                orderStatusAct.statusList.add(statusList.optString(j));
                            }
                        }
                        orderStatusAct.action = orderStatus.optString("action");
                        orderStatusAct.info = orderStatus.optString("info");

                        orderStatusActs.add(orderStatusAct);
                    }
                }
            }

            JSONArray catchOrderArray = jsonObj.optJSONArray("catchorder");
            if (catchOrderArray != null) {
                orderUrlInfoRule = new ArrayList<OrderUrlInfoRule>();
                for (int i = 0; i < catchOrderArray.length(); i++) {
                    JSONObject catchOrderObj = catchOrderArray.optJSONObject(i);
                    if (catchOrderObj != null) {
                        // This local variable shadows the field of the same name, which is why the
                        // add below goes through this. to reach the list.
                        OrderUrlInfoRule orderUrlInfoRule = new OrderUrlInfoRule();
                        orderUrlInfoRule.url = catchOrderObj.optString("url");
                        orderUrlInfoRule.orderid = catchOrderObj.optString("orderid");
                        this.orderUrlInfoRule.add(orderUrlInfoRule);
                    }
                }
            }

            //动态下发退出
            JSONArray logoutArray = jsonObj.optJSONArray("logout");
            if (logoutArray != null) {
                logoutBeanList = new ArrayList<LogoutBean>();
                for (int i = 0; i < logoutArray.length(); i++) {
                    JSONObject logoutObj = logoutArray.optJSONObject(i);
                    if (logoutObj != null) {
                        LogoutBean logoutBean = new LogoutBean();
                        logoutBean.url = logoutObj.optString("url");
                        // optInt gives 0 when "match_type" is absent or not a number.
                        logoutBean.matchType = logoutObj.optInt("match_type");
                        logoutBeanList.add(logoutBean);
                    }
                }
            }


        }
        return config;
    }


    public String getOrderinfourl() {
        return orderinfourl;
    }

    public void setOrderinfourl(String orderinfourl) {
        this.orderinfourl = orderinfourl;
    }

    /**
     * The getters return the stored list itself, so a caller that changes it changes this config.
     */
    public List<OrderInfoRule> getOrderInfoRules() {
        return orderInfoRules;
    }

    public void setOrderInfoRules(List<OrderInfoRule> orderInfoRules) {
        this.orderInfoRules = orderInfoRules;
    }

    public List<OrderStatusAct> getOrderStatusActs() {
        return orderStatusActs;
    }

    public void setOrderStatusActs(List<OrderStatusAct> orderStatusActs) {
        this.orderStatusActs = orderStatusActs;
    }

    public List<OrderInfoRule> getOrderInfoRules2() {
        return orderInfoRules2;
    }

    public void setOrderInfoRules2(List<OrderInfoRule> orderInfoRules2) {
        this.orderInfoRules2 = orderInfoRules2;
    }

    public List<OrderUrlInfoRule> getOrderUrlInfoRule() {
        return orderUrlInfoRule;
    }

    public void setOrderUrlInfoRule(List<OrderUrlInfoRule> orderUrlInfoRule) {
        this.orderUrlInfoRule = orderUrlInfoRule;
    }

    public String getOrderinfolisturl() {
        return orderinfolisturl;
    }

    public void setOrderinfolisturl(String orderinfolisturl) {
        this.orderinfolisturl = orderinfolisturl;
    }

    public List<LogoutBean> getLogoutBeanList() {
        return logoutBeanList;
    }

    public void setLogoutBeanList(List<LogoutBean> logoutBeanList) {
        this.logoutBeanList = logoutBeanList;
    }

    /**
     * One status rule: the statuses it covers, the action to take and the message to show;
     * statusList may be null while action and info default to empty strings.
     */
    public static class OrderStatusAct implements Serializable {


        private static final long serialVersionUID = -1369287111562605535L;

        public List<String> statusList;

        public String action;

        public String info;

    }

    /**
     * Carries a script result as data, status and info; nothing in this class fills it from JSON.
     */
    public static class JsOrderResult implements Serializable {

        private static final long serialVersionUID = 1L;

        public String data;

        public int status;

        public String info;
    }

    /**
     * URL and script pair, used by both orderInfoRules and orderInfoRules2.
     */
    public static class OrderInfoRule implements Serializable {

        private static final long serialVersionUID = -8228979153937095024L;

        public String url;

        public String js;
    }


    public static class OrderUrlInfoRule implements Serializable {

        private static final long serialVersionUID = 439639086550091843L;

        public String url;

        public String orderid;
    }

    /**
     * Logout matcher made of a URL and the integer match_type, which is 0 when the JSON leaves it
     * out.
     */
    public static class LogoutBean implements Serializable {

        private static final long serialVersionUID = -7025157817519476803L;

        public String url;

        public int matchType;
    }


}
