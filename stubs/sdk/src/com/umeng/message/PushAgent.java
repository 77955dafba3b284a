// Stand-in for the Umeng push SDK (PushAgent): push is never enabled or registered, callbacks are
// never called; no network, no vendor service.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent sInstance;

    private final TagManager mTagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setMessageChannel(String channel) {
    }

    public void enable() {
    }

    public void enable(IUmengRegisterCallback callback) {
    }

    public void disable() {
    }

    public void disable(IUmengUnregisterCallback callback) {
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isRegistered() {
        return false;
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<?> clazz) {
    }

    public TagManager getTagManager() {
        return mTagManager;
    }
}
