/*
 * Shows a popup for picking categories and attribute items for the current group held in a
 * SuperFanBean, then filters that group's products to match. showPop copies the confirmed
 * selections (selectedMapOk, selectedAttrMapOk) into working selections (selectedMap,
 * selectedAttrMap), and the grid and attribute views edit only the working ones. The OK button
 * commits the working lists as confirmed, records through updateFilterData whether a filter is
 * active, and then either drops or rebuilds the filtered product list stored under the group id
 * plus 1000 through updateFilterProducts. The hosting screen is told what to do through
 * SuperFanFragmentEvent posts, and all selection state lives on the shared SuperFanBean.
 */
package com.velrono.android.util.superfan;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AttributeBean;
import com.velrono.android.bean.AttributeBean.AttributeItem;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.custom.SuperFanBean;
import com.velrono.android.bean.event.SuperFanFragmentEvent;
import com.velrono.android.lib.R;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.MeizuUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperPopAttrItemView.OnAttrSelectedListener;
import com.velrono.android.view.SuperPopAttributeView;
import com.velrono.android.view.SuperPopItemView;
import com.velrono.android.view.SuperPopItemView.OnCatSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no selection state of its own; every map it reads or writes belongs to the SuperFanBean
 * passed in, so another object holding the same bean sees each change.
 */
public class CatsFilterHelper {

	/**
	 * Created anew on each opening call of showPop; the dismiss branch uses the instance from the
	 * previous opening, which exists because isPopShown is only set true after it is created.
	 */
	private PopupWindow mPopupWindow;
	private SuperFanBean mSuperFanBean;
	private Activity activity;
	private GridView mPopGridView;

	public CatsFilterHelper(Activity activity, SuperFanBean superFanBean) {
		mSuperFanBean = superFanBean;
		this.activity = activity;
	}

