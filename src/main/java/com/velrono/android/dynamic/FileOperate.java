/*
 * Names the private app directories that hold the plugin and its optimized output. It also reads
 * and writes single objects with Java serialization. DynamicFacade and DynamicUtils use it to keep
 * the last DynamicInfo in a file inside the plugin directory.
 */
package com.velrono.android.dynamic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 动态插件的文件：插件目录(app_dynamic)、优化目录(app_dynamic_opt)和插件信息文件(序列化的DynamicInfo)
 */
public class FileOperate {

	private static final String DIR_DYNAMIC = "dynamic";
	private static final String DIR_OPT = "dynamic_opt";
	private static final String FILE_DYNAMIC_INFO = "dynamic_info";

	/**
	 * Context.getDir creates the directory when it is missing, and Android prefixes its name with
	 * "app_".
	 */
	public static String getDynamicDir(Context context) {
		return context.getDir(DIR_DYNAMIC, Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static String getOptPath(Context context) {
		return context.getDir(DIR_OPT, Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static String getDynamicInfoPath(Context context) {
		return getDynamicDir(context) + File.separator + FILE_DYNAMIC_INFO;
	}

	/**
	 * 读出序列化的对象，文件不存在或无法读出时返回null
	 */
	public static Object getSerializableObj(String path) {
		// Every failure, including a stored class that no longer matches its stream, is caught and
		// gives null. Callers therefore treat a broken file like a missing one.
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Overwrites the file at path, and returns false when an IOException occurs.
	 */
	public static boolean saveSerializableObj(String path, Serializable obj) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(obj);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
