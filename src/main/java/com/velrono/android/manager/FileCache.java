/*
 * Stores one file per key under a directory in the app cache dir, holding either UTF-8 text or
 * serialized objects. Instances are shared per absolute directory path, so every user of one
 * directory goes through the same object and its synchronized methods. The static helpers do the
 * raw byte I/O. A null value removes the key, and reads return null when the file is missing or
 * unreadable.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.loader.BitmapLoader;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.util.VelronoConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存(类似ACache)：每个key一个文件，放在应用缓存目录下的FileCache目录，
 * 或get(ctx, dirName)指定的子目录。字符串按UTF-8保存，对象按序列化保存。
 */
public class FileCache {

	private static final String DEFAULT_DIR = "FileCache";

	/**
	 * Guarded by its own monitor and never emptied, so each directory's instance lives as long as
	 * the process.
	 */
	private static final Map<String, FileCache> sInstances = new HashMap<String, FileCache>();

	private final File mDir;

	private FileCache(File dir) {
		mDir = dir;
		if (!mDir.exists()) {
			// mkdirs creates every level of a nested dirName.
			mDir.mkdirs();
		}
	}

	public static FileCache get(Context context) {
		return get(context, DEFAULT_DIR);
	}

	/**
	 * dirName为缓存目录下的子目录，可以有多级(如"serializable/sfbrand")
	 */
	public static FileCache get(Context context, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		String path = dir.getAbsolutePath();
		synchronized (sInstances) {
			FileCache cache = sInstances.get(path);
			if (cache == null) {
				cache = new FileCache(dir);
				sInstances.put(path, cache);
			}
			return cache;
		}
	}

	/**
	 * 图片(VelronoBitmapHandler加载的url)是否已在磁盘缓存中。isTopLevel与显示时的needSave一致。
	 */
	public static boolean isPicExist(Context context, String url, boolean isTopLevel) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		BitmapProperty property = new BitmapProperty();
		property.dir = VelronoConfig.VELRONO_CACHE_NAME;
		property.expiringIn = -1L;
		property.key = url;
		// Builds a throwaway loader with the shared cache directory and no expiry, and treats any
		// non-null disk-cache file as present.
		return new BitmapLoader(context, property, isTopLevel).getDataFromHardDiskCache(url) != null;
	}

	private File newFile(String key) {
		// Recreates the directory if it was deleted after construction, so writes can still create
		// their file.
		if (!mDir.exists()) {
			mDir.mkdirs();
		}
		return new File(mDir, String.valueOf(key));
	}

	/**
	 * For a String value, this overload is chosen over the Serializable one, so strings are stored
	 * as plain text rather than serialized.
	 */
	public synchronized void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			write(newFile(key), value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		// Serializing into memory first means a failing writeObject leaves any existing file
		// untouched.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.flush();
			write(newFile(key), bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(oos);
		}
	}

	/**
	 * 没有缓存时返回null
	 */
	public synchronized String getAsString(String key) {
		byte[] data = read(newFile(key));
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 没有缓存或无法反序列化时返回null
	 */
	public synchronized Object getAsObject(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(ois);
		}
	}

	public synchronized boolean remove(String key) {
		return newFile(key).delete();
	}

	/**
	 * 删除该目录下的所有缓存文件
	 */
	public synchronized void clear() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only plain files are deleted; subdirectories, such as those of nested caches,
				// are kept.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		// FileOutputStream truncates the file, so the new bytes fully replace the old content.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			close(out);
		}
	}

	private static byte[] read(File file) {
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until end of stream, so files of any size are read whole.
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			// Close errors are swallowed so they never replace the method's own result.
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
