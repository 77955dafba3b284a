/*
 * Groups the display styles for price, name, discount and rebate, plus a share list, and fills
 * some of them from JSON through the JsonDataObject initFromJsonObject hook. Each style is parsed
 * by ProductStyleBean's JSON constructor. A style whose key is missing or whose parse fails stays
 * null.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品样式Bean
 */
public class ProductStyle extends JsonDataObject {
	
	private ProductStyleBean priceStyle;
	/**
	 * initFromJsonObject never reads this, so only setNameStyle fills it.
	 */
	private ProductStyleBean nameStyle;
	private ProductStyleBean discountStyle;
	private ProductStyleBean velronoStyle;
	/**
	 * Not filled from JSON here. It stays null unless setShareList is called.
	 */
	private List<SuperfanShareBean> shareList;
	
	public ProductStyle(){}
	public ProductStyle(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	public ProductStyle(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}
	public ProductStyleBean getNameStyle() {
		return nameStyle;
	}
	public void setNameStyle(ProductStyleBean style) {
		this.nameStyle = style;
	}
	public ProductStyleBean getPriceStyle() {
		return priceStyle;
	}
	public void setPriceStyle(ProductStyleBean priceStyle) {
		this.priceStyle = priceStyle;
	}
	public ProductStyleBean getDiscountStyle() {
		return discountStyle;
	}
	public void setDiscountStyle(ProductStyleBean style) {
		this.discountStyle = style;
	}
	public ProductStyleBean getVelronoStyle() {
		return velronoStyle;
	}
	public void setVelronoStyle(ProductStyleBean velronoStyle) {
		this.velronoStyle = velronoStyle;
	}
	public List<SuperfanShareBean> getShareList() {
		return shareList;
	}
	public void setShareList(List<SuperfanShareBean> shareList) {
		this.shareList = shareList;
	}
	
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
		if(jsonObj == null) {
			return null;
		}
		JSONObject priceStyleObj = jsonObj.optJSONObject("priceStyle");
		if(priceStyleObj != null) {
			try {
				priceStyle = new ProductStyleBean(priceStyleObj);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		JSONObject discountStyleObj = jsonObj.optJSONObject("discountStyle");
		if(discountStyleObj != null) {
			try {
				discountStyle = new ProductStyleBean(discountStyleObj);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		JSONObject velronoStyleObj = jsonObj.optJSONObject("velronoStyle");
		if(velronoStyleObj != null) {
			try {
				velronoStyle = new ProductStyleBean(velronoStyleObj);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
}
