/*
 * Holds query parameters as raw, still-encoded strings in first-seen name order, keeping every
 * value of a repeated name. UrlUtils fills it through the package-private addRaw, and the getters
 * decode on demand, giving back the raw text whenever decoding fails.
 */
package com.velrono.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * URL 查询参数。保存原始（未解码）的值，取值时解码。
 */
public class Parameters {

	private final Map<String, List<String>> mRawValues = new LinkedHashMap<String, List<String>>();

	void addRaw(String name, String rawValue) {
		List<String> values = mRawValues.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			mRawValues.put(name, values);
		}
		values.add(rawValue);
	}

	/**
	 * 解码后的第一个值，没有这个参数时为 null
	 */
	public String getParameter(String name) {
		List<String> values = mRawValues.get(name);
		if (values == null || values.isEmpty()) {
			return null;
		}
		// Only the first value counts, e.g. "a=1&a=2" gives "1".
		return decode(values.get(0));
	}

	/**
	 * 未解码的原始值，没有这个参数时为 null，有参数但没有值时为 ""
	 */
	public String getParameterSpec(String name) {
		List<String> values = mRawValues.get(name);
		if (values == null || values.isEmpty()) {
			return null;
		}
		// Handy when the value must be passed on still encoded, e.g. a nested url.
		return values.get(0);
	}

	/**
	 * 解码后的所有值，没有这个参数时为 null
	 */
	public String[] getParameterValues(String name) {
		List<String> values = mRawValues.get(name);
		if (values == null || values.isEmpty()) {
			return null;
		}
		String[] result = new String[values.size()];
		for (int i = 0; i < result.length; i++) {
			// Each value is decoded separately, so one bad escape only leaves that entry raw.
			result[i] = decode(values.get(i));
		}
		return result;
	}

	private static String decode(String raw) {
		if (raw == null) {
			return null;
		}
		try {
			// URLDecoder also turns + into a space, e.g. "a+b%21" gives "a b!".
			return URLDecoder.decode(raw, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return raw;
		} catch (IllegalArgumentException e) {
			// 不合法的 % 转义，原样返回
			return raw;
		}
	}
}
