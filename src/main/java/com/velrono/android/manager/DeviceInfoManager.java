/*
 * Builds a JSON string describing the device from build fields, display metrics and values from
 * Utils. The singleton must be created with createInstance first; until then, getInstance and the
 * static VelronoDeviceInfo entry point return null.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.velrono.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息：设备更新(DeviceUpdateTask)上报的info，json格式
 */
public class DeviceInfoManager {

	private static DeviceInfoManager sInstance;

	private final Context mContext;

	private DeviceInfoManager(Context context) {
		// Keeps the application context so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized void createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeviceInfoManager(context);
		}
	}

	public static synchronized DeviceInfoManager getInstance() {
		return sInstance;
	}

	/**
	 * 设备型号、系统版本、屏幕、网络和设备标识
	 */
	public String obtainDeviceInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("brand", Build.BRAND);
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("model", Utils.getDeviceName());
			info.put("os_version", Build.VERSION.RELEASE);
			info.put("sdk_int", Build.VERSION.SDK_INT);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
			// densityDpi is the dots-per-inch bucket, not the scale factor used for dp conversion.
			info.put("density", dm.densityDpi);
			info.put("tablet", Utils.isTablet() ? 1 : 0);
			info.put("network", Utils.getMobileConnectionStr(mContext));
			info.put("imei", Utils.getIMEI(mContext));
			info.put("uuid", Utils.getUUID(mContext));
			info.put("mac", Utils.getMac());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	/**
	 * 静态入口：没有createInstance时返回null
	 */
	public static final class VelronoDeviceInfo {

		public static String obtainDeviceInfo() {
			DeviceInfoManager manager = getInstance();
			return manager == null ? null : manager.obtainDeviceInfo();
		}
	}
}
