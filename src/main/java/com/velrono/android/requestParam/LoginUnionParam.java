/*
 * Builds the union-login query from four caller-set fields. It then appends the same device and
 * channel values that LoginParam sends, read through Utils with the inherited context and through
 * ChannelManager.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 联合登录 (oauth/unionLogin)
 */
public class LoginUnionParam extends AbstractRequestParams {

    private String openid;
    /**
     * Put under the key oauth_token, not token, so the field name and the request key differ.
     */
    private String token;
    private String type;
    private String nickname;

    public LoginUnionParam(Context ctx) {
        super(ctx);
    }

    /**
     * Order is openid, oauth_token, type, nickname, then deviceno, flUuid, security_id, apptype
     * and refurl. The device and channel values are read anew on every build.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("openid", openid);
        params.put("oauth_token", token);
        params.put("type", type);
        params.put("nickname", nickname);
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
        params.put("apptype", ChannelManager.VelronoChannel.getId());
        params.put("refurl", ChannelManager.VelronoChannel.getNameInfo());
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
