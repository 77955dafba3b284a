/*
 * Parses the 兑现 pre-check result, which says whether an SMS code is needed and to which number.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 兑现前检查的结果：need为1时需要手机验证码，mobile为接收验证码的手机号
 */
public class VerifyCode implements Serializable {

    private static final long serialVersionUID = -6453215062545733513L;

    private int need;

    private String mobile;

    public static VerifyCode extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        VerifyCode bean = new VerifyCode();
        bean.need = jsonObj.optInt("need");
        bean.mobile = jsonObj.optString("mobile");
        return bean;
    }

    /**
     * Only exactly 1 counts. A missing "need" parses as 0 and gives false, and so does a value
     * such as 2.
     */
    public boolean isNeed() {
        return need == 1;
    }

    public String getMobile() {
        return mobile;
    }
}
