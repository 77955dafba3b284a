/*
 * Parses the layout grid for entry tiles from JSON: coordinate width and rate, spacing colour and
 * inner size, a corner unit, and a list of EntryLayoutBean entries. initFromJsonObject reads each
 * group from its own sub-object, so a missing "coord", "spacing" or "corner" leaves those fields
 * as they were, and returns this.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntryLayoutConfig extends JsonDataObject {

	private int coord_width;
	private float coord_rate;
	private String spacing_color;
	private float spacing_inner;
	private float corner_unit;
	private List<EntryLayoutBean> list;
	
	
	@Override
	public JsonDataObject initFromJsonObject(JSONObject o)
			throws HttpException {
		if (o == null) {
			return null;
		}

		JSONObject coordObj = o.optJSONObject("coord");
		if (coordObj != null) {
			coord_width = coordObj.optInt("width");
			// The width is read as an int; the rate is read as a double and narrowed to float, so a rate of 1.5 stays 1.5.
			coord_rate = (float) coordObj.optDouble("rate", 0);
		}

		JSONObject spacingObj = o.optJSONObject("spacing");
		if (spacingObj != null) {
			spacing_color = spacingObj.optString("color");
			// spacing_inner and corner_unit both come from an "s_size" key, one inside "spacing"
			// and one inside "corner"; a missing key gives 0.
			spacing_inner = (float) spacingObj.optDouble("s_size", 0);
		} 
		
		JSONObject cornerObj = o.optJSONObject("corner");
		if (cornerObj != null) {
			corner_unit = (float) cornerObj.optDouble("s_size", 0);
		} 
		
		JSONArray listArr = o.optJSONArray("list");
		// A missing or empty "list" leaves list null. Elements are not null-checked, so a
		// non-object element passes null to the EntryLayoutBean constructor and the result is
		// still added.
		if (listArr != null && listArr.length() > 0) {
			list = new ArrayList<EntryLayoutBean>();
			for (int i = 0; i < listArr.length(); i++) {
				JSONObject listObj = listArr.optJSONObject(i);
				list.add(new EntryLayoutBean(listObj));
			}
		}
		return this;
	}
	
	public EntryLayoutConfig() {
	}

	public EntryLayoutConfig(String jsonString) throws HttpException {
		super(jsonString);
	}

	public EntryLayoutConfig(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	public int getCoord_width() {
		return coord_width;
	}

	public void setCoord_width(int coord_width) {
		this.coord_width = coord_width;
	}

	public float getCoord_rate() {
		return coord_rate;
	}

	public void setCoord_rate(float coord_rate) {
		this.coord_rate = coord_rate;
	}

	public String getSpacing_color() {
		return spacing_color;
	}

	public void setSpacing_color(String spacing_color) {
		this.spacing_color = spacing_color;
	}

	public float getSpacing_inner() {
		return spacing_inner;
	}

	public void setSpacing_inner(float spacing_inner) {
		this.spacing_inner = spacing_inner;
	}

	/**
	 * Returns the parsed layouts in array order, or null when none were given.
	 */
	public List<EntryLayoutBean> getList() {
		return list;
	}

	public void setList(List<EntryLayoutBean> list) {
		this.list = list;
	}

	public float getCorner_unit() {
		return corner_unit;
	}

	public void setCorner_unit(float corner_unit) {
		this.corner_unit = corner_unit;
	}
}
