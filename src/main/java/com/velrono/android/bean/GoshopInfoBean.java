/*
 * Parses a shop's purchase and rebate details from one JSON object. Top-level keys feed the
 * first-party fields, and an optional nested "superProduct" object feeds the second-party fields.
 * Both parts can carry a "shopRules" array, parsed through the inner GoshopRule and GoshopRuleItem
 * classes into maps keyed by rule type. Share styles from the nested object go into a map keyed by
 * each style's key.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoshopInfoBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -7558535840663757881L;

    /**
     * Flag values for productHasVelrono.
     */
    public static final int NO_VELRONO = 0;

    public static final int HAS_VELRONO = 1;

    /**
     * Read from the top-level "goShopType" key; 0 when that key is absent.
     */
    public int goShopType;

    /**
     * 商店id
     */
    public int shopId;

    /**
     * 二方补贴信息
     */
    public String shopName, //商铺名称
    	superProductFinalVelrono,//最终返利
    	superProductPrice,//价格
    	shopVelrono;

    /**
     * 一方返利信息
     */
    public String sellerVelrono;

    /**
     * 短描述，二方补贴信息里面没有此字段
     */
    public String shortDes;

    /**
     * 一方返利:商家logo
     */
    public String logoIcon;

    /**
     * 二方补贴:商家logo
     */
    public String logoImg;

    /**
     * 商家nick
     */
    public String sellerNick;

    /**
     * 一方返利，商品标识
     */
    public String pid;

    /**
     * 一方返利判断用
     */
    public int productHasVelrono;

    /**
     * 一方返利主动态文案
     */
    public String goshopTip;

    /**
     * 一方返利的帮助信息
     */
    public SuperfanActionBean normalAction;

    /**
     * 二方补贴帮助信息
     */
    public SuperfanActionBean superProductAction;

    /**
     * One rule group from a "shopRules" array: a type, a title and a list of items. As a
     * non-static inner class, each instance holds a reference to the GoshopInfoBean that created
     * it. It has no no-argument constructor.
     */
    public class GoshopRule extends JsonDataObject implements Serializable {

        private static final long serialVersionUID = 7792904189828734950L;

        /**
         * 规则类型
         */
        public int type;

        /**
         * 规则标题
         */
        public String title;

        /**
         * 规则文案
         */
        public List<GoshopRuleItem> rules;

        public GoshopRule(String jsonStr) throws HttpException {
            super(jsonStr);
        }

        public GoshopRule(JSONObject obj) throws HttpException {
            super(obj);
        }

        /**
         * Returns null for a null object. rules stays null when "rules" is missing or not an
         * array. Entries that are not objects are skipped, so the list can be shorter than the
         * array; for example [{..}, 5, {..}] gives two items.
         */
        @Override
        public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
            if (jsonObj == null)
                return null;

            type = jsonObj.optInt("type");
            title = jsonObj.optString("title");
            JSONArray ruleArr = jsonObj.optJSONArray("rules");

            if (ruleArr != null) {
                rules = new ArrayList<GoshopRuleItem>();
                for (int i = 0; i < ruleArr.length(); i++) {
                    JSONObject rule = ruleArr.optJSONObject(i);
                    if (rule != null) {
                        GoshopRuleItem item = new GoshopRuleItem(rule);
                        rules.add(item);
                    }
                }
            }

            return this;
        }
    }

    /**
     * One line of a rule: a purchase condition, a rebate text and an integer status flag, each
     * read from a key of the same name.
     */
    public class GoshopRuleItem extends JsonDataObject implements Serializable {

        private static final long serialVersionUID = 5775007527515398257L;

        /**
         * 规则购买条件
         */
        public String buyCondition;

        /**
         * 规则返利条件
         */
        public String velronoRule;

        /**
         * 积分返利状态
         */
        public int isVelrono;

        public GoshopRuleItem(String jsonStr) throws HttpException {
            super(jsonStr);
        }

        public GoshopRuleItem(JSONObject obj) throws HttpException {
            super(obj);
        }

        /**
         * Returns null for a null object. Missing string keys become empty strings, and a missing
         * "isVelrono" becomes 0.
         */
        @Override
        public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
            if (jsonObj == null)
                return null;

            buyCondition = jsonObj.optString("buyCondition");
            velronoRule = jsonObj.optString("velronoRule");
            isVelrono = jsonObj.optInt("isVelrono");

            return this;
        }
    }

    /**
     * Both maps are keyed by GoshopRule.type. When two rules share a type, the later one in the
     * array replaces the earlier one.
     */
    public Map<Integer, GoshopRule> superShopRulesList;

    public Map<Integer, GoshopRule> normalShopRulesList;

    /**
     * 分享样式，按key索引
     */
    public Map<String, SuperfanShareBean> shareList;

    /**
     * 二方补贴标题
     */
    public String superVelronoTitle;

    /**
     * 返利标题
     */
    public String normalFaniTitle;

    /**
     * This field and the other superProduct fields below are set only inside the "superProduct"
     * block. Without that object they stay null, not empty strings, on a fresh instance.
     */
    public String superProductVelronoTips;

    public String superProductPriceTips;

    public String superProductPref;


    public int superProductStatus;

    public String superProductDiscountTip;

    public GoshopInfoBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }


    public GoshopInfoBean(JSONObject obj) throws HttpException {
        super(obj);
    }

    /**
     * Resets the main shop fields to defaults, then reads the top-level keys, then the optional
     * "superProduct" block, then the remaining top-level keys and rules. Returns null for a null
     * object and this otherwise.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null)
            return null;

        // Each of these is reassigned by the reads below, where a missing key yields 0 or an empty
        // string. As a result, the -1 for productHasVelrono does not remain after parsing.
        goShopType = 0;
        shopId = 0;
        shopName = "";
        superProductFinalVelrono = "";
        superProductPrice = "";
        sellerVelrono = "";
        shopVelrono = "";
        shortDes = "";
        logoIcon = "";
        logoImg = "";
        sellerNick = "";
        pid = "";
        productHasVelrono = -1;

        shopId = jsonObj.optInt("shopId");
        pid = jsonObj.optString("pid");
        sellerNick = jsonObj.optString("sellerNick");
        logoImg = jsonObj.optString("logoImg");
        logoIcon = jsonObj.optString("logoIcon");
        shopVelrono = jsonObj.optString("shopVelrono");
        sellerVelrono = jsonObj.optString("sellerVelrono");
        // A missing key gives 0, which is the same value as NO_VELRONO.
        productHasVelrono = jsonObj.optInt("productHasVelrono");
        shopName = jsonObj.optString("shopName");
        shortDes = jsonObj.optString("shortDes");

        // Everything in this block is optional. When "superProduct" is missing or not an object,
        // its fields, superProductAction, shareList and superShopRulesList keep their previous
        // values, which are null on a fresh instance.
        JSONObject superProduct = jsonObj.optJSONObject("superProduct");
        if (superProduct != null) {
            superProductPrice = superProduct.optString("price");
            superProductFinalVelrono = superProduct.optString("finalVelrono");
            superProductPref = superProduct.optString("infoDes");
            superProductVelronoTips = superProduct.optString("velronoTip");
            superProductPriceTips = superProduct.optString("priceTip");
            superProductStatus = superProduct.optInt("status");

            superVelronoTitle = superProduct.optString("velronoTitle");

            JSONObject action = superProduct.optJSONObject("tipAction");
            if (action != null) {
                superProductAction = new SuperfanActionBean(action);
            }

            superProductDiscountTip = superProduct.optString("discountTip");

            JSONArray styleArr = superProduct.optJSONArray("shareStyle");
            if (styleArr != null) {
                // Each style is stored under its bean's key, so a later style with the same key
                // replaces an earlier one.
                shareList = new HashMap<String, SuperfanShareBean>();
                for (int i = 0; i < styleArr.length(); i++) {
                    JSONObject shareJson = styleArr.optJSONObject(i);
                    SuperfanShareBean share = new SuperfanShareBean(shareJson);
                    shareList.put(share.key, share);
                }
            }

            /**
             * 二方补贴GoshopRule
             */
            superShopRulesList = new HashMap<Integer, GoshopRule>();
            // Unlike the item list inside GoshopRule, a non-object entry here makes getJSONObject
            // throw. The catch logs it and moves to the next entry, and any exception while
            // building a rule is handled the same way, so one bad rule does not stop the rest.
            JSONArray ruleArr = superProduct.optJSONArray("shopRules");
            if (ruleArr != null) {
                for (int j = 0; j < ruleArr.length(); j++) {
                    try {
                        GoshopRule rule = new GoshopRule(ruleArr.getJSONObject(j));
                        superShopRulesList.put(rule.type, rule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        goShopType = jsonObj.optInt("goShopType");
        // The top-level "velronoTitle" fills normalFaniTitle, and the same key inside "superProduct"
        // fills superVelronoTitle.
        normalFaniTitle = jsonObj.optString("velronoTitle");
        goshopTip = jsonObj.optString("goshopTip");

        // Only the top-level "tipAction" fills normalAction; the "tipAction" inside "superProduct"
        // goes to superProductAction instead. Without a top-level object, normalAction keeps its
        // previous value.
        JSONObject action = jsonObj.optJSONObject("tipAction");
        if (action != null) {
            normalAction = new SuperfanActionBean(action);
        }

        /**
         * 一方返利GoshopRule
         */
        normalShopRulesList = new HashMap<Integer, GoshopRule>();
        // normalShopRulesList is always a fresh map, empty when there is no top-level "shopRules"
        // array. By contrast, superShopRulesList is created only when "superProduct" exists.
        JSONArray ruleArr = jsonObj.optJSONArray("shopRules");
        if (ruleArr != null) {
            for (int j = 0; j < ruleArr.length(); j++) {
                try {
                    GoshopRule rule = new GoshopRule(ruleArr.getJSONObject(j));
                    normalShopRulesList.put(rule.type, rule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return this;
    }
}
