/*
 * Plain HashMap from request parameter name to value: one value per name, no ordering.
 */
package com.velrono.android.util;

import java.util.HashMap;

/**
 * 请求参数表（参数名 → 参数值）
 */
public class ParameterList extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public ParameterList() {
		super();
	}
}
