/*
 * Chooses, at app launch, between a cached splash poster and the default screen, and reports the
 * choice through OnUpdatePosterListener. A process-wide instance is built once by createInstance
 * and reached through the static VelronoSplash facade, which the worker thread uses because it
 * holds no controller reference. The worker skips the poster when force-registration, the user
 * guide or the daily cap applies; otherwise it prunes out-of-window posters, then rotates to the
 * next stored one. The rotation index, show count and last show date persist in VelronoPerference,
 * so the cap and rotation survive restarts.
 */
package com.velrono.android.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrono.android.bean.SplashBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.loader.BitmapLoader;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Decides whether the launch shows a rotating splash poster or the default screen, and enforces a
 * per-day show cap through counters kept in VelronoPerference.
 */
public class SplashController {

	/**
	 * Set once by createInstance; getInstance throws instead of returning null while it is unset,
	 * so createInstance must run before any VelronoSplash call.
	 */
	private static SplashController SPLASH_CONTROLLER = null;
	private static final String KEY_SPLASH_SHOW_CMMON = SplashController.class
			.getSimpleName();
	/**
	 * All preference keys share the simple class name as a prefix, e.g.
	 * "SplashController.show.times".
	 */
	private static final String KEY_SPLASH_SHOW_TIMES = KEY_SPLASH_SHOW_CMMON
			+ ".show.times";
	private static final String KEY_SPLASH_SHOW_DATE = KEY_SPLASH_SHOW_CMMON
			+ ".show.date";
	private static final String KEY_SPLASH_SHOW_POSITION = KEY_SPLASH_SHOW_CMMON
			+ ".position";
	public static final String KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY = KEY_SPLASH_SHOW_CMMON
			+ ".extras";

	private final Context mContext;

	/**
	 * Daily poster cap, held only in memory; 0 means no cap, so reachMaxinumShow never reports the
	 * limit until setSplashLimit is called.
	 */
	private int mSplashLimit = 0;

	public void setSplashLimit(int times) {
		mSplashLimit = times;
	}

