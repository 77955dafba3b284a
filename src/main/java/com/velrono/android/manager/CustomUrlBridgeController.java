/*
 * Turns an in-app link URI carried by an Intent into a screen launch or an embedded webview. The
 * Intent constructor keeps the calling package and data URI, then initData rewrites the URI
 * through the application's mapping table and pulls out its parameters, lc value and path, and for
 * the web path builds the webview Bundle ahead of time. getIntentTarget dispatches on that path
 * and, for the native path, on the "name" parameter, building an Intent that JumpActivity
 * decorates and starts or that a registered IntentCallback receives. getTargetFragment, goWebview
 * and the getters read the same parsed state, so initData must have run first, and the context is
 * cast to Activity in several places. initSchemeActivityMap separately fills a shared reverse map
 * from activity class names to these name values.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.AboutActivity;
import com.velrono.android.activity.ActivitySuperfanCategory;
import com.velrono.android.activity.BindingPhoneActivity;
import com.velrono.android.activity.DrawActivity;
import com.velrono.android.activity.DrawRecordActivity;
import com.velrono.android.activity.FBHelpActivity;
import com.velrono.android.activity.VelronoConversationActivity;
import com.velrono.android.activity.ForceRegisterMainActivity;
import com.velrono.android.activity.FragmentWebView;
import com.velrono.android.activity.HelpActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.HomeSearchResultActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.activity.NineSearchActivity;
import com.velrono.android.activity.NineSearchResultActivity;
import com.velrono.android.activity.OrdersActivity;
import com.velrono.android.activity.PhoneFeeActivity;
import com.velrono.android.activity.PlayWithVelronoActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.RetrievePasswordActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.activity.SfLimitActivity;
import com.velrono.android.activity.SimpleBrowserActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperVelronoFragmentWebview;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanRemindActivity;
import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.TbVisitHistoryActivity;
import com.velrono.android.activity.TodayBrandsActivity;
import com.velrono.android.activity.UserVelronoActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Banner;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.AdWallUtils;
import com.velrono.android.util.ComInfoHelper;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.List;
import java.util.Map;

/**
 * 解析ifanli协议并跳转到对应页面
 * 主要内部协议  velrono://app/...
 */
public class CustomUrlBridgeController {
	/**
	 * Paths compared against the path of the mapped URI; PATH_WEB also decides in initData whether
	 * webview parameters are built.
	 */
	public static final String PATH_NATIVE = "/app/show/native";
	public static final String PATH_WEB = "/app/show/web";
	public static final String PATH_CRASH_UPLOAD = "/app/rpterror";

	/**
	 * Values matched against the "name" query parameter when the path is PATH_NATIVE; many also
	 * appear as values in the reverse map built by initSchemeActivityMap.
	 */
	public static final String SCHEME_JPRECORD = "jprecord";
	public static final String SCHEME_MYFB = "myfb";
	public static final String SCHEME_MYCASH = "mycash";
	public static final String SCHEME_ACCOUNT = "account";
	public static final String SCHEME_TIANMAOTEMAI = "tianmaotemai";
	public static final String SCHEME_TIANTIANTEJIA = "tiantiantejia";
	public static final String SCHEME_JUHUASUAN = "juhuasuan";
	public static final String SCHEME_TAOJINBI = "taojinbi";
	public static final String SCHEME_THS = "ths";
	public static final String SCHEME_TAOBAO = "taobao";
	public static final String SCHEME_TASKFANLI = "taskfanli";
	public static final String SCHEME_HOTMAILL = "hotmall";
	public static final String SCHEME_TUANMAILL = "tuanmall";
	public static final String SCHEME_BRANDLMALL = "brandmall";
	public static final String SCHEME_TRAVELMALL = "travelmall";
	public static final String SCHEME_ABOUT = "about";
	public static final String SCHEME_MORE = "more";
	public static final String SCHEME_ORDER = "order";
	public static final String SCHEME_FEEDBACK = "feedback";
	public static final String SCHEME_HELP = "help";
	public static final String SCHEME_SPLASH = "splash";
	public static final String SCHEME_LOGIN = "login";
	public static final String SCHEME_REG = "reg";
	public static final String SCHEME_UPGRADEUSER = "upgradevuser";
	public static final String SCHEME_FBHELP = "fbhelp";
	public static final String SCHEME_RETPWD = "retpwd";
	public static final String SCHEME_FAV = "fav";
	public static final String SCHEME_MENU = "menu";
	public static final String SCHEME_GUIDE = "guide";
	public static final String SCHEME_DRAWRECORD = "drawrecord";
	public static final String SCHEME_SEARCH = "search";
	public static final String SCHEME_SEARCHSHOP = "searchshop";
	public static final String SCHEME_MSGSET = "msgset";
	public static final String SCHEME_DRAW = "draw";
	public static final String SCHEME_DRAWFB = "drawfb";
	public static final String SCHEME_PHONEFEE = "phonefee";
	public static final String SCHEME_SEARCHRESULT = "searchresult";
	public static final String SCHEME_SCREEN_LOCK = "lockscreen";
	public static final String SCHEME_ADWALL_DOMOB = "adwall_dow";
	public static final String SCHEME_ADWALL_DIANLE = "adwall_dianle";

	/** 专场页面 */
	public static final String SCHEME_ZHUAN_CHANG = "album99";

	/** 短信精灵 */
	public static final String SCHEME_BUDOUMM = "budoumm";
	
	/**
	 * 商家列表页面
	 */
	public static final String SCHEME_MERCHANTSEARCHRESULT = "merchantsearchresult";
	
	/**
	 * 超级返利页面
	 */
	public static final String SCHEME_SFMAIN = "sfmain";

	/**
	 * Opens the brand detail screen, forwarding bid as a long and mtc, lc and pid as strings when
	 * present.
	 */
	public static final String SCHEME_SFBRAND = "sfbrand";

