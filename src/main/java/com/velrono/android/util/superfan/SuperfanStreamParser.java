/*
 * Builds bean objects from a JSON text describing sale groups of products, walking a streaming
 * token parser that is reached only through JacksonHelper, with one small method per JSON object
 * or array shape. parseSuperfanLimitedBean is the entry point: it creates and closes the parser.
 * Each method that takes the parser expects it on the first token of its value and leaves it on
 * that value's last token, so the caller's loop can simply advance to the next field name. Inside
 * an object, the loop reads a field name, steps onto the value and dispatches on the exact,
 * case-sensitive name; unknown fields go through skipNewNameField so nested values are stepped
 * over whole. After parsing, groups are numbered by list order and missing ssorTime values are
 * filled from their parents, while getValueAsString instead cuts a value's raw JSON out of the
 * source string.
 */
package com.velrono.android.util.superfan;

import android.text.TextUtils;

import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.ProductStyleBean;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperStateTextBean;
import com.velrono.android.bean.SuperSubGroupInfo;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanActionBean.Content;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition.MainImage;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.exlibs.JacksonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class SuperfanStreamParser {

	/**
	 * Blocks instantiation from outside the class; all members are static.
	 */
	private SuperfanStreamParser(){};
	
	/**
	 * 解析正在疯抢
	 */
	public static final SuperfanLimitedBean parseSuperfanLimitedBean(String json) {

		// A bean is returned in every case. With null input it stays empty, and if parsing throws,
		// the exception is printed and the fields set before the failure are kept.
		SuperfanLimitedBean limitedBean = new SuperfanLimitedBean();
		if (json != null) {
			try {
				// The parser is created here and passed down to every helper, so they all share
				// its position in the token stream.
				Object jp = JacksonHelper.createParser(json);
				
				// Consumes the root START_OBJECT so that the loop below starts on field names.
				JacksonHelper.nextToken(jp);
				
				Object token;
				// Stops at the root's END_OBJECT, or when nextToken returns null. Each pass starts
				// on a FIELD_NAME token.
				while ((token = JacksonHelper.nextToken(jp)) != null && token != JacksonHelper.END_OBJECT()) {
					
					String fieldname = JacksonHelper.getCurrentName(jp);
					
					// Steps from the name onto the value, so each handler starts on the value's
					// first token, which is its START_OBJECT or START_ARRAY for nested values.
					JacksonHelper.nextToken(jp);
					
					if("selectedGroupId".equals(fieldname)) {
						setSelectedGroupId(jp, limitedBean);
					}else if("tNodeTime".equals(fieldname)) {
						setTNodeTime(jp, limitedBean);
					}else if("productStyle".equals(fieldname) && "{".equals(JacksonHelper.getText(jp))) {
						setProductStyle(jp, limitedBean);
					}else if("limitedGroups".equals(fieldname)) {
						setLimitedGroups(jp, limitedBean);
					}else if("areaText".equals(fieldname)) {
						limitedBean.setAreaText(parseSuperfanAreaText(jp));
					}else {
						// Unknown field: its whole value is skipped so the loop resumes at the
						// next field name.
						skipNewNameField(jp);
					}
				}
				// Runs after the whole root object is read, so positions follow the final list
				// order whatever order the fields arrived in.
				setLimitedGroupsPosition(limitedBean);
				JacksonHelper.close(jp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return limitedBean;
	}
	
	private final static void setSelectedGroupId(Object jp, SuperfanLimitedBean limitedBean) throws IOException {
		limitedBean.setSelectedGroupId(JacksonHelper.getIntValue(jp));
	}
	
	/**
	 * Called with the parser on the areaText START_OBJECT. The three known keys are copied as
	 * text, and the loop ends on that object's END_OBJECT.
	 */
	private static SuperStateTextBean parseSuperfanAreaText(Object jp) throws Exception {
		
		SuperStateTextBean stateText = new SuperStateTextBean();
		
		while(JacksonHelper.nextToken(jp)!= JacksonHelper.END_OBJECT()) {
			
			String namefield = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("comingSoon".equals(namefield)) {
				stateText.setComingSoon(JacksonHelper.getText(jp));
			}else if("onSale".equals(namefield)) {
				stateText.setOnSale(JacksonHelper.getText(jp));
			}else if("nearingCompletion".equals(namefield)) {
				stateText.setNearingCompletion(JacksonHelper.getText(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		
		return stateText;
	}
	
	/**
	 * Flattens the tNodeTime object's startTime and endTime into two long fields of the limited
	 * bean, instead of building a TimeInfoBean.
	 */
	private final static void setTNodeTime(Object jp, SuperfanLimitedBean limitedBean) throws Exception {
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String namefield = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("startTime".equals(namefield)) {
				limitedBean.settNodeTimeStartTime(JacksonHelper.getLongValue(jp));	
			}else if("endTime".equals(namefield)) {
				limitedBean.settNodeTimeEndTime(JacksonHelper.getLongValue(jp));
			}else {
				skipNewNameField(jp);
			}
		}
	}
	
	/**
	 * The share list taken from the style just parsed is also set directly on the limited bean.
	 */
	private final static void setProductStyle(Object jp, SuperfanLimitedBean limitedBean) throws Exception {
		ProductStyle productStyle = parseProductStyle(jp);		
		limitedBean.setProductStyle(productStyle);
		limitedBean.setShareList(productStyle.getShareList());
	}
	
	/**
	 * Public so that product parsing can reuse it; expects the parser on the style object's
	 * START_OBJECT. The three *Style keys hold objects of the same prefixTip/suffixTip shape, and
	 * each fills its own ProductStyleBean. shareStyle holds an array of share objects.
	 */
	public static final ProductStyle parseProductStyle(Object jp) throws Exception {
		
		ProductStyle productStyle = new ProductStyle();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String namefield = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("discountStyle".equals(namefield)) {
				
				ProductStyleBean discountStyleBean = new ProductStyleBean();
				
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					
					String nf = JacksonHelper.getCurrentName(jp);
					
					JacksonHelper.nextToken(jp);
					
					if("prefixTip".equals(nf)) {
						discountStyleBean.setPrefixTip(JacksonHelper.getText(jp));
					}else if("suffixTip".equals(nf)) {
						discountStyleBean.setSuffixTip(JacksonHelper.getText(jp));
					}else {
						skipNewNameField(jp);
					}
				}
				productStyle.setDiscountStyle(discountStyleBean);
				
			}else if("velronoStyle".equals(namefield)) {
				
				ProductStyleBean velronoStyleBean = new ProductStyleBean();
				
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					
					String nf = JacksonHelper.getCurrentName(jp);
					
					JacksonHelper.nextToken(jp);
					
					if("prefixTip".equals(nf)) {
						velronoStyleBean.setPrefixTip(JacksonHelper.getText(jp));
					}else if("suffixTip".equals(nf)) {
						velronoStyleBean.setSuffixTip(JacksonHelper.getText(jp));
					}else {
						skipNewNameField(jp);
					}
				}
				
				productStyle.setVelronoStyle(velronoStyleBean);
				
			}else if("priceStyle".equals(namefield)) {
				
				ProductStyleBean priceStyleBean = new ProductStyleBean();
				
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					
					String nf = JacksonHelper.getCurrentName(jp);
					
					JacksonHelper.nextToken(jp);
					
					if("prefixTip".equals(nf)) {
						priceStyleBean.setPrefixTip(JacksonHelper.getText(jp));
					}else if("suffixTip".equals(nf)) {
						priceStyleBean.setSuffixTip(JacksonHelper.getText(jp));
					}else {
						skipNewNameField(jp);
					}
				}
				
				productStyle.setPriceStyle(priceStyleBean);
				
			}else if("shareStyle".equals(namefield)) {
				
				// Each nextToken lands on an element's START_OBJECT, the position
				// parseSuperfanShareBean expects, or on the array's END_ARRAY, which ends the
				// loop.
				List<SuperfanShareBean> shareList = new ArrayList<SuperfanShareBean>();
				
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
					shareList.add(parseSuperfanShareBean(jp));
				}
				
				productStyle.setShareList(shareList);
			}else {
				skipNewNameField(jp);
			}
		}
		return productStyle;
	}
	
	/**
	 * Package-private. It fills the public fields of a share bean from one share object; keys that
	 * are absent leave those fields unset.
	 */
	final static SuperfanShareBean parseSuperfanShareBean(Object jp) throws Exception {
		
		SuperfanShareBean shareBean = new SuperfanShareBean();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
						
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("key".equals(nf)) {
				shareBean.key = JacksonHelper.getText(jp);
			}else if("title".equals(nf)) {
				shareBean.title = JacksonHelper.getText(jp);
			}else if("content".equals(nf)) {
				shareBean.content = JacksonHelper.getText(jp);
			}else if("link".equals(nf)) {
				shareBean.link = JacksonHelper.getText(jp);
			}else if("image".equals(nf)) {
				shareBean.image = JacksonHelper.getText(jp);
			}else {
				skipNewNameField(jp);
			}
			
		}
		
		return shareBean;
	}
	
	/**
	 * The outer loop's nextToken lands on each group's START_OBJECT, and the inner loop reads that
	 * group's fields until its END_OBJECT.
	 */
	private final static void setLimitedGroups(Object jp, SuperfanLimitedBean limitedBean) throws Exception {
		
		List<SuperFanLimitGroup> groupList = new ArrayList<SuperFanLimitGroup>();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			
			SuperFanLimitGroup group = new SuperFanLimitGroup();
			
			while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
				
				String namefield = JacksonHelper.getCurrentName(jp);
				
				JacksonHelper.nextToken(jp);
				
				if("id".equals(namefield)) {
					group.setId(JacksonHelper.getIntValue(jp));
				}else if("name".equals(namefield)) {
					group.setName(JacksonHelper.getText(jp));
				}else if("saleNum".equals(namefield)) {
					group.setSaleNum(JacksonHelper.getIntValue(jp));
				}else if("timeInfo".equals(namefield)) {
					group.setTimeInfo(parseTimeInfoBean(jp));
				}else if("ssorTime".equals(namefield)) {
					group.setSsorTime(parseTimeInfoBean(jp));
				}else if("products".equals(namefield)) {
					group.setProducts(parseProductList(jp));
				}else if("allProductsSoldOut".equals(namefield)) {
					group.setSoldOut(JacksonHelper.getBooleanValue(jp));
				}else if("proGroup".equals(namefield)) {
					group.setProGroup(parseSubGroupInfoList(jp));
				}else if("todayNewText".equals(namefield)) {
					group.setTodayNewText(JacksonHelper.getText(jp));
				}else if("areaStyle".equals(namefield)) {
					group.setAreaStyle(JacksonHelper.getIntValue(jp));
				}else if("promptMsg".equals(namefield)) {
					group.setPromptMsg(JacksonHelper.getText(jp));
				}else {
					skipNewNameField(jp);
				}
			}
			// The fallback is applied only after the whole group object is read, because ssorTime,
			// timeInfo and products may come in any order in the JSON.
			checkGroupDefaultSsorTime(group);
			groupList.add(group);
		}
		limitedBean.setLimitedGroups(groupList);
	}
	
	
	/**
	 * The groups are moved into a new list and numbered from zero. For three groups the positions
	 * become 0, 1 and 2, whatever they held before. When getLimitedGroups returns null, nothing
	 * changes.
	 */
	private final static void setLimitedGroupsPosition(SuperfanLimitedBean limitedBean) {
		List<SuperFanLimitGroup> groupList = limitedBean.getLimitedGroups();
		List<SuperFanLimitGroup> copyList = new ArrayList<SuperFanLimitGroup>();
		if(groupList != null) {
			//按列表顺序重新设置分组位置，使位置连续
			for (SuperFanLimitGroup fanLimitGroup : groupList) {
				copyList.add(fanLimitGroup);
			}
			for(int i = 0; i < copyList.size(); i++) {
				copyList.get(i).setPosition(i);
			}
			limitedBean.setLimitedGroups(copyList);
		}
	}
	
	/**
	 * Public for reuse; expects the parser on the products START_ARRAY. Each element is one
	 * product object, and its nested values are handed to the shop, time, image, action, style and
	 * activity parsers.
	 */
	public static final List<SuperfanProductBean> parseProductList(Object jp) throws Exception {
		
		List<SuperfanProductBean> productList = new ArrayList<SuperfanProductBean>();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			
			SuperfanProductBean product = new SuperfanProductBean();
			
			// Set before the fields are read, so an isLimited key anywhere in the object
			// overwrites it.
			product.setIsLimited(1); //如果服务器不返回该字段，默认设置为 1
			
			while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
				
				String namefield = JacksonHelper.getCurrentName(jp);
				
				JacksonHelper.nextToken(jp);
				
				if("id".equals(namefield)) {
					product.setProductId(JacksonHelper.getText(jp));
				}else if("name".equals(namefield)) {
					product.setProductName(JacksonHelper.getText(jp));
				}else if("originalPrice".equals(namefield)) {
					product.setOriginalPrice(JacksonHelper.getText(jp));
				}else if("price".equals(namefield)) {
					product.setProductPrice(JacksonHelper.getText(jp));
				}else if("velrono".equals(namefield)) {
					product.setProductVelrono(JacksonHelper.getText(jp));
				}else if("status".equals(namefield)) {
					product.setProductStatus(JacksonHelper.getText(jp));
				}else if("discount".equals(namefield)) {
					product.setProductDiscount(JacksonHelper.getText(jp));
				}else if("popTip".equals(namefield)) {
					product.setProductPopTip(JacksonHelper.getText(jp));
				}else if("prePopTip".equals(namefield)) {
					product.setProductPrePopTip(JacksonHelper.getText(jp));
				}else if("shopId".equals(namefield)) {
					product.setShopId(JacksonHelper.getIntValue(jp));
				}else if("saleNum".equals(namefield)) {
					// saleNum is kept as text here, while a group's saleNum is read as an int.
					product.setSaleNum(JacksonHelper.getText(jp));
				}else if("shop".equals(namefield)) {
					product.setShop(parseProductShop(jp));
				}else if("favorableRate".equals(namefield)) {
					product.setFavorableRate(JacksonHelper.getText(jp));
				}else if("timeInfo".equals(namefield)) {
					product.setTimeInfo(parseTimeInfoBean(jp));
				}else if("ssorTime".equals(namefield)) {
					product.setSsorTime(parseTimeInfoBean(jp));
				}else if("inventoryStatus".equals(namefield)) {
					product.setInventoryStatus(JacksonHelper.getText(jp));
				}else if("mainImgs".equals(namefield)) {
					product.setImageList(parseSuperfanImageBeanList(jp));
				}else if("squareImgs".equals(namefield)) {
					product.setSquareImageList(parseSuperfanImageBeanList(jp));
				}else if("action".equals(namefield)) {
					product.setAction(parseSuperfanActionBean(jp));
				}else if("preAction".equals(namefield)) {
					product.setPreAction(parseSuperfanActionBean(jp));
				}else if("featureImg1".equals(namefield)) {
					product.setFeatureImg1(parseFeatureImg(jp));
				}else if("featureImg2".equals(namefield)) {
					product.setFeatureImg2(parseFeatureImg(jp));
				}else if("brand".equals(namefield)) {
					setProductBrand(jp, product);
				}else if("queueCode".equals(namefield)) {
					setProductQCode(jp, product);
				}else if("cid".equals(namefield)) {
					product.setCid(JacksonHelper.getIntValue(jp));
				}else if("partial".equals(namefield)) {
					product.setPartial(JacksonHelper.getIntValue(jp));
				}else if("tid".equals(namefield)) {
					// The tid key fills the product's group id.
					product.setGroupId(JacksonHelper.getIntValue(jp));
				}else if("expired".equals(namefield)) {
					product.setExpired(JacksonHelper.getIntValue(jp));
				}else if("saleOutRate".equals(namefield)) {
					product.setSaleOutRate(JacksonHelper.getIntValue(jp));
				}else if("attributeIds".equals(namefield)) {
					product.setAttributeIds(parseIntegerList(jp));
				}else if("soldOutTime".equals(namefield)) {
					product.setSoldOutTime(JacksonHelper.getLongValue(jp));
				}else if("isLimited".equals(namefield)) {
					product.setIsLimited(JacksonHelper.getIntValue(jp));
				}else if("productStyle".equals(namefield) && "{".equals(JacksonHelper.getText(jp))) {
					product.setProductStyle(parseProductStyle(jp));
				}else if("activities".equals(namefield)) {
					product.setActivities(parseActivities(jp));
				}else {
					skipNewNameField(jp);
				}
			}
			productList.add(product);
		}
		return productList;
	}
	
	/**
	 * Parses the proGroup array. Each object's time, size and name fill one SuperSubGroupInfo, and
	 * the list keeps the array order.
	 */
	public static final List<SuperSubGroupInfo> parseSubGroupInfoList(Object jp) throws Exception {
		
		List<SuperSubGroupInfo> productList = new ArrayList<SuperSubGroupInfo>();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			
			SuperSubGroupInfo product = new SuperSubGroupInfo();
			
			while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
				
				String namefield = JacksonHelper.getCurrentName(jp);
				
				JacksonHelper.nextToken(jp);
				
				if("time".equals(namefield)) {
					product.setTime(JacksonHelper.getLongValue(jp));
				}else if("size".equals(namefield)) {
					product.setSize(JacksonHelper.getIntValue(jp));
				}else if("name".equals(namefield)) {
					product.setName(JacksonHelper.getText(jp));
				}else {
					skipNewNameField(jp);
				}
			}
			productList.add(product);
		}
		return productList;
	}
	
	/**
	 * The nested score object is not kept as its own bean; its delivery, item and service values
	 * are flattened onto the shop. The four image keys each reuse parseImageBean.
	 */
	private final static SuperfanShopInfo parseProductShop(Object jp) throws Exception {
		
		SuperfanShopInfo shop = new SuperfanShopInfo();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String namefield = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("name".equals(namefield)) {
				shop.setName(JacksonHelper.getText(jp));
			}else if("shopName".equals(namefield)) {
				shop.setShopName(JacksonHelper.getText(jp));
			}else if("logoImg".equals(namefield)) {
				shop.setLogoImg(parseImageBean(jp));
			}else if("score".equals(namefield)) {
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					
					String nf = JacksonHelper.getCurrentName(jp);
					
					JacksonHelper.nextToken(jp);
					
					if("delivery".equals(nf)) {
						shop.setDelivery(JacksonHelper.getText(jp));
					}else if("item".equals(nf)) {
						shop.setItem(JacksonHelper.getText(jp));
					}else if("service".equals(nf)) {
						shop.setService(JacksonHelper.getText(jp));
					}else {
						skipNewNameField(jp);
					}
				}
			}else if("tinyLogo".equals(namefield)) {
				shop.setTinyLogo(parseImageBean(jp));
			}else if("icon".equals(namefield)) {
				shop.setIcon(parseImageBean(jp));
			}else if("greyTinyLogo".equals(namefield)) {
				shop.setGreyTinyLogo(parseImageBean(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		
		return shop;
	}
	
	/**
	 * Serves both mainImgs and squareImgs. Each nextToken lands on an element's START_OBJECT for
	 * parseSuperfanImageBean.
	 */
	private final static List<SuperfanImageBean> parseSuperfanImageBeanList(Object jp) throws Exception {
		
		List<SuperfanImageBean> list = new ArrayList<SuperfanImageBean>();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			list.add(parseSuperfanImageBean(jp));
		}
		return list;
	}
	
	/**
	 * Flattens the brand object into the product's brandName and brandId.
	 */
	private final static void setProductBrand(Object jp, SuperfanProductBean product) throws Exception {
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("name".equals(nf)) {
				product.setBrandName(JacksonHelper.getText(jp));
			}else if("id".equals(nf)) {
				product.setBrandId(JacksonHelper.getIntValue(jp));
			}else {
				skipNewNameField(jp);
			}
		}
	}
	
	/**
	 * Flattens the queueCode object into two int flags on the product.
	 */
	private final static void setProductQCode(Object jp, SuperfanProductBean product) throws Exception {
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("isAbleQueue".equals(nf)) {
				product.setQcodeIsable(JacksonHelper.getIntValue(jp));
			}else if("isEmpty".equals(nf)) {
				product.setQcodeIsempty(JacksonHelper.getIntValue(jp));
			}else {
				skipNewNameField(jp);
			}
		}
	}
	
	/**
	 * Expects the parser on START_ARRAY. Each element is read with getIntValue and boxed, so the
	 * list keeps the array order.
	 */
	private final static ArrayList<Integer> parseIntegerList(Object jp) throws Exception {
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			list.add(JacksonHelper.getIntValue(jp));
		}
		return list;
	}
	
	/**
	 * Unboxes parseIntegerList's result into a primitive array of the same length and order; an
	 * empty JSON array gives a zero-length array.
	 */
	private final static int[] parseIntegerArray(Object jp) throws Exception {
		ArrayList<Integer> list = parseIntegerList(jp);
		
		int[] result = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i);
		}
		return result;
	}
	
	/**
	 * Time values are read as longs and tips as text. Matching is case-sensitive, so the end tip
	 * is taken only from a field spelled "EndTip".
	 */
	private final static TimeInfoBean parseTimeInfoBean(Object jp) throws Exception {
		
		TimeInfoBean time = new TimeInfoBean();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("startTime".equals(nf)) {
				time.setStartTime(JacksonHelper.getLongValue(jp));
			}else if("endTime".equals(nf)) {
				time.setEndTime(JacksonHelper.getLongValue(jp));
			}else if("systemTime".equals(nf)) {
				time.setSystemTime(JacksonHelper.getLongValue(jp));
			}else if("sEffectiveTime".equals(nf)) {
				time.setSEffectiveTime(JacksonHelper.getLongValue(jp));
			}else if("eEffectiveTime".equals(nf)) {
				time.setEEffectiveTime(JacksonHelper.getLongValue(jp));
			}else if("startTip".equals(nf)) {
				time.setStartTip(JacksonHelper.getText(jp));
			}else if("EndTip".equals(nf)) {
				time.setEndTip(JacksonHelper.getText(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		return time;
	}
	
	/**
	 * h, w, heightLD and widthLD go through getIntValue here, whereas parseSuperfanImageBean
	 * stores the same keys as text.
	 */
	private final static ImageBean parseImageBean(Object jp) throws Exception {
		
		ImageBean image = new ImageBean();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("url".equals(nf)) {
				image.setUrl(JacksonHelper.getText(jp));
			}else if("urlLD".equals(nf)) {
				image.setUrlLD(JacksonHelper.getText(jp));
			}else if("h".equals(nf)) {
				image.setH(JacksonHelper.getIntValue(jp));
			}else if("w".equals(nf)) {
				image.setW(JacksonHelper.getIntValue(jp));
			}else if("heightLD".equals(nf)) {
				image.setHeightLD(JacksonHelper.getIntValue(jp));
			}else if("widthLD".equals(nf)) {
				image.setWidthLD(JacksonHelper.getIntValue(jp));
			}else if("clickUrl".equals(nf)) {
				image.setClickUrl(JacksonHelper.getText(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		return image;
	}
	
	/**
	 * Takes the same keys as parseImageBean, but every value is kept as text, and url, h and w map
	 * to the HD fields.
	 */
	final static SuperfanImageBean parseSuperfanImageBean(Object jp) throws Exception {
		
		SuperfanImageBean si = new SuperfanImageBean();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("url".equals(nf)) {
				si.setImageUrlHD(JacksonHelper.getText(jp));
			}else if("urlLD".equals(nf)) {
				si.setImageUrlLD(JacksonHelper.getText(jp));
			}else if("h".equals(nf)) {
				si.setImageHeightHD(JacksonHelper.getText(jp));
			}else if("w".equals(nf)) {
				si.setImageWidthHD(JacksonHelper.getText(jp));
			}else if("heightLD".equals(nf)) {
				si.setImageHeightLD(JacksonHelper.getText(jp));
			}else if("widthLD".equals(nf)) {
				si.setImageWidthLD(JacksonHelper.getText(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		return si;
	}
	
	/**
	 * An action's choices, titles and contents are arrays handled by parseChoiceList and
	 * parseContentList; titles and contents share one element format.
	 */
	private final static SuperfanActionBean parseSuperfanActionBean(Object jp) throws Exception {
		
		SuperfanActionBean action = new SuperfanActionBean();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String namefield = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("type".equals(namefield)) {
				action.setType(JacksonHelper.getIntValue(jp));
			}else if("info".equals(namefield)) {
				action.setInfo(JacksonHelper.getText(jp));
			}else if("link".equals(namefield)) {
				action.setLink(JacksonHelper.getText(jp));
			}else if("choices".equals(namefield)) {
				action.setChoiceList(parseChoiceList(jp));
			}else if("titles".equals(namefield)) {
				action.setTitles(parseContentList(jp));
			}else if("contents".equals(namefield)) {
				action.setContents(parseContentList(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		return action;
	}
	
	/**
	 * Only url is kept from a feature image. Every other key is skipped, leaving the ImageBean's
	 * other fields unset.
	 */
	private final static ImageBean parseFeatureImg(Object jp) throws Exception {
		
		ImageBean featureImg = new ImageBean();
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String namefield = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			
			if("url".equals(namefield)) {
				featureImg.setUrl(JacksonHelper.getText(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		return featureImg;
	}
	
	private final static List<SuperfanChoice> parseChoiceList(Object jp) throws Exception {
		
		List<SuperfanChoice> list = new ArrayList<SuperfanChoice>();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			
			SuperfanChoice choice = new SuperfanChoice();
			
			while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
				
				String nf = JacksonHelper.getCurrentName(jp);
				
				JacksonHelper.nextToken(jp);
				
				if("name".equals(nf)) {
					choice.setName(JacksonHelper.getText(jp));
				}else if("link".equals(nf)) {
					choice.setLink(JacksonHelper.getText(jp));
				}else {
					skipNewNameField(jp);
				}
			}
			list.add(choice);
		}
		return list;
	}
	
	/**
	 * Each element becomes one Content, whose public fields are set directly; an image inside it
	 * reuses parseImageBean.
	 */
	private final static List<Content> parseContentList(Object jp) throws Exception {
		
		List<Content> list = new ArrayList<SuperfanActionBean.Content>();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			
			Content content = new Content();
			
			while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
				
				String nf = JacksonHelper.getCurrentName(jp);
				
				JacksonHelper.nextToken(jp);
				
				if("type".equals(nf)) {
					content.type = JacksonHelper.getIntValue(jp);
				}else if("content".equals(nf)) {
					content.content = JacksonHelper.getText(jp);
				}else if("new_row".equals(nf)) {
					// new_row becomes true only for the integer 1; 0, 2 or any other number gives
					// false.
					content.new_row = JacksonHelper.getIntValue(jp) == 1 ? true:false;
				}else if("image".equals(nf)) {
					content.image = parseImageBean(jp);
				}else {
					skipNewNameField(jp);
				}
			}
			list.add(content);
		}
		
		return list;
	}
	
	/**
	 * Called with the parser on a field's value. A scalar is already fully consumed, so nothing
	 * happens. An object or array is walked token by token, counting only brackets of its own
	 * kind, until its matching end, and the parser is left there.
	 */
	public static void skipNewNameField(Object  jp ) throws Exception {

		Object  token = JacksonHelper.getCurrentToken(jp);

		int depth = 0;
		if(token == JacksonHelper.START_OBJECT()){
			depth++;
			// For {"a":{"b":[1]}} the depth goes to 1, then 2 at the inner "{", back to 1 at its
			// "}", and 0 at the outer "}". The array brackets in between do not matter, because
			// they are balanced inside the object.
			while(depth>0){
				token = JacksonHelper.nextToken(jp);

				if(token == JacksonHelper.START_OBJECT()){
					depth++;
				}
				if(token == JacksonHelper.END_OBJECT()){
					depth--;
				}
			}

		}else if(token == JacksonHelper.START_ARRAY()){
			depth++;
			while(depth>0){
				token = JacksonHelper.nextToken(jp);

				if(token == JacksonHelper.START_ARRAY()){
					depth++;
				}
				if(token == JacksonHelper.END_ARRAY()){
					depth--;
				}
			}
		}
	}
	
	/**
	 * Returns a scalar's text, or for an object or array the slice of jsonString from its opening
	 * bracket to its matching closing bracket, leaving the parser on that closing token.
	 * jsonString must be the text the parser is reading, since the parser's character offsets
	 * index into it.
	 */
	public static String getValueAsString(Object  jp,  String jsonString) throws Exception {

		Object  token = JacksonHelper.getCurrentToken(jp);

		int depth = 0;
		
		// Read while the parser sits on the opening bracket; the substring below uses startChar -
		// 1 as the bracket's index.
		long startChar = JacksonHelper.getCharOffset(JacksonHelper.getCurrentLocation(jp));
		
		long endChar = 0;
		if(token == JacksonHelper.START_OBJECT()){
			depth++;
			while(depth>0){
				token = JacksonHelper.nextToken(jp);

				if(token == JacksonHelper.START_OBJECT()){
					depth++;
				}
				if(token == JacksonHelper.END_OBJECT()){
					// Updated at every closing brace; the last update is the matching one, because
					// the loop exits as soon as depth reaches zero.
					endChar = JacksonHelper.getCharOffset(JacksonHelper.getCurrentLocation(jp));
					depth--;
				}
			}

		}else if(token == JacksonHelper.START_ARRAY()){
			depth++;
			while(depth>0){
				token = JacksonHelper.nextToken(jp);

				if(token == JacksonHelper.START_ARRAY()){
					depth++;
				}
				if(token == JacksonHelper.END_ARRAY()){
					endChar = JacksonHelper.getCharOffset(JacksonHelper.getCurrentLocation(jp));
					depth--;
				}
			}
		}else {
			return JacksonHelper.getText(jp);
		}
		
		// If the offset reported on a bracket points just past it, then with jsonString
		// {"a":{"b":1}} and the parser on the inner "{" at index 5, startChar is 6 and endChar is
		// 12, so substring(5, 12) yields {"b":1}. A null or empty jsonString gives null, even
		// though the parser has already moved past the value.
		return TextUtils.isEmpty(jsonString) ? null : jsonString.substring((int)startChar-1, (int)endChar);
	}
	
	/**
	 * A group without ssorTime takes its timeInfo, then each product without ssorTime takes the
	 * group's. Example: timeInfo T and no ssorTime, product A with S, product B without: the group
	 * and B get T, and A keeps S.
	 */
	private static void checkGroupDefaultSsorTime(SuperFanLimitGroup group) {
		if(group != null){
			if(group.getSsorTime() == null){
				group.setSsorTime(group.getTimeInfo());
			}
			if(group.getProducts() != null){
				for (SuperfanProductBean product : group.getProducts()) {
					if(product.getSsorTime() == null){
						product.setSsorTime(group.getSsorTime());
					}
				}
			}
		}
	}
	
	/*****************解析 品牌簿 数据**************************************/
	
	public static List<SuperfanBrandDetailActivityPosition> parseActivities(Object jp) throws Exception {
		// Each nextToken lands on an element's START_OBJECT, which is the position parseActivity
		// expects.
		List<SuperfanBrandDetailActivityPosition> activities = new ArrayList<SuperfanBrandDetailActivityPosition>();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			activities.add(parseActivity(jp));
		}
		return activities;
	}
	
	public static SuperfanBrandDetailActivityPosition parseActivity(Object jp) throws Exception {
		// Reuses the time and action parsers for timeInfo and action; mainImgs is an array of
		// MainImage objects.
		SuperfanBrandDetailActivityPosition activity = new SuperfanBrandDetailActivityPosition();
		
		//调用方时，已经读取了 START_OBJECT, 故不需要 nextToken
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			JacksonHelper.nextToken(jp);
			
			if("id".equals(nf)) {
				activity.setId(JacksonHelper.getIntValue(jp));
			}else if("name".equals(nf)) {
				activity.setName(JacksonHelper.getText(jp));
			}else if("timeInfo".equals(nf)) {
				activity.setTimeInfo(parseTimeInfoBean(jp));
			}else if("mainImgs".equals(nf)) {
				activity.setMainImgs(parseMainImges(jp));
			}else if("action".equals(nf)) {
				activity.setAction(parseSuperfanActionBean(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		
		return activity;
	}
	
	/**
	 * Each nextToken lands on an element's START_OBJECT for parseMainImage, and the list keeps the
	 * array order.
	 */
	private static List<MainImage> parseMainImges(Object jp) throws Exception {
		List<MainImage> images = new ArrayList<MainImage>();
		
		while(JacksonHelper.nextToken(jp) != JacksonHelper.END_ARRAY()) {
			images.add(parseMainImage(jp));
		}
		
		return images;
	}
	
	/**
	 * Unlike the image beans above, MainImage keeps h and w as text and also carries an md5 value.
	 */
	private final static MainImage parseMainImage(Object jp) throws Exception {
		
		MainImage image = new MainImage();
		
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			
			String nf = JacksonHelper.getCurrentName(jp);
			
			JacksonHelper.nextToken(jp);
			if("url".equals(nf)) {
				image.setUrl(JacksonHelper.getText(jp));
			}else if("h".equals(nf)) {
				image.setH(JacksonHelper.getText(jp));
			}else if("w".equals(nf)) {
				image.setW(JacksonHelper.getText(jp));
			}else if("md5".equals(nf)) {
				image.setMd5(JacksonHelper.getText(jp));
			}else {
				skipNewNameField(jp);
			}
		}
		return image;
	}
}
