/*
 * The base for all login methods. Each subclass overrides login() and the optional URL or callback
 * hooks it needs, and the rest stay no-ops. Third-party logins build an AccessToken and call
 * startUnionLoginTask. The onUnionLogin* helpers report to the ILoginCallBack in loginParams.
 * LoginUnionTask itself reports only to the Context when that Context implements ILoginCallBack.
 * onDestroy must run when the screen goes away so that a pending union task is cancelled.
 */
package com.velrono.android.controller.account;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.bean.AccessToken;
import com.velrono.android.controller.BaseController;
import com.velrono.android.util.Utils;

/**
 * 登录控制器基类。子类实现具体的登录方式，过程通过LoginParams里的ILoginCallBack回调界面。
 * 联合登录拿到token后用LoginUnionTask换取账号。
 */
public abstract class AbstractLoginController extends BaseController {

	/**
	 * May be null; getLoginCallBack then gives null, and every report is skipped.
	 */
	protected LoginParams loginParams;

	protected LoginUnionTask mLoginUnionTask;

	public AbstractLoginController(Context context, LoginParams loginParams) {
		super(context);
		this.loginParams = loginParams;
	}

	public abstract void login();

	/**
	 * 用授权返回的url继续登录
	 */
	public void login(String url) {
	}

	public void login(String url, IAdapter<AccessToken> listener) {
	}

	/**
	 * 取第三方昵称
	 */
	public void getNickName(AccessToken token, String url, IAdapter<AccessToken> listener) {
	}

	/**
	 * 授权界面返回（onActivityResult或回调url）
	 */
	public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url) {
	}

	/**
	 * Subclasses that override this must call super, or the union task stays running.
	 */
	public void onDestroy() {
		Utils.cancelTask(mLoginUnionTask);
		mLoginUnionTask = null;
	}

	/**
	 * 用第三方token登录
	 */
	protected void startUnionLoginTask(AccessToken token) {
		// Cancels the earlier union task first, so that only the newest token is exchanged for an
		// account.
		Utils.cancelTask(mLoginUnionTask);
		mLoginUnionTask = new LoginUnionTask(context, token);
		mLoginUnionTask.execute2();
	}

	/**
	 * Looked up on every call, so a callback set on loginParams later is still used.
	 */
	protected ILoginCallBack getLoginCallBack() {
		return loginParams == null ? null : loginParams.getLoginCallBack();
	}

	protected void onUnionLoginStart() {
		ILoginCallBack callBack = getLoginCallBack();
		if (callBack != null) {
			callBack.onLoginStart();
		}
	}

	protected void onUnionLoginEnd() {
		ILoginCallBack callBack = getLoginCallBack();
		if (callBack != null) {
			callBack.onLoginEnd();
		}
	}

	/**
	 * Wraps code and message in a failure LoginResult, whose user data is null.
	 */
	protected void onUnionLoginError(int code, String msg) {
		ILoginCallBack callBack = getLoginCallBack();
		if (callBack != null) {
			callBack.onLoginFailed(new LoginResult(code, msg));
		}
	}

	protected void onUnionLoginComplete(AccessToken token) {
		ILoginCallBack callBack = getLoginCallBack();
		if (callBack != null) {
			callBack.onUnionLoginComplete(token);
		}
	}
}
