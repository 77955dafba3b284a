// Stand-in for the WeChat SDK (BaseReq): base of requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
