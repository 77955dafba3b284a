// Stand-in for the Tencent XG push SDK (XGPushRegisterResult): the stand-in never registers, so
// there is no token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token = "";

    public String getToken() {
        return token;
    }
}
