/*
 * Holds only public and private static final String constants, grouped by screen or feature under
 * Chinese and English section comments; the class has no methods and no state that changes. Each
 * value is a compile-time constant, so Java copies the string into every class that references it
 * at compile time, and any class using an edited key has to be recompiled to send the new value.
 * Keys differ in case and in separators (lower-case "fl", upper-case "FL", underscores, hyphens).
 * Java string equality is exact, so "fl45" and "FL45" count as two different keys. Some constants
 * share one string, and the values they yield cannot be told apart.
 */
package com.velrono.android.util;

/**
 * 集中管理友盟统计事件的Key
 * 
 */
public class UMengConfig {

    /**
     * The numbered keys in this block use a lower-case "fl" prefix, while the settings block
     * further down uses upper-case "FL" (EVENT_MORE is "FL45"), so code matching these keys must
     * keep the case exactly as written here.
     */
    public static final String EVENT_LOGIN = "fl35";//第三方登录
    public static final String EVENT_LOGIN_CLICK = "fl36";//登录页登录点击
    public static final String EVENT_TAOBAO_OPENID = "fl37";//淘宝登录返回openid点击
    public static final String EVENT_QQ_OPENID = "fl38";//QQ登录返回openid点击
    public static final String EVENT_WEIBO_OPENID = "fl39";//微博登录返回openid点击
    /**
     * Unlike the numbered keys around it, this one is a descriptive snake_case string, so grouping
     * by the "fl" prefix does not include it.
     */
    public static final String EVENT_NO_VELRONO = "nologin_nofanli";

    /**
     * Both register keys continue the lower-case "fl" numbering of the login block.
     */
    public static final String EVENT_REGISTER = "fl43";//注册页登录
    public static final String APP_REGISTER = "fl44";//app注册成功
    
    // 登录点击统计 
    public static final String APP_REGISTER_QQ = "app_register_qq"; // QQ
    /**
     * The four platform register keys share the "app_register_" prefix, so a filter on that prefix
     * returns all four and nothing else in this class.
     */
    public static final String APP_REGISTER_WEIBO = "app_register_weibo"; // 微博
    public static final String APP_REGISTER_WEIXIN = "app_register_weixin"; // 微信
    public static final String APP_REGISTER_TAOBAO = "app_register_taobao"; // 淘宝

    // force 流程
    public static final String FORCE_P1_CONTACT = "force_p1_contact";
    /**
     * The force keys carry their step in the string itself: "force_p1_" marks the first-step
     * actions and "force_p2_" the second-step actions. Prefix grouping therefore separates the
     * steps without a lookup table.
     */
    public static final String FORCE_P1_LOGIN = "force_p1_login";
    public static final String FORCE_P1_REG = "force_p1_reg";
    public static final String FORCE_P2_BACK = "force_p2_back";
    public static final String FORCE_P2_CONTACT = "force_p2_contact";
    public static final String FORCE_P2_RESEND_CODE = "force_p2_resendcode";
    public static final String FORCE_P2_SUBMIT_LOGIN = "force_p2_submit_login";
    public static final String FORCE_P2_SUBMIT_REG = "force_p2_submit_reg";
    
    // 首页统计
    public static final String HOME_VIEW = "home_view"; // 首页展示
    /**
     * The value "classclick" has no underscore, so a search for "class_click" finds SF_CLASS_CLICK
     * ("sf_class_click") and not this key.
     */
    public static final String CLASS_CLICK = "classclick"; // 分类点击
    public static final String BANNER_DISPLAY = "appbanner_display"; // banner展示
    public static final String APPBANNER_CLICK = "appbanner_click"; // banner点击
    @Deprecated
    public static final String HOME_BANNER_CLICK = "home_banner_click";
    /**
     * A single key that, by its comment, covers app opens from more than one entry screen, so
     * those opens cannot be split apart by key alone.
     */
    public static final String APP_OPEN = "app_open"; // app open of 首页/Topic
    public static final String HOME_TO_END = "home_toend"; // 点击去底购
    /**
     * Lower-case "fl52"; a key written "FL52" is a different string under Java equality.
     */
    public static final String HOME_SEARCH = "fl52"; // 首页搜索按钮点击
    @Deprecated
    private static final String EVENT_HOME_SEARCH_CLICK = "FL52";
    public static final String HOME_ADS = "home_ads"; // 首页强发点击
    public static final String COMMON_CHANNEL = "common_channel"; // 常用频道
    public static final String HOT_CHANNEL = "hot_channel"; // 更多热门频道
    public static final String HOME_NAV = "home_nav"; // 首页导航点击
    public static final String HOME_ME = "home_me"; // 导航我
    public static final String HOME_SETTING = "home_setting"; // 首页设置
    public static final String TODAY_CLICK = "today_click";
    public static final String TODAY_MORE = "today_more";
    
    public static final String VELRONO_TIPS_DISPLAY = "velrono_tips_display";
    public static final String VELRONO_TIPS_CLICK = "velrono_tips_click";
    
