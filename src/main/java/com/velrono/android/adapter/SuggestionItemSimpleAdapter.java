package com.velrono.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword list under a search box (history, suggestions, configured activity entries). With
 * showClear a "clear history" row follows the keywords; getItem returns null for that row.
 */
public class SuggestionItemSimpleAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SearchResultBean> mItems;
    private final boolean mShowClear;

    public SuggestionItemSimpleAdapter(Context context, List<SearchResultBean> items, boolean showClear) {
        mContext = context;
        mItems = new ArrayList<SearchResultBean>();
        if (items != null) {
            mItems.addAll(items);
        }
        mShowClear = showClear;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void append(List<SearchResultBean> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    private boolean hasClearRow() {
        return mShowClear && !mItems.isEmpty();
    }

    @Override
    public int getCount() {
        return mItems.size() + (hasClearRow() ? 1 : 0);
    }

    @Override
    public SearchResultBean getItem(int position) {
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
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (44 * density)));
        }
        SearchResultBean item = getItem(position);
        if (item == null) {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF999999);
            view.setText(R.string.clear_search_history);
        } else {
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(parseColor(item.getColor(), 0xFF333333));
            view.setText(TextUtils.isEmpty(item.getContent()) ? item.getTitle() : item.getContent());
        }
        return view;
    }

    private static int parseColor(String color, int defColor) {
        if (TextUtils.isEmpty(color)) {
            return defColor;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }
}
