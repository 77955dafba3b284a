/*
 * LinearLayout that creates one child view for every item of a ListAdapter and builds them all
 * again whenever the adapter reports a change. An observer registered on the adapter drives
 * populate, which clears the children and asks the adapter for each view anew. Item taps are
 * routed to the listener with the position the item had when it was built.
 */
package com.velrono.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that shows every item of a ListAdapter, in a row, and rebuilds itself when the
 * adapter's data changes. Taps on an item go to OnItemClickListener with its position.
 */
public class AdapterLayout extends LinearLayout {

    public interface OnItemClickListener {
        public void onItemClick(AdapterLayout parent, View view, int position);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both a change and an invalidation lead to a full rebuild.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AdapterLayout(Context context) {
        super(context);
    }

    public AdapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old adapter is unregistered first, so its later changes no longer rebuild this layout.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void populate() {
        // Views are created fresh each time with no convertView, so nothing is recycled and every
        // change costs one getView per item.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Final copy so each click listener keeps its own index; the loop variable cannot be
            // captured.
            final int position = i;
            final View item = mAdapter.getView(i, null, this);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after populate still receives
                    // taps.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(AdapterLayout.this, item, position);
                    }
                }
            });
            addView(item);
        }
    }
}
