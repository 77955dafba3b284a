// Stand-in for the Umeng push SDK: registration callback (never called by the stand-in).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
