/*
 * Static access to one private SharedPreferences file, plus a few database-backed lists reached
 * through VelronoBusiness. Generic get, save and remove helpers wrap single keys. Typed methods
 * group related keys (auth token, login, union login, shop account, screen lock) and write each
 * group in one editor with commit(), which writes before returning. Keys that depend on a login
 * type or shopId are built by string concatenation, so reads and writes must pass the same value.
 * The class holds no state; every call looks the file up again through getPreferences.
 */
package com.velrono.android.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.TaobaoKey;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * SharedPreferences 读写（文件名 VelronoConfig.VELRONO_CACHE_NAME）
 */
public class VelronoPerference {

	// 登录凭证
	public static final String KEY_AUTH_ID = "auth_id";
	public static final String KEY_AUTH_VERIFY_CODE = "auth_verify_code";
	public static final String KEY_AUTH_LOGIN_TYPE = "auth_login_type";

	// 上次登录的用户名和密码
	public static final String KEY_LOGIN_USERNAME = "login_username";
	public static final String KEY_LOGIN_PWD = "login_pwd";

	// 联合登录（如 sina）的 token，前缀为登录类型
	public static final String KEY_UNION_TOKEN = "_union_token";
	/**
	 * Like KEY_UNION_TOKEN, these are suffixes: saveUserLoginData prepends the login type, so type
	 * "x" gives "x_union_openid".
	 */
	public static final String KEY_UNION_OPENID = "_union_openid";
	public static final String KEY_UNION_EXPIRING = "_union_expiring";
	public static final String KEY_UNION_NICKNAME = "_union_nickname";

	public static final String KEY_FIRST_SEARCH = "first_search";
	public static final String KEY_TIPS_STATE = "search_tips_state";
	public static final String KEY_DEVICE_VERSION = "device_version";
	public static final String KEY_LOCAL_VERSION = "taobao_loc_version";
	public static final String KEY_MSG_FLAG = "msg_flag";
	// 已看过引导页的版本号（versionCode），引导页看完后写入
	public static final String KEY_FIRST_USE = "first_use";

	public static final String KEY_AUTO_LAUNCH = "auto_launch";
	public static final String KEY_LAUNCH_TIME = "launch_time";
	public static final String KEY_LAUNCH_URL = "launch_url";

	public static final String KEY_TAOBAO_PRIMARY_KEY = "taobao_primary_key";
	public static final String KEY_TAOBAO_PRIMARY_SECRET = "taobao_primary_secret";
	public static final String KEY_TAOBAO_SECONDARY_KEY = "taobao_secondary_key";
	public static final String KEY_TAOBAO_SECONDARY_SECRET = "taobao_secondary_secret";

	// 商城账号（按 shopId）
	public static final String KEY_ACCOUNT_VALID = "account_valid_";
	/**
	 * Like KEY_ACCOUNT_VALID, these are prefixes completed by shopId. A null shopId is
	 * concatenated as the text "null", giving "account_name_null".
	 */
	public static final String KEY_ACCOUNT_ALERT = "account_alert_";
	public static final String KEY_ACCOUNT_NAME = "account_name_";
	public static final String KEY_ACCOUNT_PWD = "account_pwd_";

	// 锁屏
	public static final String KEY_SCREEN_LOCK_NET_ERROR_TIME = "screen_lock_net_error_time";
	public static final String KEY_SCREEN_LOCK_TIME = "screen_lock_time";
	public static final String KEY_SCREEN_LOCK_COUNT = "screen_lock_count";
	public static final String KEY_SCREEN_LOCK_MONEY = "screen_lock_money";
	public static final String KEY_SCREEN_LOCK_VALID_TIME = "screen_lock_valid_time";
	public static final String KEY_SCREEN_LOCK_POLICY = "screen_lock_policy";

