/*
 * Holds one app key and secret pair. extractFromJson reads a JSON object whose content field is
 * itself a JSON string and turns it into at most two such pairs.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 淘宝开放平台的appkey和secret
 */
public class TaobaoKey implements Serializable {

    private static final long serialVersionUID = -1452785575707389718L;

    public String key;

    public String secret;

    /**
     * 解析资源taobao_app_key段，content为两组key的数组：第一组是主key，第二组是备用key。
     * 返回长度为2的数组，缺少的为null
     */
    public static TaobaoKey[] extractFromJson(JSONObject jsonObj) {
        // The result always has length 2, and a slot stays null whenever the input, the content or
        // that element is missing.
        TaobaoKey[] keys = new TaobaoKey[2];
        if (jsonObj == null) {
            return keys;
        }
        String content = jsonObj.optString("content");
        if (TextUtils.isEmpty(content)) {
            return keys;
        }
        try {
            // content holds JSON as text, so it is tokenized a second time; a value that is not an
            // array leaves both slots null.
            Object value = new JSONTokener(content).nextValue();
            if (value instanceof JSONArray) {
                JSONArray arr = (JSONArray) value;
                // Elements past the second are ignored; for example, a three-element array fills
                // only slots 0 and 1.
                for (int i = 0; i < arr.length() && i < keys.length; i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj != null) {
                        TaobaoKey key = new TaobaoKey();
                        key.key = obj.optString("key");
                        key.secret = obj.optString("secret");
                        keys[i] = key;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keys;
    }
}
