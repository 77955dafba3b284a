/*
 * Symmetric encryption of bytes into Base64 text and back. encodeOnly and decodeValue both get
 * their Cipher from cipher(), which turns the key string into the 8-byte DES key and reuses those
 * same bytes as the CBC IV. A value encoded here therefore decodes only with a key string that has
 * the same first 8 UTF-8 bytes. Every failure, including null input, bad Base64 or a padding
 * error, is printed and returned as null rather than thrown.
 */
package com.velrono.android.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（DES/CBC/PKCS5Padding）。key 取 UTF-8 字节的前 8 个字节（不足时补 0），
 * 同时作为 IV；密文用 Base64（不换行）表示。
 */
public class DES {

	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 加密后 Base64 编码
	 *
	 * @return 密文，失败时为 null
	 */
	public static String encode(String key, byte[] data) {
		// Delegates to encodeOnly with no extra step.
		return encodeOnly(key, data);
	}

	/**
	 * 只做加密和 Base64 编码，不做其他处理
	 *
	 * @return 密文，失败时为 null
	 */
	public static String encodeOnly(String key, byte[] data) {
		if (key == null || data == null) {
			return null;
		}
		try {
			byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密 Base64 编码的密文
	 *
	 * @return 明文（UTF-8），失败时为 null
	 */
	public static String decodeValue(String key, String value) {
		if (key == null || value == null) {
			return null;
		}
		try {
			// DEFAULT decoding also accepts line-wrapped input, so both the NO_WRAP output of
			// encodeOnly and wrapped text decode.
			byte[] data = Base64.decode(value, Base64.DEFAULT);
			byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
			return new String(result, UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// The UTF-8 bytes are cut to 8 or padded with zero bytes, e.g. "abc" becomes a, b, c and
		// five zero bytes, and "abcdefghXYZ" gives the same key as "abcdefgh".
		byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey, new IvParameterSpec(keyBytes));
		return cipher;
	}
}
