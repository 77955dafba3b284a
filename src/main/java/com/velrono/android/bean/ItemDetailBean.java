/*
 * Holds a product's details: title, price, vendor, rebate description, pictures, web and WAP
 * purchase addresses, and two flags. It does no JSON parsing. Every field is filled through its
 * setter and read back through its getter, so the code that builds the object supplies all the
 * values.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：标题、价格、商城、返利说明、图片和购买地址
 */
public class ItemDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private float price;

    /**
     * vendorId and price default to 0 until set.
     */
    private long vendorId;

    private String vendorName;

    private String velronoDesp;

    /**
     * setPics stores the list reference it is given, so later changes to that list show through
     * getPics.
     */
    private List<String> pics;

    private String weburl;

    private String wapurl;

    /**
     * This is set independently of weburl and wapurl, so any of the three addresses may be null
     * while the others are set.
     */
    private String orgWebUrl;

    /**
     * Both flags default to false until their setters are called.
     */
    private boolean wapVelrono;

    private boolean unionSupported;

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

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVelronoDesp() {
        return velronoDesp;
    }

    public void setVelronoDesp(String velronoDesp) {
        this.velronoDesp = velronoDesp;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public String getOrgWebUrl() {
        return orgWebUrl;
    }

    public void setOrgWebUrl(String orgWebUrl) {
        this.orgWebUrl = orgWebUrl;
    }

    public boolean isWapVelrono() {
        return wapVelrono;
    }

    public void setWapVelrono(boolean wapVelrono) {
        this.wapVelrono = wapVelrono;
    }

    public boolean isUnionSupported() {
        return unionSupported;
    }

    public void setUnionSupported(boolean unionSupported) {
        this.unionSupported = unionSupported;
    }
}
