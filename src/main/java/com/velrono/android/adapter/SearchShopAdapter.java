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

import com.velrono.android.bean.Shop;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop search list: either the search history (shops of type 100), followed by a "clear
 * history" row for which getItem returns null, or the shops found.
 */
public class SearchShopAdapter extends BaseAdapter {

    /** Type of the shops made from history keywords. */
    private static final int TYPE_HISTORY = 100;

    private final Context mContext;
    private final List<Shop> mShops = new ArrayList<Shop>();

    public SearchShopAdapter(Context context, List<Shop> shops) {
        mContext = context;
        if (shops != null) {
            mShops.addAll(shops);
        }
    }

    /** Replaces the shops (null empties the list) and refreshes. */
    public void notifyDataChanged(List<Shop> shops) {
        mShops.clear();
        if (shops != null) {
            mShops.addAll(shops);
        }
        notifyDataSetChanged();
    }

    private boolean hasClearRow() {
        return !mShops.isEmpty() && mShops.get(0) != null && mShops.get(0).getType() == TYPE_HISTORY;
    }

    @Override
    public int getCount() {
        return mShops.size() + (hasClearRow() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < mShops.size()) {
            return mShops.get(position);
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
        Object item = getItem(position);
        if (item == null) {
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF999999);
            view.setText(R.string.clear_search_history);
        } else {
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(0xFF333333);
            view.setText(((Shop) item).getName());
        }
        return view;
    }
}
