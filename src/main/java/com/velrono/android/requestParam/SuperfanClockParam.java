/*
 * Sets or clears a reminder for one item. The constructor fills userId from the current login and
 * setters fill the rest. The query then sends gtime, bid, pid, set, shopId and userId, in that
 * order, with no post bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置/取消闹钟 (sf/clockSet.htm)
 */
public class SuperfanClockParam extends AbstractJavaServerParams {

    private int gtime;
    private int bid;
    private String pid;
    private int set;
    private int shopId;
    /**
     * There is no setter, so userId only ever holds the logged-in user's id or null.
     */
    private String userId;

    public SuperfanClockParam(Context ctx) {
        super(ctx);
        // the reminder is the logged-in user's
        if (Utils.isUserOAuthValid()) {
            // userId is read once, at construction, so a later login or logout does not change an
            // instance that already exists; with no valid login, userId stays null and is sent as
            // null.
            userId = String.valueOf(VelronoApplication.userAuthdata.id);
        }
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The int values are never null, and any left unset go out as 0. For example, setBid(12)
        // alone gives gtime 0, bid 12, set 0 and shopId 0, while pid is null unless set.
        params.put("gtime", String.valueOf(gtime));
        params.put("bid", String.valueOf(bid));
        params.put("pid", pid);
        params.put("set", String.valueOf(set));
        params.put("shopId", String.valueOf(shopId));
        params.put("userId", userId);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public int getGtime() {
        return gtime;
    }

    public void setGtime(int gtime) {
        this.gtime = gtime;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