    /**
     * The tab-bar and search keys that follow have no common prefix, so each one has to be matched
     * by its full string.
     */
    public static final String TABBAR_CLICK = "tabbar_click"; // tar点击
    public static final String SEARCH_CANCEL = "search_cancel"; // 搜索取消
    public static final String SEARCH_HOT_WORD = "search_hot_word"; // 热搜点击
    public static final String SEARCH_PRODUCT = "search_product"; // 产品点击
    /**
     * The same string, "search_clear_his", is also held by APP_SEARCH_CLEAR in the search-fragment
     * block, so the values from both constants are identical.
     */
    public static final String SEARCH_CLEAR_HIS = "search_clear_his"; // 历史记录清除
    public static final String SEARCH_HIS_CLICK = "search_his_click"; // 历史记录点击
    public static final String SUPERFAN_HOME_PAGE_SHARE = "sf_share";
    /**
     * SF_ALERT and SF_NOALERT hold "sf_alert" and "sf_noalert". Code that tests with
     * startsWith("sf_alert") does not match "sf_noalert", because the two strings differ from the
     * fourth character.
     */
    public static final String SF_ALERT = "sf_alert";
    public static final String SF_NOALERT = "sf_noalert";
    @Deprecated
    private static final String SUPERFAN_HOME_ALERT = "sf_alert";
    @Deprecated
    private static final String SUPERFAN_HOME_CANCEL_ALERT = "sf_noalert";
    /**
     * "sf_today_display" and "sf_today_click" are separate from the "sf_todaybrand" keys near the
     * end of the class; "sf_today_" is not a prefix of "sf_todaybrand".
     */
    public static final String SUPERFAN_HOME_ACTION_TODAY_DISPLAY = "sf_today_display";
    public static final String SUPERFAN_HOME_ACTION_TODAY_CLICK = "sf_today_click";
    public static final String SUPERFAN_QUEUE_JUMPING_USE = "sf_cd_ues";
    public static final String SUPERFAN_QUEUE_JUMPING_CLICK = "sf_cd_click";
    public static final String SUPERFAN_HOME_PAGE_STAGE_CLICK = "sf_home_time";
    public static final String SUPERFAN_HOME_PAGE_DISPLAY = "sf_home";

    // 会员中心
    public static final String MY_HEAD_ICON_CLICK = "me_seting"; // 设置
    /**
     * "home" is also the value of EVENT_HOME in the slide-menu block, so the two constants give
     * the same string.
     */
    public static final String THS_HOME = "home"; // trunk home
    
     // 消息推送
     public static final String PUSH_CLICK = "push_click";

     // 弹窗
     public static final String POPUP_SHOW = "popup_show";
     /**
      * The popup keys share "popup_" and differ only by action suffix (show, click, close).
      */
     public static final String POPUP_CLICK = "popup_click";
     public static final String POPUP_CLOSE = "popup_close";
      
     //我的收藏 
     public static final String EVENT_FAV_DEL = "fav_del";     //收藏 删除
     /**
      * The favourite keys are lower-case snake_case, so they do not collide with EVENT_FAV_DELETE
      * ("FL24") in the discount block, which is a separate numbered key.
      */
     public static final String EVENT_FAV_ADD = "fav_add";     //收藏 加入
     public static final String EVENT_FAV_NEW = "fav_new";     //收藏 新上
     public static final String EVENT_FAV = "fav";                      //收藏
     public static final String EVENT_FAV_EMPTY_REDIRECTED = "fav_empty_redirect"; //收藏空页点击我的商品
     
     // 新版导航
     public static final String MY_NAV = "me_nav";
      
     //设置      
     public static final String EVENT_SHARE = "share";                //设置-分享
     public static final String EVENT_MORE_FEEDBACK = "more_feedback"; //设置-意见反馈
     public static final String EVENT_MORE_HELP = "more_help";             //设置-帮忙
     public static final String EVENT_MORE_ABOUT = "more_about";         //设置-关于反利
     public static final String EVENT_MORE_NAV = "more_nav";          //更多 Activity 各视图点击
     public static final String EVENT_VELRONO_NOTES = "velrono_notes";     //反利须知
     /**
      * The numbered settings keys switch to upper-case "FL". For example, EVENT_MORE "FL45" sits
      * next to "FL47", "FL48" and "FL58".
      */
     public static final String EVENT_MORE = "FL45";
     public static final String EVENT_SOFTWARE_UPDATE = "FL47";
     public static final String EVENT_CLEAR_CACHE = "FL48";
     public static final String EVENT_COMMON_QUESTION = "FL58";
        
    // 返利规则
    public static final String FANLIRULE_BACK = "velrono_xuzhi_close"; // 关闭返利宝支持页
    public static final String FANLIRULE_CLOSE = "flrule_close";
    public static final String FANLIRULE_SHOW = "flrule_show";
    public static final String FANLIRULE_GOSHOP_XUZHI = "velrono_xuzhi_catagory_click"; // 进入购物保障页
    /**
     * Grouped with the velrono rule events, but the key uses the "sf_" prefix of the super-fan
     * section. A filter on "sf_" picks it up with those keys instead.
     */
    public static final String FANLIRULE_GOSHOP_BAOZHANG = "sf_baozhang_click";
    
    // 提示反利宝认证弹出框
     public static final String NOTAOBAO = "notaobao_open";
     public static final String NOTAOBAO_CANCEL = "notaobao_cancel";
     /**
      * The value contains a capital letter ("notaobao_Installation"), so it matches only that
      * exact casing, not "notaobao_installation".
      */
     public static final String NOTAOBAO_INSTALLATION = "notaobao_Installation";//安装到淘宝
     public static final String LOWTAOBAO = "lowtaobao_open";
     public static final String LOWTAOBAO_UP = "lowtaobao_up";
     public static final String LOWTAOBAO_CANCEL = "lowtaobao_cancel";
     public static final String GOTAOBAO = "gototaobao_open";
     public static final String GOTAOBAO_NO = "gototaobao_no";
     public static final String GOTAOBAO_OK = "gototaobao_ok";
     public static final String TB_HISTORY = "taobao_history";
     public static final String TB_LOGOUT = "tb_logout";
     
