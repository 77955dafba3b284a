/*
 * Bean for one product, filled from a JSON object. The nested action, preAction, mainImgs and
 * timeInfo become their own bean types, while the remaining keys are copied as ints or strings.
 * Only the nested objects are conditional; every scalar field is overwritten on each parse.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperFanProduct extends JsonDataObject {
    
    /**
     * action and preAction are parsed the same way from the "action" and "preAction" keys; each
     * stays null when its key is absent.
     */
    private SuperfanActionBean action;
    private SuperfanActionBean preAction;
    private List<SuperfanImageBean> mainImgs;
    private TimeInfoBean timeInfo;
    private int id;
    private int shopId;
    private String name;
    private String status;
    /**
     * Prices and the discount stay as the strings sent in the JSON; no number parsing happens
     * here.
     */
    private String price;
    private String originalPrice;
    private String discount;
    private String popTip;
    private String prePopTip;
    private String velrono;
    // 是否过期
    private int isExpired;
    private String statusTip;
    /**
     * The capitalised field name matches the capitalised JSON key "ExpiredTip"; keys are
     * case-sensitive, so "expiredTip" would not be read.
     */
    private String ExpiredTip;

    public SuperFanProduct() {
        super();
    }
    
    public SuperFanProduct(String jsonStr) throws HttpException {
        super(jsonStr);
    }
    
    public SuperFanProduct(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }
    
    @Override
    public SuperFanProduct initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null input returns null and leaves every field unchanged.
        if (jsonObj == null) {
            return null;
        }
        
        // Each nested object is built only when its key holds an object. On a second parse of the
        // same instance, an absent key keeps the old value.
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        
        JSONObject preActionObj = jsonObj.optJSONObject("preAction");
        if (preActionObj != null) {
            preAction = new SuperfanActionBean(preActionObj);
        }
        
        JSONArray mainImgsArr = jsonObj.optJSONArray("mainImgs");
        if (mainImgsArr != null) {
            mainImgs = new ArrayList<SuperfanImageBean>();
            // One SuperfanImageBean is created per array slot, so the list keeps the array's order
            // and length.
            for (int i = 0; i < mainImgsArr.length(); i++) {
                SuperfanImageBean imageBean = new SuperfanImageBean(mainImgsArr.optJSONObject(i));
                mainImgs.add(imageBean);
            }
        }
        
        JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
        if (timeObj != null) {
            timeInfo = new TimeInfoBean(timeObj);
        }
        
        // optInt also converts numeric strings: "id":"42" gives 42, while a missing key or "abc"
        // gives 0.
        id = jsonObj.optInt("id");
        shopId = jsonObj.optInt("shopId");
        name = jsonObj.optString("name");
        status = jsonObj.optString("status");
        price = jsonObj.optString("price");
        originalPrice = jsonObj.optString("originalPrice");
        discount = jsonObj.optString("discount");
        popTip = jsonObj.optString("popTip");
        prePopTip = jsonObj.optString("prePopTip");
        velrono = jsonObj.optString("velrono");
        isExpired = jsonObj.optInt("isExpired");
        statusTip = jsonObj.optString("statusTip");
        ExpiredTip = jsonObj.optString("ExpiredTip");
        
        return this;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public SuperfanActionBean getPreAction() {
        return preAction;
    }

    public void setPreAction(SuperfanActionBean preAction) {
        this.preAction = preAction;
    }

    public List<SuperfanImageBean> getMainImgs() {
        return mainImgs;
    }

    public void setMainImgs(List<SuperfanImageBean> mainImgs) {
        this.mainImgs = mainImgs;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPopTip() {
        return popTip;
    }

    public void setPopTip(String popTip) {
        this.popTip = popTip;
    }
    
    public String getPrePopTip() {
        return prePopTip;
    }

    public void setPrePopTip(String prePopTip) {
        this.prePopTip = prePopTip;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public String getStatusTip() {
        return statusTip;
    }

    public void setStatusTip(String statusTip) {
        this.statusTip = statusTip;
    }

    public String getExpiredTip() {
        return ExpiredTip;
    }

    /**
     * The parameter differs from the field only in case, so the assignment reaches the field
     * without needing "this".
     */
    public void setExpiredTip(String expiredTip) {
        ExpiredTip = expiredTip;
    }
    
}
