/*
 * Turns a JSON array of F币 records into Record objects, each tagged with the caller's returnType.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * F币记录
 */
public class VelronoFbRecord extends Record {

    private static final long serialVersionUID = -2434233627307467493L;

    /**
     * A null array gives an empty list, never null. Missing keys become "" through optString.
     * getJSONObject throws JSONException on any element that is not an object, which aborts the
     * whole parse and returns no partial list.
     */
    public static ArrayList<Record> extractFromJsonArray(JSONArray jsonArr, int returnType) throws JSONException {
        ArrayList<Record> records = new ArrayList<Record>();
        if (jsonArr == null) {
            return records;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            VelronoFbRecord record = new VelronoFbRecord();
            record.returnType = returnType;
            record.id = obj.optString("id");
            record.title = obj.optString("title");
            record.amount = obj.optString("amount");
            record.time = obj.optString("time");
            record.status = obj.optString("status");
            records.add(record);
        }
        return records;
    }
}