     //折扣界面
     public static final String EVENT_TAOBAO = "tab-taobao";
     public static final String EVENT_ORDERS = "orders";           
     public static final String EVENT_ACCOUNT = "FL27";       //在线客服
     public static final String EVENT_TAOBAOFANLI = "tb-taobao";//反利逻辑
     public static final String EVENT_TJB = "FL07";                       //淘金币点击
     public static final String EVENT_TMTM = "FL06";                     //天猫淘宝特放
     public static final String EVENT_JHS = "FL04";                       //聚划算   
     public static final String EVENT_THS = "FL03";                       //淘划算
     public static final String EVENT_TTTJ = "FL05";                      //淘淘特价
     public static final String EVENT_MENU = "FL08";                      //展开的套淘菜单项
     public static final String EVENT_THS_PAGE = "FL09";            //发和淘套淘活动
     public static final String EVENT_TAOBAO_FAV = "tb-fav";           //去淘宝收藏
     public static final String EVENT_HOT_MERCHANT = "FL17";      //长期活动商家：6
     public static final String EVENT_BANNER = "FL02";                 //Banner
     public static final String EVENT_FAV_DELETE = "FL24";          //反利购物车删除商品
     /**
      * "sf-Home" uses a hyphen and a capital H. It differs from "sf_home"
      * (SUPERFAN_HOME_PAGE_DISPLAY) and from "sf_home_view" (SF_HOME_VIEW). Because of the hyphen,
      * a filter on "sf_" leaves out all of the EVENT_SF_* keys.
      */
     public static final String EVENT_SF_HOME = "sf-Home";
     public static final String EVENT_SF_DETAIL = "sf-detail";            //超级反点击跳转商品详情页
     public static final String EVENT_SF_DETAIL_MALL = "sf-detail-mall";  //超级反点击跳转商家详情页
     public static final String EVENT_SF_DETAIL_BRAND = "sf-detail-band"; //超级返点跳转商家列表页
     public static final String EVENT_SF_CLOCK_SHOW = "sf-clock-show";
     public static final String EVENT_SF_CLOCK_CLICK = "sf-clock-click";
     
     /**
      * The share keys below use "share_" as their own prefix, separate from EVENT_SHARE ("share")
      * in the settings block. Every "share_" key still starts with "share".
      */
     public static final String EVENT_THS_OPEN = "ths_open";//发和淘界面
     public static final String SHARE_DISPLAY = "share_diplay";//分享
     public static final String SHARE_ITEM_CLICK = "share_click";//点击分享
     
     //超级反
     //首页
     public static final String SF_SEARCH = "sf_search";//搜索
     public static final String SF_SHOP_CLICK = "sf_brand_shop";//顶部商家点击
     public static final String SF_11_CLICK = "sf_11_click";//11左侧
     public static final String SF_NEWUSER_LIMIT = "sf_newuser_limit";
     public static final String SF_NEWUSER_LIMIT_SHOW = "sf_newuser_limit_display";
     public static final String SF_HOME_FILTER = "sf_home_filter";
     public static final String SF_TOP_CATAGORY = "sf_top_catagory";
     public static final String SF_HOME_VIEWMODE = "sf_home_viewmode";
     public static final String SF_HOME_VIEW = "sf_home_view";
     public static final String SF_HOME_FL_DRAG = "sf_home_fl_drag";
     /**
      * This key is hyphenated ("sf-gotop") amid underscore keys, so a filter on "sf_" misses it
      * even though it is listed in the same section.
      */
     public static final String SF_GOTOP = "sf-gotop";
     /**
      * "sf_class" is a prefix of every other "sf_class_" key (view, click, return, search, tag,
      * ad, ad_display), so startsWith("sf_class") matches all of them along with this one.
      */
     public static final String SF_CLASS = "sf_class";
     public static final String SF_SEARCH_OPEN = "sf_search_open";
     public static final String SF_CLASS_SEARCH = "sf_class_search";
     public static final String SF_HOME_FILTER_RESET = "sf_home_filter_reset";
     public static final String SF_FILTER_ALREADY_ALERT = "sf_filter_already_alert";
     public static final String SF_HOME_FILTER_OK = "sf_home_filter_ok";
     public static final String SF_SEARCH_RETURN = "sf_search_return";
     public static final String SF_SEARCH_PRODUCT = "sf_search_product";
     //滑动
     public static final String SF_CLASS_VIEW = "sf_class_view";
     public static final String SF_CLASS_CLICK = "sf_class_click";
     public static final String SF_CLASS_RETURN = "sf_class_return";
     public static final String SF_HOME_FILTER_CHOOSE1 = "sf_home_filter_choose1"; // 选择渠道的个数
     //商品列表滑动
     public static final String SF_HOME_PRODUCT = "sf_home_product";
     //顶部滚动
     public static final String SF_HOME_AD = "sf_home_ad";
     public static final String SF_SEARCH_CLICK = "sf_search_click";
     //touch类目 
     public static final String SF_TOP_CATAGORY_MCLICK = "sf_top_catagory_mclick"; 
     //热门搜索
     public static final String SEARCH_SUG_HOT_WORD = "search_sug_hot_word"; // 单品类热门搜索
     public static final String SEARCH_RESULT_HOT_WORD = "search_result_hot_word";
     //更多
     public static final String SF_TOP_CATAGORY_MORE = "sf_top_catagory_more";
     public static final String SF_CLASS_TAG = "sf_class_tag";
     public static final String SF_SEARCH_INPUT = "sf_search_input";
     //搜索结果
     public static final String SUPERFAN_SEARCH_CHANGE_DISPLAY_MODE = "sf_result_viewmode";
     public static final String SUPERFAN_SEARCH_FILTER = "sf_result_filter";
     public static final String SF_RESULT_FILTER_CLICK = "sf_result_filter_click";
     //品牌
     public static final String SF_BRAND_PRODUCT_VIEW = "sf_brand_product_view";
     public static final String SF_BRAND_CONCERN = "sf_brand_concern";
     public static final String SF_BRAND_BDSHARE = "sf_brand_bdshare";
     public static final String SF_BRAND_LIKED_PRODUCT_VIEW = "sf_brand_liked_product_view";
     public static final String SF_BRAND_LIKED_PRODUCT = "sf_brand_liked_product";
     public static final String SF_BRAND_RETURN = "sf_brand_return";
     public static final String SF_BRAND_CANCEL_CONCERN = "sf_brand_cancel_concern";
     public static final String SF_BRAND_HUODONG_CLICK = "sf_brand_huodong_click";
     public static final String SF_BRAND_HUODONG_DISPLAY = "sf_brand_huodong_display";
     /**
      * Both deprecated keys still hold live public values; deprecation only adds compiler warnings
      * at the call sites.
      */
     @Deprecated
     public static final String SF_BAOXIAN_DISPLAY = "sf_baoxian_display";
     @Deprecated
     public static final String SF_BAOXIAN_CLICK = "sf_baoxian_click";
     
