/*
 * Base for runnable load tasks shared by every request for the same key. Listeners live in a
 * copy-on-write list, so other threads can add them while the list is being walked. stats is
 * volatile, so ThreadPoolManager reads an up-to-date state from another thread.
 */
package com.velrono.android.loader;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 线程池中执行的一次加载。同一个key的请求共用一个任务，各自的回调都登记在callbackList中。
 * stats：0等待，2执行中，3已结束。priority越小越先执行。
 */
public abstract class ThreadPoolTask<T> implements Runnable {

	public static final int STATS_WAITING = 0;
	public static final int STATS_RUNNING = 2;
	public static final int STATS_FINISHED = 3;

	protected Context context;

	/** 任务的参数，比如BitmapProperty */
	protected Object taskData;

	protected final List<Loader.ILoaderEvent<T>> callbackList = new CopyOnWriteArrayList<Loader.ILoaderEvent<T>>();

	protected volatile int stats = STATS_WAITING;

	protected int priority;

	public ThreadPoolTask(Context context, Object taskData) {
		this.context = context;
		this.taskData = taskData;
	}

	public int getStats() {
		return stats;
	}

	public int getPriority() {
		return priority;
	}

	public void registerEventListener(Loader.ILoaderEvent<T> listener) {
		// Null and repeated listeners are ignored, so each listener appears in the list only once.
		if (listener != null && !callbackList.contains(listener)) {
			callbackList.add(listener);
		}
	}

	/**
	 * 回调位置置为null而不移除，按下标遍历callbackList时不会跳过后面的回调
	 */
	public void unregisterEventListener(Loader.ILoaderEvent<T> listener) {
		if (listener == null) {
			return;
		}
		int index = callbackList.indexOf(listener);
		if (index >= 0) {
			callbackList.set(index, null);
		}
	}
}
