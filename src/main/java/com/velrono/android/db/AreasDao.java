/*
 * Converts region filter entries between server JSON, FilterActivity.Node objects and rows of the
 * areas table. parseAreas builds nodes from a server response. ObjectToContentValues turns a node
 * into a row that holds only its title and the current time in seconds. getObjectFromCursor reads
 * _id, showName and updated back into a node. Because node.id is never put into the row, the ids
 * parseAreas assigns are not stored. AbstractDao does the actual writes and reads against the
 * table that getTableName names.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.VelronoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * areas表：淘宝搜索筛选用的地区(showName)
 */
public class AreasDao extends AbstractDao<FilterActivity.Node> {

	public AreasDao(Context context) {
		super(context);
	}

	/**
	 * 解析地区接口(api/other/init)的返回：data(或根对象)下的areas/area/list数组，
	 * 每项为地区名字符串，或带id和name(title)的对象。
	 */
	public static List<FilterActivity.Node> parseAreas(JSONObject js) {
		// Never returns null: a null input, or a response with none of the three array keys, gives
		// an empty list.
		List<FilterActivity.Node> list = new ArrayList<FilterActivity.Node>();
		if (js == null) {
			return list;
		}
		// Falls back to the root object when there is no data object, so both {data:{areas:[...]}}
		// and {areas:[...]} are read.
		JSONObject root = js.optJSONObject("data");
		if (root == null) {
			root = js;
		}
		// The keys are tried in order, areas, then area, then list, and the first array found
		// wins.
		JSONArray array = root.optJSONArray("areas");
		if (array == null) {
			array = root.optJSONArray("area");
		}
		if (array == null) {
			array = root.optJSONArray("list");
		}
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			FilterActivity.Node node = new FilterActivity.Node();
			// optJSONObject gives null for a plain string entry, which takes the else branch. For
			// example, ["A", {"id":7,"name":"B"}] gives the nodes (0, A) and (7, B).
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				// Without an id the array index is used. When both name and title are present,
				// name wins.
				node.id = obj.optInt("id", i);
				node.title = obj.optString("name", obj.optString("title"));
			} else {
				node.id = i;
				node.title = array.optString(i);
			}
			// An entry with neither name nor title gets an empty string and is skipped, so the ids
			// of the kept nodes can have gaps.
			if (!TextUtils.isEmpty(node.title)) {
				list.add(node);
			}
		}
		return list;
	}

	@Override
	public ContentValues ObjectToContentValues(FilterActivity.Node t) {
		// A node without a title produces no row (null).
		if (t == null || TextUtils.isEmpty(t.title)) {
			return null;
		}
		ContentValues values = new ContentValues();
		// updated is stored in seconds, not milliseconds.
		values.put("updated", VelronoUtils.getCurrentTimeSeconds());
		values.put("showName", t.title);
		return values;
	}

	@Override
	public FilterActivity.Node getObjectFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		FilterActivity.Node node = new FilterActivity.Node();
		node.id = DatabaseUtil.getIntFromCursor(cursor, "_id");
		node.title = DatabaseUtil.getStringFromCursor(cursor, "showName");
		node.updated = DatabaseUtil.getIntFromCursor(cursor, "updated");
		return node;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_AREAS;
	}
}
