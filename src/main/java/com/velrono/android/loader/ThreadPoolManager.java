/*
 * Process-wide executor for load tasks, created lazily as a singleton and rebuilt by getInstance
 * after shutDown. A fixed pool of three threads takes tasks from a priority queue. A key-to-task
 * map lets addTask fold a request for a key whose task has not finished into that task as an extra
 * listener. removeTask drops a map entry only if the entry still maps to that same task.
 */
package com.velrono.android.loader;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载任务的线程池：按priority(小的先)执行，同一个key未结束的任务只执行一次，
 * 后来的回调登记到已有任务上。
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 3;

	private static ThreadPoolManager sInstance;

	private ThreadPoolExecutor mExecutor;

	/**
	 * Guarded by this. Holds at most one task per key, and the entry is replaced once the previous
	 * task reports finished.
	 */
	private final Map<String, ThreadPoolTask<?>> mTasks = new HashMap<String, ThreadPoolTask<?>>();

	private ThreadPoolManager() {
		final AtomicInteger count = new AtomicInteger(1);
		// Core and maximum size are both three, so the pool never grows; with an unbounded
		// priority queue, extra tasks wait instead of creating threads. The initial capacity of 16
		// is not a limit.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 1, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(16, new Comparator<Runnable>() {
					@Override
					public int compare(Runnable lhs, Runnable rhs) {
						// Lower values run first, so a task with priority 1 is taken before one
						// with 5. Runnables that are not ThreadPoolTask count as priority 0.
						return priorityOf(lhs) - priorityOf(rhs);
					}
				}), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "ThreadPoolTask #" + count.getAndIncrement());
						// Worker threads run one step below normal priority, so loading competes
						// less with the UI thread.
						thread.setPriority(Thread.NORM_PRIORITY - 1);
						return thread;
					}
				});
	}

	private static int priorityOf(Runnable r) {
		return r instanceof ThreadPoolTask ? ((ThreadPoolTask<?>) r).getPriority() : 0;
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPoolManager();
		}
		return sInstance;
	}

	/**
	 * 执行任务。key相同且还没结束的任务存在时，把listener登记到它上面，不再执行新任务。
	 */
	public synchronized <T> void addTask(String key, ThreadPoolTask<T> task, Loader.ILoaderEvent<T> listener) {
		@SuppressWarnings("unchecked")
		ThreadPoolTask<T> running = (ThreadPoolTask<T>) mTasks.get(key);
		// A task that is waiting or running absorbs the new listener; the task passed in is then
		// discarded without being executed.
		if (running != null && running.getStats() != ThreadPoolTask.STATS_FINISHED) {
			running.registerEventListener(listener);
			return;
		}
		// Also taken when the old task has finished but was not yet removed: its map entry is
		// overwritten by the new task.
		mTasks.put(key, task);
		mExecutor.execute(task);
	}

	/**
	 * 任务结束后移除
	 */
	public synchronized void removeTask(String key, ThreadPoolTask<?> task) {
		// Identity check, so a late removal by an older task cannot drop a newer task registered
		// under the same key.
		if (mTasks.get(key) == task) {
			mTasks.remove(key);
		}
	}

	/**
	 * 停止线程池，丢弃未执行的任务。之后getInstance会建立新的线程池。
	 */
	public void shutDown() {
		// Clears the singleton under the class lock that getInstance also holds, so later callers
		// get a fresh pool and never this stopped one.
		synchronized (ThreadPoolManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		synchronized (this) {
			mTasks.clear();
		}
		// shutdownNow interrupts running workers and drops queued tasks; this class makes no
		// listener calls for them.
		mExecutor.shutdownNow();
	}
}
