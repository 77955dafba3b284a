/*
 * Parses the expired-rebate explanation (its title, text and amount) from a JSON object during
 * construction. The getters return the stored strings.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 过期返利的说明：标题、说明文字和可激活的金额
 */
public class ExpireFundDesc extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String desc;

    private String amount;

    public ExpireFundDesc() {
        super();
    }

    public ExpireFundDesc(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ExpireFundDesc(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ExpireFundDesc initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object returns null and leaves all three fields null.
        if (jsonObj == null) {
            return null;
        }
        title = jsonObj.optString("title");
        desc = jsonObj.optString("desc");
        // The amount is kept as the server's text rather than as a number, and like the other
        // fields it becomes an empty string when missing.
        amount = jsonObj.optString("amount");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }
}
