/*
 * Streams a brand-detail JSON object into a SuperfanBrandDetailBean, reading tokens through
 * JacksonHelper rather than building a tree. parseBrandDetailBean walks the top-level fields and
 * passes each nested object or array to a private setter or a package-level list parser. Those
 * helpers either fill the same bean or return a new one. Every helper shares the one parser: it is
 * entered with the parser on the value's opening token and must consume through the matching
 * closing token, so the caller's loop resumes on the next field name. Product images, activities,
 * styles and product lists are delegated to SuperfanStreamParser.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCouponBean;
import com.velrono.android.bean.SuperfanFloor;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.exlibs.JacksonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class SuperfanBrandDetailStreamParser {

    /*
     * {
     * "id":"", 
     * "name":"", 
     * "discountType":"", 
     * "mainImg":{}, 
     * "logoImg":{}, 
     * "featureIconImg":{}, 
     * "activities":[], 
     * "featureBannerImg":{}, 
     * "timeInfo":{}, 
     * "intro":{}, 
     * "productStyle":{}, 
     * "velronoInfo":{}, 
     * "discountInfo":{}, 
     * "couponInfo":"", 
     * "shortCouponInfo":"", 
     * "couponInfoDesc":"", 
     * "coupons":[], 
     * "cat":{}, 
     * "tNodeTime":{}, 
     * "circleImg":{}, 
     * "floors":[]
     * }
     */

    private SuperfanBrandDetailStreamParser() {
    }

    /**
     * Returns a bean in every case: null input gives an empty one, and a parse error gives one
     * holding whatever fields were set before the failure. Key order in the input does not matter,
     * because each field is matched by name as it arrives.
     */
    public static final SuperfanBrandDetailBean parseBrandDetailBean(String data) {
        SuperfanBrandDetailBean bean = new SuperfanBrandDetailBean();
        
        if(data != null) {
            try {
                // The first token read is the opening brace of the top-level object, so the loop
                // below starts on the first field name.
                Object parser = JacksonHelper.createParser(data);
                JacksonHelper.nextToken(parser);
                Object token;
                // Stops at end of input (a null token) or at a closing brace. That brace is the
                // top-level one only because every branch consumes its nested value fully.
                while ((token = JacksonHelper.nextToken(parser)) != null && token != JacksonHelper.END_OBJECT()) {
                    String fieldName = JacksonHelper.getCurrentName(parser);
                    // Moves from the field name onto its value; every branch below reads or
                    // consumes the value from that position.
                    JacksonHelper.nextToken(parser);
                    if ("id".equals(fieldName)) {
                        // The brand id is read as a long, while the category id inside "cat" is
                        // read as an int.
                        bean.setBrandId(JacksonHelper.getLongValue(parser));
                    } else if ("name".equals(fieldName)) {
                        bean.setBrandName(JacksonHelper.getText(parser));
                    } else if ("discountType".equals(fieldName)) {
                        bean.setDiscountType(JacksonHelper.getIntValue(parser));
                    } else if ("mainImg".equals(fieldName)) {
                        // Four image keys share the same image parser, and each call consumes one
                        // image object.
                        bean.setBrandMainImage(SuperfanStreamParser.parseSuperfanImageBean(parser));
                    } else if ("logoImg".equals(fieldName)) {
                        bean.setBrandLogoImage(SuperfanStreamParser.parseSuperfanImageBean(parser));
                    } else if ("featureIconImg".equals(fieldName)) {
                        bean.setFeatureIconImage(SuperfanStreamParser.parseSuperfanImageBean(parser));
                    } else if ("activities".equals(fieldName)) {
                        bean.setActivities(SuperfanStreamParser.parseActivities(parser));
                    } else if ("featureBannerImg".equals(fieldName)) {
                        bean.setFeatureBannerImage(SuperfanStreamParser.parseSuperfanImageBean(parser));
                    } else if ("timeInfo".equals(fieldName)) {
                        setBrandDetailTimeInfo(parser, bean);
                    } else if ("intro".equals(fieldName)) {
                        setBrandDetailIntro(parser, bean);
                    } else if ("productStyle".equals(fieldName) && "{".equals(JacksonHelper.getText(parser))) {
                        setBrandDetailProductStyle(parser, bean);
                    } else if ("velronoInfo".equals(fieldName)) {
                        setBrandDetailVelronoInfo(parser, bean);
                    } else if ("discountInfo".equals(fieldName)) {
                        setBrandDetailDiscountInfo(parser, bean);
                    } else if ("coupons".equals(fieldName)) {
                        // coupons and floors are arrays, so their parsers loop until END_ARRAY
                        // rather than END_OBJECT.
                        bean.setCouponList(parseSuperfanCouponBeanList(parser));
                    } else if ("cat".equals(fieldName)) {
                        bean.setCat(parseSuperfanCategoryBean(parser));
                    } else if ("tNodeTime".equals(fieldName)) {
                        setBrandDetailTNodeTime(parser, bean);
                    } else if ("circleImg".equals(fieldName)) {
                        bean.setBrandCircleImage(SuperfanStreamParser.parseSuperfanImageBean(parser));
                    } else if ("floors".equals(fieldName)) {
                        bean.setFloors(parseSuperfanFloorList(parser));
                    } else if ("couponInfo".equals(fieldName)) {
                        bean.setCouponInfo(JacksonHelper.getText(parser));
                    } else if ("shortCouponInfo".equals(fieldName)) {
                        bean.setShortCouponInfo(JacksonHelper.getText(parser));
                    } else if ("couponInfoDesc".equals(fieldName)) {
                        bean.setCouponInfoDesc(JacksonHelper.getText(parser));
                    } else {
                        // Unknown keys are handed off here. The loop relies on this call moving
                        // past the whole value, so that the next token read is a field name or the
                        // closing brace.
                        SuperfanStreamParser.skipNewNameField(parser);
                    }
                }
            } catch (Exception e1) {
                // Errors are printed and swallowed, so the caller gets the partially filled bean
                // instead of an exception.
                e1.printStackTrace();
            }
        }
        return bean;
    }

    /*
     *"timeInfo":{"startTime":0,"endTime":0,"systemTime":0,"sEffectiveTime":0,"eEffectiveTime":0,"startTip":"","endTip":""}, 
     */
    private static final void setBrandDetailTimeInfo(Object parser, SuperfanBrandDetailBean detail) throws Exception {
        // Entered on the timeInfo opening brace. Each pass reads one field name and steps to its
        // value, and the loop ends after consuming the closing brace. The five times are read as
        // longs and the two tips as text.
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("startTime".equals(fieldName)) {
                detail.setStartTime(JacksonHelper.getLongValue(parser));
            } else if ("endTime".equals(fieldName)) {
                detail.setEndTime(JacksonHelper.getLongValue(parser));
            } else if ("systemTime".equals(fieldName)) {
                detail.setSystemTime(JacksonHelper.getLongValue(parser));
            } else if ("sEffectiveTime".equals(fieldName)) {
                detail.setSEffectiveTime(JacksonHelper.getLongValue(parser));
            } else if ("eEffectiveTime".equals(fieldName)) {
                detail.setEEffectiveTime(JacksonHelper.getLongValue(parser));
            } else if ("startTip".equals(fieldName)) {
                detail.setStartTip(JacksonHelper.getText(parser));
            } else if ("endTip".equals(fieldName)) {
                detail.setEndTip(JacksonHelper.getText(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
    }

    /*
     * "intro":{"brief":"","detailLink":"","detailTip":"","desc":""}, 
     */
    private static final void setBrandDetailIntro(Object parser, SuperfanBrandDetailBean detail) throws Exception {
        // brief, detailLink, detailTip and desc are written onto the detail bean itself rather
        // than onto a separate intro object.
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("brief".equals(fieldName)) {
                detail.setBrief(JacksonHelper.getText(parser));
            } else if ("detailLink".equals(fieldName)) {
                detail.setDetailLink(JacksonHelper.getText(parser));
            } else if ("detailTip".equals(fieldName)) {
                detail.setDetailTip(JacksonHelper.getText(parser));
            } else if ("desc".equals(fieldName)) {
                detail.setDescription(JacksonHelper.getText(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
        
    }

    /*
     *  productStyle
     */
    private static final void setBrandDetailProductStyle(Object parser, SuperfanBrandDetailBean detail) throws Exception {
        // Delegates the whole object to SuperfanStreamParser; the caller has already checked that
        // the value opens with "{".
        ProductStyle productStyle = SuperfanStreamParser.parseProductStyle(parser);
        detail.setProductStyle(productStyle);
        // The share list held by the parsed style is also stored on the detail bean, so both refer
        // to the list returned by getShareList.
        detail.setShareList(productStyle.getShareList()); 
    }
    
    /*
     * "velronoInfo":{"value":"","prefixTip":"","suffixTip":""}, 
     */
    private static final void setBrandDetailVelronoInfo(Object parser, SuperfanBrandDetailBean detail) throws Exception {
        // velronoInfo and discountInfo carry the same three keys (value, prefixTip, suffixTip) but
        // write to different setters; keep the two methods in step when adding a key.
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("value".equals(fieldName)) {
                detail.setBrandVelronoValue(JacksonHelper.getText(parser));
            } else if ("prefixTip".equals(fieldName)) {
                detail.setBrandVelronoPrefix(JacksonHelper.getText(parser));
            } else if ("suffixTip".equals(fieldName)) {
                detail.setBrandVelronoSuffix(JacksonHelper.getText(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
    }

    /*
     * "discountInfo":{"value":"","prefixTip":"","suffixTip":""}, 
     */
    private static final void setBrandDetailDiscountInfo(Object parser, SuperfanBrandDetailBean detail) throws Exception {
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("value".equals(fieldName)) {
                detail.setDiscountValue(JacksonHelper.getText(parser));
            } else if ("prefixTip".equals(fieldName)) {
                detail.setDiscountPrefixTip(JacksonHelper.getText(parser));
            } else if ("suffixTip".equals(fieldName)) {
                detail.setDiscountSuffixTip(JacksonHelper.getText(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
    }

    /*
     * [{"name":"","condition":"","url":""}]
     */
    final static List<SuperfanCouponBean> parseSuperfanCouponBeanList(Object parser) throws Exception {
        // Entered on the array's opening bracket. Each nextToken lands on an element's opening
        // brace, and parseSuperfanCouponBean then consumes it through its closing brace. For
        // [{"name":"A"},{"name":"B"}] the list gets two coupons, while [] gives an empty list,
        // never null.
        List<SuperfanCouponBean> couponList = new ArrayList<SuperfanCouponBean>();
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_ARRAY()) {
            couponList.add(parseSuperfanCouponBean(parser));
        }
        return couponList;
    }

    /*
     *{"name":"","condition":"","url":""}
     */
    final static SuperfanCouponBean parseSuperfanCouponBean(Object parser) throws Exception {
        SuperfanCouponBean coupon = new SuperfanCouponBean();
        // Missing keys leave the coupon's fields at their defaults, and extra keys are skipped.
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("name".equals(fieldName)) {
                coupon.setCouponName(JacksonHelper.getText(parser));
            } else if ("condition".equals(fieldName)) {
                coupon.setCouponCondition(JacksonHelper.getText(parser));
            } else if ("url".equals(fieldName)) {
                coupon.setCouponUrl(JacksonHelper.getText(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
        return coupon;
    }
    
    /*
     * {"id":"","name":"","shortName":"","defaultIcon":"","selectedIcon":""}
     */
    final static SuperfanCategoryBean parseSuperfanCategoryBean(Object parser) throws Exception {
        SuperfanCategoryBean cat = new SuperfanCategoryBean();
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("id".equals(fieldName)) {
                // The category id is an int, unlike the long brand id.
                cat.setId(JacksonHelper.getIntValue(parser));
            } else if ("name".equals(fieldName)) {
                cat.setName(JacksonHelper.getText(parser));
            } else if ("shortName".equals(fieldName)) {
                cat.setShortName(JacksonHelper.getText(parser));
            } else if ("defaultIcon".equals(fieldName)) {
                cat.setDefaultIcon(JacksonHelper.getText(parser));
            } else if ("selectedIcon".equals(fieldName)) {
                cat.setSelectedIcon(JacksonHelper.getText(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
        return cat;
    }
    
    /*
     * "tNodeTime":{"startTime":0,"endTime":0}, 
     */
    private static final void setBrandDetailTNodeTime(Object parser, SuperfanBrandDetailBean detail) throws Exception {
        // A new TimeInfoBean is built for each tNodeTime object.
        TimeInfoBean tNodeTime = new TimeInfoBean();
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String namefield = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);

            if ("startTime".equals(namefield)) {
                tNodeTime.setStartTime(JacksonHelper.getLongValue(parser));
            } else if ("endTime".equals(namefield)) {
                tNodeTime.setEndTime(JacksonHelper.getLongValue(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
            // Runs once per field, with the same instance each time. An empty {} object never
            // reaches this line and leaves the detail's tNodeTime as it was.
            detail.settNodeTime(tNodeTime);
        }
    }

    /*
     * 
        "floors":[{
            "name":"",
            "products":[{...}, {...}, {...}]
        }, 
        {"name":"...", "products":[]},
        {"name":"...", "products":[]}
     */
    final static List<SuperfanFloor> parseSuperfanFloorList(Object parser) throws Exception {
        List<SuperfanFloor> floorList = new ArrayList<SuperfanFloor>();
        // Follows the same array pattern as the coupon list: each element's opening brace is
        // consumed here and the object body by parseSuperfanFloor. Three floors in the array give
        // three entries, in input order.
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_ARRAY()) {
            floorList.add(parseSuperfanFloor(parser));
        }
        return floorList;
    }
    
    /*
     * {
            "name":"",
            "products":[{...}, {...}, {...}]
        },
     */
    final static SuperfanFloor parseSuperfanFloor(Object parser) throws Exception {
        SuperfanFloor floor = new SuperfanFloor();
        while (JacksonHelper.nextToken(parser) != JacksonHelper.END_OBJECT()) {
            String fieldName = JacksonHelper.getCurrentName(parser);
            JacksonHelper.nextToken(parser);
            if ("name".equals(fieldName)) {
                floor.setName(JacksonHelper.getText(parser));
            } else if ("products".equals(fieldName)) {
                // products is an array handed to SuperfanStreamParser.parseProductList, which must
                // consume it through its closing bracket.
                floor.setProducts(SuperfanStreamParser.parseProductList(parser));
            } else {
                SuperfanStreamParser.skipNewNameField(parser);
            }
        }
        return floor;
    }
    
}