     // 点击TopTips广告位
     public static final String EVENT_SF_SCREEN = "sf-screen";            // 超级反-商家-全屏 Activity
     public static final String EVENT_SF_COUPONS = "sf-coupons";        // 超级反-商家-优惠券 Fragment


     // slide menu
     public static final String EVENT_HOME = "home"; // 首页
     public static final String EVENT_TAOBAO_CART = "tb-cart"; // 淘宝购物车
     public static final String EVENT_TAOBAO_PAGE_SEARCH = "FL68"; // 淘宝页搜索提交
     public static final String EVENT_TAOBAO_PAGE_SEARCH_MERCHANT = "FL69"; // 淘宝搜索商家
     public static final String EVENT_TAOBAO_EXPRESS = "tb-express"; // 淘宝物流
     public static final String EVENT_TAOBAO_CAT = "tbfl-catalog"; // 淘宝分类的频道
     /**
      * Numbered keys in this group continue the upper-case "FL" series ("FL68" to "FL72").
      */
     public static final String EVENT_MALL_LIST_PAGE = "FL71";
     public static final String EVENT_TAOBAO_VELRONO_PAGE = "FL72";
    
     //超级反优惠信息
     public static final String EVENT_CASH_MONEY_CLICK = "cash_money_click";//点击现金红包
     public static final String EVENT_CASH_FB_CLICK = "cash_fb_click";      //点击反利积分

    //详情页开启
    public static final String EVENT_DETAILS_OPEN="details_open";

    // 淘宝页面
    public static final String OPEN_APP = "openApp"; // 启动时open
    public static final String CLOSE_APP = "closeApp"; // 退出时close
    public static final String SLIDE = "slide"; // 下拉
    public static final String EVENT_VELRONO_SEARCH = "velrono-search"; // 搜索滑动
    public static final String EVENT_SEARCH_B2C = "search_b2c"; //返利购商家页
    

    //详情
    public static final String EVENT_HOME_BUTTON_CLICK = "FL70";//站内从商品详情页点击商家头像进入商家商品列表页
    public static final String EVENT_SEARCH_VOICE = "FL61";//语音
    /**
     * These three login-dialog keys are distinct strings ("FL64", "FL65", "FL66") even though they
     * share a trailing comment; the constant names are what tell them apart.
     */
    public static final String EVENT_LOGIN_DIALOG = "FL64"; //登录弹框
    public static final String EVENT_LOGIN_ENTER = "FL65"; //登录弹框
    public static final String EVENT_LOGIN_CANCEL = "FL66"; //登录弹框
    public static final String EVENT_HELP = "FL67"; //我的=>帮助
    public static final String EVENT_SEARCH_SHOP = "search_shop";

    public static final String EVENT_SEARCH_FILTER = "FL63";

    //搜索
    public static final String EVENT_SEARCH = "fl10";
    public static final String EVENT_SEARCH_SWITCH="FL14";
    public static final String EVENT_SEARCH_ENTER="fl13";
    public static final String EVENT_SEARCH_TAOBAO = "search_taobao";//淘宝tab点击
    public static final String EVENT_SEARCH_TAOBAO_DIAN = "search_taobaodian";
    public static final String EVENT_SEARCH_MERCHANT_PAGE = "FL62";
    public static final String EVENT_SEARCH_RSLT_SORT="search_rslt_sort";
    public static final String EVENT_SEARCH_RSLT_MERCHANT="search_rslt_merchant";
    /**
     * Lower-case "fl19" and "fl20" follow the numbering of the search block above, not the
     * upper-case "FL" series.
     */
    public static final String EVENT_TAOBAO_SEARCH_SORT = "fl19";
    public static final String EVENT_TAOBAO_SEARCH_FILTER = "fl20";
    
