/*
 * Object exposed to page script under "HTMLOUT"; the page calls onInitialized with its html, and
 * the value is passed to the listener set by setmListener on the main thread.
 */
package com.velrono.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 以 "HTMLOUT" 注入网页，页面加载完后由 JS 回传整页 html
 */
public class JavaScriptInterface {

	public interface OnItemClickedListener {
		void onInitialized(String html);
	}

	private Context mContext;

	private OnItemClickedListener mListener;

	/**
	 * Bound to the main looper, so listener callbacks can touch views even though script calls
	 * arrive on another thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public JavaScriptInterface(Context context) {
		this.mContext = context;
	}

	public void setmListener(OnItemClickedListener listener) {
		this.mListener = listener;
	}

	/**
	 * JS 线程调用，回调在主线程执行
	 */
	@JavascriptInterface
	public void onInitialized(final String html) {
		// The field is read once so the listener checked for null is the same one posted, even if
		// setmListener replaces it meanwhile.
		final OnItemClickedListener listener = mListener;
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialized(html);
			}
		});
	}
}
