/*
 * Schedules a single callback for the nearest future instant among the collected start and end
 * times, in the same seconds as VelronoUtils.getCurrentTimeSeconds. Times accumulate through
 * addCountTimes until reset, and each start call replaces any pending post. After the callback
 * fires, nothing is rescheduled until start is called again.
 */
package com.velrono.android.manager;

import android.os.Handler;
import android.os.Looper;

import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.util.VelronoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时：在加入的时间点(TimeInfoBean的开始、结束时间，秒)中最近的一个到达时回调onCountDownEnd
 */
public class CountDownManager {

	/**
	 * 最近的时间点到达
	 */
	public interface CountDownCallback {
		void onCountDownEnd();
	}

	private final Handler mHandler;

	private final CountDownCallback mCallback;

	private final List<Long> mTimes = new ArrayList<Long>();

	private final Runnable mEndRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCallback != null) {
				mCallback.onCountDownEnd();
			}
		}
	};

	/**
	 * handler为null时在主线程回调
	 */
	public CountDownManager(Handler handler, CountDownCallback callback) {
		mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
		mCallback = callback;
	}

	public void addCountTimes(List<TimeInfoBean> timeInfoList) {
		if (timeInfoList == null) {
			return;
		}
		for (TimeInfoBean bean : timeInfoList) {
			if (bean != null) {
				mTimes.add(bean.getStartTime());
				mTimes.add(bean.getEndTime());
			}
		}
	}

	/**
	 * 从现在起，在最近的一个将来的时间点回调
	 */
	public void start() {
		mHandler.removeCallbacks(mEndRunnable);
		long now = VelronoUtils.getCurrentTimeSeconds();
		long next = Long.MAX_VALUE;
		for (Long time : mTimes) {
			// Only strictly future times count. With now at 1000 and times 900, 1000, 1060 and
			// 1200, the next is 1060, posted 60000 ms ahead.
			if (time != null && time > now && time < next) {
				next = time;
			}
		}
		if (next != Long.MAX_VALUE) {
			mHandler.postDelayed(mEndRunnable, (next - now) * 1000);
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mEndRunnable);
	}

	/**
	 * 停止并清空时间点
	 */
	public void reset() {
		stop();
		mTimes.clear();
	}
}
