/*
 * Applies the results of login, token renewal, logout and registration to the app's shared auth
 * state. Each handler puts a UserOAuthData into three places that are kept in step: the VelronoApi
 * instance, the static VelronoApplication.userAuthdata, and VelronoPerference. Login and logout
 * then broadcast an intent so that other components can react. Logout changes the shared auth
 * object in place instead of replacing it, so every holder of that reference sees the zeroed
 * fields. Instances are needed only to run the registration task with an adapter.
 */
package com.velrono.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.LogoutTask;
import com.velrono.android.asynctask.UserRegTask;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.AbTestManager;
import com.velrono.android.manager.AlibabaSDKManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import java.io.File;

public class PageLoginController extends BaseController{

	public PageLoginController(Context context) {
		super(context);
	}

	private IAdapter<RegisterBean> userRegAdapter;

	public PageLoginController(Context context, IAdapter<RegisterBean> adapter) {
		super(context);
		this.userRegAdapter = adapter;
	}

	/**
	 * Invalid data is ignored and nothing is broadcast. For valid data, all state is stored before
	 * ACTION_LOGIN_SUCCESS is sent, so receivers read the new token. Account info and A/B test
	 * resources are then fetched with that token.
	 */
	public static void onLoginSuccess(Context context,UserOAuthData userData) {
		if (!Utils.isUserOAuthValid(userData)) {
			return;
		}
		VelronoApi.getInstance(context).setAuthData(userData);
		VelronoApplication.userAuthdata = userData;
		VelronoPerference.saveAuthToken(context, userData);
		
		String userID = String.valueOf(userData.id);
		SubscribeManager.VelronoSubscribe.updateInfo(userID);
		
		// Only loginType 0 removes the cached files.
		if (userData.loginType == 0) {
			deleteVisualData();
		}
		
		context.sendBroadcast(new Intent(Const.ACTION_LOGIN_SUCCESS));
		VelronoPerference.remove(context, "device_regist_target_page");
		//获取用户账户信息
		PageAccountController controller = new PageAccountController(context, null);
		controller.requestUserAccountInfo();
		AbTestManager abmanager = new AbTestManager(context);  //获取abtest参数
		abmanager.updateResources();
	}

	/**
	 * Stores the data the same way as a login, but skips the broadcast, the subscription update,
	 * the target-page removal and the A/B test refresh.
	 */
	public static void onRenewSuccess(Context context, UserOAuthData userData) {
		if (!Utils.isUserOAuthValid(userData)) {
			return;
		}
		VelronoApi.getInstance(context).setAuthData(userData);
		VelronoApplication.userAuthdata = userData;
		// 更新Token信息
		VelronoPerference.saveAuthToken(context, userData);
		if (userData.loginType == 0) {
			deleteVisualData();
		}
		
		PageAccountController controller = new PageAccountController(context, null);
		controller.requestUserAccountInfo();
	}

	public static void onLogout(Context context) {
		
		if (Utils.isUserOAuthValid()) {
			// The id and verifyCode are read here, before clearUserData below zeroes them, so the
			// logout request carries the real credentials.
			LogoutTask logoutTask = new LogoutTask(context, VelronoApplication.userAuthdata.id, VelronoApplication.userAuthdata.verifyCode);
			logoutTask.execute2();
			
			if (!VelronoConfig.isDebug) {//非调试环境下退出阿里SDK登录
				AlibabaSDKManager.logout(null, (Activity) context, null);
			}
		}

		// Clear Cookies
		CookieSyncManager.createInstance(context);
		// CookieSyncManager.createInstance must run first, because CookieSyncManager.getInstance()
		// throws if no instance has been created.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		clearUserData();

		// The zeroed object is handed back to the API, so later requests carry id 0 and an empty
		// verify code.
		VelronoApi.getInstance(context).setAuthData(VelronoApplication.userAuthdata);
		VelronoPerference.forgetAuth(context);
		VelronoPerference.removeUserInfo(context);
		Utils.clearPidList();
		
		deleteVisualData();
		clearVisitedBuffer();
		SubscribeManager.VelronoSubscribe.clearBrandId();
		SubscribeManager.VelronoSubscribe.clearKeyWord();
		
		//清除abtest
		AbTestManager.onLogout(context);

		context.sendBroadcast(new Intent(Const.ACTION_LOGOUT_SUCCESS));
	}
	
	public static void removeNewRegister(Context context) {
		VelronoPerference.remove(context, "new_register");
	}
	
	public static boolean isNewRegister(Context context) {
		return VelronoPerference.getBoolean(context, "new_register", false);
	}

	public static void onRegSuccess(Context context) {
		Const.isNewUser = true;

		VelronoPerference.saveBoolean(context, "new_register", true);
		VelronoPerference.saveBoolean(context, "browser_bottom_shake", true);
		VelronoPerference.saveBoolean(context, "browser_bottom_alpha", true);
	}

	private static void clearVisitedBuffer() {
		if (null != VelronoApplication.tbidBuffer) {
			VelronoApplication.tbidBuffer.clear();
		}
	}

	/**
	 * Requires userAuthdata to be non-null; its fields are overwritten in place rather than
	 * replaced.
	 */
	private static void clearUserData() {
		VelronoApplication.userAuthdata.id = 0;
		VelronoApplication.userAuthdata.verifyCode = "";
		VelronoApplication.userAuthdata.goshopTime = 0;
		VelronoApplication.userAuthdata.date = 0;
	}
	
	public static void deleteVisualData() {
		// Both paths point at an entry named d. File.delete returns false instead of throwing when
		// it fails, for example on a non-empty directory, and that result is ignored here.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + VelronoConfig.VELRONO_CACHE_DIR + "d");
		if (f.exists()) {
			f.delete();
		}
		
		f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/d");
		if (f.exists()) {
			f.delete();
		}
	}
	
	public static void onRenewFailed(Context context){
		// Unlike logout, this keeps the id in memory and drops only the verify code, yet it still
		// sends the logout broadcast.
		VelronoApplication.userAuthdata.verifyCode = null;
		VelronoApi.getInstance(context).setAuthData(VelronoApplication.userAuthdata);
		VelronoPerference.forgetVerifyCode(context);
		clearVisitedBuffer();
		context.sendBroadcast(new Intent(Const.ACTION_LOGOUT_SUCCESS));
	}

	public void requestUserReg ( String userName, String email, String pwd, String refurl) {
		// The adapter comes from the two-argument constructor; it is null when the one-argument
		// constructor was used.
		UserRegTask regTask = new UserRegTask(context, userName, email, pwd, refurl, userRegAdapter);
		regTask.execute2();
	}



	public static UserLoginData getUserLoginDataFromPreference(Context context) {

		// A null context gives null instead of throwing.
		return context != null ? VelronoPerference.getUserLoginData(context) : null;
	}

	public interface GetPassCodeAdapter extends IAdapter<Pair<String, Bitmap>> {
	}


}
