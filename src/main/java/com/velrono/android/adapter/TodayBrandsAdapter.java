/*
 * Supplies brand items to a list view and draws each row with NewSuperfanBrandView. The adapter
 * keeps its own copy of the items. The constructor fills that copy, and notifyDataChanged replaces
 * it whole before asking the list to redraw. On every bind, the fast-scroll and
 * refresh-visible-view flags are pushed onto the row, so callers set them before the next redraw.
 */
package com.velrono.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.view.NewSuperfanBrandView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TodayBrandsAdapter extends BaseAdapter {

	private BaseSherlockActivity mContext;
	private List<Object> mAdapterList = new ArrayList<Object>();
	
	/**
	 * Static, so all instances of this adapter share one value, and setFastScroll on any instance
	 * changes what every row receives.
	 */
	private static boolean isFastScroll = false;
	private boolean isRefreshVisibleView = false;
	ProductStyle styleBean;

	/**
	 * Items are copied into the adapter's own list, so later changes to the caller's list show
	 * only after notifyDataChanged; a null or empty list leaves the adapter empty.
	 */
	public TodayBrandsAdapter(BaseSherlockActivity context, List<Object> list) {
		mContext = context;
		// 初始化adapter 数据
		if (list != null) {
			if (list.size() > 0) {
				Iterator<Object> iterator = list.iterator();
				while (iterator.hasNext()) {
					mAdapterList.add(iterator.next());
				}
			}
		}
	}

	@Override
	public int getCount() {

		return mAdapterList == null ? 0 : mAdapterList.size();
	}

	@Override
	public Object getItem(int position) {

		return mAdapterList == null ? null : mAdapterList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view of any other type is dropped and a new row is built; each item is cast
		// to SuperfanBrandBean, so every element in the list must be one.
		if (convertView == null || !(convertView instanceof NewSuperfanBrandView)) {
			convertView = new NewSuperfanBrandView(mContext, "");
		}
		((NewSuperfanBrandView) convertView).setFastScroll(isFastScroll);
		((NewSuperfanBrandView) convertView).setRefreshVisibleView(isRefreshVisibleView);
		((NewSuperfanBrandView) convertView).updateView((SuperfanBrandBean) getItem(position), null, VelronoApplication.serverNativeTimeDiff);
		
		return convertView;
	}
	
	public void updateLimitedQcodeView() {
	}

	public void notifyDataChanged(List list) {
		notifyDataChanged(list, null);
	}
	
	/**
	 * Clears first, so a null or empty list empties the adapter, while a null style keeps the
	 * earlier styleBean.
	 */
	public void notifyDataChanged(List list, ProductStyle style) {
		mAdapterList.clear();
		if (style != null) {
			this.styleBean = style;
		}
		if (list != null) {
			if (list.size() > 0) {
				Iterator<Object> iterator = list.iterator();
				while (iterator.hasNext()) {
					mAdapterList.add(iterator.next());
				}
			}
		}
		notifyDataSetChanged();
	}
	public void setFastScroll(boolean isFastScroll) {
		TodayBrandsAdapter.isFastScroll = isFastScroll;
	}
	public boolean isFastScroll() {
		return TodayBrandsAdapter.isFastScroll;
	}
	
	public void setRefreshVisibleView(boolean isRefreshVisibleView) {
		this.isRefreshVisibleView = isRefreshVisibleView;
	}
}