	/**
	 * MODE_PRIVATE limits the file to this app. The platform caches the instance per file name, so
	 * repeated lookups share one object.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(VelronoConfig.VELRONO_CACHE_NAME, Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- 通用读写

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() writes synchronously; its success flag is not passed on to callers, here or in
		// the other savers.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	// ---------------------------------------------------------------- 登录凭证

	public static UserOAuthData getAuthToken(Context context) {
		SharedPreferences sp = getPreferences(context);
		UserOAuthData data = new UserOAuthData();
		// Fields are read only if KEY_AUTH_ID exists. Otherwise the fresh UserOAuthData comes back
		// with its own defaults, and each read falls back to the value already in that object.
		if (sp.contains(KEY_AUTH_ID)) {
			data.id = sp.getLong(KEY_AUTH_ID, data.id);
			data.verifyCode = sp.getString(KEY_AUTH_VERIFY_CODE, data.verifyCode);
			// saveAuthToken stores loginType as an int, so it is narrowed back to short here.
			data.loginType = (short) sp.getInt(KEY_AUTH_LOGIN_TYPE, data.loginType);
		}
		return data;
	}

	public static void saveAuthToken(Context context, UserOAuthData data) {
		if (data == null) {
			return;
		}
		// Id, verify code and login type are written together in one commit.
		getPreferences(context).edit().putLong(KEY_AUTH_ID, data.id)
				.putString(KEY_AUTH_VERIFY_CODE, data.verifyCode)
				.putInt(KEY_AUTH_LOGIN_TYPE, data.loginType).commit();
	}

	public static void forgetAuth(Context context) {
		// After this, getAuthToken returns a default UserOAuthData because KEY_AUTH_ID is gone.
		getPreferences(context).edit().remove(KEY_AUTH_ID).remove(KEY_AUTH_VERIFY_CODE)
				.remove(KEY_AUTH_LOGIN_TYPE).commit();
	}

	public static void forgetVerifyCode(Context context) {
		// KEY_AUTH_ID stays, so getAuthToken still reads id and type, and verifyCode falls back to
		// the fresh object's default.
		remove(context, KEY_AUTH_VERIFY_CODE);
	}

	// ---------------------------------------------------------------- 用户信息

	public static UserInfo getUserInfo(Context context) {
		// A missing or empty value gives null, and so does any exception while UserInfo parses the
		// stored text, so callers need only a null check.
		String data = getString(context, Const.SP_USER_INFO_V4, "");
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			return new UserInfo(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static void removeUserInfo(Context context) {
		remove(context, Const.SP_USER_INFO_V4);
	}

	public static UserLoginData getUserLoginData(Context context) {
		UserLoginData data = new UserLoginData();
		// A login that was never saved comes back as an object with empty strings, never null.
		data.username = getString(context, KEY_LOGIN_USERNAME, "");
		data.usrpwd = getString(context, KEY_LOGIN_PWD, "");
		return data;
	}

	public static void saveUserLoginData(Context context, UserLoginData data) {
		if (data == null) {
			return;
		}
		// Passing null to putString acts as removing the key, so a null username or password later
		// reads back as an empty string.
		getPreferences(context).edit().putString(KEY_LOGIN_USERNAME, data.username)
				.putString(KEY_LOGIN_PWD, data.usrpwd).commit();
	}

	/**
	 * 保存联合登录的 token，type 为登录类型（如 "sina"）
	 */
	public static void saveUserLoginData(Context context, AccessToken token, String type, String nickName) {
		if (token == null) {
			return;
		}
		// expiringTime is stored as text, so readers must parse it back; for example, 3600 is
		// stored as "3600".
		getPreferences(context).edit().putString(type + KEY_UNION_TOKEN, token.token)
				.putString(type + KEY_UNION_OPENID, token.openId)
				.putString(type + KEY_UNION_EXPIRING, String.valueOf(token.expiringTime))
				.putString(type + KEY_UNION_NICKNAME, nickName).commit();
	}

	public static boolean isWeiboAuth(Context context) {
		// Only checks that a non-empty token was saved under this literal type prefix; the saved
		// expiring value is not consulted.
		return !TextUtils.isEmpty(getString(context, "sina" + KEY_UNION_TOKEN, ""));
	}

	// ---------------------------------------------------------------- 搜索

	/**
	 * 宝贝搜索历史（数据库 history 表）
	 */
	public static List<SearchResultBean> getSearchHistory(Context context) {
		// A null list from the database layer becomes an empty ArrayList, so callers can iterate
		// without a null check.
		List<SearchResultBean> list = VelronoBusiness.getInstance(context).getSearchHistory();
		return list != null ? list : new ArrayList<SearchResultBean>();
	}

	public static void appendSearchHistory(Context context, String type, String keyword) {
		// Null or empty keywords are dropped before reaching the database.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		VelronoBusiness.getInstance(context).addNewSearchWordToDb(type, keyword);
	}

