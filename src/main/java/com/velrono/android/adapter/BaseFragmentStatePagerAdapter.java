/*
 * Pager adapter whose page count follows a private copy of the data list. Pages are built on
 * demand through the abstract generateFragmentItem. Titles are optional and kept apart from the
 * data, so the two lists can differ in length.
 */
package com.velrono.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentStatePagerAdapter over a replaceable list of page data with optional page titles.
 * Subclasses build the fragment of each page in generateFragmentItem.
 */
public abstract class BaseFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    /**
     * The copy that backs getCount. notifyDataSetChanged(List) swaps it for a new list instead of
     * sharing the caller's list.
     */
    protected List<T> mDataList = new ArrayList<T>();

    private List<String> mTitles;

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment generateFragmentItem(int position);

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when it has no saved fragment for the position.
        // Subclasses should build from mDataList.get(position).
        return generateFragmentItem(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Pages are rebuilt whenever the data changes.
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes ViewPager destroy and recreate each live
        // page on notifyDataSetChanged, not keep it at its old index.
        return POSITION_NONE;
    }

    public void setTitles(List<String> titles) {
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 titles, positions 0 to 2 get a title and position 3 falls through to super. The
        // default PagerAdapter title there is null.
        if (mTitles != null && position >= 0 && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return super.getPageTitle(position);
    }

    /** Replaces the pages with a copy of dataList and refreshes the pager. */
    public void notifyDataSetChanged(List<T> dataList) {
        // Makes a new list rather than clearing the old one, so later changes to the caller's list
        // do not change the page count. A null dataList leaves zero pages.
        mDataList = new ArrayList<T>();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }
}
