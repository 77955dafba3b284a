/*
 * Reads the chosen skin from VelronoPerference under KEY_SKIN_TYPE through a lazily created
 * singleton; SKIN_DEFAULT is returned when nothing is stored.
 */
package com.velrono.android.util;

import android.content.Context;

import com.velrono.android.io.VelronoPerference;

/**
 * 皮肤设置：0 默认，1 男生版，2 女生版
 */
public class SkinSettingManager {

	public static final String KEY_SKIN_TYPE = "skin_type";

	public static final int SKIN_DEFAULT = 0;
	public static final int SKIN_MALE = 1;
	public static final int SKIN_FEMALE = 2;

	private static SkinSettingManager instance;

	private Context mContext;

	private SkinSettingManager(Context context) {
		// Keeps the application context so the singleton never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized SkinSettingManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinSettingManager(context);
		}
		return instance;
	}

	public int getSkinType() {
		return VelronoPerference.getInt(mContext, KEY_SKIN_TYPE, SKIN_DEFAULT);
	}
}
