/*
 * Picks which of two image URLs, high (HD) or low (LD) detail, to load and the height-to-width
 * ratio to lay it out with, based on column mode, Wi-Fi state and which URLs are already in the
 * disk cache. obtainImageStrategy checks its input and hands off to the single- or double-column
 * routine. Both routines turn the string dimensions into ratios, falling back to 1.5, then walk
 * the same cache-first order. Only the single-column Wi-Fi path can show LD now and call the
 * optional listener so the caller can switch to HD later.
 */
package com.velrono.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/*
 * 根据传入的原图和缩略图数据采用合适的策略来读取图片资源。
 * */

public class SuperfanImageStrategy {

	/**
	 * Read by both strategy routines; if null, obtainImageStrategy returns null.
	 */
	private SuperfanImageInfo mImageInfo;
	/**
	 * The cache and Wi-Fi checks receive whatever get() returns at call time.
	 */
	private WeakReference<Context> mContext;
	/**
	 * Optional; only the single-column Wi-Fi branch calls it.
	 */
	private UpdateImageListener mUpdateImageListener;

	public SuperfanImageStrategy(SuperfanImageInfo imageInfo, Context context) {
		this(imageInfo, context, null);
	}

	public SuperfanImageStrategy(SuperfanImageInfo imageInfo, Context context, UpdateImageListener listener) {
		this.mImageInfo = imageInfo;
		// The passed context must be non-null, because getApplicationContext is called on it here.
		this.mContext = new WeakReference<Context>(context.getApplicationContext());
		this.mUpdateImageListener = listener;
	}

	/*根据类型获取图片*/
	public ImageStrategy obtainImageStrategy(ColumnMode mode) {
		// Null input gives a null strategy rather than an exception, so callers must check the
		// result.
		if (mode == null || mImageInfo == null) {
			return null;
		}
		// With both URLs empty there is nothing to load; past this check at least one URL is
		// non-empty, which the final else branches rely on.
		if (TextUtils.isEmpty(mImageInfo.urlHD) && TextUtils.isEmpty(mImageInfo.urlLD)) {
			return null;
		} else {// 至少存在一个url
			switch (mode) {
				case SINGLE:
					return obtainSingleColumnImageStrategy();
				case DOUBLE:
					return obtainDoubleColumnsImageStrategy();
				default:
					return obtainSingleColumnImageStrategy();
			}
		}
	}

