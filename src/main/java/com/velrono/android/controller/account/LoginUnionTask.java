/*
 * Exchanges a third-party AccessToken for an account through loginUnion on the background step of
 * FLGenericTask. It then reports start, success or failure, and end to the Context that started
 * it. Nothing is reported when that Context does not implement ILoginCallBack.
 */
package com.velrono.android.controller.account;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.LoginUnionParam;

/**
 * 联合登录：用第三方token换取账号(unionLogin)。结果回调给发起登录的界面(ILoginCallBack)。
 * 该第三方账号还没有绑定账号时(40007/20007)，回调onUnionLoginComplete去绑定。
 */
public class LoginUnionTask extends FLGenericTask<UserOAuthData> {

	/**
	 * Either code means the third-party account is not yet bound to an account.
	 */
	public static final int CODE_NOT_BIND = 40007;
	public static final int CODE_NOT_BIND2 = 20007;

	private AccessToken token;

	private ILoginCallBack callBack;

	public LoginUnionTask(Context ctx, AccessToken token) {
		super(ctx);
		this.token = token;
		// The callback comes only from the Context, not from LoginParams. A plain Context makes
		// every result silent.
		if (ctx instanceof ILoginCallBack) {
			callBack = (ILoginCallBack) ctx;
		}
	}

	@Override
	protected UserOAuthData getContent() throws HttpException {
		LoginUnionParam param = new LoginUnionParam(ctx);
		// The token must not be null, or the task fails here with a NullPointerException.
		param.setOpenid(token.openId);
		param.setToken(token.token);
		param.setType(token.type);
		param.setNickname(token.nickName);
		return VelronoApi.getInstance(ctx).loginUnion(param);
	}

	@Override
	protected void onSuccess(UserOAuthData result) {
		if (callBack != null) {
			callBack.onLoginSuccess(new LoginResult(result));
		}
	}

	@Override
	protected void onAnyError(int code, String msg) {
		if (callBack == null) {
			return;
		}
		// onLoginFailed always runs first. For 40007 or 20007, onUnionLoginComplete then runs with
		// the same token, so the UI sees a failure followed by the binding step.
		callBack.onLoginFailed(new LoginResult(code, msg));
		if (code == CODE_NOT_BIND || code == CODE_NOT_BIND2) {
			callBack.onUnionLoginComplete(token);
		}
	}

	@Override
	protected void onTaskBegin() {
		if (callBack != null) {
			callBack.onLoginStart();
		}
	}

	@Override
	protected void onTaskFinished() {
		if (callBack != null) {
			callBack.onLoginEnd();
		}
	}
}
