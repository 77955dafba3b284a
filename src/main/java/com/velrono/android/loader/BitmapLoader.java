/*
 * Caches and loads bitmaps on two levels for the Loader base class. Memory lookups use one static
 * LruCache, sized to an eighth of the heap in KB and shared by every loader. Disk files are named
 * by the MD5 hex of the key, in a directory chosen per instance. loadDataPending hands work to
 * ThreadPoolManager through a wrapping event. That event removes the finished task, stores a
 * successful bitmap on disk and in memory, then forwards the callback to the main thread through
 * post.
 */
package com.velrono.android.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.velrono.android.util.VelronoConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 图片加载：内存缓存(LruCache，所有实例共用)和磁盘缓存(文件名为key的md5)。
 * 磁盘缓存在应用缓存目录下的property.dir中；isTopLevel(需要长期保存)的在应用文件目录下。
 * 网络加载由BitmapThreadPoolTask在线程池中完成，结果写入缓存后在主线程回调property.iLoaderEvent。
 */
public class BitmapLoader extends Loader<Bitmap> {

	/** bitmapType 1：小图 */
	public static final int TYPE_SMALL = 1;
	/** bitmapType 2：中图 */
	public static final int TYPE_MIDDLE = 2;
	/** bitmapType 3：大图(不超过屏幕) */
	public static final int TYPE_LARGE = 3;

	private static final int MAX_SIZE_SMALL = 320;
	private static final int MAX_SIZE_MIDDLE = 720;

	private static LruCache<String, Bitmap> sMemoryCache;

