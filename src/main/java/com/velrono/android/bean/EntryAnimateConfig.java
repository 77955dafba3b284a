/*
 * Parses an entry animation setting from JSON into a duration, a delay and an int sequence, with
 * initFromJsonObject doing the work and returning this.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntryAnimateConfig extends JsonDataObject {

	private int duration;
	private int delay;
	private int[] serial;

	@Override
	public JsonDataObject initFromJsonObject(JSONObject o) throws HttpException {
		if (o == null) {
			return null;
		}
		
		// The defaults of 500 and 2000 apply only when the key is missing or not numeric, and only
		// after parsing; an object built with the no-arg constructor keeps 0 for both.
		duration = o.optInt("duration", 500);
		
		delay = o.optInt("delay", 2000);
		
		JSONArray serialArr = o.optJSONArray("serial");
		// A missing or empty "serial" leaves the array null; non-numeric entries become 0, so
		// [1,"x",3] gives {1,0,3}.
		if (serialArr != null && serialArr.length() > 0) {
			serial = new int[serialArr.length()];
			for (int i = 0; i < serialArr.length(); i++) {
				serial[i] = serialArr.optInt(i);
			}
		}
		
		return this;
	}
	
	public EntryAnimateConfig() {
	}

	public EntryAnimateConfig(String jsonString) throws HttpException {
		super(jsonString);
	}

	public EntryAnimateConfig(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int[] getSerial() {
		return serial;
	}

	public void setSerial(int[] serial) {
		this.serial = serial;
	}
}
