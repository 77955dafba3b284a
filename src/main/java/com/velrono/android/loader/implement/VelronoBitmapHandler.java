/*
 * Every displayImage overload builds a BitmapConfig and passes it to displayImage(BitmapConfig).
 * That method finds the placeholder in memory or resources, tags the view with the url and
 * installs a listener that renders into the view. It then shows the placeholder and asks
 * loadBitmap to answer from the memory cache or queue a pool load. downloadImage follows the same
 * cache-or-queue path with no view. renderBitmap picks a plain or rounded drawable for the result,
 * or falls back to a white drawable when there is no bitmap.
 */
package com.velrono.android.loader.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapLoader;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.IBitmapHandler;
import com.velrono.android.loader.Loader;
import com.velrono.android.util.VelronoConfig;

import java.io.File;

/**
 * Loads images into ImageViews through BitmapLoader and uses the view's tag to match late results
 * to the url the view currently wants. Each handler keeps a single property, so its key and a
 * listener that a caller sets are shared by all calls on the same instance.
 */
public class VelronoBitmapHandler implements IBitmapHandler {

	BitmapProperty property;

	Context context;

	private BitmapConfig mBitmapConfig;

	/**
	 * This field is static, so every handler shares it, and every constructor resets it to false.
	 */
	private static boolean isFastScroll;

	/**
	 * When true, each new load first passes the placeholder through loadStart, so the view shows
	 * it at once.
	 */
	private boolean showDefaultOnStart = true;

	/**
	 * True while property.iLoaderEvent is one this handler built for a call of its own, which the
	 * next call replaces; a listener set through the constructor or setILoaderEvent is kept.
	 */
	private boolean ownLoaderEvent;

	/**
	 * Loaded once on first use and then shared by every handler.
	 */
	private static Drawable whiteDrawable;

	/**
	 * renderBitmap reads these constants: FULL rounds every corner, LEFT_RIGHT uses
	 * TopRoundedDrawable, and LEFT_BOTTOM uses LeftBottomRoundedDrawable.
	 */
	public static final int ROUND_TYPE_FULL = 0;
	public static final int ROUND_TYPE_LEFT_RIGHT = 5;
	public static final int ROUND_TYPE_LEFT_BOTTOM = 9;

	public VelronoBitmapHandler(Context context) {
		this.context = context;
		property = new BitmapProperty();
		property.dir = VelronoConfig.VELRONO_CACHE_NAME;
		property.expiringIn = -1l;
		isFastScroll = false;
	}

	public VelronoBitmapHandler(Context context, BitmapProperty property) {
		this.context = context;
		this.property = property;
		isFastScroll = false;
	}

	public VelronoBitmapHandler(Context context, Loader.ILoaderEvent<Bitmap> iLoaderEvent) {
		this(context);
		property.iLoaderEvent = iLoaderEvent;
		isFastScroll = false;
	}

	public void downloadImage(String url) {
		this.downloadImage(url, 1);
	}

	public void downloadImage(String url, int bitmapType) {
		property.key = url;
		property.bitmapType = bitmapType;
		// A no-op listener is needed because a memory hit calls property.iLoaderEvent.loadFinish
		// directly, which would throw on null.
		if (property.iLoaderEvent == null) {
			ownLoaderEvent = true;
			property.iLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {

				@Override
				public void loadStart(String url, Bitmap arg) {
				}

				@Override
				public void loadFinish(String url, Bitmap arg) {
				}

				@Override
				public void loadFail(String url, Bitmap defaultFile) {
				}

			};
		}
		loadBitmapByThreadPool(context, property, false);

	}

	/**
	 * A memory hit is reported synchronously on the caller's thread, and a miss is queued through
	 * loadDataPending. Priority 2 here differs from the 1 that displayImage sets.
	 */
	private void loadBitmapByThreadPool(Context context, BitmapProperty property, boolean isTopLevel) {
		property.threadPriority = 2;
		BitmapLoader loader = new BitmapLoader(context, property, isTopLevel);
		Bitmap bitmap = loader.getDataFromMemoryCache(property.key);
		if (bitmap != null) {
			property.iLoaderEvent.loadFinish(property.key, bitmap);
		} else {
			loader.loadDataPending();
		}
	}

	/**
	 * 自动查找内存，找不到就自动加载
	 * 
	 * @param view
	 * @param url
	 */
	public void displayImage(ImageView view, String url) {
		displayImage(view, url, R.drawable.stub, 3, 1);
	}

	public void displayImage(ImageView view, String url, int defaultId) {
		displayImage(view, url, defaultId, 3, 0);
	}

	public void displayImage(ImageView view, String url, int defaultId, int bitmapType, int renderType) {
		displayImage(view, url, defaultId, bitmapType, renderType, false);
	}

