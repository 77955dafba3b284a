/*
 * Holds the result of a device registration parsed from a JSON object: the device id, the
 * certificate and the page to open next. Parsing happens once, inside JsonDataObject's
 * constructor, and the getters only read the stored strings.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设备注册的结果：设备id、签名证书（base64）和注册后要打开的页面
 */
public class DeviceRegisterResponseBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String devid;

    private String cert;

    private String targetPage;

    public DeviceRegisterResponseBean() {
        super();
    }

    public DeviceRegisterResponseBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public DeviceRegisterResponseBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public DeviceRegisterResponseBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // optString yields an empty string for a missing key, so after a parse these three fields
        // are never null. Callers therefore test for emptiness rather than null.
        devid = jsonObj.optString("devid");
        cert = jsonObj.optString("cert");
        targetPage = jsonObj.optString("targetPage");
        return this;
    }

    public String getDevid() {
        return devid;
    }

    public String getCert() {
        return cert;
    }

    public String getTargetPage() {
        return targetPage;
    }
}
