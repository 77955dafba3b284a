/*
 * Every browser-opening method builds a Bundle of BaseBrowserActivity keys and funnels into
 * startBrowser. startBrowser picks the browser activity, sets the wb kind when the caller did not,
 * starts the activity and may play the slide animation. Key handling is separate. A long back
 * press goes home through the app's registered main-tab class. onKeyDown keeps mLastBackTime per
 * helper, so a second back press within the interval falls through to the activity.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.SuperVelronoBrowserActivity;
import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.manager.CustomUrlBridgeController;

/**
 * 每个页面持有一个：打开应用内浏览器、回首页、按键处理（主 tab 上按两次返回键退出）
 */
public class ActivityHelper {

	/** 外部（商城、淘宝）网页 */
	public static final int WB_OUTER = 1;
	/** 应用内网页 */
	public static final int WB_INNER = 2;

	/** 主 tab 上两次返回键的最长间隔（毫秒） */
	private static final long EXIT_INTERVAL = 2000;

	/**
	 * Set once in the constructor; startBrowser and goHome do nothing when it is null.
	 */
	protected Activity mActivity;

	/**
	 * The uptime in milliseconds of the last warning back press; 0 means no press has been
	 * recorded yet.
	 */
	private long mLastBackTime;

	protected ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public static ActivityHelper createInstance(Activity activity) {
		// Always returns this base type, never a subclass.
		return new ActivityHelper(activity);
	}

	/**
	 * 在外部浏览器页（EmbededBrowser，wb=1）打开 params 中的 url。params 的键见 BaseBrowserActivity.PARAM_*。
	 */
	public void goUrl(Bundle params) {
		// Defaults to the slide animation.
		goUrl(params, true);
	}

	/**
	 * @param anim 是否用滑入动画；为 false 时按 params 中的 need_anim 决定
	 */
	public void goUrl(Bundle params, boolean anim) {
		// wb 1 applies only when params has no PARAM_WB of its own.
		startBrowser(EmbededBrowser.class, params, WB_OUTER, anim);
	}

	/**
	 * 在应用内浏览器页（SuperVelronoBrowserActivity，wb=2）打开 params 中的 url
	 */
	public void goUrlSuper(Bundle params) {
		goUrlSuper(params, true);
	}

	public void goUrlSuper(Bundle params, boolean anim) {
		startBrowser(SuperVelronoBrowserActivity.class, params, WB_INNER, anim);
	}

	/**
	 * 在应用内浏览器打开站内页面（如帮助页），不需要登录，保留原始链接
	 *
	 * @param schemeName 页面对应的站内协议名，用于插屏等
	 */
	public void goUrlInternal(String url, String title, String schemeName) {
		Bundle params = new Bundle();
		params.putString(BaseBrowserActivity.PARAM_URL, url);
		params.putString(BaseBrowserActivity.PARAM_TITLE, title);
		params.putString(BaseBrowserActivity.PARAM_SCHEME_NAME, schemeName);
		params.putBoolean(BaseBrowserActivity.PARAM_KEEP_ORIGINAL, true);
		// Setting PARAM_KEEP_ORIGINAL to true is the only difference from a plain goUrlSuper call
		// with the same url and title.
		goUrlSuper(params, true);
	}

	/**
	 * 外部浏览器打开 url（originalUrl 为加 lc 前的原始地址，浏览器只加载 url）
	 */
	public void goUrl(String url, String originalUrl, String title) {
		Bundle params = new Bundle();
		params.putString(BaseBrowserActivity.PARAM_URL, url);
		params.putString(BaseBrowserActivity.PARAM_TITLE, title);
		goUrl(params, true);
	}

	/**
	 * 淘宝搜索结果页（s8）
	 */
	public void goUrlS8(String url, String title) {
		// url doubles as originalUrl and shopId is null, so the Taobao shop id is used.
		goUrlS8(url, url, null, title);
	}

	public void goUrlS8(String url, String originalUrl, String shopId, String title) {
		Bundle params = new Bundle();
		params.putString(BaseBrowserActivity.PARAM_URL, url);
		// A null shopId falls back to Const.SHOP_ID_TAOBAO; any other value, including an empty
		// string, is kept as given.
		params.putString(BaseBrowserActivity.PARAM_SHOP_ID, shopId != null ? shopId : Const.SHOP_ID_TAOBAO);
		params.putString(BaseBrowserActivity.PARAM_TITLE, title);
		goUrl(params, true);
	}

