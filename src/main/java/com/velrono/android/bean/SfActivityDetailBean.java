/*
 * Extends the ActivityDetailBean parse. The parent's initFromJsonObject runs first on the same
 * object, and then this class reads two optional image objects and two int fields.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 超级返首页入口中的一个活动：在ActivityDetailBean之外还有入口图、小图、样式类型和倒计时类型
 */
public class SfActivityDetailBean extends ActivityDetailBean {

    private static final long serialVersionUID = 1L;

    private ImageBean itemImage;

    private ImageBean itemSmallerImage;

    private int type;

    private int countdownType;

    public SfActivityDetailBean() {
        super();
    }

    public SfActivityDetailBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SfActivityDetailBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SfActivityDetailBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // The parent's result decides whether to go on. A null from it makes this return null
        // before any of the extra fields are read.
        if (super.initFromJsonObject(jsonObj) == null) {
            return null;
        }
        JSONObject itemImageObj = jsonObj.optJSONObject("itemImage");
        // Each image stays null when its key is missing or is not an object.
        if (itemImageObj != null) {
            itemImage = new ImageBean(itemImageObj);
        }
        JSONObject itemSmallerImageObj = jsonObj.optJSONObject("itemSmallerImage");
        if (itemSmallerImageObj != null) {
            itemSmallerImage = new ImageBean(itemSmallerImageObj);
        }
        // type and countdownType default to 0 when missing or not numeric.
        type = jsonObj.optInt("type");
        countdownType = jsonObj.optInt("countdownType");
        return this;
    }

    public ImageBean getItemImage() {
        return itemImage;
    }

    public ImageBean getItemSmallerImage() {
        return itemSmallerImage;
    }

    public int getType() {
        return type;
    }

    public int getCountdownType() {
        return countdownType;
    }
}
