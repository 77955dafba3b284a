/*
 * Header for a search-result screen, with a view-mode switch icon, a brand filter tab, a sort
 * filter tab and a strip of suggested brands. Its clicks are reported to a listener that the
 * activity supplies. Both tabs share one adapter and one popup list. The tab whose text view
 * carries the "selected" tag decides which index is reported: 0 for brand, 1 for sort. onClick
 * compares the tab tags with equals, so initalData must set them before the first tab click.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.MeizuUtils;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperfanSearchResultHeaderView extends RelativeLayout implements View.OnClickListener {

	/**
	 * The one list source for both tabs; it shows whatever the latest brand or sort update
	 * supplied.
	 */
	private ConditionListAdapter adpListCondition;
	private View rootView;
	private Context context;
	private PopupWindow mPopupWindow;
	private TangFontTextView tvSort;
	private TangFontTextView tvAllBrands;
	private ImageView ivSortArrow;
	private ImageView ivAllbrandsArrow;
	/**
	 * Subtracted when sizing the popup; it stays 0 until setActivityTitleHeight is called.
	 */
	private int activityTitleHeight;
	private ListView mListView;
	private LayoutInflater mInflater;
	private static final String TAG_SELECTED = "selected";
	private static final String TAG_UNSELECTED = "unselected";
	private SuperfanSearchResultActivity.HeaderOnClickListener clickListener;
	/**
	 * True from the moment showPop builds a popup until that popup's dismiss listener clears it;
	 * showPop uses it to toggle.
	 */
	private boolean isPopShown;
	private ImageView ivSwitch;
	/**
	 * Handed to each suggested-brand view when it is created and read again by Utils.doAction when
	 * a brand is tapped, so it should be set before updateSuggestBrandView.
	 */
	private String lcLastPage;
	private LinearLayout brandsContainer;

	public void setListView(ListView listview) {
		this.mListView = listview;
	}

	public void setClickListener(SuperfanSearchResultActivity.HeaderOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public String getLcLastPage() {
		return lcLastPage;
	}

	public void setLcLastPage(String lcLastPage) {
		this.lcLastPage = lcLastPage;
	}

	private LinearLayout navLayout;

	/**
	 * initLayout does not read its argument, so passing null here builds the same layout as the
	 * bean constructor.
	 */
	public SuperfanSearchResultHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout(null);
	}

	public SuperfanSearchResultHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout(null);
	}

	public SuperfanSearchResultHeaderView(Context context, CommonActivityBean bannerList) {
		super(context);
		this.context = context;
		initLayout(bannerList);
	}

	private void initLayout(CommonActivityBean bannerList) {
		mInflater = LayoutInflater.from(context);
		rootView = mInflater.inflate(R.layout.superfan_search_header_layout, this);
		// Passing null still marks the header clickable, so taps on empty header space stop at the
		// header.
		rootView.setOnClickListener(null);
		navLayout = (LinearLayout) rootView.findViewById(R.id.nav_layout);
		ivSwitch = (ImageView) rootView.findViewById(R.id.iv_switch);
		tvAllBrands = (TangFontTextView) rootView.findViewById(R.id.txt_all_brand);
		tvSort = (TangFontTextView) rootView.findViewById(R.id.txt_sort_area);
		ivAllbrandsArrow = (ImageView) rootView.findViewById(R.id.iv_brand_arrow);
		ivSortArrow = (ImageView) rootView.findViewById(R.id.iv_sort_arrow);
		ivSwitch.setOnClickListener(this);
		rootView.findViewById(R.id.area_all_brand).setOnClickListener(this);
		rootView.findViewById(R.id.area_sort_brand).setOnClickListener(this);
		brandsContainer = (LinearLayout) rootView.findViewById(R.id.suggest_brand_id);
		// Starts with no data; getCount returns 0 until an update call supplies a list.
		adpListCondition = new ConditionListAdapter(context);
	}

	public void initalData() {
		tvAllBrands.setTag(TAG_UNSELECTED);
		tvSort.setTag(TAG_UNSELECTED);
	}

	/**
	 * Nothing in this class sets the switch icon's tag, so this returns whatever other code stored
	 * there, or null.
	 */
	public String getSwitchTag() {
		return (String) ivSwitch.getTag();
	}

	/**
	 * The nav bar's top within this header, which is the distance the header can scroll before the
	 * tabs reach the top.
	 */
	public int getMaxScrollY() {
		return navLayout.getTop();
	}

	public void setActivityTitleHeight(int activityTitleHeight) {
		this.activityTitleHeight = activityTitleHeight;
	}

	/**
	 * Resets the brand tab's tag and arrow, but sets both labels grey, since at most one tab is
	 * highlighted.
	 */
	private void hideAllBrands() {
		tvAllBrands.setTag(TAG_UNSELECTED);
		ivAllbrandsArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
		tvAllBrands.setTextColor(0xff40494d);
		tvSort.setTextColor(0xff40494d);
	}

	private void hideSortBrands() {
		tvSort.setTag(TAG_UNSELECTED);
		ivSortArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
		tvAllBrands.setTextColor(0xff40494d);
		tvSort.setTextColor(0xff40494d);
	}

	/**
	 * A null or empty list keeps the previous rows, and it replaces sort rows too because the
	 * adapter is shared.
	 */
	public void updateBrandListData(List<SuperfanSearchResultBean.ConditionBean> brandDatas) {
		if ((brandDatas != null) && (!brandDatas.isEmpty())) {
			adpListCondition.updateData(brandDatas);
		}
	}

	/**
	 * An empty label keeps the current text, and the list follows the same non-empty rule as
	 * updateBrandListData.
	 */
	public void updateBrandAreaView(String brandText, List<SuperfanSearchResultBean.ConditionBean> brandDatas) {
		if (!TextUtils.isEmpty(brandText)) {
			tvAllBrands.setText(brandText);
		}
		if ((brandDatas != null) && (!brandDatas.isEmpty())) {
			adpListCondition.updateData(brandDatas);
		}
	}

	/**
	 * Selecting brand also clears sort's tag and arrow, so at most one tab is marked selected at a
	 * time.
	 */
	private void showAllBrands() {
		tvAllBrands.setTag(TAG_SELECTED);
		tvSort.setTag(TAG_UNSELECTED);
		ivAllbrandsArrow.setImageResource(R.drawable.icon_super_search_arrow_up);
		ivSortArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
		tvAllBrands.setTextColor(0xff3cb147);
		tvSort.setTextColor(0xff40494d);
	}

	public void updateSortListData(List<SuperfanSearchResultBean.ConditionBean> sortDatas) {
		if ((sortDatas != null) && (!sortDatas.isEmpty())) {
			adpListCondition.updateData(sortDatas);
		}
	}

	/**
	 * Same rules as updateBrandAreaView, applied to the sort label.
	 */
	public void updateSortAreaView(String sortText, List<SuperfanSearchResultBean.ConditionBean> sortDatas) {
		if (!TextUtils.isEmpty(sortText)) {
			tvSort.setText(sortText);
		}
		if ((sortDatas != null) && (!sortDatas.isEmpty())) {
			adpListCondition.updateData(sortDatas);
		}
	}

	private void showSortBrands() {
		tvSort.setTag(TAG_SELECTED);
		tvAllBrands.setTag(TAG_UNSELECTED);
		ivAllbrandsArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
		ivSortArrow.setImageResource(R.drawable.icon_super_search_arrow_up);
		tvSort.setTextColor(0xff3cb147);
		tvAllBrands.setTextColor(0xff40494d);
	}

	// Forwards every touch except ACTION_UP to the attached list view as well.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event except ACTION_UP also reaches the attached list, and the header still
		// handles all events through super.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			if (mListView != null) {
				mListView.dispatchTouchEvent(ev);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void updateSuggestBrandView(List<SuperfanSearchSuggestBrand> list) {
		// Clearing first makes repeated calls replace the strip rather than append to it, and a
		// null or empty list leaves it empty.
		brandsContainer.removeAllViews();
		if ((list != null)&&(list.size()!=0)) {
			// One display event is logged per brand before any view is built.
			for (int i=0;i<list.size();i++) {
				Map<String, String> eventData = new HashMap<String, String>();
				eventData.put("bid", ""+list.get(i).id);
				eventData.put("brd", list.get(i).name);
				UserActLogCenter.onEvent(getContext(), "sf_result_brand_display", eventData);

			}
			for (int i = 0; i < list.size(); i++) {
				final SuperfanSearchSuggestBrand brand = list.get(i);
				SuperfanBrandViewI view = new SuperfanBrandViewI(context, lcLastPage);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						// Without an action bean or a BaseSherlockActivity context, a tap does
						// nothing and logs nothing.
						if ((brand.actionBean != null) && (getContext() instanceof BaseSherlockActivity)) {
							Utils.doAction((BaseSherlockActivity)getContext(), brand.actionBean, lcLastPage);
							Map<String, String> eventData = new HashMap<String, String>();
							eventData.put("bid", ""+brand.id);
							eventData.put("brd", brand.name);
							UserActLogCenter.onEvent(getContext(),
									"sf_result_brand", eventData);
						}

					}
				});
				view.updateView(brand);
				brandsContainer.addView(view);
				// A 1-pixel divider goes between neighbours only, so 3 brands add 3 views plus 2
				// lines, giving 5 children.
				if (i < list.size() - 1) {
					View line = new View(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 1);
					line.setBackgroundColor(0xffe9e9e9);
					brandsContainer.addView(line, params);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_switch) {
			if (clickListener != null) {
				clickListener.onSwitchClick("");

			}
		} else if (id == R.id.area_all_brand) {
			UserActLogCenter.onEvent(context, "sf_result_filter", "ftype=品牌");
			// A tab that is already selected is only reset here. The popup itself closes through
			// its own dismiss path.
			if (tvAllBrands.getTag().equals(TAG_SELECTED)) {
				hideAllBrands();
				if (clickListener != null) {
					clickListener.onConditionClick(0, 1);
				}
			} else {
				showAllBrands();
				showPop();
				if (clickListener != null) {
					clickListener.onConditionClick(0, 0);
				}
			}
		} else if (id == R.id.area_sort_brand) {
			UserActLogCenter.onEvent(context, "sf_result_filter", "ftype=排序");
			if (tvSort.getTag().equals(TAG_SELECTED)) {
				hideSortBrands();
				if (clickListener != null) {
					clickListener.onConditionClick(1, 1);
				}
			} else {
				showPop();
				showSortBrands();
				if (clickListener != null) {
					clickListener.onConditionClick(1, 0);
				}
			}
		}
	}

	/**
	 * Each call logs a view-mode event. Single-column mode gets the grid icon, and any other mode
	 * gets the list icon.
	 */
	public void updateSwitchIcon(boolean isSingleColumn) {
		if(isSingleColumn){
			UserActLogCenter.onEvent(context, "sf_result_viewmode", "vm=big_image");
			ivSwitch.setImageResource(R.drawable.icon_sf_switch_grid);
		}else{
			UserActLogCenter.onEvent(context, "sf_result_viewmode", "vm=small_image");
			ivSwitch.setImageResource(R.drawable.icon_sf_switch_list);
		}
	}

	/**
	 * Toggles the popup: an open one is dismissed, letting its listener reset the tabs, and
	 * otherwise a new popup is built.
	 */
	private void showPop() {
		if (isPopShown) {
			mPopupWindow.dismiss();
		} else {

			final LinearLayout mPopView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_pop_layout, null);
			final ListView listview = (ListView) mPopView.findViewById(R.id.search_condition_list);
			final View placeLayout = mPopView.findViewById(R.id.place_layout);
			// Touching the filler area below the list closes the popup, and returning false leaves
			// the touch unconsumed.
			placeLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					return false;
				}
			});
			listview.setAdapter(adpListCondition);
			// pos indexes the shared adapter, so it refers to whichever tab's list was loaded
			// last. The selected tab is reported, reset, and the popup closed.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					if (TAG_SELECTED.equals(tvAllBrands.getTag())) {
						if (clickListener != null) {
							clickListener.onConditionItemClick(0, pos);
						}
						hideAllBrands();
					} else if (TAG_SELECTED.equals(tvSort.getTag())) {
						if (clickListener != null) {
							clickListener.onConditionItemClick(1, pos);
						}
						hideSortBrands();
					}
					mPopupWindow.dismiss();
				}
			});
			// The popup fills the screen below the header. Example: height 1920, nav 120, title
			// 144, status bar 72, density 3, no smart bar gives 1920-120-144-72-0-4.5 = 1579.5,
			// cast to 1579. A smart bar would subtract another 48*3 = 144.
			int smartbarHeight = 0;
			if (MeizuUtils.hasSmartBar()) {
				smartbarHeight = (int) (48 * VelronoApplication.SCREEN_DENSITY);
			}
			float popupHeight = VelronoApplication.SCREEN_HEIGHT - navLayout.getHeight()
					- activityTitleHeight - Utils.getStatusBarHeight(context) - smartbarHeight - 1.5f
					* VelronoApplication.SCREEN_DENSITY;
			// Full screen width; a new popup object is built on each open.
			mPopupWindow = new PopupWindow(mPopView, VelronoApplication.SCREEN_WIDTH, (int) popupHeight);
			// A background drawable is set so that outside touches can dismiss the popup.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setClippingEnabled(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			// The popup is shown 100 ms later, anchored just below the line2 view.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					final float offset = navLayout.getHeight()
							+ activityTitleHeight
							+ Utils.getStatusBarHeight(context) * 1.5f * VelronoApplication.SCREEN_DENSITY;
					mPopupWindow.showAsDropDown(rootView.findViewById(R.id.line2));
				}
			}, 100);
			// Runs for every way the popup closes (item pick, outside touch or a repeat toggle),
			// resetting whichever tab was selected and clearing the flag.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (TAG_SELECTED.equals(tvAllBrands.getTag())) {
						hideAllBrands();
					} else if (TAG_SELECTED.equals(tvSort.getTag())) {
						hideSortBrands();
					}
					isPopShown = false;
				}
			});
			// Set at once, before the delayed show runs.
			isPopShown = true;
		}
	}

	/**
	 * Rows come from ConditionBean lists. A selected row shows its image and green text, and other
	 * rows hide the image and use grey.
	 */
	private class ConditionListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<SuperfanSearchResultBean.ConditionBean> brandDatas;

		public ConditionListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void updateData(List<SuperfanSearchResultBean.ConditionBean> datas) {
			this.brandDatas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return brandDatas == null ? 0 : brandDatas.size();
		}

		@Override
		public Object getItem(int pos) {
			return brandDatas == null ? null : brandDatas.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Rows have no stable id, so the position serves as the id.
			return pos;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null item or an empty name yields a bare View with no holder tag. Such a view, if
			// recycled, fails the tag check below and is re-inflated.
			final SuperfanSearchResultBean.ConditionBean item = brandDatas.get(pos);
			if (item != null && !TextUtils.isEmpty(item.name)) {
				if ((convertView == null) || (convertView.getTag() == null)) {
					convertView = mInflater.inflate(R.layout.list_item_sf_condition, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.image);
					holder.content = (TangFontTextView) convertView.findViewById(R.id.text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.content.setText(item.name);
				if (item.isSelected) {
					holder.img.setVisibility(VISIBLE);
					holder.content.setTextColor(0xff3cb147);
				} else {
					holder.img.setVisibility(GONE);
					holder.content.setTextColor(0xff40494d);
				}
				return convertView;
			}
			return new View(parent.getContext());
		}

		class ViewHolder {
			ImageView img;
			TangFontTextView content;
		}
	}
}
