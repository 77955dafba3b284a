/*
 * Parses the shop section of a server configuration JSON into rule lists, then answers questions
 * about URLs from those lists. initFromJsonObject fills the flpw, remove_ads, tab_rules,
 * catchorder and get_pid lists and builds a per-shop-id table from resp_200_urls. It also forwards
 * item_id_rules to VelronoBusiness without keeping them. getMatchedShopId scans flpw, the two
 * getMatchedShop overloads scan remove_ads, and isDisgardFinishUrl scans the per-shop table. Each
 * returns on the first rule whose URL test passes, so the order the server sends decides ties. The
 * matchers read only what parsing stored, so they return null or false while the field they use is
 * still null.
 */
package com.velrono.android.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里是根据服务器返回json的key值
 */
public class ConfigShop extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -2804367130232530749L;
    /** 必买 */
    private List<ShopRules> flpw;
    /** 商城广告屏蔽配置 */
    private List<ShopRules> remove_ads;
    /** 避免商城url返回空白的url配置 */
    private SparseArray<List<ShopRuleBean>> disgardList;
    /** 商城一级tab配置 */
    private List<ShopRules> tab_rules;
    /** 订单拦截 */
    private List<ShopRules> catchorder;
    /** 获取pid */
    private List<ShopRules> get_pid;

    public List<ShopRules> getTab_rules() {
        return tab_rules;
    }

    public void setTab_rules(List<ShopRules> tab_rules) {
        this.tab_rules = tab_rules;
    }

    public ConfigShop() {
    }
    
    public ConfigShop(String jsonStr) throws HttpException {
        super(jsonStr);
    }
    
    public ConfigShop(JSONObject jasonObject) throws HttpException {
        super(jasonObject);
    }

    /**
     * Returns null for a null object, otherwise this. An absent key leaves its field as it was, so
     * parsing a second JSON into the same object keeps the values that JSON does not mention.
     */
    @Override
    public ConfigShop initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (jsonObj == null)
            return null;
        //商城juhuasuan的flpw
        JSONArray arrayFlpw = jsonObj.optJSONArray("flpw");
        // flpw is only replaced for a non-empty array, so an empty or missing array leaves it
        // unchanged (null on a fresh object), and getMatchedShopId then returns null at once.
        if (arrayFlpw != null && arrayFlpw.length() > 0) {
            flpw = new ArrayList<ShopRules>();
            for (int i = 0; i < arrayFlpw.length(); i++) {
                flpw.add(new ShopRules(arrayFlpw.optJSONObject(i)));
            }
        }
        
      //商城去广告配置
        JSONArray arrayRemoveAds = jsonObj.optJSONArray("remove_ads");
        // Unlike flpw, an empty remove_ads array still yields an empty list; both getMatchedShop
        // overloads then find nothing and return null.
        if (arrayRemoveAds != null) {
            remove_ads = new ArrayList<ShopRules>();
            for (int i = 0; i < arrayRemoveAds.length(); i++) {
                remove_ads.add(new ShopRules(arrayRemoveAds.optJSONObject(i)));
            }
        }  
        
        // 淘宝商品id正则配置
        JSONArray itemArr = jsonObj.optJSONArray("item_id_rules");
        // This section is not stored on this object. It only pushes rules to VelronoBusiness, once
        // for each entry whose shopid is 712, so with several such entries the last one is applied
        // last.
        if(itemArr != null) {
            for (int i = 0; i < itemArr.length(); i++) {
                JSONObject obj = itemArr.optJSONObject(i);
                if(obj != null) {
                    int shopId = obj.optInt("shopid");
                    if(shopId == 712) {  //  淘宝
                        JSONObject rules = obj.optJSONObject("rules");
                        if(rules != null) {
                            VelronoBusiness.getInstance(VelronoApplication.instance)
                                    .updateTaobaoItemRegex(rules);
                        }
                    }
                }
            }
        }
        
        // resp_200_urls is grouped by shop id: each entry's rules become one list stored under its
        // shopid, and entries without a rules array are dropped. A missing shopid reads as 0
        // through optInt.
        JSONArray disgardArr = jsonObj.optJSONArray("resp_200_urls");
        if (disgardArr != null) {
            disgardList = new SparseArray<List<ShopRuleBean>>();
            for (int i = 0; i < disgardArr.length(); i++) {
                JSONObject obj = disgardArr.optJSONObject(i);
                if (obj != null) {
                    int shopId = obj.optInt("shopid");
                    JSONArray rules = obj.optJSONArray("rules");
                    if(rules != null) {
                        List<ShopRuleBean> list = new ArrayList<ShopRuleBean>();
                        for (int j = 0; j < rules.length(); ++j) {
                            JSONObject rulesObj = rules.optJSONObject(j);
                            // Null array members are skipped, so the stored lists never hold null
                            // and isDisgardFinishUrl can call getters on every rule directly.
                            if (rulesObj != null) {
                                ShopRuleBean shopRuleBean = new ShopRuleBean(rulesObj);
                                list.add(shopRuleBean);
                            }
                        }
                        // SparseArray.append falls back to put when the key is not larger than the
                        // last one, so a repeated shopid replaces the earlier list instead of
                        // merging with it.
                        disgardList.append(shopId, list);
                    }
                }
            }
        }
        
        //商城一级tab配置
        JSONArray arrayTabRules = jsonObj.optJSONArray("tab_rules");
        // Like flpw and catchorder, tab_rules is only replaced when the array has at least one
        // element.
        if(arrayTabRules != null && arrayTabRules.length() > 0) {
        	tab_rules = new ArrayList<ShopRules>();
        	for (int i = 0; i < arrayTabRules.length(); i++) {
				tab_rules.add(new ShopRules(arrayTabRules.optJSONObject(i)));
			}
        }
        //订单拦截
        JSONArray arrayCatchOrder = jsonObj.optJSONArray("catchorder");
        if(arrayCatchOrder != null && arrayCatchOrder.length() > 0) {
        	catchorder = new ArrayList<ShopRules>();
        	for (int i = 0; i < arrayCatchOrder.length(); i++) {
        		catchorder.add(new ShopRules(arrayCatchOrder.optJSONObject(i)));
			}
        }
        
        JSONArray arrayPidCatch = jsonObj.optJSONArray("get_pid");
        // get_pid, like remove_ads, becomes an empty list for an empty array rather than staying
        // null.
        if (arrayPidCatch != null) {
        	get_pid = new ArrayList<ShopRules>();
            for (int i = 0; i < arrayPidCatch.length(); i++) {
                get_pid.add(new ShopRules(arrayPidCatch.optJSONObject(i)));
            }
        }
        return this;
    }
    
	/**
	 * 获取url的动作,如必买的判断在哪个页面是点的必买所以存在shopid,通过配置来知道什么页面被打开可以显示浮层
	 * 
	 * @param url
	 * @return
	 */
	public ShopMatchResult getMatchedShopId(String url) {
		// Walks every flpw entry, every rule in it and every URL pattern of each rule, compiling
		// each pattern and using find, so the pattern only has to occur somewhere in the URL.
		// Example: the pattern item\.htm matches /detail/item.htm?id=5. The first hit returns that
		// entry's shop id with the js of the rule that matched; no hit gives null.
		if (flpw == null)
			return null;
		for (int i = 0; i < flpw.size(); i++) {
			ShopRules shop = flpw.get(i);
			List<ShopRuleBean> rules = shop.getRules();
			if (rules == null)
				continue;
			for (int j = 0; j < rules.size(); j++) {
				ShopRuleBean rule = rules.get(j);
				List<String> strs = rule.getUrl();
				if (strs == null) {
					continue;
				}
				for (int k = 0; k < strs.size(); k++) {
					String str = strs.get(k);
					if (str == null) {
						continue;
					}
					Pattern p = Pattern.compile(str);
					Matcher m = p.matcher(url);
					if (m.find()) {
						return new ShopMatchResult(shop.getShopid(),
								rule.getJs());
					}
				}
			}
		}
		return null;
    }
    
    /**
     * Pairs the shop id of the matched entry with the js string of the rule that matched; every
     * matcher in this class that returns it builds it from those two getters.
     */
    public static class ShopMatchResult implements Serializable {
        private static final long serialVersionUID = -2381225787290148609L;
        public String shopid;
        public String js;

        public ShopMatchResult(String shopid, String js) {
            this.shopid = shopid;
            this.js = js;
        }
    }
    
    /**
     * 只在指定商城的去广告规则中匹配,未指定商城时匹配全部商城
     * @param shopId 商城id
     * @param compareUrl 需要匹配的页面url
     * @return
     */
    public ShopMatchResult getMatchedShop(String shopId, String compareUrl){
        if (remove_ads == null || TextUtils.isEmpty(compareUrl))
            return null;
        if (TextUtils.isEmpty(shopId)){
            return getMatchedShop(compareUrl);
        }
        for (int i = 0; i < remove_ads.size(); i++) {
            ShopRules shop = remove_ads.get(i);
            if (shop.getRules() == null || shop.getRules().size()== 0)
                continue;
            ShopRuleBean rule = shop.getRules().get(0);  //只取第一个
            if(rule == null)
                continue;
            // Entries are filtered by comparing shopId with the text form of the entry's shop id.
            // Several entries may share an id; they are tried in list order and the first hit
            // wins.
            if (!shopId.equals(String.valueOf(shop.getShopid()))) continue;
            List<String> strs = rule.getUrl();
            if (strs == null) {
                continue;
            }
            for (int k = 0; k < strs.size(); k++) {
                String str = strs.get(k);
                if (TextUtils.isEmpty(str)){
                    continue;
                }
                // match_type picks the test for every pattern of the rule: 1 and any unlisted
                // value use regex find, 2 a plain substring test on the whole URL, 3 a substring
                // test on the host only.
                if (rule.getMatch_type() == 1){
                    Pattern p = Pattern.compile(str);
                    Matcher m = p.matcher(compareUrl);
                    if (m.find()){
                        return new ShopMatchResult(shop.getShopid(),rule.getJs());
                    }
                } else if (rule.getMatch_type() == 2){ //2表示包含关系的匹配  like"s.qd.icbc.com.cn"
                    if(compareUrl.contains(str)){
                        return new ShopMatchResult(shop.getShopid(), rule.getJs());
                    }
                } else if(rule.getMatch_type() == 3) {
                    //仅域名匹配，仅匹配url的host
                    URI uri = null;
                    // A URL that fails to parse, or one without a scheme whose host is null, skips
                    // this pattern and the loop goes on. Example: the pattern example matches the
                    // host shop.example.com, while a URL that has example only in its query does
                    // not match.
                    try {
                        uri = new URI(compareUrl);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (uri == null) {
                        continue;
                    }
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        continue;
                    }
                    if (host.contains(str)) {
                        return new ShopMatchResult(shop.getShopid(), rule.getJs());
                    }
                }else {
                    Pattern p = Pattern.compile(str);
                    Matcher m = p.matcher(compareUrl);
                    if (m.find()) {
                        return new ShopMatchResult(shop.getShopid(), rule.getJs());
                    }
                }
            }
            
        }
        return null;
    }
    
    /**
     * Uses the same tests as the two-argument overload but across all remove_ads entries whatever
     * their shop id. The other overload delegates here when shopId is empty.
     */
    public ShopMatchResult getMatchedShop(String url) {
		if (remove_ads == null || TextUtils.isEmpty(url))
			return null;
		for (int i = 0; i < remove_ads.size(); i++) {
			ShopRules shop = remove_ads.get(i);
			if (shop.getRules() == null || shop.getRules().size() == 0)
				continue;
			ShopRuleBean rule = shop.getRules().get(0); // 只取第一个
			if (rule == null)
				continue;
			List<String> strs = rule.getUrl();
			if (strs == null) {
				continue;
			}
			for (int k = 0; k < strs.size(); k++) {
				String str = strs.get(k);
				if (TextUtils.isEmpty(str)) {
					continue;
				}
				if (rule.getMatch_type() == 1) {
					Pattern p = Pattern.compile(str);
					Matcher m = p.matcher(url);
					if (m.find()) {
						return new ShopMatchResult(shop.getShopid(),
								rule.getJs());
					}
				} else if (rule.getMatch_type() == 2) { // 2表示包含关系的匹配
														// like
														// "s.qd.icbc.com.cn"
					if (url.contains(str)) {
						return new ShopMatchResult(shop.getShopid(),
								rule.getJs());
					}
				} else if (rule.getMatch_type() == 3) {
					// 仅域名匹配，仅匹配url的host
					URI uri = null;
					try {
						uri = new URI(url);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					if (uri == null) {
						continue;
					}
					String host = uri.getHost();
					if (TextUtils.isEmpty(host)) {
						continue;
					}
					if (host.contains(str)) {
						return new ShopMatchResult(shop.getShopid(),
								rule.getJs());
					}
				} else {
					Pattern p = Pattern.compile(str);
					Matcher m = p.matcher(url);
					if (m.find()) {
						return new ShopMatchResult(shop.getShopid(),
								rule.getJs());
					}
				}
			}

		}
		return null;
	}
    
    /**
     * Looks up the rules stored for shopid from resp_200_urls and tells whether url hits any of
     * them. Only the first URL pattern of each rule is tested. Only match types 1, 2 and 3 are
     * handled; a rule with any other type never matches.
     */
    public boolean isDisgardFinishUrl(int shopid, String url) {
        if (disgardList == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // A shopid with no stored list returns false.
        List<ShopRuleBean> rules = disgardList.get(shopid);
        if (rules == null) {
            return false;
        }
        for (int i = 0; i < rules.size(); ++i) {
            ShopRuleBean rulesObj = rules.get(i);
            if (rulesObj.getUrl() == null || rulesObj.getUrl().size() == 0)
                continue;
            if (rulesObj.getMatch_type() == 1){
                Pattern p = Pattern.compile(rulesObj.getUrl().get(0));  //只取第一个
                Matcher m = p.matcher(url);
                if (m.find()){
                    return true;
                }
            } else if (rulesObj.getMatch_type() == 2){ //2表示包含关系的匹配  like"s.qd.icbc.com.cn"
                if(url.contains(rulesObj.getUrl().get(0))){
                    return true;
                }
            } else if (rulesObj.getMatch_type() == 3) {
                //仅域名匹配，仅匹配url的host
                URI uri = null;
                // Here a parse failure ends the whole search with false instead of trying the
                // remaining rules, whereas getMatchedShop moves on to the next pattern.
                try {
                    uri = new URI(url);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return false;
                }
                if (uri == null) {
                    continue;
                }
                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    continue;
                }
                if (host.contains(rulesObj.getUrl().get(0))) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public List<ShopRules> getCatchorder() {
    	return catchorder;
	}
    
    public void setCatchorder(List<ShopRules> catchorder) {
		this.catchorder = catchorder;
	}
    
    public List<ShopRules> getGet_pid() {
    	return get_pid;
    }

    public void setGet_pid(List<ShopRules> get_pid) {
    	this.get_pid = get_pid;
    }
}
