/*
 * Holds an image description read from JSON: a main URL with height and width, a second URL with
 * its own height and width, and a click-through URL. equals compares images by their two URLs and
 * four dimensions.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -1573058482168555843L;

    private String url;

    private String urlLD;

    private int h;

    private int w;

    private int heightLD;

    private int widthLD;

    private String clickUrl;

    public ImageBean() {
        super();
    }

    public ImageBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ImageBean(JSONObject obj) throws HttpException {
        super(obj);
    }

    /**
     * Narrows the return type to ImageBean, so callers need no cast. Returns null for a null
     * object; otherwise missing string keys give empty strings and missing size keys give 0, and
     * the method returns this.
     */
    @Override
    public ImageBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null)
            return null;

        url = jsonObj.optString("url");
        urlLD = jsonObj.optString("urlLD");
        h = jsonObj.optInt("h");
        w = jsonObj.optInt("w");
        heightLD = jsonObj.optInt("heightLD");
        widthLD = jsonObj.optInt("widthLD");
        clickUrl = jsonObj.optString("clickUrl");

        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlLD() {
        return urlLD;
    }

    public void setUrlLD(String urlLD) {
        this.urlLD = urlLD;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getHeightLD() {
        return heightLD;
    }

    public void setHeightLD(int heightLD) {
        this.heightLD = heightLD;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getWidthLD() {
        return widthLD;
    }

    public void setWidthLD(int widthLD) {
        this.widthLD = widthLD;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Two beans are equal when both URLs match through Utils.isStringEqual and all four dimensions
     * are equal. clickUrl is not compared, so images that differ only in their link count as
     * equal. Null or any other type gives false.
     */
    @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (this == o) {
                result = true;
            }
            else if (o != null) {
                // instanceof also accepts subclasses of ImageBean, which are then compared on the
                // same six fields.
                if (o instanceof ImageBean) {
                    ImageBean bean = (ImageBean) o;
                    result = Utils.isStringEqual(url, bean.url) && Utils.isStringEqual(urlLD, bean.urlLD) 
                        && w == bean.w && h == bean.h && heightLD == bean.heightLD && widthLD == bean.widthLD;
                }
            }
            
            return result;
        }
}
