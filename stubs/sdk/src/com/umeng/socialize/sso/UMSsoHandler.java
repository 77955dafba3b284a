// Stand-in for the Umeng share SDK (UMSsoHandler): base of the per-platform SSO handlers.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
