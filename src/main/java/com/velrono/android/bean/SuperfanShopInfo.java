/*
 * Holds shop details read from a JSON object: the name fields, three score strings from a nested
 * "score" object, and four ImageBean fields built from nested image objects. initFromJsonObject
 * fills the fields, and the getters and setters expose them.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanShopInfo extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;//店铺名称
	private String shopName;//掌柜名称
	private ImageBean logoImg;//店铺logo
	/**
	 * delivery, item and service are only assigned when a nested "score" object exists. Without
	 * one they keep their earlier values, which are null on a new instance.
	 */
	private String delivery;//描述相符
	private String item;//商品描述
	private String service;//服务态度
	private ImageBean tinyLogo;//店铺logo
	private ImageBean icon;
	private ImageBean greyTinyLogo;
	
	public SuperfanShopInfo(){
		
	}
	
	public SuperfanShopInfo(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	
	public SuperfanShopInfo(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public SuperfanShopInfo initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// A null input returns null rather than this, so a caller chaining on the result must
		// check for null.
		if(jsonObj == null){
			return null;
		}
		// optString gives "" for a missing key, so name and shopName end up empty rather than null
		// after parsing.
		name = jsonObj.optString("name");
		shopName = jsonObj.optString("shopName");
		JSONObject logoImgObj = jsonObj.optJSONObject("logoImg");
		// Each image is only built when its key holds a JSON object. A missing key or a value of
		// another type leaves the field unchanged, so it stays null unless a setter or an earlier
		// parse assigned it.
		if(logoImgObj != null){
			logoImg = new ImageBean(logoImgObj);
		}
		// The three score values are read from the nested "score" object, not from the top level
		// of jsonObj.
		JSONObject scoreObj = jsonObj.optJSONObject("score");
		if(scoreObj != null){
			delivery = scoreObj.optString("delivery");
			item = scoreObj.optString("item");
			service = scoreObj.optString("service");
		}
		JSONObject tinyLogoObj = jsonObj.optJSONObject("tinyLogo");
		if(tinyLogoObj != null){
			tinyLogo = new ImageBean(tinyLogoObj);
		}
		JSONObject iconObj = jsonObj.optJSONObject("icon");
		if(iconObj != null){
			icon = new ImageBean(iconObj);
		}
		JSONObject greyTinyLogoObj = jsonObj.optJSONObject("greyTinyLogo");
		if(greyTinyLogoObj != null){
			greyTinyLogo = new ImageBean(greyTinyLogoObj);
		}
		return this;
	}

	public ImageBean getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(ImageBean logoImg) {
		this.logoImg = logoImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public ImageBean getTinyLogo() {
		return tinyLogo;
	}

	public void setTinyLogo(ImageBean tinyLogo) {
		this.tinyLogo = tinyLogo;
	}

	public ImageBean getIcon() {
		return icon;
	}

	public void setIcon(ImageBean icon) {
		this.icon = icon;
	}

	public ImageBean getGreyTinyLogo() {
		return greyTinyLogo;
	}

	public void setGreyTinyLogo(ImageBean greyTinyLogo) {
		this.greyTinyLogo = greyTinyLogo;
	}
	
}
