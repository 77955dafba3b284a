/*
 * Downloads and activates a code plugin described by a DynamicInfo, on a background thread.
 * executeDynamicProcedure checks the input and the isRunning flag. process then compares the saved
 * DynamicInfo with the new one and downloads only when the version differs or the saved file is
 * gone, after which it saves the new info. It then installs the file's class loader in
 * DynamicClassLoaderManager and broadcasts DYNAMIC_ACTION_SUCCESS to this package. At most one
 * update runs at a time; a call made while one is running is dropped, not queued.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 动态插件的更新：下载插件到插件目录，保存插件信息，加载后广播DYNAMIC_ACTION_SUCCESS。
 * 已是同一版本且文件存在时不再下载。
 */
public class DynamicFacade {

	/**
	 * 30 seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private static DynamicFacade sInstance;

	/**
	 * Guarded by this object. It is set before the worker starts and cleared in the worker's
	 * finally block, so it resets even when process throws.
	 */
	private boolean isRunning;

	private DynamicFacade() {
	}

	public static synchronized DynamicFacade getInstance() {
		if (sInstance == null) {
			sInstance = new DynamicFacade();
		}
		return sInstance;
	}

	public void executeDynamicProcedure(final DynamicInfo info) {
		final Context context = VelronoApplication.instance;
		if (context == null || info == null || TextUtils.isEmpty(info.getLink())
				|| TextUtils.isEmpty(info.getFileName())) {
			return;
		}
		synchronized (this) {
			if (isRunning) {
				return;
			}
			isRunning = true;
		}
		new Thread("DynamicFacade") {
			@Override
			public void run() {
				try {
					process(context, info);
				} finally {
					synchronized (DynamicFacade.this) {
						isRunning = false;
					}
				}
			}
		}.start();
	}

	private void process(Context context, DynamicInfo info) {
		DynamicInfo local = (DynamicInfo) FileOperate.getSerializableObj(FileOperate
				.getDynamicInfoPath(context));
		File target = new File(DynamicUtils.getDynamicFilePath(context, info.getFileName()));
		// The existing file is reused only when the saved v equals the new v and the file named by
		// the saved info exists; in every other case the link is fetched again.
		boolean sameVersion = local != null && TextUtils.equals(local.getV(), info.getV())
				&& DynamicClassLoaderManager.isDynamicFileExist(context, local);
		if (!sameVersion) {
			if (!download(info.getLink(), target)) {
				return;
			}
			// The info is saved only after a complete download. A failed download therefore leaves
			// the old info in place, and the next call retries.
			FileOperate.saveSerializableObj(FileOperate.getDynamicInfoPath(context), info);
		}
		// Any loading failure, including an Error, ends the update without the broadcast.
		try {
			DynamicClassLoaderManager.setClassLoader(context, info.getFileName(),
					DynamicClassLoaderManager.MODULE_DYNAMIC);
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(DynamicUtils.DYNAMIC_ACTION_SUCCESS);
		// Limits the broadcast to this app's package, so only its own receivers get it.
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		context.sendBroadcast(intent);
	}

	/**
	 * 先下载到临时文件，完整后再改名
	 */
	private boolean download(String link, File target) {
		// The body is written to target plus ".tmp" and renamed only after it was read in full, so
		// a partial download never sits under the target name.
		File temp = new File(target.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(link).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, including a redirect, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Closed here, before the rename, so the data is on disk first; setting it to null
			// stops finally from closing it again.
			out.close();
			out = null;
			return temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
