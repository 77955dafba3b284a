/*
 * Shared base for the browser screens' page logic: initData copies intent extras into the UrlBean
 * and WebViewBean it shares with a BaseFragmentWebview host, and loadUrl opens the target. Each
 * WebViewClient callback is first handed to the geolocation, catch-order and Taobao-order modules,
 * then to the handler's own checks. shouldOverrideUrlLoading runs those checks in a fixed order:
 * modules, the goshop hijack check, the login gate for goshop links, then tel, mailto and sms
 * links. A goshop link held back for login is reopened in onActivityResult, and a Weixin code
 * waits until onPageFinished before it is passed to the page's callback.
 */
package com.velrono.android.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.TitleControllerReturnBean;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.MonitorController;
import com.velrono.android.manager.WebviewTitleController;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.webview.module.AntiHijackingModule;
import com.velrono.android.webview.module.CatchOrderModule;
import com.velrono.android.webview.module.GeoLocationModule;
import com.velrono.android.webview.module.IWebViewModule;
import com.velrono.android.webview.module.TaobaoOrderModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 浏览器业务的基类(Inner/Outer/Simple/BrowserThird)：
 * 从intent取出地址和参数(urlBean、webViewBean，与界面共用)，在WebViewClient的各个回调中调用功能模块
 * (定位、抓单、淘宝订单)和防劫持检查，goshop链接需要登录时先登录，记录页面监控数据，设置页面标题。
 */
public abstract class BaseWebViewHandler implements IWebViewBusiness {

	/** 支付宝页面 */
	public static final String ALI_PAY_URL = "https?://([^/]*\\.)?alipay\\.com";

	/** 为true时由WebChromeClient.onReceivedTitle把网页标题设为页面标题(设一次后复位) */
	public static boolean controllerTitleFlag = false;

	/** 跳转过淘宝推广链接(sclick)的商品id，用于防劫持和返利规则的判断 */
	protected static Set<String> isSclickRunnedPids = Collections.synchronizedSet(new HashSet<String>());

	protected Context context;

	protected IWebViewUI mIWebViewUI;

	/**
	 * Shared with the BaseFragmentWebview host when the constructor finds one, so values set here
	 * are the ones the screen reads; otherwise the handler creates its own instance.
	 */
	protected UrlBean urlBean;

	protected WebViewBean webViewBean;

	/**
	 * Bound to the main looper, so handleWebMessage runs on the UI thread whichever thread sends;
	 * onDestroy drops pending messages.
	 */
	protected Handler mHandler;

	protected ClientTimeOutTask clientTimeoutTask;

	/**
	 * Last URL reported by onPageStarted; the shop-name listener titles this page when the name
	 * arrives.
	 */
	protected String mCurrentUrl;

	protected Map<String, List<String>> taobaoMapRegexs;

	protected Map<String, List<String>> gendanMapRegexs;

	protected String newTaobaoJs;

	protected MonitorController mMonitorController;

	protected TopAndroidManager mTopAndroidManager;

	/**
	 * Consulted in insertion order (geolocation, catch-order, Taobao order); in callbacks that
	 * return a result, the first module returning true stops the rest.
	 */
	private final List<IWebViewModule> mModules = new ArrayList<IWebViewModule>();

	private final WebviewTitleController mTitleController = new WebviewTitleController();

	/** 最近打开的goshop链接，用于防劫持检查 */
	private String mGoshopUrl;

	/** 已因劫持重新打开过的goshop链接，只重新打开一次 */
	private final Set<String> mReloadedGoshopUrls = new HashSet<String>();

	/** 需要登录后才打开的goshop链接 */
	private String mPendingGoshopUrl;

	/** 微信授权返回的code，页面加载完后回调给页面的js */
	private String mWeixinCb;
	private String mWeixinCd;
	private String mWeixinCode;

