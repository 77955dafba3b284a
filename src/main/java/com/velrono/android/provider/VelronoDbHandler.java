/*
 * Writes and reads monitor records and visited item ids on a SQLiteDatabase that the caller opens
 * and passes in. The handler holds no database or other state, so the lazily created singleton is
 * only a shared entry point. Each write call runs in one transaction.
 */
package com.velrono.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrono.android.bean.MonitorBean;
import com.velrono.android.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读写MonitorDatabase里的monitor表和visited_taobao_id表
 */
public class VelronoDbHandler {

	public static final String TABLE_MONITOR = "monitor";

	public static final String TABLE_VISITED_TAOBAO_ID = "visited_taobao_id";

	private static volatile VelronoDbHandler sInstance;

	private VelronoDbHandler() {
	}

	public static VelronoDbHandler instance() {
		if (sInstance == null) {
			synchronized (VelronoDbHandler.class) {
				if (sInstance == null) {
					sInstance = new VelronoDbHandler();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 保存url监控数据，data为null或空时什么也不做
	 */
	public void saveMonitorData(Context context, SQLiteDatabase db, List<MonitorBean> data) {
		if (db == null || data == null || data.isEmpty()) {
			return;
		}
		// All rows of one call commit together: if an insert throws, endTransaction runs without
		// setTransactionSuccessful and every row of the call is rolled back. Null beans are
		// skipped.
		db.beginTransaction();
		try {
			for (MonitorBean bean : data) {
				if (bean == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("url", bean.getUrl());
				values.put("start_time", bean.getStartTime());
				values.put("uid", bean.getUid());
				values.put("end_time", bean.getEndTime());
				values.put("state", bean.getState());
				values.put("error", bean.getError());
				values.put("note", bean.getNote());
				db.insert(TABLE_MONITOR, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 读出monitor表的全部数据
	 */
	public List<MonitorBean> getMonitorData(SQLiteDatabase db) {
		List<MonitorBean> list = new ArrayList<MonitorBean>();
		// Rows come back in id order, oldest first; unlike the save methods, this does not check
		// db for null.
		Cursor cursor = db.query(TABLE_MONITOR, null, null, null, null, null, "id ASC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				MonitorBean bean = new MonitorBean();
				bean.setUrl(DatabaseUtil.getStringFromCursor(cursor, "url"));
				bean.setStartTime(DatabaseUtil.getStringFromCursor(cursor, "start_time"));
				bean.setUid(DatabaseUtil.getStringFromCursor(cursor, "uid"));
				bean.setEndTime(DatabaseUtil.getStringFromCursor(cursor, "end_time"));
				bean.setState(DatabaseUtil.getIntFromCursor(cursor, "state"));
				bean.setError(DatabaseUtil.getStringFromCursor(cursor, "error"));
				bean.setNote(DatabaseUtil.getStringFromCursor(cursor, "note"));
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 保存用户访问过的淘宝商品id
	 */
	public void saveTbIds(Context context, SQLiteDatabase db, List<String> ids, String uid) {
		if (db == null || ids == null || ids.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			// Every id in the call is stored with the same uid.
			for (String id : ids) {
				ContentValues values = new ContentValues();
				values.put("id_value", id);
				values.put("uid", uid);
				db.insert(TABLE_VISITED_TAOBAO_ID, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
