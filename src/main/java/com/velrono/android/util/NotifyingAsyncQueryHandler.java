/*
 * Runs ContentProvider queries off the main thread and hands each result cursor to a listener that
 * is held only weakly. Once the listener is gone the cursor is closed here, so an abandoned query
 * neither keeps its screen alive nor leaks a cursor.
 */
package com.velrono.android.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * 异步查询 ContentProvider，结果交给弱引用持有的监听者；监听者已回收时关闭游标
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

	/**
	 * Weak so a pending query does not keep the listener, often an activity, from being collected.
	 */
	private WeakReference<AsyncQueryListener> mListener;

	public interface AsyncQueryListener {
		void onQueryComplete(int token, Object cookie, Cursor cursor);
	}

	public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
		super(resolver);
		setQueryListener(listener);
	}

	public void setQueryListener(AsyncQueryListener listener) {
		// Replacing the listener only affects queries that complete afterwards.
		mListener = new WeakReference<AsyncQueryListener>(listener);
	}

	public void startQuery(int token, Uri uri, String[] projection) {
		// Runs with no cookie, selection, selection arguments or sort order.
		startQuery(token, null, uri, projection, null, null, null);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		final AsyncQueryListener listener = mListener == null ? null : mListener.get();
		if (listener != null) {
			listener.onQueryComplete(token, cookie, cursor);
		} else if (cursor != null) {
			// Nobody else will receive this cursor, so it must be closed here to release its
			// resources.
			cursor.close();
		}
	}
}
