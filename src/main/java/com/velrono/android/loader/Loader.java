/*
 * Contract for a keyed loader of T. The disk lookup yields a File rather than a T, so decoding
 * that file is left to each implementation.
 */
package com.velrono.android.loader;

import java.io.File;

/**
 * 数据加载器：先查内存缓存和磁盘缓存，没有时放入线程池加载，结果通过ILoaderEvent回调
 */
public abstract class Loader<T> {

	/**
	 * 加载过程的回调：开始(可带默认数据)、完成、失败(可带默认数据)
	 */
	public interface ILoaderEvent<T> {

		void loadStart(String key, T data);

		void loadFinish(String key, T data);

		void loadFail(String key, T data);
	}

	public abstract T getDataFromMemoryCache(String key);

	public abstract File getDataFromHardDiskCache(String key);

	public abstract void saveCache(String key, T data);

	/**
	 * 放入线程池加载
	 */
	public abstract void loadDataPending();
}
