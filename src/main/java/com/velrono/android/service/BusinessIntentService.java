/*
 * Handles intents one at a time on IntentService's worker thread, choosing the work from the int
 * stored under intent_action. Senders put that code in the intent and, when saving, a Bundle under
 * bundle_extra. Neither branch returns a result to the sender; only the interstitial branch
 * signals completion, by broadcast.
 */
package com.velrono.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.manager.FileCache;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import java.io.Serializable;

/**
 * 后台处理的业务：
 * intent_action 1：把bundle_extra中的数据按key存入FileCache(超级返页面关闭时保存的状态)；
 * intent_action 2：启动时把数据库中的插屏读入内存，完成后广播ACTION_INTERSTITIAL_READY。
 */
public class BusinessIntentService extends IntentService {

	public static final String EXTRA_INTENT_ACTION = "intent_action";
	public static final String EXTRA_BUNDLE = "bundle_extra";

	public static final int ACTION_SAVE_CACHE = 1;
	public static final int ACTION_LOAD_INTERSTITIAL = 2;

	public BusinessIntentService() {
		super("BusinessIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing action reads as 0, which matches no case, so the intent is ignored.
		switch (intent.getIntExtra(EXTRA_INTENT_ACTION, 0)) {
		case ACTION_SAVE_CACHE:
			saveCache(intent.getBundleExtra(EXTRA_BUNDLE));
			break;
		case ACTION_LOAD_INTERSTITIAL:
			Utils.loadInterstitialData(getApplicationContext());
			// The broadcast is sent only after loadInterstitialData returns, and setPackage limits
			// it to this app.
			Intent ready = new Intent(Const.ACTION_INTERSTITIAL_READY);
			ready.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
			sendBroadcast(ready);
			break;
		default:
			break;
		}
	}

	private void saveCache(Bundle extra) {
		if (extra == null) {
			return;
		}
		FileCache cache = FileCache.get(getApplicationContext());
		for (String key : extra.keySet()) {
			Object value = extra.get(key);
			// Values that are not Serializable are skipped silently: a String is stored, but a
			// Parcelable that is not also Serializable is dropped. Each key is stored under its
			// own name, so a key that already exists in the cache receives the new value.
			if (value instanceof Serializable) {
				cache.put(key, (Serializable) value);
			}
		}
	}
}
