/*
 * Parses the brand list response in one pass: the count and title as scalars, then three
 * independent arrays mapped into BrandGroup, category items and Advertisement objects. Each nested
 * type parses its own entries, and BrandGroup in turn builds BrandBean objects, so one call to
 * initFromJsonObject builds the whole tree.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌列表接口的数据：按日期分组的品牌、总数、标题、子类目和插入的广告
 */
public class BrandStruct extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private int totalCount;

    private String title;

    private List<BrandGroup> brandGroups;

    private List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> cats;

    private List<Advertisement> advertisements;

    public BrandStruct() {
        super();
    }

    public BrandStruct(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public BrandStruct(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public BrandStruct initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // totalCount is taken from the response as given, not counted from the groups, so it can
        // differ from the number of brands actually parsed.
        totalCount = jsonObj.optInt("totalCount");
        title = jsonObj.optString("title");
        JSONArray groupArr = jsonObj.optJSONArray("brandGroups");
        // Unlike in BrandGroup, each list here is created only when its array is present.
        // getBrandGroups, getCats and getAdvertisements therefore return null for an absent key
        // and an empty list for an empty array.
        if (groupArr != null) {
            brandGroups = new ArrayList<BrandGroup>();
            for (int i = 0; i < groupArr.length(); i++) {
                JSONObject obj = groupArr.optJSONObject(i);
                if (obj != null) {
                    brandGroups.add(new BrandGroup(obj));
                }
            }
        }
        JSONArray catArr = jsonObj.optJSONArray("cats");
        if (catArr != null) {
            cats = new ArrayList<SuperfanSearchCategoryBean.SuperfanAllCateItemBean>();
            for (int i = 0; i < catArr.length(); i++) {
                // optJSONObject gives null for a non-object entry, and that value is passed to
                // extractFromJson as is; only a null result from extractFromJson is dropped below.
                SuperfanSearchCategoryBean.SuperfanAllCateItemBean cat = SuperfanSearchCategoryBean.SuperfanAllCateItemBean
                        .extractFromJson(catArr.optJSONObject(i));
                if (cat != null) {
                    cats.add(cat);
                }
            }
        }
        JSONArray adArr = jsonObj.optJSONArray("advertisements");
        if (adArr != null) {
            advertisements = new ArrayList<Advertisement>();
            for (int i = 0; i < adArr.length(); i++) {
                JSONObject obj = adArr.optJSONObject(i);
                if (obj != null) {
                    // An HttpException from any nested constructor ends parsing here, and fields
                    // assigned earlier keep their new values.
                    advertisements.add(new Advertisement(obj));
                }
            }
        }
        return this;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getTitle() {
        return title;
    }

    public List<BrandGroup> getBrandGroups() {
        return brandGroups;
    }

    public List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> getCats() {
        return cats;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }
}
