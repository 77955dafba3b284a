/*
 * Queue-code state of one product, read from JSON by initFromJsonObject into pid, stats and two
 * tip texts.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品的排队码（插队）状态：stats为0正常、1可排队、2已排队、3排队结束，popTip和statusTip为提示文案
 */
public class SuperfanQcodeStateBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private long pid;

    private int stats;

    private String popTip;

    private String statusTip;

    public SuperfanQcodeStateBean() {
        super();
    }

    public SuperfanQcodeStateBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SuperfanQcodeStateBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null and leaves every field at its default.
        if (jsonObj == null) {
            return null;
        }
        // optLong and optInt give 0 for missing keys, so a response without stats reads as 0, the
        // normal state.
        pid = jsonObj.optLong("pid");
        stats = jsonObj.optInt("stats");
        popTip = jsonObj.optString("popTip");
        statusTip = jsonObj.optString("statusTip");
        return this;
    }

    public long getPid() {
        return pid;
    }

    public int getStats() {
        return stats;
    }

    public String getPopTip() {
        return popTip;
    }

    public String getStatusTip() {
        return statusTip;
    }
}
