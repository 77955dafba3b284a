/*
 * Holds the news data of an EntryBean parsed from JSON: a last visit time type, an info URL, an
 * info type and an info text. initFromJsonObject reads all four keys with org.json's opt methods
 * and returns this.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class EntryNewsBean extends JsonDataObject {

	private String last_visit_time_type;
	private String info_url;
	private int info_type;
	private String info_text;

	@Override
	public JsonDataObject initFromJsonObject(JSONObject o)
			throws HttpException {
		// A null input returns null and changes nothing; otherwise missing string keys become
		// empty strings and a missing "info_type" becomes 0.
		if (o == null) {
			return null;
		}
		
		last_visit_time_type = o.optString("last_visit_time_type");
		
		info_url = o.optString("info_url");
		
		info_type = o.optInt("info_type");
		
		info_text = o.optString("info_text");
		
		return this;
	}

	public EntryNewsBean() {
	}

	public EntryNewsBean(String jsonString) throws HttpException {
		super(jsonString);
	}

	public EntryNewsBean(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	public String getLast_visit_time_type() {
		return last_visit_time_type;
	}

	public void setLast_visit_time_type(String last_visit_time_type) {
		this.last_visit_time_type = last_visit_time_type;
	}

	public String getInfo_url() {
		return info_url;
	}

	public void setInfo_url(String info_url) {
		this.info_url = info_url;
	}

	public int getInfo_type() {
		return info_type;
	}

	public void setInfo_type(int info_type) {
		this.info_type = info_type;
	}

	public String getInfo_text() {
		return info_text;
	}

	public void setInfo_text(String info_text) {
		this.info_text = info_text;
	}
}
