/*
 * Binds footprint entries to TbFootPrintView rows, one per entry. A fast-scroll flag is passed to
 * each row when it is bound, so rows drawn during a fling can skip their pictures.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.view.TbFootPrintView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Taobao footprint list (products the user looked at), one TbFootPrintView per item.
 */
public class TbFootprintAdapter extends BaseAdapter {

    /**
     * An item of the footprint list: a super-rebate product or a plain Taobao product.
     */
    public interface TbFootPrintRule {
    }

    private final Context mContext;
    private final List<TbFootPrintRule> mFootprints;
    private boolean mFastScroll;

    public TbFootprintAdapter(Context context, List<TbFootPrintRule> footprints) {
        mContext = context;
        // Kept as given. A null list becomes empty.
        mFootprints = footprints == null ? new ArrayList<TbFootPrintRule>() : footprints;
    }

    /** While flinging, rows skip loading their pictures. */
    public void setFastScroll(boolean fastScroll) {
        // Affects only rows bound after the call. Rows already on screen keep the value they were
        // bound with until they are bound again.
        mFastScroll = fastScroll;
    }

    @Override
    public int getCount() {
        return mFootprints.size();
    }

    @Override
    public TbFootPrintRule getItem(int position) {
        // Reads the list directly, so the position must be in range.
        return mFootprints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused only when the recycled view is a TbFootPrintView. Any other view is replaced.
        TbFootPrintView view = convertView instanceof TbFootPrintView ? (TbFootPrintView) convertView
                : new TbFootPrintView(mContext);
        view.setFastScroll(mFastScroll);
        view.updateFootPrint(getItem(position));
        return view;
    }
}