	public void displayImage(ImageView view, String url, int defaultId, int bitmapType, int renderType, boolean needSave) {
		displayImage(view, url, defaultId, bitmapType, renderType, needSave, 0, 0);
	}

	/**
	 * LEFT_RIGHT is drawn with TopRoundedDrawable.
	 */
	public void displayRoundImage(ImageView view, String url, int defaultId, int radius) {
		displayImage(view, url, defaultId, 3, 0, false, radius, ROUND_TYPE_LEFT_RIGHT);
	}

	public void displayRoundImage(ImageView view, String url, int defaultId, int bitmapType, int radius) {
		displayImage(view, url, defaultId, bitmapType, 0, false, radius, ROUND_TYPE_LEFT_RIGHT);
	}

	public void displayFullRoundImage(ImageView view, String url, int defaultId, int radius) {
		displayImage(view, url, defaultId, 3, 0, false, radius, ROUND_TYPE_FULL);
	}

	public void displayLeftBottomRoundImage(ImageView view, String url, int defaultId, int radius) {
		displayImage(view, url, defaultId, 3, 0, false, radius, ROUND_TYPE_LEFT_BOTTOM);
	}

	public void displayImage(ImageView view, String url, int defaultId, int bitmapType, int renderType, boolean needSave, int radius,
			int roundType) {
		BitmapConfig bitmapConfig = new BitmapConfig();
		bitmapConfig.setView(view);
		bitmapConfig.setUrl(url);
		bitmapConfig.setDefaultId(defaultId);
		bitmapConfig.setBitmapType(bitmapType);
		bitmapConfig.setRenderType(renderType);
		bitmapConfig.setNeedSave(needSave);
		bitmapConfig.setRadius(radius);
		bitmapConfig.setRoundType(roundType);
		displayImage(bitmapConfig);
	}

	/**
	 * 加载图片
	 * 
	 * @param bitmapConfig
	 */
	public void displayImage(BitmapConfig bitmapConfig) {
		if (bitmapConfig == null) {
			return;
		}
		// The config is kept so that renderBitmap can check hideWhiteDrawable; when one handler
		// serves several views, the latest call's config wins.
		mBitmapConfig = bitmapConfig;
		final String url = bitmapConfig.getUrl();
		final int defaultId = bitmapConfig.getDefaultId();
		final ImageView view = bitmapConfig.getView();
		final int radius = bitmapConfig.getRadius();
		final int roundType = bitmapConfig.getRoundType();
		final int bitmapType = bitmapConfig.getBitmapType();
		final int renderType = bitmapConfig.getRenderType();
		final boolean needSave = bitmapConfig.isNeedSave();
		if (view == null) {
			return;
		}
		property.key = url;
		// The placeholder is cached under its resource id as a string, so id 42 uses key "42". On
		// a miss it is decoded from resources and saved, so later calls skip the decode.
		if (defaultId > 0) {
			BitmapLoader defloader = new BitmapLoader(context, property, needSave);
			property.defaultData = defloader.getDataFromMemoryCache("" + defaultId);
			if (property.defaultData == null) {
				property.defaultData = BitmapFactory.decodeResource(context.getResources(), defaultId);
				defloader.saveCache("" + defaultId, property.defaultData);
			}
		}
		// With no url, the placeholder is shown and the tag is set to that empty or null url, so a
		// late result for any earlier url no longer matches and is ignored.
		if (TextUtils.isEmpty(url)) {
			renderBitmap(view, property.defaultData, 0, radius, roundType);
			view.setTag(url);
			return;
		}
		property.bitmapType = bitmapType;
		// The tag must be a String or null, or this cast throws.
		String viewTag = (String) view.getTag();
		// If the view is already tagged with this url, nothing happens, so a repeated call does
		// not restart the load. For example, tag "a.png" with url "a.png" is skipped unless
		// refreshPic is set.
		if (bitmapConfig.isRefreshPic() || TextUtils.isEmpty(viewTag) || TextUtils.isEmpty(url) || (!viewTag.equals(url))) {
			view.setTag(url);
			// Each load builds its listener with this call's view, renderType, radius and
			// roundType, unless the caller set one.
			if (property.iLoaderEvent == null || ownLoaderEvent) {
				ownLoaderEvent = true;
				property.iLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {

					@Override
					public void loadStart(String url, Bitmap file) {
						// Matching the tag against the url makes a view that now wants a different
						// url ignore stale results.
						if (view.getTag() != null && url != null && url.equals(view.getTag())) {
							renderBitmap(view, file, renderType, radius, roundType);
						}
					}

					@Override
					public void loadFinish(String url, Bitmap file) {
						if (view.getTag() != null && url != null && url.equals(view.getTag())) {
							renderBitmap(view, file, renderType, radius, roundType);
						}
					}

					@Override
					public void loadFail(String url, Bitmap defaultFile) {
						if (view.getTag() != null && url != null && url.equals(view.getTag())) {
							if (defaultFile != null) {
								renderBitmap(view, defaultFile, 0, radius, roundType);
							}

							// Clearing the tag lets the next displayImage call for the same url
							// pass the check at 442 and retry.
							view.setTag("");
						}
					}

				};

			}
			// This is skipped on refresh, so the current picture stays until the new one arrives.
			if (showDefaultOnStart && !bitmapConfig.isRefreshPic()) {
				property.iLoaderEvent.loadStart(property.key, property.defaultData);
			}
			property.threadPriority = 1;
			loadBitmap(context, property, needSave);
		}
	}

