/*
 * Parses one 9.9 product from a JSON object into public fields, passing the nested shop, style and
 * action objects to SuperfanShopInfo, ItemStyle.parseJson and ActionBean.parseJson. Each nested
 * part is built only when its key holds an object, so shopInfo, itemStyle and actionBean may stay
 * null. The nested classes are plain data with public fields, and two of them have their own parse
 * helpers.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 9块9的一个商品，字段都是公开的，由ItemTHSBean.thsBeanAdapter转成列表展示用的ItemTHSBean
 */
public class NineDotNineProductItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public String title;

    public String thumb;

    public float price;

    public float oldPrice;

    public int saleNum;

    public boolean soldout;

    public String newprotag;

    public String bouyouImg;

    public String lc;

    public String shopId;

    public SuperfanShopInfo shopInfo;

    public ItemStyle itemStyle;

    public ActionBean actionBean;

    /**
     * Returns null for a null object; NineDotNineProductsBean relies on this to drop non-object
     * entries.
     */
    public static NineDotNineProductItemBean parseJson(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }
        NineDotNineProductItemBean bean = new NineDotNineProductItemBean();
        bean.id = o.optString("id");
        // The JSON key is "name", but the value is stored in title.
        bean.title = o.optString("name");
        JSONArray imgArr = o.optJSONArray("mainImgs");
        // Only the first image's url is kept. An empty or missing array, or a first entry that is
        // not an object, leaves thumb null.
        if (imgArr != null && imgArr.length() > 0) {
            JSONObject imgObj = imgArr.optJSONObject(0);
            if (imgObj != null) {
                bean.thumb = imgObj.optString("url");
            }
        }
        // Read as double and narrowed to float, so a value such as 9.9 is stored as the nearest
        // float. Missing or non-numeric values become 0.
        bean.price = (float) o.optDouble("price", 0d);
        bean.oldPrice = (float) o.optDouble("originalPrice", 0d);
        bean.saleNum = o.optInt("saleNum");
        // Only the integer 1 counts as sold out; 0, a missing key or any other number gives false.
        bean.soldout = o.optInt("soldout") == 1;
        bean.newprotag = o.optString("newprotag");
        bean.bouyouImg = o.optString("bouyouImg");
        bean.lc = o.optString("lc");
        bean.shopId = o.optString("shopId");
        JSONObject shopObj = o.optJSONObject("shop");
        if (shopObj != null) {
            // The SuperfanShopInfo constructor gets the raw shop object and does its own parsing.
            bean.shopInfo = new SuperfanShopInfo(shopObj);
        }
        JSONObject styleObj = o.optJSONObject("productStyle");
        if (styleObj != null) {
            bean.itemStyle = ItemStyle.parseJson(styleObj);
        }
        JSONObject actionObj = o.optJSONObject("action");
        if (actionObj != null) {
            bean.actionBean = ActionBean.parseJson(actionObj);
        }
        return bean;
    }

    /**
     * 点击商品的动作：type为2时直接打开link，否则弹框展示info和第一个选项；sClick用于跟单
     */
    public static class ActionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public int type;

        public String link;

        public String info;

        public String sClick;

        public List<ChoiceBean> choiceBeanList;

        /**
         * Precondition: o must not be null; the outer parseJson checks this before calling.
         */
        public static ActionBean parseJson(JSONObject o) {
            ActionBean action = new ActionBean();
            action.type = o.optInt("type");
            action.link = o.optString("link");
            action.info = o.optString("info");
            action.sClick = o.optString("sClick");
            // Always a list, never null. It is empty when "choices" is missing, and non-object
            // choices are skipped below.
            action.choiceBeanList = new ArrayList<ChoiceBean>();
            JSONArray arr = o.optJSONArray("choices");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj != null) {
                        ChoiceBean choice = new ChoiceBean();
                        choice.name = obj.optString("name");
                        choice.link = obj.optString("link");
                        action.choiceBeanList.add(choice);
                    }
                }
            }
            return action;
        }

        /**
         * 弹框中的一个按钮
         */
        public static class ChoiceBean implements Serializable {

            private static final long serialVersionUID = 1L;

            public String name;

            public String link;
        }
    }

    /**
     * 商品价格的前后缀文案
     */
    public static class ItemStyle implements Serializable {

        private static final long serialVersionUID = 1L;

        public StyleTip priceStyle;

        /**
         * Same non-null precondition as ActionBean.parseJson. priceStyle stays null when
         * "priceStyle" is absent, so readers must check it before reading the tips.
         */
        public static ItemStyle parseJson(JSONObject o) {
            ItemStyle style = new ItemStyle();
            JSONObject priceObj = o.optJSONObject("priceStyle");
            if (priceObj != null) {
                style.priceStyle = new StyleTip();
                style.priceStyle.prefixTip = priceObj.optString("prefixTip");
                style.priceStyle.suffixTip = priceObj.optString("suffixTip");
            }
            return style;
        }

        /**
         * Each tip is an empty string when its key is missing inside priceStyle.
         */
        public static class StyleTip implements Serializable {

            private static final long serialVersionUID = 1L;

            public String prefixTip;

            public String suffixTip;
        }
    }
}
