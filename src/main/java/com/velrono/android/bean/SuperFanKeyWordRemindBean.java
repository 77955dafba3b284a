/*
 * Parses the user's subscribed keyword list from a JSON object whose list array holds objects with
 * a key field. Each entry becomes a KeyWordRemindInfo that holds just that string.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户订阅的关键词列表：{"list":[{"key":"..."}]}
 */
public class SuperFanKeyWordRemindBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<KeyWordRemindInfo> keyWordRemindList;

    public SuperFanKeyWordRemindBean() {
        super();
    }

    public SuperFanKeyWordRemindBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperFanKeyWordRemindBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Builds a new keyWordRemindList on each call, so it is empty rather than null when the list
     * key is missing or not an array. Entries that are not objects are skipped. A null argument
     * returns null.
     */
    @Override
    public SuperFanKeyWordRemindBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        keyWordRemindList = new ArrayList<KeyWordRemindInfo>();
        JSONArray arr = jsonObj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    KeyWordRemindInfo info = new KeyWordRemindInfo();
                    // A missing key field is stored as an empty string, so blank keywords are kept
                    // in the list rather than dropped.
                    info.key = obj.optString("key");
                    keyWordRemindList.add(info);
                }
            }
        }
        return this;
    }

    public List<KeyWordRemindInfo> getKeyWordRemindList() {
        return keyWordRemindList;
    }

    /**
     * 订阅的关键词中的一项
     */
    public static class KeyWordRemindInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 关键词
         */
        public String key;
    }
}
