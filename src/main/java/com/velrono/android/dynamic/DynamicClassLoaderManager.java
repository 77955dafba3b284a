/*
 * Lets classes come from dex files kept for named modules by placing a delegating class loader in
 * front of the application's own. initVelronoClassLoader must run first: it wraps the app loader
 * and swaps the wrapper, by reflection, into the package info held by the app's base context, so
 * later loads go through VelronoClassLoader. setDynamicLoader and the setClassLoader overloads
 * then register per-module loaders in a shared map guarded by a read-write lock.
 * VelronoClassLoader asks each registered loader before its parent, and each VelronoDexClassLoader
 * searches its own dex before falling back to the saved original loader.
 */
package com.velrono.android.dynamic;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DynamicClassLoaderManager {

	/**
	 * Map key under which setDynamicLoader registers its dex loader.
	 */
	public static final String MODULE_DYNAMIC = "dynamic";

	/**
	 * ORIGINAL_CLASS_LOADER is the parent of every dex loader built by setClassLoader, so dex
	 * classes resolve app classes without looping back through CUSTOMED_CLASS_LOADER.
	 */
	public static ClassLoader ORIGINAL_CLASS_LOADER = null;
	public static ClassLoader CUSTOMED_CLASS_LOADER = null;
	/**
	 * Writers take the write lock to change gMapLoader, and VelronoClassLoader.loadClass holds the
	 * read lock while it iterates the values.
	 */
	private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private static Map<String, ClassLoader> gMapLoader = new HashMap<String, ClassLoader>();

	/**
	 * Walks from the object's class up through its superclasses and returns the first non-null
	 * value of a declared field with this name, private ones included. A field that exists but
	 * holds null does not stop the walk, and the result is null when no class yields a value.
	 */
	public static Object getFieldValue(Object obj, String name) {
		if (obj == null || name == null) {
			return null;
		}
		Class<?> cls = obj.getClass();
		Object tmp = null;
		while (cls != null) {
			try {
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				tmp = field.get(obj);
			} catch (SecurityException e) {
				tmp = null;
			} catch (NoSuchFieldException e) {
				tmp = null;
			} catch (IllegalArgumentException e) {
				tmp = null;
			} catch (IllegalAccessException e) {
				tmp = null;
			}
			if (tmp != null) {
				break;
			} else {
				cls = cls.getSuperclass();
			}
		}
		return tmp;
	}

	/**
	 * Sets the first declared field with this name found walking up from the object's class. Any
	 * failure, such as a value of the wrong type, is swallowed and the search moves on to the
	 * superclass, and nothing reports whether a field was set.
	 */
	public static void setFieldValue(Object obj, String name, Object value) {
		if (obj == null || name == null) {
			return;
		}
		Class<?> cls = obj.getClass();
		boolean success = false;
		while (cls != null) {
			try {
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				field.set(obj, value);
				success = true;
			} catch (SecurityException e) {
				success = false;
			} catch (NoSuchFieldException e) {
				success = false;
			} catch (IllegalArgumentException e) {
				success = false;
			} catch (IllegalAccessException e) {
				success = false;
			}
			if (success) {
				break;
			} else {
				cls = cls.getSuperclass();
			}
		}
	}

	/**
	 * Does nothing when VelronoApplication.instance is null. If either reflective lookup yields
	 * null, setFieldValue returns without installing the loader, but both static loaders are still
	 * assigned.
	 */
	public static void initVelronoClassLoader(Context context) {
		Application app = VelronoApplication.instance;
		if (app != null) {
			Context base = (Context) getFieldValue(app, "mBase");
			Object mPackageInfo = getFieldValue(base, "mPackageInfo");
			// The application's own loader: the one LoadedApk hands out, also where its mClassLoader
			// field is not filled in yet (as under Robolectric).
			ORIGINAL_CLASS_LOADER = app.getClassLoader();
			CUSTOMED_CLASS_LOADER = new VelronoClassLoader(ORIGINAL_CLASS_LOADER);
			setFieldValue(mPackageInfo, "mClassLoader", CUSTOMED_CLASS_LOADER);
		}
	}

	/**
	 * Sets the class loader for the dynamic module when the saved dynamic info
	 * matches the app version and its file exists.
	 * 
	 * @param context
	 */
	public static void setDynamicLoader(Context context) {
		String path = FileOperate.getDynamicInfoPath(context);
		DynamicInfo dynamicInfo = (DynamicInfo) FileOperate
				.getSerializableObj(path);
		if (dynamicInfo != null) {
			String v = dynamicInfo.getV();
			if (!TextUtils.isEmpty(v)) {
				// Only the part before the first @ is matched: a v of 120@abc gives vCode 120,
				// which must pass APP_VERSION_CODE.contains before the dex is loaded.
				String vCode = v.split("@")[0];
				if (VelronoConfig.APP_VERSION_CODE.contains(vCode)) {
					boolean isDynamicFileExist = isDynamicFileExist(context,
							dynamicInfo);
					if (isDynamicFileExist) {
						setClassLoader(context, dynamicInfo.getFileName(),
								MODULE_DYNAMIC);
					}
				}
			}
		}
	}

	/**
	 * True only when the info names a non-empty file and that file exists at the path DynamicUtils
	 * builds; its contents are not checked.
	 */
	public static boolean isDynamicFileExist(Context context,
			DynamicInfo dynamicInfo) {
		if (dynamicInfo != null) {
			String fileName = dynamicInfo.getFileName();
			if (!TextUtils.isEmpty(fileName)) {
				String dexFilePath = DynamicUtils.getDynamicFilePath(context,
						fileName);
				File dexFile = new File(dexFilePath);
				if (dexFile.exists()) {
					return true;
				}
			}
		}
		return false;
	}

	public static void setClassLoader(Context context, String dexName,
			String name) {
		String dir = FileOperate.getDynamicDir(context);
		String dexFilePath = dir + File.separator + dexName;
		String optDir = FileOperate.getOptPath(context);
		// No native library path is given, and the parent is ORIGINAL_CLASS_LOADER, so this must
		// run after initVelronoClassLoader or the loader gets a null parent.
		ClassLoader classLoader = new VelronoDexClassLoader(dexFilePath, optDir,
				null, ORIGINAL_CLASS_LOADER);
		// Replacing under the write lock means a concurrent VelronoClassLoader lookup sees either
		// the old loader or the new one for this name, never a map in mid-change.
		readWriteLock.writeLock().lock();
		try {
			gMapLoader.remove(name);
			gMapLoader.put(name, classLoader);
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	public static void setClassLoader(ClassLoader classLoader, String name) {
		readWriteLock.writeLock().lock();
		try {
			gMapLoader.remove(name);
			gMapLoader.put(name, classLoader);
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	public static void removeClassloader(String name) {
		readWriteLock.writeLock().lock();
		try {
			gMapLoader.remove(name);
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * Resolves through CUSTOMED_CLASS_LOADER, so registered modules are searched first. It throws
	 * a RuntimeException when initVelronoClassLoader has not installed a loader or when no loader
	 * has the class.
	 */
	public static Class<?> getClass(String clsName) {
		synchronized (DynamicClassLoaderManager.class) {
			if (CUSTOMED_CLASS_LOADER == null) {
				throw new RuntimeException("classloader is null.");
			}
			Class<?> cls = null;
			try {
				cls = CUSTOMED_CLASS_LOADER.loadClass(clsName);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			return cls;
		}
	}

	public static ClassLoader getClassLoader(String name) {
		return gMapLoader.get(name);
	}

	public static class VelronoClassLoader extends ClassLoader {

		public VelronoClassLoader(ClassLoader originClassLoader) {
			super(originClassLoader);
		}

		@Override
		public Class<?> loadClass(String clsName) throws ClassNotFoundException {
			Class<?> cls = null;
			readWriteLock.readLock().lock();
			try {
				// Registered module loaders take precedence over the parent
				for (ClassLoader l : gMapLoader.values()) {
					if (l != null) {
						cls = null;
						try {
							cls = l.loadClass(clsName);
						} catch (ClassNotFoundException e) {
							cls = null;
						}
						if (cls != null) {
							break;
						}
					}
				}

			} finally {
				readWriteLock.readLock().unlock();
			}

			if (cls == null) {
				cls = super.loadClass(clsName);
			}
			return cls;
		}

	}

	public static class VelronoDexClassLoader extends DexClassLoader {

		/**
		 *
		 * @param dexPath
		 *            the list of jar/apk files containing classes and
		 *            resources, delimited by {@code File.pathSeparator}, which
		 *            defaults to {@code ":"} on Android
		 * @param optimizedDirectory
		 *            directory where optimized dex files should be written;
		 *            must not be {@code null}
		 * @param librarySearchPath
		 *            the list of directories containing native libraries,
		 *            delimited by {@code File.pathSeparator}; may be
		 *            {@code null}
		 * @param parent
		 *            the parent class loader
		 */
		public VelronoDexClassLoader(String dexPath, String optimizedDirectory,
				String librarySearchPath, ClassLoader parent) {
			super(dexPath, optimizedDirectory, librarySearchPath, parent);
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			return super.findClass(name);
		}

		// Looks in this dex first, then falls back to the parent
		@Override
		@SuppressLint("NewApi")
		public Class<?> loadClass(String name) throws ClassNotFoundException {
			Class<?> cls = null;
			try {
				cls = findClass(name);
			} catch (ClassNotFoundException e) {
				cls = null;
			}

			if (cls == null) {
				cls = super.loadClass(name);
			}
			return cls;
		}

	}
}