    //搜索fragment
    public static final String EVENT_SEARCH_VIA_VOICE="search_via_voice";
    public static final String EVENT_SEARCH_VIA_SUGGESTION="search_via_suggestion";
    /**
     * This constant lacks the EVENT_ prefix of its neighbours, but its value follows the same
     * "search_via_" pattern as them.
     */
    public static final String SEARCH_VIA_HISTORY="search_via_history";
    public static final String EVENT_SEARCH_VIA_HOT="search_via_hot";
    public static final String SEARCH2_SEARCHBTN="search2_searchbtn";
    public static final String SEARCH_FOOTPRINT_DIS = "search_footprint_display";
    public static final String SEARCH_FOOTPRINT_CLICK = "search_footprint_click";
    /**
     * Holds "search_clear_his", the same value as SEARCH_CLEAR_HIS in the home block. The "APP_"
     * in the name does not appear in the value.
     */
    public static final String APP_SEARCH_CLEAR = "search_clear_his";
    public static final String APP_SEARCH_DEL_HOT_WORD = "app_search_del_hot_word";
    public static final String APP_SEARCH_INPUT_CLICK = "app_search_input_click";
    public static final String APP_SEARCH_RESULT_RETURN = "app_search_result_return";
    public static final String APP_SEARCH_RESULT_FILTER_OPEN = "app_search_result_filter_open";
    public static final String APP_SEARCH_RESULT_FILTER_DONE = "app_search_result_filter_done";
    public static final String APP_SEARCH_RESULT_FILTER_RETURN = "app_search_result_filter_return";

    public static final String EVENT_AUTO_LAUNCH ="auto_launch";

    public static final String EVENT_PHONE_MONEY_CLICK = "phone_money_click";

    /**
     * Upper-case "FL15" and "FL16", separate from the lower-case "fl" search keys above.
     */
    public static final String EVENT_TAOBAO_SEARCH = "FL15";//单品类页淘宝按钮
    public static final String EVENT_TAOBAO_SEARCH_PAGE = "FL16";//淘宝切按钮keyword传递页

    //首页搜索
    public static final String EVENT_HOME_CLICK="FL60";//home页面进入

    /**
     * "FL11" and "FL12" are different keys from SEARCH_HOT_WORD ("search_hot_word") and
     * SEARCH_HIS_CLICK ("search_his_click") in the home block.
     */
    public static final String EVENT_SEARCH_HOT = "FL11"; // 热搜点击
    public static final String EVENT_SEARCH_HISTORY = "FL12"; // 最近搜索点击

    public static final String EVENT_CONTACT = "FL46";//在线联系客服
    public static final String EVENT_ME_MENU = "me_menu";//表格按钮点击
    public static final String EVENT_BROWSER_OPEN = "FL29";//浏览器打开press
    public static final String EVENT_BROWSER_BACK = "FL33";//浏览器back
    public static final String EVENT_BROWSER_REFRESH = "FL34";//浏览器refresh

    /**
     * The browser numbered keys are not in numeric order by line: "FL29", "FL33", "FL34" come
     * before "FL32".
     */
    public static final String EVENT_BROWSER_FORWARD = "FL32";//浏览器forward
    public static final String EVENT_BROWSER_LABLE_BTN = "wv_xlabelbtn";//浏览器打开的tab数
    public static final String EVENT_BROWSER_LABLE_CLICK = "wv_xlabel_click";//浏览器点击tab
    public static final String EVENT_BROWSER_LABLE_DEL = "wv_xlabel_del";//删除tab
    /**
     * The only hyphenated key in the browser group; the others use the "wv_" prefix.
     */
    public static final String EVENT_BROWSER_MULTI = "browser-multi-tags";
    public static final String EVENT_BROWSER_PC_VIEW = "wv_pcview";
    public static final String EVENT_BROWSER_PC_CLICK = "wv_pcclick";
    public static final String EVENT_BROWSER_WAP_VIEW = "wv_wapview";
    public static final String EVENT_BROWSER_WAP_PC_VIEW = "wv_wappcview";
    public static final String EVENT_BROWSER_WAP_CLICK = "wv_wapclick";
    public static final String EVENT_BROWSER_PULL_VIEW = "wv_pull";
    public static final String EVENT_BROWSER_PULL_NOTIFY = "wv_pull_notify";
    public static final String EVENT_BROWSER_PW_ASK = "wv_pwask";
    public static final String EVENT_BROWSER_PW_YES = "wv_pwyes";
    public static final String EVENT_BROWSER_PW_NO = "wv_pwno";

    // WebView
    public static final String EVENT_WEBVIEW_OPEN = "webview_open";
    public static final String EVENT_SUPER_WEBVIEW_OPEN = "super_webview_open";
    public static final String WEBVIEW_OPEN = "webview_open";
    public static final String WEBVIEW_BACK = "webview_back";
    public static final String WEBVIEW_GO = "webview_go";
    /**
     * The value "webview_refreshstop" differs from the constant name, so it has to be searched by
     * the string and not by the name.
     */
    public static final String WEBVIEW_REFRESH = "webview_refreshstop";
    public static final String WEBVIEW_CLOSE = "webview_close";

