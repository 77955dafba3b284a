/*
 * Holds the 超级返 user data by extending SuperfanQcodeStateBeanList and adding one optional
 * suspendedActivity object. Parsing runs in initFromJsonObject: the parent parses first, and only
 * then is the extra object read.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 超级返的用户数据：在排队码状态（qcode）和一元购推广（yiyuangou）之外，还有悬浮活动（suspendedActivity）
 */
public class UserdataBean extends SuperfanQcodeStateBeanList {

    private static final long serialVersionUID = 1L;

    private SuspendedActivityBean suspendedActivity;

    public UserdataBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public UserdataBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public UserdataBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // When the parent parse returns null, this returns null before reading suspendedActivity,
        // so that field stays null.
        if (super.initFromJsonObject(jsonObj) == null) {
            return null;
        }
        // optJSONObject gives null when the key is missing or is not an object, so
        // suspendedActivity stays null and callers must check for it.
        JSONObject suspendedObj = jsonObj.optJSONObject("suspendedActivity");
        if (suspendedObj != null) {
            suspendedActivity = new SuspendedActivityBean(suspendedObj);
        }
        return this;
    }

    /**
     * Only passes through to the parent's getOneDollarBean under the yiyuangou key name.
     */
    public OneDollarBuyBean getYiyuangou() {
        return getOneDollarBean();
    }

    public SuspendedActivityBean getSuspendedActivity() {
        return suspendedActivity;
    }
}
