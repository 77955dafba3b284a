/*
 * Parses the lock-screen main page by passing each element of "apps" to
 * ScreenLockVelronoAppDetailBean.extractFromJson and keeping only the non-null results.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 锁屏主页数据：可展示的推广列表
 */
public class ScreenVelronoMainPageBean implements Serializable {

    private static final long serialVersionUID = 8190938546396549214L;

    private List<ScreenLockVelronoAppDetailBean> appItemBeanList;

    public static ScreenVelronoMainPageBean extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            // Null input gives null. Otherwise the list is always non-null, and it is empty when
            // apps is missing.
            return null;
        }
        ScreenVelronoMainPageBean bean = new ScreenVelronoMainPageBean();
        bean.appItemBeanList = new ArrayList<ScreenLockVelronoAppDetailBean>();
        JSONArray arr = jsonObj.optJSONArray("apps");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                ScreenLockVelronoAppDetailBean item = ScreenLockVelronoAppDetailBean.extractFromJson(arr.optJSONObject(i));
                // A non-object element reaches extractFromJson as null and comes back null. It is
                // then dropped, so list positions can differ from array positions.
                if (item != null) {
                    bean.appItemBeanList.add(item);
                }
            }
        }
        return bean;
    }

    public List<ScreenLockVelronoAppDetailBean> getAppItemBeanList() {
        return appItemBeanList;
    }
}
