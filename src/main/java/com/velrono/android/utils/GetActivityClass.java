/*
 * Returns the Activity classes used to navigate between screens. getMainTabActivity chooses the
 * main screen by which entry is present in VelronoApplication.entryGroup. As a side effect, it
 * copies that entry's homepage style into Const.homePageStyle and persists it under the "hp"
 * preference. The two main classes are loaded by name through DynamicUtils, while the other
 * screens are returned as class literals.
 */
package com.velrono.android.utils;

import android.text.TextUtils;

import com.velrono.android.activity.NewContainerActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.activity.UserGuideActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.EntryList;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Const;
import com.velrono.android.util.IGetActivityClass;

public class GetActivityClass implements IGetActivityClass {

	public Class<?> getViewUserGuide() {
		return UserGuideActivity.class;
	}

	/**
	 * If entry_montanus exists, it wins even when entry_main is also present, and the style of
	 * entry_main is then ignored. An empty or missing homepage style leaves Const.homePageStyle
	 * and the saved "hp" value unchanged.
	 */
	public Class<?> getMainTabActivity() {
		EntryList entry = VelronoApplication.entryGroup
				.get("entry_montanus");
		if (entry != null) {
			if (entry.getSummary() != null && !TextUtils.isEmpty(entry.getSummary().getHomepageStyle())) {
				Const.homePageStyle = entry.getSummary().getHomepageStyle();
				VelronoPerference.saveString(VelronoApplication.instance, "hp", entry.getSummary().getHomepageStyle());
			}
			// The class is resolved from this string, so renaming or moving MainActivity needs
			// this literal updated as well.
			return DynamicUtils.loadClass("com.velrono.android.activity.MainActivity");
		} else {
			EntryList entryMain = VelronoApplication.entryGroup
					.get("entry_main");
			if (entryMain != null && entryMain.getSummary() != null && !TextUtils.isEmpty(entryMain.getSummary().getHomepageStyle())) {
				Const.homePageStyle = entryMain.getSummary().getHomepageStyle();
				VelronoPerference.saveString(VelronoApplication.instance, "hp", entryMain.getSummary().getHomepageStyle());
			}
			return DynamicUtils.loadClass("com.velrono.android.activity.MainTabActivity");
		}
	}

	/**
	 * This method always returns null.
	 */
	public Class<?> getMainFragment() {
        return null;
	}

	/**
	 * 获得通用装载fragment的Activity
	 */
	public Class<?> getNewContainerActivity() {
		return NewContainerActivity.class;
	}

	public Class<?> getOptionActivity() {
		return OptionActivity.class;
	}


}
