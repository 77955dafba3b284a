/*
 * Hosts a single WebView page with a title bar whose left button goes back and whose right button
 * reloads. onCreate sets up the WebViewManager that drives loading, the JavaScript bridge and the
 * pre-close step. onCreateView binds the title bar, the progress bar and the container. initData,
 * which needs those views, creates the WebView, picks its user agent, inserts it into the
 * container and asks the manager to load the URL.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.SimpleBrowserActivity;
import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.VelronoWebviewContainer;
import com.velrono.android.webview.handler.WebViewManager;

/**
 * Full-screen WebView page with a simple title bar (back and refresh). The WebView is added into
 * VelronoWebviewContainer once initData runs.
 */
public class SimpleBrowserFragment extends BaseFragmentWebview implements
		View.OnClickListener {

	/**
	 * Created in initData, not in onCreateView, so it is null until the page data has arrived.
	 */
	private WebView mCommonWebView;
	private VelronoWebviewContainer rootWebView;
	private View lyTitleBar;
	private TextView titleTxt;
	private ImageView iv_right;
	private ImageView iv_left;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebViewManager = new WebViewManager(getActivity(), this,
				1);
		mWebViewManager.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.webview_style_simple, null);
		rootWebView = (VelronoWebviewContainer) rootView
				.findViewById(R.id.webviewContainer);
		mProgress = (ProgressBar) rootView
				.findViewById(R.id.progressBar);
		lyTitleBar = rootView.findViewById(R.id.lyTitleBar);
		titleTxt = (TextView) rootView.findViewById(R.id.tv_title);
		iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
		iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void initData(Intent intentt) {
		super.initData(intentt);
		// The WebView is created only after super.initData, because the base call is what fills
		// webViewBean.
		mCommonWebView = getNewWebView(webViewBean);
		
		// Inside pages, unless they match isGoshop, get the app's own user agent. Other pages get
		// a desktop browser user agent when isWap is 0, and keep the WebView's default otherwise.
		if (WebUtils.isInsidePage(webViewBean.getTargetUrl())
				&& !WebUtils.isGoshop(webViewBean.getTargetUrl()) ) {
			mCommonWebView.getSettings().setUserAgentString(
					NetworkUtils.getVelronoUserAgent());

		} else {
			if (webViewBean.getIsWap() == 0) {// 设置成电脑的userAgent
				mCommonWebView
						.getSettings()
						.setUserAgentString(
								"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
			} else { 
				mCommonWebView.getSettings().setUserAgentString(
						mCommonWebView.getSettings().getUserAgentString());
			}
		}
		webViewBean.setWebView(mCommonWebView);
		// Index 0 places the WebView first among the container's children, so views added after
		// it, such as the progress bar, can draw on top of it.
		rootWebView
				.addView(mCommonWebView, 0, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// Loading starts only after the WebView is attached to the bean and the layout, so the
		// manager can reach it through webViewBean.
		mWebViewManager.loadUrl();
	}


	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private WebView getNewWebView(WebViewBean webBean) {

		WebView mWebView = WebUtils.getCommonWebView(getActivity());

		webBean.setLoadFunFlag(false); // 准备载入页面

		// The JavaScript bridge and the page client are both bound to mWebViewManager, which must
		// therefore already exist from onCreate.
		mWebViewManager.addJavascriptInterface(mWebView);
		mWebView.setWebViewClient(new VelronoWebClient(mWebViewManager));
		// Any exception from setting the chrome client is ignored, and the WebView is returned
		// without it.
		try {
			mWebView.setWebChromeClient(new VelronoWebChrome());
		} catch (Exception e) {
		}

		return mWebView;
	}

	/**
	 * Logs the close, lets the manager finish its work for the page, then ends the host activity,
	 * which must be a BaseSherlockActivity.
	 */
	public void finishPage() {
		UserActLogCenter.onEvent(getActivity(), "webview_close");
		mWebViewManager.doBeforeFinish();
		((BaseSherlockActivity) mContext).finishActivity();

	}

	@Override
	public void onBackPressed() {
		// The page closes only when goBack reports false, noBack or noNav is 0, and the host is a
		// SimpleBrowserActivity. In any other case the back press is absorbed.
		if (!goBack()) {
			if (noBack == 0) {
				if (VelronoUtils.isSameClass(mContext, SimpleBrowserActivity.class))
					finishPage();
			} else if (noNav == 0) {
				if (VelronoUtils.isSameClass(mContext, SimpleBrowserActivity.class))
					finishPage();
			}
		}
	}
	


	@Override
	protected void setActionBarTitle(String title, String subTitle) {
		super.setActionBarTitle(title, subTitle);
		// Also mirrors the title into this fragment's own title bar, once it is attached and the
		// title is non-null.
		if(isAdded() && title!=null){
			titleTxt.setText(title);
		}
	}
	
	@Override
	public void setTitlebarVisible(boolean visable) {
		// May be called before onCreateView has bound the title bar, in which case it does
		// nothing.
		if (lyTitleBar != null) {
			if (visable)
				lyTitleBar.setVisibility(View.VISIBLE);
			else
				lyTitleBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean showWebProgress() {
		return true;
	}


	
	@Override
	public void setProgressBarVisible(boolean visible) {
		if (visible) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			onBackPressed();
		} else if (id == R.id.iv_right) {
			refresh();
		} else if (id == R.id.tv_close_browser) {
			if (VelronoUtils.isSameClass(mContext, SimpleBrowserActivity.class)) 
				((Activity)mContext).finish();
		}

	}
	
}
