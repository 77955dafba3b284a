/*
 * Parses a layout entry from JSON: an id and three comma-separated strings, "rect", "corner" and
 * "padding", each turned into a four-int array by the same loop in initFromJsonObject, which
 * returns this.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class EntryLayoutBean extends JsonDataObject {

	private int id;
	private int[] corner;
	private int[] r;
	private int[] padding;
	
	@Override
	public JsonDataObject initFromJsonObject(JSONObject o)
			throws HttpException {
		if (o == null) {
			return null;
		}
		
		id = o.optInt("id");
		
		// The local r shadows the field, hence this.r below; an empty or missing "rect" leaves the
		// field null.
		String r = o.optString("rect");
		if (!TextUtils.isEmpty(r)) {
			this.r = new int[4];
			String[] rect = r.split(",");
			// Only the first four parts are used and unparsable ones stay 0, so "10, 20,x" gives
			// {10,0,0,0}, because " 20" with its leading space also fails parseInt.
			for (int i = 0; i < rect.length && i <= 3; i++) {
				try {
					this.r[i] = Integer.parseInt(rect[i]);
				} catch (Exception e) {
				}
			}
		}
		
		String corner = o.optString("corner");
		if (!TextUtils.isEmpty(corner)) {
			this.corner = new int[4];
			String[] cornerArr = corner.split(",");
			for (int i = 0; i < cornerArr.length && i <= 3; i++) {
				try {
					this.corner[i] = Integer.parseInt(cornerArr[i]);
				} catch (Exception e) {
				}
			}
		}
		
		String padding = o.optString("padding");
		if (!TextUtils.isEmpty(padding)) {
			this.padding = new int[4];
			String[] paddingArr = padding.split(",");
			for (int i = 0; i < paddingArr.length && i <= 3; i++) {
				try {
					this.padding[i] = Integer.parseInt(paddingArr[i]);
				} catch (Exception e) {
				}
			}
		}
		
		return this;
	}
	
	public EntryLayoutBean() {
	}

	public EntryLayoutBean(String jsonString) throws HttpException {
		super(jsonString);
	}

	public EntryLayoutBean(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int[] getCorner() {
		return corner;
	}

	public int[] getR() {
		return r;
	}

	public int[] getPadding() {
		return padding;
	}
}
