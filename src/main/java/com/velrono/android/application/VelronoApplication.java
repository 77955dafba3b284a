/*
 * Application class that starts up the main process and holds app-wide state in public static
 * fields that other code reads and writes directly. onCreate returns at once in any other process,
 * leaving those fields at their defaults. In the main process it runs a fixed sequence: set
 * config, restore the user token, load the certificate, install the crash handler, and set up the
 * dynamic class loader. It then reconciles caches against the stored version code, loads local
 * resources, and starts the services and manager singletons. The order matters because later steps
 * read the VelronoConfig values and the instance field set by earlier ones.
 */
package com.velrono.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import cn.fraudmetrix.android.FMAgent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.velrono.android.bean.ConfigVelronoRule;
import com.velrono.android.bean.ConfigResource;
import com.velrono.android.bean.ConfigSuperIndex;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.TaobaoOrderConfig;
import com.velrono.android.bean.ResourceApplicationBean;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.TaobaoCatalog;
import com.velrono.android.bean.TaobaoHintBean;
import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.bean.UrlFilterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.SplashController;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.fragment.MallListFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.AbTestManager;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.manager.DeviceInfoManager;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.FontManager;
import com.velrono.android.manager.InsertCodeManager;
import com.velrono.android.manager.LaunchManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.push.UmengPushManager;
import com.velrono.android.service.BusinessIntentService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.IGetActivityClass;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class VelronoApplication extends Application{
	public static UpdateInfoBean updateInfo = new UpdateInfoBean();

	/**
	 * Replaced as a whole by initUserData from stored preferences. Volatile so that other threads
	 * see the new object.
	 */
	public static volatile UserOAuthData userAuthdata = new UserOAuthData();

	/** 储存和显示相关配置 */
	public static volatile ResourceApplicationBean resourceData = new ResourceApplicationBean();

	public static boolean isWifi;

	public static List<UrlFilterBean> pageSchemeRege = new ArrayList<UrlFilterBean>();
	public static ArrayList<PageTitleBean> pageTitleBeans = new ArrayList<PageTitleBean>();

	public static HashMap<String, List<MallListFragment.ShopsRule>> shopbeanCatch = new HashMap<String, List<MallListFragment.ShopsRule>>();

	public static Map<String, String> webPageActionMap = new HashMap<String, String>();

	public static HashMap<String, List<InterstitialBean>> mInterstitialMap = new HashMap<String, List<InterstitialBean>>();

	public static Map<String, String> mSchemeActivityMap = new HashMap<String, String>();

	public static HashMap<String, ShopInfoBean> shoptitleCatch = new HashMap<String, ShopInfoBean>();

	public static List<TaobaoCatalog> taobaoCatalogs;

	public static HashMap<String, List<String>> mMagicHashMap = new HashMap<String, List<String>>();

	/**
	 * Lazily loaded from file by getPromotionData. It stays null until that method runs or code
	 * assigns it.
	 */
	public static PromotionStruct globalPromotion;

	public static IGetActivityClass mIGetActivityClass;

	public static String mKeyCache = null;

	public static String miPushRegId;

	public static boolean infoFlag = false;
	public static boolean taobaoFlag = false;

	public static TaobaoHintBean taobaoHintBean;

	public static ConcurrentHashMap<String, String[]> bannerRemoveJsMap = new ConcurrentHashMap<String, String[]>();

	public static boolean loadCertFinish;

	public static Vector<String> apiErrors = new Vector<>();

	/**
	 * Returned as is by getServerNativeTimeDiff. It is 0 until some code assigns it.
	 */
	public static long serverNativeTimeDiff;

	public static ConcurrentHashMap<String, String> exceptionMap = new ConcurrentHashMap<String, String>();

	public static Map<String, EntryList> entryGroup = new HashMap<String, EntryList>();

	public static boolean mainFlag = false;

	/**
	 * Null in any non-main process and until onCreate reaches its assignment.
	 */
	public static Application instance = null;

	public static boolean isNewDevice;

	public static List<String> tbidBuffer = new ArrayList<String>();

	public static float SCREEN_DENSITY;

	public static int SCREEN_HEIGHT;

	public static int SCREEN_WIDTH;

	public static ConfigVelronoRule velronoRuleConfig = new ConfigVelronoRule();

	public static TaobaoOrderConfig taobaoOrderConfig = new TaobaoOrderConfig();

	public static List<String> installedApps = new ArrayList<>();

	public static Activity mTHSActivity = null;

	public static Map<String,MappingRule> ifanliMappings;

	public static ConfigResource configResource = new ConfigResource();
	
	public static List<String> jdRegList = new ArrayList<String>();
	
	public static ConfigSuperIndex sConfigSuperIndex = new ConfigSuperIndex();


	@Override
	public void onCreate() {
		super.onCreate();
		String packageName = getPackageName();
		// Apps can run in more than one process and each one creates this Application. Only the
		// process named after the package continues, so services and singletons are not started
		// twice.
		if (TextUtils.isEmpty(packageName) || !packageName.equals(Utils.getCurrentProcessName(this))){
			return;
		}
		// Set before anything else, because code such as VelronoNetworkStatusReceiver reads
		// VelronoApplication.instance to get system services.
		instance= this;

		// Must come before processCaches, which compares the stored version with
		// VelronoConfig.APP_VERSION_CODE set here. Subclasses override it to fill in further
		// VelronoConfig fields.
		initVelronoConfig();
		initUserData(this);
		final DeviceBiz deviceBiz = new DeviceBiz(getApplicationContext());
		// Loads the certificate kept on disk through DeviceBiz.
		deviceBiz.loadCertFromLocal();
		final CrashException customException = CrashException.getInstance();
		customException.init(this);
		SplashController.createInstance(this);
		initDynamic();
		// Needs APP_VERSION_CODE, which initVelronoConfig set above.
		processCaches();
		LaunchManager mLaunchManager = new LaunchManager(getApplicationContext());
		mLaunchManager.initLocalResource();
		// Runs after local resources are loaded. It fills the scheme-to-activity map and starts
		// BusinessIntentService with intent_action 2.
		initVelronoConfig2();
		startPullService();

		CookieSyncManager.createInstance(this);
		// These steps come after the config, cache and service setup, so they see the final
		// VelronoConfig values.
		Utils.initTopClientPrimary(this);
		initFMAgent();
		initAlibaba();
		FontManager.createInstance(this);
		ClockManager.createInstance(this);
		SubscribeManager.createInstance(this);
		InsertCodeManager.createInstance(this);
		DeviceInfoManager.createInstance(this);
		UmengPushManager.createInstance(this);

	}

	private void processCaches() {
		// The stored version code is empty on a first install. In that case the whole file cache
		// is cleared.
		String oldVersion = VelronoPerference.getString(this,
				"version_code", "");
		if (TextUtils.isEmpty(oldVersion)) {
			FileCache.get(this).clear();
		}

		// The stored TYPE_RESOURCE value is reset to 0 on every main-process start.
		VelronoPerference.saveLong(this, "TYPE_RESOURCE", 0L);

		oldVersion = VelronoPerference.getString(this,
				"version_code", "");
		// Const.oldVersion keeps the version from before this launch (empty on first install),
		// because the preference is overwritten below.
		Const.oldVersion = oldVersion;
		String app_ver = VelronoConfig.APP_VERSION_CODE;

		// Shows the home guide only on an upgrade, not on a first install. Example: stored "5.0"
		// with APP_VERSION_CODE "5.1" sets the flag, while an empty stored value does not.
		if(!TextUtils.isEmpty(oldVersion) && !app_ver.equals(oldVersion)){
			VelronoPerference.saveBoolean(this, "should_shown_sf_home_guide", true);
		}

		// Runs on a first install or a version change. It drops the cached entry and home data and
		// stores the new version, so on the next launch with the same version this block is
		// skipped.
		if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(app_ver)) {
			VelronoPerference.remove(this, "entry_cache");
			VelronoPerference.remove(this, "home_cache");

			VelronoPerference.saveString(this,
					"version_code", app_ver);
		}

		// The launch timestamp is recorded on every main-process start, whatever the version.
		Utils.spSave("open_app_time",Utils.getUnixTimestamp(), this);
	}

	private void startPullService(){
		startService(new Intent(this, PullService.class));
	}

	private void initAlibaba() {
		if (!VelronoConfig.isDebug){
			// Only non-debug builds start the SDK. Both callbacks are empty, so the outcome of the
			// async init has no effect here.
			AlibabaSDK.asyncInit(this, new InitResultCallback() {
				@Override public void onSuccess() {
				}
				@Override public void onFailure(int code, String message) {
				}
			});
		}
	}


	private void initDynamic(){
		DynamicClassLoaderManager.initVelronoClassLoader(this);
		DynamicClassLoaderManager.setDynamicLoader(this);
	}

	private void initFMAgent() {
		String packageName = getPackageName();
		// Same main-process check as in onCreate. The SDK is initialised with the opposite of the
		// debug flag.
		if (!TextUtils.isEmpty(packageName) && packageName.equals(Utils.getCurrentProcessName(this))){
			FMAgent.init(this, !VelronoConfig.isDebug);
		}
	}
	
	/**
	 * Subclasses override this method and call it first. The values set here are then in place
	 * before they overwrite their own fields.
	 */
	protected void initVelronoConfig(){
		VelronoConfig.isDebug = Utils.isDebug(this);
		VelronoConfig.APP_VERSION_CODE = Utils.getVersionStrDebug(this);
		VelronoConfig.APP_VERSION_CODE_SHOW = Utils.getVersionStr(this);
		VelronoConfig.APP_VERSION_CODE_PUSH = String.valueOf(Utils.getVersion(this));
		VelronoConfig.removeAdwall = Utils.isRemoveAdwall(getApplicationContext());
		// The A/B test string comes from preferences. It is empty when nothing was stored.
		AbTestManager.S = VelronoPerference.getString(this, "abtest", "");
	}

	private void initUserData(Context context) {
		userAuthdata = VelronoPerference.getAuthToken(this);
	}

	protected void initVelronoConfig2(){
		CustomUrlBridgeController.initSchemeActivityMap(this);
		Intent intent = new Intent(this, BusinessIntentService.class);
		intent.putExtra("intent_action", 2);
		startService(intent);
	}

	public static PromotionStruct getPromotionData() {
		// The file is read only while the field is null. If readFromFile gives null, the file is
		// read again on the next call.
		if (globalPromotion == null){
			globalPromotion = PromotionStruct.readFromFile();
		}
		return globalPromotion;
	}

	public static long getServerNativeTimeDiff() {
		return serverNativeTimeDiff;
	}
}
