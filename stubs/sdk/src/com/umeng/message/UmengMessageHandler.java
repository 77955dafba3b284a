// Stand-in for the Umeng push SDK (UmengMessageHandler): the app subclasses it to handle custom
// messages; the stand-in never delivers any.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public UmengMessageHandler() {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