	/**
	 * 商城搜索历史（数据库 shophistory 表）
	 */
	public static List<SearchResultBean> getShopSearchHistory(Context context) {
		List<SearchResultBean> list = new ArrayList<SearchResultBean>();
		// Each stored shop name becomes a SearchResultBean with only its content set, kept in the
		// order getShopHistory returns.
		LinkedList<String> names = VelronoBusiness.getInstance(context).getShopHistory();
		if (names != null) {
			for (String name : names) {
				SearchResultBean bean = new SearchResultBean();
				bean.setContent(name);
				list.add(bean);
			}
		}
		return list;
	}

	public static boolean isFirstSearch(Context context) {
		// Reads true until setFirstSearch(false) has been stored.
		return getBoolean(context, KEY_FIRST_SEARCH, true);
	}

	public static void setFirstSearch(Context context, boolean first) {
		saveBoolean(context, KEY_FIRST_SEARCH, first);
	}

	/**
	 * 搜索结果页的提示是否已经显示过
	 */
	public static boolean getTipsState(Context context) {
		return getBoolean(context, KEY_TIPS_STATE, false);
	}

	public static void saveTipsState(Context context) {
		// Only ever writes true; just remove() with KEY_TIPS_STATE clears it.
		saveBoolean(context, KEY_TIPS_STATE, true);
	}

	// ---------------------------------------------------------------- 版本

	public static String getDeviceVersion(Context context) {
		return getString(context, KEY_DEVICE_VERSION, "");
	}

	public static void saveDeviceVersion(Context context, String version) {
		saveString(context, KEY_DEVICE_VERSION, version);
	}

	/**
	 * 本地淘宝地区数据的版本
	 */
	public static int getLocalVersion(Context context) {
		// Reads 0 when no version has been stored.
		return getInt(context, KEY_LOCAL_VERSION, 0);
	}

	public static void setLocalVersion(Context context, int version) {
		saveInt(context, KEY_LOCAL_VERSION, version);
	}

	/**
	 * 已看过引导页的版本号，0 表示从未看过
	 */
	public static int isFirstUse(Context context) {
		// Returns the stored int as is, so callers compare it with a versionCode rather than test
		// it as a flag.
		return getInt(context, KEY_FIRST_USE, 0);
	}

	// ---------------------------------------------------------------- 推送

	public static boolean getMsgFlag(Context context) {
		// Reads true when never saved.
		return getBoolean(context, KEY_MSG_FLAG, true);
	}

	/**
	 * 推送通知存入数据库 pushnotify 表，定时显示时按 id 取出
	 */
	public static void savePullNotify(Context context, PullNotify[] notifies) {
		// A null or empty array is skipped without touching the database.
		if (notifies == null || notifies.length == 0) {
			return;
		}
		VelronoBusiness.getInstance(context).addPullNotify(notifies);
	}

