/*
 * Builds read-only payout history records from a JSON array. extractFromJsonArray writes the
 * private fields directly, because the class offers only getters.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑现记录
 */
public class CashRecord implements Serializable {

    private static final long serialVersionUID = 6946096016287950213L;

    private String id;

    private String amount;

    private String payMethod;

    private String payAccount;

    private String time;

    private String status;

    /**
     * Null input gives an empty list. Each element must be a JSON object, or getJSONObject throws
     * JSONException and no partial list is returned.
     */
    public static ArrayList<CashRecord> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        ArrayList<CashRecord> records = new ArrayList<CashRecord>();
        if (jsonArr == null) {
            return records;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            CashRecord record = new CashRecord();
            // Every field, including amount and time, is kept as the raw string, and missing keys
            // become empty strings, so callers must format and parse these values themselves.
            record.id = obj.optString("id");
            record.amount = obj.optString("amount");
            record.payMethod = obj.optString("pay_method");
            record.payAccount = obj.optString("pay_account");
            record.time = obj.optString("time");
            // status stays a string here, while CheckResultBean reads its status as an int.
            record.status = obj.optString("status");
            records.add(record);
        }
        return records;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
