/*
 * Parses one page rule from JSON. The url value may be an array or a single string and becomes a
 * list either way. js, match_type, current and target are read as plain values.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城页面的一条规则：url为地址规则（match_type为1是正则，2是包含，3是以此开头），
 * js为匹配后执行的脚本；current、target用于判断从哪个页面跳到哪个页面
 */
public class ShopRuleBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> url;

    private String js;

    private int match_type;

    private String current;

    private String target;

    public ShopRuleBean() {
        super();
    }

    public ShopRuleBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ShopRuleBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // The list is recreated on every call and is never null after parsing.
        url = new ArrayList<String>();
        JSONArray urlArr = jsonObj.optJSONArray("url");
        // {"url":["a","b"]} gives [a, b], and {"url":"a"} gives [a].
        if (urlArr != null) {
            for (int i = 0; i < urlArr.length(); i++) {
                // Array entries are added without the emptiness check used for the single string,
                // so an empty element stays in the list.
                url.add(urlArr.optString(i));
            }
        } else {
            String single = jsonObj.optString("url");
            // A missing or empty single url adds nothing, which leaves an empty list.
            if (!TextUtils.isEmpty(single)) {
                url.add(single);
            }
        }
        js = jsonObj.optString("js");
        // match_type is 0 when missing, which is none of the values 1 to 3 listed in the class
        // comment.
        match_type = jsonObj.optInt("match_type");
        current = jsonObj.optString("current");
        target = jsonObj.optString("target");
        return this;
    }

    public List<String> getUrl() {
        return url;
    }

    public String getJs() {
        return js;
    }

    public int getMatch_type() {
        return match_type;
    }

    public String getCurrent() {
        return current;
    }

    public String getTarget() {
        return target;
    }
}
