/*
 * Recognises in-app links that open a web page and pulls the wrapped page address back out of
 * their url query parameter.
 */
package com.velrono.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.manager.CustomUrlBridgeController;

/**
 * 站内协议链接（VelronoConfig.VELRONO_SCHEME://.../app/show/web?url=...）的处理
 */
public class IfanliUtils {

	/**
	 * 是否是打开网页的站内协议链接
	 */
	public static boolean isVelronoShowWeb(String url) {
		if (!Utils.isVelronoScheme(url)) {
			return false;
		}
		String path = Uri.parse(url).getPath();
		return CustomUrlBridgeController.PATH_WEB.equals(path);
	}

	/**
	 * 取出其中的网页地址（url 参数），没有时返回 null
	 */
	public static String convertToHttp(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// getParameter returns the first url value already URL-decoded; a missing or empty value
		// gives null.
		String httpUrl = UrlUtils.getParamsFromUrl(url).getParameter("url");
		return TextUtils.isEmpty(httpUrl) ? null : httpUrl;
	}
}
