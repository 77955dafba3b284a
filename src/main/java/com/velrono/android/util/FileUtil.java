/*
 * Recursive removal of files and directories, and opening of asset files that returns null instead
 * of throwing.
 */
package com.velrono.android.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 删除文件或目录（含目录下所有内容）
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error; the children are then skipped and the final
			// delete of a non-empty directory fails silently.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// Children are removed first because File.delete cannot remove a directory that still has
		// entries.
		file.delete();
	}

	/**
	 * 打开 assets 下的文件，失败时返回 null
	 */
	public static InputStream getStreamFromAssest(Context context, String fileName) {
		try {
			return context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
