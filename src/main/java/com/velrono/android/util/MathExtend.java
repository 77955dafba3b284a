/*
 * Rounding and radix conversion done with BigDecimal and BigInteger.
 */
package com.velrono.android.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 数值运算
 */
public class MathExtend {

	/**
	 * 四舍五入到 scale 位小数
	 */
	public static double round(double value, int scale) {
		if (scale < 0) {
			scale = 0;
		}
		// Going through Double.toString rounds the shortest decimal form, so 2.675 with scale 2
		// gives 2.68 rather than the 2.67 its binary value would give; a negative scale is clamped
		// to 0.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 十进制数转成 radix 进制（2-36）的字符串，字母小写
	 */
	public static String tenToHexN(BigInteger value, int radix) {
		if (value == null) {
			return null;
		}
		// BigInteger.toString falls back to base 10 when radix is outside 2 to 36.
		return value.toString(radix);
	}
}
