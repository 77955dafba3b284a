/*
 * Holds one style entry, with prefix text, suffix text, a prefix type number and an optional
 * prefix image. It is filled either by setters or by initFromJsonObject, which the JSON
 * constructors inherit from JsonDataObject. The sample block shows the JSON shapes it reads.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品样式Bean
 *
 */
public class ProductStyleBean extends JsonDataObject implements Serializable{
	//    "priceStyle": { //售价，原价
	//        "prefixTip": "￥",
	//        "suffixTip": "9.9",
	//        "prefixType": 2
	//    },
	//    "discountStyle": { //折扣
	//        "prefixTip": "5折",
	//        "prefixType": 1
	//    },
	//    "velronoStyle": { //返利
	//        "prefixTip": "返利",
	//        "suffixTip": "￥100",
	//        "prefixType": 1
	//    }

	private static final long serialVersionUID = 8969659484795308132L;
		/**
		 * Filled by initFromJsonObject: a missing prefixTip or suffixTip gives "", and a missing
		 * prefixType gives 0.
		 */
		private String prefixTip;
	    private String suffixTip;
	    private int prefixType;
	    private ImageBean prefixImg;

	    public ProductStyleBean(){}
	    
	    public ProductStyleBean(String jsonStr) throws HttpException {
			super(jsonStr);
		}
	    
	    public ProductStyleBean(JSONObject jsonObj) throws HttpException {
			super(jsonObj);
		}

		@Override
		public ProductStyleBean initFromJsonObject(JSONObject jsonObj)
				throws HttpException {
			if(jsonObj == null) {
				return null;
			}
			prefixTip = jsonObj.optString("prefixTip");
			suffixTip = jsonObj.optString("suffixTip");
			prefixType = jsonObj.optInt("prefixType");
			JSONObject preImgObj = jsonObj.optJSONObject("prefixImg");
			if(preImgObj != null){
				prefixImg = new ImageBean(preImgObj);
			}
			return this;
		}

		public String getPrefixTip() {
			return prefixTip;
		}

		public void setPrefixTip(String prefixTip) {
			this.prefixTip = prefixTip;
		}

		public String getSuffixTip() {
			return suffixTip;
		}

		public void setSuffixTip(String suffixTip) {
			this.suffixTip = suffixTip;
		}

		public int getPrefixType() {
			return prefixType;
		}

		public void setPrefixType(int prefixType) {
			this.prefixType = prefixType;
		}

		public ImageBean getPrefixImg() {
			return prefixImg;
		}

		public void setPrefixImg(ImageBean prefixImg) {
			this.prefixImg = prefixImg;
		}

}