	public static final String SCHEME_SFLAST = "sflast";

	public static final String SCHEME_SFNEXT = "sfnext";

	/** 超级返利二级分类页 */
	public static final String SCHEME_SUPERFAN_CATEGORY = "sfCategoty";
	/**
	 * Both spellings open the same category screen, but the reverse map records only this
	 * lowercase one.
	 */
	public static final String SCHEME_SUPERFAN_CATEGORY2 = "sfcat";

	/** 超级返利不可购买页 */
	public static final String SCHEME_SFLIMIT = "sflimit";

	/** 挣返利业务 */
	public static final String SCHEME_WAN_ZHUAN_VELRONO = "wzfanli";

	/** 返利发现页 */
	public static final String SCHEME_DISCOVER = "discover";

	/** 淘宝浏览历史 */
	public static final String SCHEME_TB_VISITED_HISTORY = "product_browser_history";

	/** 超级返利 子分类搜索 */
	public static final String SCHEME_SUPERFAN_SUB_CAT_SEARCH = "sfsearch";

	/** 超级返利所有分类 */
	public static final String SCHEME_SUPERFAN_ALL_CATS = "sfallcats";

	/** 开启微信客服 */
	public static final String SCHEME_MICRO_FEEDBACK = "microCustomerService";

	/** 超级返利开幕提醒页 */
	public static final String SCHEME_SUPERFAN_REMINDER = "reminder";
	
	/**
	 * The search screen opens without extras, while the result screen gets the raw keyword under
	 * extra_keyword, even when it is null.
	 */
	public static final String SCHEME_NINE_SEARCH = "sasearch";
	public static final String SCHEME_NINE_SEARCH_RESULT = "sasearchresult";
	
	/**
	 * Opens forced registration with the raw "type" parameter passed as a string extra.
	 */
	public static final String SCHEME_FORCE_REG = "mreg";

    /** 老用户绑定手机号后输入密码 */
    public static final String SCHEME_BINDING_BY_PWD = "bind_by_pwd";

    /** 老用户绑定手机号后输入验证码 */
    public static final String SCHEME_BINDING_BY_PHONE = "bind_by_phone";

	/**
	 * Opens the phone binding screen with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance on the
	 * stack is reused.
	 */
	public static final String SCHEME_BINDING_PHONE = "bind_phone";

	/** 首页 */
	public static final String SCHEME_MAIN = "main";

	/** 今日上新品牌列表页 */
	public static final String SCHEME_TODAY_BRANDS = "tdbrands";

    /**
     * Values of the need_anim parameter. JumpActivity plays the slide transition only for 1; 2 or
     * any other number starts the target with no transition.
     */
    public static final int ANIM_TYPE_SLIDE = 1;
    public static final int ANIM_TYPE_SCALE = 2;

    /**
     * Serves both as the query parameter read in initData and as the boolean key in the webview
     * Bundle.
     */
    public static final String EXTRA_ANIM = "need_anim";
    
	/**
	 * Bridge 切换
	 */
	private int wb = 2;

	/**
	 * Created only by the Intent constructor. With the context-only constructor it stays null, so
	 * goWebview and the guide branch need the two-argument constructor.
	 */
	private ActivityHelper mActivityHelper;

	/**
	 * 跳转动画
	 */
	private int needAnimType = ANIM_TYPE_SLIDE;

	/**
	 * Cast to Activity for most launches, so callers should pass an Activity.
	 */
	private Context context;

	/**
	 * Path of the mapped URI. It stays null when there is no URI, the scheme check fails or no
	 * parameters were parsed, and getIntentTarget then returns false at once.
	 */
	private String path;

	/**
	 * 跳转内部WebView是否需要登陆
	 */
	private boolean needLogin = false;

	/**
	 * After initData this holds the parameters of the mapped URI, not the original one.
	 */
	private Parameters mParameters;

	/**
	 * Full URI string after mapping; getScheme returns it and the order page receives it as
	 * ifanli_data.
	 */
	private String ifanli;

	/**
	 * Copied into every Intent started through JumpActivity and into the webview Bundle, so target
	 * screens can read it.
	 */
	private String lc;

	/**
	 * Taken from Intent.getPackage(). When it is null or differs from the configured package,
	 * JumpActivity adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private String packageName;

	/**
	 * Replaced by the parsed mapped URI in initData and set as data on launched intents, so target
	 * screens see the rewritten link.
	 */
	private Uri mUri;

	/**
	 * 拉起WebView的参数
	 */
	private Bundle webParams;

	/**
	 * Lets a caller receive the native-path Intent instead of having it started. Only the final
	 * native dispatch uses it; the login, reg, upgrade, reminder-login and main branches always
	 * launch directly.
	 */
	public interface IntentCallback {
		void onIntentReceive(Intent intent);
	}

	/**
	 * Null by default, which makes the native dispatch call JumpActivity itself.
	 */
	private IntentCallback intentListener;

	/**
	 * Returns the listener last set, or null.
	 */
	public IntentCallback getIntentListener() {
		return intentListener;
	}

	/**
	 * Must be set before getIntentTarget to take effect for that dispatch.
	 */
	public void setIntentListener(IntentCallback intentListener) {
		this.intentListener = intentListener;
	}

	/**
	 * Leaves path, parameters and helper unset, so getIntentTarget returns false right away and
	 * goWebview returns false.
	 */
	public CustomUrlBridgeController(Context context) {
		this.context = context;

	}

	/**
	 * Reads the package and data before initData, because initData and later launches depend on
	 * both; the Activity cast requires context to be an Activity.
	 */
	public CustomUrlBridgeController(Context context, Intent intent) {
		this.context = context;

		packageName = intent.getPackage();
		mUri = intent.getData();
		mActivityHelper = ActivityHelper.createInstance((Activity) context);
		
		initData();

	}

