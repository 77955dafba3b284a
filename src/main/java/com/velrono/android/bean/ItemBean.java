/*
 * Holds one product listing and builds it from server JSON. extractFromJson picks a parse path
 * from the shop type argument, and extractFromJsonArray maps it over an array in order. Types 2
 * and 3 get a sized thumbnail suffix, prefer velrono_content for the rebate text, and read volume.
 * All other types keep the picture value as is. HomeSearchProductStyle turns style sub-objects
 * into ProductStyleBean fields, with help from parserImageBean for prefix images. Setters exist
 * for every field except mVolume, which is public.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemBean implements Serializable{
	private static final long serialVersionUID = 4824499941459504672L;
	private long id;
	private String title;
	private String vendorName;
	private String velrono;
	private float price;
	
	//返利描述，为"0元"时为null
	private String velronoRate;
	
	/**
	 * For types 2 and 3 this is the pic value with a size suffix appended, chosen by isWifi. Other
	 * types store pic unchanged.
	 */
	private String thumb;
	private int vendorId;
	private String desp;
	private String weburl;
	private String targeturl;
	/**
	 * None of the parsers here set it, so it stays false until setFav is called.
	 */
	private boolean isFav;
	/**
	 * extractFromJson copies its type argument here, so 2 and 3 select the parse paths that append
	 * a thumbnail size suffix.
	 */
	private int shopType;
	private Long mDate;
	private Long fid;
	/**
	 * extractFromJson does not fill this, so it stays null until setProductStyle is called.
	 */
	private HomeSearchProductStyle productStyle;
	private SuperfanActionBean action;
	
	//实际购物商品原来的金额,默认为0
	private float origPrice;
	/*
	* 下面两个字段是首页4块区域的图片
	*/
	private String recommend_pic = "";
	/**
	 * The "" defaults here and on product_type ("0") and the fields below survive parsing only
	 * where a has() check skips a missing key. The type 3 path assigns these fields without that
	 * check.
	 */
	private String channel_pic = "";
	//商品类型，默认"0"
	private String product_type = "0" ;
	//是否已返利
	private String velrono_type = "";
	//销量，缺省为-1
	public int mVolume;
	//店铺所在地
	private String city;
	//是否天猫，缺省为-1
	private int isTmall;
	//首页返利背景图
	private String product_bg_pic = "";
	
	//超级返Wi-Fi页面的title样式类型
	private String productstyleType;
	/**
	 * 获取action对象
	 * @return action 对象
	 */
	public SuperfanActionBean getAction() {
		return action;
	}
	/**
	 * 设置action
	 * @param action action对象
	 */
	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}
	/**
	 * 返回商品前的市场价钱
	 * @return 商品前的市场价钱
	 */
	public float getOrigPrice() {
		return origPrice;
	}
	/**
	 * 设置商品市场价钱
	 * @param origPrice 商品市场价钱
	 */
	public void setOrigPrice(float origPrice) {
		this.origPrice = origPrice;
	}
	/**
	 * 返回商家名称
	 * @return 商家名称
	 */
	public String getVendorName() {
		return vendorName;
	}
	/**
	 * 设置商家名称
	 * @param vendorName 商家名称
	 */
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	/**
	 * 返回返利字符串
	 * @return 返利字符串
	 */
	public String getVelrono() {
		return velrono;
	}
	/**
	 * 设置返利金额或百分比
	 * @param velrono 返利字符串
	 */
	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}
	/**
	 * jsonObj is dereferenced in every branch, so it must be non-null. Every branch creates a new
	 * bean, so the result is never null. Missing keys fall back to optString's "", optLong and
	 * optInt's 0, or the given default rather than throwing. Example: type 2, isWifi true and pic
	 * "a/b" give thumb "a/b_250x250.jpg". Type 3 with isWifi false gives "a/b_80x80.jpg".
	 */
	public static ItemBean extractFromJson(JSONObject jsonObj ,int type, boolean isWifi) throws JSONException {
		//type shoptype
		ItemBean itemThumb = null;
		if(type == 2){
			itemThumb = new ItemBean();
			itemThumb.id = jsonObj.optLong("pid");
			itemThumb.title = jsonObj.optString("title");
			itemThumb.vendorName = jsonObj.optString("shopname");
			// Only this branch reads promotion_price. It uses the JSON "price" as origPrice, while
			// the other branches put "price" into price and leave origPrice at 0.
			itemThumb.price = (float) JsonParser.getDoubleSafe(jsonObj,"promotion_price");
			itemThumb.origPrice = (float) JsonParser.getDoubleSafe(jsonObj,"price");
			if(isWifi){
				itemThumb.thumb = jsonObj.optString("pic") + "_250x250.jpg";
			} else {
				itemThumb.thumb = jsonObj.optString("pic") + "_80x80.jpg";
			}
			JSONObject actionObj = jsonObj.optJSONObject("action");
			// A failing action constructor is only printed, so action stays null and parsing goes
			// on with the remaining fields.
			try {
				itemThumb.action = new SuperfanActionBean(actionObj);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			String fanlirate = jsonObj.optString("velrono_content");
			// velrono_content takes precedence. Otherwise velronoRate copies velrono, except that velrono
			// equal to "0" followed by R.string.yuan gives null, as the field comment says.
			if(!TextUtils.isEmpty(fanlirate)) {
				itemThumb.velronoRate = fanlirate;
			} else {
				itemThumb.velronoRate = jsonObj.optString("velrono").equals("0" + VelronoApplication.instance.getString(R.string.yuan))?null:jsonObj.optString("velrono");
			}
			itemThumb.velrono = jsonObj.optString("velrono");
			itemThumb.city = jsonObj.optString("city");
			// -1 marks a missing key, so callers can tell it apart from an explicit 0. Types other
			// than 2 never set this and leave it 0.
			if (jsonObj.has("is_tmall")) {
				itemThumb.isTmall = jsonObj.optInt("is_tmall");
			} else {
				itemThumb.isTmall = -1;
			}
			itemThumb.shopType = type;
			if( itemThumb.shopType == 2){
				itemThumb.targeturl = jsonObj.optString("url");
				itemThumb.weburl = jsonObj.optString("orig_url");
			}
			// A missing volume gives -1 rather than 0.
			itemThumb.mVolume = jsonObj.optInt("volume",-1);
			// Each has() guard keeps the field's initial value ("" or "0") when the key is absent,
			// because optString would otherwise store "".
			if (jsonObj.has("recommend_pic")) {
				itemThumb.recommend_pic = jsonObj.optString("recommend_pic");
			}
			if (jsonObj.has("channel_pic")) {
				itemThumb.channel_pic = jsonObj.optString("channel_pic");
			}
			if (jsonObj.has("product_type")) {
				itemThumb.product_type = jsonObj.optString("product_type");
			}
			if (jsonObj.has("velrono_type")) {
				itemThumb.velrono_type = jsonObj.optString("velrono_type");
			}
			//主页返利 产品产品单元
			if (jsonObj.has("product_bg_pic")) {
				itemThumb.product_bg_pic = jsonObj.optString("product_bg_pic");
			}
			//超级返Wi-Fi 改版
			if (jsonObj.has("productstyle")) {
				itemThumb.productstyleType = jsonObj.optString("productstyle");
			}
		}else if(type == 3){
			itemThumb = new ItemBean();
			itemThumb.id = jsonObj.optLong("pid");
			itemThumb.title = jsonObj.optString("title");
			itemThumb.vendorName = jsonObj.optString("shopname");
			itemThumb.price = (float) JsonParser.getDoubleSafe(jsonObj,"price");
			if(isWifi){
				itemThumb.thumb = jsonObj.optString("pic") + "_160x160.jpg";
			} else {
				itemThumb.thumb = jsonObj.optString("pic") + "_80x80.jpg";
			}
			JSONObject actionObj = jsonObj.optJSONObject("action");
			try {
				itemThumb.action = new SuperfanActionBean(actionObj);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			String fanlirate = jsonObj.optString("velrono_content");
			if(!TextUtils.isEmpty(fanlirate)) {
				itemThumb.velronoRate = fanlirate;
			} else {
				itemThumb.velronoRate = jsonObj.optString("velrono").equals("0" + VelronoApplication.instance.getString(R.string.yuan))?null:jsonObj.optString("velrono");
			}
			itemThumb.velrono = jsonObj.optString("velrono");
			itemThumb.shopType = type;
			itemThumb.targeturl = jsonObj.optString("url");
			itemThumb.weburl = jsonObj.optString("orig_url");
			itemThumb.mVolume = jsonObj.optInt("volume" , -1);
			// These five assignments have no has() guard. A missing key stores "", so product_type
			// becomes "" here instead of keeping its "0" default.
			itemThumb.recommend_pic = jsonObj.optString("recommend_pic");
			itemThumb.channel_pic = jsonObj.optString("channel_pic");
			itemThumb.product_type = jsonObj.optString("product_type");
			itemThumb.velrono_type = jsonObj.optString("velrono_type");
			itemThumb.product_bg_pic = jsonObj.optString("product_bg_pic");
			//超级返Wi-Fi 改版
			if (jsonObj.has("productstyle")) {
				itemThumb.productstyleType = jsonObj.optString("productstyle");
			}
		}else{
			itemThumb = new ItemBean();
			itemThumb.id = jsonObj.optLong("pid");
			itemThumb.title = jsonObj.optString("title");
			itemThumb.vendorName = jsonObj.optString("shopname");
			// Other types keep pic as is and ignore velrono_content. Volume is not read, so mVolume
			// stays 0, not -1.
			itemThumb.price = (float) JsonParser.getDoubleSafe(jsonObj,"price");
			itemThumb.thumb = jsonObj.optString("pic");
			JSONObject actionObj = jsonObj.optJSONObject("action");
			try {
				itemThumb.action = new SuperfanActionBean(actionObj);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			itemThumb.velronoRate = jsonObj.optString("velrono").equals("0" + VelronoApplication.instance.getString(R.string.yuan))?null:jsonObj.optString("velrono");
			itemThumb.velrono = jsonObj.optString("velrono");
			// This branch only runs for types other than 2 and 3, so the check below fails and
			// targeturl and weburl stay null.
			itemThumb.shopType = type;
			if( itemThumb.shopType == 2){
				itemThumb.targeturl = jsonObj.optString("url");
				itemThumb.weburl = jsonObj.optString("orig_url");
			}
			if (jsonObj.has("recommend_pic")) {
				itemThumb.recommend_pic = jsonObj.optString("recommend_pic");
			}
			if (jsonObj.has("channel_pic")) {
				itemThumb.channel_pic = jsonObj.optString("channel_pic");
			}
			if (jsonObj.has("product_type")) {
				itemThumb.product_type = jsonObj.optString("product_type");
			}
			if (jsonObj.has("velrono_type")) {
				itemThumb.velrono_type = jsonObj.optString("velrono_type");
			}
			// 主页返利 产品产品单元
			if (jsonObj.has("product_bg_pic")) {
				itemThumb.product_bg_pic = jsonObj.optString("product_bg_pic");
			}
			// 超级返Wi-Fi 改版
			if (jsonObj.has("productstyle")) {
				itemThumb.productstyleType = jsonObj.optString("productstyle");
			}
		}
		return itemThumb;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getVendorId() {
		return vendorId;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * Can return null when the rebate equals "0" plus the yuan string and no velrono_content
	 * applied.
	 */
	public String getVelronoRate() {
		return velronoRate;
	}

	public void setVelronoRate(String velronoRate) {
		this.velronoRate = velronoRate;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}
	/**
	 * 
	 * @return 产品url地址
	 */
	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getTargeturl() {
		return targeturl;
	}
	/**
	 * 设置目标url
	 * @param targeturl
	 */
	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}
	/**
	 * 
	 * @return isFav是否是收藏
	 */
	public boolean isFav() {
		return isFav;
	}
	/**
	 * 设置收藏变
	 * @param isFav true/false
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public int getShopType() {
		return shopType;
	}
	/**
	 * 设置店铺类型
	 * @param shopType 类型
	 */
	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public Long getmDate() {
		return mDate;
	}
	/**
	 * 日期
	 * @param mDate 日期
	 */
	public void setmDate(Long mDate) {
		this.mDate = mDate;
	}

	public Long getFid() {
		return fid;
	}
	/**
	 * 收藏夹id null 默认收藏夹
	 * @param fid id
	 */
	public void setFid(Long fid) {
		this.fid = fid;
	}
   /**
    *  推荐商品标识图	
    * @return String
    */
	public String getRecommend_pic() {
		return recommend_pic;
	}
	
	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}
	/**
	 * 频道超级返推荐
	 * @return String
	 */
	public String getChannel_pic() {
		return channel_pic;
	}
	
	public void setChannel_pic(String channel_pic) {
		this.channel_pic = channel_pic;
	}
	/**
	 * 商品类型
	 * @return
	 */
	public String getProductType(){
		return product_type;
	}
	
	public void setProductType(String product_type){
		this.product_type = product_type;
	}
	/**
	 * @return  是否已返利
	 */
	public String getVelronoType(){
		return velrono_type;
	}
	
	public void setVelronoType(String velrono_type){
		this.velrono_type = velrono_type;
	}
	
	/**
	 * 主页返利 底部背景图
	 * @return String
	 */
	public String getProductBgPic(){
		return product_bg_pic;
	}
	
	public void setProductBgPic(String product_bg_pic){
		this.product_bg_pic = product_bg_pic;
	}
	/**
	 * 超级返Wi-Fi 改版的 title标题
	 * @return String
	 */
	public String getProductstyleType(){
		return productstyleType;
	}
	
	public void setProductstyleType(String productstyleType){
		this.productstyleType = productstyleType;
	}
	
	/**
	 * 改版的返利样式Bean
	 * @return HomeSearchProductStyle
	 */
	public HomeSearchProductStyle getProductStyle() {
		return productStyle;
	}
	
	/**
	 * 获取
	 * @return city 店铺地址
	 */
	public String getCity(){
		return city;
	}
	
	public void setCity(String mCity){
		this.city = mCity;
	}

	
	/**
	 * 是否是tmall
	 * @return
	 */

	public int isTmall() {
		// Returns an int, not a boolean. It is the is_tmall value, -1 for a type 2 item without
		// that key, and 0 for other types.
		return isTmall;
	}

	public void setTmall(int isTmall) {
		this.isTmall = isTmall;
	}
	
	public void setProductStyle(HomeSearchProductStyle productStyle) {
		this.productStyle = productStyle;
	}
	
	/**
	 * Null or empty input gives an empty mutable list, never null. Otherwise there is one bean per
	 * index, each parsed with the same type and isWifi.
	 */
	public static List<ItemBean> extractFromJsonArray(JSONArray jsonArray,int type,boolean isWifi) throws JSONException{
		ArrayList<ItemBean> items = new ArrayList<ItemBean>();
		if(jsonArray == null || jsonArray.length() == 0) {
			return items;
		}
		for( int i=0; i<jsonArray.length(); i++ ){
			items.add(extractFromJson(jsonArray.optJSONObject(i), type, isWifi));
		}
		return items;
	}
	
	/**
	 * 图片对象解析
	 * @param preImgObj
	 * @return
	 * @throws Exception
	 */
	public static ImageBean parserImageBean(JSONObject preImgObj)
			throws Exception {
		// Returns null for null input. Otherwise the url is always set, and w and h are set only
		// when a "size" object is present.
		ImageBean imageBean = new ImageBean();
		if (preImgObj == null) {
			imageBean = null;
		} else {
			imageBean.setUrl(preImgObj.optString("url"));
			JSONObject size = preImgObj.optJSONObject("size");
			if (size != null) {
				imageBean.setW(size.optInt("w"));
				imageBean.setH(size.optInt("h"));
			}
		}
		return imageBean;
	}
	
	
	/**
	 * Style set for a search item. priceStyle goes through ProductStyleBean's JSON constructor.
	 * titleStyle and velronoStyle are filled field by field, so suffixTip is not read for them and
	 * prefixImg comes from parserImageBean.
	 */
	public static class HomeSearchProductStyle extends JsonDataObject implements Serializable{
		
		private static final long serialVersionUID = -7236070861752329894L;
		
		private ProductStyleBean priceStyle;
		private ProductStyleBean titleStyle;
		private ProductStyleBean velronoStyle;
		
		/**
		 * Leaves all three styles null until they are set or filled from JSON.
		 */
		public HomeSearchProductStyle(){}
		
		public HomeSearchProductStyle(String jsonStr) throws HttpException {
			super(jsonStr);
		}
		
		public HomeSearchProductStyle(JSONObject jsonObj) throws HttpException {
			super(jsonObj);
		}
		
		@Override
		public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
			if (jsonObj == null) {
				return null;
			}
			JSONObject priceStyleObj = jsonObj.optJSONObject("priceStyle");
			if (priceStyleObj != null) {
				try {
					// priceStyle uses ProductStyleBean's JSON path, which also reads suffixTip and
					// a prefixImg through ImageBean's constructor.
					priceStyle = new ProductStyleBean(priceStyleObj);
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
			JSONObject discountStyleObj = jsonObj.optJSONObject("titleStyle");
			if (discountStyleObj != null) {
				try {
					// The bean is assigned before its setters run. An exception part way through
					// therefore leaves titleStyle partly filled rather than null.
					titleStyle = new ProductStyleBean();
					int prefixType = discountStyleObj.optInt("prefixType");
					titleStyle.setPrefixType(prefixType);
					String prefixTip = discountStyleObj.optString("prefixTip");
					titleStyle.setPrefixTip(prefixTip);

					JSONObject preImgObj = discountStyleObj
							.optJSONObject("prefixImg");
					// parserImageBean returns null when prefixImg is absent, so the prefix image
					// can be null even when the style object exists.
					titleStyle.setPrefixImg(parserImageBean(preImgObj));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			JSONObject velronoStyleObj = jsonObj.optJSONObject("velronoStyle");
			if (velronoStyleObj != null) {
				try {
					// Built like titleStyle, so suffixTip stays unset even if the JSON has it.
					velronoStyle = new ProductStyleBean();
					int prefixType = velronoStyleObj.optInt("prefixType");
					velronoStyle.setPrefixType(prefixType);
					String prefixTip = velronoStyleObj.optString("prefixTip");
					velronoStyle.setPrefixTip(prefixTip);
					
					JSONObject preImgObj = velronoStyleObj
							.optJSONObject("prefixImg");
					velronoStyle.setPrefixImg(parserImageBean(preImgObj));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return this;
		}
		
		public ProductStyleBean getTitleStyle() {
			return titleStyle;
		}

		public void setTitleStyle(ProductStyleBean titleStyle) {
			this.titleStyle = titleStyle;
		}
		public ProductStyleBean getPriceStyle() {
			return priceStyle;
		}
		public void setPriceStyle(ProductStyleBean priceStyle) {
			this.priceStyle = priceStyle;
		}
		public ProductStyleBean getVelronoStyle() {
			return velronoStyle;
		}
		public void setVelronoStyle(ProductStyleBean velronoStyle) {
			this.velronoStyle = velronoStyle;
		}

	}
	
}
