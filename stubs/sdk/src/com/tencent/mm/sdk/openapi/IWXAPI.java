// Stand-in for the WeChat SDK (IWXAPI). WeChat is not installed: registerApp and sendReq answer
// false. handleIntent turns the extras of the Intent that starts the WeChat entry activity into a
// SendAuth.Resp (see WXAPIFactory for the extra keys).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