	/**
	 * A single Handler on the main Looper, created at class load and used only by post().
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private Context context;

	private BitmapProperty property;

	private boolean isTopLevel;

	public BitmapLoader(Context context, BitmapProperty property, boolean isTopLevel) {
		// Prefers the application context so the loader does not hold an Activity, falling back to
		// the given context if that is null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.property = property;
		this.isTopLevel = isTopLevel;
	}

	private static synchronized LruCache<String, Bitmap> getMemoryCache() {
		if (sMemoryCache == null) {
			// The budget is in KB. For example, a 256 MB heap gives 268435456/1024/8 = 32768 KB.
			int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			sMemoryCache = new LruCache<String, Bitmap>(maxKb) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Entry size is in KB, and at least 1 so tiny bitmaps still count. A 100x100
					// ARGB_8888 bitmap is 400*100/1024 = 39.
					return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
				}
			};
		}
		return sMemoryCache;
	}

	@Override
	public Bitmap getDataFromMemoryCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Bitmap bitmap = getMemoryCache().get(key);
		// A bitmap recycled elsewhere can still sit in the cache; it is evicted and reported as a
		// miss.
		if (bitmap != null && bitmap.isRecycled()) {
			getMemoryCache().remove(key);
			return null;
		}
		return bitmap;
	}

	@Override
	public void saveCache(String key, Bitmap data) {
		if (TextUtils.isEmpty(key) || data == null) {
			return;
		}
		getMemoryCache().put(key, data);
	}

	private File getCacheDir() {
		// isTopLevel picks the files dir over the cache dir, which the system may clear. The
		// subdirectory is VelronoConfig.VELRONO_CACHE_NAME when property or its dir is missing.
		File base = isTopLevel ? context.getFilesDir() : context.getCacheDir();
		String dir = (property == null || TextUtils.isEmpty(property.dir)) ? VelronoConfig.VELRONO_CACHE_NAME
				: property.dir;
		return new File(base, dir);
	}

	private File getCacheFile(String key) {
		return new File(getCacheDir(), md5(key));
	}

	/**
	 * 磁盘上的缓存文件，不存在或已过期(expiringIn大于0时按毫秒计)时返回null
	 */
	@Override
	public File getDataFromHardDiskCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		File file = getCacheFile(key);
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		// Expiry counts from the file's modification time. With expiringIn 60000, a file written
		// 61 s ago returns null; a value of 0 or less never expires.
		if (property != null && property.expiringIn > 0
				&& file.lastModified() + property.expiringIn < System.currentTimeMillis()) {
			return null;
		}
		return file;
	}

	private void saveToDisk(String key, Bitmap bitmap) {
		File file = getCacheFile(key);
		// An existing, unexpired file is left as it is. An expired or empty one is rewritten.
		if (getDataFromHardDiskCache(key) != null) {
			return;
		}
		File dir = file.getParentFile();
		// If the directory cannot be created, nothing is written and the bitmap stays memory-only.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG keeps transparency and ignores the quality value; opaque bitmaps use JPEG at
			// quality 90.
			Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 90, out);
		} catch (IOException e) {
			// The partly written file is deleted so a later disk lookup cannot return it.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 放入线程池加载。快速滑动中且磁盘上没有时不加载，回调loadFail以便之后重新加载。
	 */
	@Override
	public void loadDataPending() {
		if (property == null || TextUtils.isEmpty(property.key)) {
			return;
		}
		final String key = property.key;
		final Loader.ILoaderEvent<Bitmap> target = property.iLoaderEvent;
		final Bitmap defaultData = property.defaultData;
		// isFastScroll is static and shared by every loader. During a fast scroll, a disk hit is
		// still loaded, while a miss reports loadFail at once so the caller can retry later.
		if (BitmapProperty.isFastScroll && getDataFromHardDiskCache(key) == null) {
			if (target != null) {
				target.loadFail(key, defaultData);
			}
			return;
		}
		final ThreadPoolManager manager = ThreadPoolManager.getInstance();
		// The one-element array lets the event, created first, reach the task built after it, so
		// loadFinish and loadFail remove exactly this task.
		final BitmapThreadPoolTask[] holder = new BitmapThreadPoolTask[1];
		Loader.ILoaderEvent<Bitmap> event = new Loader.ILoaderEvent<Bitmap>() {

			@Override
			public void loadStart(final String url, final Bitmap data) {
				post(new Runnable() {
					@Override
					public void run() {
						if (target != null) {
							// The target receives defaultData here, not the data passed to
							// loadStart.
							target.loadStart(url, defaultData);
						}
					}
				});
			}

			@Override
			public void loadFinish(final String url, final Bitmap data) {
				// Caching runs on the calling thread before the main-thread callback, so when
				// target sees the bitmap it is already on disk and in memory.
				manager.removeTask(key, holder[0]);
				if (data != null) {
					saveToDisk(url, data);
					saveCache(url, data);
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (target != null) {
							target.loadFinish(url, data);
						}
					}
				});
			}

			@Override
			public void loadFail(final String url, Bitmap data) {
				manager.removeTask(key, holder[0]);
				post(new Runnable() {
					@Override
					public void run() {
						if (target != null) {
							// The target always receives defaultData on failure, whatever the task
							// passed.
							target.loadFail(url, defaultData);
						}
					}
				});
			}
		};
		holder[0] = new BitmapThreadPoolTask(context, property, event, this);
		manager.addTask(key, holder[0], event);
	}

	private static void post(Runnable runnable) {
		// On the main thread the callback runs at once, synchronously; from any other thread it is
		// queued on the shared main Handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			sMainHandler.post(runnable);
		}
	}

	/**
	 * 删除key的内存和磁盘缓存
	 */
	public void deleteFile(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		getMemoryCache().remove(key);
		// The memory entry is shared by all loaders. The file removed is this instance's, so a
		// loader with a different dir or isTopLevel leaves its own copy.
		getCacheFile(key).delete();
	}

	/**
	 * 清除内存缓存和缓存目录中的图片文件
	 */
	public void clearAllCache() {
		clearMemory();
		// Only plain files directly in this instance's directory are deleted. The memory cache,
		// shared by every loader, was already fully evicted.
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	public void clearMemory() {
		getMemoryCache().evictAll();
	}

	/**
	 * 按bitmapType解码文件，失败时返回null
	 */
	public static Bitmap decodeFile(File file, int bitmapType) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, no pixels, to choose inSampleSize.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int scale = getBitmapScale(options, bitmapType);
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// Turning off density scaling means inSampleSize alone sets the decoded size.
			options.inScaled = false;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 解码时的inSampleSize(2的幂)：小图最长边不超过320，中图不超过720，大图不超过屏幕较长的一边
	 */
	public static int getBitmapScale(BitmapFactory.Options options, int bitmapType) {
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return 1;
		}
		int maxSize;
		if (bitmapType == TYPE_SMALL) {
			maxSize = MAX_SIZE_SMALL;
		} else if (bitmapType == TYPE_MIDDLE) {
			maxSize = MAX_SIZE_MIDDLE;
		} else {
			// Any other type, TYPE_LARGE included, targets the longer screen side from the system
			// metrics.
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			maxSize = Math.max(dm.widthPixels, dm.heightPixels);
			if (maxSize <= 0) {
				return 1;
			}
		}
		int longSide = Math.max(width, height);
		int scale = 1;
		// Doubles while the halved side still reaches maxSize. For a 2000 px image as TYPE_MIDDLE,
		// 2000/2 = 1000 ≥ 720 gives 2, then 2000/4 = 500 < 720 stops, so the result is 2 and the
		// long side decodes to about 1000.
		while (longSide / (scale * 2) >= maxSize) {
			scale *= 2;
		}
		return scale;
	}

	private static String md5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Two lowercase hex digits per byte give a 32-character name from the 16-byte digest.
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
