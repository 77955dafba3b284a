// Stand-in for the Umeng push SDK: unregistration callback (never called by the stand-in).
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}
