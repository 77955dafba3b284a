/*
 * Holds the account identifiers parsed from a server JSON object: initFromJsonObject reads uid,
 * token and useridcode, and decrypts uid and token with DES using a key that FLDecryptUtil derives
 * from the device ID, so the getters return plain values.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.DES;
import com.velrono.android.util.FLDecryptUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账号信息
 */
public class AccountBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 6355404798988093818L;
    private String uid;	//用户ID
    private String token;		//Token
    private int	useridcode;

    public AccountBean() {
        super();
    }

    public AccountBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public AccountBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }
    /**
     * Fills the fields from jsonObj and returns this; a null object returns null and leaves the
     * fields untouched.
     */
    @Override
    public AccountBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        uid = jsonObj.optString("uid");
        // optString gives an empty string when "uid" is missing, and an empty value is stored as
        // is and never passed to DES.
        if (!TextUtils.isEmpty(uid)) {
            //因为uid是从服务器拿到的加密了的  需要解密
            uid = DES.decodeValue(FLDecryptUtil.getKey(VelronoApiHelper.getInstance().getDeviceId()), uid);
        }
        token = jsonObj.optString("token");
        if (!TextUtils.isEmpty(token)) {
            //因为token是从服务器拿到的加密了的  需要解密
            token = DES.decodeValue(FLDecryptUtil.getKey(VelronoApiHelper.getInstance().getDeviceId()), token);
        }
        // optInt yields 0 when "useridcode" is missing or not numeric.
        useridcode = jsonObj.optInt("useridcode");
        return this;
    }
    /**
     * 获取用户ID
     */
    public String getUid() {
        return uid;
    }
    /**
     * 设置用户ID
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * 获取Token
     */
    public String getToken() {
        return token;
    }
    /**
     * 设置Token
     */
    public void setToken(String token) {
        this.token = token;
    }

    public int getUseridcode() {
        return useridcode;
    }

    public void setUseridcode(int userid) {
        this.useridcode = userid;
    }
}
