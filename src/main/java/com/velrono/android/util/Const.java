/*
 * Shared constants plus a few mutable static fields. The constants cover broadcast action names, a
 * broadcast permission, intent extra keys, shop ids, API group names, deep links and preference
 * keys. Several action names append a suffix to VelronoConfig.VELRONO_PACKAGE_NAME, and some links
 * embed VelronoConfig values; these are fixed once, when Const initializes. The non-final statics,
 * such as isNewUser, goOutApp, GENDER and timeEntryGroup, are process-wide state that any class
 * can read or change. They return to their initial values when the process restarts.
 */
package com.velrono.android.util;

import java.net.URLEncoder;

public class Const {

	/** 注册来源 **/
	public static final String OPEN_ID_REF = "native_openid";
	public static final String OPEN_ID_FORCE_REF = "native_force_reg";

	public static final String ACTION_UPDATE_SEND = "app_update_send";
	public static final String ACTION_NEWS_SEND = "app_news_send";
    public static final String ACTION_INTERSTITIAL_READY = "com.velrono.android.apps.interstitial_ready";
	public static final String ACTION_FINISH_ACTIVITY = "com.velrono.android.action.finish_activity";
	public static final String ACTION_UPDATE_REMIND_UI = "app_update_remind_ui";
	public static final String ACTION_POP_PUSH_MSG = "app_pop_push_msg";
    public static final String ACTION_POP_SHARE_CODE = "app_pop_share_code";
    /** The signature permission a sender needs for the broadcasts every screen receives */
    public static final String PERMISSION_APP_BROADCAST = "com.velrono.android.superfan.apps.permission.APP_BROADCAST";
    public static final String ACTION_LOAD_CERT_FINISH = "load_cert_finish";
    public static final String LC_DEFAULT = "and_default_lc"; // 没有 lc, 默认值
    /** shopid **/
    public static final String SHOP_ID_TAOBAO = "712";
    /**
     * These shop ids are ints, unlike the string id just above, so compare them with == against
     * int values.
     */
    public static final int SHOP_ID_JD = 544;
    public static final int SHOP_ID_YHD = 633;
    public static final int SHOP_ID_DD = 450;
    public static final int SHOP_ID_AMAZON = 455;
    public static final int SHOP_ID_NUOMI = 1188;
    public static final int SHOP_ID_SUNING = 864;
    public static final int SHOP_ID_GOME = 1311;
    public static final int SHOP_ID_HUAWEI = 1472;
    public static final int SHOP_ID_CTRIP = 681;
    /**
     * The same 712 as the string shop id at the head of this group, kept as an int for comparing
     * with the other int ids.
     */
    public static final int SHOP_ID_TB = 712;

    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_URL_SUPER = "url_super";
    public static final String EXTRA_URL_NINE = "url_nine";
    public static final String EXTRA_URL_BANNER = "url_banner";
    public static final String EXTRA_LC = "lc";
    public static final String EXTRA_NEW_USER = "is_new_user";
    public static final String EXTRA_GO_LOGIN = "goLogin";
    public static final String EXTRA_FGMFlAG = "fgmFlag";
    public static final String EXTRA_ISVIRTUAL = "isVirtual";
    public static final String EXTRA_SHARE_CODE = "share_code";
    public static final String EXTRA_PULL_NOTIFY = "pull_notify";
    public static final String CENTER_SETTING = "http://m.portal.example/center/vip";
    public static final String KEY_MORE_ITEMS = "more_items";

    // ------- superFan --------//
    public static final String EXTRA_DISCOVER = "discover"; // 发现frgment
    public static final String EXTRA_STYLE = "style"; // 发现style
    public static final String EXTRA_SUPER_PRODUCT_CLOCK_AUTHVALID = "super_product_clock_authvalid"; //商品闹钟是否鉴权(n_itemid)
    public static final String EXTRA_SUPER_FAN_SEARCH_KEY_WORD_AUTHVALID = "super_fan_search_key_word_authvalid"; //搜索页鉴权
    public static final String EXTRA_SUPER_FAN_BRAND_DETAIL_AUTHVALID = "super_fan_brand_detail_authvalid"; //品牌详情页鉴权


    /**apikeye  visit 分组**/
    public static final String PROMOTION_LOGIN = "login" ;//登录接口
    public static final String PROMOTION_REGISTER = "register" ;//注册接口
    public static final String PROMOTION_ACCOUNT = "account" ;//登录现有接口
    public static final String PROMOTION_PLASH = "launch" ;//激活
    /**微信流程埋点**/
    public static final String WEIXIN_LOGIN_TRACK = "fanliappwechatlogintrack";//跳入登录页
    public static final String WEIXIN_REG_TRACK = "fanliappwechatregistertrack";//跳入注册页
    public static final String WEIXIN_NOPAGE_TRACK = "fanliappwechatloginnopagetrack";// 直接跳入登录
    /** 短网址相关 **/
    public static final String EXTRA_SHORT_LINK_BEAN = "short_link_bean";

    /** 语音验证 验证码 参数值 **/
    public static final int VCODE_VOICE = 1;
    public static final int VCODE_MESSAGE = 2;

