package com.velrono.android.util;

import android.content.Context;
import android.webkit.WebView;

import com.velrono.android.activity.base.BaseFragmentWebview;

/**
 * ClientListener 的基类：站内协议链接交给所在页面打开
 */
public abstract class AbstractClientListener implements ClientListener {

	protected Context context;

	protected BaseFragmentWebview fragment;

	protected int tag;

	public AbstractClientListener(Context context, BaseFragmentWebview fragment, int tag) {
		this.context = context;
		this.fragment = fragment;
		this.tag = tag;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (Utils.isVelronoScheme(url)) {
			if (fragment != null) {
				fragment.openVelronoScheme(url, tag, null);
			} else {
				Utils.openVelronoScheme(context, url);
			}
			return true;
		}
		return false;
	}
}
