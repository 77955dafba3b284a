/*
 * Holds per-shop URL rules parsed from a JSON config and finds the first rule that matches a page
 * URL. initFromJsonObject fills two lists: flpw entries, whose rules pair a JS string with regex
 * URL patterns, and remove_ads entries, which have one rule that adds a match type. It also
 * forwards item_id_rules for one shop id to VelronoBusiness. getMatchedShopId and getMatchedShop
 * then scan those lists in order and return the shop id and JS string of the first hit, or null.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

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

public class ShopAccountConfig extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -2804367130232530749L;
    /**
     * Null until initFromJsonObject sees a flpw array; getMatchedShopId returns null while it is
     * null.
     */
    private List<FLPW> mFlpw;
    /**
     * Null until a remove_ads array is parsed; getMatchedShop returns null while it is null.
     */
    private List<RemoveAds> mRemoveAds;

    public static class FLPW implements Serializable {
        
        private static final long serialVersionUID = -8876744849917263143L;
        int shopid;
        /**
         * Replaced by the output of parseFLPWRules, which is null when an entry has no rules
         * array, so readers must check for null.
         */
        public List<FLPWRule> rules = new ArrayList<ShopAccountConfig.FLPWRule>();
    }
    
    public static class RemoveAds implements Serializable {
        private static final long serialVersionUID = -8457369337196934316L;
        public int shopid;
        /**
         * One rule object per shop, not a list; null when the entry lacks a rules object.
         */
        public RemoveAdsRule rules;
    }

    public static class FLPWRule implements Serializable {

        private static final long serialVersionUID = 3492255457512815347L;
        public String js;
        /**
         * Regex patterns tested with find, so each one only needs to match part of the URL.
         */
        public List<String> url = new ArrayList<String>();
    }
    
    public static class RemoveAdsRule implements Serializable {
        
        private static final long serialVersionUID = 4176185076169595072L;
        public String js;
        /**
         * Chooses how getMatchedShop compares urlList entries with the URL: 1 is regex, 2 is
         * substring, 3 is host substring, and any other value is regex; it is 0 when the JSON
         * omits match_type.
         */
        public int matchType;
        public List<String> urlList = new ArrayList<String>();
    }

    public static class FLPWMatchResult implements Serializable  {
        /**
         * Carries the matched entry's shop id and its JS string back to the caller.
         */
        public FLPWMatchResult(int shopid2, String js) {
            this.shopid = shopid2;
            this.js = js;
        }

        private static final long serialVersionUID = -2381225787290148609L;
        public int shopid;
        public String js;
    }

    public static class RemoveAdsMatchResult implements Serializable {
        public RemoveAdsMatchResult(int shopid2, String js) {
            this.shopid = shopid2;
            this.js = js;
        }

        private static final long serialVersionUID = 4376512322900050939L;
        public int shopid;
        public String js;
    }
    
    private Context ctx;

    public ShopAccountConfig(Context context) {
        ctx = context;
    }

    public ShopAccountConfig(Context context, String json) throws HttpException {
        super(json);
        ctx = context;
    }

    public ShopAccountConfig(Context context, JSONObject jsonObj) throws HttpException {
        super(jsonObj);
        ctx = context;
    }

    @Override
    public ShopAccountConfig initFromJsonObject(JSONObject json) throws HttpException {
        // A null object yields null rather than this and leaves both lists as they were.
        if (json == null) {
            return null;
        }
        JSONArray flpw = json.optJSONArray("flpw");
        if (flpw != null) {
            mFlpw = new ArrayList<FLPW>();
            // Entries that are not JSON objects are skipped; a missing shopid becomes 0 through
            // optInt.
            for (int i = 0; i < flpw.length(); i++) {
                JSONObject obj = flpw.optJSONObject(i);
                if (obj != null) {
                    FLPW oneShop = new FLPW();
                    oneShop.shopid = obj.optInt("shopid");
                    JSONArray rulesArray = obj.optJSONArray("rules");
                    oneShop.rules = parseFLPWRules(rulesArray);
                    mFlpw.add(oneShop);
                }
            }
        }
        JSONArray removeAds = json.optJSONArray("remove_ads");
        if (removeAds != null) {
            mRemoveAds = new ArrayList<RemoveAds>();
            for (int i = 0; i < removeAds.length(); i++) {
                JSONObject obj = removeAds.optJSONObject(i);
                if (obj != null) {
                    RemoveAds removeAdsBean = new RemoveAds();
                    removeAdsBean.shopid = obj.optInt("shopid");
                    JSONObject ruleObjects = obj.optJSONObject("rules");
                    removeAdsBean.rules =  parseRemoveAdsRules(ruleObjects);
                    mRemoveAds.add(removeAdsBean);
                }
            }
        }
        
        // item_id_rules is not stored. Matching entries are pushed into VelronoBusiness as a side
        // effect of parsing, and that call needs ctx.
        JSONArray itemId = json.optJSONArray("item_id_rules");
        if (itemId != null) {
            for (int i = 0; i < itemId.length(); i++) {
                JSONObject obj = itemId.optJSONObject(i);
                if (obj != null) {
                    int shopid = obj.optInt("shopid");
                    // Only entries whose shopid is 712 are forwarded; others are ignored, and each
                    // matching entry that has a rules object triggers its own update call.
                    if (shopid == 712) {
                        JSONObject ruleObject = obj.optJSONObject("rules");
                        if (ruleObject != null) {
                            VelronoBusiness.getInstance(ctx).updateTaobaoItemRegex(ruleObject);
                        }
                    }
                }
            }
        }

        // Returns this, so parsing changes the instance it is called on; a second call replaces a
        // list only when its key is present in the new JSON.
        return this;
    }
    
    private RemoveAdsRule parseRemoveAdsRules(JSONObject object) {
        if (object == null) {
            return null;
        }
        RemoveAdsRule result = new RemoveAdsRule();
        result.js = object.optString("js");
        // optInt supplies 0 for a missing match_type, so such a rule falls through to the default
        // regex branch.
        result.matchType = object.optInt("match_type");
        JSONArray urls = object.optJSONArray("url");
        // Without a url array the list stays the empty one from the field initializer, so the rule
        // never matches.
        if (urls != null) {
            List<String> list = new ArrayList<String>();
            for (int j = 0; j < urls.length(); j++) {
                // Non-string elements are stored in their string form.
                list.add(urls.optString(j));
            }
            result.urlList = list;
        }
        return result;
    }

    private List<FLPWRule> parseFLPWRules(JSONArray rulesArray) {
        if (rulesArray == null) {
            // Null, not an empty list, when there is no rules array; getMatchedShopId skips such
            // shops.
            return null;
        }
        List<FLPWRule> result = new ArrayList<FLPWRule>();
        for (int i = 0; i < rulesArray.length(); i++) {
            JSONObject oneRuleJsonObj = rulesArray.optJSONObject(i);
            if (oneRuleJsonObj != null) {
                FLPWRule oneRule = new FLPWRule();
                oneRule.js = oneRuleJsonObj.optString("js");
                JSONArray urlArray = oneRuleJsonObj.optJSONArray("url");
                if (urlArray != null) {
                    List<String> list = new ArrayList<String>();
                    for (int j = 0; j < urlArray.length(); j++) {
                        list.add(urlArray.optString(j));
                    }
                    oneRule.url = list;
                }
                result.add(oneRule);
            }
        }

        return result;
    }
    
    /**
     * Scans shops, then rules, then patterns in list order and returns at the first find, so
     * earlier entries win over later ones; each pattern is compiled on every call, and an invalid
     * pattern throws PatternSyntaxException out of this method.
     */
    public FLPWMatchResult getMatchedShopId(String url) {
        if (mFlpw == null) {
            return null;
        }
        for (int i = 0; i < mFlpw.size(); i ++) {
            FLPW flpw = mFlpw.get(i);
            List<FLPWRule> rules = flpw.rules;
            if (rules == null) {
                continue;
            }
            for (int j = 0; j < rules.size(); j++) {
                FLPWRule rule = rules.get(j);
                List<String> urlList = rule.url;
                if (urlList == null) {
                    continue;
                }
                for (int k = 0; k < urlList.size(); k++) {
                    if (urlList.get(k) == null) {
                        continue;
                    }
                    Pattern pattern = Pattern.compile(urlList.get(k));
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        return new FLPWMatchResult(flpw.shopid, rule.js);
                    }
                }
            }
        }
        return null;
    }
    
    public RemoveAdsMatchResult getMatchedShop(String url) {
        // An empty or null URL never matches.
        if (mRemoveAds == null || TextUtils.isEmpty(url)) {
            return null;
        }
        for (int i = 0; i < mRemoveAds.size(); i++) {
            RemoveAds removeAds = mRemoveAds.get(i);
            RemoveAdsRule removeAdsRule = removeAds.rules;
            if (removeAdsRule == null) {
                continue;
            }
            List<String> urlList = removeAdsRule.urlList;
            if (urlList == null) {
                continue;
            }
            for (int k = 0; k < urlList.size(); k++) {
                String urlString = urlList.get(k);
                // Empty entries are skipped and never match.
                if (TextUtils.isEmpty(urlString)) {
                    continue;
                }
                if (removeAdsRule.matchType == 1) { //正则：参数一是正则表达式；参数二是注入JS
                    Pattern pattern = Pattern.compile(urlString);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        return new RemoveAdsMatchResult(removeAds.shopid, removeAdsRule.js);
                    }
                } else if (removeAdsRule.matchType == 2) { //直接包含：参数一 URL是否包含这个字符串；参数二是注入JS
                    if (url.contains(urlString)) {
                        return new RemoveAdsMatchResult(removeAds.shopid, removeAdsRule.js);
                    }
                } else if (removeAdsRule.matchType == 3) { //域名包含：参数一为域名，不包含http://这部分；参数二是注入JS
                    // For type 3 the URL is parsed with java.net.URI; on a syntax error the trace
                    // is printed and the pattern is skipped, and a URL with no host part, such as
                    // one without a scheme, cannot match.
                    URI uri = null;
                    try {
                        uri = new URI(url);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (uri != null) {
                        String host =  uri.getHost();
                        if (!TextUtils.isEmpty(host)) {
                            // For example, a host of m.abc.xyz contains the entry abc.xyz and
                            // matches; the scheme and path are never compared.
                            if (host.contains(urlString)) {
                                return new RemoveAdsMatchResult(removeAds.shopid, removeAdsRule.js);
                            }
                        }
                    }                            
                } else { //默认规则为正则
                    Pattern pattern = Pattern.compile(urlString);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        return new RemoveAdsMatchResult(removeAds.shopid, removeAdsRule.js);
                    }
                }
            }
        }
        // Null means no remove_ads rule matched the URL.
        return null;
    }

}
