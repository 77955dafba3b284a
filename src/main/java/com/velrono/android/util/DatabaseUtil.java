/*
 * Reads single columns from a Cursor by name, returning "" or 0 instead of failing when the column
 * is absent. copyInternal2Sd copies a private database file into the databases folder under the
 * external cache directory. It gives up silently when the source file is missing, external storage
 * is not mounted or the target directory cannot be created, and it overwrites an earlier copy of
 * the same name.
 */
package com.velrono.android.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库读写的小工具
 */
public class DatabaseUtil {

	/**
	 * 按列名取字符串，没有这一列时返回 ""
	 */
	public static String getStringFromCursor(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		if (index < 0) {
			return "";
		}
		// getString returns null for a SQL NULL value; that is mapped to "" as well, so callers
		// never get null from this method.
		String value = cursor.getString(index);
		return value == null ? "" : value;
	}

	/**
	 * 按列名取整数，没有这一列时返回 0
	 */
	public static int getIntFromCursor(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		if (index < 0) {
			return 0;
		}
		return cursor.getInt(index);
	}

	public static String null2Blank(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 把应用内的数据库文件复制到外存缓存目录下的databases目录（BindService从这里上传）
	 */
	public static void copyInternal2Sd(Context context, String dbName) {
		File src = context.getDatabasePath(dbName);
		if (src == null || !src.exists()) {
			return;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_NAME + "/databases");
		// mkdirs fails on read-only storage or without write permission; the copy is skipped
		// instead of throwing.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			// FileOutputStream truncates any existing file of that name, so each call replaces the
			// previous copy.
			out = new FileOutputStream(new File(dir, dbName));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
