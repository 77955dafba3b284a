/*
 * Parses query strings into Parameters. Both entry points reduce their input to a bare query and
 * pass it to parseQuery, which splits on & and = and stores raw values for Parameters to decode
 * later.
 */
package com.velrono.android.util;

/**
 * URL 参数解析
 */
public class UrlUtils {

	/**
	 * 取 url 中 "?" 之后、"#" 之前的参数。url 为空或没有参数时返回空的 Parameters。
	 */
	public static Parameters getParamsFromUrl(String url) {
		if (url == null) {
			return new Parameters();
		}
		// Only the first ? counts; any later ? stays part of the query.
		int start = url.indexOf('?');
		if (start < 0) {
			return new Parameters();
		}
		String query = url.substring(start + 1);
		int hash = query.indexOf('#');
		// A #fragment would otherwise end up inside the last value.
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		return parseQuery(query);
	}

	/**
	 * 同 getParamsFromUrl；没有 "?" 时把整个字符串当作查询串（如 "a=1&b=2"）
	 */
	public static Parameters splitUrlQuery(String url) {
		if (url == null) {
			return new Parameters();
		}
		if (url.indexOf('?') >= 0) {
			return getParamsFromUrl(url);
		}
		// A string without = or a link with :// but no query is not a query, so it yields empty
		// parameters.
		if (url.indexOf('=') < 0 || url.contains("://")) {
			return new Parameters();
		}
		return parseQuery(url);
	}

	private static Parameters parseQuery(String query) {
		Parameters params = new Parameters();
		if (query == null || query.length() == 0) {
			return params;
		}
		// split drops trailing empty pieces, and the empty-piece check below skips those between
		// repeated &.
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				// A name without = is stored with value "", so getParameter gives "" rather than
				// null for it.
				params.addRaw(pair, "");
			} else if (eq > 0) {
				params.addRaw(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
