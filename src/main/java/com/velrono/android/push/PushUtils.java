/*
 * Registers the device with the configured push provider (XGPushManager or UmengPushManager),
 * reports the token to the server, and manages local alarms built from velrono-scheme links.
 * Results are kept in the static flags isPushSetup, xgTokenSendStatus and umTokenSendStatus. Once
 * the main provider registers, checkAndSendOtherToken registers each other provider named in the
 * config's token list, reports its token and then unregisters it. The alarm half keeps an id
 * counter in preferences, stores an AlarmInfo per alarm through VelronoBusiness, and cancels an
 * alarm by rebuilding the same PendingIntent.
 */
package com.velrono.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.SendTokenTask;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.ConfigGenaral;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
	/**
	 * Preference key holding the provider last set up; PushManager compares it with the configured
	 * one.
	 */
	public static final String PUSH_PROVIDER = "push_provider";
	public static final String PUSH_XINGE = "xgpush";
	public static final String PUSH_UMENG = "um";

	public static final int PUSH_SETUP_FAIL = -1;
	public static final int PUSH_SETUP_SUCCESS = 1;

	/**
	 * All three flags start as failed and change only in SDK callbacks and token-task listeners.
	 */
	public static int isPushSetup = PUSH_SETUP_FAIL;
	public static int xgTokenSendStatus = PUSH_SETUP_FAIL;
	public static int umTokenSendStatus = PUSH_SETUP_FAIL;

	public static void setupPushService(final Context context) {
		final ConfigGenaral configGenaral = VelronoApplication.configResource
				.getGenaral();
		String pushProvider = configGenaral.getPush_prodiver();
		// An empty provider registers nothing, saves nothing and leaves isPushSetup unchanged.
		if (!TextUtils.isEmpty(pushProvider)) {
			if (pushProvider.equals(PUSH_XINGE)) {
				setupXinGePush(context, PUSH_XINGE);
			} else if (pushProvider.equals(PUSH_UMENG)) {
				final String pushProvider_um = PUSH_UMENG;
				// The Umeng callback has no failure branch, so a failed registration leaves
				// isPushSetup as it was.
				UmengPushManager.VelronoUmengPush.registerPush(new IUmengRegisterCallback() {
					@Override
					public void onRegistered(String token) {
						PushUtils.sendDeviceToken(context, pushProvider_um,
								UmengPushManager.VelronoUmengPush.getDeviceToken());
						
						String[] tags = configGenaral.getPushTags();
						if (tags != null && tags.length > 0) {
							UmengPushManager.VelronoUmengPush.addTag(tags);
						}
						
						checkAndSendOtherToken(context, PUSH_UMENG);
					}
				});
			} else {
				// An unrecognised provider name registers nothing but still counts as a successful
				// setup.
				isPushSetup = PUSH_SETUP_SUCCESS;
			}
			// Saved right away, before any registration callback arrives; a later failure is still
			// caught by PushManager through isPushSetup.
			VelronoPerference.saveString(context, PushUtils.PUSH_PROVIDER,
					pushProvider);
		}
	}

	private static void setupXinGePush(final Context ctx,
			final String pushProvider) {
		XGPushManager.registerPush(ctx, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				VelronoLog.w("TPush", "+++ register push sucess. token:" + data);
				// The success payload's string form is used as the device token.
				sendDeviceToken(ctx, pushProvider, data.toString());
				ConfigGenaral configGenaral = VelronoApplication.configResource.getGenaral();
				String[] tags = configGenaral.getPushTags(); 
				if (tags != null && tags.length > 0) {
					for (int i = 0; i < tags.length; i++) {
						XGPushManager.setTag(ctx, tags[i]);
					}
				}
				
				checkAndSendOtherToken(ctx, PUSH_XINGE);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				VelronoLog.e("TPush", "+++ register push fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
				isPushSetup = PUSH_SETUP_FAIL;
				
				// Even a failed main registration goes on to report the other providers' tokens.
				checkAndSendOtherToken(ctx, PUSH_XINGE);
			}
		});
	}

	protected static void checkAndSendOtherToken(Context context,
			String currentPush) {
		ConfigGenaral configGenaral = VelronoApplication.configResource
		.getGenaral();
		List<String> pushToken = configGenaral.getPushToken();
		if(pushToken==null || pushToken.size()==0){
			return;
		}		
		// The current provider is removed from the returned list so it is not registered again and
		// then unregistered.
		if(pushToken.contains(currentPush)){
			pushToken.remove(currentPush);
		}
		for (String token : pushToken) {
			sendTokenThenCloseIt(context, token);
		}
		
	}

	/**
	 * Registers only to obtain a token; any name other than "um" or "xgpush" does nothing.
	 */
	private static void sendTokenThenCloseIt(final Context context, final String provider) {		
		if(PUSH_UMENG.equals(provider)){
			UmengPushManager.VelronoUmengPush.registerPush(new IUmengRegisterCallback() {
				@Override
				public void onRegistered(String token) {
					String deviceToken = UmengPushManager.VelronoUmengPush.getDeviceToken();
					sendDeviceTokenByConfig(context, provider, deviceToken);
				}
			});
		}
		if (PUSH_XINGE.equals(provider)) {
			XGPushManager.registerPush(context, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					sendDeviceTokenByConfig(context, provider, data.toString());
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
				}
			});
		}
	}
	
	protected static void sendDeviceTokenByConfig(Context context, String provider, String deviceToken) {
		// Missing context, token or provider sends nothing and leaves both status flags unchanged.
		if (context == null || TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(provider)) {
			return;
		}
		// xg push
		if (PUSH_XINGE.equals(provider)) {
			String localToken = Utils.spCheck(PUSH_XINGE, context);
			// A token equal to the one saved under the provider key needs no request: the flag is
			// set to success and the provider is unregistered at once.
			if (!deviceToken.equals(localToken)) {
				executeSendDeviceTokenByConfig(context, PUSH_XINGE, deviceToken);
			}else{
				xgTokenSendStatus = PUSH_SETUP_SUCCESS;
				closeXinGPush(context);
			}
		}
		// um push
		if (PUSH_UMENG.equals(provider)) {
			String localToken = Utils.spCheck(PUSH_UMENG, context);
			if (!deviceToken.equals(localToken)) {
				executeSendDeviceTokenByConfig(context, PUSH_UMENG, deviceToken);
			}else{
				umTokenSendStatus = PUSH_SETUP_SUCCESS;
				closeUmengPush(context);
			}
		}
	}
	
	private static void closeUmengPush(Context context) {
		UmengPushManager.VelronoUmengPush.unRegisterPush(new IUmengUnregisterCallback() {
			@Override
			public void onUnregistered(String deviceToken) {
			}
		});
	}

	private static void closeXinGPush(Context context) {
		XGPushManager.unregisterPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object arg0, int arg1) {
			}
			@Override
			public void onFail(Object arg0, int arg1, String arg2) {
			}
		});
	}
	
	private static void executeSendDeviceTokenByConfig(final Context context, final String tokenKey, final String tokenValue){
		
		// The same task is built as in executeSendDeviceToken, but this listener also unregisters
		// the provider.
		SendTokenTask sendTokenTask = new SendTokenTask(context, "", "1", tokenValue, tokenKey);
		sendTokenTask.setListener(new SendTokenTask.sendTokenTaskListener() {
			public void onSuccess(int response) {
				// Only response 1 saves the token, sets success and unregisters. Any other
				// response leaves the flag as it was and the provider registered.
				if (1 == response) {
					Utils.spSave(tokenKey, tokenValue, context);
					if(PUSH_XINGE.equals(tokenKey)){
						xgTokenSendStatus = PUSH_SETUP_SUCCESS;
						closeXinGPush(context);
					}
					if(PUSH_UMENG.equals(tokenKey)){
						umTokenSendStatus = PUSH_SETUP_SUCCESS;
						closeUmengPush(context);
					}					
				}
			}
			@Override
			public void onException(int statusCode, String responseString) {
				// On an exception the flag is set to failed, but the provider is still
				// unregistered.
				if(PUSH_XINGE.equals(tokenKey)){
					xgTokenSendStatus = PUSH_SETUP_FAIL;
					closeXinGPush(context);
				}
				if(PUSH_UMENG.equals(tokenKey)){
					umTokenSendStatus = PUSH_SETUP_FAIL;
					closeUmengPush(context);
				}
			}
		});
		sendTokenTask.execute2();
	}

	public static void sendDeviceToken(Context context, final String provider,
			final String token) {
		ConfigGenaral configGenaral = VelronoApplication.configResource
				.getGenaral();
		String pushProvider = configGenaral.getPush_prodiver();
		// xinge push
		if (PUSH_XINGE.equals(provider) && PUSH_XINGE.equals(pushProvider)) {
			String localToken = Utils.spCheck(PUSH_XINGE, context);
			// A new, non-empty token is sent; a token equal to the saved one counts as success
			// without a request; an empty token changes nothing.
			if (!TextUtils.isEmpty(token) && !token.equals(localToken)) {
				executeSendDeviceToken(context, PUSH_XINGE, token);
			} else if (!TextUtils.isEmpty(token)) {
				PushUtils.isPushSetup = PushUtils.PUSH_SETUP_SUCCESS;
			}
		}
		// um push
		else if (PUSH_UMENG.equals(provider)
				&& PUSH_UMENG.equals(pushProvider)) {
			String localToken = Utils.spCheck(PUSH_UMENG, context);
			if (!TextUtils.isEmpty(token) && !token.equals(localToken)) {
				executeSendDeviceToken(context, PUSH_UMENG, token);
			} else if (!TextUtils.isEmpty(token)) {
				PushUtils.isPushSetup = PushUtils.PUSH_SETUP_SUCCESS;
			}
		}
	}

	private static void executeSendDeviceToken(final Context context,
			final String tokenKey, final String tokenValue) {
		final SendTokenTask sendTokenTask = new SendTokenTask(context, "", "1",
				tokenValue, tokenKey);
		sendTokenTask.setListener(new SendTokenTask.sendTokenTaskListener() {

			public void onSuccess(int response) {
				if (1 == response) {
					Utils.spSave(tokenKey, tokenValue, context);
					// Only response 1 saves the token, so a failed send is retried the next time
					// the token differs from the saved one.
					PushUtils.isPushSetup = PushUtils.PUSH_SETUP_SUCCESS;
				}
			}

			@Override
			public void onException(int statusCode, String responseString) {
				PushUtils.isPushSetup = PushUtils.PUSH_SETUP_FAIL;
			}
		});
		// The listener is attached before the task starts, which runs on the UI thread after a
		// 1000 ms delay.
		Utils.executeDelayTaskOnUIThread(new Runnable() {
			@Override
			public void run() {
				sendTokenTask.execute2();
			}
		}, 1000);
	}

	/**
	 * Only velrono-scheme links are accepted; others return -1. ts in the link is in seconds, so
	 * ts=90 gives 90000 ms. An unparsable ts leaves 0, a time already past.
	 */
	public static int setAlarm(Context context, String turl) {
		if (!Utils.isVelronoScheme(turl)) {
			return -1;
		}

		Parameters params = UrlUtils.getParamsFromUrl(turl);
		String ts = params.getParameter("ts");
		long t = 0;
		try {
			t = Long.parseLong(ts);
			t *= 1000;
		} catch (Exception e) {
		}
		// The counter defaults to 1, so the first id is 2. A stored 5 becomes 6, which is saved
		// before scheduling so ids keep rising across calls.
		int requestCode = VelronoPerference.getInt(context,
				"alarm_id", 1) + 1;
		VelronoPerference.saveInt(context, "alarm_id", requestCode);
		AlarmInfo info = new AlarmInfo();
		info.setId(requestCode);
		info.setIfanli(turl);
		// The record is stored first, so queryAlarms and cancelAlarm can find it by this id.
		VelronoBusiness.getInstance(context).addAlarm(info);
		setAlarm(context, t, requestCode, turl);
		return requestCode;
	}

	/**
	 * Can be called directly with an existing id to reschedule; the same action and request code
	 * make FLAG_UPDATE_CURRENT replace the earlier alarm.
	 */
	public static void setAlarm(Context context, long t, int requestCode,
			String turl) {
		if (!Utils.isVelronoScheme(turl)) {
			return;
		}

		context = context.getApplicationContext();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(Const.ACTION_ALARM_SHOW);
		intent.putExtra("extra_alarm_id", requestCode);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, t, pendingIntent);
	}

	/**
	 * t is in seconds on the device's clock (the caller has moved it there from the server's) and
	 * only future times are scheduled. It uses its own counter and action, so its request codes
	 * cannot collide with setAlarm's PendingIntents.
	 */
	public static void setSuperfanAlarm(Context context, long t, String key) {
		// The comparison is in whole seconds, so a t equal to the current second is not scheduled.
		long cur = System.currentTimeMillis() / 1000;
		if (t > cur) {
			context = context.getApplicationContext();
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(Const.ACTION_ALARM_SF_SHOW);
			intent.putExtra("extra_alarm_sf_key", key);
			// This counter also starts at 2. No AlarmInfo is stored for these alarms, so
			// queryAlarms and delAlarms never list them.
			int requestCode = VelronoPerference.getInt(context,
					"sf_alarm_id", 1) + 1;
			VelronoPerference.saveInt(context, "sf_alarm_id",
					requestCode);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, t * 1000, pendingIntent);
		}

	}

	public static AlarmInfo cancelAlarm(Context context, int id) {
		context = context.getApplicationContext();
		// This rebuilds setAlarm's action and request code so the cancel matches. The extra is not
		// part of PendingIntent matching.
		Intent intent = new Intent(Const.ACTION_ALARM_SHOW);
		intent.putExtra("extra_alarm_id", id);
		// The record is read before it is deleted so it can be returned. It is null when none is
		// stored, yet the cancel and delete still run.
		AlarmInfo info = VelronoBusiness.getInstance(context).queryAlarm(id + "");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		VelronoBusiness.getInstance(context).deleteAlarm(id + "");

		return info;
	}

	/**
	 * A stored link with ts=90&cd=x gives {"nid":3,"ts":"90","cd":"x"}. A missing parameter is
	 * null, and JSONObject.put with null omits that key.
	 */
	public static String queryAlarms(Context context) {
		List<AlarmInfo> alarms = VelronoBusiness.getInstance(context)
				.queryAlarms();
		JSONArray jarr = new JSONArray();
		if (alarms != null) {
			JSONObject obj;
			for (AlarmInfo info : alarms) {
				String ifanli = info.getIfanli();
				Parameters params = UrlUtils.getParamsFromUrl(ifanli);
				obj = new JSONObject();
				try {
					obj.put("nid", info.getId());
					obj.put("ts", params.getParameter("ts"));
					obj.put("cd", params.getParameter("cd"));
					jarr.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return jarr.toString();
	}

	/**
	 * Returns two JSON array strings: cancelled alarms as {nid, cd} and ids with no stored record
	 * as {nid}. For "3,x,9" with only 3 stored, the result is [{"nid":3,...}] and [{"nid":9}],
	 * while "x" appears in neither.
	 */
	public static String[] delAlarms(Context context, String nids) {
		String[] ret = null;

		if (TextUtils.isEmpty(nids)) {
			ret = new String[] { "[]", "[]" };
		} else {
			JSONArray jarr = new JSONArray();
			JSONArray jarr_fail = new JSONArray();
			String[] ids = nids.split(",");
			AlarmInfo info;
			JSONObject success, fail;
			for (int i = 0; i < ids.length; i++) {
				try {
					int id = Integer.parseInt(ids[i]);
					// cancelAlarm cancels the alarm even when no record exists, so a null result
					// only decides which list the id goes into.
					info = cancelAlarm(context, id);
					if (info == null) {
						fail = new JSONObject();
						fail.put("nid", id);
						jarr_fail.put(fail);
						continue;
					}
					String cd = "";
					if (info != null) {
						String ifanli = info.getIfanli();
						cd = UrlUtils.getParamsFromUrl(ifanli).getParameter(
								"cd");
					}
					success = new JSONObject();
					success.put("nid", id);
					success.put("cd", cd);
					
					jarr.put(success);
				} catch (Exception e) {
				}
			}
			// Empty input gives both arrays as "[]", the same shape as a list of unknown ids.
			ret = new String[] { jarr.toString(), jarr_fail.toString() };
		}

		return ret;
	}

}
