/*
 * Carries the server's reply to setting a sale reminder. The fields are read once in
 * initFromJsonObject and exposed only through getters, and callers combine them to decide whether
 * and when to set a local alarm and what text to show.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设置开抢提醒（闹钟、订阅）的结果：allow为1时可以设置本地闹钟，ahead为闹钟时间（秒），
 * pushMessage为提醒文案（${...}替换为品牌名），tip为设置成功的提示（${...}替换为wildcards）
 */
public class SuperfanClockBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int allow;

    private long ahead;

    private String pushMessage;

    private String tip;

    private String wildcards;

    private long brandId;

    private String brandName;

    public SuperfanClockBean() {
        super();
    }

    public SuperfanClockBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanClockBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Missing numeric keys give 0. Missing string keys give an empty string, so empty wildcards or
     * brandName mean no substitution text. A null argument returns null.
     */
    @Override
    public SuperfanClockBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        allow = jsonObj.optInt("allow");
        // Read as a long, so values beyond the int range are kept. The existing class comment
        // gives the unit as seconds.
        ahead = jsonObj.optLong("ahead");
        pushMessage = jsonObj.optString("pushMessage");
        tip = jsonObj.optString("tip");
        wildcards = jsonObj.optString("wildcards");
        brandId = jsonObj.optLong("brandId");
        brandName = jsonObj.optString("brandName");
        return this;
    }

    public int getAllow() {
        return allow;
    }

    public long getAhead() {
        return ahead;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public String getTip() {
        return tip;
    }

    public String getWildcards() {
        return wildcards;
    }

    public long getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }
}
