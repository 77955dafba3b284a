/*
 * Turns a Taobao authorization return URL into an AccessToken and starts a union login. The plain
 * login() entry fails at once.
 */
package com.velrono.android.controller.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.bean.AccessToken;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.VelronoUtils;

/**
 * 淘宝账号联合登录。阿里SDK登录拿不到token，login()通过回调告知界面不可用。
 * 授权返回的url(access_token, taobao_user_id, expires_in, taobao_user_nick，在查询串或 # 后)换成token后登录。
 */
public class TaobaoUnionLogin extends AbstractLoginController {

	public static final String TYPE = "taobao";

	public TaobaoUnionLogin(Context context, LoginParams loginParams) {
		super(context, loginParams);
	}

	@Override
	public void login() {
		// 阿里SDK的登录不返回联合登录需要的token
		onUnionLoginError(-1, "暂不支持淘宝账号登录");
	}

	@Override
	public void login(String url) {
		// 网页授权(view=web)的结果在 # 后面
		String fragment = Uri.parse(url).getEncodedFragment();
		// Prefers the fragment when there is one. For example,
		// "...#access_token=a&taobao_user_id=1" is read from after the #, and otherwise the URL's
		// query string is used.
		Parameters p = TextUtils.isEmpty(fragment) ? UrlUtils.getParamsFromUrl(url) : UrlUtils.splitUrlQuery(fragment);
		String token = p.getParameter("access_token");
		String uid = p.getParameter("taobao_user_id");
		// Both values are required. If either is missing, the login fails here and no task runs.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
			onUnionLoginError(-1, "淘宝授权失败");
			return;
		}
		// A missing or non-numeric expires_in throws from parseLong and is caught, leaving 0, so
		// the token expires at the current time.
		long expires = 0;
		try {
			expires = Long.parseLong(p.getParameter("expires_in"));
		} catch (Exception e) {
		}
		// expires_in is in seconds and becomes an absolute time in ms. For example, 3600 gives now
		// + 3,600,000.
		AccessToken accessToken = new AccessToken(uid, token,
				VelronoUtils.getCurrentTimeMillis() + expires * 1000, TYPE);
		accessToken.nickName = p.getParameter("taobao_user_nick");
		startUnionLoginTask(accessToken);
	}

	@Override
	public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url) {
		// Only the URL decides; requestCode, resultCode and data are not read, and an empty URL
		// does nothing.
		if (!TextUtils.isEmpty(url)) {
			login(url);
		}
	}
}
