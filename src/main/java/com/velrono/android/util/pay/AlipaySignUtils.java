/*
 * Signs order text with RSA over SHA-1, using a Base64-encoded PKCS#8 private key, and returns the
 * signature Base64-encoded.
 */
package com.velrono.android.util.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名（RSA，SHA1WithRSA，PKCS8 私钥）
 */
public class AlipaySignUtils {

	/**
	 * @param content 待签名的订单信息
	 * @param privateKey Base64 编码的 PKCS8 私钥
	 * @return Base64 编码的签名，失败时为 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The text is hashed as UTF-8 bytes, so the verifier must use the same encoding; a
			// null content throws here and ends as null.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
