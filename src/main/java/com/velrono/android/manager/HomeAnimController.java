/*
 * Runs the entry group's flip animation in rounds while the page is resumed. onResume starts a
 * round, the end-of-round listener queues the next round on the main-thread handler after
 * ROUND_INTERVAL, and onPause cancels whatever is queued. The isResumed flag is read by both the
 * queued runnable and the listener, so a round that ends or fires after onPause starts nothing.
 */
package com.velrono.android.manager;

import android.os.Handler;
import android.os.Looper;

import com.velrono.android.view.EntryGroupView;
import com.velrono.android.view.MyAccountBarView;

/**
 * 首页(MainActivity)的动画：页面可见时入口一轮一轮地翻转，两轮之间停一段时间，页面不可见时停止
 */
public class HomeAnimController {

	/** 两轮翻转之间的间隔(毫秒) */
	private static final long ROUND_INTERVAL = 5000;

	/**
	 * 入口翻转一轮结束
	 */
	public interface OnOneRoundAnimEndListener {
		void onOneRoundAnimEnd();
	}

	private EntryGroupView mEntryGroupView;

	private MyAccountBarView mAccountView;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean isResumed;

	/**
	 * Checks isResumed again when it fires, because it may have been posted before a pause.
	 */
	private final Runnable mNextRoundRunnable = new Runnable() {
		@Override
		public void run() {
			if (isResumed && mEntryGroupView != null) {
				mEntryGroupView.onResume(false);
			}
		}
	};

	public HomeAnimController(EntryGroupView entryGroupView, MyAccountBarView accountView) {
		mEntryGroupView = entryGroupView;
		mAccountView = accountView;
		if (mEntryGroupView != null) {
			mEntryGroupView.setOnOneRoundAnimEndListener(new OnOneRoundAnimEndListener() {
				@Override
				public void onOneRoundAnimEnd() {
					// Removing first keeps at most one next round queued at any time.
					mHandler.removeCallbacks(mNextRoundRunnable);
					if (isResumed) {
						mHandler.postDelayed(mNextRoundRunnable, ROUND_INTERVAL);
					}
				}
			});
		}
	}

	public void onResume() {
		isResumed = true;
		// isResumed is set before this early return, so a round that is already running still
		// queues its successor when it ends.
		if (mEntryGroupView == null || !mEntryGroupView.isEntryAnimationEnabled()
				|| mEntryGroupView.isRunning()) {
			return;
		}
		mHandler.removeCallbacks(mNextRoundRunnable);
		mEntryGroupView.onResume(false);
	}

	public void onPause() {
		isResumed = false;
		mHandler.removeCallbacks(mNextRoundRunnable);
		if (mEntryGroupView != null) {
			mEntryGroupView.onPause();
		}
	}
}
