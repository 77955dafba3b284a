/*
 * Bean for one titled group of brands, such as a section in the brand list, with its own index
 * string. It reads the title and index and builds a Brand for each element of the group's "brands"
 * array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌
 */
public class BrandTop extends JsonDataObject {
    
    private List<Brand> brands;
    private String title;
    private String index;
    
    public BrandTop() {
        super();
    }
    
    public BrandTop(String jsonStr) throws HttpException {
        super(jsonStr);
    }
    
    public BrandTop(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }
    
    @Override
    public BrandTop initFromJsonObject(JSONObject jsonObj) throws HttpException {
        
        // A null input returns null and leaves the title, index and brands unchanged.
        if (jsonObj == null) {
            return null;
        }
        
        // A missing title or index becomes "" rather than null.
        title = jsonObj.optString("title");
        index = jsonObj.optString("index");
        JSONArray jsonArr = jsonObj.optJSONArray("brands");
        // Without a "brands" array the list stays null; an empty array gives an empty list.
        if (jsonArr != null) {
            brands = new ArrayList<Brand>();
            for (int i = 0; i < jsonArr.length(); i++) {
                Brand brand = new Brand(jsonArr.optJSONObject(i));
                brands.add(brand);
            }
        }
        
        return this;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
    
}
