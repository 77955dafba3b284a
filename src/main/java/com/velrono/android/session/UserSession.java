/*
 * Keeps the user id, ppid and network-dialog flag in static fields backed by PreferenceHelper, so
 * the values survive a process restart while repeated reads skip the preference lookup. The
 * account model is held only in memory and is lost with the process.
 */
package com.velrono.android.session;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.model.AccountModel;
import com.velrono.android.prefs.PreferenceHelper;

public class UserSession {
	private static String userId;
	private static String ppid;
	private static boolean networkDialogEnabled = true;
	private static AccountModel userModel;

	public static void setUserId(Context context, String id) {
		// Null or empty ids are ignored, so this setter can never clear a stored id.
		if(!TextUtils.isEmpty(id)) {
			userId = id;
			PreferenceHelper.getInstance(context).putString("userid", userId);
		}
	}

	public static String getUserId(Context context) {
		// Loads lazily and returns null when nothing was saved. While the field stays empty, every
		// call repeats the preference lookup.
		if(TextUtils.isEmpty(userId)) {
			userId = PreferenceHelper.getInstance(context).getString("userid", null);
		}
		return userId;
	}

	/**
	 *  设置PPID到SP中
	 * @param context 上下文
	 * @param id PPID内容
	 */
	public static void setPpid(Context context, String id) {
		// Empty ids are skipped here too, so a saved ppid cannot be erased through this method.
		if(!TextUtils.isEmpty(id)) {
			ppid = id;
			PreferenceHelper.getInstance(context).putString("ppid", ppid);
		}
	}

	/**
	 *  得到存在SP中的ppid
	 * @param context 上下文
	 */
	public static String getPpid(Context context) {
		if (TextUtils.isEmpty(ppid)) {
			ppid = PreferenceHelper.getInstance(context).getString("ppid", null);
		}
		return ppid;
	}

	public static boolean isNetworkDialogEnabled(Context context) {
		// Always rereads the preference, which defaults to true, so the static field only copies
		// the most recent read.
		networkDialogEnabled = PreferenceHelper.getInstance(context).getBoolean("enabled_Show_NetWork_Dialog", true);
		return networkDialogEnabled;
	}

	public static void setNetworkDialogEnabled(Context context, boolean enabled) {
		PreferenceHelper.getInstance(context).putBoolean("enabled_Show_NetWork_Dialog", enabled);
		networkDialogEnabled = enabled;
	}

	public static AccountModel getUserModel() {
		return userModel;
	}

	public static void setUserModel(AccountModel userModel) {
		UserSession.userModel = userModel;
	}

}
