/*
 * Runs rounds of flip animations over home-page entries on the main thread, flipping one entry
 * every 2 seconds through a runnable that posts itself again. update selects the candidate entries
 * and startAnimate begins a round. flipNext advances mIndex until the list is exhausted and then
 * reports the end of the round. stopAnimate cancels the pending step and marks the controller
 * idle.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.velrono.android.bean.EntryCoupleBean;
import com.velrono.android.bean.EntryList;
import com.velrono.android.view.FlipLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页入口的翻转动画：有背面且还没有被点过的入口依次翻转，一轮结束后回调OnOneRoundAnimEndListener
 */
public class EntryAnimationController {

	/** 两个入口翻转之间的间隔(毫秒) */
	private static final long FLIP_INTERVAL = 2000;

	private Context mContext;

	private SparseArray<FlipLayout> mFlipLayouts;

	private final List<EntryCoupleBean> mAnimEntries = new ArrayList<EntryCoupleBean>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private HomeAnimController.OnOneRoundAnimEndListener mListener;

	private boolean isRunning;

	private int mIndex;

	private final Runnable mFlipRunnable = new Runnable() {
		@Override
		public void run() {
			flipNext();
		}
	};

	public EntryAnimationController(Context context, EntryList data, SparseArray<FlipLayout> flipLayouts) {
		mContext = context;
		update(data, flipLayouts);
	}

	/**
	 * 入口数据或视图变化
	 */
	public void update(EntryList data, SparseArray<FlipLayout> flipLayouts) {
		mFlipLayouts = flipLayouts;
		mAnimEntries.clear();
		if (data == null || data.getList() == null || flipLayouts == null) {
			return;
		}
		for (EntryCoupleBean couple : data.getList()) {
			// An entry qualifies only if it has a back side, is not yet clicked and has a
			// FlipLayout under its id.
			if (couple != null && couple.getBehind() != null && !couple.isClicked()
					&& flipLayouts.get(couple.getId()) != null) {
				mAnimEntries.add(couple);
			}
		}
	}

	public boolean isEntryAnimationEnabled() {
		return !mAnimEntries.isEmpty();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setOnOneRoundAnimEndListener(HomeAnimController.OnOneRoundAnimEndListener listener) {
		mListener = listener;
	}

	/**
	 * 开始一轮翻转。needUpdate时先把入口翻回正面，从第一个开始。
	 */
	public void startAnimate(boolean needUpdate) {
		if (!isEntryAnimationEnabled()) {
			return;
		}
		// A running round is left alone unless needUpdate asks for it to restart from the first
		// entry.
		if (isRunning && !needUpdate) {
			return;
		}
		mHandler.removeCallbacks(mFlipRunnable);
		if (needUpdate) {
			for (EntryCoupleBean couple : mAnimEntries) {
				FlipLayout flip = mFlipLayouts.get(couple.getId());
				if (flip != null) {
					flip.reset();
				}
				couple.setFliped(false);
			}
		}
		isRunning = true;
		mIndex = 0;
		// The first flip comes 2 s after the start, not immediately.
		mHandler.postDelayed(mFlipRunnable, FLIP_INTERVAL);
	}

	public void stopAnimate() {
		mHandler.removeCallbacks(mFlipRunnable);
		isRunning = false;
	}

	private void flipNext() {
		if (!isRunning) {
			return;
		}
		// 点过的入口不再翻转
		while (mIndex < mAnimEntries.size() && mAnimEntries.get(mIndex).isClicked()) {
			mIndex++;
		}
		// Ending takes one extra tick: with three entries, the flips happen at 2, 4 and 6 s and
		// the end callback at 8 s.
		if (mIndex >= mAnimEntries.size()) {
			isRunning = false;
			if (mListener != null) {
				mListener.onOneRoundAnimEnd();
			}
			return;
		}
		EntryCoupleBean couple = mAnimEntries.get(mIndex++);
		FlipLayout flip = mFlipLayouts.get(couple.getId());
		if (flip != null) {
			flip.startAnimate();
			// The flag toggles with each flip, so it tracks which face is showing; it stays
			// unchanged when no layout is found.
			couple.setFliped(!couple.isFliped());
		}
		mHandler.postDelayed(mFlipRunnable, FLIP_INTERVAL);
	}
}