    public static final String EVENT_SHOP_SEARCH_CLICK="FL54";//商家页面搜索
    public static final String EVENT_MERCHANT_SEARCH_HINT="FL49";//商家搜索框搜索
    public static final String EVENT_MERCHANT_SEARCH_ENTER="FL50";//商家搜索框回车
    public static final String EVENT_SORT_ENTER="FL51";//商家搜索结果排序

    public static final String CHANGE_SEX = "changesex";
    public static final String CLEAN_HISTORY = "clean_history";
    public static final String QUCK_NAIV = "quck_nav";//下方的导航栏
    public static final String QUCK_CLASS = "quck_class";//下方的分类栏

    /**
     * A generic key with no screen prefix.
     */
    public static final String PAGE_VIEW = "pageview";

    public static final String CLIPBOARD_DISPLAY = "clipboard_display"; // 粘贴板抓取的 dialog弹出
    public static final String CLIPBOARD_BTN = "clipboard_btn"; // 点击主界面的图标调去的页面

    /**
     * "brandmall_favit" starts with "brandmall_fav" (BRANDS_AND_MALL_HOME_PAGE_FAV_CLICK), so
     * startsWith("brandmall_fav") matches both.
     */
    public static final String BRANDS_AND_MALL_FAV_BUTTON_CLICK = "brandmall_favit";

    /********************* 超级反商家页 **************************/
    public static final String SF_BRAND_VELRONO_EXPLAIN = "sf_brand_discount_explain";

    /********************* Splash页 *****************************/
    public static final String SPLASH_CLICK = "splash_click"; // 点击Splash进入反利
    /**
     * All the splash keys share "splash_", and the two skip keys share "splash_skip_".
     */
    public static final String SPLASH_SKIP_CLICK = "splash_skip_click"; // 点击跳过Splash
    public static final String SPLASH_SKIP_DISPLAY = "splash_skip_display"; // 展示跳过页面
    public static final String SPLASH_DISPLAY = "splash_display"; // 展示Splash页面
    public static final String SPLASH_LEFT_SLIP = "splash_left_slip"; // Splash页面左滑

    /*********************反利通********************************/
    public static final String UNLOCK = "unlock";//解锁反利通广告
    /**
     * "unlock" is a prefix of "unlock_download" and "unlock_left", so a prefix filter on "unlock"
     * gathers all three.
     */
    public static final String UNLOCK_DOWNLOAD = "unlock_download";//解锁反利通下载
    public static final String UNLOCK_LEFT = "unlock_left";//解锁反利通左滑

    /********************  超级反  *****************************/
    public static final String SUPERFAN_CATEGORY_CLICK = "sf_home_fl"; // 超级反首页类目点击

    // 品牌页-品牌
    public static final String SUPERFAN_BRAND_PRODUCT_LOGO_CLICK = "sf_shop_level"; // 品牌商品右上角超级反图标点击

    public static final String BRANDS_AND_MALL_HOME_PAGE_MALL_CLICK = "brandmall_click";//商家点击
    public static final String BRANDS_AND_MALL_HOME_PAGE_CATEGORY_CLICK = "brandmall_nav";//分类点击
    /**
     * The bare "brandmall" is a prefix of every other brandmall key, including "brandmall_favit"
     * above, so only an exact comparison picks out this one.
     */
    public static final String BRANDS_AND_MALL_HOME_PAGE_CATEGORY_DISPLAY = "brandmall";//brandmall展现
    public static final String BRANDS_AND_MALL_HOME_PAGE_FAV_CLICK = "brandmall_fav";//体统收藏商家展现
    public static final String BRANDS_AND_MALL_HOME_PAGE_SEARCH_BOX_CLICK = "brandmall_search";//去往brandmall搜索页面
    public static final String BRANDS_AND_MALL_VELRONO_DOUBLE_CLICK = "brandmall_double";//本边返利展现
    public static final String BRANDS_AND_MALL_HOME_PAGE_LETTER_INDEX_SLIDE = "brandmall_index";//点击索引右边展现
    public static final String BRANDS_AND_MALL_HOT_MALL = "brandmall_hot";//点击热门商家
    public static final String BRANDS_AND_MALL_SEARCH_INPUT_PAGE_DISPLAY = "brandmall_search_input";//搜索文字建议展现
    public static final String BRANDS_AND_MALL_SEARCH_RESULT_CLICK = "brandmall_search_result";//点击搜索结果

    /**
     * The 9.9 search keys contain "99" in the middle ("search_99_"). SEARCH ("search_99") on
     * DOT_NINE_HOME_PAGE_SEARCH_CLICK is a prefix of all of them, while the home entry keys use
     * "home99" and "app_99_".
     */
    public static final String DOT_NINE_SEARCH_PAGE_DISPLAY = "search_99_view";// 搜索99商家页面展现
    public static final String DOT_NINE_SEARCH_PAGE_HOT_WORD_CLICK = "search_99_hot";// 搜索99商家页面搜索热词点击
    public static final String DOT_NINE_SEARCH_NO_RESULT = "search_99_noresult";// 搜索99商家无结果页面展现
    public static final String DOT_NINE_SEARCH_RESULT_PAGE_DISPLAY = "search_99_result";//搜索99结果页展现
    public static final String DOT_NINE_SEARCH_RESULT_PAGE_CLICK = "search_99_result_click";//搜索99结果页产品点击
    public static final String DOT_NINE_SEARCH_PEOPLE_LIKE_CLICK = "search_99_noresult_click";//搜索99商家无结果品点击搜索热词等点击
    public static final String DOT_NINE_HOME_PAGE_BANNER_DISPLAY = "app_99_banner_display";//“9.9专区”首页顶部banner展示
    public static final String DOT_NINE_HOME_PAGE_BANNER_CLICK = "app_99_banner_click";//“9.9专区”首页顶部banner点击
    public static final String DOT_NINE_HOME_PAGE_CATEGORY_CLICK = "home99";//“9.9专区”入口列表点击
    public static final String DOT_NINE_HOME_PAGE_CATEGORY_MORE_CLICK = "home99_more";//“9.9专区”更多按钮点击
    public static final String DOT_NINE_HOME_PAGE_SEARCH_CLICK = "search_99";//搜索“9.9专区”输入框点击
    public static final String DOT_NINE_HOME_PAGE_BANNER_HOME_PAGE_AD_BUTTON_CLICK = "app_99_button_click"; // “9.9专区”首页顶部广告位按钮点击

