/*
 * List adapter over a caller-owned list. getView hands off to getTheView, and append and clear
 * edit the list in place and then refresh.
 */
package com.velrono.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of T. Rows come from getTheView unless a subclass overrides getView.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

    protected List<T> mData;

    public DataAdapter(List<T> data) {
        // The given list is kept, not copied, so append and clear also change the caller's list. A
        // null list is replaced by an empty one so getCount never fails.
        mData = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing, so subclasses must allow for a
        // null item.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTheView(position, convertView, parent);
    }

    public abstract View getTheView(int position, View convertView, ViewGroup parent);

    /** Adds the items at the end and refreshes the list. */
    public void append(List<T> items) {
        // A null items list adds nothing, but the list still refreshes.
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
