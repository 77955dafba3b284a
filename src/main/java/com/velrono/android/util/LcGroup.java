/*
 * Source-tracking codes formed by appending fixed suffixes to VelronoConfig.VELRONO_LC. The
 * constants are evaluated when the class initialises, while getLcSfHot and getLcSfBrand build the
 * same strings as SF_HOT and SF_BRAND anew on every call from whatever VELRONO_LC holds at that
 * moment.
 */
package com.velrono.android.util;

/**
 * 各入口的 lc（来源统计码），都以 VelronoConfig.VELRONO_LC 开头
 */
public class LcGroup {

	public static final String HOME_SPLASH = VelronoConfig.VELRONO_LC + "_home_splash";

	public static final String BANNER_TAO = VelronoConfig.VELRONO_LC + "_banner_tao";

	public static final String BANNER_MALL = VelronoConfig.VELRONO_LC + "_banner_mall";

	public static final String HOTMALL_WV = VelronoConfig.VELRONO_LC + "_home_hotmall_wv";

	public static final String SEARCH_TAO = VelronoConfig.VELRONO_LC + "_search_tao";

	public static final String ALBUM_99 = VelronoConfig.VELRONO_LC + "_album_99";

	public static final String SF_HOT = VelronoConfig.VELRONO_LC + "_sf_hot";

	public static final String SF_BRAND = VelronoConfig.VELRONO_LC + "_sf_brand";

	public static final String SF_SEARCH = VelronoConfig.VELRONO_LC + "_sf_search";

	public static final String SF_BANNER = VelronoConfig.VELRONO_LC + "_sf_banner";

	public static final String SF_REMIND = VelronoConfig.VELRONO_LC + "_sf_remind";

	public static final String SF_TODAY_BRAND = VelronoConfig.VELRONO_LC + "_sf_today_brand";

	public static final String SF_LAST_BRAND = VelronoConfig.VELRONO_LC + "_sf_last_brand";

	public static final String SF_NOTICE_BRAND = VelronoConfig.VELRONO_LC + "_sf_notice_brand";

	/**
	 * 超级返商品的 lc，按当前 VELRONO_LC 生成
	 */
	public static String getLcSfHot() {
		// Concatenated at call time rather than stored, so the result follows VELRONO_LC when it
		// is read.
		return VelronoConfig.VELRONO_LC + "_sf_hot";
	}

	/**
	 * 超级返品牌页的 lc，按当前 VELRONO_LC 生成
	 */
	public static String getLcSfBrand() {
		return VelronoConfig.VELRONO_LC + "_sf_brand";
	}
}
