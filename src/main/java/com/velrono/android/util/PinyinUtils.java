/*
 * Lazily created singleton around one ICU Transliterator that converts Han to Latin letters and
 * then strips accents to plain ASCII.
 */
package com.velrono.android.util;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * 汉字转拼音（不带声调，无空格），用于品牌按字母排序
 */
public class PinyinUtils {

	private static PinyinUtils instance;

	private final Transliterator mTransliterator;

	private PinyinUtils(Context context) {
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	/**
	 * synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized PinyinUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinUtils(context);
		}
		return instance;
	}

	/**
	 * 如 "耐克" 得到 "naike"；非汉字原样保留，null 得到 ""
	 */
	public String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		String result;
		// All callers share one Transliterator, so calls on it are serialised.
		synchronized (mTransliterator) {
			result = mTransliterator.transliterate(text);
		}
		// The rules put spaces between syllables, e.g. "耐克" comes out as "nai ke", which becomes
		// "naike" here.
		return result.replace(" ", "");
	}
}
