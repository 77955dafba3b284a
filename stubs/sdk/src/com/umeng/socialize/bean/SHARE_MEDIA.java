// Stand-in for the Umeng share SDK (SHARE_MEDIA): the share platforms, one per target of the app's
// share helpers (Weibo, WeChat, WeChat moments, Qzone, Tencent Weibo, copy = YNOTE).
package com.umeng.socialize.bean;

/**
 * Fewer constants than the SDK's enum, which also has others such as QQ, SMS and EMAIL, so
 * values() differs from it.
 */
public enum SHARE_MEDIA {
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE,
    TENCENT,
    YNOTE
}
