/*
 * Fills the shared search list with keywords. A row shows its content, or its title when the
 * content is empty, coloured by the bean's own colour string. Whether a clear row can appear is
 * fixed when the adapter is built.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.velrono.android.bean.SearchResultBean;

import java.util.List;

/**
 * Keyword list under a search box (history, suggestions, configured activity entries). With
 * showClear a "clear history" row follows the keywords; getItem returns null for that row.
 */
public class SuggestionItemSimpleAdapter extends SearchListAdapter<SearchResultBean> {

    /**
     * Set once. Even when true, the clear row shows only while there are keywords.
     */
    private final boolean mShowClear;

    public SuggestionItemSimpleAdapter(Context context, List<SearchResultBean> items, boolean showClear) {
        super(context, items);
        mShowClear = showClear;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the keywords without calling notifyDataSetChanged, unlike clear.
     */
    public void append(List<SearchResultBean> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    protected boolean hasClearRow() {
        return mShowClear && !mItems.isEmpty();
    }

    @Override
    protected CharSequence getText(SearchResultBean item) {
        return TextUtils.isEmpty(item.getContent()) ? item.getTitle() : item.getContent();
    }

    @Override
    protected int getTextColor(SearchResultBean item) {
        // Colour strings that are bad or missing fall back to the default text colour instead of
        // throwing.
        return parseColor(item.getColor(), 0xFF333333);
    }

    private static int parseColor(String color, int defColor) {
        if (TextUtils.isEmpty(color)) {
            return defColor;
        }
        try {
            // A missing '#' is added, so "ff6600" parses as "#ff6600". A name such as "red" also
            // gets the prefix, fails to parse, and falls back to defColor.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }
}