	public BaseWebViewHandler(Context context, IWebViewUI webViewUI) {
		this.context = context;
		this.mIWebViewUI = webViewUI;
		if (webViewUI instanceof BaseFragmentWebview) {
			// 与界面共用同一组数据
			urlBean = ((BaseFragmentWebview) webViewUI).urlBean;
			webViewBean = ((BaseFragmentWebview) webViewUI).webViewBean;
		}
		if (urlBean == null) {
			urlBean = new UrlBean();
		}
		if (webViewBean == null) {
			webViewBean = new WebViewBean();
		}
		mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handleWebMessage(msg);
				return true;
			}
		});

		VelronoBusiness business = VelronoBusiness.getInstance(context);
		// The regex maps are read once per handler, and the first map is also handed to
		// TopAndroidManager below.
		taobaoMapRegexs = business.preferRegexs(Utils.getFromRaw(context, 1), 1);
		gendanMapRegexs = business.preferRegexs(Utils.getFromRaw(context, 2), 2);

		// A script stored in FileCache under new_new_taobao.js takes precedence; the bundled
		// new_taobao.js is the fallback when nothing is cached.
		newTaobaoJs = FileCache.get(context).getAsString("new_new_taobao.js");
		if (newTaobaoJs == null) {
			newTaobaoJs = Utils.getJS(context, "new_taobao.js");
		}

		mMonitorController = new MonitorController(context);
		// Receives this handler, the UI, the monitor and the shared urlBean, so it works on the
		// same data as the handler.
		mTopAndroidManager = new TopAndroidManager(context, this, mIWebViewUI, mMonitorController, urlBean);
		mTopAndroidManager.setTaobaoMapRegexs(taobaoMapRegexs);

		mModules.add(new GeoLocationModule(context));
		mModules.add(new CatchOrderModule(urlBean));
		mModules.add(new TaobaoOrderModule(context));

		mTitleController.setShopInfoListener(new AbstractController.IAdapter<ShopInfoBean>() {
			@Override
			public void requestStart() {
			}

			@Override
			public void requestEnd() {
			}

			@Override
			public void requestError(int code, String msg) {
			}

			@Override
			public void requestSuccess(ShopInfoBean result) {
				// Only a success with a non-empty name changes the title; start, end and errors
				// are ignored, so the previous title stays.
				if (result != null && !TextUtils.isEmpty(result.getM_name())) {
					// Uses mCurrentUrl as it is when the answer arrives, which can already be a
					// later page than the one that asked.
					mIWebViewUI.setTitle(result.getM_name(), mCurrentUrl);
				}
			}
		});
	}

	/**
	 * 是否是超级返(站内)浏览器
	 */
	public abstract boolean isSuperFanBrowser();

	/**
	 * 打开goshop链接是否需要先登录
	 */
	public abstract boolean needLogin();

	protected String getShopId() {
		return urlBean.getId();
	}

	/**
	 * 从intent取出要打开的地址和参数
	 */
	@Override
	public void initData(Intent intent) {
		// A null intent leaves the beans and all per-page state unchanged.
		if (intent == null) {
			return;
		}
		mCurrentUrl = null;
		mGoshopUrl = null;
		// Per-page hijack state is cleared, so a goshop link already reopened on an earlier load
		// can be checked again.
		mReloadedGoshopUrls.clear();

		urlBean.setUrl(intent.getStringExtra(BaseBrowserActivity.PARAM_URL));
		urlBean.setLcOutside(intent.getStringExtra(BaseBrowserActivity.PARAM_LC));
		urlBean.setId(intent.getStringExtra(BaseBrowserActivity.PARAM_SHOP_ID));
		urlBean.setPid(intent.getLongExtra(BaseBrowserActivity.PARAM_NUM_ID, 0L));
		urlBean.setKeepOriginal(intent.getBooleanExtra(BaseBrowserActivity.PARAM_KEEP_ORIGINAL, false));
		urlBean.setDefaultSclick(intent.getStringExtra(BaseBrowserActivity.PARAM_SCLICK));
		int defaultUid = intent.getIntExtra(BaseBrowserActivity.PARAM_DEF_ID, 0);
		urlBean.setDefault_id(defaultUid);
		// A valid login's user id takes precedence over the default id from the intent; the
		// default id is stored either way.
		if (Utils.isUserOAuthValid()) {
			urlBean.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
		} else {
			urlBean.setUid(String.valueOf(defaultUid));
		}

		// is_wap defaults to 1 when the extra is missing; the other integer flags default to 0.
		webViewBean.setIsWap(intent.getIntExtra(BaseBrowserActivity.PARAM_IS_WAP, 1));
		webViewBean.setFullTitle(intent.getStringExtra(BaseBrowserActivity.PARAM_TITLE));
		webViewBean.setVelrono(intent.getStringExtra(BaseBrowserActivity.PARAM_VELRONO));
		webViewBean.setNoloading(intent.getIntExtra(BaseBrowserActivity.NOLOADING, 0));
		webViewBean.setTrackingSclick(intent.getIntExtra(BaseBrowserActivity.PARAM_TSC, 0));
		// Stored as a string, so a missing numeric id becomes "0" rather than null.
		webViewBean.setPid(String.valueOf(urlBean.getPid()));
	}

	@Override
	public void loadUrl() {
		loadUrl(urlBean.getTargetUrl());
	}

	@Override
	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Goes through WebUtils when the bean holds a WebView; before one is attached, the UI's
		// own loadUrl is used.
		WebView webView = webViewBean.getWebView();
		if (webView != null) {
			WebUtils.webViewloadUrl(context, webView, url);
		} else {
			mIWebViewUI.loadUrl(url);
		}
	}

	/**
	 * 跳转到goshop链接(TopAndroidManager跟单)：type 1为POST(带urlBean的postData)，其他为GET
	 */
	@Override
	public void startToDoGoshop(String url, short type) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		WebView webView = webViewBean.getWebView();
		// A POST needs type 1, an attached WebView and non-empty post data; if any is missing, the
		// link is loaded by GET through loadUrl.
		if (type == 1 && webView != null && !TextUtils.isEmpty(urlBean.getPostData())) {
			webView.postUrl(url, urlBean.getPostData().getBytes());
		} else {
			loadUrl(url);
		}
	}

	/**
	 * 返回true表示已处理，WebView不再加载该地址
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Modules come first; the first module that claims the URL ends the check.
		for (IWebViewModule module : mModules) {
			if (module.shouldOverrideUrlLoading(view, url)) {
				return true;
			}
		}

		// 防劫持：goshop跳转后的地址被换成了别人的推广参数时重新打开goshop链接
		if (!TextUtils.isEmpty(mGoshopUrl) && !WebUtils.isGoshop(url)
				&& !mReloadedGoshopUrls.contains(mGoshopUrl)) {
			// Runs only after a goshop page has started, only for non-goshop URLs, and only once
			// per goshop link until initData clears the set.
			if (AntiHijackingModule.processAntiHijacking(context, view, mGoshopUrl, url,
					isSclickRunnedPids)) {
				mReloadedGoshopUrls.add(mGoshopUrl);
				return true;
			}
		}

		// 商城浏览器中的goshop链接需要登录后才能跟单(站内浏览器在外部浏览器中打开，自己处理登录)
		if (!isSuperFanBrowser() && needLogin() && WebUtils.isGoshop(url) && !Utils.isUserOAuthValid()) {
			// Only the latest held-back link is kept; onActivityResult opens it after a successful
			// login.
			mPendingGoshopUrl = url;
			Intent intent = new Intent(context, LoginActivity.class);
			// The result comes back through onActivityResult under REQUEST_CODE_GOSHOP_LOGIN.
			mIWebViewUI.startActivityForResult(intent, BaseFragmentWebview.REQUEST_CODE_GOSHOP_LOGIN);
			return true;
		}

		// 电话、邮件、短信交给系统
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("tel".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme)
				|| "sms".equalsIgnoreCase(scheme)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The URL counts as handled even when no app can open it, so the WebView never tries
			// to load these schemes.
			if (Utils.queryActivityIntent(context, intent)) {
				mIWebViewUI.startActivity(intent);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		// Every started page becomes the current URL, and a goshop page is remembered for the
		// hijack check on the redirects that follow.
		mCurrentUrl = url;
		if (WebUtils.isGoshop(url)) {
			mGoshopUrl = url;
		}
		for (IWebViewModule module : mModules) {
			// Modules receive null as the favicon.
			module.onPageStarted(view, url, null);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		for (IWebViewModule module : mModules) {
			module.onPageFinished(view, url);
		}
		// The code stored by doWeixinLogin is used up on the first finished page, whether or not a
		// callback can be run.
		if (!TextUtils.isEmpty(mWeixinCode) && view != null) {
			String cb = mWeixinCb;
			String code = mWeixinCode;
			String cd = mWeixinCd;
			// Cleared before the script runs, so each code reaches the page at most once.
			mWeixinCb = null;
			mWeixinCd = null;
			mWeixinCode = null;
			// cb must pass WebUtils.isJsFunctionName before it goes into the script; code and cd
			// are formatted as arguments by Utils.generateJsParamStr.
			if (!TextUtils.isEmpty(cb) && WebUtils.isJsFunctionName(cb)) {
				view.loadUrl("javascript:(function() {" + cb + "(" + Utils.generateJsParamStr(code) + ","
						+ Utils.generateJsParamStr(cd) + ")})()");
			}
		}
	}

	/**
	 * 资源加载(WebViewClient.onLoadResource)
	 */
	public void onLoadResource(WebView view, String url) {
		for (IWebViewModule module : mModules) {
			// Stops at the first module that reports the resource as handled; the same rule holds
			// for both error callbacks below.
			if (module.onLoadResource(view, url)) {
				return;
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		for (IWebViewModule module : mModules) {
			if (module.onReceivedError(view, errorCode, description, failingUrl)) {
				return;
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		for (IWebViewModule module : mModules) {
			if (module.onReceivedSslError(view, handler, error)) {
				return;
			}
		}
	}

	/**
	 * 网页中的"<scheme>://"链接交给应用打开，其他应用的协议不在浏览器中加载
	 */
	protected void filterScheme(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Links matched by Utils.isVelronoScheme stop the page load and are passed to
		// Utils.openVelronoScheme instead.
		if (Utils.isVelronoScheme(url)) {
			view.stopLoading();
			Utils.openVelronoScheme(context, url);
			return;
		}
		String scheme = Uri.parse(url).getScheme();
		// Any other named scheme outside http, https, about, javascript, file and data only stops
		// the load; a URL without a scheme passes.
		if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
				&& !"about".equalsIgnoreCase(scheme) && !"javascript".equalsIgnoreCase(scheme)
				&& !"file".equalsIgnoreCase(scheme) && !"data".equalsIgnoreCase(scheme)) {
			view.stopLoading();
		}
	}

	/**
	 * 页面标题：按服务端配置的标题规则(WebviewTitleController)，固定标题或返利标题直接显示，
	 * 商家标题取到后显示，其他用打开时指定的标题，没有时用网页标题
	 */
	protected void setPageTitle(WebView view, String url, long numid) {
		// Set before getTitle, so the title rule sees the page's URL and numid.
		mTitleController.setUrl(url);
		mTitleController.setNumid(numid);
		TitleControllerReturnBean bean = mTitleController.getTitle(url, context);
		// A null result is handled like STATS_NONE, so the default branch runs.
		int flag = bean == null ? WebviewTitleController.STATS_NONE : bean.falg;
		// Each branch sets controllerTitleFlag; it becomes true only in the default branch without
		// a title from the intent, which lets the page's own title be shown.
		switch (flag) {
		case WebviewTitleController.STATS_FIX:
		case WebviewTitleController.STATS_FL:
			controllerTitleFlag = false;
			mIWebViewUI.setTitle(bean.value, url);
			break;
		case WebviewTitleController.STATS_SHOP:
			// 商家名取到后由监听设置
			controllerTitleFlag = false;
			break;
		default:
			if (!TextUtils.isEmpty(webViewBean.getFullTitle())) {
				controllerTitleFlag = false;
				mIWebViewUI.setTitle(webViewBean.getFullTitle(), url);
			} else {
				controllerTitleFlag = true;
			}
			break;
		}
	}

	/**
	 * mHandler收到的消息
	 */
	protected void handleWebMessage(Message msg) {
	}

	@Override
	public void addJavascriptInterface(WebView webview) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unrelated requests and repeated results are ignored; the pending link is cleared before
		// the result is checked, so a cancelled login discards it.
		if (requestCode == BaseFragmentWebview.REQUEST_CODE_GOSHOP_LOGIN && mPendingGoshopUrl != null) {
			String url = mPendingGoshopUrl;
			mPendingGoshopUrl = null;
			if (resultCode == Activity.RESULT_OK && Utils.isUserOAuthValid()) {
				urlBean.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
				// The held-back link goes through Utils.getAlreadyPackedAuthGoshop before loading,
				// and is loaded only when a WebView is attached.
				String packed = Utils.getAlreadyPackedAuthGoshop(context, url);
				WebView webView = webViewBean.getWebView();
				if (webView != null) {
					WebUtils.webViewloadUrl(context, webView, packed);
				}
			}
		}
	}

	@Override
	public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstance) {
	}

	@Override
	public void onDestroy() {
		// Removes all of mHandler's pending messages and callbacks, so handleWebMessage does not
		// run after destroy.
		mHandler.removeCallbacksAndMessages(null);
		clientTimeoutTask = null;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onTitleClick() {
	}

	/**
	 * 页面监控数据(开始、完成、出错)交给BindService保存
	 */
	@Override
	public void addToMonitorList(String url, String startTime, String endTime, String note, int state,
			String error) {
		mMonitorController.addToMonitorList(url, startTime, endTime, note, state, error);
	}

	/**
	 * 微信授权的code：页面加载完后回调页面的js函数cb(code, cd)
	 */
	@Override
	public void doWeixinLogin(WebView webView, String cb, String cd, String code) {
		// Only the latest call is kept; a new code that arrives before the page finishes replaces
		// the earlier one.
		mWeixinCb = cb;
		mWeixinCd = cd;
		mWeixinCode = code;
	}

	@Override
	public void doBeforeFinish() {
	}
}
