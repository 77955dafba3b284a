/*
 * Parses a JSON array of orders into read-only OrderBean objects, each carrying a nested list of
 * Product entries; extractFromJsonArray is the only code that fills the fields. Amounts and prices
 * stay strings exactly as received, while the product count is an int.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单：商城、下单时间、金额、返利、状态和订单中的商品
 */
public class OrderBean implements Serializable {

    private static final long serialVersionUID = -6212347226893419390L;

    private String orderId;

    private String shopName;

    private String time;

    private String amount;

    private String velrono;

    private String status;

    private List<Product> products;

    /**
     * A null array gives an empty list. An element that is not an object makes getJSONObject throw
     * JSONException, which discards every order parsed so far.
     */
    public static ArrayList<OrderBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        ArrayList<OrderBean> list = new ArrayList<OrderBean>();
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            OrderBean bean = new OrderBean();
            bean.orderId = obj.optString("order_id");
            bean.shopName = obj.optString("shop_name");
            bean.time = obj.optString("time");
            bean.amount = obj.optString("amount");
            bean.velrono = obj.optString("velrono");
            bean.status = obj.optString("status");
            JSONArray productArr = obj.optJSONArray("products");
            // products stays null when the key is missing or not an array, but becomes an empty
            // list when the array is empty, so callers must handle both cases.
            if (productArr != null) {
                bean.products = new ArrayList<Product>();
                for (int j = 0; j < productArr.length(); j++) {
                    JSONObject p = productArr.optJSONObject(j);
                    // Non-object product entries are skipped instead of failing the order.
                    if (p != null) {
                        Product product = new Product();
                        product.name = p.optString("name");
                        product.image = p.optString("image");
                        product.price = p.optString("price");
                        // A missing or non-numeric num becomes 0.
                        product.num = p.optInt("num");
                        bean.products.add(product);
                    }
                }
            }
            list.add(bean);
        }
        return list;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getVelrono() {
        return velrono;
    }

    public String getStatus() {
        return status;
    }

    public List<Product> getProducts() {
        return products;
    }

    public static class Product implements Serializable {

        private static final long serialVersionUID = 4153813946497932150L;

        public String name;

        public String image;

        public String price;

        public int num;
    }
}
