/*
 * Robolectric shadow that replaces AsyncQueryHandler's constructor and startQuery. The constructor
 * only keeps the ContentResolver. startQuery posts a task to the main looper that runs the query
 * and then calls the handler's onQueryComplete with the token, cookie and cursor. The result
 * therefore arrives only when the test idles or advances the looper, after anything posted
 * earlier.
 */
package com.velrono.android;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Answers AsyncQueryHandler queries as the system does: later, on the main looper, after what was
 * already posted there (a fragment commit made just before the query, say). Robolectric's own
 * shadow answers inside startQuery, before the caller has returned.
 * Use with {@code @Config(shadows = AsyncQueryShadow.class)}.
 */
@Implements(AsyncQueryHandler.class)
public class AsyncQueryShadow {

    /**
     * The real handler instance, filled in by Robolectric, whose onQueryComplete receives the
     * cursor.
     */
    @RealObject
    private AsyncQueryHandler handler;

    private ContentResolver resolver;

    @Implementation
    protected void __constructor__(ContentResolver cr) {
        // Because the constructor is replaced, the real one, with its worker thread, never runs;
        // only the resolver is kept.
        resolver = cr;
    }

    @Implementation
    protected void startQuery(final int token, final Object cookie, final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String orderBy) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The query runs on the main thread inside the posted task, and its cursor, even a
                // null one, is passed on as is.
                Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
                // onQueryComplete is protected, so it is called through reflection.
                ReflectionHelpers.callInstanceMethod(handler, "onQueryComplete",
                        ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                        ClassParameter.from(Cursor.class, cursor));
            }
        });
    }
}
