/*
 * Shares text by sending ACTION_SEND straight to one platform client package, and reports to the
 * listener with onStart followed by onComplete carrying CODE_SUCCESS or CODE_NOT_INSTALLED. The
 * share2* methods only pick the SHARE_MEDIA value and package before calling share(). share2Copy
 * puts the joined text on the clipboard and always reports success. The listener is optional
 * everywhere.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享到各平台。平台客户端已安装时把标题、内容和链接交给它分享，
 * 结果通过 SnsPostListener 回调（200 成功，-101 未安装）。复制则把内容放到剪贴板。
 */
public class ShareUtil {

	/** 成功 */
	public static final int CODE_SUCCESS = 200;
	/** 客户端未安装 */
	public static final int CODE_NOT_INSTALLED = -101;

	/**
	 * Package names used both to check installation and as setPackage target, so the intent
	 * reaches only that app.
	 */
	private static final String PKG_WEIBO = "com.sina.weibo";
	private static final String PKG_WEIXIN = "com.tencent.mm";
	private static final String PKG_QZONE = "com.qzone";
	private static final String PKG_TENCENT_WEIBO = "com.tencent.WBlog";

	private Activity mActivity;

	public ShareUtil(Activity activity) {
		this.mActivity = activity;
	}

	public void share2Weibo(String title, String content, String url, String imgUrl, boolean isSso,
			SocializeListeners.SnsPostListener listener) {
		share(SHARE_MEDIA.SINA, PKG_WEIBO, title, content, url, listener);
	}

	public void share2Weixin(String title, String content, String url, String imgUrl, boolean isSso,
			SocializeListeners.SnsPostListener listener) {
		// WEIXIN and WEIXIN_CIRCLE send to the same package; only the SHARE_MEDIA value passed to
		// the listener tells them apart.
		share(SHARE_MEDIA.WEIXIN, PKG_WEIXIN, title, content, url, listener);
	}

	public void share2WeixinCircle(String title, String content, String url, String imgUrl, boolean isSso,
			SocializeListeners.SnsPostListener listener) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, PKG_WEIXIN, title, content, url, listener);
	}

	public void share2Qzone(String title, String content, String url, String imgUrl, boolean isSso,
			SocializeListeners.SnsPostListener listener) {
		share(SHARE_MEDIA.QZONE, PKG_QZONE, title, content, url, listener);
	}

	public void share2Tencent(String title, String content, String url, String imgUrl, boolean isSso,
			SocializeListeners.SnsPostListener listener) {
		share(SHARE_MEDIA.TENCENT, PKG_TENCENT_WEIBO, title, content, url, listener);
	}

	/**
	 * 复制内容和链接到剪贴板
	 */
	public void share2Copy(String content, String url, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy has no title, so the clip is content and url joined by a space.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, join(null, content, url)));
		if (listener != null) {
			// Reported under SHARE_MEDIA.YNOTE with a fresh SocializeEntity.
			listener.onComplete(SHARE_MEDIA.YNOTE, CODE_SUCCESS, new SocializeEntity());
		}
	}

	private void share(SHARE_MEDIA platform, String packageName, String title, String content, String url,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		// The code becomes CODE_SUCCESS only after startActivity returns; an app that is not
		// installed never gets an intent.
		int code = CODE_NOT_INSTALLED;
		if (Utils.isAppInstalled(mActivity, packageName)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// setPackage means no chooser appears; the intent goes to that package or fails.
			intent.setPackage(packageName);
			if (!TextUtils.isEmpty(title)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
			}
			// The text is title, content and url joined, so a non-empty title appears both as the
			// subject and at the start of the text.
			intent.putExtra(Intent.EXTRA_TEXT, join(title, content, url));
			try {
				mActivity.startActivity(intent);
				code = CODE_SUCCESS;
			} catch (ActivityNotFoundException e) {
				// An installed package may still have no activity for text ACTION_SEND; that is
				// reported the same as not installed.
				code = CODE_NOT_INSTALLED;
			}
		}
		if (listener != null) {
			listener.onComplete(platform, code, new SocializeEntity());
		}
	}

	/**
	 * Skips null or empty parts and puts one space between the rest, e.g. ("T", "", "u") gives "T
	 * u" and all empty gives "".
	 */
	private static String join(String title, String content, String url) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { title, content, url }) {
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
