/*
 * Builds update information from a JSON object through extractFromJSON and exposes it through
 * getters only.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本更新信息：mid为空表示没有新版本，mpersist为"1"表示强制更新，mlink为下载地址
 */
public class NewUpdateInfoBean implements Serializable {

    private static final long serialVersionUID = -1914402698493981713L;

    private String mid;

    private String mversion;

    private String mtitle;

    private String mcontent;

    private String mlink;

    private String mpersist;

    /**
     * Never returns null: a null object gives a bean whose fields are all null.
     */
    public static NewUpdateInfoBean extractFromJSON(JSONObject jsonObj) {
        NewUpdateInfoBean bean = new NewUpdateInfoBean();
        if (jsonObj == null) {
            return bean;
        }
        // Unlike the other fields, mid uses a null fallback. A missing key therefore stays null
        // instead of becoming an empty string, which keeps an absent mid distinguishable from
        // other fields.
        bean.mid = jsonObj.optString("mid", null);
        bean.mversion = jsonObj.optString("mversion");
        bean.mtitle = jsonObj.optString("mtitle");
        bean.mcontent = jsonObj.optString("mcontent");
        bean.mlink = jsonObj.optString("mlink");
        bean.mpersist = jsonObj.optString("mpersist");
        return bean;
    }

    public String getMid() {
        return mid;
    }

    public String getMversion() {
        return mversion;
    }

    public String getMtitle() {
        return mtitle;
    }

    public String getMcontent() {
        return mcontent;
    }

    public String getMlink() {
        return mlink;
    }

    public String getMpersist() {
        return mpersist;
    }
}
