/*
 * Formats timestamps and prices into display strings. Date patterns are either fixed or read from
 * string resources through VelronoApplication.instance, which must be initialized. Each call
 * builds a fresh SimpleDateFormat or DecimalFormat using the default locale and time zone.
 * getCommentTime picks a relative or absolute form from the gap between two instants, using the
 * millisecond constants.
 */
package com.velrono.android.util;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class StringFormater {

	public static final long MILLISECONDS_OF_DAY = 24 * 60 * 60 * 1000;
	
	public static final long MILLISECONDS_OF_HOUR = 60 * 60 * 1000;
	
	public static final long MILLISECONDS_OF_MINUTE = 60 * 1000;
	
	/**
	 * A month is fixed at 30 days; the l suffix keeps the product in long arithmetic.
	 */
	public static final long MILLISECONDS_OF_MONTH = 30 * 24 * 60 * 60 * 1000l;
	
	/**
	 * A year is fixed at 365 days, with no leap days.
	 */
	public static final long MILLISECONDS_OF_YEAR = 365 * 24 * 60 * 60 * 1000l;
	
	public static String getFormatTime(long input) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date(input));
		
		SimpleDateFormat sdf;
		
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		return sdf.format(cal.getTime());
	}
	
	public static String getFormatTimeSimple(long input) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date(input));
		
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		return sdf.format(cal.getTime());
	}
	
	public static String getFormatDate(long time) {
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date(time));
		
		SimpleDateFormat sdf;
		
		sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.year_month_day_format));
		
		return sdf.format(cal.getTime());
	}
	
	/**
	 * The #.# pattern keeps at most one decimal and drops a zero one, e.g. 12.34f gives 12.3 and
	 * 5.0f gives 5.
	 */
	public static String getFormatPrice(float price) {
		return getFormatPrice(price, "#.#");
	}
	
	public static String getFormatPrice(float price, String style){
		DecimalFormat df = new DecimalFormat(style);
		return df.format(price);
	}
	
	/**
	 * Cuts decimals past size without rounding, e.g. "12.3456" with size 2 has its point at index
	 * 2 and four digits after it, giving "12.34". Strings without a point, or with size or fewer
	 * decimals, come back as given, and null returns null.
	 */
	public static String getFormatPriceWithoutRound(String price, int size) {
		if (null == price) {
			return price;
		}
		int indexPoint = price.indexOf(".");
		if (indexPoint >= 0) {
			String subStr = price.substring(0, indexPoint);
			int pointRest = price.length() - subStr.length() - 1;
			if (size < pointRest) {
				price = subStr + "." + price.substring(indexPoint + 1, indexPoint + 1 + size);
			}
		}
		
		return price;
	}

	/**
	 * Rounds only when Double.toString shows more than size decimals, delegating to
	 * MathExtend.round; otherwise the plain toString form is returned, e.g. 2.5 with size 2 gives
	 * "2.5".
	 */
	public static String getFormatPriceWithRound(double price, int size) {
		String priceStr = Double.toString(price);;
		if (null == priceStr) {
			return priceStr;
		}
		int indexPoint = priceStr.indexOf(".");
		if (indexPoint >= 0) {
			String subStr = priceStr.substring(0, indexPoint);
			int pointRest = priceStr.length() - subStr.length() - 1;
			if (size < pointRest) {
				priceStr = Double.toString(MathExtend.round(price, size));
			}
		}
		
		return priceStr;
	}

	/**
	 * Always shows two decimals, e.g. 3.5 gives 3.50.
	 */
	public static String getFormatPriceOrder(double price) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(price);
	}

	/**
	 * From 1000 up the value is rounded to a whole number by adding 0.5 and truncating, e.g.
	 * 1234.6 gives 1235. Below that, a whole value such as 12.0 loses its ".0" and gives 12, while
	 * 12.5 stays 12.5.
	 */
	public static String getFormatPriceTips(float price) {
		String value = "0";
		if (price >= 1000) {
			value =String.valueOf((int)(0.5f+price));
		} else {
			value = String.valueOf(price);
			Pattern pattern = Pattern.compile("[0-9]*.(0)*");
			boolean isInt = pattern.matcher(value).matches();
			if (isInt) {
				value = value.substring(0, value.lastIndexOf('.'));
			}
		}
		return value;
	}
	
	/**
	 * Drops everything from the first point, e.g. "12.99" gives "12". For null input, indexOf
	 * throws, the exception is swallowed and null is returned.
	 */
	public static String getVelronoFormatPrice(String price) {
		try {
			int index = price.indexOf(".");
			if (index > -1) {
				price = price.substring(0, index);
			}
		} catch (Exception e) {
			
		}
		return price;
	}
	
	/**
	 * Parses the string and keeps up to two decimals, e.g. "3.14159" gives 3.14; unparseable or
	 * null input yields an empty string.
	 */
	public static String getFormatPrice(String price) {
		String s = "";
		try {
			DecimalFormat df = new DecimalFormat("#.##");
			s = df.format(Double.valueOf(price)).toString();
		} catch (Exception e) {
			
		}
		return s;
	}
	
	/**
	 * Applies the same truncation at the first point as getVelronoFormatPrice.
	 */
	public static String getFormatFB(String price) {
		try {
			int index = price.indexOf(".");
			if (index > -1) {
				price = price.substring(0, index);
			}
		} catch (Exception e) {

		}
		return price;
	}


	
	public static String getFormatPrice(double price){
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(price);
	}
	
	public static String getFormatMonth(long time) {
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date(time));
		
		SimpleDateFormat sdf;
		
		sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.year_month_format));
		
		return sdf.format(cal.getTime());
	}
	
	//返回日志发布时间提示信息
	public static String getCommentTime(long input, long now) {
		// Thresholds are checked from the largest down. A gap over 365 days shows the full date,
		// over one day the time_format pattern, and over one hour the today label with HH:mm. Over
		// one minute it shows a whole-minute count, and anything smaller, negative gaps included,
		// shows 1 with the minute_in text.
		Date date = new Date(input);
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		
		String s;
		
		//年前
		if (now - input > MILLISECONDS_OF_YEAR) {
			
			SimpleDateFormat sdf;
			
			sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.year_month_day_format));
			
			s = sdf.format(cal.getTime());
		} 
		//月前，天前
		else if (now - input > MILLISECONDS_OF_DAY){
			SimpleDateFormat sdf;
			
			sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.time_format));
			s = sdf.format(cal.getTime());
		}
		//今天
		else if (now - input > MILLISECONDS_OF_HOUR) {
			SimpleDateFormat sdf;
			sdf = new SimpleDateFormat(VelronoApplication.instance.getString(R.string.today) + " HH:mm");
			s = sdf.format(cal.getTime());
		}
		//分钟
		else {
			if (now - input > MILLISECONDS_OF_MINUTE) {
				// Integer division truncates the count, e.g. a gap of 150000 ms gives 2.
				s = (now - input) / MILLISECONDS_OF_MINUTE + VelronoApplication.instance.getString(R.string.minute_before);
			} else {
				s = "1" + VelronoApplication.instance.getString(R.string.minute_in);
			}
		}
		
		return s;
	}
}