	public static PullNotify getPullNotify(Context context, String id) {
		// Loads every stored notification and scans for the first whose getId equals id. A null
		// list, null id or no match gives null, and null entries are skipped.
		LinkedList<PullNotify> list = VelronoBusiness.getInstance(context).getPullNotify();
		if (list == null || id == null) {
			return null;
		}
		for (PullNotify notify : list) {
			if (notify != null && id.equals(notify.getId())) {
				return notify;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 配置

	public static void saveLaunchInfo(Context context, int autoLaunch, long launchTime, String launchUrl) {
		// The three launch settings are written together in one commit.
		getPreferences(context).edit().putInt(KEY_AUTO_LAUNCH, autoLaunch)
				.putLong(KEY_LAUNCH_TIME, launchTime).putString(KEY_LAUNCH_URL, launchUrl).commit();
	}

	public static void saveTaobaoPrimaryKey(Context context, TaobaoKey key) {
		if (key == null) {
			return;
		}
		// Key and secret are written together; a null TaobaoKey writes nothing. The secondary pair
		// below works the same way.
		getPreferences(context).edit().putString(KEY_TAOBAO_PRIMARY_KEY, key.key)
				.putString(KEY_TAOBAO_PRIMARY_SECRET, key.secret).commit();
	}

	public static void saveTaobaoSecondaryKey(Context context, TaobaoKey key) {
		if (key == null) {
			return;
		}
		getPreferences(context).edit().putString(KEY_TAOBAO_SECONDARY_KEY, key.key)
				.putString(KEY_TAOBAO_SECONDARY_SECRET, key.secret).commit();
	}

	// ---------------------------------------------------------------- 商城账号

	public static boolean getAccountValid(Context context, String shopId) {
		// Reads false for a shop that was never marked valid.
		return getBoolean(context, KEY_ACCOUNT_VALID + shopId, false);
	}

	public static void setAccountValid(Context context, boolean valid, String shopId) {
		saveBoolean(context, KEY_ACCOUNT_VALID + shopId, valid);
	}

	/**
	 * 是否需要弹出保存账号的提示，用户未选择过时为 true
	 */
	public static boolean needAccountAlert(Context context, String shopId) {
		return getBoolean(context, KEY_ACCOUNT_ALERT + shopId, true);
	}

	public static void setAccountAlert(Context context, boolean alert, String shopId) {
		saveBoolean(context, KEY_ACCOUNT_ALERT + shopId, alert);
	}

	public static void setAccount(Context context, String userName, String password, String shopId) {
		// Name and password for the shop are written in one commit.
		getPreferences(context).edit().putString(KEY_ACCOUNT_NAME + shopId, userName)
				.putString(KEY_ACCOUNT_PWD + shopId, password).commit();
	}

	/**
	 * @return {用户名, 密码}
	 */
	public static String[] getAccount(String shopId, Context context) {
		// shopId comes first here, unlike the other account methods. Each value is an empty string
		// when missing.
		return new String[] { getString(context, KEY_ACCOUNT_NAME + shopId, ""),
				getString(context, KEY_ACCOUNT_PWD + shopId, "") };
	}

	public static boolean isUserNameChanged(Context context, String shopId, String userName) {
		String saved = getString(context, KEY_ACCOUNT_NAME + shopId, "");
		// A null userName counts as an empty string. With nothing saved, null gives false and
		// "abc" gives true.
		return !saved.equals(userName == null ? "" : userName);
	}

	// ---------------------------------------------------------------- 锁屏

	public static long getScreenLockNetErrorTime(Context context) {
		// Every screen-lock value reads 0 when never saved: the times are longs, and count, money
		// and valid time are ints.
		return getLong(context, KEY_SCREEN_LOCK_NET_ERROR_TIME, 0L);
	}

	public static void saveScreenLockNetErrorTime(Context context, long time) {
		saveLong(context, KEY_SCREEN_LOCK_NET_ERROR_TIME, time);
	}

	public static long getScreenLockTime(Context context) {
		return getLong(context, KEY_SCREEN_LOCK_TIME, 0L);
	}

	public static void saveScreenLockTime(Context context, long time) {
		saveLong(context, KEY_SCREEN_LOCK_TIME, time);
	}

	public static int getScreenLockCount(Context context) {
		return getInt(context, KEY_SCREEN_LOCK_COUNT, 0);
	}

	public static void saveScreenLockCount(Context context, int count) {
		saveInt(context, KEY_SCREEN_LOCK_COUNT, count);
	}

	public static int getScreenLockMoney(Context context) {
		return getInt(context, KEY_SCREEN_LOCK_MONEY, 0);
	}

	public static void saveScreenLockMoney(Context context, int money) {
		saveInt(context, KEY_SCREEN_LOCK_MONEY, money);
	}

	public static int getScreenLockValidTime(Context context) {
		return getInt(context, KEY_SCREEN_LOCK_VALID_TIME, 0);
	}

	public static void saveScreenLockValidTime(Context context, int validTime) {
		saveInt(context, KEY_SCREEN_LOCK_VALID_TIME, validTime);
	}

	/**
	 * 锁屏策略（服务端 lockScreen/config.htm 的 data，JSON 保存在 KEY_SCREEN_LOCK_POLICY 下）
	 */
	public static ScreenLockPolicyBean getScreenLockPolicy(Context context) {
		JSONObject json;
		try {
			// A missing key parses "{}" and malformed text falls back to an empty object, so
			// extractFromJson always gets a non-null JSONObject.
			json = new JSONObject(getString(context, KEY_SCREEN_LOCK_POLICY, "{}"));
		} catch (JSONException e) {
			json = new JSONObject();
		}
		return ScreenLockPolicyBean.extractFromJson(json);
	}
}
