/*
 * Feeds a fixed list of already-inflated page views to a ViewPager: instantiateItem attaches the
 * view at the position to the container and returns that view as the page key, isViewFromObject
 * matches keys by identity, and destroyItem detaches the view again.
 */
package com.fenreren;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The two pages of the offer wall (common list and deep tasks), each a ready-built view.
 */
final class MyPagerAdapter extends PagerAdapter
{

	MyPagerAdapter(ArrayList<View> pages)
	{
		super();
		this.pages = pages;
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	/**
	 * Views are reused, not rebuilt, so each must be detached by destroyItem before
	 * instantiateItem adds it again, since a view can have only one parent.
	 */
	final ArrayList<View> pages;
}
