/*
 * Runs no-argument, no-progress AsyncTask subclasses on one shared, bounded thread pool instead of
 * the platform default executor. The pool's size comes from the processor count. execute2 falls
 * back to plain execute on SDK levels below 11 and otherwise submits to the shared pool.
 */
package com.velrono.android.activity.task;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FLAsyncTask<Result> extends AsyncTask<Void, Void, Result> {
    @Deprecated
    public static int THREAD_PRIORITY_LOWEST = 19;
    public static int THREAD_PRIORITY_BACKGROUND = 10;
    public static int THREAD_PRIORITY_FOREGROUND = -2;
    public static int THREAD_PRIORITY_DEFAULT = 0;

    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    /**
     * With 4 processors the pool keeps 5 core threads and can grow to 9; threads above the core
     * count end after KEEP_ALIVE (1) idle second.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Capacity 128 bounds the backlog; threads beyond the core count are only started once this
     * queue is full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
            128);

    /**
     * When the queue is full and all maximum threads are busy, DiscardOldestPolicy drops the
     * oldest queued task without notice so the new one can enter; the dropped task never runs.
     */
    public static final Executor FL_THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    public FLAsyncTask() {
    }

    public FLAsyncTask(int priority) {
    }

    public AsyncTask<Void, Void, Result> execute2() {
        // executeOnExecutor exists only from SDK 11, so older devices use the platform's own
        // execute.
        if (Build.VERSION.SDK_INT < 11) {
            return super.execute();
        } else {
            return super.executeOnExecutor(FL_THREAD_POOL_EXECUTOR);
        }
    }

}
