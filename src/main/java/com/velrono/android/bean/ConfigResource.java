/*
 * Holds the whole remote configuration, one typed section per top-level key. initFromJsonObject
 * looks up each key and, when its value is an object, builds the matching section from that
 * object's "content" field, passed as text for every section except item_id_rule, which takes a
 * nested object. A key that is missing leaves its field as it was, so parsing into a used instance
 * keeps older sections. Every getter creates and stores an empty default section when its field is
 * null, so callers never receive null; setters replace a section outright.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigResource extends JsonDataObject {
	/**
	 * Top-level keys looked up by initFromJsonObject; several constant names differ from the field
	 * they fill, e.g. TAOBAO_FAV ("confirm") fills confirm, TAOBAO_JS_RULE fills taobao,
	 * GD_ID_RULE fills goshop_id_rule and SHOP_ACCOUNT_RULE fills shop. The GENERAL key text is
	 * "genaral", and the lookup only matches that exact spelling.
	 */
	public static final String GENERAL = "genaral";
	public static final String JD = "jd";
	public static final String TAOBAO_JS_RULE = "taobao";
	public static final String TAOBAO_FAV = "confirm";
	public static final String ANGEL = "angel";
	public static final String MORE_ITEMS = "more_items";
	public static final String CUSTOM_PAGE_TITLE = "custom_page_title";
	public static final String GD_ID_RULE = "goshop_id_rule";
	public static final String ITEM_ID_RULE = "item_id_rule";
	public static final String TAOBAO_CART_RULE = "android_tb_carturl";
	public static final String TAOBAO_RULE_URL = "android_taobao_url_rule";

	public static final String TAOBAO_API_ERROR = "taobao_api_error_code";
	public static final String REMOVE_ADS_URL = "android_remove_ads_in_pages";
	public static final String USER_ITEMS = "user_items";
	public static final String TAOBAO_KEY = "taobao_app_key";
	public static final String WEBVIEW_EXCEPTION_MONITOR = "webview_exception_monitor";

	public static final String ABTEST = "abtest";
	public static final String INTERSTITIAL_INFOS = "interstitial_infos";
	public static final String SPLASH_INF0S = "splash_infos";
	public static final String CARTLAYER_INFOS = "cartlayer_infos";
	//switch 开关配置
	public static final String SWITCH = "switch";
	
	public static final String SHOP_ACCOUNT_RULE ="shop";
	

	/**
	 * Each section starts null; it is set by initFromJsonObject, by its setter, or by the first
	 * call to its getter.
	 */
	private ConfigAngel angel;
	private ConfigCartlayerInfos cartlayer_infos;
	private ConfigConfirm confirm;
	private ConfigCustomPageTitle custom_page_title;
	private ConfigGenaral genaral;
	private ConfigGoshopIdRule goshop_id_rule;
	private ConfigInterstitialInfos interstitial_infos;
	private ConfigItemIdRule item_id_rule;
	private ConfigMoreItems more_items;
	private ConfigRemoveAdsInPages remove_ads_in_pages;
	private ConfigSplashInfos splash_infos;
	private ConfigSwitch switchs;
	private ConfigTaobao taobao;
	private ConfigTaobaoApiErrorCode taobao_api_error_code;
	private ConfigTaobaoAppKey taobao_app_key;
	private ConfigTaobaoUrlRule taobao_url_rule;
	private ConfigTbCarturl tb_carturl;
	private ConfigUserItems user_items;
	private ConfigWvExceptionMonitor wv_exception_monitor;
	private ConfigShop shop;

	/**
	 * Leaves every section null; the getters fill in defaults as they are read.
	 */
	public ConfigResource() {

	}

	public ConfigResource(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public ConfigResource(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	/**
	 * Lazily creates an empty section and keeps it, so repeated calls return one shared object;
	 * every getter below follows this pattern.
	 */
	public ConfigAngel getAngel() {
		if (angel == null) {
			angel = new ConfigAngel();
		}
		return angel;
	}

	/**
	 * Accepts null; the next getAngel call then replaces it with a fresh default rather than
	 * returning null.
	 */
	public void setAngel(ConfigAngel angel) {
		this.angel = angel;
	}

	public ConfigCartlayerInfos getCartlayer_infos() {
		if (cartlayer_infos == null) {
			cartlayer_infos = new ConfigCartlayerInfos();
		}
		return cartlayer_infos;
	}

	public void setCartlayer_infos(ConfigCartlayerInfos cartlayer_infos) {
		this.cartlayer_infos = cartlayer_infos;
	}

	public ConfigConfirm getConfirm() {
		if (confirm == null) {
			confirm = new ConfigConfirm();
		}
		return confirm;
	}

	public void setConfirm(ConfigConfirm confirm) {
		this.confirm = confirm;
	}

	public ConfigCustomPageTitle getCustom_page_title() {
		if (custom_page_title == null) {
			custom_page_title = new ConfigCustomPageTitle();
		}
		return custom_page_title;
	}

	public void setCustom_page_title(ConfigCustomPageTitle custom_page_title) {
		this.custom_page_title = custom_page_title;
	}

	/**
	 * The default comes from the no-arg ConfigGenaral constructor, which parses nothing; its
	 * getTaobaoSearch still returns a non-null section.
	 */
	public ConfigGenaral getGenaral() {
		if (genaral == null) {
			genaral = new ConfigGenaral();
		}
		return genaral;
	}

	public void setGenaral(ConfigGenaral genaral) {
		this.genaral = genaral;
	}

	public ConfigGoshopIdRule getGoshop_id_rule() {
		if (goshop_id_rule == null) {
			goshop_id_rule = new ConfigGoshopIdRule();
		}
		return goshop_id_rule;
	}

	public void setGoshop_id_rule(ConfigGoshopIdRule goshop_id_rule) {
		this.goshop_id_rule = goshop_id_rule;
	}

	public ConfigInterstitialInfos getInterstitial_infos() {
		if (interstitial_infos == null) {
			interstitial_infos = new ConfigInterstitialInfos();
		}
		return interstitial_infos;
	}

	public void setInterstitial_infos(
			ConfigInterstitialInfos interstitial_infos) {
		this.interstitial_infos = interstitial_infos;
	}

	public ConfigItemIdRule getItem_id_rule() {
		if (item_id_rule == null) {
			item_id_rule = new ConfigItemIdRule();
		}
		return item_id_rule;
	}

	public void setItem_id_rule(ConfigItemIdRule item_id_rule) {
		this.item_id_rule = item_id_rule;
	}

	public ConfigMoreItems getMore_items() {
		if (more_items == null) {
			more_items = new ConfigMoreItems();
		}
		return more_items;
	}

	public void setMore_items(ConfigMoreItems more_items) {
		this.more_items = more_items;
	}

	public ConfigRemoveAdsInPages getRemove_ads_in_pages() {
		if (remove_ads_in_pages == null) {
			remove_ads_in_pages = new ConfigRemoveAdsInPages();
		}
		return remove_ads_in_pages;
	}

	public void setRemove_ads_in_pages(
			ConfigRemoveAdsInPages remove_ads_in_pages) {
		this.remove_ads_in_pages = remove_ads_in_pages;
	}

	public ConfigSplashInfos getSplash_infos() {
		if (splash_infos == null) {
			splash_infos = new ConfigSplashInfos();
		}
		return splash_infos;
	}

	public void setSplash_infos(ConfigSplashInfos splash_infos) {
		this.splash_infos = splash_infos;
	}

	/**
	 * The field is named switchs but is filled from the "switch" key.
	 */
	public ConfigSwitch getSwitchs() {
		if (switchs == null) {
			switchs = new ConfigSwitch();
		}
		return switchs;
	}

	public void setSwitchs(ConfigSwitch switchs) {
		this.switchs = switchs;
	}

	public ConfigTaobao getTaobao() {
		if (taobao == null) {
			taobao = new ConfigTaobao();
		}
		return taobao;
	}

	public void setTaobao(ConfigTaobao taobao) {
		this.taobao = taobao;
	}

	public ConfigTaobaoApiErrorCode getTaobao_api_error_code() {
		if (taobao_api_error_code == null) {
			taobao_api_error_code = new ConfigTaobaoApiErrorCode();
		}
		return taobao_api_error_code;
	}

	public void setTaobao_api_error_code(
			ConfigTaobaoApiErrorCode taobao_api_error_code) {
		this.taobao_api_error_code = taobao_api_error_code;
	}

	public ConfigTaobaoAppKey getTaobao_app_key() {
		if (taobao_app_key == null) {
			taobao_app_key = new ConfigTaobaoAppKey();
		}
		return taobao_app_key;
	}

	public void setTaobao_app_key(ConfigTaobaoAppKey taobao_app_key) {
		this.taobao_app_key = taobao_app_key;
	}

	public ConfigTaobaoUrlRule getTaobao_url_rule() {
		if (taobao_url_rule == null) {
			taobao_url_rule = new ConfigTaobaoUrlRule();
		}
		return taobao_url_rule;
	}

	public void setTaobao_url_rule(ConfigTaobaoUrlRule taobao_url_rule) {
		this.taobao_url_rule = taobao_url_rule;
	}

	public ConfigTbCarturl getTb_carturl() {
		if (tb_carturl == null) {
			tb_carturl = new ConfigTbCarturl();
		}
		return tb_carturl;
	}

	public void setTb_carturl(ConfigTbCarturl tb_carturl) {
		this.tb_carturl = tb_carturl;
	}

	public ConfigUserItems getUser_items() {
		if (user_items == null) {
			user_items = new ConfigUserItems();
		}
		return user_items;
	}

	public void setUser_items(ConfigUserItems user_items) {
		this.user_items = user_items;
	}

	public ConfigWvExceptionMonitor getWv_exception_monitor() {
		if (wv_exception_monitor == null) {
			wv_exception_monitor = new ConfigWvExceptionMonitor();
		}
		return wv_exception_monitor;
	}

	public void setWv_exception_monitor(
			ConfigWvExceptionMonitor wv_exception_monitor) {
		this.wv_exception_monitor = wv_exception_monitor;
	}

	/**
	 * Like the other sections, shop is created empty on first read when the "shop" key was absent
	 * or never parsed.
	 */
	public ConfigShop getShop() {
		if (shop == null) {
			shop = new ConfigShop();
		}
		return shop;
	}

	public void setShop(ConfigShop shop) {
		this.shop = shop;
	}
	
	@Override
	public ConfigResource initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// A null object yields null, not this, and no section is touched.
		if (jsonObj == null) {
			return null;
		}

		// optString returns an empty string when content is missing, so the section is still
		// rebuilt, replacing any earlier value, whenever the key holds an object; a key whose
		// value is not an object, such as a plain string, is ignored.
		JSONObject angelObj = jsonObj.optJSONObject(ANGEL);
		if (angelObj != null) {
			this.angel = new ConfigAngel(angelObj.optString("content"));
		}
		JSONObject cartlayer_infosObj = jsonObj.optJSONObject(CARTLAYER_INFOS);
		if (cartlayer_infosObj != null) {
			this.cartlayer_infos = new ConfigCartlayerInfos(
					cartlayer_infosObj.optString("content"));
		}
		JSONObject confirmObj = jsonObj.optJSONObject(TAOBAO_FAV);
		if (confirmObj != null) {
			this.confirm = new ConfigConfirm(confirmObj.optString("content"));
		}
		JSONObject custom_page_titleObj = jsonObj
				.optJSONObject(CUSTOM_PAGE_TITLE);
		if (custom_page_titleObj != null) {
			this.custom_page_title = new ConfigCustomPageTitle(
					custom_page_titleObj.optString("content"));
		}
		// Sections are assigned one by one in this order, so if a constructor throws, e.g. the
		// HttpException that ConfigGenaral(String) declares, the sections set above stay assigned
		// and those below are not parsed.
		JSONObject genaralObj = jsonObj.optJSONObject(GENERAL);
		if (genaralObj != null) {
			this.genaral = new ConfigGenaral(genaralObj.optString("content"));
		}
		JSONObject goshop_id_ruleObj = jsonObj.optJSONObject(GD_ID_RULE);
		if (goshop_id_ruleObj != null) {
			this.goshop_id_rule = new ConfigGoshopIdRule(
					goshop_id_ruleObj.optString("content"));
		}
		JSONObject interstitial_infosObj = jsonObj
				.optJSONObject(INTERSTITIAL_INFOS);
		if (interstitial_infosObj != null) {
			this.interstitial_infos = new ConfigInterstitialInfos(
					interstitial_infosObj.optString("content"));
		}
		// Unlike the others, content here is read as a nested JSON object; if the server sends it
		// as a string, optJSONObject gives null and that null is what the constructor receives.
		JSONObject item_id_ruleObj = jsonObj.optJSONObject(ITEM_ID_RULE);
		if (item_id_ruleObj != null) {
			this.item_id_rule = new ConfigItemIdRule(
					item_id_ruleObj.optJSONObject("content"));
		}
		JSONObject more_itemsObj = jsonObj.optJSONObject(MORE_ITEMS);
		if (more_itemsObj != null) {
			this.more_items = new ConfigMoreItems(
					more_itemsObj.optString("content"));
		}
		JSONObject remove_ads_in_pagesObj = jsonObj
				.optJSONObject(REMOVE_ADS_URL);
		if (remove_ads_in_pagesObj != null) {
			this.remove_ads_in_pages = new ConfigRemoveAdsInPages(
					remove_ads_in_pagesObj.optString("content"));
		}
		JSONObject splash_infosObj = jsonObj.optJSONObject(SPLASH_INF0S);
		if (splash_infosObj != null) {
			this.splash_infos = new ConfigSplashInfos(
					splash_infosObj.optString("content"));
		}
		JSONObject switchObj = jsonObj.optJSONObject(SWITCH);
		if (switchObj != null) {
			this.switchs = new ConfigSwitch(switchObj.optString("content"));
		}
		JSONObject taobaoObj = jsonObj.optJSONObject(TAOBAO_JS_RULE);
		if (taobaoObj != null) {
			this.taobao = new ConfigTaobao(taobaoObj.optString("content"));
		}
		JSONObject taobao_api_error_codeObj = jsonObj
				.optJSONObject(TAOBAO_API_ERROR);
		if (taobao_api_error_codeObj != null) {
			this.taobao_api_error_code = new ConfigTaobaoApiErrorCode(
					taobao_api_error_codeObj.optString("content"));
		}
		JSONObject taobao_app_keyObj = jsonObj.optJSONObject(TAOBAO_KEY);
		if (taobao_app_keyObj != null) {
			this.taobao_app_key = new ConfigTaobaoAppKey(
					taobao_app_keyObj.optString("content"));
		}
		// TAOBAO_RULE_URL holds "android_taobao_url_rule" and fills taobao_url_rule, while
		// TAOBAO_CART_RULE below holds "android_tb_carturl" and fills tb_carturl; the android_
		// prefix exists only in the key text.
		JSONObject taobao_url_ruleObj = jsonObj.optJSONObject(TAOBAO_RULE_URL);
		if (taobao_url_ruleObj != null) {
			this.taobao_url_rule = new ConfigTaobaoUrlRule(
					taobao_url_ruleObj.optString("content"));
		}
		JSONObject tb_carturlObj = jsonObj.optJSONObject(TAOBAO_CART_RULE);
		if (tb_carturlObj != null) {
			this.tb_carturl = new ConfigTbCarturl(
					tb_carturlObj.optString("content"));
		}
		JSONObject user_itemsObj = jsonObj.optJSONObject(USER_ITEMS);
		if (user_itemsObj != null) {
			this.user_items = new ConfigUserItems(
					user_itemsObj.optString("content"));
		}
		JSONObject wv_exception_monitorObj = jsonObj
				.optJSONObject(WEBVIEW_EXCEPTION_MONITOR);
		if (wv_exception_monitorObj != null) {
			this.wv_exception_monitor = new ConfigWvExceptionMonitor(
					wv_exception_monitorObj.optString("content"));
		}
		JSONObject shopObj = jsonObj.optJSONObject(SHOP_ACCOUNT_RULE);
		if (shopObj != null) {
			this.shop = new ConfigShop(
					shopObj.optString("content"));
		}
		// Returns the same instance so the call can be chained; only the sections found in jsonObj
		// were changed.
		return this;
	}
}