	/**
	 * Public so it can be called again, but it only re-reads mUri, which after a first run already
	 * holds the mapped URI.
	 */
	public void initData() {
		if (mUri != null) {
			ifanli = mUri.toString();

			// URIs that fail the scheme check leave every parsed field null, so nothing is
			// dispatched.
			if (Utils.isVelronoScheme(ifanli)) {
				// 此处采用ifanli原始参数，后续会经常使用此参数
				mParameters = UrlUtils.getParamsFromUrl(ifanli);

				try {
					// Read from the parameters before mapping. A missing value makes
					// Integer.parseInt(null) throw NumberFormatException, so the default slide
					// type is kept; for example need_anim=2 gives no transition, and an absent
					// value gives the slide.
					this.needAnimType = Integer.parseInt(mParameters.getParameter(EXTRA_ANIM));
				} catch (NumberFormatException e) {

				}

				if (mParameters != null) {
					// nomapping如果为非1，都要进行mapping
					String nomapping = mParameters.getParameter("nomapping");
					// Only nomapping=1 skips mapping; absent or any other value runs the
					// conversion, and the parameters are parsed again because mapping can change
					// the query.
					if (!"1".equals(nomapping)) {
						ifanli = Utils.convertIfanli(ifanli, VelronoApplication.ifanliMappings, context);
						mParameters = UrlUtils.getParamsFromUrl(ifanli);
					}

					lc = mParameters.getParameter("lc");

					// The parsed mapped URI replaces the original, so the path and every later
					// setData use the rewritten link.
					mUri = Uri.parse(ifanli);
					path = mUri.getPath();

					// Webview parameters are built only here, so getWebParams and goWebview stay
					// null or false for every other path.
					if (PATH_WEB.equals(path)) {
						webParams = initWebParams();
					}
				}
			}
		}
	}

