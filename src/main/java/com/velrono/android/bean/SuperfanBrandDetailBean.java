/*
 * Carries the full detail of one brand: names, timing values, tips, discount and coupon text,
 * several images, category, share entries, floors and activity entries, all exposed through plain
 * getters and setters. Its own initFromJsonObject returns null, so a populated bean comes from
 * SuperfanBrandDetailStreamParser or from setters. save2File and readFromFile form a per-brand
 * file cache of the raw JSON text: the string is stored under a key built from the brand id and
 * later reparsed with the stream parser.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.manager.FileCache;
import com.velrono.android.util.superfan.SuperfanBrandDetailStreamParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuperfanBrandDetailBean extends JsonDataObject
{
    /**
     * Brand id; the file cache key also contains a brand id, but save2File and readFromFile take
     * it as a separate argument rather than reading this field.
     */
    private long brandId;
    private String brandName;
    /**
     * startTime, endTime and systemTime are stored exactly as given by whoever fills the bean;
     * this class does no comparison or conversion of them.
     */
    private long startTime;
    private long endTime;
    private long systemTime;
    /**
     * Read and written through getSEffectiveTime and setSEffectiveTime; eEffectiveTime below
     * follows the same accessor pattern.
     */
    private long sEffectiveTime;
    private long eEffectiveTime;
    private String brief;
    private String description;
    private String detailLink;
    private String detailTip;
    private String startTip;
    private String endTip;
    private List<SuperfanCouponBean> couponList;
    private SuperfanImageBean brandMainImage;
    private SuperfanImageBean brandLogoImage;
    /**
     * Reached through getFeatureBannerImage and setFeatureBannerImage; brandFeatureIconImage below
     * likewise uses getFeatureIconImage and setFeatureIconImage, without the brand prefix.
     */
    private SuperfanImageBean brandFeatureBannerImage;
    private SuperfanImageBean brandFeatureIconImage;
    private String brandVelronoValue;
    private String brandVelronoPrefix;
    private String brandVelronoSuffix;
    private String discountValue;
    private String discountPrefixTip;
    private String discountSuffixTip;
    /**
     * A raw int passed through unchanged; no values of it are interpreted in this class.
     */
    private int discountType;
    private String couponInfo;
    private String shortCouponInfo;
    private String couponInfoDesc;
    private List<SuperfanFloor> floors;//品牌分会场信息,结构比较复杂
    private List<SuperfanShareBean> shareList; // 分享
    private SuperfanCategoryBean cat;
    /**
     * Not created by the constructor, so it stays null until setBrandCircleImage is called, unlike
     * the four images above.
     */
    private SuperfanImageBean brandCircleImage;
    private ProductStyle productStyle;
    /**
     * Null until setActivities is called; neither the constructor nor initFromJsonObject fills it.
     */
    private List<SuperfanBrandDetailActivityPosition> activities;

    public long getBrandId()
    {
        return brandId;
    }

    public List<SuperfanBrandDetailActivityPosition> getActivities()
    {
        return activities;
    }

    public void setActivities(List<SuperfanBrandDetailActivityPosition> activities)
    {
        this.activities = activities;
    }

    public void setBrandId(long brandId)
    {
        this.brandId = brandId;
    }

    public String getBrandName()
    {
        return brandName;
    }

    public void setBrandName(String brandName)
    {
        this.brandName = brandName;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public long getSystemTime()
    {
        return systemTime;
    }

    public void setSystemTime(long systemTime)
    {
        this.systemTime = systemTime;
    }

    public long getSEffectiveTime()
    {
        return sEffectiveTime;
    }

    public void setSEffectiveTime(long sEffectiveTime)
    {
        this.sEffectiveTime = sEffectiveTime;
    }

    public long getEEffectiveTime()
    {
        return eEffectiveTime;
    }

    public void setEEffectiveTime(long eEffectiveTime)
    {
        this.eEffectiveTime = eEffectiveTime;
    }

    public String getStartTip()
    {
        return startTip;
    }

    public void setStartTip(String startTip)
    {
        this.startTip = startTip;
    }

    public String getEndTip()
    {
        return endTip;
    }

    public void setEndTip(String endTip)
    {
        this.endTip = endTip;
    }

    public String getBrief()
    {
        return brief;
    }

    public void setBrief(String brief)
    {
        this.brief = brief;
    }

    public String getDetailLink()
    {
        return detailLink;
    }

    public void setDetailLink(String detailLink)
    {
        this.detailLink = detailLink;
    }

    public String getDetailTip()
    {
        return detailTip;
    }

    public void setDetailTip(String detailTip)
    {
        this.detailTip = detailTip;
    }

    public List<SuperfanCouponBean> getCouponList()
    {
        return couponList;
    }

    public void setCouponList(List<SuperfanCouponBean> couponList)
    {
        this.couponList = couponList;
    }

    public String getDiscountValue()
    {
        return discountValue;
    }

    public void setDiscountValue(String discountValue)
    {
        this.discountValue = discountValue;
    }

    public String getDiscountPrefixTip()
    {
        return discountPrefixTip;
    }

    public void setDiscountPrefixTip(String discountPrefixTip)
    {
        this.discountPrefixTip = discountPrefixTip;
    }

    public String getDiscountSuffixTip()
    {
        return discountSuffixTip;
    }

    public void setDiscountSuffixTip(String discountSuffixTip)
    {
        this.discountSuffixTip = discountSuffixTip;
    }

    public String getBrandVelronoValue()
    {
        return brandVelronoValue;
    }

    public void setBrandVelronoValue(String velronoValue)
    {
        this.brandVelronoValue = velronoValue;
    }

    public String getBrandVelronoPrefix()
    {
        return brandVelronoPrefix;
    }

    public void setBrandVelronoPrefix(String velronoPrefix)
    {
        this.brandVelronoPrefix = velronoPrefix;
    }

    public String getBrandVelronoSuffix()
    {
        return brandVelronoSuffix;
    }

    public void setBrandVelronoSuffix(String velronoSuffix)
    {
        this.brandVelronoSuffix = velronoSuffix;
    }

    public int getDiscountType()
    {
        return discountType;
    }

    public void setDiscountType(int discountType)
    {
        this.discountType = discountType;
    }

    public SuperfanImageBean getBrandMainImage()
    {
        return brandMainImage;
    }

    public void setBrandMainImage(SuperfanImageBean image)
    {
        this.brandMainImage = image;
    }

    public SuperfanImageBean getBrandLogoImage()
    {
        return brandLogoImage;
    }

    public void setBrandLogoImage(SuperfanImageBean image)
    {
        this.brandLogoImage = image;
    }

    public SuperfanImageBean getFeatureBannerImage()
    {
        return brandFeatureBannerImage;
    }

    public void setFeatureBannerImage(SuperfanImageBean image)
    {
        this.brandFeatureBannerImage = image;
    }

    public SuperfanImageBean getFeatureIconImage()
    {
        return brandFeatureIconImage;
    }

    public void setFeatureIconImage(SuperfanImageBean image)
    {
        this.brandFeatureIconImage = image;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCouponInfo()
    {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo)
    {
        this.couponInfo = couponInfo;
    }

    public String getShortCouponInfo()
    {
        return shortCouponInfo;
    }

    public void setShortCouponInfo(String shortCouponInfo)
    {
        this.shortCouponInfo = shortCouponInfo;
    }

    /**
     * Pre-creates the four main image beans and an empty coupon list, so those getters return
     * non-null objects on a new bean. floors, shareList, activities, cat, productStyle,
     * brandCircleImage and tNodeTime are left null.
     */
    public SuperfanBrandDetailBean()
    {
        brandMainImage = new SuperfanImageBean();
        brandLogoImage = new SuperfanImageBean();
        brandFeatureBannerImage = new SuperfanImageBean();
        brandFeatureIconImage = new SuperfanImageBean();

        couponList = new ArrayList<SuperfanCouponBean>();
    }

    /**
     * Always returns null and reads nothing from jsonObj; JSON for this bean goes through
     * SuperfanBrandDetailStreamParser, as readFromFile shows.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException
    {
        return null;
    }

    /**
     * Writes the raw JSON text into the serializable/sfbrand cache directory under a per-brand
     * key; for brandId 42 the key is SuperfanBrandDetailBean42.txt. readFromFile must build the
     * same directory and key, so a change to either string must be made in both methods.
     */
    public static void save2File(Context context, String jsonStr, long brandId)
    {
        FileCache.get(context, "serializable/sfbrand").put("SuperfanBrandDetailBean" + brandId + ".txt", jsonStr);
    }

    /**
     * Returns the bean parsed from the cached text for brandId, or null when nothing is cached,
     * the text is empty, or parsing throws. Any Exception is printed and swallowed, so callers see
     * null on failure rather than an exception.
     */
    public static SuperfanBrandDetailBean readFromFile(Context context, long brandId)
    {
        SuperfanBrandDetailBean bean = null;
        String data = FileCache.get(context, "serializable/sfbrand").getAsString("SuperfanBrandDetailBean" + brandId + ".txt");
        if (!TextUtils.isEmpty(data))
            try
            {
                if (!TextUtils.isEmpty(data))
                    bean = SuperfanBrandDetailStreamParser.parseBrandDetailBean(data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        return bean;
    }

    public List<SuperfanFloor> getFloors()
    {
        return floors;
    }

    public void setFloors(List<SuperfanFloor> floors)
    {
        this.floors = floors;
    }

    public TimeInfoBean gettNodeTime()
    {
        return tNodeTime;
    }

    public void settNodeTime(TimeInfoBean tNodeTime)
    {
        this.tNodeTime = tNodeTime;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour in Java; like the other
     * fields the constructor skips, it is null until settNodeTime is called.
     */
    private TimeInfoBean tNodeTime;

    public SuperfanCategoryBean getCat()
    {
        return cat;
    }

    public void setCat(SuperfanCategoryBean cat)
    {
        this.cat = cat;
    }

    public List<SuperfanShareBean> getShareList()
    {
        return shareList;
    }

    public void setShareList(List<SuperfanShareBean> shareList)
    {
        this.shareList = shareList;
    }

    public SuperfanImageBean getBrandCircleImage()
    {
        return brandCircleImage;
    }

    public void setBrandCircleImage(SuperfanImageBean brandCircleImage)
    {
        this.brandCircleImage = brandCircleImage;
    }

    public ProductStyle getProductStyle()
    {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle)
    {
        this.productStyle = productStyle;
    }

    public String getCouponInfoDesc()
    {
        return couponInfoDesc;
    }

    public void setCouponInfoDesc(String couponInfoDesc)
    {
        this.couponInfoDesc = couponInfoDesc;
    }
}