    /**
     * The super-fan banner keys start with "app_sf_" and so do not begin with "sf_", unlike the
     * rest of this group.
     */
    public static final String SUPERFAN_BANNER_DISPLAY = "app_sf_banner_display";//“超级反商品”首页顶部banner展示
    public static final String SUPERFAN_BANNER_CLICK = "app_sf_banner_click";//“超级反商品”首页顶部banner点击
    public static final String SUPERFAN_CATEGORY_PAGE_DISPLAY = "sf_flhome";//“超级返点分类”页展示
    public static final String SUPERFAN_CATEGORY_PAGE_ITEM_CLICK = "sf_flhome_click";//“超级返点分类”页项目点击
    public static final String SUPERFAN_SEARCH_PAGE_DISPLAY = "sf_result";//超级反分类商家列表页展示
    public static final String SUPERFAN_BRAND_DETAIL_PAGE_DISPLAY = "sf_brand";//超级反分类品牌详情页展示
    public static final String SUPERFAN_BRAND_DETAIL_CLICK = "sf_brand_product";//品牌内商品点击
    public static final String SUPERFAN_BRAND_FLOOR_CLICK = "sf_brand_flow";//楼层标题点击
    /**
     * "sf_brand_fl" is a prefix of no other key here, but "sf_brand"
     * (SUPERFAN_BRAND_DETAIL_PAGE_DISPLAY) is a prefix of every "sf_brand_" key in the class.
     */
    public static final String SUPERFAN_BRAND_ZC_ENTRANCE_CLICK = "sf_brand_fl";//买入再卖入口点击
    public static final String SUPERFAN_BRAND_INTERESTED_VIEW = "sf_brand_liked_view";//相关品牌模块曝光
    public static final String SUPERFAN_BRAND_INTERESTED_CLICK = "sf_brand_linked";//相关品牌模块点击
    public static final String SUPERFAN_BRAND_INTRO_DISPLAY = "sf_brand_story";//品牌关于
    /**
     * Holds "sf_brand_share", the same value as SF_BRAND_SHARE in the brand block, so moving a
     * caller from one to the other does not change the string it gets.
     */
    @Deprecated
    public static final String SUPERFAN_BRAND_SHARE_PRODUCTS = "sf_brand_share";
    @Deprecated
    public static final String SUPERFAN_CATEGORY_NAV_DISPLAY = "sf_fl";
    @Deprecated
    public static final String SUPERFAN_CATEGORY_NAV_SEARCH_CLICK = "sf_fl_search";
    @Deprecated
    public static final String SUPERFAN_CATEGORT_NAV_BRAND_CLICK = "sf_fl_brand";

    /**
     * These repeat the favourite and share actions with a "_webview" suffix, which keeps them
     * distinct from "fav_add", "fav_del" and "share".
     */
    public static final String EVENT_FAV_ADD_WEBVIEW = "fav_add_webview";
    public static final String EVENT_FAV_DEL_WEBVIEW = "fav_del_webview";
    public static final String EVENT_SHARE_WEBVIEW = "share_webview";

    /**********微商城***********/
    public static final String B2C_HOME_OPEN="b2c_home_open";
    public static final String B2C_BANNER_CLICK="b2c_banner_click";
    public static final String B2C_SHOP_CLICK="b2c_shop_click";
    public static final String DISCOVER_CLICK="discover_click";
    /**
     * The value has a capital A ("Angel_click"), unlike the lower-case keys beside it.
     */
    public static final String ANGEL_CLICK="Angel_click";

    /********* 异常统计 ************************/
    public static final String EXCEPTION_CATCH_ALIPAY = "err_catch_alipay";
    
    /********* 服务埋点 *********************/
    public static final String SERVICE_START = "service_start"; // 服务启动
    
    /********* app 添加 qq 、weixin 埋点 ********/
    public static final String APP_LANDING_WEIXIN = "app_landing_weixin";// 通过wexin H5 安装成功统计
    
    /**********条目点击埋点*********/
    public static final String SEARCH_RESULT_OPEN = "search_result_open";
    /**
     * Both keys have the "search_" prefix shared with many keys above; "search_sug_click" and
     * SEARCH_SUG_HOT_WORD ("search_sug_hot_word") also share "search_sug_".
     */
    public static final String SEARCH_SUG_CLICK = "search_sug_click";
    
    /************************超级反header优化*************************/
    
