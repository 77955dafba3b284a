/*
 * Small static helpers: a check that the running process is the one named by
 * VelronoConfig.VELRONO_PACKAGE_NAME, a clock shifted by the server offset held in
 * VelronoApplication, conversion of an AccountBean into UserOAuthData, and lookup of a drawable
 * whose name matches an image URL's file name.
 */
package com.velrono.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AccountBean;
import com.velrono.android.bean.UserOAuthData;

import java.util.Date;

public class VelronoUtils {

	/**
	 * True only when this process's name, found by pid, equals VelronoConfig.VELRONO_PACKAGE_NAME. If
	 * the pid is not listed, the name stays "" and the result is false.
	 */
	public static boolean isMainApplication(Context context) {
		String currentProcName = "";
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				currentProcName = appProcess.processName;
			}
		}
		if (VelronoConfig.VELRONO_PACKAGE_NAME.equals(currentProcName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares by class name, so a subclass instance gives false.
	 */
	public static boolean isSameClass(Object object, Class klass) {
		return object.getClass().getName().equals(klass.getName());
	}

	public static Date getNowDate() {
		return new Date(getCurrentTimeMillis());
	}

	public static long getCurrentTimeSeconds() {
		return getCurrentTimeMillis() / 1000;
	}

	public static long getCurrentTimeMillis() {
		// The offset is in seconds: a difference of 5 adds 5000 ms; getNowDate and
		// getCurrentTimeSeconds use this same shifted value.
		return System.currentTimeMillis() + VelronoApplication.getServerNativeTimeDiff() * 1000;
	}
	
	public static UserOAuthData adapterUserData(AccountBean accountBean){
		UserOAuthData userOAuthData = new UserOAuthData();
		if(accountBean != null){
			// A uid that is not a number leaves id at its default while verifyCode is still
			// copied; a null bean returns an empty object.
			try {
				userOAuthData.id = Long.parseLong(accountBean.getUid());
			} catch (NumberFormatException e) {}
			userOAuthData.verifyCode = accountBean.getToken();
		}
		return userOAuthData;
	}
	
	/**
	 * 根据图片地址的文件名查找同名drawable资源
	 * @param context 上下文
	 * @param imageUrl  图片地址
	 * @return 资源id，找不到时为-1
	 */
	public static int getResIdByUrl(Context context, String imageUrl){
		int resId = -1;
		if(!TextUtils.isEmpty(imageUrl) && imageUrl.contains("/")){
			try {
				String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf("."));
				ApplicationInfo appInfo = context.getApplicationInfo();
				resId = context.getResources().getIdentifier(fileName, "drawable", appInfo.packageName);
				// getIdentifier returns 0 when no resource matches.
				if (resId == 0) {
					resId = -1;
				}
			} catch (Exception e) {
			}
		}
		return resId;
	}
}
