/*
 * Displays a countdown as hour, minute and second digits, plus an optional tenths digit. The
 * constructor starts a worker thread that sleeps 100 ms in a loop and posts a message each time to
 * a Handler bound to the constructing thread. That Handler calls updateSelf, which recomputes the
 * remaining time from mTimeCountEnd and calls the listener's onFinish once the end is passed.
 * updateView arms the countdown and onDestroy stops the loop. The runnable and the handler hold
 * their targets through weak references, so the thread alone does not keep the view reachable.
 */
package com.velrono.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.lang.ref.WeakReference;

public class CountDownView2 extends LinearLayout {
	
	private TextView mTvHour, mTvMin, mTvSec, mTvMilliSec;
	private View divider;
	/**
	 * Set by updateView as the end time in seconds times 10, so an end of 1700 s is stored as
	 * 17000; updateSelf resets it to 0 when the countdown ends.
	 */
	private long mTimeCountEnd;
	
	private Thread countThread;
	private Handler mHandler = new CountDownHandler(this);
	private TimerRunnable mTimerRunnable = new TimerRunnable(mHandler);
	
	private CountDownListener listener;
	
	private static class TimerRunnable implements Runnable {
		private WeakReference<Handler> handlerRef;
		private boolean stop;
		
		public void stop() {
			// Once set, run leaves its loop after the current sleep finishes.
			this.stop = true;
		}
		
		TimerRunnable(Handler handler) {
			handlerRef = new WeakReference<Handler>(handler);
		}
		
		@Override
		public void run() {
			// Any exception, including an interrupt of the sleep, is swallowed and the loop keeps
			// ticking.
			while(!stop){
				try {
					Thread.sleep(100);
					Message message = new Message();
					message.what = 1;
					// If the handler has been collected, the loop keeps running but sends nothing.
					Handler handler = handlerRef.get();
					if (handler != null) {
						handler.sendMessage(message);
					}
				} catch(Exception e) {
					
				}
			}
		}
		
	}
	
	private static class CountDownHandler extends Handler{
		private WeakReference<CountDownView2> countReference;
		
		public CountDownHandler(CountDownView2 countDownView2) {
			countReference = new WeakReference<CountDownView2>(countDownView2);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message triggers a refresh; msg.what is not checked.
			if (countReference != null) {
				CountDownView2 countDownView2 = countReference.get();
				if (countDownView2 != null) {
					countDownView2.updateSelf();
				}
			}
		}
	}
	
	/**
	 * All values here are tenths of a second: currentTimeMillis()/100, plus the seconds offset
	 * times 10. An end time of zero means no countdown is running, so nothing is drawn.
	 */
	private void updateSelf() {
		if (mTimeCountEnd != 0) {
			long now = System.currentTimeMillis() / 100 + VelronoApplication.serverNativeTimeDiff * 10;
			// Example: with end 17000 and now 16975, 25 tenths (2.5 s) remain.
			int timeCount = (int) (mTimeCountEnd - now);
			// This branch runs once after the end time; the end time is then cleared until the next
			// updateView.
			if (timeCount < 0) {
				// 倒计时结束
				mTimeCountEnd = 0;
				if (listener != null) {
					listener.onFinish();
				}
			} else {
				// The formatted string is read by position: characters 0-1 are hours, 2-3 minutes,
				// 4-5 seconds and 6 the tenths digit.
				String timeText = Utils.milliSecToTime(timeCount);
				mTvHour.setText(timeText.substring(0, 2));
				mTvMin.setText(timeText.substring(2, 4));
				mTvSec.setText(timeText.substring(4, 6));
				mTvMilliSec.setText(timeText.substring(6, 7));
			}
		}
	}
	
	public CountDownView2(Context context) {
		super(context);
		initLayout();
	}

	public CountDownView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		// Inflating with this as root attaches the children directly. The thread starts here, but
		// nothing is drawn on a tick until updateView sets an end time.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_countdown2, this);
		mTvHour = (TextView) rootView.findViewById(R.id.tv_hour);
		mTvMin = (TextView) rootView.findViewById(R.id.tv_min);
		mTvSec = (TextView) rootView.findViewById(R.id.tv_sec);
		mTvMilliSec = (TextView) rootView.findViewById(R.id.tv_millisec);
		divider = rootView.findViewById(R.id.divider);
        countThread = new Thread(mTimerRunnable);
        countThread.start();
	}
	
	public void updateView(long mEndTime, int type) {
		// Drops ticks already queued; the thread keeps posting new ones.
		mHandler.removeCallbacksAndMessages(null);
		if (type == 2) {
			mTvMilliSec.setVisibility(VISIBLE);
			divider.setVisibility(VISIBLE);
		} else {
			mTvMilliSec.setVisibility(GONE);
			divider.setVisibility(GONE);
		}
		// mEndTime is in seconds, so an end 100 s away gives 1000 tenths. The tenths digit shows
		// "0" until the first tick redraws it.
		long now = VelronoUtils.getCurrentTimeSeconds();
		int timeCount = (int) (mEndTime - now);
		timeCount = timeCount * 10;
		mTimeCountEnd = mEndTime * 10;
		String timeText = Utils.milliSecToTime(timeCount);
		
		mTvHour.setText(timeText.substring(0, 2));
		mTvMin.setText(timeText.substring(2, 4));
		mTvSec.setText(timeText.substring(4, 6));
		mTvMilliSec.setText("0");
		
	}

	public void setCountDownListener(CountDownListener listener) {
		this.listener = listener;
	}

	public static interface CountDownListener {
		public void onFinish();
	}
	
	/**
	 * This must be the last call on the view: updateView dereferences mHandler, which is null
	 * afterwards.
	 */
	public void onDestroy() {
		mTimerRunnable.stop();
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}
	
}
