/*
 * Parses one shop entry: id, name, type and an optional action. There is no String constructor, so
 * a Shop is built from an already parsed object, as ShopList does for each array element.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商城搜索结果中的一个商城：名称和进入商城的动作；type为100表示搜索历史
 */
public class Shop extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private int type;

    private SuperfanActionBean action;

    public Shop() {
        super();
    }

    public Shop(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public Shop initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // Missing keys give 0 for id and type and "" for name.
        id = jsonObj.optInt("id");
        name = jsonObj.optString("name");
        type = jsonObj.optInt("type");
        JSONObject actionObj = jsonObj.optJSONObject("action");
        // action is built only when it is present as an object. Otherwise getAction returns null.
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
