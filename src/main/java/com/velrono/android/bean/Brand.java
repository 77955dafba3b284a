/*
 * Bean for one brand entry, filled from a JSON object through JsonDataObject's constructors: a
 * name, an index string, a numeric id and an optional action. getPinyin gives a lowercase key
 * taken from the index when one is present, or else from the pinyin of the name.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.PinyinUtils;

import org.json.JSONObject;

/**
 * 品牌
 */
public class Brand extends JsonDataObject {
    
    private String name;
    private String index;
    private int id;
    private SuperfanActionBean action;
    
    public Brand() {
        super();
    }

    public Brand(String str) throws HttpException {
        super(str);
    }
    
    public Brand(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }
    
    @Override
    public Brand initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null input returns null instead of this and leaves every field unchanged.
        if (jsonObj == null) {
            return null;
        }

        // optString gives "" and optInt gives 0 for missing keys, so these fields are never null
        // after parsing.
        name = jsonObj.optString("name");
        index = jsonObj.optString("index");
        id = jsonObj.optInt("id");
        
        JSONObject actionObj = jsonObj.optJSONObject("action");
        // When "action" is absent, the field is not assigned and keeps whatever it held before.
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        
        return this;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
    
    public SuperfanActionBean getAction() {
        return action;
    }
    
    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }
    
    public String getPinyin() {
        // A non-empty index wins and is trimmed and lowercased, so " Abc " becomes "abc". With an
        // empty index, the name's pinyin is only lowercased, not trimmed.
        return !TextUtils.isEmpty(index) ? index.trim().toLowerCase() : PinyinUtils.getInstance(VelronoApplication.instance).getPinyin(name).toLowerCase();
    }
}