	/**
	 * Returns true when a target Intent was started or handed to the listener, or when a login
	 * screen was shown instead. Returns false when nothing was handled, when work was done outside
	 * the normal launch (share aside), or on any exception.
	 */
	public Boolean getIntentTarget() {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		// Until the main screen is flagged as up, the URI is forwarded to the main tab activity
		// with CLEAR_TOP and this call reports false without dispatching.
		if (!VelronoApplication.mainFlag) {
			Intent intentMain = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
			intentMain.setData(mUri);
			intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) context).startActivity(intentMain);
			return false;
		}

		try {
			// Share is handled before the parameter lookups and its result is returned as is.
			if (path.equals("/app/share")) {
				// share 放在 JumpActivity外部
				return WebUtils.processShareScheme(context, null, ifanli);
			}
			// Read once here and used by the web and order-info paths to skip the login check when
			// it equals "1".
			String nologin = mParameters.getParameter("nologin"); // 项目不需要登陆需添加此参数
			if (path.equals(PATH_NATIVE)) {
				String name = mParameters.getParameter("name");
				Intent intent = null;
				// THS type numbers 1 to 5 match the suffixes used in initSchemeActivityMap; for
				// example tianmaotemai sends type 3, which maps back from the key THSActivity_3.
				if (name != null && name.equals(SCHEME_TIANTIANTEJIA)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 1);
				} else if (name != null && name.equals(SCHEME_JUHUASUAN)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 2);
				} else if (name != null && name.equals(SCHEME_TIANMAOTEMAI)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 3);
				} else if (name != null && name.equals(SCHEME_TAOJINBI)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 5);
				} else if (name != null && name.equals(SCHEME_THS)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 4);
				} else if (name != null && name.equals(SCHEME_ACCOUNT)) {
					// Both container entries require login and pick the inner page through
					// fgmFlag; account passes its own name value, task passes "task".
					intent = new Intent(context, VelronoApplication.mIGetActivityClass.getNewContainerActivity());
					intent.putExtra("needlogin", true);
					intent.putExtra("fgmFlag", SCHEME_ACCOUNT);
				} else if (name != null && name.equals(SCHEME_TASKFANLI)) {
					intent = new Intent(context, VelronoApplication.mIGetActivityClass.getNewContainerActivity());
					intent.putExtra("needlogin", true);
					intent.putExtra("fgmFlag", "task");
				} else if (name != null && name.equals(SCHEME_MYCASH)) {
					// mycash and myfb share UserVelronoActivity and differ only in velrono_type 1
					// or 2, matching the _1 and _2 reverse-map keys.
					intent = new Intent(context, UserVelronoActivity.class);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("velrono_type", 1);
				} else if (name != null && name.equals(SCHEME_MYFB)) {
					intent = new Intent(context, UserVelronoActivity.class);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("velrono_type", 2);
				} else if (name != null && name.equals(SCHEME_HELP)) {
					intent = new Intent(context, HelpActivity.class);
				} else if (name != null && name.equals(SCHEME_FEEDBACK)) {
					intent = new Intent(context, VelronoConversationActivity.class);
				} else if (name != null && name.equals(SCHEME_HOTMAILL)) {
					// The mall list category 0, 1 or 2 matches the reverse-map suffix for hotmall,
					// tuanmall and travelmall.
					intent = new Intent(context, MallListActivity.class);
					intent.putExtra("category", 0);
				} else if (name != null && name.equals(SCHEME_TUANMAILL)) {
					intent = new Intent(context, MallListActivity.class);
					intent.putExtra("category", 1);
				} else if (name != null && name.equals(SCHEME_TRAVELMALL)) {
					intent = new Intent(context, MallListActivity.class);
					intent.putExtra("category", 2);
				} else if (name != null && name.equals(SCHEME_ABOUT)) {
					intent = new Intent(context, AboutActivity.class);
				} else if (name != null && name.equals(SCHEME_MORE)) {
					intent = new Intent(context, VelronoApplication.mIGetActivityClass.getOptionActivity());
				} else if (name != null && name.equals(SCHEME_ORDER)) {
					intent = new Intent(context, OrdersActivity.class);
					intent.putExtra("needlogin", true);
				} else if (name != null && name.equals(SCHEME_SPLASH)) {
					intent = new Intent(context, SplashActivity.class);
				} else if (name != null && name.equals(SCHEME_LOGIN)) {
					// Login launches at once with request code 37 and the URI as data, bypassing
					// the listener, and returns true.
					final Intent intent1 = new Intent(context, LoginActivity.class);
					intent1.setData(mUri);
					JumpActivity(intent1, 37);
					return true;
				} else if (name != null && name.equals(SCHEME_REG)) {
					// reg and upgradevuser open the same screen with request code 1, differing
					// only in visual_bind false or true.
					final Intent intent1 = new Intent(context, RegActivity.class);
					intent1.putExtra("visual_bind", false);
					JumpActivity(intent1, 1);
					return true;
				} else if (name != null && name.equals(SCHEME_UPGRADEUSER)) {
					final Intent intent1 = new Intent(context, RegActivity.class);
					intent1.putExtra("visual_bind", true);
					JumpActivity(intent1, 1);
					return true;
				} else if (name != null && name.equals(SCHEME_FBHELP)) {
					intent = new Intent(context, FBHelpActivity.class);
				} else if (name != null && name.equals(SCHEME_RETPWD)) {
					intent = new Intent(context, RetrievePasswordActivity.class);
				} else if (name != null && name.equals(SCHEME_DRAWRECORD)) {
					intent = new Intent(context, DrawRecordActivity.class);
					intent.putExtra("needlogin", true);
				} else if (name != null && name.equals(SCHEME_SEARCH)) {
					intent = new Intent(context, HomeSearchActivity.class);
				} else if (name != null && name.equals(SCHEME_GUIDE)) {
					// Opens the help page in an internal webview through the helper and also
					// builds a user-guide Intent that goes through the final dispatch, so two
					// screens are started.
					String guide = "http://m.appvendor.example/app/help";
					mActivityHelper.goUrlInternal(guide,
							context.getResources().getString(R.string.new_user_help), "guide");
					intent = new Intent(context, VelronoApplication.mIGetActivityClass.getViewUserGuide());
					// 分析：点击帮助
					UserActLogCenter.onEvent(context, "more_help");
				} else if (name != null && name.equals(SCHEME_SEARCHSHOP)) {
					intent = new Intent(context, SearchShopActivity.class);
				} else if (name != null && name.equals(SCHEME_JPRECORD)) {

				} else if (name != null && name.equals(SCHEME_MSGSET)) {
					intent = new Intent(context, MsgSettingActivity.class);
				} else if (name != null && name.equals(SCHEME_DRAW)) {
					// draw and drawfb share DrawActivity and differ only in cash_type 1 or 2; both
					// require login and the virtual flag.
					intent = new Intent(context, DrawActivity.class);
					intent.putExtra("cash_type", 1);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("needvirtua", true);
				} else if (name != null && name.equals(SCHEME_DRAWFB)) {
					intent = new Intent(context, DrawActivity.class);
					intent.putExtra("cash_type", 2);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("needvirtua", true);
				} else if (name != null && name.equals("taobao")) {

				} else if (name != null && name.equals(SCHEME_PHONEFEE)) {
					intent = new Intent(context, PhoneFeeActivity.class);
					intent.putExtra("needlogin", true);
					intent.putExtra("needvirtua", true);
				} else if (name != null && name.equals(SCHEME_SEARCHRESULT)) {
					// A missing or empty keyword returns true without starting anything, so the
					// caller treats the link as consumed.
					String keyword = mParameters.getParameter("keyword");
					if (keyword != null && !TextUtils.isEmpty(keyword)) {
						intent = new Intent(context, HomeSearchResultActivity.class).putExtra("query", keyword);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						return true;
					}

				} else if (name != null && name.equals(SCHEME_ADWALL_DIANLE)) {
					// Ad walls are shown only when not removed by config, and the branch returns
					// false even when one is shown.
					if (!VelronoConfig.removeAdwall) {
						AdWallUtils.showDianle(context);
					}
					return false;
				} else if (name != null && name.equals(SCHEME_ADWALL_DOMOB)) {
					if (!VelronoConfig.removeAdwall) {
						AdWallUtils.showDomob(context);
					}
					return false;
				} else if (SCHEME_ZHUAN_CHANG.equals(name)) {
					// A non-numeric aid is ignored, so the banner keeps its default id; for
					// example aid=12 gives zone id 12, while aid=x leaves it unset and still
					// launches with the title.
					String cid = mParameters.getParameter("aid");
					String zc_name = mParameters.getParameter("title");
					Banner banner = new Banner();
					try {
						banner.setZcId(Integer.parseInt(cid));
					} catch (Exception e) {
					}
					banner.setZcName(zc_name);
					intent = new Intent(context, ZhuanChangActivity.class);
					intent.putExtra("extra_banner_event", banner);
				} else if (SCHEME_SFBRAND.equals(name)) {
					String bid = mParameters.getParameter("bid");
					String mtc = mParameters.getParameter("mtc");
					String pid = mParameters.getParameter("pid");
					intent = new Intent(context, SuperfanBrandDetailActivity.class);
					if(!TextUtils.isEmpty(bid)){
						// A non-numeric bid throws here, reaches the outer catch and makes the
						// method return false without launching.
						intent.putExtra("bid", Long.parseLong(bid));
					}
					if(!TextUtils.isEmpty(mtc)){
						intent.putExtra("mtc", mtc);
					}
					if (!TextUtils.isEmpty(lc)) {
						intent.putExtra("lc", lc);
					}
					if (!TextUtils.isEmpty(pid)) {
						intent.putExtra("pid", pid);
					}
				} else if (SCHEME_SUPERFAN_SUB_CAT_SEARCH.equals(name)) {
					// CLEAR_TOP reuses an existing result screen; the keyword extra is omitted
					// when empty.
					String keyword = mParameters.getParameter("keyword");
					intent = new Intent(context, SuperfanSearchResultActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!TextUtils.isEmpty(keyword)) {
						intent.putExtra("keyword", keyword);
					}
				} else if (SCHEME_SUPERFAN_CATEGORY.equals(name) || SCHEME_SUPERFAN_CATEGORY2.equals(name)) {
					String cid = mParameters.getParameter("cid");
					String adPos = mParameters.getParameter("adPos");
					intent = new Intent(context, ActivitySuperfanCategory.class);
					if (!TextUtils.isEmpty(cid)) {
						try {
							// A non-numeric cid leaves out the extra instead of failing the
							// launch.
							intent.putExtra("cid", Integer.parseInt(cid));
						} catch (Exception e) {
						}
					}
					if(!TextUtils.isEmpty(adPos)) {
						intent.putExtra("adPos", adPos);
					}
				} else if (SCHEME_SUPERFAN_REMINDER.equals(name)) {
					// Without valid login, the login screen opens with request code 36 and the URI
					// attached, so the reminder link travels with it.
					if (!Utils.isUserOAuthValid()) {
						final Intent intentLogin = new Intent(context, LoginActivity.class);
						intentLogin.setData(mUri);
						JumpActivity(intentLogin, 36);
						return true;
					}

					intent = new Intent(context, SuperfanRemindActivity.class);
					if (!TextUtils.isEmpty(lc)) {
						intent.putExtra("com.velrono.android.activity.SuperfanRemindActivity.LC", lc);
					}
				} else if (SCHEME_MICRO_FEEDBACK.equals(name)) {
					return true;
				} else if (SCHEME_SFMAIN.equals(name)) {
					// key is passed as selected_tab even when absent, so the screen gets a null
					// tab selection; cid is added only when numeric.
					String cid = mParameters.getParameter("cid");
					String key = mParameters.getParameter("key");
					// 需要传key参数，新版超级返利会根据Key来判断内部tab的选中。
					intent = new Intent(context, SuperFanActivity.class);
					intent.putExtra("selected_tab", key);
					if(!TextUtils.isEmpty(cid)) {
						try {
							intent.putExtra("cid", Integer.parseInt(cid));
						} catch (Exception e) {
						}
					}
				} else if (SCHEME_SFLIMIT.equals(name)) {
					intent = new Intent(context, SfLimitActivity.class);
				} else if (SCHEME_WAN_ZHUAN_VELRONO.equals(name)) {
					// Started directly, not through JumpActivity, so no lc, common info, request
					// code or transition is applied, and the result is false.
					final Intent intent1 = new Intent(context, PlayWithVelronoActivity.class);
					((Activity) context).startActivity(intent1);
					return false;
				} else if (SCHEME_DISCOVER.equals(name)) {
					// Opens the main tab screen on tab index 1 in a new task.
					intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
					intent.putExtra("extra_tab", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if (SCHEME_TB_VISITED_HISTORY.equals(name)) {
					intent = new Intent(context, TbVisitHistoryActivity.class);
				} else if (SCHEME_SCREEN_LOCK.equals(name)) {

				} else if (SCHEME_NINE_SEARCH.equals(name)) {
					intent = new Intent(context, NineSearchActivity.class);
				} else if (SCHEME_NINE_SEARCH_RESULT.equals(name)) {
					intent = new Intent(context, NineSearchResultActivity.class);
					String key = mParameters.getParameter("keyword");
					intent.putExtra("extra_keyword", key);
				} else if (SCHEME_SUPERFAN_ALL_CATS.equals(name)) {
					intent = new Intent(context, SuperfanSearchActivity.class);
				} else if (SCHEME_FORCE_REG.equals(name)) {
					String type = mParameters.getParameter("type");
					intent = new Intent(context, ForceRegisterMainActivity.class);
					intent.putExtra("type", type);
				} else if (SCHEME_BINDING_BY_PWD.equals(name)) {

				} else if (SCHEME_BINDING_BY_PHONE.equals(name)) {

				} else if (SCHEME_BINDING_PHONE.equals(name)) {
					// Like the other fall-through branches, this Intent is sent through the final
					// dispatch, which attaches the URI and honours the listener.
					intent = new Intent(context, BindingPhoneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (SCHEME_TODAY_BRANDS.equals(name)) {
					intent = new Intent(context, TodayBrandsActivity.class);
				} else if (SCHEME_MAIN.equals(name)) {
					// Main is launched directly with CLEAR_TOP, bypassing the listener, and
					// reports false.
					intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					JumpActivity(intent, 9999);
					return false;
				} else if (SCHEME_BUDOUMM.equals(name)) {

				} else {

				}

				// Branches that leave intent null (unknown or empty-bodied names) fall through to
				// return false.
				if (intent != null) {
					intent.setData(mUri);
					if (intentListener == null) {
						JumpActivity(intent, 9999);
					} else {
						intentListener.onIntentReceive(intent);
					}
					return true;
				}
			} else if (path.equals(PATH_WEB)) {
				// nologin=1 or a valid login opens the webview; otherwise login opens with request
				// code 36 and the URI attached.
				if ((!TextUtils.isEmpty(nologin) && nologin.equals("1")) || Utils.isUserOAuthValid()) {
					return goWebview();
				} else {
					final Intent intentLogin = new Intent(context, LoginActivity.class);
					intentLogin.setData(mUri);
					JumpActivity(intentLogin, 36);
					return true;
				}
			} else if (path.equals("/app/login")) {
				// When already logged in, nothing is launched and the method falls through to
				// return false.
				if (!Utils.isUserOAuthValid()) {
					final Intent intent = new Intent(context, LoginActivity.class);
					intent.setData(mUri);
					JumpActivity(intent, 37);
					return true;
				}
			} else if (path.equals("/app/action/getTbOrderInfo")) {
				// Same login rule as the web path. type=list uses the configured list URL; any
				// other type formats the order URL template with orderId then archive, in that
				// order.
				if ((!TextUtils.isEmpty(nologin) && nologin.equals("1")) || Utils.isUserOAuthValid()) {
					final Intent intent = new Intent(context, SimpleBrowserActivity.class);
					String orgUrl = null;
					String orderId = mParameters.getParameter("id");
					String archive = mParameters.getParameter("archive");
					String type = mParameters.getParameter("type");
					if ("list".equals(type)) {
						// An empty configured URL returns false before any launch.
						if (TextUtils.isEmpty(VelronoApplication.configResource.getTaobao().getOrderinfolisturl())) {
							return false;
						}
						orgUrl = VelronoApplication.configResource.getTaobao().getOrderinfolisturl();
					} else {
						if (TextUtils.isEmpty(VelronoApplication.configResource.getTaobao().getOrderinfourl())) {
							return false;
						}
						orgUrl = String.format(VelronoApplication.configResource.getTaobao().getOrderinfourl(), orderId,
								archive);
					}

					// The final URL, a title and the mapped link string are passed to the simple
					// browser, started with request code 38.
					intent.putExtra("url", orgUrl);
					intent.putExtra("title", context.getString(R.string.taobao_order_title));
					intent.putExtra("ifanli_data", ifanli);
					JumpActivity(intent, 38);
					return true;
				} else {
					final Intent intentLogin = new Intent(context, LoginActivity.class);
					intentLogin.setData(mUri);
					JumpActivity(intentLogin, 36);
					return true;
				}
			} else if("/app/action/openbrowser".equals(path)) {
				// The external browser opens only for a non-empty url parameter, and the result is
				// false either way.
				String urlParam = mParameters.getParameter("url");
				if (!TextUtils.isEmpty(urlParam)) {
					WebUtils.openOutSideBrowser(context, urlParam);
				}
				return false;
			}

		} catch (Exception e) {
			// Any failure during dispatch, including parse errors and missing config, is printed
			// here and the method returns false.
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Shared launcher for most branches. It adds common info and lc, decides the task flag and
	 * request code, then starts with or without a transition.
	 */
	private void JumpActivity(Intent intent, int requestCode) {
		if (intent != null) {
			// lc is put after fillComInfo, so this controller's value is the one left under that
			// key.
			ComInfoHelper.fillComInfo(context, intent, mParameters);
			// 填写lc信息
			intent.putExtra("lc", lc);

			// Links from another package, or with no package, start in a new task.
			if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			// Zero or negative request codes become 9999.
			if (requestCode <= 0)
				requestCode = 9999;

			// Only an Activity context can start for result and override the transition; any other
			// context uses a plain startActivity.
			if (context instanceof Activity) {
				// need_anim of 1 plays the search slide transition; any other value passes 0,0,
				// which plays no transition.
				if (ANIM_TYPE_SLIDE == needAnimType) {
					((Activity) context).startActivityForResult(intent, requestCode);
					((Activity) context).overridePendingTransition(R.anim.push_left_in_search,
							R.anim.push_left_out_search);
				} else {
					((Activity) context).startActivityForResult(intent, requestCode);
					((Activity) context).overridePendingTransition(0, 0);
				}
			} else {
				// The plain start returns no result, so the request code is not used on this path.
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Works only after initData built webParams for the web path with a url parameter. wb 2 goes
	 * through goUrlSuper and any other value through goUrl; returns false when there are no
	 * params.
	 */
	public boolean goWebview() {
		if (webParams != null) {
			if (wb == 2)
				mActivityHelper.goUrlSuper(webParams, false);
			else
				mActivityHelper.goUrl(webParams, false);
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the url parameter is missing, which makes goWebview return false and
	 * getTargetFragment return null params.
	 */
	private Bundle initWebParams() {
		Bundle params;
		if (mParameters == null || mParameters.getParameter("url") == null) {
			params = null;
		} else {
			String url = mParameters.getParameter("url");
			String wb = mParameters.getParameter("wb");
			String launchMode = mParameters.getParameter("launch_mode");
			String nologin = mParameters.getParameter("nologin"); // 项目不需要登陆需添加此参数
			String shopid = mParameters.getParameter("shop_id");
			String velrono = mParameters.getParameter("velrono");
			String title = mParameters.getParameter("shop_title");
			// Login is required unless nologin is exactly "1"; the result also sets "original" in
			// the Bundle to the inverse.
			if (TextUtils.isEmpty(nologin) || !nologin.equals("1")) {
				// 默认打开为登陆
				needLogin = true;
			}

			// Numeric flags default as shown when their parameter is missing or not a number,
			// since parseInt throws and the catch keeps the default.
			int isNoloading = 0;
			try {
				isNoloading = Integer.parseInt(mParameters.getParameter("noloading"));
			} catch (Exception e) {

			}
			// noback is read only when nonav is 1. A missing or bad noback then leaves noBack at
			// 1, because the throw happens after that assignment; for example nonav=1 with no
			// noback gives noBack 1.
			int noNav = 0;
			int noBack = 0;
			try {
				noNav = Integer.parseInt(mParameters.getParameter("nonav"));
				if (noNav == 1) {
					noBack = 1;
					noBack = Integer.parseInt(mParameters.getParameter("noback"));
				}
			} catch (Exception e) {
			}
			int isTrackingSclick = 0;
			try {
				isTrackingSclick = Integer.parseInt(mParameters.getParameter("tsc"));
			} catch (Exception e) {
			}

			int iStyle = 0;
			try {
				iStyle = Integer.parseInt(mParameters.getParameter("style"));
			} catch (Exception e) {
			}

			// iswap defaults to 1, unlike the other flags, which default to 0.
			int iswap = 1;
			try {
				iswap = Integer.parseInt(mParameters.getParameter("iswap"));
			} catch (Exception e) {

			}

			// A missing or bad num_id leaves pid at 0.
			long pid = 0;
			try {
				pid = Long.parseLong(mParameters.getParameter("num_id"));
			} catch (Exception e) {
			}
			// When pid is 0 and the in-app order-tracking switch is on, the item id is extracted
			// from the url with the regex table from raw resource 2.
			if (pid == 0 && VelronoApplication.configResource.getSwitchs().isGendanInside()) {
				// num_id为0时从url中解析商品id
				Map<String, List<String>> gendanMapRegexs = VelronoBusiness.getInstance(context).preferRegexs(
						Utils.getFromRaw(context, 2), 2);
				pid = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
			}
			if (!TextUtils.isEmpty(wb)) {
				try {
					this.wb = Integer.parseInt(wb);
				} catch (Exception e) {
				}
			}

			// The final bridge value depends only on the url: inside pages that are not goshop
			// pages get 2 and everything else gets 1, and getTargetFragment and goWebview both
			// read this.
			if (WebUtils.isInsidePage(url) && !WebUtils.isGoshop(url)) {
				this.wb = 2;
			} else {
				this.wb = 1;
			}

			String schemeName = null;
			// Only urls with this prefix get a scheme_name; for all others the key is stored as
			// null.
			if (url.startsWith("http://huodong.appvendor.example/taskfanli")) {
				schemeName = SCHEME_TASKFANLI;
			}

			params = new Bundle();
			params.putString("scheme_name", schemeName);
			params.putString("package_name", packageName);
			params.putString("launch_mode", launchMode);
			params.putString("shop_id", shopid);
			params.putString("velrono", velrono);
			params.putString("shop_title", title);
			params.putLong("num_id", pid);
			params.putInt("iswap", iswap);
			// Stored as a boolean, so the webview only learns whether the slide animation was
			// requested.
			params.putBoolean(EXTRA_ANIM, this.needAnimType == ANIM_TYPE_SLIDE);

			// With bridge 1, style becomes 2 in debug builds or when the rule switch is 1,
			// overriding the parsed style.
			if (this.wb == 1) {
				if (VelronoConfig.isDebug) {
					iStyle = 2;
				} else {
					if (VelronoApplication.velronoRuleConfig.getRuleSwitch() == 1) {
						iStyle = 2;
					}
				}
			}

			params.putInt("style", iStyle);

			params.putString("url", url);
			params.putInt("nonav", noNav);
			params.putInt("noback", noBack);
			params.putInt("tracking_sclick", isTrackingSclick);
			params.putInt("wb", this.wb);
			params.putInt("noloading", isNoloading);
			params.putString("lc", lc);

			// ths
			try {
				// default_id and ths are added only when numeric; otherwise the key is absent from
				// the Bundle rather than zero.
				int default_id = Integer.parseInt(mParameters.getParameter("default_id"));
				params.putInt("default_id", default_id);
			} catch (Exception e) {
			}

			try {
				int ths = Integer.parseInt(mParameters.getParameter("ths"));
				params.putInt("ths", ths);
			} catch (Exception e) {
			}

			// These optional strings are added only when non-empty.
			String sclick = mParameters.getParameter("sclick");
			if (!TextUtils.isEmpty(sclick)) {
				params.putString("sclick", sclick);
			}

			String cb = mParameters.getParameter("cb");
			if (!TextUtils.isEmpty(cb)) {
				params.putString("cb", cb);
			}

			String cd = mParameters.getParameter("cd");
			if (!TextUtils.isEmpty(cd)) {
				params.putString("cd", cd);
			}

			String weixin = mParameters.getParameter("wechat_code");
			if (!TextUtils.isEmpty(weixin)) {
				params.putString("wechat_code", weixin);
			}

			params.putBoolean("original", !needLogin);
			// alt is stored even when null.
			params.putString("alt", mParameters.getParameter("alt"));
		}

		return params;
	}

	/**
	 * 获取跳转目标页面的类和参数
	 */
	public Object[] getTargetFragment() {
		// Non-web paths return a null class with an empty Bundle. The web path picks the fragment
		// class from wb and returns webParams, which is null when no url was given.
		Object[] target = new Object[2];
		Class<?> fragment = null;
		Bundle params = new Bundle();

		if (PATH_WEB.equals(path)) {
			if (wb == 2)
				fragment = SuperVelronoFragmentWebview.class;
			else
				fragment = FragmentWebView.class;
			params = webParams;
		}

		target[0] = fragment;
		target[1] = params;

		return target;
	}

	/**
	 * 获取内部协议路径
	 */
	public String getPath() {
		// Null when initData found nothing to parse.
		return path;
	}

	public String getScheme() {
		// Returns the mapped link string, not the original URI.
		return ifanli;
	}

	public boolean needLogin() {
		// Set only by initWebParams, so it stays false for non-web paths.
		return this.needLogin;
	}

	public Bundle getWebParams() {
		// Null unless the path is PATH_WEB with a url parameter.
		return this.webParams;
	}

	/**
	 * Keys are class names, with a suffix that matches the int extra chosen in getIntentTarget;
	 * for example DrawActivity_2 maps back to drawfb. A later put with the same key replaces the
	 * earlier value, and the context argument is not read.
	 */
	public static void initSchemeActivityMap(Context context) {
		VelronoApplication.mSchemeActivityMap.put(THSActivity.class.getName() + "_1", SCHEME_TIANTIANTEJIA);
		VelronoApplication.mSchemeActivityMap.put(THSActivity.class.getName() + "_2", SCHEME_JUHUASUAN);
		VelronoApplication.mSchemeActivityMap.put(THSActivity.class.getName() + "_3", SCHEME_TIANMAOTEMAI);
		VelronoApplication.mSchemeActivityMap.put(THSActivity.class.getName() + "_4", SCHEME_THS);
		VelronoApplication.mSchemeActivityMap.put(THSActivity.class.getName() + "_5", SCHEME_TAOJINBI);
		// Some keys use literal class-name strings rather than class references, so renaming those
		// activities will not update these keys.
		VelronoApplication.mSchemeActivityMap.put("com.velrono.android.activity.NewContainerActivity" + "_0", SCHEME_ACCOUNT);
		VelronoApplication.mSchemeActivityMap.put("com.velrono.android.activity.NewContainerActivity" + "_1",
				SCHEME_TASKFANLI);
		VelronoApplication.mSchemeActivityMap.put(UserVelronoActivity.class.getName() + "_1", SCHEME_MYCASH);
		VelronoApplication.mSchemeActivityMap.put(UserVelronoActivity.class.getName() + "_2", SCHEME_MYFB);
		VelronoApplication.mSchemeActivityMap.put(HelpActivity.class.getName(), SCHEME_HELP);
		VelronoApplication.mSchemeActivityMap.put(VelronoConversationActivity.class.getName(), SCHEME_FEEDBACK);
		VelronoApplication.mSchemeActivityMap.put(MallListActivity.class.getName() + "_0", SCHEME_HOTMAILL);
		VelronoApplication.mSchemeActivityMap.put(MallListActivity.class.getName() + "_1", SCHEME_TUANMAILL);
		VelronoApplication.mSchemeActivityMap.put(MallListActivity.class.getName() + "_2", SCHEME_TRAVELMALL);
		VelronoApplication.mSchemeActivityMap.put(AboutActivity.class.getName(), SCHEME_ABOUT);
		VelronoApplication.mSchemeActivityMap.put("com.velrono.android.activity.OptionActivity", SCHEME_MORE);
		VelronoApplication.mSchemeActivityMap.put(AboutActivity.class.getName(), SCHEME_ABOUT);
		VelronoApplication.mSchemeActivityMap.put(OrdersActivity.class.getName(), SCHEME_ORDER);
		VelronoApplication.mSchemeActivityMap.put(SplashActivity.class.getName(), SCHEME_SPLASH);
		VelronoApplication.mSchemeActivityMap.put(LoginActivity.class.getName(), SCHEME_LOGIN);
		VelronoApplication.mSchemeActivityMap.put(RegActivity.class.getName() + "_0", SCHEME_REG);
		VelronoApplication.mSchemeActivityMap.put(RegActivity.class.getName() + "_1", SCHEME_UPGRADEUSER);
		VelronoApplication.mSchemeActivityMap.put(FBHelpActivity.class.getName(), SCHEME_FBHELP);
		VelronoApplication.mSchemeActivityMap.put(RetrievePasswordActivity.class.getName(), SCHEME_RETPWD);
		VelronoApplication.mSchemeActivityMap.put(DrawRecordActivity.class.getName(), SCHEME_DRAWRECORD);
		VelronoApplication.mSchemeActivityMap.put(HomeSearchActivity.class.getName(), SCHEME_SEARCH);
		VelronoApplication.mSchemeActivityMap.put(SearchShopActivity.class.getName(), SCHEME_SEARCHSHOP);
		VelronoApplication.mSchemeActivityMap.put(MsgSettingActivity.class.getName(), SCHEME_MSGSET);
		VelronoApplication.mSchemeActivityMap.put(DrawActivity.class.getName() + "_1", SCHEME_DRAW);
		VelronoApplication.mSchemeActivityMap.put(DrawActivity.class.getName() + "_2", SCHEME_DRAWFB);
		VelronoApplication.mSchemeActivityMap.put(PhoneFeeActivity.class.getName(), SCHEME_PHONEFEE);
		VelronoApplication.mSchemeActivityMap.put(HomeSearchResultActivity.class.getName(), SCHEME_SEARCHRESULT);

		VelronoApplication.mSchemeActivityMap.put(ZhuanChangActivity.class.getName(), SCHEME_ZHUAN_CHANG);
		VelronoApplication.mSchemeActivityMap.put(SuperfanBrandDetailActivity.class.getName(), SCHEME_SFBRAND);
		VelronoApplication.mSchemeActivityMap.put(SuperFanActivity.class.getName(), SCHEME_SFMAIN);
		VelronoApplication.mSchemeActivityMap.put(SfLimitActivity.class.getName(), SCHEME_SFLIMIT);
		VelronoApplication.mSchemeActivityMap.put(PlayWithVelronoActivity.class.getName(), SCHEME_WAN_ZHUAN_VELRONO);

		VelronoApplication.mSchemeActivityMap.put(TbVisitHistoryActivity.class.getName(), SCHEME_TB_VISITED_HISTORY);
		VelronoApplication.mSchemeActivityMap.put(SuperfanSearchResultActivity.class.getName(),
				SCHEME_SUPERFAN_SUB_CAT_SEARCH);
		VelronoApplication.mSchemeActivityMap.put(ActivitySuperfanCategory.class.getName(), SCHEME_SUPERFAN_CATEGORY2);
		VelronoApplication.mSchemeActivityMap.put(SuperfanRemindActivity.class.getName(), SCHEME_SUPERFAN_REMINDER);
		VelronoApplication.mSchemeActivityMap.put(NineSearchActivity.class.getName(), SCHEME_NINE_SEARCH);
		VelronoApplication.mSchemeActivityMap.put(NineSearchResultActivity.class.getName(), SCHEME_NINE_SEARCH_RESULT);
		VelronoApplication.mSchemeActivityMap.put(ForceRegisterMainActivity.class.getName(), SCHEME_FORCE_REG);
		VelronoApplication.mSchemeActivityMap.put(BindingPhoneActivity.class.getName(), SCHEME_BINDING_PHONE);
		VelronoApplication.mSchemeActivityMap.put(TodayBrandsActivity.class.getName(), SCHEME_TODAY_BRANDS);		
	}
}
