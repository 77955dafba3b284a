/*
 * Converts ScreenLockVelronoAppDetailBean objects to and from rows of the market app table for
 * AbstractDao. Only the id, the last show time, the activity-only flag and the start and end times
 * are kept.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * market_app表：解锁展示的应用数据
 */
public class MarketAppDao extends AbstractDao<ScreenLockVelronoAppDetailBean> {

	public MarketAppDao(Context context) {
		super(context);
	}

	@Override
	public ContentValues ObjectToContentValues(ScreenLockVelronoAppDetailBean t) {
		if (t == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("id", t.getId());
		values.put("last_show_time", t.getLastShowTime());
		values.put("only_show_in_activity", t.getOnlyShowInActivity());
		values.put("start_time", t.getStartTime());
		values.put("end_time", t.getEndTime());
		return values;
	}

	@Override
	public ScreenLockVelronoAppDetailBean getObjectFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		ScreenLockVelronoAppDetailBean bean = new ScreenLockVelronoAppDetailBean();
		bean.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
		// The three time columns are read as long through getLong, not as int.
		bean.setLastShowTime(getLong(cursor, "last_show_time"));
		bean.setOnlyShowInActivity(DatabaseUtil.getIntFromCursor(cursor, "only_show_in_activity"));
		bean.setStartTime(getLong(cursor, "start_time"));
		bean.setEndTime(getLong(cursor, "end_time"));
		return bean;
	}

	/**
	 * Returns 0 when the cursor has no such column, for example when a query selected only some
	 * columns, instead of passing -1 to getLong.
	 */
	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_MARKETAPP;
	}
}
