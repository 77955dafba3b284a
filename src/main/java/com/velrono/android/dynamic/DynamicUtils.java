/*
 * Resolves classes by name when the code may come from the downloaded plugin. The plugin's class
 * loader is tried first and the app's own loading is the fallback, so a class present in both
 * resolves to the plugin copy. The class also builds instances through a public (Context, WebView)
 * constructor. It reports the version of the loaded plugin from the saved DynamicInfo and builds
 * plugin file paths inside FileOperate's plugin directory.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoConfig;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 按类名加载类：有下载的插件(DynamicClassLoaderManager的dynamic模块)时先从插件中找，
 * 否则(或插件中没有)加载应用自身的类。
 */
public class DynamicUtils {

	/** 插件下载并加载完成的广播 */
	public static final String DYNAMIC_ACTION_SUCCESS = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.success";

	/**
	 * 找不到时返回null
	 */
	public static Class<?> loadClass(String className) {
		// When the manager has no plugin loader (null), the lookup goes straight to Class.forName.
		ClassLoader loader = DynamicClassLoaderManager.getClassLoader(DynamicClassLoaderManager.MODULE_DYNAMIC);
		if (loader != null) {
			try {
				// A class missing from the plugin, or a runtime failure inside the plugin loader,
				// falls through to the app's own classes without a log.
				return loader.loadClass(className);
			} catch (ClassNotFoundException e) {
			} catch (RuntimeException e) {
			}
		}
		try {
			// Class.forName(String) uses the loader that loaded DynamicUtils itself.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 加载类并用(Context, WebView)构造一个实例，失败时返回null
	 */
	public static Object loadClass(Context context, WebView webView, String className) {
		Class<?> cls = loadClass(className);
		if (cls == null) {
			return null;
		}
		try {
			// Only a public constructor taking exactly (Context, WebView) is accepted. A missing
			// constructor, or one that throws, makes the result null.
			Constructor<?> constructor = cls.getConstructor(Context.class, WebView.class);
			return constructor.newInstance(context, webView);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 已加载的插件版本(DynamicInfo.v中"@"后面的部分)，没有插件时为"0"
	 */
	public static String getDynamicVersion() {
		// Without a plugin loader no plugin is active, so the result is "0" even when an info file
		// is still saved.
		if (VelronoApplication.instance == null
				|| DynamicClassLoaderManager.getClassLoader(DynamicClassLoaderManager.MODULE_DYNAMIC) == null) {
			return "0";
		}
		DynamicInfo info = (DynamicInfo) FileOperate.getSerializableObj(FileOperate
				.getDynamicInfoPath(VelronoApplication.instance));
		if (info == null || TextUtils.isEmpty(info.getV())) {
			return "0";
		}
		// For v "3.2@5" the result is "5". Both "3.2" and "3.2@" give "0".
		String[] parts = info.getV().split("@");
		return parts.length > 1 && !TextUtils.isEmpty(parts[1]) ? parts[1] : "0";
	}

	public static String getDynamicFilePath(Context context, String fileName) {
		return FileOperate.getDynamicDir(context) + File.separator + fileName;
	}
}
