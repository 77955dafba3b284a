/*
 * Receives XG push callbacks. For text messages, when PushManager reports message settings as
 * valid, the content is parsed as a JSON array of PullNotify and handed to PullHandler. Tag,
 * registration and unregistration results are only logged, and the shown and clicked callbacks do
 * nothing.
 */
package com.velrono.android.push;

import android.content.Context;

import com.velrono.android.bean.PullNotify;
import com.velrono.android.util.VelronoLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONArray;
import org.json.JSONException;

public class XGMessageReceiver extends XGPushBaseReceiver {
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = XGMessageReceiver.class
            .getSimpleName();

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode,
                               String tagName) {
        // A null context skips the log line entirely.
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is written into the log text.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"setting success";
        } else {
            text = "\"" + tagName + "\"setting fail,error:" + errorCode;
        }
        VelronoLog.d(TAG, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"delete success";
        } else {
            text = "\"" + tagName + "\"delete fail,error:" + errorCode;
        }
        VelronoLog.d(TAG, text);
    }

    // 通知和自定义消息推送
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // Content is read only when message settings are valid; otherwise the message is ignored.
        if (PushManager.getInstance(context).isMsgSettingValid()) {
            String content = message.getContent();
            // Null or empty content stops here, before parsing.
            if (content == null || content.length() == 0) {
                return;
            }
            try {
                // The content must be a top-level JSON array; other text throws JSONException,
                // which is printed, and the message is dropped. Exceptions of other kinds from the
                // parse or the handler are not caught here.
                JSONArray contentArray = new JSONArray(content);
                final PullNotify[] result = PullNotify.extractFromJsonArray(contentArray);
                PullHandler.handleNotifyData(context, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Both the context and the result object are needed, because the result is part of the log
        // text.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "register success";
            message.getToken();
        } else {
            text = message + "register fail, error:" + errorCode;
        }
        VelronoLog.d(TAG, text);
    }

    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // A null context skips logging, and any other code is appended to the failure text.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "unregister success";
        } else {
            text = "unregister fail" + errorCode;
        }
        VelronoLog.d(TAG, text);
    }

}
