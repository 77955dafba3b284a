/*
 * Lets shared code ask the running app build which classes to use for its user guide, main tab,
 * main fragment, container and option screens.
 */
package com.velrono.android.util;

/**
 * 各个版本的 Application 提供的页面类
 */
public interface IGetActivityClass {

	Class<?> getViewUserGuide();

	Class<?> getMainTabActivity();

	Class<?> getMainFragment();

	Class<?> getNewContainerActivity();

	Class<?> getOptionActivity();
}
