// Stand-in for the Umeng share SDK (SocializeConfig): no platform is selected and no SSO handler
// is registered (getSsoHandler answers null). No network, no vendor service.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static SocializeConfig sConfig;

    private SocializeConfig() {
    }

    public static synchronized SocializeConfig getSocializeConfig() {
        if (sConfig == null) {
            sConfig = new SocializeConfig();
        }
        return sConfig;
    }

    public static SHARE_MEDIA getSelectedPlatfrom() {
        return null;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
