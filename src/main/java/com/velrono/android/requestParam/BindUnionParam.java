/*
 * Builds the request that binds a union login to an existing account. Everything goes in the
 * query: the oauth fields and account credentials set by the caller, device identifiers read
 * through Utils from the context, and the channel id and name info from ChannelManager. The base
 * common params are added after these, and there is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 联合登录绑定已有账号 (oauth/unionbind)
 */
public class BindUnionParam extends AbstractRequestParams {

    private String openid;
    private String oauth_token;
    private String type;
    private String username;
    private String userpw;

    public BindUnionParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("openid", openid);
        params.put("oauth_token", oauth_token);
        params.put("type", type);
        params.put("username", username);
        params.put("userpw", userpw);
        // These identifiers are looked up each time the query is built rather than stored in
        // fields, and the caller has no setter for them.
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
        // apptype and refurl come from the channel held by ChannelManager, not from caller-set
        // fields, so they follow whichever channel it holds when the query is built.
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

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }
}
