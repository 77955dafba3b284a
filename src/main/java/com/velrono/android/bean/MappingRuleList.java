/*
 * Parses the link-mapping config. initFromJsonObject reads the version string and the open flag,
 * then indexes each rule object by its name so a page name can be looked up in getRules.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 站内链接映射规则：open为1时启用，ifanlicv为规则版本，rules按页面名保存
 */
public class MappingRuleList extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String ifanlicv;

    private int open;

    private Map<String, MappingRule> rules;

    public MappingRuleList() {
        super();
    }

    public MappingRuleList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public MappingRuleList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        ifanlicv = jsonObj.optString("ifanlicv");
        open = jsonObj.optInt("open");
        // Rebuilt on each parse. Because rules are keyed by name, a later entry with the same name
        // replaces an earlier one, and entries without a name all share the empty-string key, so
        // only the last of them survives.
        rules = new HashMap<String, MappingRule>();
        JSONArray arr = jsonObj.optJSONArray("rules");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    String name = obj.optString("name");
                    rules.put(name, new MappingRule(name, obj.optString("target")));
                }
            }
        }
        return this;
    }

    public String getIfanlicv() {
        return ifanlicv;
    }

    public int getOpen() {
        return open;
    }

    public Map<String, MappingRule> getRules() {
        return rules;
    }
}