	/**
	 * Toggles the popup: when isPopShown is set it dismisses, and the dismiss listener clears the
	 * flag; otherwise it builds a new popup anchored under the float view if that is visible, else
	 * under the header view.
	 */
	public void showPop(View mHeaderView, View mFloatView) {
		if (mSuperFanBean.isPopShown) {
			mPopupWindow.dismiss();
		} else {
			boolean floatVisible = mFloatView == null ? false : mFloatView.getVisibility() == View.VISIBLE ? true : false;
			final View parent = floatVisible ? mFloatView : mHeaderView;
			// With no categories or no anchor nothing is built or logged, and isPopShown stays
			// false.
			if (mSuperFanBean.cats == null || mSuperFanBean.cats.size() == 0 || parent == null) {
				return;
			}
			UserActLogCenter.onEvent(activity, "sf_home_filter");
			// The cats null check here never fires because the guard above already returned on
			// null.
			int popHeight = getPopHeight(mSuperFanBean.cats == null ? 0 : mSuperFanBean.cats.size(), mSuperFanBean.attributes);
			// Only when anchoring to the header while a float view exists: off is how far the
			// popup would overrun the space below the header. For example, screen 1920, title 144,
			// status bar 72 and header bottom 600 leave 1104 px; a 1200 px popup gives off 96, so
			// an event carrying distance 96 is posted, while a 900 px popup gives -204 and posts
			// nothing.
			if (mFloatView != null && parent != mFloatView) {
				int off = popHeight - (VelronoApplication.SCREEN_HEIGHT - activity.getResources().getDimensionPixelSize(R.dimen.title_height) - Utils
						.getStatusBarHeight(activity) - mHeaderView.getBottom());
				if (MeizuUtils.hasSmartBar()) {
					off += Utils.dip2px(activity, 48);
				}
				if (off > 0) {
					SuperFanFragmentEvent superFanFragmentEvent = new SuperFanFragmentEvent();
					superFanFragmentEvent.action = 244;
					superFanFragmentEvent.distance = off;
					EventBusManager.getInstance().post(superFanFragmentEvent);
				}
			}

			// The first time a group is opened, its confirmed list is created holding every
			// category, so by default all are selected.
			List<SuperfanCategoryBean> lastList = new ArrayList<SuperfanCategoryBean>();
			if (mSuperFanBean.selectedMapOk.get(mSuperFanBean.currentGroupId) != null) {
				lastList.addAll(mSuperFanBean.selectedMapOk.get(mSuperFanBean.currentGroupId));
			} else {
				mSuperFanBean.selectedMapOk.put(mSuperFanBean.currentGroupId, new ArrayList<SuperfanCategoryBean>());
				mSuperFanBean.selectedMapOk.get(mSuperFanBean.currentGroupId).addAll(mSuperFanBean.cats);
				lastList.addAll(mSuperFanBean.cats);
			}
			// The working list is a separate ArrayList, so ticks and unticks before OK leave the
			// confirmed list as it was.
			mSuperFanBean.selectedMap.put(mSuperFanBean.currentGroupId, lastList);

			// When there is no confirmed attribute list and no attributeItems, the working list
			// stays empty and the confirmed map gets no entry for this group.
			List<AttributeItem> lastAttrList = new ArrayList<AttributeItem>();
			if (mSuperFanBean.selectedAttrMapOk.get(mSuperFanBean.currentGroupId) != null) {
				lastAttrList.addAll(mSuperFanBean.selectedAttrMapOk.get(mSuperFanBean.currentGroupId));
			} else if (mSuperFanBean.attributeItems != null && mSuperFanBean.attributeItems.size() > 0) {
				mSuperFanBean.selectedAttrMapOk.put(mSuperFanBean.currentGroupId, new ArrayList<AttributeItem>());
				mSuperFanBean.selectedAttrMapOk.get(mSuperFanBean.currentGroupId).addAll(mSuperFanBean.attributeItems);
				lastAttrList.addAll(mSuperFanBean.attributeItems);
			}
			mSuperFanBean.selectedAttrMap.put(mSuperFanBean.currentGroupId, lastAttrList);

			ScrollView mPopView = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.superfan_popup_layout, null);
			mPopGridView = (GridView) mPopView.findViewById(R.id.pop_gridview);
			// A transparent selector so a pressed cell shows no default highlight.
			mPopGridView.setSelector(new ColorDrawable(0));

			View placeLayout = mPopView.findViewById(R.id.place_layout);
			// Touching the filler area dismisses the popup; returning false lets the touch
			// continue to other handlers.
			placeLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					return false;
				}
			});

			LayoutParams popGridViewParams = (LayoutParams) mPopGridView.getLayoutParams();
			// Sizes the grid to its full row count so it does not scroll on its own inside the
			// ScrollView.
			popGridViewParams.height = getPopGridHeight(mSuperFanBean.cats.size());
			mPopGridView.setLayoutParams(popGridViewParams);

			mPopGridAdapter = new PopGridAdapter(mSuperFanBean.cats);
			// Both callbacks match categories by id rather than by reference, so a selection is
			// found even when it is a different object with the same id.
			mPopGridAdapter.setOnCatSelectedListener(new OnCatSelectedListener() {
				@Override
				public void onSelected(SuperfanCategoryBean cat) {
					List<SuperfanCategoryBean> selectedList = mSuperFanBean.selectedMap.get(mSuperFanBean.currentGroupId);
					if (selectedList == null) {
						selectedList = new ArrayList<SuperfanCategoryBean>();
						mSuperFanBean.selectedMap.put(mSuperFanBean.currentGroupId, selectedList);
					}
					boolean hasAdded = false;
					for (SuperfanCategoryBean temp : selectedList) {
						if (temp.getId() == cat.getId()) {
							hasAdded = true;
							break;
						}
					}
					// Skips adding when the id is already present, so repeated selection events
					// cannot duplicate an entry.
					if (!hasAdded) {
						selectedList.add(cat);
					}
				}

				@Override
				public void onUnSelected(SuperfanCategoryBean cat) {
					List<SuperfanCategoryBean> selectedList = mSuperFanBean.selectedMap.get(mSuperFanBean.currentGroupId);
					if (selectedList != null) {
						Iterator<SuperfanCategoryBean> iterator = selectedList.iterator();
						while (iterator.hasNext()) {
							SuperfanCategoryBean temp = iterator.next();
							if (temp.getId() == cat.getId()) {
								// The list is changed directly during iteration, but the break
								// right after ends the loop, so the iterator is never advanced
								// after the change.
								selectedList.remove(temp);
								break;
							}
						}
					}
				}
			});
			mPopGridView.setAdapter(mPopGridAdapter);
			LinearLayout attrLayout = (LinearLayout) mPopView.findViewById(R.id.attribute_layout);
			if (mSuperFanBean.attributes != null && mSuperFanBean.attributes.size() > 0) {
				for (AttributeBean tempAttrBean : mSuperFanBean.attributes) {
					// Each attribute view starts from the confirmed list for the group, which may
					// be null when the group has no attribute items.
					SuperPopAttributeView superPopAttributeView = new SuperPopAttributeView(activity, tempAttrBean, mSuperFanBean.selectedAttrMapOk
							.get(mSuperFanBean.currentGroupId));
					superPopAttributeView.setOnAttrSelectedListener(new OnAttrSelectedListener() {
						@Override
						public void onUnSelected(AttributeItem cat) {
							List<AttributeItem> selectedList = mSuperFanBean.selectedAttrMap.get(mSuperFanBean.currentGroupId);
							if (selectedList != null) {
								Iterator<AttributeItem> iterator = selectedList.iterator();
								while (iterator.hasNext()) {
									AttributeItem temp = iterator.next();
									// Same id match, remove and break as for categories, applied
									// to the working attribute list.
									if (temp.id == cat.id) {
										selectedList.remove(temp);
										break;
									}
								}
							}
						}

						@Override
						public void onSelected(AttributeItem cat) {
							List<AttributeItem> selectedList = mSuperFanBean.selectedAttrMap.get(mSuperFanBean.currentGroupId);
							if (selectedList == null) {
								selectedList = new ArrayList<AttributeItem>();
								mSuperFanBean.selectedAttrMap.put(mSuperFanBean.currentGroupId, selectedList);
							}
							boolean hasAdded = false;
							for (AttributeItem temp : selectedList) {
								if (temp.id == cat.id) {
									hasAdded = true;
									break;
								}
							}
							if (!hasAdded) {
								selectedList.add(cat);
							}
						}
					});
					attrLayout.addView(superPopAttributeView);
				}
			} else {
				// Hides the attribute section when the bean has no attributes.
				attrLayout.setVisibility(View.GONE);
			}

			TextView tvOk = (TextView) mPopView.findViewById(R.id.tv_ok);
			// Captures the anchor choice so the OK handler can report it after the popup is gone.
			final boolean floatVisibleCopy = floatVisible;
			tvOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<SuperfanCategoryBean> selectedList = mSuperFanBean.selectedMap.get(mSuperFanBean.currentGroupId);
					List<AttributeItem> selectedAttrList = mSuperFanBean.selectedAttrMap.get(mSuperFanBean.currentGroupId);
					// With both working lists empty the popup stays open, a toast asking for at
					// least one item appears, and no selection is committed.
					if ((selectedList == null || selectedList.size() == 0) && (selectedAttrList == null || selectedAttrList.size() == 0)) {
						UserActLogCenter.onEvent(activity, "sf_home_filter_choose1");
						Toast.makeText(activity, "至少选中一项", Toast.LENGTH_LONG).show();
					} else {
						// Builds the log text, for example "ftag=A,B&pty=X". The "&" is always
						// appended, so with no attribute list it reads "ftag=A,B&".
						StringBuffer buffer = new StringBuffer();
						if (selectedList != null) {
							buffer.append("ftag=");
							int size = selectedList.size();
							for (int i = 0; i < size; i++) {
								buffer.append(selectedList.get(i).getName());
								if (i != size - 1) {
									buffer.append(",");
								}
							}
						}

						buffer.append("&");

						if (selectedAttrList != null) {
							buffer.append("pty=");
							int size = selectedAttrList.size();
							for (int i = 0; i < size; i++) {
								buffer.append(selectedAttrList.get(i).name);
								if (i != size - 1) {
									buffer.append(",");
								}
							}
						}

						UserActLogCenter.onEvent(activity, "sf_home_filter_ok", buffer.toString());

						// Dismissing first fires the dismiss listener, which clears isPopShown and
						// posts the shade event, before the selection is committed.
						mPopupWindow.dismiss();

						// The confirmed maps now hold the same list objects as the working maps;
						// the next showPop copies them again before any editing.
						mSuperFanBean.selectedMapOk.put(mSuperFanBean.currentGroupId, selectedList);
						mSuperFanBean.selectedAttrMapOk.put(mSuperFanBean.currentGroupId, selectedAttrList);
						// Must run before the branch below, because the branch reads the
						// hasFilterMap entry this call writes.
						updateFilterData(selectedList, selectedAttrList, mSuperFanBean.currentGroupId);

						SuperFanFragmentEvent superFanFragmentEvent = new SuperFanFragmentEvent();
						superFanFragmentEvent.action = 243;
						EventBusManager.getInstance().post(superFanFragmentEvent);

						// filtered product lists are kept under the group id plus 1000
						if (!mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId, false)) {
							// No active filter: drops any cached filtered list and sends the
							// group's full product list, followed by the event flagged as a
							// filter.
							mSuperFanBean.mListMaps.remove(mSuperFanBean.currentGroupId + 1000);

							SuperFanFragmentEvent superFanFragmentEvent2 = new SuperFanFragmentEvent();
							superFanFragmentEvent2.action = 245;
							superFanFragmentEvent2.list = mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId);
							EventBusManager.getInstance().post(superFanFragmentEvent2);

							SuperFanFragmentEvent superFanFragmentEvent3 = new SuperFanFragmentEvent();
							superFanFragmentEvent3.action = 242;
							superFanFragmentEvent3.floatVisible = floatVisibleCopy;
							superFanFragmentEvent3.isFilter = true;
							EventBusManager.getInstance().post(superFanFragmentEvent3);

						} else {
							// Active filter: the list is rebuilt and sent only when the group has
							// products; with an empty or missing list, no event after the first is
							// posted.
							List<SuperfanProductBean> productList = mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId);
							if (productList != null && productList.size() > 0) {
								updateFilterProducts(mSuperFanBean.currentGroup);

								SuperFanFragmentEvent superFanFragmentEvent2 = new SuperFanFragmentEvent();
								superFanFragmentEvent2.action = 245;
								superFanFragmentEvent2.list = mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000);
								EventBusManager.getInstance().post(superFanFragmentEvent2);

								SuperFanFragmentEvent superFanFragmentEvent3 = new SuperFanFragmentEvent();
								superFanFragmentEvent3.action = 242;
								superFanFragmentEvent3.floatVisible = floatVisibleCopy;
								superFanFragmentEvent3.isFilter = true;
								EventBusManager.getInstance().post(superFanFragmentEvent3);
							}
						}
					}
				}
			});

			// The popup covers the full screen size; the background drawable lets outside touches
			// and the back key dismiss it.
			mPopupWindow = new PopupWindow(mPopView, VelronoApplication.SCREEN_WIDTH, VelronoApplication.SCREEN_HEIGHT);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setClippingEnabled(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			// Showing is delayed by 30 ms and posted on the anchor's queue; the dismiss listener
			// and isPopShown are set before this runs.
			parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					SuperFanFragmentEvent superFanFragmentEvent = new SuperFanFragmentEvent();
					superFanFragmentEvent.action = 241;
					superFanFragmentEvent.shadeViewVisible = false;
					EventBusManager.getInstance().post(superFanFragmentEvent);

					mPopupWindow.showAsDropDown(parent);
				}
			}, 30);

			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mSuperFanBean.isPopShown = false;

					SuperFanFragmentEvent superFanFragmentEvent = new SuperFanFragmentEvent();
					superFanFragmentEvent.action = 241;
					superFanFragmentEvent.shadeViewVisible = true;
					EventBusManager.getInstance().post(superFanFragmentEvent);
				}
			});

			mSuperFanBean.isPopShown = true;
		}
	}

	/**
	 * Marks a filter as active when the selected count differs from the full count for categories
	 * or for attributes. Only sizes are compared: with 8 categories and 8 selected, and 5 of 5
	 * attributes, the group counts as unfiltered. A null list counts as no filter for that side.
	 */
	public void updateFilterData(List<SuperfanCategoryBean> selectedList, List<AttributeItem> selectedAttrList, int groupId) {
		boolean hasFilterCats = false;
		boolean hasFilterAttrs = false;
		if (mSuperFanBean.cats != null && selectedList != null && selectedList.size() != mSuperFanBean.cats.size()) {
			hasFilterCats = true;
		}
		if (selectedAttrList != null && mSuperFanBean.attributeItems != null && selectedAttrList.size() != mSuperFanBean.attributeItems.size()) {
			hasFilterAttrs = true;
		}

		if (hasFilterCats || hasFilterAttrs) {
			mSuperFanBean.hasFilterMap.put(groupId, true);
		} else {
			mSuperFanBean.hasFilterMap.put(groupId, false);
		}
	}

	/**
	 * Estimated total popup height: the category section plus the height of each attribute block
	 * that has items.
	 */
	private int getPopHeight(int cats, List<AttributeBean> attrs) {
		int totalHeight = 0;
		totalHeight += getPopCatsHeight(cats);
		if (attrs != null && attrs.size() > 0) {
			for (AttributeBean tempAttrBean : attrs) {
				if (tempAttrBean.getItems() != null) {
					totalHeight += SuperPopAttributeView.getItemHeight(activity, tempAttrBean.getItems().size());
				}
			}
		}
		return totalHeight;
	}

	/**
	 * Rows of four cells, 50 dp each, rounded up: 9 categories give (9 + 3) / 4 = 3 rows, so 150
	 * dp.
	 */
	private int getPopGridHeight(int count) {
		return Utils.dip2px(activity, (((count + 3) / 4) * 50));
	}

	private int getPopCatsHeight(int count) {
		int totalHeight = 0;
		totalHeight += getPopGridHeight(count);
		// Adds a fixed 102 dp (two blocks of 51 dp) around the grid.
		totalHeight += Utils.dip2px(activity, 51 * 2);
		return totalHeight;
	}

	private PopGridAdapter mPopGridAdapter;

	/**
	 * Builds a new item view on every getView call without reusing convertView. Each view's ticked
	 * state is read from the working selection map, so it matches the current edits.
	 */
	private class PopGridAdapter extends BaseAdapter {

		List<SuperfanCategoryBean> catList;

		PopGridAdapter(List<SuperfanCategoryBean> list) {
			this.catList = list;
		}

		@Override
		public int getCount() {
			return catList == null ? 0 : catList.size();
		}

		@Override
		public Object getItem(int position) {
			return catList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Set after construction by showPop and handed to every item view it creates.
		 */
		private OnCatSelectedListener listener;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SuperPopItemView view = new SuperPopItemView(activity);
			SuperfanCategoryBean cat = (SuperfanCategoryBean) getItem(position);
			view.setOnCatSelectedListener(listener);

			boolean isSelected = false;
			List<SuperfanCategoryBean> list = mSuperFanBean.selectedMap.get(mSuperFanBean.currentGroupId);
			if (list != null && list.size() > 0) {
				for (SuperfanCategoryBean temp : list) {
					// Matches by id, in the same way the select and unselect callbacks do.
					if (temp.getId() == cat.getId()) {
						isSelected = true;
						break;
					}
				}
			}
			view.updateView((SuperfanCategoryBean) getItem(position), isSelected);

			return view;
		}

		public void setOnCatSelectedListener(OnCatSelectedListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * Rebuilds the filtered product list, the list of partial products and its chunks for the
	 * group, all stored under the group id plus 1000. A product passes when its cid equals a
	 * selected category id, and then, if attributes are selected, also when it carries any
	 * selected attribute id; with no categories selected, attributes alone decide.
	 */
	public void updateFilterProducts(SuperFanLimitGroup group) {
		final List<SuperfanProductBean> productList = mSuperFanBean.mListMaps.get(group.getId());
		mSuperFanBean.productPartialMap.put(group.getId() + 1000, new ArrayList<SuperfanProductBean>());

		mSuperFanBean.productPartialGroupMap.put(group.getId() + 1000, new ArrayList<List<SuperfanProductBean>>());
		// Clears the running-task flags of every group, not just this one.
		mSuperFanBean.partialTaskRunningMap.clear();

		List<SuperfanProductBean> tempProducts = null;

		List<SuperfanCategoryBean> selectedList = mSuperFanBean.selectedMapOk.get(group.getId());
		List<AttributeItem> selectedAttrList = mSuperFanBean.selectedAttrMapOk.get(group.getId());
		if (selectedList != null && selectedList.size() > 0) {
			tempProducts = new ArrayList<SuperfanProductBean>();
			// Relies on the group's product list being present; the OK handler calls this only
			// after checking that it is non-empty.
			for (int i = 0; i < productList.size(); i++) {
				Object obj = productList.get(i);
				// Entries that are not SuperfanProductBean are skipped.
				if (obj instanceof SuperfanProductBean) {
					Iterator<SuperfanCategoryBean> iterator = selectedList.iterator();
					while (iterator.hasNext()) {
						SuperfanCategoryBean cat = iterator.next();
						if (((SuperfanProductBean) obj).getCid() == cat.getId()) {
							tempProducts.add((SuperfanProductBean) obj);
							// Products whose partial value is 1 are also collected into the
							// partial list for chunking below.
							if (((SuperfanProductBean) obj).getPartial() == 1) {
								mSuperFanBean.productPartialMap.get(group.getId() + 1000).add((SuperfanProductBean) obj);
							}
							break;
						}
					}
				}
			}
			// Narrows the category matches: products with none of the selected attribute ids are
			// removed from both the result and the partial list.
			if (selectedAttrList != null && selectedAttrList.size() > 0) {
				Iterator<SuperfanProductBean> iterator = tempProducts.iterator();
				while (iterator.hasNext()) {
					SuperfanProductBean cat = iterator.next();
					boolean catOk = false;
					for (AttributeItem attr : selectedAttrList) {
						if (cat.getAttributeIds() != null && cat.getAttributeIds().contains(attr.id)) {
							catOk = true;
							break;
						}
					}
					if (!catOk) {
						iterator.remove();
						mSuperFanBean.productPartialMap.get(group.getId() + 1000).remove(cat);
					}
				}
			}
		} else if (selectedAttrList != null && selectedAttrList.size() > 0) {
			tempProducts = new ArrayList<SuperfanProductBean>();
			for (int i = 0; i < productList.size(); i++) {
				Object obj = productList.get(i);
				if (obj instanceof SuperfanProductBean) {
					Iterator<AttributeItem> iterator = selectedAttrList.iterator();
					while (iterator.hasNext()) {
						AttributeItem cat = iterator.next();
						if (((SuperfanProductBean) obj).getAttributeIds() != null && ((SuperfanProductBean) obj).getAttributeIds().contains(cat.id)) {
							tempProducts.add((SuperfanProductBean) obj);
							if (((SuperfanProductBean) obj).getPartial() == 1) {
								mSuperFanBean.productPartialMap.get(group.getId() + 1000).add((SuperfanProductBean) obj);
							}
							break;
						}
					}
				}
			}
		}
		// When neither categories nor attributes are selected, no filtered list is stored, and any
		// earlier one stays in the map.
		if (tempProducts != null) {
			mSuperFanBean.mListMaps.put(group.getId() + 1000, tempProducts);
		}
		List<SuperfanProductBean> subList = null;

		// Splits the partial list into sublists of COUNT_PER_GROUP products. With a size of 10,
		// for example, 25 partial products give sublists of 10, 10 and 5.
		for (int i = 0; i < mSuperFanBean.productPartialMap.get(group.getId() + 1000).size(); i++) {
			if (i % SuperFanBean.COUNT_PER_GROUP == 0) {
				subList = new ArrayList<SuperfanProductBean>();
				mSuperFanBean.productPartialGroupMap.get(group.getId() + 1000).add(subList);
			}
			subList.add(mSuperFanBean.productPartialMap.get(group.getId() + 1000).get(i));
		}
	}

}
