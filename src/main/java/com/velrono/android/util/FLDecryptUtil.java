/*
 * Turns a device id into the key string for DES: md5 of the id, where null counts as empty, cut to
 * its first 8 hex characters because DES only uses 8 key bytes.
 */
package com.velrono.android.util;

/**
 * 服务端按设备号加密下发的数据（如账号 uid、token）的解密 key
 */
public class FLDecryptUtil {

	/**
	 * key 为设备号 md5 的前 8 位（DES 只用 8 字节）
	 */
	public static String getKey(String deviceId) {
		String md5 = Utils.md5(deviceId == null ? "" : deviceId);
		return md5.length() >= 8 ? md5.substring(0, 8) : md5;
	}
}
