/*
 * Holds the provider authority and base URI as non-final statics that can be replaced at startup,
 * plus path constants for the suggestion and shop tables.
 */
package com.velrono.android.provider;

import android.net.Uri;

import com.velrono.android.utils.VelronoConfigNormal;

/**
 * 内容提供者(VelronoProvider)的约定：authority由Application启动时设置
 */
public class VelronoContract {

	/**
	 * Suggestion and Shops copy BASE_CONTENT_URI when constructed, so they must be created after
	 * these statics are set.
	 */
	public static String CONTENT_AUTHORITY = VelronoConfigNormal.CONTENT_AUTHORITY;

	public static Uri BASE_CONTENT_URI = VelronoConfigNormal.BASE_CONTENT_URI;

	public static final String PATH_SUGGESTION = "suggestion";

	public static final String PATH_SHOPS = "shops";

	/**
	 * 搜索联想词：从搜索历史和热词中按关键字匹配。结果列依次为keyword、keywordCataLog。
	 */
	public class Suggestion {

		/**
		 * Built once per instance; Suggestion is an inner class, so creating it needs a
		 * VelronoContract instance.
		 */
		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SUGGESTION).build();

		/**
		 * keyword可以是已URL编码的文本，取出时会解码
		 */
		public Uri buildKeywordUri(String keyword) {
			// A null keyword becomes an empty path segment; appendPath encodes the segment.
			return CONTENT_URI.buildUpon().appendPath(keyword == null ? "" : keyword).build();
		}
	}

	/**
	 * 商城列表(shops表)
	 */
	public class Shops {

		public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SHOPS).build();
	}
}