	/*获取单列图片【选择网络和缓存进行数据读取】*/
	private ImageStrategy obtainSingleColumnImageStrategy() {
		ImageStrategy strategy = new ImageStrategy();
		// The ratio is height over width, defaulting to 1.5 when dimensions are missing,
		// non-numeric or not positive.
		float ratioLD = 1.5f;
		float ratioHD = 1.5f;
		if (!TextUtils.isEmpty(mImageInfo.imageHeightLD) && !TextUtils.isEmpty(mImageInfo.imageWidthLD)) {
			try {
				int h = Integer.parseInt(mImageInfo.imageHeightLD);
				int w = Integer.parseInt(mImageInfo.imageWidthLD);
				if (h > 0 && w > 0) {
					// For example, height "600" and width "400" give 1.5, and "300" and "400" give
					// 0.75; a non-numeric value makes parseInt throw, which leaves the default.
					ratioLD = h * 1.0f / w;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(mImageInfo.imageHeightHD) && !TextUtils.isEmpty(mImageInfo.imageWidthHD)) {
			try {
				int h = Integer.parseInt(mImageInfo.imageHeightHD);
				int w = Integer.parseInt(mImageInfo.imageWidthHD);
				if (h > 0 && w > 0) {
					ratioHD = h * 1.0f / w;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Utils.isWifiConnection(mContext.get())) {//wifi更新高清图片
			if (!TextUtils.isEmpty(mImageInfo.urlHD) && Utils.isImageExsitOnDiskCache2(mContext.get(), mImageInfo.urlHD)) {
				strategy.url = mImageInfo.urlHD;
				strategy.ratio = ratioHD;
			} else if (!TextUtils.isEmpty(mImageInfo.urlHD) && !TextUtils.isEmpty(mImageInfo.urlLD)
					&& !Utils.isImageExsitOnDiskCache2(mContext.get(), mImageInfo.urlHD)
					&& Utils.isImageExsitOnDiskCache2(mContext.get(), mImageInfo.urlLD)) {
				strategy.url = mImageInfo.urlLD;
				strategy.ratio = ratioLD;
				if (mUpdateImageListener != null) {
					mUpdateImageListener.onUpdateHDImage(mImageInfo.urlHD, ratioHD);
				}
			} else if (!TextUtils.isEmpty(mImageInfo.urlHD)) {
				strategy.url = mImageInfo.urlHD;
				strategy.ratio = ratioHD;
			} else {
				// urlHD is empty here, so urlLD is non-empty because of the check in
				// obtainImageStrategy.
				strategy.url = mImageInfo.urlLD;
				strategy.ratio = ratioLD;
			}
		} else {//非wifi优先用本地缓存
			// Off Wi-Fi the order is cached HD, then LD even if uncached, then HD only when LD is
			// empty.
			if (!TextUtils.isEmpty(mImageInfo.urlHD) && Utils.isImageExsitOnDiskCache2(mContext.get(), mImageInfo.urlHD)) {
				strategy.url = mImageInfo.urlHD;
				strategy.ratio = ratioHD;
			} else if (!TextUtils.isEmpty(mImageInfo.urlLD)) {
				strategy.url = mImageInfo.urlLD;
				strategy.ratio = ratioLD;
			} else {
				strategy.url = mImageInfo.urlHD;
				strategy.ratio = ratioHD;
			}
		}
		return strategy;
	}

	/*获取双列图片【优先读取缓存中的高清图】*/
	private ImageStrategy obtainDoubleColumnsImageStrategy() {
		ImageStrategy strategy = new ImageStrategy();
		float ratioLD = 1.5f;
		float ratioHD = 1.5f;
		if (!TextUtils.isEmpty(mImageInfo.imageHeightLD) && !TextUtils.isEmpty(mImageInfo.imageWidthLD)) {
			try {
				int h = Integer.parseInt(mImageInfo.imageHeightLD);
				int w = Integer.parseInt(mImageInfo.imageWidthLD);
				if (h > 0 && w > 0) {
					ratioLD = h * 1.0f / w;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(mImageInfo.imageHeightHD) && !TextUtils.isEmpty(mImageInfo.imageWidthHD)) {
			try {
				int h = Integer.parseInt(mImageInfo.imageHeightHD);
				int w = Integer.parseInt(mImageInfo.imageWidthHD);
				if (h > 0 && w > 0) {
					ratioHD = h * 1.0f / w;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same order as the single-column off-Wi-Fi branch, but applied whatever the network
		// state.
		if (!TextUtils.isEmpty(mImageInfo.urlHD) && Utils.isImageExsitOnDiskCache2(mContext.get(), mImageInfo.urlHD)) {
			strategy.url = mImageInfo.urlHD;
			strategy.ratio = ratioHD;
		} else if (!TextUtils.isEmpty(mImageInfo.urlLD)) {
			strategy.url = mImageInfo.urlLD;
			strategy.ratio = ratioLD;
		} else {
			strategy.url = mImageInfo.urlHD;
			strategy.ratio = ratioHD;
		}
		return strategy;
	}

	public static class SuperfanImageInfo {
		public String urlLD;
		public String imageHeightLD;
		public String imageWidthLD;

		public String urlHD;
		public String imageHeightHD;
		public String imageWidthHD;

		public SuperfanImageInfo() {
		}

		public SuperfanImageInfo(String urlHD, String urlLD) {
			// Dimensions stay null, so both ratios fall back to 1.5.
			this(urlHD, urlLD, null, null, null, null);
		}

		/**
		 * Parameter order is HD height, HD width, then LD height, LD width.
		 */
		public SuperfanImageInfo(String urlHD, String urlLD, String imageHeightHD, String imageWidthHD, String imageHeightLD, String imageWidthLD) {
			this.urlHD = urlHD;
			this.urlLD = urlLD;
			this.imageHeightHD = imageHeightHD;
			this.imageHeightLD = imageHeightLD;
			this.imageWidthHD = imageWidthHD;
			this.imageWidthLD = imageWidthLD;
		}
	}

	/**
	 * Result pair: the URL to load and its height-to-width ratio.
	 */
	public static class ImageStrategy {
		public String url;
		public float ratio = 1.5f;

		ImageStrategy() {
		}

		ImageStrategy(String url, float ratio) {
			this.url = url;
			this.ratio = ratio;
		}
	}

	public static enum ColumnMode {
		SINGLE("single"), // 单列
		DOUBLE("double");// 双列

		/**
		 * Mutable through setValue; the strategy switches on the constant itself and never reads
		 * this value.
		 */
		String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		private ColumnMode(String value) {
			this.value = value;
		}
	}

	public interface UpdateImageListener {
		void onUpdateHDImage(String url, float ratio);
	}
}
