/*
 * Handles custom push messages. It parses the JSON "body" extra into a UMessage with custom, title
 * and text. When custom is non-empty and the message setting allows it, custom is parsed as a JSON
 * array of notifications and passed to PullHandler. The message click is then reported through
 * UTrack. Any exception is logged and swallowed.
 */
package com.velrono.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.android.bean.PullNotify;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 友盟推送的自定义消息服务：消息体(extra "body"，json)中的custom为推送通知的json数组，
 * 交给PullHandler处理。
 */
public class UmengPushIntentService extends UmengBaseIntentService {

	public static final String MESSAGE_BODY = "body";

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String body = intent.getStringExtra(MESSAGE_BODY);
			// With no body, nothing is handled and no click is tracked.
			if (TextUtils.isEmpty(body)) {
				return;
			}
			JSONObject json = new JSONObject(body);
			UMessage msg = new UMessage();
			msg.custom = json.optString("custom");
			msg.title = json.optString("title");
			msg.text = json.optString("text");
			Log.d(UmengPushManager.TAG, "custom=" + msg.custom);

			if (!TextUtils.isEmpty(msg.custom) && PushManager.getInstance(context).isMsgSettingValid()) {
				// If custom is not a JSON array, the cast throws ClassCastException. The catch
				// below handles it, so no notification is handled and no click is tracked.
				JSONArray contentArray = (JSONArray) new JSONTokener(msg.custom).nextValue();
				PullNotify[] result = PullNotify.extractFromJsonArray(contentArray);
				PullHandler.handleNotifyData(context, result);
			}
			// The click is tracked even when custom is empty or the setting disallows handling,
			// but only when nothing above has thrown.
			UTrack.getInstance(context).trackMsgClick(msg);
		} catch (Exception e) {
			Log.e(UmengPushManager.TAG, String.valueOf(e.getMessage()));
		}
	}
}
