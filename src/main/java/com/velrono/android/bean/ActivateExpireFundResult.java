/*
 * Parses the reply to activating expired rebates into an amount and a tip text, both kept as
 * strings. The constructors pass the JSON to JsonDataObject, and initFromJsonObject fills the two
 * fields and returns this.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 激活过期返利的结果：激活的金额和提示文案
 */
public class ActivateExpireFundResult extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;

    private String tip;

    public ActivateExpireFundResult() {
        super();
    }

    public ActivateExpireFundResult(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ActivateExpireFundResult(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ActivateExpireFundResult initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object gives null instead of this, so callers that chain on the result must check
        // for it.
        if (jsonObj == null) {
            return null;
        }
        // optString yields an empty string when the key is missing, so amount is never null after
        // parsing; it is not converted to a number here.
        amount = jsonObj.optString("amount");
        tip = jsonObj.optString("tip");
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public String getTip() {
        return tip;
    }
}
