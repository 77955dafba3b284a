/*
 * Parses 返利 records from a JSON array into Record objects that also carry the shop name.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利记录
 */
public class VelronoRecord extends Record {

    private static final long serialVersionUID = 2755180811719853640L;

    /**
     * Filled only by extractFromJsonArray; it is "" when the JSON has no shopName.
     */
    private String shopName;

    public String getShopName() {
        return shopName;
    }

    /**
     * Works like the F币 parser but also copies shopName. A null array gives an empty list. A
     * non-object element makes getJSONObject throw JSONException and ends the whole parse.
     */
    public static ArrayList<Record> extractFromJsonArray(JSONArray jsonArr, int returnType) throws JSONException {
        ArrayList<Record> records = new ArrayList<Record>();
        if (jsonArr == null) {
            return records;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            VelronoRecord record = new VelronoRecord();
            record.returnType = returnType;
            record.id = obj.optString("id");
            record.title = obj.optString("title");
            record.shopName = obj.optString("shopName");
            record.amount = obj.optString("amount");
            record.time = obj.optString("time");
            record.status = obj.optString("status");
            records.add(record);
        }
        return records;
    }
}
