/*
 * Logs in with the username and password from LoginParams through a LoginTask. It saves those
 * credentials only after success and reports each step to the callback in loginParams.
 */
package com.velrono.android.controller.account;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.LoginParam;

/**
 * 用户名+密码(md5)登录(userLogin)，结果回调LoginParams里的ILoginCallBack
 */
public class VelronoLogin extends AbstractLoginController {

	private LoginTask mLoginTask;

	public VelronoLogin(Context context, LoginParams loginParams) {
		super(context, loginParams);
	}

	@Override
	public void login() {
		// Cancels both the earlier union task and any earlier login task before starting, so that
		// only the latest attempt reports back.
		onDestroy();
		mLoginTask = new LoginTask(context);
		mLoginTask.execute2();
	}

	@Override
	public void onDestroy() {
		// Calls super first so that the union task is cancelled as well.
		super.onDestroy();
		if (mLoginTask != null) {
			mLoginTask.cancel(true);
			mLoginTask = null;
		}
	}

	private class LoginTask extends FLGenericTask<UserOAuthData> {

		public LoginTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected UserOAuthData getContent() throws HttpException {
			LoginParam param = new LoginParam(ctx);
			// Reads loginParams on the background step, so values changed after login() but before
			// the task runs are the ones sent.
			param.setUsername(loginParams.getUsername());
			param.setPwd(loginParams.getPwd());
			param.setRef(loginParams.getRef());
			return VelronoBusiness.getInstance(ctx).login(param);
		}

		@Override
		protected void onSuccess(UserOAuthData result) {
			// 记住本次登录的用户名和密码
			UserLoginData data = new UserLoginData();
			// Saved before the callback runs, so the success handler can already see the stored
			// credentials.
			data.username = loginParams.getUsername();
			data.usrpwd = loginParams.getPwd();
			VelronoPerference.saveUserLoginData(ctx, data);

			ILoginCallBack callBack = getLoginCallBack();
			if (callBack != null) {
				callBack.onLoginSuccess(new LoginResult(result));
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			ILoginCallBack callBack = getLoginCallBack();
			if (callBack != null) {
				callBack.onLoginFailed(new LoginResult(code, msg));
			}
		}

		@Override
		protected void onTaskBegin() {
			ILoginCallBack callBack = getLoginCallBack();
			if (callBack != null) {
				callBack.onLoginStart();
			}
		}

		@Override
		protected void onTaskFinished() {
			ILoginCallBack callBack = getLoginCallBack();
			if (callBack != null) {
				callBack.onLoginEnd();
			}
		}
	}
}
