/*
 * Holds one brand entry parsed from JSON: text fields such as name, sale count, discount, coupon
 * summary and two brief intros, plus a time window, several images and a click action, each built
 * by its own bean class. initFromJsonObject reads every field in one pass, and the getters and
 * setters then expose them unchanged. velronoStyle and discountStyle are never read from JSON here
 * and are filled only through their setters.
 */
package com.velrono.android.bean;

import com.velrono.android.fragment.BrandCategoryFragment;
import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * Implements BrandCategoryFragment.SuperfanCatRule as Banner does, so either kind can be handled
 * as that type.
 */
public class BrandBean extends JsonDataObject implements BrandCategoryFragment.SuperfanCatRule {
	private String id;
	private String name;
	private String saleNum;
	private String discount;
	private String velronoRange;
	private int discountType;
	private String shortCouponInfo;
	private String introBrief;
	private String intro_brief;
	private TimeInfoBean timeInfo;
	private ImageBean newMainImg;
	private ImageBean logoImg;
	private ImageBean featureImg;
	private ImageBean featureIconImg;
	private SuperfanActionBean action;
	private ProductStyleBean velronoStyle;//返利颜色控制项
	private ProductStyleBean discountStyle;//折扣颜色控制项
	private int customerNumber;

	public BrandBean() {
	}

	public BrandBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public BrandBean(JSONObject json) throws HttpException {
		super(json);
	}

	@Override
	public BrandBean initFromJsonObject(JSONObject o) throws HttpException {
		if (o == null) {
			return null;
		}
		// optString yields "" for a missing key and optInt yields 0, so absent text fields are
		// empty rather than null, and discountType and customerNumber default to 0.
		id = o.optString("id");
		name = o.optString("name");
		saleNum = o.optString("saleNum");
		discount = o.optString("discount");
		velronoRange = o.optString("velronoRange");
		discountType = o.optInt("discountType");
		shortCouponInfo = o.optString("shortCouponInfo");
		// The two briefs are kept apart: introBrief comes from the top-level "introBrief" key,
		// while intro_brief comes from "brief" inside the nested "intro" object; each getter
		// returns only its own source.
		introBrief = o.optString("introBrief");
		JSONObject objIntro = o.optJSONObject("intro");
		if (objIntro != null) {
		    intro_brief = objIntro.optString("brief");
		}
		// Each nested object becomes its bean only when present. When the key is missing the field
		// is not reset, so it stays null or keeps a value set earlier, and callers must check
		// timeInfo, the images and action for null.
		JSONObject objTime = o.optJSONObject("timeInfo");
		if (objTime != null) {
			timeInfo = new TimeInfoBean(objTime);
		}
		JSONObject objNewMainImg = o.optJSONObject("newMainImg");
		if (objNewMainImg != null) {
			newMainImg = new ImageBean(objNewMainImg);
		}
		JSONObject objLogoImg = o.optJSONObject("logoImg");
		if (objLogoImg != null) {
			logoImg = new ImageBean(objLogoImg);
		}
		JSONObject objFeatureImg = o.optJSONObject("featureImg");
		if (objFeatureImg != null) {
			featureImg = new ImageBean(objFeatureImg);
		}
		JSONObject objAction = o.optJSONObject("action");
		if (objAction != null) {
			action = new SuperfanActionBean(objAction);
		}
		JSONObject objFeatureIconImg = o.optJSONObject("featureIconImg");
		if(objFeatureIconImg != null){
			featureIconImg = new ImageBean(objFeatureIconImg);
		}
		customerNumber = o.optInt("customerNumber");
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getVelronoRange() {
		return velronoRange;
	}

	public void setVelronoRange(String velronoRange) {
		this.velronoRange = velronoRange;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getShortCouponInfo() {
		return shortCouponInfo;
	}

	public void setShortCouponInfo(String shortCouponInfo) {
		this.shortCouponInfo = shortCouponInfo;
	}

	public TimeInfoBean getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(TimeInfoBean timeInfo) {
		this.timeInfo = timeInfo;
	}

	public ImageBean getNewMainImg() {
		return newMainImg;
	}

	public void setNewMainImg(ImageBean newMainImg) {
		this.newMainImg = newMainImg;
	}

	public ImageBean getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(ImageBean logoImg) {
		this.logoImg = logoImg;
	}

	public ImageBean getFeatureImg() {
		return featureImg;
	}

	public void setFeatureImg(ImageBean featureImg) {
		this.featureImg = featureImg;
	}

	public SuperfanActionBean getAction() {
		return action;
	}

	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}

	public String getIntro_brief() {
		return intro_brief;
	}

	public void setIntro_brief(String intro_brief) {
		this.intro_brief = intro_brief;
	}

	public String getIntroBrief() {
		return introBrief;
	}

	public void setIntroBrief(String introBrief) {
		this.introBrief = introBrief;
	}

	public ProductStyleBean getVelronoStyle() {
		return velronoStyle;
	}

	public void setVelronoStyle(ProductStyleBean velronoStyle) {
		this.velronoStyle = velronoStyle;
	}

	public ProductStyleBean getDiscountStyle() {
		return discountStyle;
	}

	public void setDiscountStyle(ProductStyleBean discountStyle) {
		this.discountStyle = discountStyle;
	}

	public ImageBean getFeatureIconImg() {
		return featureIconImg;
	}

	public void setFeatureIconImg(ImageBean featureIconImg) {
		this.featureIconImg = featureIconImg;
	}

	public int getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(int customerNumber) {
		this.customerNumber = customerNumber;
	}

}
