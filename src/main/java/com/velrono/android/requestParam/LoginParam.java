/*
 * Builds the password-login query. The three caller-set fields come first, followed by device
 * identifiers from Utils and channel data from ChannelManager, all gathered each time the map is
 * built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号密码登录 (api/user/userLogin)，pwd 为加密后的密码
 */
public class LoginParam extends AbstractRequestParams {

    private String username;
    /**
     * Expected to be already encrypted; this class puts it into the map as given without
     * transforming it.
     */
    private String pwd;
    private String ref;

    public LoginParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys run username, pwd, ref, then deviceno, flUuid and security_id from the inherited
     * context, then apptype as the channel id and refurl as the channel name info.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", username);
        params.put("pwd", pwd);
        params.put("ref", ref);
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
