/*
 * Converts an org.json limited-sale response into a SuperfanLimitedBean using the opt* accessors,
 * so missing keys give defaults (0, empty string, null object) instead of exceptions.
 * extractFromJSONObject runs four steps in a fixed order (common fields, limited groups,
 * tNodeTime, area text), each filling separate fields of the same bean. The public static product
 * helpers build SuperfanProductBean objects field by field and delegate images, activities,
 * actions, shops and time info to bean constructors. Failures in feature images, action and
 * preAction are caught and printed, while others propagate as HttpException.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperStateTextBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class SuperfanLimitedJsonParser {

    /**
     * The shared instance, created on the first getInstance call and returned on every later one.
     */
    public static SuperfanLimitedJsonParser uniqueParser = null;

    private SuperfanLimitedJsonParser() {

    }

    public static SuperfanLimitedJsonParser getInstance() {
        if (uniqueParser == null) {
            uniqueParser = new SuperfanLimitedJsonParser();
        }
         
        return uniqueParser;
    }

    /**
     * Builds a new bean on every call; the singleton has no instance fields, so nothing carries
     * over between calls.
     */
    public SuperfanLimitedBean extractFromJSONObject(JSONObject data)
            throws HttpException {
        SuperfanLimitedBean limitedBean = new SuperfanLimitedBean();
        
        extractCommonFields(limitedBean, data);
        extractProducts(limitedBean, data);
        extraTnodeTime(limitedBean, data);
        extraAreaText(limitedBean, data);

        return limitedBean;
    }

    public static void extraTnodeTime(SuperfanLimitedBean limitedBean,
            JSONObject data) {
        if (data != null) {
            final JSONObject tNodeTimeJson = data.optJSONObject("tNodeTime");
            if (tNodeTimeJson != null) {
                // optLong gives 0 when startTime or endTime is missing; both fields stay untouched
                // when tNodeTime itself is absent.
                limitedBean.settNodeTimeStartTime(tNodeTimeJson.optLong("startTime"));
                limitedBean.settNodeTimeEndTime(tNodeTimeJson.optLong("endTime"));
            }
        }
    }

    /**
     * Appends to the caller's list instead of replacing it; an entry that is not a number is added
     * as 0 by optInt.
     */
    public static void extractAdPosList(final JSONArray adPosArray,
            final List<Integer> adPosList) {
        if (adPosArray != null) {
            for (int i = 0; i < adPosArray.length(); i++) {
                int adPos = adPosArray.optInt(i);
                adPosList.add(adPos);
            }
        }
    }

    public static void extractProducts(SuperfanLimitedBean limitedBean,
            JSONObject data) throws HttpException {
        // Without a limitedGroups array, the bean's groups are left as they were.
        final JSONArray groupArray = data.optJSONArray("limitedGroups");
        if (groupArray != null) {
            final List<SuperFanLimitGroup> limitGroups = new ArrayList<SuperFanLimitGroup>();
            int i;
            for (i = 0; i < groupArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // still passed to the group constructor.
                final SuperFanLimitGroup group = new SuperFanLimitGroup(
                        groupArray.optJSONObject(i));
                limitGroups.add(group);
            }
            //locate
            for (i = 0; i < limitGroups.size(); i++) {
                limitGroups.get(i).setPosition(i);
            }
            limitedBean.setLimitedGroups(limitGroups);
        }
    }

    @Deprecated
    public static void extractProductList(
            final JSONArray productArray,
            final List<SuperfanProductBean> productList) throws HttpException {
        // Every index yields a bean, even a non-object element, which leaves the bean empty
        // because extractProductAttributes ignores a null object.
        if (productArray != null) {
            for (int i = 0; i < productArray.length(); i++) {
                final SuperfanProductBean product = new SuperfanProductBean();
                final JSONObject productObj = productArray.optJSONObject(i);
                extractProductAttributes(productObj, product);
                productList.add(product);
            }
        }        
    }

    public static void extractProductAttributes(final JSONObject productObj,
            final SuperfanProductBean product) throws HttpException {
        if (productObj != null) {
            
            // optString and optInt fill missing keys with "" and 0, so each scalar field here is
            // assigned whether or not its key exists.
            product.setProductId(productObj.optString("id"));
            product.setProductName(productObj.optString("name"));
            product.setCid(productObj.optInt("cid"));
            product.setOriginalPrice(productObj.optString("originalPrice"));
            product.setProductPrice(productObj.optString("price"));
            product.setProductVelrono(productObj.optString("velrono"));
            product.setProductStatus(productObj.optString("status"));
            product.setProductDiscount(productObj.optString("discount"));
            product.setProductPopTip(productObj.optString("popTip"));
            product.setProductPrePopTip(productObj.optString("prePopTip"));
            product.setShopId(productObj.optInt("shopId"));
            product.setSaleNum(productObj.optString("saleNum"));
            final JSONObject shopInfoObj = productObj.optJSONObject("shop");
            // The shop bean is constructed even when "shop" is absent and shopInfoObj is null.
            product.setShop(new SuperfanShopInfo(shopInfoObj));
            product.setFavorableRate(productObj.optString("favorableRate"));
            product.setPartial(productObj.optInt("partial"));
            product.setGroupId(productObj.optInt("tid"));
            product.setExpired(productObj.optInt("expired"));
            final JSONObject productTimeInfoObj = productObj.optJSONObject("timeInfo");
            // timeInfo and ssorTime are set only when present, so a missing object leaves the
            // product's earlier value in place.
            if (productTimeInfoObj != null) {
                product.setTimeInfo(new TimeInfoBean(productTimeInfoObj));
            }
            final JSONObject ssorTimeObj = productObj.optJSONObject("ssorTime");
            if (ssorTimeObj != null) {
                product.setSsorTime(new TimeInfoBean(ssorTimeObj));
            }
            product.setInventoryStatus(productObj.optString("inventoryStatus"));
            
            // 活动信息
            product.setActivities(extractProductActivities(productObj.optJSONArray("activities")));
         
            // Both image setters receive a list in every case; a missing array gives an empty one.
            product.setImageList(extractProductSuperfanImageArray(productObj.optJSONArray("mainImgs")));
            product.setSquareImageList(extractProductSuperfanImageArray(productObj.optJSONArray("squareImgs")));
            
            //商品信息Action
            final JSONObject productAction = productObj.optJSONObject("action");
            // A null action object is ignored inside the helper.
            extractProductAction(productAction, product);
            //提前购或预约按钮信息
            final JSONObject productPreAction = productObj.optJSONObject("preAction");
            extractProductPreAction(productPreAction, product);
            
            // 商品底部的图片信息
            final JSONObject featureImg1 = productObj.optJSONObject("featureImg1");
            if (featureImg1 != null) {
                // A failure building one feature image is printed and skipped, so the rest of the
                // product still parses.
                try {
                    product.setFeatureImg1(new ImageBean(featureImg1));
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
            final JSONObject featureImg2 = productObj.optJSONObject("featureImg2");
            if (featureImg2 != null) {
                try {
                    product.setFeatureImg2(new ImageBean(featureImg2));
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
            
            // 品牌信息
            final JSONObject brandObj = productObj.optJSONObject("brand");
            if (brandObj != null) {
                final String brandName = brandObj.optString("name");
                product.setBrandId(brandObj.optInt("id"));
                product.setBrandName(brandName);
            }
            
            // 排队信息
            final JSONObject qCodeObj = productObj.optJSONObject("queueCode");
            if (qCodeObj != null) {
                product.setQcodeIsable(qCodeObj.optInt("isAbleQueue"));
                product.setQcodeIsempty(qCodeObj.optInt("isEmpty"));
            }
            product.setSaleOutRate(productObj.optInt("saleOutRate"));
            
            // 筛选属性ID；
            final JSONArray attributeIdsArray = productObj.optJSONArray("attributeIds");
            // attributeIds is set only when the array is present, and entries that are not numbers
            // become 0.
            if (attributeIdsArray != null) {
                List<Integer> attributeIds = new ArrayList<Integer>();
                for (int i = 0; i < attributeIdsArray.length(); i++) {
                    attributeIds.add(attributeIdsArray.optInt(i));
                }
                product.setAttributeIds(attributeIds);
            }
            
            // 售罄时间
            product.setSoldOutTime(productObj.optLong("soldOutTime"));

            //是否是限时商品
            if(productObj.has("isLimited")){
                product.setIsLimited(productObj.optInt("isLimited"));
            }
            else {
                product.setIsLimited(1);
            }
            
        }
    }

    public static void extractProductPreAction(JSONObject productPreAction,
            SuperfanProductBean product) {
        if (productPreAction != null) {
            try {
                // If the constructor throws, the error is printed and the product keeps no
                // preAction.
                SuperfanActionBean preAction = new SuperfanActionBean(productPreAction);
                product.setPreAction(preAction);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the product's preAction to be set first, because the choices are written into
     * product.getPreAction(); run extractProductPreAction before this. Elements that are not
     * objects still add an empty choice, so list positions match array indices.
     */
    public static void extractProductPreActionChoice(
            JSONArray preActionChoiceArray,
            SuperfanProductBean product) {
        if (preActionChoiceArray != null) {
            List<SuperfanChoice> choiceList = new ArrayList<SuperfanChoice>();
            for (int i = 0; i < preActionChoiceArray.length(); i++) {
                SuperfanChoice choice = new SuperfanChoice();
                final JSONObject choiceObj = preActionChoiceArray.optJSONObject(i);
                if (choiceObj != null) {
                    choice.setLink(choiceObj.optString("link"));
                    choice.setName(choiceObj.optString("name"));
                }
                choiceList.add(choice);
            }
            product.getPreAction().setChoiceList(choiceList);
        }
    }

    public static void extractProductAction(JSONObject productAction,
            SuperfanProductBean product) {
        if (productAction != null) {
            try {
                SuperfanActionBean action = new SuperfanActionBean(productAction);
                product.setAction(action);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null. Entries that are not objects add a blank image so indices stay aligned.
     * The keys url, w and h fill the HD fields and urlLD, widthLD and heightLD fill the LD ones,
     * all as strings.
     */
    public static List<SuperfanImageBean> extractProductSuperfanImageArray(
            JSONArray superfanImageArray) {
        List<SuperfanImageBean> imageList = new ArrayList<SuperfanImageBean>();
        
        if (superfanImageArray != null) {
            for (int i = 0; i < superfanImageArray.length(); i++) {
                final JSONObject mainImage = superfanImageArray.optJSONObject(i);
                SuperfanImageBean image = new SuperfanImageBean();
                if (mainImage != null) {
                    image.setImageUrlHD(mainImage.optString("url"));
                    image.setImageUrlLD(mainImage.optString("urlLD"));
                    image.setImageClickUrl(mainImage.optString("clickUrl"));
                    image.setImageWidthHD(mainImage.optString("w"));
                    image.setImageWidthLD(mainImage.optString("widthLD"));
                    image.setImageHeightHD(mainImage.optString("h"));
                    image.setImageHeightLD(mainImage.optString("heightLD"));
                }
                imageList.add(image);
            }
        }
        
        return imageList;
    }

    public static List<SuperfanBrandDetailActivityPosition> extractProductActivities(JSONArray activitiesArray) throws HttpException {
        List<SuperfanBrandDetailActivityPosition> activities = new ArrayList<SuperfanBrandDetailActivityPosition>();
        
        if(activitiesArray != null){
            for (int i = 0; i < activitiesArray.length(); i++) {
                final JSONObject obj = activitiesArray.optJSONObject(i);
                // Unlike the image list, entries that are not objects are dropped here, so list
                // positions may not match array indices. A constructor failure propagates as
                // HttpException.
                if (obj != null){
                    activities.add(new SuperfanBrandDetailActivityPosition(obj));
                }
            }
        }
        return activities;
    }
    
    /**
     * Leaves the area text untouched when areaText is absent or not an object.
     */
    private static void extraAreaText(SuperfanLimitedBean limitedBean, JSONObject data)
            throws HttpException {
        if (data != null) {
            final JSONObject areaTextObj = data.optJSONObject("areaText");
            if (areaTextObj != null) {
                limitedBean.setAreaText(new SuperStateTextBean(areaTextObj));
            }
        }
    }

    public static void extractCommonFields(SuperfanLimitedBean limitedBean,
            JSONObject data) throws HttpException {
        if (data != null) {
            // optInt gives 0 when selectedGroupId is missing.
            limitedBean.setSelectedGroupId(data.optInt("selectedGroupId"));

            final JSONObject productStyle = data.optJSONObject("productStyle");
            if (productStyle != null) {
                limitedBean.setProductStyle(new ProductStyle(productStyle));
                // share entries are nested inside productStyle
                final JSONArray shareArray = productStyle.optJSONArray("shareStyle");
                if (shareArray != null) {
                    final List<SuperfanShareBean> shareList = new ArrayList<SuperfanShareBean>();
                    for (int i = 0; i < shareArray.length(); i++) {
                        final JSONObject obj = shareArray.optJSONObject(i);
                        // Each element goes to the constructor as it is, including null for
                        // entries that are not objects.
                        SuperfanShareBean shareBea = new SuperfanShareBean(obj);
                        shareList.add(shareBea);
                    }
                    limitedBean.setShareList(shareList);
                }
            }
        }
    }

}
