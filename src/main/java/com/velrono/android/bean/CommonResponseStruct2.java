/*
 * Unwraps the common response envelope. Callers check isSuccessful and then parse getData with the
 * matching bean, because data is kept as raw text.
 */
package com.velrono.android.bean;

import android.content.Context;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 接口返回的通用结构：{"status":1,"info":"...","data":...}，status为1表示成功，
 * data不论是对象、数组还是简单值都以字符串形式保存
 */
public class CommonResponseStruct2 extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_SUCCESS = 1;

    private int status;

    private String info;

    private String data;

    public CommonResponseStruct2(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public CommonResponseStruct2(Context context, String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public CommonResponseStruct2 initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        status = jsonObj.optInt("status");
        info = jsonObj.optString("info");
        // opt returns the raw value, so an object or array becomes its JSON text, a number becomes
        // text such as "12", and a string comes back without quotes.
        Object obj = jsonObj.opt("data");
        // A missing key and an explicit JSON null both map to Java null, so getData never returns
        // the text "null".
        if (obj == null || obj == JSONObject.NULL) {
            data = null;
        } else {
            data = obj.toString();
        }
        return this;
    }

    public boolean isSuccessful() {
        // A missing status reads as 0 and therefore counts as failure.
        return status == STATUS_SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
