/*
 * Holds the image data for a product: a high-resolution URL and a low-resolution URL, each with
 * width and height kept as text, plus a click URL. initFromJsonObject maps short server keys onto
 * these fields. getUrl and getUrlLD are aliases that return the same fields as getImageUrlHD and
 * getImageUrlLD.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品图片：高清(HD)和低清(LD)两套地址和尺寸，尺寸保留服务器给的文本
 */
public class SuperfanImageBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 4526047392512069818L;

    private String imageUrlHD;

    private String imageUrlLD;

    /**
     * Kept as text. Callers must parse it themselves and handle an empty string when the key is
     * missing.
     */
    private String imageWidthHD;

    private String imageHeightHD;

    private String imageWidthLD;

    private String imageHeightLD;

    private String imageClickUrl;

    public SuperfanImageBean() {
        super();
    }

    public SuperfanImageBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanImageBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * The key names do not match the field names: url, w and h fill the high-resolution fields,
     * while urlLD, widthLD and heightLD fill the low-resolution ones. Each missing key gives an
     * empty string, and a null argument returns null.
     */
    @Override
    public SuperfanImageBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        imageUrlHD = jsonObj.optString("url");
        imageUrlLD = jsonObj.optString("urlLD");
        imageWidthHD = jsonObj.optString("w");
        imageHeightHD = jsonObj.optString("h");
        imageWidthLD = jsonObj.optString("widthLD");
        imageHeightLD = jsonObj.optString("heightLD");
        imageClickUrl = jsonObj.optString("clickUrl");
        return this;
    }

    /**
     * Returns the same field as getImageUrlHD, so a change made through setImageUrlHD also shows
     * up here.
     */
    public String getUrl() {
        return imageUrlHD;
    }

    public String getUrlLD() {
        return imageUrlLD;
    }

    public String getImageUrlHD() {
        return imageUrlHD;
    }

    public void setImageUrlHD(String imageUrlHD) {
        this.imageUrlHD = imageUrlHD;
    }

    public String getImageUrlLD() {
        return imageUrlLD;
    }

    public void setImageUrlLD(String imageUrlLD) {
        this.imageUrlLD = imageUrlLD;
    }

    public String getImageWidthHD() {
        return imageWidthHD;
    }

    public void setImageWidthHD(String imageWidthHD) {
        this.imageWidthHD = imageWidthHD;
    }

    public String getImageHeightHD() {
        return imageHeightHD;
    }

    public void setImageHeightHD(String imageHeightHD) {
        this.imageHeightHD = imageHeightHD;
    }

    public String getImageWidthLD() {
        return imageWidthLD;
    }

    public void setImageWidthLD(String imageWidthLD) {
        this.imageWidthLD = imageWidthLD;
    }

    public String getImageHeightLD() {
        return imageHeightLD;
    }

    public void setImageHeightLD(String imageHeightLD) {
        this.imageHeightLD = imageHeightLD;
    }

    public String getImageClickUrl() {
        return imageClickUrl;
    }

    public void setImageClickUrl(String imageClickUrl) {
        this.imageClickUrl = imageClickUrl;
    }
}