	private SplashController(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context is kept; later calls are ignored even if they pass a different
	 * context.
	 */
	public static void createInstance(Context context) {
		if (SPLASH_CONTROLLER == null) {
			synchronized (ChannelManager.class) {
				if (SPLASH_CONTROLLER == null) {
					SPLASH_CONTROLLER = new SplashController(context);
				}
			}
		}
	}

	public static SplashController getInstance() {
		if (SPLASH_CONTROLLER != null) {
			return SPLASH_CONTROLLER;
		} else {
			throw new NullPointerException(
					"getInstance() is Null, please call SplashController.createInstance() first!");
		}
	}

	/**
	 * A force-register target only counts when it is non-empty and is a Velrono scheme.
	 */
	public boolean needForceRegister() {
		String velronoParams = VelronoPerference.getString(mContext,
				"device_regist_target_page", "");
		return !TextUtils.isEmpty(velronoParams) && Utils.isVelronoScheme(velronoParams);
	}

	/**
	 * The guide is needed when the app version reads 0, when the stored first-use value is 0, or,
	 * with NEED_SHOW_GUIDE on, when that value differs from the current version.
	 */
	public boolean needUserGuide() {
		int version = Utils.getVersion(mContext);
		int firstCount = VelronoPerference.isFirstUse(mContext);
		return (version == 0)
				|| (firstCount == 0)
				|| (VelronoConfig.NEED_SHOW_GUIDE && firstCount != version);
	}

	/**
	 * Has side effects: the first call ever stores today's date, and the first call on a new day
	 * resets position to -1 and the show count to 0.
	 */
	public boolean reachMaxinumShow() {
		if (mSplashLimit != 0) {
			long preShowDate = getSplashShowDate();
			long currentDate = VelronoUtils.getNowDate().getTime();
			if (preShowDate == 0) {
				saveSplashShowDate(currentDate);
			} else {
				if (VelronoSplash.isSameDayOfMillis(preShowDate, currentDate)) {
					final int times = getShowTimes();
					// The stored count lags the real shows by one, because the first show of a day
					// writes position 0 and saveShowTimes drops 0; with a limit of 3, counts 0, 0,
					// 1, 2 give three shows, then 2 >= 2 stops the fourth.
					if (times >= (mSplashLimit - 1)) {
						return true;
					}
				} else {
					saveSplashShowDate(currentDate);
					clearPosterPosition();
					clearShowTimes();
				}
			}
		}
		return false;
	}

	/**
	 * Non-positive dates are dropped, so a stored 0 keeps meaning "never shown".
	 */
	private void saveSplashShowDate(long showDate) {
		if (showDate > 0) {
			VelronoPerference.saveLong(mContext, KEY_SPLASH_SHOW_DATE, showDate);
		}
	}

	private long getSplashShowDate() {
		return VelronoPerference.getLong(mContext, KEY_SPLASH_SHOW_DATE, 0);
	}

	/**
	 * Zero and negative counts are dropped; only clearShowTimes writes 0.
	 */
	private void saveShowTimes(int times) {
		if (times > 0) {
			VelronoPerference.saveInt(mContext, KEY_SPLASH_SHOW_TIMES, times);
		}
	}

	private int getShowTimes() {
		return VelronoPerference.getInt(mContext, KEY_SPLASH_SHOW_TIMES, 0);
	}

	public void clearShowTimes() {
		VelronoPerference.saveInt(mContext, KEY_SPLASH_SHOW_TIMES, 0);
	}

	private void savePosterPosition(int position) {
		if (position >= 0) {
			VelronoPerference.saveInt(mContext, KEY_SPLASH_SHOW_POSITION, position);
		}
	}

	private int getPosterPosition() {
		return VelronoPerference.getInt(mContext, KEY_SPLASH_SHOW_POSITION, -1);
	}

	/**
	 * -1 makes the next rotation start at index 0, since the selector adds 1 before use.
	 */
	private void clearPosterPosition() {
		VelronoPerference.saveInt(mContext, KEY_SPLASH_SHOW_POSITION, -1);
	}

	/*
	 * 在新线程中加载启动海报
	 */
	public void initPosterAsync(OnUpdatePosterListener listener) {
		// Listener callbacks then run on this new thread, not on the caller's.
		HandleSplashPosterThread splashPosterThread = new HandleSplashPosterThread(mContext, listener);
		splashPosterThread.start();
	}

	/*
	 * 在当前线程中加载启动海报
	 */
	public void initPosterSync(OnUpdatePosterListener listener) {
		HandleSplashPosterThread splashPosterThread = new HandleSplashPosterThread(mContext, listener);
		// run() is called directly, so the work and callbacks happen on the calling thread.
		splashPosterThread.run();
	}

	public static class HandleSplashPosterThread extends Thread {

		/**
		 * Both are weak, so the caller must hold the listener strongly; if either is collected
		 * before run, no callback fires at all.
		 */
		private final WeakReference<Context> contextReference;
		private final WeakReference<OnUpdatePosterListener> listenerRefence;

		HandleSplashPosterThread(Context context, OnUpdatePosterListener listener) {
			contextReference = new WeakReference<Context>(context);
			listenerRefence = new WeakReference<OnUpdatePosterListener>(listener);
		}

		/**
		 * Start and end are epoch seconds, and the window is inclusive at both ends; a non-numeric
		 * value makes Long.parseLong throw.
		 */
		private boolean validSplashTime(SplashBean splashBean) {
			boolean validResult = false;
			if (splashBean != null) {
				String stime = splashBean.getStartTime();
				String etime = splashBean.getEndTime();
				if (TextUtils.isEmpty(stime) || TextUtils.isEmpty(etime)) {
					return validResult;
				}
				long starttime = Long.parseLong(stime);
				long endtime = Long.parseLong(etime);
				Date date = VelronoUtils.getNowDate();
				long nowtime = date.getTime() / 1000;
				if (nowtime <= endtime && nowtime >= starttime) {
					validResult = true;
				}
			}
			return validResult;
		}

		/**
		 * Deletes only posters whose end has passed; one not yet started fails validSplashTime but
		 * is kept for later.
		 */
		private void removeOtherDaySplash(SplashBean splashBean) {
			if (splashBean == null
					|| TextUtils.isEmpty(splashBean.getEndTime())) {
				return;
			}
			final Context context = contextReference.get();
			if (context == null) {
				return;
			}
			long endTime = Long.parseLong(splashBean.getEndTime());
			Date date = VelronoUtils.getNowDate();
			long nowtime = date.getTime() / 1000;

			// Removes the stored row and both cached bitmaps, keyed by their URLs in the shared
			// cache directory.
			if (nowtime >= endTime) {
				if (splashBean.getId() != null) {
					VelronoBusiness.getInstance(context).deleteSplashData(
							splashBean.getId());
				}
				if (splashBean.getAdUrl() != null) {

					BitmapProperty property = new BitmapProperty();
					property.dir = VelronoConfig.VELRONO_CACHE_NAME;
					property.expiringIn = -1L;
					property.key = splashBean.getAdUrl();

					VelronoBitmapHandler downloader = new VelronoBitmapHandler(
							context, property);
					downloader.deleteBitmap();
				}
				if (splashBean.getBgUrl() != null) {

					BitmapProperty property = new BitmapProperty();
					property.dir = VelronoConfig.VELRONO_CACHE_NAME;
					property.expiringIn = -1L;
					property.key = splashBean.getBgUrl();

					VelronoBitmapHandler downloader = new VelronoBitmapHandler(
							context, property);
					downloader.deleteBitmap();
				}
			}
		}

		/**
		 * Runs before selection, so the list fetched again by cyclicalSelecteSplash no longer
		 * holds expired posters.
		 */
		private void updateValidSplash(final Context context) {
			List<SplashBean> splashBeans = VelronoBusiness.getInstance(context)
					.getSplahList();
			if (splashBeans == null) {
				return;
			}

			int size = splashBeans.size();
			if (size <= 0) {
				return;
			}

			for (int i = 0; i < size; i++) {
				SplashBean splashBean = splashBeans.get(i);
				if (splashBean == null) {
					continue;
				}
				if (!validSplashTime(splashBean)) {
					removeOtherDaySplash(splashBean);
				}
			}
		}

		private void cyclicalSelecteSplash(final Context context, OnUpdatePosterListener listener) {
			List<SplashBean> splashBeans = VelronoBusiness.getInstance(context)
					.getSplahList();

			if (splashBeans == null) {
				listener.onUpdateDefault();
				return;
			}

			int size = splashBeans.size();
			if (size == 0) {
				listener.onUpdateDefault();
				return;
			}

			// The stored position grows without bound and is reduced modulo the list size, e.g.
			// with two posters, positions 0, 1, 2 pick indexes 0, 1, 0.
			int position = VelronoSplash.getPosterPosition() + 1;
			int pos = position % size;
			SplashBean splashBean = splashBeans.get(pos);
			if (splashBean == null) {
				listener.onUpdateDefault();
				return;
			}
			// Saved before the URL and time checks, so a poster that falls back to default still
			// advances the rotation and counts toward the cap.
			VelronoSplash.savePosterPosition(position);
			VelronoSplash.saveShowTimes(position);
			Bitmap bgBmp = null;
			Bitmap adBmp = null;
			String adUrl = splashBean.getAdUrl();
			String bgUrl = splashBean.getBgUrl();
			String bgKey = bgUrl;
			String adKey = adUrl;

			// A poster needs an ad URL and a current window; the background is optional.
			if (TextUtils.isEmpty(adUrl) || !validSplashTime(splashBean)) {
				listener.onUpdateDefault();
				return;
			}

			BitmapProperty bgProperty = new BitmapProperty();
			bgProperty.dir = VelronoConfig.VELRONO_CACHE_NAME;
			bgProperty.expiringIn = -1L;
			bgProperty.key = bgKey;

			BitmapProperty adProperty = new BitmapProperty();
			adProperty.dir = VelronoConfig.VELRONO_CACHE_NAME;
			adProperty.expiringIn = -1L;
			adProperty.key = adKey;

			VelronoBitmapHandler adHandler = new VelronoBitmapHandler(context,
					adProperty);
			VelronoBitmapHandler bgHandler = new VelronoBitmapHandler(context,
					bgProperty);

			File bgFile = bgHandler.getPicFileFromDisk();
			File adFile = adHandler.getPicFileFromDisk();

			// Bitmaps come only from files already on disk; nothing is downloaded here, so an
			// uncached image counts as absent.
			if (bgFile != null) {
				bgBmp = BitmapLoader.decodeFile(bgFile, 3);
			}
			if (adFile != null) {
				adBmp = BitmapLoader.decodeFile(adFile, 3);
			}

			// A missing background still shows the poster with a null bgBmp, but a missing ad
			// image falls back to default.
			if (adBmp != null) {
				listener.onUpdatePoster(bgBmp, adBmp, splashBean);
			} else {
				listener.onUpdateDefault();
			}
		}

		@Override
		public void run() {
			if (contextReference != null && listenerRefence != null) {
				final Context context = contextReference.get();
				final OnUpdatePosterListener listener = listenerRefence.get();
				if (context != null && listener != null) {
					// The && stops at the first true condition, so reachMaxinumShow, and its day
					// reset, runs only when neither force-registration nor the guide applies.
					if (!VelronoSplash.needForceRegister() && !VelronoSplash.needUserGuide() && !VelronoSplash.reachMaxinumShow()) {
						updateValidSplash(context);
						cyclicalSelecteSplash(context, listener);
					} else {
						listener.onUpdateDefault();
					}
				}
			}
		}
	}

	public interface OnUpdatePosterListener {

		public void onUpdateDefault();

		public void onUpdatePoster(Bitmap bgBmp, Bitmap adBmp, SplashBean data);
	}

	/**
	 * Static wrappers over the singleton, giving the static worker thread access to the
	 * controller's private counters.
	 */
	public static final class VelronoSplash {

		private static final int SECONDS_IN_DAY = 60 * 60 * 24;
		private static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

		/**
		 * Requires both a gap under 24 hours and the same local-day index, e.g. 23:30 and 00:30
		 * the next day are one hour apart but differ in day index, so they are not the same day.
		 */
		public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
			final long interval = ms1 - ms2;
			return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY
					&& toDay(ms1) == toDay(ms2);
		}

		/**
		 * Shifts UTC millis by the default zone's offset at that instant, then counts whole days,
		 * so days break at local midnight.
		 */
		private static long toDay(long millis) {
			return (millis + TimeZone.getDefault().getOffset(millis))
					/ MILLIS_IN_DAY;
		}

		/**
		 * Sets the cap on the current instance only; it is not persisted.
		 */
		public static void setSplashLimit(int times) {
			SplashController controller = getInstance();
			if (controller != null) {
				controller.setSplashLimit(times);
			}
		}

		public static boolean needForceRegister() {
			SplashController controller = getInstance();
			if (controller != null) {
				return controller.needForceRegister();
			} else {
				return true;
			}
		}

		public static boolean needUserGuide() {
			SplashController controller = getInstance();
			if (controller != null) {
				return controller.needUserGuide();
			} else {
				return true;
			}
		}

		public static boolean reachMaxinumShow() {
			SplashController controller = getInstance();
			if (controller != null) {
				return controller.reachMaxinumShow();
			} else {
				return true;
			}
		}

		public static void initPosterAsync(OnUpdatePosterListener listener) {
			SplashController controller = getInstance();
			if (controller != null) {
				controller.initPosterAsync(listener);
			}

		}

		public static void initPosterSync(OnUpdatePosterListener listener) {
			SplashController controller = getInstance();
			if (controller != null) {
				controller.initPosterSync(listener);
			}
		}

		public static void saveShowTimes(int times) {
			SplashController controller = getInstance();
			if (controller != null) {
				controller.saveShowTimes(times);
			}
		}

		public static void savePosterPosition(int position) {
			SplashController controller = getInstance();
			if (controller != null) {
				controller.savePosterPosition(position);
			}
		}

		public static int getPosterPosition() {
			SplashController controller = getInstance();
			if (controller != null) {
				return controller.getPosterPosition();
			} else {
				return 0;
			}
		}
	}
}
