/*
 * Argument-free callback, used for example by Utils.showGoTaobaoDialog once the user confirms.
 */
package com.velrono.android.util;

/**
 * 无参数的点击回调
 */
public interface IOnClickListener {

	void onClick();
}