    // 黑色通知按钮点击
    public static final String GLOBAL_NAV_CLOSE = "global_nav_close";
    // 分类点击 
    public static final String GLOBAL_NAV_ALL_MALL_CLICK = "global_nav_allmall_click";
    // 首页
    public static final String GLOBAL_NAV_HOME = "global_nav_home";
    // 导航页
    public static final String GLOBAL_NAV_ALL_MALL = "global_nav_allmall";
    /**
     * "global_nav_qucknav" is a prefix of "global_nav_qucknav_click" on the next constant.
     */
    public static final String GLOBAL_NAV_QUICK_NAV = "global_nav_qucknav";
    // 首页常用快捷入口点击
    public static final String GLOBAL_NAV_QUICK_ENTRY_CLICK = "global_nav_qucknav_click";
    
    /**
     * "global_nav_allmall" (GLOBAL_NAV_ALL_MALL) is a prefix of this key and of
     * "global_nav_allmall_click".
     */
    public static final String GLOBAL_NAV_ALL_MALL_INDEX = "global_nav_allmall_index";
    
    /************************超级反推广埋点*************************/
    public static final String SF_TODAYBRAND = "sf_todaybrand";
    /**
     * "sf_todaybrand" on the line above is a prefix of these keys and of "sf_todaybrand_search"
     * and "sf_todaybrand_return" further down.
     */
    public static final String SF_TODAYBRAND_VIEW = "sf_todaybrand_view";
    public static final String SF_TODAYBRAND_CLICK = "sf_todaybrand_click";
    public static final String SF_GLOBAL_CLICK = "sf_global_click";
    /**
     * The key "sf_fl_click" starts with "sf_fl", the value of the deprecated
     * SUPERFAN_CATEGORY_NAV_DISPLAY, like the other deprecated "sf_fl_" keys.
     */
    @Deprecated
    public static final String SUPERFAN_CATEGORY_NAV_CLICK = "sf_fl_click";
    /**
     * The "sf_last_", "sf_immediately_" and "sf_my_remind_" groups each end in parallel action
     * suffixes such as open, return and brand.
     */
    public static final String SF_LAST_OPEN = "sf_last_open";
    public static final String SF_LAST_RETURN = "sf_last_return";
    public static final String SF_LAST_BRAND = "sf_last_brand";
    public static final String SF_IMMEDIATELY_OPEN = "sf_immediately_open";
    public static final String SF_IMMEDIATELY_RETURN = "sf_immediately_return";
    public static final String SF_IMMEDIATELY_BRAND = "sf_immediately_brand";
    public static final String SF_MY_REMIND_BUY = "sf_my_remind_buy";
    public static final String SF_MY_ALARM = "sf_my_alarm";
    public static final String SF_MY_REMIND_OPEN = "sf_my_remind_open";
    public static final String SF_MY_REMIND_RETURN = "sf_my_remind_return";
    public static final String SF_MY_REMIND_ALERT = "sf_my_remind_alert";
    /**
     * "sf_my_remind_alert" is a prefix of this value, so only an exact comparison tells the alert
     * and cancel-alert keys apart.
     */
    public static final String SF_MY_REMIND_CANCEL_ALERT = "sf_my_remind_cancel_alert";//不提醒
    public static final String SF_MY_REMIND_GUANGGUANG = "sf_my_remind_guangguang";
    public static final String SF_MY_REMIND_GUANGGUANG_DISPLAY = "sf_my_remind_guangguang_display";
    public static final String SF_RESULT_BRAND = "sf_result_brand";
    public static final String SF_RESULT_RETURN = "sf_result_return";
    public static final String SF_RESULT_BRAND_DISPLAY = "sf_result_brand_display";

    /**
     * The "sf_search_" prefix here is shared with SF_SEARCH ("sf_search") and the other search
     * keys of the super-fan home block, as well as SF_SEARCH_BRAND_INDEX and SF_SEARCH_BIGBRAND
     * below.
     */
    public static final String SF_SEARCH_BRAND = "sf_search_brand";
    public static final String SF_SEARCH_CONCERN = "sf_search_concern";
    public static final String SF_SEARCH_CANCEL_CONCERN = "sf_search_cancel_concern";

    /*********** 品牌 埋点*****************/
    public static final String SF_BRAND_SHARE = "sf_brand_share";

    /**
     * Both keys extend the "sf_brand_" prefix with a "_click" suffix.
     */
    public static final String SF_BRAND_ZHENPIN_CLICK = "sf_brand_zhenpin_click";
    public static final String SF_BRAND_PINGAN_CLICK = "sf_brand_pingan_click";
    /******************超级反品牌优化新增埋点*****************/
    public static final String SF_TODAY_SEARCH = "sf_todaybrand_search";
    /**
     * "sf_todaybrand_return" begins with "sf_todaybrand", so it groups with the promotion keys
     * above.
     */
    public static final String SF_TODAY_RETURN = "sf_todaybrand_return";

    /************品牌分类*************/
    public static final String SF_SEARCH_BRAND_INDEX = "sf_search_brand_index";
    /**
     * "sf_search_brand" (SF_SEARCH_BRAND) is a prefix of "sf_search_brand_index" on the line
     * before, but not of "sf_search_bigbrand".
     */
    public static final String SF_SEARCH_BIGBRAND = "sf_search_bigbrand";

    /***********返点分类**************/
    public static final String SF_CLASS_AD = "sf_class_ad";
    /**
     * "sf_class_ad" is a prefix of this key, and "sf_class" is a prefix of both.
     */
    public static final String SF_CLASS_AD_DISPLAY = "sf_class_ad_display";

}
