/*
 * General static helpers used across the app: sizes, login state, link routing, dialogs for
 * server-sent actions, text styling, validation, hashing and request signing, goshop links,
 * storage and asset reads, network and device identity, package queries and launcher shortcuts.
 * Link handling converges on openLink and openVelronoScheme: web addresses are wrapped by
 * toSchemeWebUrl, appendParam adds lc when absent, and CustomUrlBridgeActivity is started. Shared
 * state lives in VelronoApplication (userAuthdata, mInterstitialMap, mSchemeActivityMap, infoFlag)
 * and in synchronised statics here.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.SuperVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.ShopRuleBean;
import com.velrono.android.bean.SuperFanProduct;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.view.SuperfanBaseView;
import com.velrono.android.webview.handler.UrlBusiness;
import com.taobao.top.android.TopAndroidClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.GZIPOutputStream;

/**
 * 通用工具方法
 */
public class Utils {

	private static final String TAG = "Utils";

	// 本机生成并保存的设备标识
	public static final String KEY_IMEI = "imei_storage";
	/**
	 * Preference keys for identifiers generated on this device, so getIMEI, getUUID and
	 * getSrcureId return the same fallback value across launches.
	 */
	public static final String KEY_UUID = "fl_uuid";
	public static final String KEY_SECURE_ID = "secure_id";

	// 淘宝 TOP 的两组 key（资源配置 taobao_app_key 下发，见 VelronoPerference.saveTaobao*Key）
	public static final String TOP_CALLBACK_URL = "fanliapp://";

	// getFromRaw 的类型：1 淘宝商品 id 规则，2 跟单商品 id 规则
	public static final int RAW_TAOBAO_ITEM_RULES = 1;
	/**
	 * Selectors accepted by getFromRaw; any other value makes it return "".
	 */
	public static final int RAW_GENDAN_ITEM_RULES = 2;

	private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

	/**
	 * Read and written only inside the synchronized isFastDoubleClick.
	 */
	private static long sLastClickTime;

