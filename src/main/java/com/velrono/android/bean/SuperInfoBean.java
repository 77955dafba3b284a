/*
 * Parses the badge data for an entry point from a raw response string. It checks the status
 * envelope and maps any failure to an exception, so callers either get a bean or a thrown error.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口角标信息：m_count为新消息数（大于0时优先显示），m_info_text为提示文字
 */
public class SuperInfoBean implements Serializable {

    private static final long serialVersionUID = -3016839590232785787L;

    /**
     * New-item count. It stays 0 when the data object is missing.
     */
    public int m_count;

    public String m_info_text;

    /**
     * 解析入口info_url的返回：{"status":1,"info":"","data":{"count":3,"info_text":"..."}}
     */
    public static SuperInfoBean extractFromJsonStr(String jsonStr) throws HttpException {
        if (TextUtils.isEmpty(jsonStr)) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // A missing status reads as 0, so a response without a status is treated as a failure,
            // not as success.
            if (obj.optInt("status") != 1) {
                throw new FLException(obj.optString("info"), obj.optInt("status"));
            }
            SuperInfoBean bean = new SuperInfoBean();
            JSONObject data = obj.optJSONObject("data");
            // If data is missing, a bean is still returned, with m_count 0 and m_info_text null.
            if (data != null) {
                bean.m_count = data.optInt("count");
                bean.m_info_text = data.optString("info_text");
            }
            return bean;
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }
}
