/*
 * The login screen's callback interface, used by both account login and union login.
 */
package com.velrono.android.controller.account;

import com.velrono.android.bean.AccessToken;

/**
 * 登录界面的回调：账号登录和联合登录的开始、成功、失败、结束
 */
public interface ILoginCallBack {

	/** 联合登录拿到第三方token，但还没有对应的账号（去绑定） */
	void onUnionLoginComplete(AccessToken token);

	/**
	 * The result carries the UserOAuthData from the server.
	 */
	void onLoginSuccess(LoginResult result);

	void onLoginStart();

	void onLoginFailed(LoginResult result);

	void onLoginEnd();
}
