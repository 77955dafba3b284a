/*
 * Parses a search response into brand and sort filter options, the searched keyword, the product
 * list, a total count, product display styles, share entries and suggested brands. It can also
 * cache response text in a file and rebuild a bean from it. initFromJsonObject fills this instance
 * from the top-level object, handing products to SuperfanBrandDetailJsonParser and each style
 * object to ProductStyleBean. ConditionBean serves both brand and sort options, and the type set
 * during parsing tells them apart. readFromFile passes the cached text to the string constructor.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanSearchResultBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 8090189545268733450L;

    private List<ConditionBean> brandDatas;
    private SearchKeyWords searchKeyWords;
    private List<ConditionBean> sortDatas;
    private List<SuperfanProductBean> productDatas;
    private int totalCount;
    private List<SuperfanShareBean> shareList;
    private ProductStyle productStyle;
    private List<SuperfanSearchSuggestBrand> searchBrandsList;

    public SearchKeyWords getSearchKeyWords() {
        return searchKeyWords;
    }


    public void setSearchKeyWords(SearchKeyWords searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
    }
    /**
     * One selectable filter option. bid and cid start at -1, but extraFromData overwrites bid with
     * optInt, which yields 0 when "id" is missing. It never reads cid, so cid keeps -1.
     */
    public static class ConditionBean implements Serializable{
        private static final long serialVersionUID = -7263066815177831505L;
        public final static int TYPE_BRAND = 1;
        public final static int TYPE_SORT = 2;

        public int bid = -1;
        public int cid = -1;
        public String name;
        public String sort;
        public String keyword;
        public boolean isSelected;
        public int type;

        /**
         * Leaves type and isSelected unset, so the caller must assign type. A missing "name"
         * becomes an empty string, and the caller then drops the entry.
         */
        public static ConditionBean extraFromData(JSONObject obj) {
            ConditionBean bean = new ConditionBean();
            bean.name = obj.optString("name");
            bean.bid =  obj.optInt("id");
            bean.sort =  obj.optString("sort");
            return bean;
        }
    }

    public static class SearchKeyWords implements Serializable{

        private static final long serialVersionUID = -3091781155841633791L;
        public String key;
        public int isBrand;
        public String brandId;

        /**
         * Returns null for a null object, so searchKeyWords ends up null whenever the response has
         * no "searchKeyWords" object.
         */
        public static SearchKeyWords extraFromData(JSONObject obj) {
            if (obj == null) {
                return null;
            }
           SearchKeyWords keyWords = new SearchKeyWords();
            keyWords.key = obj.optString("key");
            keyWords.isBrand = obj.optInt("isBrand");
            keyWords.brandId = obj.optString("brandId");
            return keyWords;
        }
    }


    public List<SuperfanProductBean> getProductDatas() {
        return productDatas;
    }

    public void setProductDatas(List<SuperfanProductBean> productDatas) {
        this.productDatas = productDatas;
    }

    public List<ConditionBean> getBrandDatas() {
        return brandDatas;
    }

    public void setBrandDatas(List<ConditionBean> brandDatas) {
        this.brandDatas = brandDatas;
    }

    public List<ConditionBean> getSortDatas() {
        return sortDatas;
    }

    public void setSortDatas(List<ConditionBean> sortDatas) {
        this.sortDatas = sortDatas;
    }


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    public List<SuperfanSearchSuggestBrand> getSearchBrandsList() {
        return searchBrandsList;
    }

    public void setSearchBrandsList(List<SuperfanSearchSuggestBrand> searchBrandsList) {
        this.searchBrandsList = searchBrandsList;
    }

    public SuperfanSearchResultBean() {
        super();
    }

    public SuperfanSearchResultBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanSearchResultBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for null input without touching any field; otherwise it fills this instance and
     * returns it. brandDatas, sortDatas, productDatas, shareList and searchBrandsList are replaced
     * only when their arrays are present, so absent arrays keep earlier values. searchKeyWords,
     * totalCount and productStyle are overwritten on every non-null call.
     */
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        SuperfanSearchResultBean bean = this;
        JSONObject tempJson = null;

        JSONArray brands = jsonObj.optJSONArray("brands");
        if (brands != null) {
            this.brandDatas = new ArrayList<ConditionBean>();
            for (int i = 0; i < brands.length(); i++) {
                try {
                    // A JSONException from get skips that entry, and the loop moves on to the next
                    // index.
                    tempJson = (JSONObject) brands.get(i);
                    if (tempJson != null) {
                        ConditionBean brand = ConditionBean.extraFromData(tempJson);
                        // Options with a missing or empty name are dropped, so three brand entries
                        // with one nameless give a list of two.
                        if (TextUtils.isEmpty(brand.name)) {
                            continue;
                        }

                        brand.type = ConditionBean.TYPE_BRAND;
                        this.brandDatas.add(brand);
                    }
                } catch (JSONException e) {
                    continue;
                }
            }
        }

        JSONObject keyWordJsonObject = jsonObj.optJSONObject("searchKeyWords");
        this.searchKeyWords = SearchKeyWords.extraFromData(keyWordJsonObject);

        JSONArray sorts = jsonObj.optJSONArray("sorts");
        if (sorts != null) {
            this.sortDatas = new ArrayList<SuperfanSearchResultBean.ConditionBean>();
            for (int i = 0; i < sorts.length(); i++) {
                try {
                    tempJson = (JSONObject) sorts.get(i);
                    if (tempJson != null) {
                        ConditionBean sort = ConditionBean.extraFromData(tempJson);
                        if (TextUtils.isEmpty(sort.name)) {
                            continue;
                        }

                        sort.type = ConditionBean.TYPE_SORT;
                        this.sortDatas.add(sort);
                    }
                } catch (JSONException e) {
                    continue;
                }

            }
        }

        JSONArray products = jsonObj.optJSONArray("products");
        if (products != null) {
           this.productDatas = SuperfanBrandDetailJsonParser.extractFromJsonArray(products);
        }
        // optInt gives 0 when "totalCount" is missing.
        totalCount = jsonObj.optInt("totalCount");

        JSONObject productStyle = jsonObj.optJSONObject("productStyle");
        this.productStyle = extractProductStyle(productStyle);

        // Share entries live under productStyle.shareStyle, not at the top level, so without a
        // productStyle object shareList stays as it was.
        JSONArray array = productStyle != null ? productStyle.optJSONArray("shareStyle") : null;
        if (array != null) {
            shareList = new ArrayList<SuperfanShareBean>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed on to the constructor unchanged.
                JSONObject obj = array.optJSONObject(i);
                SuperfanShareBean shareBea = new SuperfanShareBean(obj);
                shareList.add(shareBea);
            }
        }

        JSONArray searchBrandsArray = jsonObj.optJSONArray("searchBrands");
        if (searchBrandsArray != null) {
            //精确品牌词
            searchBrandsList = new ArrayList<SuperfanSearchSuggestBrand>();
            for (int i = 0; i < searchBrandsArray.length(); i++) {
                JSONObject obj = searchBrandsArray.optJSONObject(i);
                SuperfanSearchSuggestBrand searchBrandBean = new SuperfanSearchSuggestBrand(obj);
                searchBrandsList.add(searchBrandBean);
            }

        }


        return bean;
    }

    /**
     * Returns null only for null input. Otherwise it returns a ProductStyle whose price, discount
     * and velrono styles are each left unset when absent or when their parse throws, while the
     * others are still read.
     */
    private ProductStyle extractProductStyle(JSONObject productStyle) {
       if (productStyle == null) {
           return null;
       }

        ProductStyle productStyleBean = new ProductStyle();
        JSONObject priceStyle = productStyle.optJSONObject("priceStyle");
        if (priceStyle != null) {
            try {
                productStyleBean.setPriceStyle(new ProductStyleBean(priceStyle));
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        JSONObject discountStyle = productStyle.optJSONObject("discountStyle");
        if (discountStyle != null) {
            try {
                productStyleBean.setDiscountStyle(new ProductStyleBean(discountStyle));
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }

        JSONObject velronoStyle = productStyle.optJSONObject("velronoStyle");
        if (velronoStyle != null) {
            try {
                productStyleBean.setVelronoStyle(new ProductStyleBean(velronoStyle));
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }

        return productStyleBean;

    }

    /**
     * Writes under the same file name that readFromFile reads, so the two names must stay
     * identical.
     */
    public static void save2File(Context context, String struct) {
        save2File(context, struct, "SuperfanSearchResultBean.txt");
    }

    /**
     * Returns null when the cached text is empty or missing, or when parsing it throws
     * HttpException.
     */
    public static SuperfanSearchResultBean readFromFile(Context context) {
        SuperfanSearchResultBean bean = null;
        String data = readFromFile(context, "SuperfanSearchResultBean.txt");
        if (!TextUtils.isEmpty(data)) {
            try {
                bean = new SuperfanSearchResultBean(data);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }

        return bean;
    }

}
