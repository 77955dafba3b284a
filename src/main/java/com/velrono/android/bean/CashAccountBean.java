/*
 * Holds one bound payout account as three strings, and extractFromJsonArray builds a list of them
 * from a JSON array. The bean is mutable through setters, so list entries can be changed after
 * parsing.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的兑现账户：pay_method为1是银行卡（带开户行），为2是支付宝
 */
public class CashAccountBean implements Serializable {

    private static final long serialVersionUID = -8384474745117046735L;

    private String paymethod;

    private String payaccount;

    private String paybank;

    public CashAccountBean() {
    }

    /**
     * Stores the three values as passed, with no checks.
     */
    public CashAccountBean(String paymethod, String payaccount, String paybank) {
        this.paymethod = paymethod;
        this.payaccount = payaccount;
        this.paybank = paybank;
    }

    /**
     * A null array returns an empty list, never null. getJSONObject throws JSONException for an
     * element that is not an object, which abandons the whole list instead of skipping that entry.
     */
    public static ArrayList<CashAccountBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        ArrayList<CashAccountBean> list = new ArrayList<CashAccountBean>();
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            // Missing keys become empty strings through optString; pay_method stays a string and
            // is not checked against known values.
            list.add(new CashAccountBean(obj.optString("pay_method"), obj.optString("pay_account"),
                    obj.optString("pay_bank")));
        }
        return list;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getPayaccount() {
        return payaccount;
    }

    public void setPayaccount(String payaccount) {
        this.payaccount = payaccount;
    }

    public String getPaybank() {
        return paybank;
    }

    public void setPaybank(String paybank) {
        this.paybank = paybank;
    }
}
