/*
 * Wraps the action behind a short link. Parsing reads a single nested action object and hands it
 * to SuperfanActionBean.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 短链接对应的动作
 */
public class ShortlinkBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private SuperfanActionBean action;

    public ShortlinkBean() {
        super();
    }

    public ShortlinkBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ShortlinkBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * The action field is set only when the action key holds a JSON object. Otherwise it stays
     * null, so callers must null-check getAction. A null argument returns null.
     */
    @Override
    public ShortlinkBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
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
