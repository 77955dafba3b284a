/*
 * Builds the query for account registration from the username, email and password fields. It adds
 * the device identifiers from Utils and the channel id and name from ChannelManager, keeping
 * insertion order through LinkedHashMap. There is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class UserRegisterParam extends AbstractRequestParams {

    private String account_name;
    
    private String userpw;
    
    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String accountName) {
        account_name = accountName;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }
    
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public UserRegisterParam(Context ctx){
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // No field is null-checked here, so a field that was never set goes into the map as a null
        // value.
        params.put("username", getAccount_name());
        params.put("useremail", email);
        params.put("userpw", getUserpw());
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
        params.put("apptype", ChannelManager.VelronoChannel.getId());
        // devicetype is fixed at 2 for every request built by this class.
        params.put("devicetype", String.valueOf(2));
        params.put("refurl", ChannelManager.VelronoChannel.getNameInfo());
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

}
