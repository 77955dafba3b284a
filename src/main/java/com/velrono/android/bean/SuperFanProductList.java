/*
 * Bean for a product list response. It builds a SuperFanProduct for each element of "products", an
 * optional ProductStyle from "productStyle", and a total count. Each part is read from its own
 * key, so none of them is derived from another.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperFanProductList extends JsonDataObject{

    private List<SuperFanProduct> products;
    
    private ProductStyle productStyle;
    
    private int totalCount;

    public SuperFanProductList() {
        super();
    }

    public SuperFanProductList(String str) throws HttpException {
        super(str);
    }

    public SuperFanProductList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SuperFanProductList initFromJsonObject(JSONObject jsonObj) throws HttpException {

        // A null input returns null and leaves the previous list, style and count in place.
        if (jsonObj == null) {
            return null;
        }

        JSONArray productArr = jsonObj.optJSONArray("products");
        // A missing "products" key leaves the list null; an empty array yields an empty list.
        if (productArr != null) {
            products = new ArrayList<SuperFanProduct>();
            for (int i = 0; i < productArr.length(); i++) {
                SuperFanProduct product = new SuperFanProduct(productArr.optJSONObject(i));
                products.add(product);
            }
        }

        JSONObject styleObj = jsonObj.optJSONObject("productStyle");
        // Without a "productStyle" object the style stays at its previous value, which is null on
        // a fresh instance.
        if (styleObj != null) {
            productStyle = new ProductStyle(styleObj);
        }

        // The count comes straight from the JSON and is not checked against the list, so three
        // products with "totalCount":40 keep 40. A missing key gives 0.
        totalCount = jsonObj.optInt("totalCount");

        return this;
    }

    public List<SuperFanProduct> getProducts() {
        return products;
    }

    public void setProducts(List<SuperFanProduct> products) {
        this.products = products;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
