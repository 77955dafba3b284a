/*
 * Holds one brand entry for a superfan brand listing: its identity, reward and discount text,
 * three image sets (main, logo, feature) each with HD and LD url and size strings, an action link,
 * sale and time info, and intro text. extractFromJsonArray is the entry point for server data. It
 * walks the array and hands each object to extractFromJson, which copies the known keys into a
 * fresh bean through the setters. equals and hashCode look only at id and name, so two beans
 * parsed from the same record match in hash-based collections. Because the class is Serializable,
 * every non-transient field must hold serializable objects when an instance is serialized.
 */
package com.velrono.android.bean;

import com.velrono.android.fragment.BrandCategoryFragment;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanBrandBean implements Serializable, BrandCategoryFragment.SuperfanCatRule{
	
	private static final long serialVersionUID = 343182207901111839L;
	private long id;
	private String name;
	private String velronoRange;// 最高奖励比例
	private String discount;// 最高优惠，如：打4.5折
	/**
	 * extractFromJson never sets this, so it stays 0 unless setTotalCount is called.
	 */
	private int totalCount;
	private String mainImageUrlHD;
	private String mainImageUrlLD;
	private String mainImageClickUrl;// 主要图片的点击链接
	/**
	 * Widths and heights are kept as the raw strings from the JSON keys and are not parsed here,
	 * so a missing key gives "" rather than 0.
	 */
	private String mainImageWidthHD;
	private String mainImageHeightHD;
	private String mainImageWidthLD;
	private String mainImageHeightLD;
	private String logoImageUrlHD;
	private String logoImageUrlLD;
	private String logoImageClickUrl;// 品牌LOGO图片的点击链接
	private String logoImageWidthHD;
	private String logoImageHeightHD;
	private String logoImageWidthLD;
	private String logoImageHeightLD;
	private String featureImageUrlHD;
	private String featureImageUrlLD;
	private String featureImageClickUrl;
	private String featureImageWidthHD;
	private String featureImageHeightHD;
	private String featureImageWidthLD;
	private String featureImageHeightLD;
	/**
	 * Read with optInt, so a record without a numeric discountType leaves 0.
	 */
	private int discountType;
	// 优惠和返利之前的提示语段
	private String velronoStylePrefixTip;
	private String velronoStyleSuffixTip;
	private String discountStylePrefixTip;
	private String discountStyleSuffixTip;
	/**
	 * Created eagerly so that getAction() is non-null on a new bean and extractFromJson can write
	 * link and type into it without a null check; passing null to setAction removes that
	 * guarantee.
	 */
	private SuperfanActionBean actionBean = new SuperfanActionBean(); // 该品牌的跳转地址
	private String saleNum;
	/**
	 * Stays null for records without a timeInfo object, so callers of getTimeInfo must handle
	 * null.
	 */
	private TimeInfoBean timeInfo;
	private String introBrief; //品牌介绍
	private String brandBrief; //品牌列表页显示介绍
	private String shortCouponInfo; //优惠券信息
	
	
	public String getShortCouponInfo() {
		return shortCouponInfo;
	}

	public void setShortCouponInfo(String shortCouponInfo) {
		this.shortCouponInfo = shortCouponInfo;
	}

	public SuperfanActionBean getAction() {
		return actionBean;
	}

	public void setAction(SuperfanActionBean action) {
		this.actionBean = action;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getVelronoStylePrefixTip() {
		return velronoStylePrefixTip;
	}

	public void setVelronoStylePrefixTip(String velronoStylePrefixTip) {
		this.velronoStylePrefixTip = velronoStylePrefixTip;
	}

	public String getVelronoStyleSuffixTip() {
		return velronoStyleSuffixTip;
	}

	public void setVelronoStyleSuffixTip(String velronoStyleSuffixTip) {
		this.velronoStyleSuffixTip = velronoStyleSuffixTip;
	}

	public String getDiscountStylePrefixTip() {
		// Returns "" instead of null, unlike the velrono tip getters, so callers can concatenate it
		// directly.
		return discountStylePrefixTip == null ? "" : discountStylePrefixTip;
	}

	public void setDiscountStylePrefixTip(String discountStylePrefixTip) {
		this.discountStylePrefixTip = discountStylePrefixTip;
	}

	public String getDiscountStyleSuffixTip() {
		return discountStyleSuffixTip == null ? "" : discountStyleSuffixTip;
	}

	public void setDiscountStyleSuffixTip(String discountStyleSuffixTip) {
		this.discountStyleSuffixTip = discountStyleSuffixTip;
	}

	public long getId() {
		return id;
	}

	/**
	 * Takes a boxed Long while the field is a primitive long, so passing null throws
	 * NullPointerException on unboxing.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVelronoRange() {
		return velronoRange;
	}

	public void setVelronoRange(String velronoRange) {
		this.velronoRange = velronoRange;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getMainImageUrlHD() {
		return mainImageUrlHD;
	}

	public void setMainImageUrlHD(String mainImageUrlHD) {
		this.mainImageUrlHD = mainImageUrlHD;
	}

	public String getMainImageUrlLD() {
		return mainImageUrlLD;
	}

	public void setMainImageUrlLD(String mainImageUrlLD) {
		this.mainImageUrlLD = mainImageUrlLD;
	}

	public String getMainImageClickUrl() {
		return mainImageClickUrl;
	}

	public void setMainImageClickUrl(String mainImageClickUrl) {
		this.mainImageClickUrl = mainImageClickUrl;
	}

	public String getMainImageWidthHD() {
		return mainImageWidthHD;
	}

	public void setMainImageWidthHD(String mainImageWidthHD) {
		this.mainImageWidthHD = mainImageWidthHD;
	}

	public String getMainImageWidthLD() {
		return mainImageWidthLD;
	}

	public void setMainImageWidthLD(String mainImageWidthLD) {
		this.mainImageWidthLD = mainImageWidthLD;
	}

	public String getMainImageHeightHD() {
		return mainImageHeightHD;
	}

	public void setMainImageHeightHD(String mainImageHeightHD) {
		this.mainImageHeightHD = mainImageHeightHD;
	}

	public String getMainImageHeightLD() {
		return mainImageHeightLD;
	}

	public void setMainImageHeightLD(String mainImageHeightLD) {
		this.mainImageHeightLD = mainImageHeightLD;
	}

	public String getLogoImageUrlHD() {
		return logoImageUrlHD;
	}

	public void setLogoImageUrlHD(String logoImageUrlHD) {
		this.logoImageUrlHD = logoImageUrlHD;
	}

	public String getLogoImageUrlLD() {
		return logoImageUrlLD;
	}

	public void setLogoImageUrlLD(String logoImageUrlLD) {
		this.logoImageUrlLD = logoImageUrlLD;
	}

	public String getLogoImageClickUrl() {
		return logoImageClickUrl;
	}

	public void setLogoImageClickUrl(String logoImageClickUrl) {
		this.logoImageClickUrl = logoImageClickUrl;
	}

	public String getLogoImageWidthHD() {
		return logoImageWidthHD;
	}

	public void setLogoImageWidthHD(String logoImageWidthHD) {
		this.logoImageWidthHD = logoImageWidthHD;
	}

	public String getLogoImageWidthLD() {
		return logoImageWidthLD;
	}

	public void setLogoImageWidthLD(String logoImageWidthLD) {
		this.logoImageWidthLD = logoImageWidthLD;
	}

	public String getLogoImageHeightHD() {
		return logoImageHeightHD;
	}

	public void setLogoImageHeightHD(String logoImageHeightHD) {
		this.logoImageHeightHD = logoImageHeightHD;
	}

	public String getLogoImageHeightLD() {
		return logoImageHeightLD;
	}

	public void setLogoImageHeightLD(String logoImageHeightLD) {
		this.logoImageHeightLD = logoImageHeightLD;
	}

	public String getFeatureImageUrlHD() {
		return featureImageUrlHD;
	}

	public void setFeatureImageUrlHD(String featureImageUrlHD) {
		this.featureImageUrlHD = featureImageUrlHD;
	}
	
	public String getFeatureImageUrlLD() {
		return featureImageUrlLD;
	}

	public void setFeatureImageUrlLD(String featureImageUrlLD) {
		this.featureImageUrlLD = featureImageUrlLD;
	}

	/**
	 * Returns the value stored by setFeatureImageClickUrl; the getter name leaves out the word
	 * Image.
	 */
	public String getFeatureClickUrl() {
		return featureImageClickUrl;
	}

	public void setFeatureImageClickUrl(String featureImageClickUrl) {
		this.featureImageClickUrl = featureImageClickUrl;
	}

	public String getFeatureImageWidthHD() {
		return featureImageWidthHD;
	}

	public void setFeatureImageWidthHD(String featureImageWidthHD) {
		this.featureImageWidthHD = featureImageWidthHD;
	}

	public String getFeatureImageWidthLD() {
		return featureImageWidthLD;
	}

	public void setFeatureImageWidthLD(String featureImageWidthLD) {
		this.featureImageWidthLD = featureImageWidthLD;
	}

	public String getFeatureImageHeightHD() {
		return featureImageHeightHD;
	}

	public void setFeatureImageHeightHD(String featureImageHeightHD) {
		this.featureImageHeightHD = featureImageHeightHD;
	}

	public String getFeatureImageHeightLD() {
		return featureImageHeightLD;
	}

	public void setFeatureImageHeightLD(String featureImageHeightLD) {
		this.featureImageHeightLD = featureImageHeightLD;
	}

	/**
	 * Builds one bean per element, keeping the array's order, and an empty array gives an empty
	 * list. If any element is not a JSON object, getJSONObject throws JSONException, which is
	 * rethrown as HttpException with MSG_DATA_FORMAT_ERROR, and the beans parsed before it are
	 * discarded. The array itself must be non-null.
	 */
	public static ArrayList<SuperfanBrandBean> extractFromJsonArray(
			JSONArray jsonArray) throws HttpException {
		ArrayList<SuperfanBrandBean> data = new ArrayList<SuperfanBrandBean>();
		SuperfanBrandBean item;

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				item = extractFromJson(jsonArray.getJSONObject(i));
				data.add(item);
			}
		} catch (JSONException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}

		return data;
	}

	/**
	 * Uses only the opt getters, so missing keys never throw: top-level strings become "" and id
	 * and discountType become 0. Nested objects are optional, and when one is absent its fields
	 * keep their defaults, for example null image urls or the empty action bean. Within each image
	 * object the HD values come from url, w and h, and the LD values come from urlLD, widthLD and
	 * heightLD.
	 */
	private static SuperfanBrandBean extractFromJson(JSONObject jsonObject)
			throws HttpException {
		if (jsonObject == null)
			return null;

		SuperfanBrandBean item = new SuperfanBrandBean();

		// brand info
		item.setId(jsonObject.optLong("id"));
		item.setName(jsonObject.optString("name"));
		// The detail intro comes from the top-level introBrief key, while the list intro set below
		// comes from the nested intro.brief key. They are separate fields with separate getters.
		item.setBrandIntro(jsonObject.optString("introBrief"));
		item.setSaleNum(jsonObject.optString("saleNum"));

		JSONObject timeInfoObject = jsonObject.optJSONObject("timeInfo");
		if (timeInfoObject != null) {
			item.setTimeInfo(new TimeInfoBean(timeInfoObject));
		}

		// brand list intro
		JSONObject jsonIntro = jsonObject.optJSONObject("intro");
		if (jsonIntro != null) {
			item.setBrandListIntro(jsonIntro.optString("brief"));
		}

		// main img
		JSONObject jsonMainImg = jsonObject.optJSONObject("mainImg");
		if (jsonMainImg != null) {
			item.setMainImageUrlHD(jsonMainImg.optString("url"));
			item.setMainImageClickUrl(jsonMainImg.optString("clickUrl"));
			item.setMainImageWidthHD(jsonMainImg.optString("w"));
			item.setMainImageHeightHD(jsonMainImg.optString("h"));
			item.setMainImageUrlLD(jsonMainImg.optString("urlLD"));
			item.setMainImageWidthLD(jsonMainImg.optString("widthLD"));
			item.setMainImageHeightLD(jsonMainImg.optString("heightLD"));
		}

		// logo img
		JSONObject jsonLogoImg = jsonObject.optJSONObject("logoImg");
		if (jsonLogoImg != null) {
			item.setLogoImageUrlHD(jsonLogoImg.optString("url"));
			item.setLogoImageClickUrl(jsonLogoImg.optString("clickUrl"));
			item.setLogoImageWidthHD(jsonLogoImg.optString("w"));
			item.setLogoImageHeightHD(jsonLogoImg.optString("h"));
			item.setLogoImageUrlLD(jsonLogoImg.optString("urlLD"));
			item.setLogoImageWidthLD(jsonLogoImg.optString("widthLD"));
			item.setLogoImageHeightLD(jsonLogoImg.optString("heightLD"));
		}

		// feature img
		JSONObject jsonFeatureImg = jsonObject.optJSONObject("featureImg");
		if (jsonFeatureImg != null) {
			item.setFeatureImageUrlHD(jsonFeatureImg.optString("url"));
			item.setFeatureImageClickUrl(jsonFeatureImg.optString("clickUrl"));
			item.setFeatureImageWidthHD(jsonFeatureImg.optString("w"));
			item.setFeatureImageHeightHD(jsonFeatureImg.optString("h"));
			item.setFeatureImageUrlLD(jsonFeatureImg.optString("urlLD"));
			item.setFeatureImageWidthLD(jsonFeatureImg.optString("widthLD"));
			item.setFeatureImageHeightLD(jsonFeatureImg.optString("heightLD"));
		}
		item.setVelronoRange(jsonObject.optString("velronoRange"));
		item.setDiscountType(jsonObject.optInt("discountType"));
		item.setDiscount(jsonObject.optString("discount"));

		JSONObject actionObj = jsonObject.optJSONObject("action");
		if (actionObj != null) {
			// Writes into the existing action bean instead of replacing it, so type falls back to
			// 0 when the action object has no numeric type.
			item.getAction().setLink(actionObj.optString("link"));
			item.getAction().setType(actionObj.optInt("type"));
		}
		item.setShortCouponInfo(jsonObject.optString("shortCouponInfo"));

		return item;
	}

	/**
	 * Combines the name's hash with the id. For example, name "ab" hashes to 97*31+98 = 3105;
	 * adding 31 gives 3136, and id 7 gives 3143. The cast keeps only the low 32 bits of id. Equal
	 * beans share id and name, so this stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		int result = (name == null) ? 0 : name.hashCode();
		result += 31;
		return result + (int) id;
	}
	
	/**
	 * Ignores every field except id and name, image and text fields included. Because of the exact
	 * class check, an instance of a subclass never equals a plain instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SuperfanBrandBean other = (SuperfanBrandBean) obj;
		if (id != other.id)
			return false;
		// a bean without a name never equals another instance
		if (name == null || !name.equals(other.getName()))
			return false;
		return true;
	}

	public String getBrandIntro() {
		return introBrief;
	}

	public void setBrandIntro(String introBrief) {
		this.introBrief = introBrief;
	}
	
	public String getBrandListIntro() {
		return brandBrief;
	}

	public void setBrandListIntro(String brandBrief) {
		this.brandBrief = brandBrief;
	}
	
	public String getSaleNum() {
		return saleNum;
	}
	
	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}
	
	public TimeInfoBean getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(TimeInfoBean timeInfo) {
		this.timeInfo = timeInfo;
	}

	
}
