// Stand-in for the Tencent XG push SDK (XGPushBaseReceiver): no vendor service delivers anything.
// A broadcast to the receiver that carries the String extra "xg_content" is handed to
// onTextMessage as an XGPushTextMessage whose getContent() is that extra; other broadcasts are
// ignored. No network.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    private static final String EXTRA_CONTENT = "xg_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (content != null) {
            onTextMessage(context, new XGPushTextMessage(content));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
