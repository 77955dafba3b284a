/*
 * Makes one MallListFragment per tab. The fragment's arguments carry its position and, for the
 * first three tabs, a page-type name. The page count comes only from the titles list.
 */
package com.velrono.android.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrono.android.fragment.MallListFragment;

import java.util.List;

/**
 * Pages of the mall screen: one MallListFragment per tab (0 hot shops, 1 group buying,
 * 2 travel), titled with the given titles.
 */
public class MallLietAdapter extends FragmentPagerAdapter {

    /** Page names sent with the shop click event, by tab. */
    private static final String[] PAGE_TYPES = { "hotmall", "tuanmall", "travelmall" };

    private final List<String> mTitles;

    public MallLietAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        MallListFragment fragment = new MallListFragment();
        Bundle args = new Bundle();
        // The fragment reads its tab from FLAG: 0, 1 or 2 by the class comment.
        args.putInt(MallListFragment.FLAG, position);
        // Only positions 0 to 2 have a page type. A fourth title would still get a fragment, but
        // without PTY_NAME in its arguments.
        if (position < PAGE_TYPES.length) {
            args.putString(MallListFragment.PTY_NAME, PAGE_TYPES[position]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Null titles mean no pages.
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
