/*
 * Wraps a single image url parsed from JSON and uses the constructors of JsonDataObject.
 * initFromJsonObject reads only the url key.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanFeatureImg extends JsonDataObject implements Serializable {

	private static final String TAG = "SuperfanFeatureImg";
	private static final long serialVersionUID = 4401755857723695510L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public SuperfanFeatureImg() {
		super();
	}
	
	public SuperfanFeatureImg(String jsonString) throws HttpException {
		super(jsonString);
	}

	public SuperfanFeatureImg(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}
	
	/**
	 * Returns null for a null object and this otherwise. A missing url becomes "", and any
	 * exception during the read is logged and rethrown as HttpException with
	 * MSG_DATA_FORMAT_ERROR.
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null)
			return null;
		
		try {
			url = jsonObject.optString("url");
		} catch (Exception e) {
			VelronoLog.e(TAG, "Parsing json object data failed.");
			e.printStackTrace();
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		
		return this;
	}

	
}
