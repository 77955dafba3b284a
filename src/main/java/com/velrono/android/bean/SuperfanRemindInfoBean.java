/*
 * Gathers a user's subscriptions from one JSON object. subProduct, subBrand and subKW each become
 * their own bean through that bean's JSONObject constructor.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户的订阅信息：订阅的商品（subProduct）、品牌（subBrand）和关键词（subKW）
 */
public class SuperfanRemindInfoBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private SuperFanProductInfoRemindBean product;

    private SuperFanBrandRemindBean brand;

    private SuperFanKeyWordRemindBean keyWord;

    public SuperfanRemindInfoBean() {
        super();
    }

    public SuperfanRemindInfoBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanRemindInfoBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SuperfanRemindInfoBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null without touching the fields.
        if (jsonObj == null) {
            return null;
        }
        // Each sub-object is optional, and a missing one leaves its field untouched, so each
        // getter may return null on its own. For example, a response with only subKW yields null
        // product and brand. Because fields are assigned only when a key is present, a second
        // parse on the same instance keeps earlier values for any absent key.
        JSONObject productObj = jsonObj.optJSONObject("subProduct");
        if (productObj != null) {
            product = new SuperFanProductInfoRemindBean(productObj);
        }
        JSONObject brandObj = jsonObj.optJSONObject("subBrand");
        if (brandObj != null) {
            brand = new SuperFanBrandRemindBean(brandObj);
        }
        JSONObject keyWordObj = jsonObj.optJSONObject("subKW");
        if (keyWordObj != null) {
            keyWord = new SuperFanKeyWordRemindBean(keyWordObj);
        }
        return this;
    }

    public SuperFanProductInfoRemindBean getProduct() {
        return product;
    }

    public SuperFanBrandRemindBean getBrand() {
        return brand;
    }

    public SuperFanKeyWordRemindBean getKeyWord() {
        return keyWord;
    }
}