	/**
	 * 淘宝商品页，numId 为商品 id
	 */
	public void goUrlNew(long numId, String url) {
		Bundle params = new Bundle();
		params.putString(BaseBrowserActivity.PARAM_URL, url);
		// numId is stored as a long, the shop id is always the Taobao one, and no title is put.
		params.putLong(BaseBrowserActivity.PARAM_NUM_ID, numId);
		params.putString(BaseBrowserActivity.PARAM_SHOP_ID, Const.SHOP_ID_TAOBAO);
		goUrl(params, true);
	}

	/**
	 * 商城商品页
	 */
	public void goUrlMallItem(String url, String originalUrl, String title, String shopId) {
		Bundle params = new Bundle();
		params.putString(BaseBrowserActivity.PARAM_URL, url);
		// shopId is put as given, with no Taobao fallback as in goUrlS8, so a null shopId stays
		// null.
		params.putString(BaseBrowserActivity.PARAM_SHOP_ID, shopId);
		params.putString(BaseBrowserActivity.PARAM_TITLE, title);
		goUrl(params, true);
	}

	private void startBrowser(Class<?> browser, Bundle params, int wb, boolean anim) {
		// A null params opens nothing, rather than a browser with no url.
		if (mActivity == null || params == null) {
			return;
		}
		Intent intent = new Intent(mActivity, browser);
		// All caller keys are copied first, so the wb default below cannot replace a wb the caller
		// chose.
		intent.putExtras(params);
		// For example, goUrl with params lacking PARAM_WB sends wb 1, but if params already holds
		// PARAM_WB 2, EmbededBrowser receives 2.
		if (!params.containsKey(BaseBrowserActivity.PARAM_WB)) {
			intent.putExtra(BaseBrowserActivity.PARAM_WB, wb);
		}
		mActivity.startActivity(intent);
		// The animation plays when anim is true or params holds EXTRA_ANIM set to true. With anim
		// false and no such key, the default transition is used. overridePendingTransition must
		// come right after startActivity to apply to this switch.
		if (anim || params.getBoolean(CustomUrlBridgeController.EXTRA_ANIM, false)) {
			mActivity.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
		}
	}

	/**
	 * 回到首页（主 tab 页），当前已是首页时不处理
	 */
	public void goHome() {
		// Without the registered class hook there is no home class to start, so the call does
		// nothing.
		if (mActivity == null || VelronoApplication.mIGetActivityClass == null) {
			return;
		}
		Class<?> home = VelronoApplication.mIGetActivityClass.getMainTabActivity();
		// isInstance also matches subclasses, so any activity of the home type counts as already
		// home.
		if (home == null || home.isInstance(mActivity)) {
			return;
		}
		Intent intent = new Intent(mActivity, home);
		// CLEAR_TOP removes the activities above an existing home instance in the task, instead of
		// stacking a new home on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	/**
	 * 长按返回键回首页
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			// The long press is consumed even when goHome did nothing, for example when the
			// current activity is already home.
			return true;
		}
		return false;
	}

	/**
	 * 主 tab 上按返回键：第一次只提示，EXIT_INTERVAL 内再按一次才退出（交给页面默认的返回处理）
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 ignores auto-repeat from a held key. Only main-tab
		// activities use the double-press rule; every other activity gets false at once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& mActivity instanceof AbstractMainTabActivity) {
			long now = SystemClock.uptimeMillis();
			// Example: a first press at 10000 ms stores 10000 and shows the toast. A press at
			// 11500 is 1500 ms later, within 2000, so it falls through to false. A press at 12500
			// instead is 2500 ms later, so it warns again and stores 12500.
			if (mLastBackTime == 0 || now - mLastBackTime > EXIT_INTERVAL) {
				mLastBackTime = now;
				VelronoToast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT).show();
				// Returning true consumes the press, so this first back does not close the
				// activity.
				return true;
			}
		}
		// Returning false leaves the key to the activity's default back handling, which is how the
		// second press exits.
		return false;
	}
}
