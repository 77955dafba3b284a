/*
 * The controller base class; it holds a Context and declares the four-step request callback.
 */
package com.velrono.android.controller;

import android.content.Context;

/**
 * 控制器基类：持有context，请求结果通过IAdapter回调给界面
 */
public abstract class AbstractController {

	protected Context context;

	public AbstractController(Context context) {
		this.context = context;
	}

	/**
	 * 请求回调：开始、结束、出错和成功
	 */
	public interface IAdapter<T> {

		void requestStart();

		void requestEnd();

		void requestError(int code, String msg);

		void requestSuccess(T result);
	}
}
