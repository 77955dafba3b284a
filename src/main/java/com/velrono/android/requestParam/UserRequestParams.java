/*
 * Holds the user identity shared by user-scoped requests. The constructor can copy it from the
 * current login, and setters can replace it afterwards. Subclasses call
 * super.createGetRequestBundle first, then add their own entries to the returned map.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request made for one user: userid and verify_code lead its query; subclasses add their own
 * values after them. No post body unless a subclass gives one.
 */
public abstract class UserRequestParams extends AbstractRequestParams {

    private String userid;
    private String verify_code;

    /**
     * @param forLoggedInUser userid、verify_code 默认为当前登录用户
     */
    public UserRequestParams(Context ctx, boolean forLoggedInUser) {
        super(ctx);
        // Both conditions must hold for the copy to happen. When false is passed, or no valid
        // login exists, userid and verify_code stay null until set; RenewParam, for instance,
        // passes false.
        if (forLoggedInUser && Utils.isUserOAuthValid()) {
            userid = String.valueOf(VelronoApplication.userAuthdata.id);
            verify_code = VelronoApplication.userAuthdata.verifyCode;
        }
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // A LinkedHashMap keeps insertion order, so userid and verify_code always precede any
        // values a subclass puts after calling super. Both keys are present even when their values
        // are null.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userid", userid);
        params.put("verify_code", verify_code);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
