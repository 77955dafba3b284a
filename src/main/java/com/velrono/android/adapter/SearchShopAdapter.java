/*
 * Fills the shared search list with shops. It shows the clear-history row only when the list holds
 * history entries, judged by the type of the first shop.
 */
package com.velrono.android.adapter;

import android.content.Context;

import com.velrono.android.bean.Shop;

import java.util.List;

/**
 * Shop search list: either the search history (shops of type 100), followed by a "clear
 * history" row for which getItem returns null, or the shops found.
 */
public class SearchShopAdapter extends SearchListAdapter<Shop> {

    /** Type of the shops made from history keywords. */
    private static final int TYPE_HISTORY = 100;

    public SearchShopAdapter(Context context, List<Shop> shops) {
        super(context, shops);
    }

    /** Replaces the shops (null empties the list) and refreshes. */
    public void notifyDataChanged(List<Shop> shops) {
        // Clears and refills the adapter's own copy, so the caller's list is never changed.
        mItems.clear();
        if (shops != null) {
            mItems.addAll(shops);
        }
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasClearRow() {
        // Only the first shop is checked. [history, found] gets a clear row, [found, history] does
        // not, and an empty list or a null first entry never does.
        return !mItems.isEmpty() && mItems.get(0) != null && mItems.get(0).getType() == TYPE_HISTORY;
    }

    @Override
    protected CharSequence getText(Shop shop) {
        return shop.getName();
    }
}
