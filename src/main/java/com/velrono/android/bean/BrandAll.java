/*
 * Bean for the full brand listing, parsed from a JSON object into two lists: "top" groups built as
 * BrandTop and a flat "brands" list built as Brand. Each element is handed to the matching
 * constructor, which parses it in turn.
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
public class BrandAll extends JsonDataObject {
    
    private List<BrandTop> top;
    private List<Brand> brands;
    
    public BrandAll() {
        super();
    }
    
    public BrandAll(String jsonStr) throws HttpException {
        super(jsonStr);
    }
    
    public BrandAll(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }
    
    @Override
    public BrandAll initFromJsonObject(JSONObject jsonObj) throws HttpException {

        // A null input returns null and leaves both lists as they were.
        if (jsonObj == null) {
            return null;
        }

        JSONArray jsonArr = jsonObj.optJSONArray("top");
        // A missing key leaves the list null, while an empty array yields an empty list, so
        // callers can tell the two cases apart.
        if (jsonArr != null) {
            top = new ArrayList<BrandTop>();
            for (int i = 0; i < jsonArr.length(); i++) {
                BrandTop brandTop = new BrandTop(jsonArr.optJSONObject(i));
                top.add(brandTop);
            }
        }
        
        // The same local variable is reused for the second array; "top" has already been consumed
        // by this point.
        jsonArr = jsonObj.optJSONArray("brands");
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

    public List<BrandTop> getTop() {
        return top;
    }

    public void setTop(List<BrandTop> top) {
        this.top = top;
    }

}
