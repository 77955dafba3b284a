/*
 * Reads the three pending totals from one JSON object through a static factory. There is no
 * setter, so the values are fixed after parsing.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 待兑现的返利、F币和集分宝数量
 */
public class VelronoTotalCountBean implements Serializable {

    private static final long serialVersionUID = 7019823690434707613L;

    private double velrono;

    private int fb;

    private long jifenbao;

    /**
     * A null input gives null rather than a zeroed bean. Missing or non-numeric keys give 0 for
     * all three fields.
     */
    public static VelronoTotalCountBean extractFromJsonRecord(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        VelronoTotalCountBean bean = new VelronoTotalCountBean();
        bean.velrono = jsonObj.optDouble("velrono", 0d);
        bean.fb = jsonObj.optInt("fb");
        bean.jifenbao = jsonObj.optLong("jifenbao");
        return bean;
    }

    public double getVelrono() {
        return velrono;
    }

    public int getFb() {
        return fb;
    }

    public long getJifenbao() {
        return jifenbao;
    }
}
