/*
 * Reads the group field of a configuration JSON so that callers can compare it with GROUP_A or
 * GROUP_B.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专场活动项目A和B组配置的国际化
 * 
 * 加在原来各个页面去获取setting
 */
public class ConfigSuperIndex extends JsonDataObject implements Serializable
{
	public static final String GROUP_A = "a";
	public static final String GROUP_B = "b";
	
	private String group;

	public ConfigSuperIndex() {
	}
	
	public ConfigSuperIndex(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	
	public ConfigSuperIndex(JSONObject jasonObject) throws HttpException {
		super(jasonObject);
	}

	@Override
	public ConfigSuperIndex initFromJsonObject(JSONObject jsonObj)
	        throws HttpException {
		// A null object returns null rather than this, so the caller gets no instance to read a
		// group from.
		if (jsonObj == null) {
			return null;
		}
		group = jsonObj.optString("group");
		return this;
    }

	public String getGroup() {
    	return group;
    }

	public void setGroup(String group) {
    	this.group = group;
    }
}
