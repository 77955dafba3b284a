/*
 * Base for one-line search lists. Rows are plain TextViews built in code. The subclass gives each
 * item's text and colour, and decides through hasClearRow whether one extra row goes after the
 * items. That extra row is the one position where getItem returns null, and getView draws any null
 * item as the clear row.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one-line rows under a search box. A "clear history" row may follow the items;
 * getItem returns null for that row.
 */
public abstract class SearchListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    /**
     * Always a private copy of the list passed in, so subclasses can clear and refill it without
     * touching the caller's list.
     */
    protected final List<T> mItems = new ArrayList<T>();

    protected SearchListAdapter(Context context, List<T> items) {
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /** Whether the "clear history" row follows the items. */
    protected abstract boolean hasClearRow();

    /** The text of an item's row. */
    protected abstract CharSequence getText(T item);

    /** The text colour of an item's row. */
    protected int getTextColor(T item) {
        return 0xFF333333;
    }

    @Override
    public int getCount() {
        // Asked on every call, so the clear row appears or disappears as soon as the subclass's
        // condition changes. For 4 items with a clear row the count is 5, and position 4 is the
        // clear row.
        return mItems.size() + (hasClearRow() ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // Covers both the clear-row position and positions out of range.
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Any recycled TextView is reused. Its gravity, colour and text are all reset below, so
        // nothing from its earlier row remains.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (14 * density);
            view.setPadding(padding, 0, padding, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            // AbsListView.LayoutParams are needed because the list view is the direct parent. The
            // row is a fixed 44 dp high.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (44 * density)));
        }
        T item = getItem(position);
        // Null means the clear row. A null element inside mItems would be drawn the same way.
        if (item == null) {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF999999);
            view.setText(R.string.clear_search_history);
        } else {
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(getTextColor(item));
            view.setText(getText(item));
        }
        return view;
    }
}
