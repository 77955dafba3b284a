/*
 * The generic single-table DAO. Subclasses give the table name and the conversions between T and
 * ContentValues or Cursor, and every operation goes through the VelronoDB instance for this
 * context. Query methods turn the cursor into a list and always close it.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 单表的数据访问基类：子类给出表名以及对象和ContentValues/Cursor之间的转换，
 * 读写都经过VelronoDB。
 */
public abstract class AbstractDao<T> {

	protected Context context;

	public AbstractDao(Context context) {
		this.context = context;
	}

	public abstract ContentValues ObjectToContentValues(T t);

	public abstract T getObjectFromCursor(Cursor cursor);

	protected abstract String getTableName();

	protected VelronoDB getDB() {
		return VelronoDB.getInstance(context);
	}

	/**
	 * 读出cursor中的所有行并关闭cursor。cursor为null时返回空列表。
	 */
	public List<T> getObjectsFromCursor(Cursor cursor) {
		// A null cursor gives an empty list. Rows that convert to null are left out, so the list
		// can be shorter than the cursor.
		List<T> list = new ArrayList<T>();
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				T t = getObjectFromCursor(cursor);
				if (t != null) {
					list.add(t);
				}
			}
		} finally {
			// Closes the cursor in finally, even when getObjectFromCursor throws, and the
			// exception still propagates.
			cursor.close();
		}
		return list;
	}

	public boolean insert(T t) {
		ContentValues values = ObjectToContentValues(t);
		// A null conversion means the database is not touched and false is returned.
		if (values == null) {
			return false;
		}
		return getDB().insert(getTableName(), values);
	}

	public boolean insertList(List<T> list) {
		// A null list returns false. An empty list, or one whose items all convert to null, still
		// goes to batchInsert with no rows.
		if (list == null) {
			return false;
		}
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		for (T t : list) {
			ContentValues values = ObjectToContentValues(t);
			if (values != null) {
				valueList.add(values);
			}
		}
		return getDB().batchInsert(getTableName(), valueList);
	}

	public boolean update(T t, String whereClause, String... whereArgs) {
		ContentValues values = ObjectToContentValues(t);
		// As with insert, a null conversion skips the database call and returns false.
		if (values == null) {
			return false;
		}
		return getDB().update(getTableName(), values, whereClause, whereArgs);
	}

	public boolean delete(String whereClause, String... whereArgs) {
		return getDB().delete(getTableName(), whereClause, whereArgs);
	}

	public boolean deleteAll() {
		// Passing a null where clause and null args deletes every row in the table.
		return getDB().delete(getTableName(), null, null);
	}

	public List<T> query(String selection, String orderBy, String... selectionArgs) {
		Cursor cursor = getDB().query(getTableName(), null, selection, null, null, orderBy, null,
				selectionArgs);
		return getObjectsFromCursor(cursor);
	}

	public List<T> queryAll() {
		// With no selection and no order, query returns every row in the database's default order.
		return query(null, null);
	}

	public boolean exists(String selection, String... selectionArgs) {
		// Asks only for the _id column, so the table must have one. A null cursor counts as not
		// existing.
		Cursor cursor = getDB().query(getTableName(), new String[] { "_id" }, selection, null,
				null, null, "1", selectionArgs);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			// The cursor is closed even when getCount throws.
			cursor.close();
		}
	}
}
