/*
 * Parses one JSON envelope into public fields, all in the constructor. A null json gives
 * statuscode -1 and leaves msg, content and data null. TYPE_API and TYPE_PASSPORT parse
 * identically; only TYPE_DATA_STRING changes anything, by never filling content.
 */
package com.velrono.android.http;

import org.json.JSONObject;

/**
 * The common answer envelope {"status":1,"info":"...","data":...}.
 * statuscode = status (1 is success), msg = info, content = data when it is an object,
 * data = data as text (a plain value such as a key or a count).
 */
public class VelronoMsg {

    /** fun.velrono.com api answers */
    public static final int TYPE_API = 1;
    /** passport.velrono.com answers */
    public static final int TYPE_PASSPORT = 2;
    /** answers whose data is a plain value */
    public static final int TYPE_DATA_STRING = 3;

    public int statuscode;
    public String msg;
    public JSONObject content;
    public String data;
    public int type;

    public VelronoMsg(JSONObject json) {
        this(json, TYPE_API);
    }

    public VelronoMsg(JSONObject json, int type) {
        this.type = type;
        if (json == null) {
            statuscode = -1;
            return;
        }
        // A missing or non-numeric status gives -1. A missing info gives an empty msg, not null.
        statuscode = json.optInt("status", -1);
        msg = json.optString("info");
        // isNull is true for a missing key and for JSON null, so both leave data and content null.
        // For example, {"data":{"id":5}} gives data as that object's JSON text and content as the
        // object, while {"data":7} gives data "7" and content null.
        if (!json.isNull("data")) {
            data = json.optString("data");
            if (type != TYPE_DATA_STRING) {
                content = json.optJSONObject("data");
            }
        }
    }

    @Override
    public String toString() {
        return "VelronoMsg [statuscode=" + statuscode + ", msg=" + msg + ", data=" + data + "]";
    }
}
