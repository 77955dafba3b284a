/*
 * Parses a review reply straight from a JSON string through the static extractFromJsonStr, which
 * turns both empty input and malformed JSON into the same HttpException.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无效订单复查的结果：status为1表示已提交复查，info为提示文案
 */
public class CheckResultBean implements Serializable {

    private static final long serialVersionUID = -1176045373407012093L;

    private int status;

    private String info;

    public static CheckResultBean extractFromJsonStr(String jsonStr) throws HttpException {
        // Empty or null text is rejected before parsing, so callers see one kind of error whether
        // the body was missing or bad.
        if (TextUtils.isEmpty(jsonStr)) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            CheckResultBean bean = new CheckResultBean();
            // A missing status defaults to 0, which isSuccess reports as false.
            bean.status = obj.optInt("status");
            bean.info = obj.optString("info");
            return bean;
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public boolean isSuccess() {
        // Only exactly 1 counts as success; any other status, such as 2, is a failure.
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
