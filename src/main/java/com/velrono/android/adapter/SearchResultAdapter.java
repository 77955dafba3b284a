/*
 * Shows a growing list of search results with an optional trailing load-more row. Each call to
 * notifyDataChanged appends the new page's products to mProducts, updates totalCount and
 * refreshes. getCount adds one extra row while fewer products are held than totalCount; getItem
 * returns null for that row, which getItemViewType and getView turn into a load-more text view.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.bean.SuperFanProduct;
import com.velrono.android.bean.SuperFanProductList;
import com.velrono.android.lib.R;
import com.velrono.android.view.SearchResultItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private final static int VIEW_TYPE_PRODUCT = 1;

	private final static int VIEW_TYPE_LOADMORE = 2;

	private Context context;

	private SuperFanProductList mSuperFanProductList;

	/**
	 * Keeps its last positive value when a page reports no total, and drops to 0 when a page has
	 * no products, which removes the load-more row.
	 */
	private int totalCount;

	private List<SuperFanProduct> mProducts = new ArrayList<SuperFanProduct>();

	public SearchResultAdapter(Context context,
			SuperFanProductList superFanProductList) {
		super();
		this.context = context;
		mSuperFanProductList = superFanProductList;
		initData();
	}

	private void initData() {
		if (mSuperFanProductList == null) {
			totalCount = 0;
		} else {
			if (mSuperFanProductList.getProducts() == null
					|| mSuperFanProductList.getProducts().size() == 0) {
				totalCount = 0;
			} else {
				// Appends rather than replaces, so the constructor's products and every later page
				// pile up in order.
				mProducts.addAll(mSuperFanProductList.getProducts());
				if (mSuperFanProductList.getTotalCount() > 0) {
					totalCount = mSuperFanProductList.getTotalCount();
				}
			}
		}
	}

	public void notifyDataChanged(
			SuperFanProductList superFanProductList) {

		// A null page is ignored, keeping the current rows and total.
		if (superFanProductList != null) {
			mSuperFanProductList = superFanProductList;
			initData();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		// With 20 products held and a total of 50 this gives 21 rows; the 21st maps to null and
		// becomes the load-more row.
		return mProducts.size() == 0 ? 0 : (mProducts.size() < totalCount ? (mProducts
				.size() + 1) : mProducts.size());
	}

	@Override
	public Object getItem(int position) {

		return position >= mProducts.size() ? null : mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		return obj == null ? VIEW_TYPE_LOADMORE : VIEW_TYPE_PRODUCT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtnView = null;
		int type = getItemViewType(position);

		if (type == VIEW_TYPE_LOADMORE) {
			rtnView = createLoadMoreView();
		} else {
			SuperFanProduct product = (SuperFanProduct) getItem(position);
			// Product rows reuse convertView only when it is a SearchResultItemView, since
			// load-more rows are plain TextViews.
			if (convertView == null
					|| !(convertView instanceof SearchResultItemView)) {
				convertView = new SearchResultItemView(context);
			}

			((SearchResultItemView) convertView).updateView(product);
			rtnView = convertView;
		}
		return rtnView;
	}

	private View createLoadMoreView() {
		TextView loadMoreView = new TextView(context);
		loadMoreView.setText(context.getString(R.string.loadmore_text));

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(R.dimen.loadmore_height));

		loadMoreView.setLayoutParams(params);
		loadMoreView.setGravity(Gravity.CENTER);
		return loadMoreView;
	}
}
