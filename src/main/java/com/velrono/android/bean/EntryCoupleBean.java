/*
 * Models one entry tile as a pair of EntryBean sides, ahead and behind, plus an id, a unique name
 * and a layout, and carries flags for whether the tile was clicked and has flipped.
 * initFromJsonObject fills id, both sides and uniqueName from JSON; layout and the two flags are
 * set only through their setters.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 一个入口图标（里面有两个EntryBean）
 *
 */
public class EntryCoupleBean extends JsonDataObject {
	private int id;
	
	private EntryBean ahead;
	private EntryBean behind;
	private EntryLayoutBean layout;
	
	// 当前这个是否被点击了
	private boolean isClicked;
	
	// 当前这个是否已经转过角了
	private boolean isFliped;
	
	// 入口名
	private String uniqueName;

	@Override
	public JsonDataObject initFromJsonObject(JSONObject o)
			throws HttpException {
		if (o == null) {
            return null;
        }
		
		id = o.optInt("id");
		
		// Both side objects are read before either bean is built; a side whose key is missing or
		// not an object stays null, so either getter can return null.
		JSONObject aheadObj = o.optJSONObject("ahead");
		
		JSONObject behindObj = o.optJSONObject("behind");
		
		if (aheadObj != null) {
			ahead = new EntryBean(aheadObj);
		}
		
		if (behindObj != null) {
			behind = new EntryBean(behindObj);
		}
		
		// A missing "unique_name" gives an empty string.
		this.uniqueName = o.optString("unique_name");
        return this;
	}

	public EntryCoupleBean() {
	}

	public EntryCoupleBean(String jsonString) throws HttpException {
		super(jsonString);
	}

	public EntryCoupleBean(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public EntryBean getAhead() {
		return ahead;
	}

	public void setAhead(EntryBean ahead) {
		this.ahead = ahead;
	}

	public EntryBean getBehind() {
		return behind;
	}

	public void setBehind(EntryBean behind) {
		this.behind = behind;
	}

	public EntryLayoutBean getLayout() {
		return layout;
	}

	public void setLayout(EntryLayoutBean layout) {
		this.layout = layout;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public boolean isFliped() {
		return isFliped;
	}

	public void setFliped(boolean isFliped) {
		this.isFliped = isFliped;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}
}