    public static final String PARAMS_TARGET_URL = "targeturl";
    public static final String PARAMS_TARGET_MSG = "targetmsg";
    public static final String PARAMS_TARGET_ID = "targetid";
    /** 获取短信验证码 **/
    public static final String EXTRA_USER_PHONE = "user_phone";
    public static final String BIND_PHONE_DATA = "data";
    public static final String EXTRA_ALARM_ID = "extra_alarm_id";
    public static final String EXTRA_ALARM_SF_KEY = "extra_alarm_sf_key";
    
    public static final String EXTRA_SUPERFAN_CLOCK_BEAN= "superfan_clock_bean";
    public static final String EXTRA_SUPERFAN_CLOCK_BEAN_IS_ADDED= "superfan_clock_bean_is_added"; //对应的SuperfanClockBean是否添加了闹钟
    public static final String EXTRA_SUPERFAN_CLOCK_UI_START_RECT= "superfan_clock_ui_start_rect"; //闹钟布局原始区域Rect
    
    public static final String EXTRA_SUPERFAN_PRODUCT_CLOCK_CARE_NEW_TIPS = "super_product_clock_care_new_tips";
    public static String EXTRA_SHOW_PROGRESSBAR = "show_progress_bar";
    /**
     * 首页风格格式: <br/>
     * * style=e, style=a,mainPage_a
     */
    public static String homePageStyle;

    public static boolean isFinished;
    /**
     * Both start false and are held only in memory, so a new process starts with false again.
     */
    public static boolean isNewUser = false;
    public static boolean hasShownNewUserFlip = false;

    /**
     * No separator is inserted, so this action is the package name directly followed by
     * "update_super". The same holds for the goto_tab, alarm and foreground/background actions.
     * The login and logout actions below add a dot.
     */
    public static final String ACTION_UPDATE_SUPER = VelronoConfig.VELRONO_PACKAGE_NAME + "update_super";
    public static final String ACTION_GOTO_TAB = VelronoConfig.VELRONO_PACKAGE_NAME + "goto_tab";
    public static boolean goOutApp = false;

    public static String oldVersion;
    public static boolean hasDeleteShortCut = false;

    /**
     * Mutable and shared, starting at 2.
     */
    public static int GENDER = 2;// 0为女 1为男 2为未知

    public static final String ACTION_LOGIN_SUCCESS = VelronoConfig.VELRONO_PACKAGE_NAME + ".login_success";
    public static final String ACTION_LOGOUT_SUCCESS = VelronoConfig.VELRONO_PACKAGE_NAME + ".logout_success";

    public static final String ACTION_ALARM_SHOW = VelronoConfig.VELRONO_PACKAGE_NAME + "show_alarm";
    public static final String ACTION_ALARM_SF_SHOW = VelronoConfig.VELRONO_PACKAGE_NAME + "show_sf_alarm";
    
    public static String SUPER_INFO_FLAG = "super_info_flag";

    public static String LAST_VISIT_SUPER_API_TIME = "last_visit_super_api_time";
    public static String LAST_VISIT_ZHIDE_API_TIME = "last_visit_zhide_api_time";

    /**
     * The inner page url is percent-encoded as the url parameter. This keeps its own lc query
     * separate from the outer wb, nologin and nn parameters.
     */
    public static final String IFANLI_ACCOUNT_CENTER = "iportal://m.portal.example/app/show/web?url=http%3A%2F%2Fm.portal.example%2Fcenter%3Flc%3Dh5_list&wb=2&nologin=0&nn=account";
    /**
     * VELRONO_LC is inserted into the already encoded inner url without encoding, so it must hold
     * only characters that need no escaping.
     */
    public static final String IFANLI_SUPER = "iportal://m.portal.example/app/show/web?url=http%3a%2f%2fm.portal.example%2fsuper%3flc%3d" + VelronoConfig.VELRONO_LC
            + "_super&wb=2&nologin=1";
    /**
     * URLEncoder encodes ':' and '/' as upper-case %3A and %2F, where the link above writes
     * lower-case escapes by hand; both decode the same. The inner url is plain ASCII, so the
     * default charset of the one-argument form does not affect the result.
     */
    public static final String IFANLI__PING_AN = "iportal://m.portal.example/app/show/web?url=" + URLEncoder.encode("http://m.portal.example/super/pingandetail") + "&nologin=1";

    public static String SP_USER_INFO_V4 = "user_info_v4";

    /**
     * Same value as android.os.Build.VERSION_CODES.HONEYCOMB.
     */
    public static final int VERSION_CODES_HONEYCOMB = 11;

    /**
     * VelronoConfig.isDebug is read once when Const initializes, so the interval does not follow
     * later changes to that flag.
     */
    public static final int ENTRY_GROUP_INTERVAL = !VelronoConfig.isDebug ? 5 * 60 : 0;// release下为5分钟, debug下为0
    /**
     * Mutable shared timestamp starting at 0. Code elsewhere must set it; nothing in this class
     * does.
     */
    public static long timeEntryGroup = 0;
    
    public static final String BACK_TO_FORGROUND = VelronoConfig.VELRONO_PACKAGE_NAME + "back_to_forground";

    public static final String BACK_TO_BACKGROUND = VelronoConfig.VELRONO_PACKAGE_NAME + "back_to_background";
    
    public static final String ACTIVITY_QUIT = VelronoConfig.VELRONO_PACKAGE_NAME + "back_to_activity_quit";
}
