package com.velrono.android.view.swipemenulistview;

/**
 * Single-method callback interface that is handed a SwipeMenu object.
 */
public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
