/*
 * Floating activity entry made of an image and a click action, each parsed only when its JSON
 * object is present.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 超级返页面右下角悬浮的活动入口：图片和点击动作
 */
public class SuspendedActivityBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private ImageBean image;

    private SuperfanActionBean action;

    public SuspendedActivityBean() {
        super();
    }

    public SuspendedActivityBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SuspendedActivityBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null and leaves both fields null.
        if (jsonObj == null) {
            return null;
        }
        // A missing image or action object leaves the matching field null, so either getter may
        // return null alone.
        JSONObject imageObj = jsonObj.optJSONObject("image");
        if (imageObj != null) {
            image = new ImageBean(imageObj);
        }
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        return this;
    }

    public ImageBean getImage() {
        return image;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
