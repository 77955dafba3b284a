/*
 * Carries one upload request. t and a positive type go straight into the query. When both t and
 * url are set, the url's own query pairs are merged with t and type and turned by Utils.buildSmg
 * into a single smg parameter. The body string becomes the POST content.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UploadParam extends AbstractJavaServerParams {
	/**
	 * 上传t字段
	 */
	public String t;
	/**
	 * 上传url
	 */
	public String url;
	/**
	 * 上传body体
	 */
	public String body;

	public UploadParam(Context ctx) {
		super(ctx);
	}

	public static final int TYPE_URLTRACKING = 0x01;
	public static final int TYPE_USERACTION = 0x02;
	public static final int TYPE_CRASH = 0x03;
	/**
	 * 1 urltracking
	 * 2 useraction
	 * 3 crash
	 */
	public int type;

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("t", t);
		// The default type is 0, and then the key is omitted; the TYPE_ constants are 1 to 3.
		if (type > 0){
			params.put("type", String.valueOf(type));
		}
		
		Map<String, String> paramMap = null;
		if (!TextUtils.isEmpty(t) && !TextUtils.isEmpty(url)) {
			VelronoUrl velronoUrl = new VelronoUrl(url);
			paramMap = velronoUrl.getQueryMap();
			// A url with no query yields a fresh map, so t and type still reach buildSmg.
			if (paramMap == null) paramMap = new HashMap<String, String>();
			paramMap.put("t", t);
			if (type > 0){
				paramMap.put("type", String.valueOf(type));
			}
			
			String smg = Utils.buildSmg(paramMap);
			
			params.put("smg", smg);
		}
		
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle param = new Bundle();
		// A null body returns an empty Bundle. Otherwise getBytes() without a charset encodes with
		// the platform default.
		if (body != null)
			param.putByteArray("content", body.getBytes());
		return param;
	}

}
