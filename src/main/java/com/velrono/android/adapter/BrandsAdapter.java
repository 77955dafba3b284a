/*
 * Shows a mixed list of objects in one ListView and picks each row's view from the item's runtime
 * class. A String becomes a date title, a SuperfanProductBean a snatch row, an Advertisement an ad
 * row, and anything else a brand row. getView reuses convertView only when it already has the
 * needed view class, then binds the item. The shared fast-scroll flag is passed to brand and
 * snatch rows on each bind.
 */
package com.velrono.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.Advertisement;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.view.BrandDateView;
import com.velrono.android.view.BrandView;
import com.velrono.android.view.BrandView2;
import com.velrono.android.view.SuperFanAdView;
import com.velrono.android.view.SuperFanProductSnatch;

import java.util.ArrayList;
import java.util.List;

public class BrandsAdapter extends BaseAdapter {

	private BaseSherlockActivity mContext;

	/**
	 * The adapter's own copy of the items: the constructor and notifyDataChanged copy elements in,
	 * so later changes to the caller's list are not seen.
	 */
	private List<Object> mAdapterList = new ArrayList<Object>();

	private static final int VIEW_TYPE_BRAND = 0;
	private static final int VIEW_TYPE_TITLE = 1;
	private static final int VIEW_TYPE_YYG = 2;
	private static final int VIEW_TYPE_AD = 3;

	/**
	 * Static, so setFastScroll on one adapter changes the flag for every BrandsAdapter instance.
	 */
	private static boolean isFastScroll;

	public BrandsAdapter(BaseSherlockActivity context, List<Object> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			for(Object obj : list) {
				mAdapterList.add(obj);
			}
		}
	}

	@Override
	public int getCount() {
		return mAdapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAdapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getViewTypeCount is not overridden, so BaseAdapter reports one type and convertView can
		// be any row class; each case below checks instanceof before reusing it.
		int viewType = getItemViewType(position);
		View view = null;
		switch (viewType) {
		case VIEW_TYPE_BRAND:
			// versionStyle "b" selects the BrandView2 layout; any other value, including null,
			// uses BrandView.
			if ("b".equals(SuperfanCategoryList.versionStyle)) {
				BrandView2 brandView = null;
				if (convertView != null && convertView instanceof BrandView2) {
					brandView = (BrandView2) convertView;
				} else {
					brandView = new BrandView2(mContext);
				}
				view = brandView;
				brandView.setFastScroll(isFastScroll);
				// Items that fall into the brand case must be BrandBean, or this cast throws
				// ClassCastException.
				brandView.updateView((BrandBean) getItem(position));
			} else {
				BrandView brandView = null;
				if (convertView != null && convertView instanceof BrandView) {
					brandView = (BrandView) convertView;
				} else {
					brandView = new BrandView(mContext);
				}
				view = brandView;
				brandView.setFastScroll(isFastScroll);
				brandView.updateView((BrandBean) getItem(position));
			}
			break;
		case VIEW_TYPE_TITLE:
			if (convertView == null || !(convertView instanceof BrandDateView)) {
				convertView = new BrandDateView(mContext);
			}
			view = convertView;
			((BrandDateView)view).update((String) getItem(position));
			break;
		case VIEW_TYPE_YYG:
			if (convertView == null || !(convertView instanceof SuperFanProductSnatch)) {
				convertView = new SuperFanProductSnatch(mContext);
			}
			view = convertView;
			SuperFanProductSnatch snatch = (SuperFanProductSnatch)view;
			if (snatch != null) {
				snatch.setInBrandPage(true);
				snatch.setFastScroll(isFastScroll);
				// Snatch rows are always bound in brand-page mode with the home-page insert-code
				// style and no extra data.
				snatch.setInsertCodeShowType(SuperFanProductSnatch.InsertCodeShowType.HOME_PAGE);
				snatch.updateView((SuperfanProductBean) getItem(position), null);
			}
			break;
		case VIEW_TYPE_AD:
			if (convertView == null || !(convertView instanceof SuperFanAdView)) {
				convertView = new SuperFanAdView(mContext);
			}
			view = convertView;
			((SuperFanAdView)view).updateView((Advertisement) getItem(position));
			break;
		}
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		// The checks run in the order String, SuperfanProductBean, Advertisement; anything else
		// defaults to the brand type.
		int viewType = VIEW_TYPE_BRAND;
		if (obj instanceof String) {
			viewType = VIEW_TYPE_TITLE;
		} else if (obj instanceof SuperfanProductBean) {
			viewType = VIEW_TYPE_YYG;
		} else if (obj instanceof Advertisement) {
			viewType = VIEW_TYPE_AD;
		}
		return viewType;
	}

	public void notifyDataChanged(List list) {
		// Clears before copying, so a null or empty list empties the adapter.
		mAdapterList.clear();
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				mAdapterList.add(obj);
			}
		}
		notifyDataSetChanged();
	}

	public void setFastScroll(boolean fastScroll) {
		isFastScroll = fastScroll;
	}

	public boolean isFastScroll() {
		return isFastScroll;
	}
}
