package com.velrono.android.receiver;

import android.content.BroadcastReceiver;

/**
 * 应用内广播接收器的基类
 */
public abstract class BaseBroadCastReceiver extends BroadcastReceiver {
}