	/**
	 * This method and the cache helpers below build a loader over the shared property, so they act
	 * on whatever key the last displayImage or downloadImage call set.
	 */
	public File getPicFileFromDisk() {
		BitmapLoader loader = new BitmapLoader(context, property, false);
		return loader.getDataFromHardDiskCache(property.key);
	}

	public Bitmap getPicFileFromMemo() {
		BitmapLoader loader = new BitmapLoader(context, property, false);
		Object memo = loader.getDataFromMemoryCache(property.key);
		if (memo == null) {
			return null;
		}
		return (Bitmap) memo;
	}

	public void deleteBitmap() {
		BitmapLoader loader = new BitmapLoader(context, property, false);
		loader.deleteFile(property.key);
	}

	public void clearCache() {
		BitmapLoader loader = new BitmapLoader(context, property, false);
		loader.clearAllCache();

	}

	public void clearMemory() {
		BitmapLoader loader = new BitmapLoader(context, property, false);
		loader.clearMemory();
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param bitmap
	 * @param renderType
	 * @param radius
	 * @param roundType
	 */
	public void renderBitmap(ImageView imageView, Bitmap bitmap, int renderType, int radius, int roundType) {
		if (bitmap != null) {
			if (radius <= 0) {
				imageView.setImageBitmap(bitmap);
			} else {
				switch (roundType) {
				case ROUND_TYPE_FULL:
					RoundedDrawable roundBitmap = new RoundedDrawable(bitmap, radius);
					imageView.setImageDrawable(roundBitmap);
					break;
				case ROUND_TYPE_LEFT_BOTTOM:
					LeftBottomRoundedDrawable leftBottomBitmap = new LeftBottomRoundedDrawable(bitmap, radius);
					imageView.setImageDrawable(leftBottomBitmap);
					break;
				case ROUND_TYPE_LEFT_RIGHT:
					TopRoundedDrawable topRoundBitmap = new TopRoundedDrawable(bitmap, radius);
					imageView.setImageDrawable(topRoundBitmap);
					break;
				default:
					break;
				}
			}
		} else {
			// A null bitmap shows the white drawable unless the latest config asked to hide it.
			if (mBitmapConfig == null || !mBitmapConfig.isHideWhiteDrawable()) {

				if (whiteDrawable == null) {
					whiteDrawable = context.getResources().getDrawable(R.drawable.drawable_white);
				}
				imageView.setImageDrawable(whiteDrawable);
			}
		}
	}

	@Override
	public void loadBitmap(Context context, BitmapProperty property, boolean isTopLevel) {

		BitmapLoader loader = new BitmapLoader(context, property, isTopLevel);
		Bitmap bitmap = loader.getDataFromMemoryCache(property.key);
		// A cached bitmap with zero width or height is treated as a miss and reloaded.
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			property.iLoaderEvent.loadFinish(property.key, bitmap);
		} else {
			loader.loadDataPending();
		}
	}

	@Override
	public void cancelBitmapLoad() {
	}

	@Override
	public void renderBitmap(ImageView imageView, Bitmap bitmap, int renderType, int radius) {
		// roundType 0 is ROUND_TYPE_FULL, so a positive radius rounds every corner.
		renderBitmap(imageView, bitmap, renderType, radius, 0);
	}

	@Override
	public void cancelRenderBitmap() {

	}

	/**
	 * Both fields are static, so this affects every handler and every BitmapProperty.
	 */
	public void setFastScroll(boolean isFastScroll) {
		VelronoBitmapHandler.isFastScroll = isFastScroll;
		BitmapProperty.isFastScroll = isFastScroll;
	}

	public void setShowDefaultOnStart(boolean showDefaultOnStart) {
		this.showDefaultOnStart = showDefaultOnStart;
	}

	/**
	 * Clearing the flag makes displayImage keep this listener; the handler then no longer renders
	 * into the view itself, and rendering is left to the listener.
	 */
	public void setILoaderEvent(Loader.ILoaderEvent<Bitmap> iLoaderEvent) {
		property.iLoaderEvent = iLoaderEvent;
		ownLoaderEvent = false;
	}

	public void setViewHeight(int height) {
		property.height = height;
	}

	public void setViewWidth(int width) {
		property.width = width;
	}

}
