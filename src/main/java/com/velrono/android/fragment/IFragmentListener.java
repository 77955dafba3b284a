/*
 * Callbacks a hosted fragment uses to ask its activity to change the title, react to a refresh,
 * handle a click or close.
 */
package com.velrono.android.fragment;

/**
 * Callbacks a fragment sends to its host activity (BaseSherlockActivity implements them).
 */
public interface IFragmentListener {

    /** The fragment's page title changed. */
    public void updateTitle(String title, String subTitle);

    /** The fragment was refreshed, for example by a pull-down. */
    public void onRefresh();

    public void onClickEvent();

    /** The fragment asks its host to close. */
    public void finishActivity();
}