	// 本次启动中已跟单的淘宝商品 id
	private static final Set<String> sPidList = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Main-looper handler, so tasks posted by executeDelayTaskOnUIThread run on the UI thread
	 * whatever thread posts them.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	// ============================================================== 尺寸

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values, e.g. 5dp at density
		// 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system declares no such dimen, so the height falls back
		// to 0.
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		return 0;
	}

	public static boolean isTablet() {
		Context context = VelronoApplication.instance;
		if (context == null) {
			return false;
		}
		// Large and xlarge both pass because the size values are ordered from small to xlarge.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// ============================================================== 登录状态

	/**
	 * 当前用户是否已登录（VelronoApplication.userAuthdata 中有 id 和 verify_code）
	 */
	public static boolean isUserOAuthValid() {
		return isUserOAuthValid(VelronoApplication.userAuthdata);
	}

	public static boolean isUserOAuthValid(UserOAuthData data) {
		// Logged in needs a positive id and a non-empty verify code; a null data object counts as
		// logged out.
		return data != null && data.id > 0 && !TextUtils.isEmpty(data.verifyCode);
	}

	// ============================================================== 站内协议和跳转

	/**
	 * 是否是站内协议链接（VelronoConfig.VELRONO_SCHEME://...）
	 */
	public static boolean isVelronoScheme(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(VelronoConfig.VELRONO_SCHEME)) {
			return false;
		}
		// Case-insensitive on both sides; an empty configured scheme makes every url fail.
		return url.toLowerCase().startsWith(VelronoConfig.VELRONO_SCHEME.toLowerCase() + "://");
	}

	public static boolean openVelronoScheme(Context context, String url) {
		return openVelronoScheme(context, url, -1, null);
	}

	public static boolean openVelronoScheme(Context context, String url, String lc) {
		return openVelronoScheme(context, url, -1, lc);
	}

	/**
	 * 由 CustomUrlBridgeActivity 解析并打开站内协议链接。requestCode 大于 0 且 context 是 Activity 时，
	 * 目标页面的结果回到调用者。lc 不为空且链接里没有 lc 时加到链接上。
	 *
	 * @return 是否已交给 CustomUrlBridgeActivity（不是站内协议链接时为 false）
	 */
	public static boolean openVelronoScheme(Context context, String url, int requestCode, String lc) {
		if (context == null || !isVelronoScheme(url)) {
			return false;
		}
		// lc is merged into the link before the intent is built, so the target page reads it as a
		// normal parameter.
		Intent intent = buildSchemeIntent(context, url, lc);
		if (context instanceof Activity) {
			// startActivityForResult is only possible on an Activity; requestCode 0 or negative
			// starts without waiting for a result.
			if (requestCode > 0) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} else {
			// From a non-Activity context the result cannot come back and a new task is required.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * 同上，结果回到 fragment
	 */
	public static boolean openVelronoScheme(Context context, Fragment fragment, String url, int requestCode, String lc) {
		if (context == null || !isVelronoScheme(url)) {
			return false;
		}
		// A detached fragment cannot start activities, so the call falls back to the plain context
		// route and the result goes to the activity, if any.
		if (fragment == null || !fragment.isAdded()) {
			return openVelronoScheme(context, url, requestCode, lc);
		}
		Intent intent = buildSchemeIntent(context, url, lc);
		if (requestCode > 0) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			fragment.startActivity(intent);
		}
		return true;
	}

	private static Intent buildSchemeIntent(Context context, String url, String lc) {
		String target = url;
		// lc is added only when the link has no lc parameter at all; an existing one wins, even an
		// empty "lc=".
		if (!TextUtils.isEmpty(lc) && UrlUtils.getParamsFromUrl(url).getParameter("lc") == null) {
			target = appendParam(url, "lc", lc);
		}
		Intent intent = new Intent(context, CustomUrlBridgeActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(target));
		// 来自本应用（CustomUrlBridgeController 按包名判断是否要新开任务栈）
		intent.setPackage(context.getPackageName());
		return intent;
	}

	/**
	 * 打开链接：站内协议交给 CustomUrlBridgeActivity，网页在应用内打开
	 */
	public static void openUrl(Context context, String url) {
		openLink(context, url, null, 0, -1);
	}

	/**
	 * Routes by context first. Inside BaseSherlockActivity, https links are wrapped into in-app
	 * web links and all others go to SuperfanBaseView.onViewClicked with style and requestCode.
	 * From other contexts only in-app links and http(s) links open; any other scheme is dropped
	 * without notice.
	 */
	private static void openLink(Context context, String link, String lc, int style, int requestCode) {
		if (context == null || TextUtils.isEmpty(link)) {
			return;
		}
		if (context instanceof BaseSherlockActivity) {
			String scheme = Uri.parse(link).getScheme();
			// A link without scheme gives null and also goes to onViewClicked.
			if ("https".equalsIgnoreCase(scheme)) {
				// SuperfanBaseView 只处理 http 和站内协议
				openVelronoScheme(context, toSchemeWebUrl(link), requestCode, lc);
			} else {
				SuperfanBaseView.onViewClicked(link, (BaseSherlockActivity) context, lc, style, requestCode);
			}
		} else if (isVelronoScheme(link)) {
			openVelronoScheme(context, link, requestCode, lc);
		} else if (link.startsWith("http://") || link.startsWith("https://")) {
			openVelronoScheme(context, toSchemeWebUrl(link), requestCode, lc);
		}
	}

	/**
	 * 网页地址包成站内协议的网页链接（VELRONO_SCHEME://m.velrono.com/app/show/web?url=...）
	 */
	private static String toSchemeWebUrl(String httpUrl) {
		try {
			// The whole address is form-encoded into the url parameter so its own ? and & do not
			// split the outer query; IfanliUtils.convertToHttp decodes it back.
			return VelronoConfig.VELRONO_SCHEME + "://m.velrono.com" + CustomUrlBridgeController.PATH_WEB + "?url="
					+ URLEncoder.encode(httpUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return httpUrl;
		}
	}

	/**
	 * Keeps any #fragment at the end and picks the separator: ? with no query yet, nothing when
	 * the url already ends in ? or &, otherwise &. E.g. "p?a=1#top" with lc=x gives
	 * "p?a=1&lc=x#top".
	 */
	private static String appendParam(String url, String name, String value) {
		String encoded;
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = value;
		}
		int hash = url.indexOf('#');
		String fragment = "";
		if (hash >= 0) {
			fragment = url.substring(hash);
			url = url.substring(0, hash);
		}
		String sep = url.indexOf('?') >= 0 ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
		return url + sep + name + "=" + encoded + fragment;
	}

	public static void doAction(BaseSherlockActivity activity, SuperfanActionBean action, String lc) {
		doAction(activity, action, lc, 0, -1);
	}

	public static void doAction(BaseSherlockActivity activity, SuperfanActionBean action, String lc, int style) {
		doAction(activity, action, lc, style, -1);
	}

	/**
	 * 执行服务端下发的动作：type 2 直接打开 link；type 1 弹出提示（info）和一个按钮（第一个选项）；
	 * type 3 弹出提示和两个按钮（前两个选项）。按钮有 link 时打开它。其他 type 不处理。
	 */
	public static void doAction(final BaseSherlockActivity activity, SuperfanActionBean action, final String lc,
			final int style, final int requestCode) {
		if (activity == null || action == null) {
			return;
		}
		// Unknown types fall through to default and do nothing.
		switch (action.getType()) {
		case 2:
			openLink(activity, action.getLink(), lc, style, requestCode);
			break;
		case 1:
		case 3: {
			List<SuperfanChoice> choices = action.getChoiceList();
			if (choices == null || choices.isEmpty()) {
				// 没有选项时，确认后打开动作自己的 link
				if (TextUtils.isEmpty(action.getInfo()) && TextUtils.isEmpty(action.getLink())) {
					return;
				}
				showOneButtonDialog(activity, null, action.getInfo(), null, action.getLink(), lc);
				return;
			}
			final SuperfanChoice first = choices.get(0);
			// Type 1 always shows a single button even when more choices exist; type 3 adds a
			// second only when a second choice is present.
			final SuperfanChoice second = (action.getType() == 3 && choices.size() > 1) ? choices.get(1) : null;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			if (!TextUtils.isEmpty(action.getInfo())) {
				builder.setMessage(action.getInfo());
			}
			// A null first element leaves the dialog without a positive button, so only back or
			// outside touch closes it.
			if (first != null) {
				builder.setPositiveButton(buttonText(first.getName()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each button reuses lc, style and requestCode from the action call, so
						// results return the same way as a type 2 action.
						openLink(activity, first.getLink(), lc, style, requestCode);
					}
				});
			}
			if (second != null) {
				builder.setNegativeButton(buttonText(second.getName()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openLink(activity, second.getLink(), lc, style, requestCode);
					}
				});
			}
			// Avoids attaching a dialog window to an activity that is finishing.
			if (!activity.isFinishing()) {
				builder.show();
			}
			break;
		}
		default:
			break;
		}
	}

	private static String buttonText(String name) {
		// Empty button names fall back to a fixed confirm label.
		return TextUtils.isEmpty(name) ? "确定" : name;
	}

	/**
	 * 超级返商品点击，执行商品的动作
	 */
	public static void processSuperFanProductClick(BaseSherlockActivity activity, SuperFanProduct product, String lc) {
		if (product == null) {
			return;
		}
		// A product with no action reaches doAction with null and nothing happens.
		doAction(activity, product.getAction(), lc);
	}

	/**
	 * 跟单：在外部浏览器（EmbededBrowser）打开商品链接，带上商家 id、商品 id、sclick 和 lc
	 *
	 * @param isThs 是否来自天天特价页
	 */
	public static void doGenDan(BaseSherlockActivity activity, String shopId, String productId, String link,
			String sClick, String lc, boolean isThs) {
		if (activity == null || TextUtils.isEmpty(link)) {
			return;
		}
		// In-app links skip the tracking bundle and open directly with lc.
		if (isVelronoScheme(link)) {
			openVelronoScheme(activity, link, -1, lc);
			return;
		}
		long pid = 0;
		// A missing or non-numeric productId leaves num_id at 0 instead of failing.
		try {
			pid = Long.parseLong(productId);
		} catch (Exception e) {
		}
		Bundle params = new Bundle();
		params.putString("url", link);
		params.putString("lc", lc);
		params.putString("shop_id", shopId);
		params.putLong("num_id", pid);
		if (!TextUtils.isEmpty(sClick)) {
			params.putString("sclick", sClick);
		}
		// ths is sent as 1 or 0 rather than a boolean.
		params.putInt("ths", isThs ? 1 : 0);
		// The Bundle keys (url, lc, shop_id, num_id, sclick, ths) are what goUrl reads; sclick is
		// left out when empty.
		activity.getActivityHelper().goUrl(params, true);
	}

	/**
	 * 按 9块9 商品的 action 跟单：action 类型 2 直接打开它的链接，其他类型打开第一个选项的链接。
	 * 商品没有 lc 时用 defaultLc。
	 */
	public static void doGenDan(BaseSherlockActivity activity, ItemTHSBean item, String defaultLc) {
		if (item == null || item.actionBean == null) {
			return;
		}
		String link = item.actionBean.link;
		// Type 2 uses the action's own link; any other type needs at least one choice, otherwise
		// nothing opens.
		if (item.actionBean.type != 2) {
			List<NineDotNineProductItemBean.ActionBean.ChoiceBean> choices = item.actionBean.choiceBeanList;
			if (choices == null || choices.isEmpty()) {
				return;
			}
			link = choices.get(0).link;
		}
		// The item's own lc wins; defaultLc applies only when it is empty.
		String lc = TextUtils.isEmpty(item.getLc()) ? defaultLc : item.getLc();
		// Always passes isThs true, so every open from here is tracked as coming from the ths
		// page.
		doGenDan(activity, item.shopId, item.getId(), link, item.actionBean.sClick, lc, true);
	}

	/**
	 * 把后台的旧链接按映射规则换成新链接：只处理 /app/show/native 链接，按 name 参数查找规则，
	 * 新链接没有 lc 时带上原链接的 lc。没有规则或映射关闭（ifanli_open 为 0）时原样返回。
	 */
	public static String convertIfanli(String ifanli, Map<String, MappingRule> mappings, Context context) {
		if (TextUtils.isEmpty(ifanli) || mappings == null || mappings.isEmpty()) {
			return ifanli;
		}
		// ifanli_open defaults to 1, so mapping stays on unless 0 is stored; with a null context
		// the switch is not read at all.
		if (context != null && VelronoPerference.getInt(context, "ifanli_open", 1) == 0) {
			return ifanli;
		}
		Uri uri = Uri.parse(ifanli);
		// Only an exact path match qualifies; other in-app paths and web links pass through
		// unchanged.
		if (!CustomUrlBridgeController.PATH_NATIVE.equals(uri.getPath())) {
			return ifanli;
		}
		Parameters params = UrlUtils.getParamsFromUrl(ifanli);
		String name = params.getParameter("name");
		if (TextUtils.isEmpty(name)) {
			return ifanli;
		}
		MappingRule rule = mappings.get(name);
		if (rule == null || TextUtils.isEmpty(rule.getTarget())) {
			return ifanli;
		}
		String target = rule.getTarget();
		String lc = params.getParameter("lc");
		// The original lc is carried over only when the target has no lc parameter of its own.
		if (!TextUtils.isEmpty(lc) && UrlUtils.getParamsFromUrl(target).getParameter("lc") == null) {
			target = appendParam(target, "lc", lc);
		}
		return target;
	}

	/**
	 * 按 Activity 类名（和模式）查站内协议名，如 THSActivity_1 对应 tiantiantejia
	 */
	public static String getSchemeByActivityName(Context context, String className, String mode) {
		if (TextUtils.isEmpty(className)) {
			return null;
		}
		// A null result means no scheme is registered under that key.
		String key = TextUtils.isEmpty(mode) ? className : className + "_" + mode;
		return VelronoApplication.mSchemeActivityMap.get(key);
	}

	/**
	 * 打开欢迎页（注册结果要求显示时）
	 */
	public static void showWelcomPage(Activity activity, RegisterBean bean) {
		if (activity == null || bean == null) {
			return;
		}
		// Both a show flag of 1 and a non-empty page are needed; the page then opens through
		// openUrl routing.
		if (bean.getShowWelcom() == 1 && !TextUtils.isEmpty(bean.getWelcomPage())) {
			openUrl(activity, bean.getWelcomPage());
		}
	}

	// ============================================================== 推广和插屏

	/**
	 * 收到推广（PullService.ACTION_DO_PROMOTION 的结果）后展示：type 1 图片浮层，type 2 打开链接
	 */
	public static void doPromotion(Activity activity, PromotionBean bean) {
		if (activity == null || bean == null || !PromotionBean.isDataValid(bean)) {
			return;
		}
		// Marked used before anything is shown, so the promotion is not offered again even if the
		// type is neither 1 nor 2 or opening fails.
		handleAfterPromotion(activity, bean);
		if (bean.type == 1) {
			// A type 1 layer can only be shown by a BaseSherlockActivity; other activities skip it
			// after it is already marked used.
			if (activity instanceof BaseSherlockActivity) {
				((BaseSherlockActivity) activity).showLayer(bean);
			}
		} else if (bean.type == 2) {
			// Type 2 needs isLayerValid and a link; the id is recorded in VelronoLocalEngine
			// before opening.
			if (!bean.isLayerValid() || TextUtils.isEmpty(bean.link)) {
				return;
			}
			VelronoLocalEngine.getInstance(activity).savePromotionData(bean.id);
			String scheme = Uri.parse(bean.link).getScheme();
			// Links with any other scheme are recorded but not opened.
			if (VelronoConfig.VELRONO_SCHEME.equalsIgnoreCase(scheme)) {
				openVelronoScheme(activity, bean.link);
			} else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				openVelronoScheme(activity, toSchemeWebUrl(bean.link));
			}
		}
	}

	/**
	 * 推广已经取到：标记为已使用，并更新保存的推广数据
	 */
	public static void handleAfterPromotion(Context context, PromotionBean bean) {
		if (bean == null) {
			return;
		}
		// Flags the passed bean even when no saved copy exists, so the caller's object always
		// reflects the use.
		bean.used = true;
		PromotionStruct struct = VelronoApplication.getPromotionData();
		if (struct != null && struct.map != null) {
			// struct.map is keyed by position; only a saved entry at that position is flagged and
			// the whole struct written back to file.
			PromotionBean saved = struct.map.get(bean.pos);
			if (saved != null) {
				saved.used = true;
				PromotionStruct.save2File(struct);
			}
		}
	}

	/**
	 * 插屏是否可以显示：有图片、未显示过、在有效时间内（秒）
	 */
	public static boolean isInterstitialValid(InterstitialBean bean) {
		if (bean == null || bean.isHasShow() || TextUtils.isEmpty(bean.getImgUrl())) {
			return false;
		}
		// now is in seconds, so begin and end are compared as seconds; a bound of 0 or less means
		// no limit. E.g. begin 100, end 200 and now 150 pass, now 201 fails.
		long now = VelronoUtils.getCurrentTimeSeconds();
		if (bean.getTimeOfBegin() > 0 && now < bean.getTimeOfBegin()) {
			return false;
		}
		if (bean.getTimeOfEnd() > 0 && now > bean.getTimeOfEnd()) {
			return false;
		}
		return true;
	}

	/**
	 * 从数据库读出插屏，按页面名放入 VelronoApplication.mInterstitialMap
	 */
	public static void loadInterstitialData(Context context) {
		List<InterstitialBean> list = VelronoBusiness.getInstance(context).getInterstitials();
		Map<String, List<InterstitialBean>> map = new LinkedHashMap<String, List<InterstitialBean>>();
		if (list != null) {
			for (InterstitialBean bean : list) {
				// Beans already shown are left out, so the map only holds candidates.
				if (bean == null || bean.isHasShow()) {
					continue;
				}
				// A null page name is grouped under "".
				String page = bean.getPageName() == null ? "" : bean.getPageName();
				List<InterstitialBean> pageList = map.get(page);
				if (pageList == null) {
					pageList = new ArrayList<InterstitialBean>();
					map.put(page, pageList);
				}
				pageList.add(bean);
			}
		}
		// The map is cleared and refilled under its own lock, so readers that also lock it never
		// see a half-filled map; the grouping is done beforehand to keep the lock short.
		synchronized (VelronoApplication.mInterstitialMap) {
			VelronoApplication.mInterstitialMap.clear();
			VelronoApplication.mInterstitialMap.putAll(map);
		}
	}

	// ============================================================== 对话框

	/**
	 * 去淘宝前的提示，确定后执行 listener；本次运行内只提示一次（VelronoApplication.infoFlag）
	 */
	public static void showGoTaobaoDialog(Activity activity, final IOnClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("即将打开手机淘宝，在淘宝客户端购买同样可以拿返利。")
				.setPositiveButton("去淘宝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// infoFlag is set only on confirm; this method does not read it, so
						// callers decide whether to show the dialog again.
						VelronoApplication.infoFlag = true;
						if (listener != null) {
							listener.onClick();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showOneButtonDialog(Context context, String info, String buttonName, String link, String lc) {
		showOneButtonDialog(context, null, info, buttonName, link, lc);
	}

	/**
	 * 一个按钮的提示框，按钮打开 link（为空时只关闭）
	 */
	public static void showOneButtonDialog(final Context context, String title, String info, String buttonName,
			final String link, final String lc) {
		// Nothing is shown for a finishing activity, since the dialog window could not attach.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(info)) {
			builder.setMessage(info);
		}
		builder.setPositiveButton(buttonText(buttonName), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// An empty link makes openLink return at once, so the button then only closes the
				// dialog.
				openLink(context, link, lc, 0, -1);
			}
		});
		builder.show();
	}

	/**
	 * 两个按钮的提示框：左边按钮打开 link，右边按钮关闭
	 */
	public static void showDialogWithTwoButtons(final Context context, String info, String leftName,
			String rightName, final String link, final String lc) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(info)) {
			builder.setMessage(info);
		}
		builder.setPositiveButton(buttonText(leftName), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openLink(context, link, lc, 0, -1);
			}
		});
		// The right button has no listener, so it just closes; an empty name falls back to a fixed
		// cancel label.
		builder.setNegativeButton(TextUtils.isEmpty(rightName) ? "取消" : rightName, null);
		builder.show();
	}

	/**
	 * 分享面板：actionMap 为分享目标 → 站内分享链接（/app/share?type=1&target=...），选中后执行分享
	 */
	public static void showShareDialog(Map<String, String> actionMap, final Context context) {
		if (actionMap == null || actionMap.isEmpty() || context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Fixed display order; only targets whose url in actionMap is non-empty are listed, so
		// urls and names stay index-aligned with the dialog rows.
		String[][] targets = { { "weibo", "新浪微博" }, { "wx_session", "微信好友" }, { "wx_timeline", "微信朋友圈" },
				{ "qzone", "QQ空间" }, { "tencent", "腾讯微博" }, { "copy", "复制链接" } };
		final List<String> urls = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (String[] target : targets) {
			String url = actionMap.get(target[0]);
			if (!TextUtils.isEmpty(url)) {
				urls.add(url);
				names.add(target[1]);
			}
		}
		if (urls.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the row index, mapping straight to the url collected for that
						// row.
						WebUtils.processShareScheme(context, null, urls.get(which));
					}
				}).setNegativeButton("取消", null).show();
	}

	// ============================================================== 主题

	/**
	 * 是否使用了男生/女生版皮肤
	 */
	public static boolean needChangeTheme() {
		Context context = VelronoApplication.instance;
		if (context == null) {
			return false;
		}
		// Without an application instance the default skin is assumed.
		return SkinSettingManager.getInstance(context).getSkinType() != SkinSettingManager.SKIN_DEFAULT;
	}

	// ============================================================== 文字样式

	/**
	 * 数字部分（含小数点和 %）用 numberSizeDp 和 numberColor，其余文字用 textSizeDp。
	 * numberColor 为 -1 时不改颜色。
	 */
	public static SpannableString getTextStyle(String text, int numberSizeDp, int textSizeDp, int numberColor) {
		if (text == null) {
			text = "";
		}
		SpannableString sp = new SpannableString(text);
		if (text.length() == 0) {
			return sp;
		}
		// The base size covers the whole text first; the number spans set afterwards cover only
		// the matched runs.
		sp.setSpan(new AbsoluteSizeSpan(textSizeDp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Matches integers or decimals with an optional trailing %, e.g. "12.5% and 3" gets spans
		// on "12.5%" and "3".
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?%?").matcher(text);
		while (m.find()) {
			sp.setSpan(new AbsoluteSizeSpan(numberSizeDp, true), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (numberColor != -1) {
				sp.setSpan(new ForegroundColorSpan(numberColor), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sp;
	}

	/**
	 * 返利规则文字：数字部分放大到 numberSizeDp
	 */
	public static SpannableString getTextStyleVelronoRule(String text, int numberSizeDp) {
		if (text == null) {
			text = "";
		}
		SpannableString sp = new SpannableString(text);
		// Same number pattern without %, and no base size span, so the rest keeps the view's own
		// size.
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
		while (m.find()) {
			sp.setSpan(new AbsoluteSizeSpan(numberSizeDp, true), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	/**
	 * 价格去掉多余的 0，如 "99.00" 得到 "99"，"9.50" 得到 "9.5"；不是数字时原样返回
	 */
	public static String getFormattedCurrency(String price) {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		try {
			// Rounds to 2 decimals first, then drops zeros, e.g. "9.999" gives "10"; toPlainString
			// keeps "100" from turning into "1E+2" after stripTrailingZeros.
			BigDecimal value = new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
			return value.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/**
	 * 颜色 "RRGGBB"（可带 #）加上透明度 alpha（两位十六进制）；已是 "AARRGGBB" 时不加。格式不对时抛出
	 * IllegalArgumentException。
	 */
	public static int parseColor(String color, String alpha) {
		String c = color == null ? "" : color.trim();
		if (c.startsWith("#")) {
			c = c.substring(1);
		}
		if (c.length() == 6) {
			// A missing alpha means opaque; e.g. ("#FF0000", "80") gives #80FF0000. Other lengths
			// are passed as given, so an 8-digit colour keeps its own alpha.
			c = (TextUtils.isEmpty(alpha) ? "ff" : alpha) + c;
		}
		return android.graphics.Color.parseColor("#" + c);
	}

	/**
	 * 倒计时文字，参数为十分之一秒：时(2位)分(2位)秒(2位)十分之一秒(1位)，如 "0102035"
	 */
	public static String milliSecToTime(int tenths) {
		if (tenths < 0) {
			tenths = 0;
		}
		// E.g. 37235 tenths gives 3723 s, which is "010203", then 5 is appended, giving "0102035".
		int seconds = tenths / 10;
		return secToTime(seconds) + (tenths % 10);
	}

	/**
	 * 倒计时文字，参数为秒：时(2位)分(2位)秒(2位)，如 "010203"；超过 99 小时按 99 显示
	 */
	public static String secToTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours are capped at 99 to keep two digits, while minutes and seconds still come from the
		// real total; e.g. 360000 s gives "990000".
		int hour = Math.min(seconds / 3600, 99);
		int minute = (seconds % 3600) / 60;
		int second = seconds % 60;
		return String.format("%02d%02d%02d", hour, minute, second);
	}

	// ============================================================== 字符串和校验

	public static boolean isStringEqual(String a, String b) {
		return TextUtils.equals(a, b);
	}

	public static boolean isListEqual(List<?> a, List<?> b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			Object x = a.get(i);
			Object y = b.get(i);
			// Element comparison uses equals, with two nulls counting as equal.
			if (x == null ? y != null : !x.equals(y)) {
				return false;
			}
		}
		return true;
	}

	public static String nullToBlank(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 生成 JS 字符串常量（单引号），用于拼接到 javascript: 调用中；null 得到 ''
	 */
	public static String generateJsParamStr(String value) {
		if (value == null) {
			return "''";
		}
		// Backslash is escaped as a character of its own, so the escapes added for quotes are not
		// escaped again; e.g. it's 50% becomes 'it\'s 50\x25'.
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '%':
				// loadUrl("javascript:...") 会先做 URL 解码
				sb.append("\\x25");
				break;
			// U+2028 and U+2029 can end a line inside a JavaScript string literal, so they are
			// escaped like \n and \r.
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			default:
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * 版本号比较：v1 >= v2 返回 true（按 . 分段比较数字）
	 */
	public static boolean compare(String v1, String v2) {
		// An empty minimum always passes; an empty v1 then fails against any non-empty v2.
		if (TextUtils.isEmpty(v2)) {
			return true;
		}
		if (TextUtils.isEmpty(v1)) {
			return false;
		}
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			// Missing segments count as 0, so "1.2" equals "1.2.0"; "1.10" against "1.9" compares
			// 10 with 9 and returns true.
			int x = i < a.length ? parseVersionPart(a[i]) : 0;
			int y = i < b.length ? parseVersionPart(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return true;
	}

	private static int parseVersionPart(String part) {
		// Only the leading digits of a segment count, e.g. "3beta" is 3 and "rc1" is 0; digits
		// beyond int range count as Integer.MAX_VALUE.
		Matcher m = Pattern.compile("^\\d+").matcher(part.trim());
		if (m.find()) {
			try {
				return Integer.parseInt(m.group());
			} catch (NumberFormatException e) {
				return Integer.MAX_VALUE;
			}
		}
		return 0;
	}

	public static boolean validatePhone(String phone) {
		// 11 digits starting with 1, checked after trimming.
		return phone != null && Pattern.matches("^1\\d{10}$", phone.trim());
	}

	public static boolean validateMail(String mail) {
		return mail != null
				&& Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", mail.trim());
	}

	/**
	 * 用户名：4-20 位，字母、数字、下划线或汉字，不能全是数字
	 */
	public static boolean validateUserName(String name) {
		if (name == null) {
			return false;
		}
		String n = name.trim();
		if (!Pattern.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]{4,20}$", n)) {
			return false;
		}
		// An all-digit name is refused even if it has a valid length.
		return !Pattern.matches("^\\d+$", n);
	}

	public static boolean validateNumber(String value) {
		// Not trimmed, unlike the other validators, so surrounding spaces fail.
		return value != null && Pattern.matches("^\\d+$", value);
	}

	/**
	 * 正则 regex 在 src 中的第一个匹配：有分组时返回各分组，否则返回整个匹配；没有匹配时为 null
	 */
	public static String[] getMatchStr2(String src, String regex) {
		if (src == null || TextUtils.isEmpty(regex)) {
			return null;
		}
		try {
			Matcher m = Pattern.compile(regex).matcher(src);
			if (!m.find()) {
				return null;
			}
			// Groups that took no part in the match come back as null entries.
			int count = m.groupCount();
			if (count == 0) {
				return new String[] { m.group() };
			}
			String[] result = new String[count];
			for (int i = 0; i < count; i++) {
				result[i] = m.group(i + 1);
			}
			return result;
		} catch (PatternSyntaxException e) {
			return null;
		}
	}

	/**
	 * 用商家规则的各个正则依次匹配 url，返回第一个匹配的结果（同 getMatchStr2）
	 */
	public static String[] getMatchedString(String url, ShopRuleBean rule) {
		if (url == null || rule == null || rule.getUrl() == null) {
			return null;
		}
		// Regexes are tried in list order; an invalid or empty one yields null and the next is
		// tried.
		for (String regex : rule.getUrl()) {
			String[] result = getMatchStr2(url, regex);
			if (result != null && result.length > 0) {
				return result;
			}
		}
		return null;
	}

	// ============================================================== 摘要、压缩、签名

	public static String md5(String value) {
		if (value == null) {
			return "";
		}
		try {
			// UTF-8 is always available on Java, so the catch only satisfies the checked
			// exception.
			return md5(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String md5(byte[] data) {
		if (data == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data);
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Two lower-case hex digits per byte, 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	public static String getMD5Str(String value) {
		return md5(value);
	}

	/**
	 * gzip 压缩文字（UTF-8）
	 */
	public static byte[] gzipText(String text) {
		if (text == null) {
			text = "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes("UTF-8"));
			// finish writes the gzip trailer before the bytes are read out, so the result is a
			// complete stream.
			gzip.finish();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * 请求签名 smg：参数按名字排序拼成 "k=v" 串（无分隔），取 md5
	 */
	public static String buildSmg(Map<String, String> params) {
		if (params == null) {
			return md5("");
		}
		List<String> names = new ArrayList<String>(params.keySet());
		// Natural String order, which is case-sensitive, so upper-case names sort before
		// lower-case ones.
		Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			// Any smg already in the map is left out, so a map carrying its signature signs the
			// same; e.g. {b=2, a=1} signs md5 of "a=1b=2".
			if ("smg".equals(name)) {
				continue;
			}
			String value = params.get(name);
			sb.append(name).append('=').append(value == null ? "" : value);
		}
		return md5(sb.toString());
	}

	// ============================================================== 返利跳转（goshop）

	/**
	 * 把目标地址包成带登录信息的 goshop 跳转链接（已是 goshop 链接时不再包）
	 */
	public static String getAuthPacketGoshop(Context context, String url, String lc, String shopId) {
		// Already-wrapped links are returned as is so a second call does not nest them.
		if (TextUtils.isEmpty(url) || WebUtils.isGoshop(url)) {
			return url;
		}
		UrlBean urlBean = new UrlBean();
		urlBean.setUrl(url);
		urlBean.setLcOutside(lc);
		urlBean.setId(shopId);
		// uid is added only when logged in; otherwise the link carries no user.
		if (isUserOAuthValid()) {
			urlBean.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
		}
		return UrlBusiness.buildGoshop(urlBean);
	}

	/**
	 * 给已经带 lc 的地址加上登录信息
	 */
	public static String getAlreadyPackedAuthGoshop(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		UrlBean urlBean = new UrlBean();
		urlBean.setUrl(url);
		if (isUserOAuthValid()) {
			urlBean.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
		}
		return UrlBusiness.buildUrl(urlBean);
	}

	/**
	 * 跳转接口（VelronoConfig.API_GO_URL_API_PATH）的 POST 内容：目标地址和登录信息
	 */
	public static String getPacketGoUrlPostData(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			// The target address is form-encoded so its own ? and & stay inside the url value.
			sb.append("url=").append(URLEncoder.encode(url, "UTF-8"));
			if (isUserOAuthValid()) {
				sb.append("&userid=").append(VelronoApplication.userAuthdata.id);
				// userid and verify_code are sent only when isUserOAuthValid holds, so a
				// logged-out call posts just url, c_src and c_v.
				sb.append("&verify_code=").append(URLEncoder.encode(VelronoApplication.userAuthdata.verifyCode, "UTF-8"));
			}
			sb.append("&c_src=").append(VelronoConfig.FLAG_SRC_ANDROID);
			sb.append("&c_v=").append(URLEncoder.encode(nullToBlank(VelronoConfig.APP_VERSION_CODE), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * 给地址加上 lc 参数（lc 为空或地址里已有 lc 时不加）
	 */
	public static String urlToLc(String url, String lc) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(lc)) {
			return url;
		}
		// An existing lc, even empty, blocks a second one.
		if (UrlUtils.getParamsFromUrl(url).getParameter("lc") != null) {
			return url;
		}
		return appendParam(url, "lc", lc);
	}

	/**
	 * goshop 链接的 sn：uid 和登录凭证（verify_code）的 md5
	 */
	public static String getGoShopSn(long uid) {
		String verifyCode = "";
		UserOAuthData data = VelronoApplication.userAuthdata;
		// The stored verify code is used only when it belongs to this uid; otherwise the sn is md5
		// of the uid alone, e.g. uid 42 gives md5("42").
		if (data != null && data.id == uid && data.verifyCode != null) {
			verifyCode = data.verifyCode;
		}
		return md5(uid + verifyCode);
	}

	public static void addPidToList(String pid) {
		if (!TextUtils.isEmpty(pid)) {
			// The set is synchronised, so adds from several threads need no extra lock.
			sPidList.add(pid);
		}
	}

	public static void clearPidList() {
		sPidList.clear();
	}

	// ============================================================== 淘宝 TOP

	/**
	 * 注册两组淘宝 TOP 客户端（key 见资源配置 taobao_app_key）
	 */
	public static void initTopClientPrimary(Context context) {
		// Each pair registers only when both key and secret are stored; both use TOP_CALLBACK_URL.
		String key = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_KEY, "");
		String secret = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_SECRET, "");
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
			TopAndroidClient.registerAndroidClient(context, key, secret, TOP_CALLBACK_URL);
		}
		key = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_SECONDARY_KEY, "");
		secret = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_SECONDARY_SECRET, "");
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
			TopAndroidClient.registerAndroidClient(context, key, secret, TOP_CALLBACK_URL);
		}
	}

	public static TopAndroidClient getTopAndroidClientPrimary(Context context) {
		String key = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_KEY, "");
		// Looked up by the current primary key, which swapTwoKeys may have changed.
		return TopAndroidClient.getAndroidClientByAppKey(key);
	}

	/**
	 * 主 key 出错时与备用 key 互换
	 */
	public static void swapTwoKeys(Context context) {
		String key1 = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_KEY, "");
		String secret1 = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_SECRET, "");
		String key2 = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_SECONDARY_KEY, "");
		String secret2 = VelronoPerference.getString(context, VelronoPerference.KEY_TAOBAO_SECONDARY_SECRET, "");
		// Without a secondary key there is nothing to swap; the secondary secret is not checked.
		if (TextUtils.isEmpty(key2)) {
			return;
		}
		// The four writes exchange the pairs, so calling it twice restores the original order.
		VelronoPerference.saveString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_KEY, key2);
		VelronoPerference.saveString(context, VelronoPerference.KEY_TAOBAO_PRIMARY_SECRET, secret2);
		VelronoPerference.saveString(context, VelronoPerference.KEY_TAOBAO_SECONDARY_KEY, key1);
		VelronoPerference.saveString(context, VelronoPerference.KEY_TAOBAO_SECONDARY_SECRET, secret1);
	}

	// ============================================================== 本地存储（VelronoConfig.VELRONO_CACHE_NAME）

	public static void spSave(String key, String value, Context context) {
		VelronoPerference.saveString(context, key, value);
	}

	public static String spCheck(String key, Context context) {
		return spCheck(key, context, "");
	}

	public static String spCheck(String key, Context context, String defValue) {
		// The stored value is returned even when empty; defValue only applies when the key is
		// absent.
		return VelronoPerference.getString(context, key, defValue);
	}

	/**
	 * 当前时间（秒）的字符串
	 */
	public static String getUnixTimestamp() {
		// Seconds from the app's corrected clock, not System.currentTimeMillis.
		return String.valueOf(VelronoUtils.getCurrentTimeSeconds());
	}

	/**
	 * assets 下的文本文件（如 taobao.js、entries_default.json），读不到时返回 null
	 */
	public static String getJS(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// On IOException null is returned; the stream is closed in finally either way.
			return readText(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * res/raw 下的本地规则：1 为 R.raw.taobaoitemrules（淘宝商品 id 规则），
	 * 2 为 R.raw.gendanitemrules（跟单商品 id 规则）。读不到时返回 ""
	 */
	public static String getFromRaw(Context context, int type) {
		int resId;
		// Only the two known selectors map to raw files.
		if (type == RAW_TAOBAO_ITEM_RULES) {
			resId = R.raw.taobaoitemrules;
		} else if (type == RAW_GENDAN_ITEM_RULES) {
			resId = R.raw.gendanitemrules;
		} else {
			return "";
		}
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			return readText(in);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The whole stream is buffered, then decoded as UTF-8 at once, so a multibyte character
		// split across reads is not broken.
		return out.toString("UTF-8");
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 图片是否已在磁盘缓存中
	 */
	public static boolean isImageExsitOnDiskCache(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		BitmapProperty property = new BitmapProperty();
		property.key = url;
		property.dir = VelronoConfig.VELRONO_CACHE_NAME;
		property.expiringIn = -1L;
		// Only the disk lookup is tried; isImageExsitOnDiskCache2 checks memory first.
		File file = new VelronoBitmapHandler(context, property).getPicFileFromDisk();
		return file != null && file.exists();
	}

	/**
	 * 图片是否已缓存（内存或磁盘）
	 */
	public static boolean isImageExsitOnDiskCache2(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		BitmapProperty property = new BitmapProperty();
		property.key = url;
		property.dir = VelronoConfig.VELRONO_CACHE_NAME;
		property.expiringIn = -1L;
		VelronoBitmapHandler handler = new VelronoBitmapHandler(context, property);
		// A hit in memory is enough, so the disk is not touched.
		if (handler.getPicFileFromMemo() != null) {
			return true;
		}
		File file = handler.getPicFileFromDisk();
		return file != null && file.exists();
	}

	// ============================================================== 任务

	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		// cancel(true) may interrupt a running doInBackground; finished or null tasks are left
		// alone.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	public static void executeDelayTaskOnUIThread(Runnable task, long delayMillis) {
		if (task != null) {
			// Delays count from now on the main looper; a null task is ignored.
			sMainHandler.postDelayed(task, delayMillis);
		}
	}

	/**
	 * 两次点击间隔小于 interval 毫秒时返回 true
	 */
	public static synchronized boolean isFastDoubleClick(long interval) {
		long now = System.currentTimeMillis();
		long delta = now - sLastClickTime;
		// delta must not be negative, so a clock set backwards counts as a new click. Only
		// accepted clicks update sLastClickTime, so a stream of rapid clicks keeps comparing
		// against the last accepted one.
		if (delta >= 0 && delta < interval) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}

	// ============================================================== 网络

	public static boolean isWifiConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Both connected and of Wi-Fi type; a connecting network returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean CheckNetwork(Context context) {
		return isNetworkConnected(context);
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		try {
			// Without the network-state permission getSystemService or getActiveNetworkInfo can
			// throw SecurityException; that counts as no network.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 网络类型：wifi、2g、3g、4g、mobile（其他移动网络）或 none
	 */
	@SuppressWarnings("deprecation")
	public static String getMobileConnectionStr(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Subtypes are grouped by generation; unlisted ones, including unknown or newer types,
		// report "mobile".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		default:
			return "mobile";
		}
	}

	/**
	 * 本机 IPv4 地址，取不到时为 ""
	 */
	public static String getIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address across all interfaces in enumeration
					// order, which may come from any active interface.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getIpAddress: " + e);
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String getWifiSSID(Context context) {
		if (!isWifiConnection(context)) {
			return "";
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String ssid = info == null ? null : info.getSSID();
			if (ssid == null) {
				return "";
			}
			// Android reports the SSID in quotes when it decodes as UTF-8, so the quotes are
			// stripped; unquoted values pass through.
			if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			return ssid;
		} catch (SecurityException e) {
			return "";
		}
	}

	// ============================================================== 设备标识

	/**
	 * 设备 IMEI；取不到时（无权限、非手机）用本机生成并保存的 15 位数字
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission" })
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			imei = null;
		}
		// The device id is used whenever available; the stored fallback only applies when it is
		// null or empty.
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		String saved = VelronoPerference.getString(context, KEY_IMEI, "");
		if (!TextUtils.isEmpty(saved)) {
			return saved;
		}
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(15);
		// The first digit is 1 to 9 so the result never starts with 0 and always has 15 digits.
		sb.append(1 + random.nextInt(9));
		for (int i = 1; i < 15; i++) {
			sb.append(random.nextInt(10));
		}
		saved = sb.toString();
		// Saved so later calls return the same fallback value.
		VelronoPerference.saveString(context, KEY_IMEI, saved);
		return saved;
	}

	/**
	 * 本机生成并保存的 UUID
	 */
	public static String getUUID(Context context) {
		String uuid = VelronoPerference.getString(context, KEY_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			VelronoPerference.saveString(context, KEY_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * Settings.Secure.ANDROID_ID；没有时用本机生成并保存的 16 位十六进制串
	 */
	public static String getSrcureId(Context context) {
		String id = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		String saved = VelronoPerference.getString(context, KEY_SECURE_ID, "");
		if (TextUtils.isEmpty(saved)) {
			// Setting bit 60 guarantees a non-zero leading hex digit, so the string is always 16
			// characters.
			saved = Long.toHexString(new SecureRandom().nextLong() | 0x1000000000000000L);
			VelronoPerference.saveString(context, KEY_SECURE_ID, saved);
		}
		return saved;
	}

	/**
	 * WLAN 网卡的 MAC 地址，取不到时为 ""
	 */
	public static String getMac() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				// Only the interface named wlan0 counts; if it has no hardware address the search
				// stops with "".
				if (!"wlan0".equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Lower-case hex bytes joined by colons, e.g. six bytes give
					// "aa:bb:cc:dd:ee:ff".
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Log.w(TAG, "getMac: " + e);
		}
		return "";
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * 机型和系统版本，如 "Xiaomi MI 4LTE, Android 6.0.1 (23)"
	 */
	public static String getMobileInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " ("
				+ Build.VERSION.SDK_INT + ")";
	}

	// ============================================================== 应用信息

	public static int getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 when package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionStr(Context context) {
		PackageInfo info = getPackageInfo(context);
		// "" when package info or versionName is missing.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 请求中上报的版本号（VelronoConfig.APP_VERSION_CODE），即 versionName
	 */
	public static String getVersionStrDebug(Context context) {
		return getVersionStr(context);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isDebug(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 是否去掉积分墙（manifest meta-data "REMOVE_ADWALL"，默认不去掉）
	 */
	public static boolean isRemoveAdwall(Context context) {
		Bundle metaData = getMetaData(context);
		// A missing meta-data bundle or key counts as false.
		return metaData != null && metaData.getBoolean("REMOVE_ADWALL", false);
	}

	/**
	 * 渠道号（manifest meta-data "version_market_id"）
	 */
	public static String getMarketId(Context context) {
		Bundle metaData = getMetaData(context);
		// String.valueOf handles numeric values, which the manifest stores as numbers when they
		// look like one.
		if (metaData == null || metaData.get("version_market_id") == null) {
			return "";
		}
		return String.valueOf(metaData.get("version_market_id"));
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 是否是超级返版本（SuperVelronoApplication）
	 */
	public static boolean isSuperFanApp() {
		// True only when the running application object is a SuperVelronoApplication or a subclass
		// of it.
		return VelronoApplication.instance instanceof SuperVelronoApplication;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the only not-installed signal used here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 已安装的手机淘宝客户端信息（没装时为空列表）
	 */
	public static List<AppModel> queryAppInfo(Context context) {
		List<AppModel> list = new ArrayList<AppModel>();
		if (context == null) {
			return list;
		}
		PackageManager pm = context.getPackageManager();
		try {
			// Lists at most one entry, the taobao package, or none when it is not installed.
			PackageInfo info = pm.getPackageInfo(TAOBAO_PACKAGE, 0);
			AppModel model = new AppModel();
			model.setPackageName(info.packageName);
			model.setVersionName(info.versionName);
			model.setVersionCode(info.versionCode);
			if (info.applicationInfo != null) {
				model.setAppName(String.valueOf(info.applicationInfo.loadLabel(pm)));
			}
			list.add(model);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return list;
	}

	public static boolean queryActivityIntent(Context context, Intent intent) {
		if (context == null || intent == null) {
			return false;
		}
		// Resolves only; nothing is started.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * 退出应用：通知所有页面关闭（Const.ACTION_FINISH_ACTIVITY）
	 */
	public static void quitApp(Context context) {
		Intent intent = new Intent(Const.ACTION_FINISH_ACTIVITY);
		// Limited to this package so only the app's own receivers get the broadcast.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 当前进程名
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Matches running processes by pid; if that fails or finds nothing, API 28+ asks
			// Application.getProcessName, and the last fallback is the package name, which is the
			// main process name.
			List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.pid == pid) {
						return process.processName;
					}
				}
			}
		} catch (Exception e) {
		}
		if (Build.VERSION.SDK_INT >= 28) {
			String name = Application.getProcessName();
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		return context.getPackageName();
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isRunningForground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
			if (processes == null) {
				return false;
			}
			String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process named like the package, the main process, decides; other
				// processes of the app are not looked at.
				if (packageName.equals(process.processName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive is used as the screen-on test.
		return pm != null && pm.isInteractive();
	}

	// ============================================================== 桌面快捷方式

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Launcher broadcast actions for adding and removing a shortcut; launchers that ignore them do
	 * nothing.
	 */
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * 添加桌面快捷方式，并记下已添加（have_short_cut）
	 */
	public static void addShortcut(Activity activity) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppName(activity));
		// duplicate=false asks the launcher not to add a second icon.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(activity, true));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
		activity.sendBroadcast(shortcut);
		// The flag is saved as soon as the broadcast is sent; whether the launcher added the
		// shortcut is not known.
		VelronoPerference.saveBoolean(activity, "have_short_cut", true);
	}

	/**
	 * 删除桌面快捷方式
	 *
	 * @param byComponent true 删除指向启动页类名的快捷方式，false 删除按包名启动的快捷方式
	 */
	public static void deleteShortCut(Activity activity, boolean byComponent) {
		Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppName(activity));
		// The intent must match the one used when adding, so byComponent has to match how the
		// shortcut was created; addShortcut always uses the component form.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(activity, byComponent));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * 桌面上是否已有本应用的快捷方式（查询桌面的收藏表，查不到时为 false）
	 */
	public static boolean isInstallShortcut(Context context) {
		String title = getAppName(context);
		// The authorities are tried in turn; a query that throws, for a missing provider or
		// permission, moves on to the next.
		String[] authorities = { "com.android.launcher.settings", "com.android.launcher2.settings",
				"com.android.launcher3.settings" };
		for (String authority : authorities) {
			Cursor cursor = null;
			try {
				Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
				cursor = context.getContentResolver().query(uri, new String[] { "title" }, "title=?",
						new String[] { title }, null);
				// Matching is by title, so any favourite with the app's label counts.
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	private static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(info.loadLabel(context.getPackageManager()));
	}

	private static Intent getLaunchIntent(Context context, boolean byComponent) {
		Intent intent;
		// The component form always points at SplashActivity; the package form prefers the launch
		// intent declared in the manifest.
		if (byComponent) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(context, SplashActivity.class);
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent == null) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(context.getPackageName());
			}
		}
		return intent;
	}
}
