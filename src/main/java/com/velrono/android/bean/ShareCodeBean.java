/*
 * Wraps the single action tied to a share code, read from the "action" object through the
 * JsonDataObject constructors.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 分享码对应的动作
 */
public class ShareCodeBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private SuperfanActionBean action;

    public ShareCodeBean() {
        super();
    }

    public ShareCodeBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ShareCodeBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ShareCodeBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object returns null. A missing or non-object action still returns the bean, but
        // getAction is then null.
        if (jsonObj == null) {
            return null;
        }
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        return this;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
