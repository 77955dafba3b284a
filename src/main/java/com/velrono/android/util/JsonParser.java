/*
 * Null-tolerant JSONObject getters built on the opt* methods, returning 0, 0.0 or "" for a null
 * object, a null key, a missing field or a value of the wrong type.
 */
package com.velrono.android.util;

import org.json.JSONObject;

/**
 * JSON 取值，字段缺失或类型不对时返回默认值，不抛异常
 */
public class JsonParser {

	public static int getIntSafe(JSONObject json, String key) {
		if (json == null || key == null) {
			return 0;
		}
		return json.optInt(key, 0);
	}

	public static String getStringSafe(JSONObject json, String key) {
		// isNull is checked first because optString would turn a JSON null into the text "null".
		if (json == null || key == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static double getDoubleSafe(JSONObject json, String key) {
		if (json == null || key == null) {
			return 0;
		}
		return json.optDouble(key, 0);
	}
}
