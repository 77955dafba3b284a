/*
 * A SQLiteOpenHelper at version 1 whose onCreate and onUpgrade do nothing, so each database file
 * starts empty and callers add their tables through createTable.
 */
package com.velrono.android.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计用的小数据库：每天一个(VELRONO_MONITOR_DB_NAME+日期，monitor表)，
 * 以及访问过的淘宝商品id(visited_taobao，visited_taobao_id表)。表由调用方用createTable建立。
 */
public class MonitorDatabase extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public MonitorDatabase(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 执行建表语句，失败时忽略
	 */
	public void createTable(String sql) {
		// SQL errors, such as creating a table that already exists, are printed and dropped, so
		// callers may run this on every open.
		try {
			getWritableDatabase().execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
