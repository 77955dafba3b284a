/*
 * Holds a dispatch setting parsed from JSON: an int open flag, a long interval and a URL, each
 * read with org.json's opt methods, so missing keys give 0, 0 and an empty string.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class DispatchData extends JsonDataObject {

    /**
     * Three string type codes, "1" to "3"; no field of this class holds them.
     */
    public static final String TYPE_URL_TRACKING = "1";
    
    public static final String TYPE_USER_ACTLOG = "2";
    
    public static final String TYPE_CRASH = "3";

	private int open;
	private long interval;
	private String url;
	
	public DispatchData() {
	}

	public DispatchData(String jsonString) throws HttpException {
		super(jsonString);
	}

	public DispatchData(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}
	
	@Override
	public DispatchData initFromJsonObject(JSONObject jsonObject)
			throws HttpException {
		// A null input returns null; otherwise all three fields are overwritten, by defaults where
		// keys are missing.
		if (jsonObject == null) {
			return null;
		}
		
		this.open = jsonObject.optInt("open");
		
		this.interval = jsonObject.optLong("interval");
		
		this.url = jsonObject.optString("url");
		
		return this;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
