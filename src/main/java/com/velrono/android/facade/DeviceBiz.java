/*
 * Checks at startup whether the saved device registration can be used. When the certificate file
 * exists, it loads the certificate and hands the saved device id to VelronoApiHelper. When the
 * file is missing, it clears the saved id.
 */
package com.velrono.android.facade;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.asynctask.LoadCertificateTask;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.CertificationUtils;

import java.io.File;

/**
 * 设备注册状态：本地保存的设备id和签名证书(files目录下的"c"，设备注册时写入)
 */
public class DeviceBiz {

	private Context mContext;

	public DeviceBiz(Context context) {
		// Keeps the application context when there is one, so the object does not hold on to an
		// activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 把本地保存的设备id交给VelronoApiHelper，并加载签名证书。
	 * 证书不在时清掉设备id，启动流程(LaunchManager)会重新注册设备。
	 */
	public void loadCertFromLocal() {
		String deviceId = VelronoPerference.getString(mContext, VelronoApiHelper.KEY_DEVICE_ID, "");
		File cert = mContext.getFileStreamPath(LoadCertificateTask.CERT_FILE_NAME);
		if (cert == null || !cert.exists()) {
			if (!TextUtils.isEmpty(deviceId)) {
				// setDeviceId clears both the cached id and the saved preference.
				VelronoApiHelper.getInstance().setDeviceId(mContext, "");
			}
			return;
		}
		// Called only for its effect; the returned instance is not kept.
		CertificationUtils.getInstance(mContext);
		if (!TextUtils.isEmpty(deviceId)) {
			VelronoApiHelper.getInstance().setDeviceId(mContext, deviceId);
		}
	}
}
