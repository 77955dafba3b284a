/*
 * The QQ login controller; it only reports that QQ login is not available.
 */
package com.velrono.android.controller.account;

import android.content.Context;

/**
 * QQ联合登录。没有QQ SDK，通过回调告知界面QQ登录不可用。
 */
public class QQUnionLogin extends AbstractLoginController {

	public QQUnionLogin(Context context, LoginParams loginParams) {
		super(context, loginParams);
	}

	@Override
	public void login() {
		// Fails at once through the loginParams callback without starting any task.
		onUnionLoginError(-1, "暂不支持QQ账号登录");
	}
}
