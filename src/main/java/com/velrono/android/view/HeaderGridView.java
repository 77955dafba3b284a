/*
 * Maps grid positions onto headers and items: setAdapter wraps the given adapter in HeaderAdapter
 * when headers exist, and HeaderAdapter puts header rows of one cell per column before the wrapped
 * items. In each header row the first cell returns the header's HeaderContainer, which measures
 * itself to the grid's inner width. The other cells return invisible PlaceholderViews that copy
 * the header's height. Changes in the wrapped adapter and later addHeaderView calls reach the grid
 * through notifyDataSetChanged.
 */
package com.velrono.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above its items, each header as wide as the grid. A header takes a
 * whole row, i.e. numColumns positions: the first holds the header, the others are empty cells
 * of the same height. Headers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {

    private static class HeaderInfo {
        /**
         * Wraps the header view; data and isSelectable answer getItem and isEnabled for the
         * header's first cell.
         */
        HeaderContainer container;
        Object data;
        boolean isSelectable;
    }

    private final List<HeaderInfo> mHeaders = new ArrayList<HeaderInfo>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * v must not already have a parent, since FrameLayout.addView throws if it does; only an
     * adapter that is already wrapped is told of the new header.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        HeaderInfo info = new HeaderInfo();
        info.container = new HeaderContainer(getContext());
        info.container.addView(v);
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaders.add(info);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or a null adapter the grid gets the adapter unwrapped.
        if (!mHeaders.isEmpty() && adapter != null) {
            super.setAdapter(new HeaderAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    private int getColumns() {
        int columns = getNumColumns();
        // Any count below one is treated as one column, so the position arithmetic never divides
        // by zero.
        return columns > 0 ? columns : 1;
    }

    /** Holds a header and measures it to the full width of the grid. */
    private class HeaderContainer extends FrameLayout {

        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A grid cell is only one column wide, so its width is replaced by the grid's inner
            // width, e.g. 1080 minus 20 and 20 padding gives 1040; before the grid is measured the
            // target is 0 or less and the given spec is kept.
            int targetWidth = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Empty cell next to a header, as high as the header. */
    private static class PlaceholderView extends View {

        View header;

        PlaceholderView(Context context) {
            super(context);
            // INVISIBLE keeps the cell's space in the row but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header's last measured height so the row is as tall as the header; a
            // header not yet measured gives 0.
            int height = header == null ? 0 : header.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the wrapped adapter's changes so the grid also hears them through this
            // wrapper.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return mHeaders.size() * getColumns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // With 2 headers and 3 columns, positions 0 to 5 are header cells: position 3 is
            // header 1's own cell, 4 and 5 are its placeholders, and position 7 is wrapped item 1.
            int headerCells = headerCells();
            if (position < headerCells) {
                return position % getColumns() == 0 ? mHeaders.get(position / getColumns()).data : null;
            }
            return mAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Header cells have no item id.
                return -1;
            }
            return mAdapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Placeholders are never enabled, so not all items are.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Only the first cell of a header row can be enabled, and only if its header was
                // added as selectable.
                return position % getColumns() == 0 && mHeaders.get(position / getColumns()).isSelectable;
            }
            return mAdapter.isEnabled(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // one extra type for the empty cells beside headers; headers are never recycled
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Placeholders use the type numbered right after the wrapped adapter's types, e.g.
                // 2 when it has types 0 and 1.
                return position % getColumns() == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getViewTypeCount();
            }
            return mAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCells();
            if (position < headerCells) {
                HeaderInfo info = mHeaders.get(position / getColumns());
                if (position % getColumns() == 0) {
                    return info.container;
                }
                // A recycled placeholder is reused and pointed at the header of its row.
                PlaceholderView placeholder = convertView instanceof PlaceholderView
                        ? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
                placeholder.header = info.container;
                return placeholder;
            }
            return mAdapter.getView(position - headerCells, convertView, parent);
        }
    }
}
