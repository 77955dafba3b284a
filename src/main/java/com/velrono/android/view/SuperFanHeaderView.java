/*
 * Builds the super-fan list header: a banner carousel, entrance and hot-activity blocks, a
 * category strip, a tab view and a brand title, filled from CommonActivityBean and other beans.
 * The type field decides which blocks are shown, and TYPE_PRODUCT_NO_ACTIVITY makes updateCats and
 * updateCommonActivity return without doing anything. dispatchTouchEvent keeps vertical drags past
 * a slop from reaching the children. onResume, onPause and onDestroy forward to the banner,
 * entrance and tab views.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.SfActivityBean;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanHotActivityBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.superfan.SfEntranceView;

import java.util.Iterator;
import java.util.List;

public class SuperFanHeaderView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater mInflater;
	private BannerView mBannerView;
	private SuperfanCatView mCategoryView;
	private SuperfanHotActivityView mHotActivityView;
	private SfEntranceView mActivityView;
	private SuperFanTabView mTabView;
	private TextView mTvBrandTitle;
	private View mBrandTitleView;
	private SfActivityBean mSfActivityBean;
	private BannerList banners;
	private SuperfanHotActivityBean hotActivityBean;
	private List<SuperfanCategoryBean> cats;
	private View mRootView;

	private SuperFanTabView.FloatViewClickListener mListener;
	private float mTouchSlopY;

	private float mDownX;
	private float mDownY;
	private boolean mIsVerticalScroll = false;

	private float catsViewHeight;
	private Context context;

	private boolean isVisible = true;
	public static final int TYPE_PRODUCT_SHOWACTIVITY = 1;
	public static final int TYPE_PRODUCT_NO_ACTIVITY = 2;
	public static final int TYPE_BRAND_SHOWACTIVITY = 3;
	/**
	 * Starts at 0, which matches no constant, so the blocks update until a null bean or setType
	 * sets TYPE_PRODUCT_NO_ACTIVITY.
	 */
	private int type;

	public SuperFanHeaderView(Context context, CommonActivityBean commonActivityBean) {
		super(context);
		this.context = context;
		initLayout(commonActivityBean);
	}

	/**
	 * Runs initLayout again; since mBannerView is already set, nothing is inflated twice and the
	 * child views are looked up and set up again.
	 */
	public void setCommonActivityBean(CommonActivityBean commonActivityBean) {
		initLayout(commonActivityBean);
	}

	private void initLayout(CommonActivityBean commonActivityBean) {
		mInflater = LayoutInflater.from(context);

		// The layout is inflated only on the first call; later calls search this view's existing
		// children.
		View rootView = mBannerView == null ? mInflater.inflate(R.layout.superfan_header_layout, this) : this;
		mRootView = rootView.findViewById(R.id.rootLayout);
		mHotActivityView = (SuperfanHotActivityView) rootView.findViewById(R.id.hotactivity_view);
		mBannerView = (BannerView) rootView.findViewById(R.id.bannerView);
		mBannerView.setLc(LcGroup.SF_BANNER);
		mBannerView.setDefaultBgResId(R.drawable.banner_bg_new);
		mBannerView.setEventBean(new EventBean("app_sf_banner_click"));
		mActivityView = (SfEntranceView) rootView.findViewById(R.id.adview);
		mCategoryView = (SuperfanCatView) rootView.findViewById(R.id.cats_layout);
		mTabView = (SuperFanTabView) rootView.findViewById(R.id.tabview);
		mTabView.setShadeViewVisible(false);
		mBrandTitleView = rootView.findViewById(R.id.brand_title_layout);
		mTvBrandTitle = (TextView) rootView.findViewById(R.id.brand_title);

		// Nothing here resets type, so once a null bean sets TYPE_PRODUCT_NO_ACTIVITY, a later
		// non-null bean is ignored by updateCommonActivity until setType changes it.
		if (commonActivityBean == null) { // 没广告时的样式
			type = TYPE_PRODUCT_NO_ACTIVITY;
			mCategoryView.setVisibility(View.GONE);
			mActivityView.setVisibility(View.GONE);
			mBannerView.setVisibility(View.GONE);
			mHotActivityView.setVisibility(View.GONE);
		}

		updateCommonActivity(commonActivityBean);

		// Vertical slop used to detect vertical scrolling.
		mTouchSlopY = getResources().getDimension(R.dimen.sf_hide_slop);

		// Pixel height that getSuperfanCatsViewBottomOffset adds to the category view's top.
		catsViewHeight = getResources().getDimension(R.dimen.superfan_cats_tab_height);
	}

	public void setFloatViewClickListener(SuperFanTabView.FloatViewClickListener listener) {
		this.mListener = listener;
		mTabView.setFloatViewClickListener(this.mListener);
	}

	public void updateSelectedTab(SuperFanLimitGroup selectedLimitGroup) {
		mTabView.updateSelectedTab(selectedLimitGroup);
	}

	public void updateTabView(SuperfanLimitedBean limitedBean) {
		mTabView.updateTabView(limitedBean);
	}

	public void updateSwitchState(int state) {
		mTabView.updateSwitchState(state);
	}

	public void updateFilterState(boolean isPageDownward, boolean hasFilters) {
		mTabView.updateFilterState(isPageDownward, hasFilters);
	}

	@Override
	public void onClick(View v) { }

	public void updateCats(List<SuperfanCategoryBean> list) {
		// Visibility follows the list's emptiness, but updateView runs only when Utils.isListEqual
		// says the list differs from the last one stored, which avoids rebuilding on identical
		// data.
		if (type == TYPE_PRODUCT_NO_ACTIVITY) {
			return;
		}

		if (null == list || list.size() == 0) {
			mCategoryView.setVisibility(View.GONE);
		} else {
			mCategoryView.setVisibility(View.VISIBLE);
		}

		if (!Utils.isListEqual(list, this.cats)) {
			mCategoryView.updateView(list);
			this.cats = list;
		}
	}

	public void pauseBanner() {
		mBannerView.onPause();
	}

	public void resumeBanner() {
		mBannerView.onResume();
	}

	public void updateCommonActivity(CommonActivityBean commonActivityBean) {
		if (type == TYPE_PRODUCT_NO_ACTIVITY) {
			return;
		}

		// With a null bean, the entrance and hot-activity beans keep their previous values, while
		// bannerList stays null and updateBanner clears the banners.
		BannerList bannerList = null;
		if (commonActivityBean != null) {
			bannerList = commonActivityBean.getBanner();
			mSfActivityBean = commonActivityBean.getEntrance();
			hotActivityBean = commonActivityBean.getHotActivity();
		}

		if (null == mSfActivityBean || null == mSfActivityBean.getList() || mSfActivityBean.getList().size() == 0) {
			mActivityView.setVisibility(View.GONE);
		} else {
			mActivityView.setVisibility(View.VISIBLE);
			mActivityView.updateView(mSfActivityBean);
		}

		if (hotActivityBean == null || hotActivityBean.getGroups() == null || hotActivityBean.getGroups().size() == 0) {
			mHotActivityView.setVisibility(View.GONE);
		} else {
			mHotActivityView.setVisibility(View.VISIBLE);
			mHotActivityView.updateView(hotActivityBean);
		}

		updateBanner(bannerList);
	}

	public float getSuperfanCatsViewBottomOffset() {
		return mCategoryView.getTop() + catsViewHeight;
	}

	public void updateBanner(BannerList bannerList) {
		// The banner is hidden only when a list is given with isNeedShow false. A null list always
		// refreshes: filterBanners stores null and updateView receives null. An equal list skips
		// the refresh.
		if (bannerList != null && !bannerList.isNeedShow()) {
			mBannerView.setVisibility(View.GONE);
			return;
		}
		mBannerView.setVisibility(View.VISIBLE);
		if (bannerList == null || !bannerList.equals(this.banners)) {
			filterBanners(bannerList);
			mBannerView.updateView(this.banners);
			mBannerView.onResume();
		}
	}

	public void updateBrandTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mBrandTitleView.setVisibility(View.VISIBLE);
			// Removes every space; an empty or null title leaves the title view in its previous
			// state.
			mTvBrandTitle.setText(title.replaceAll(" ", ""));
		}
	}

	/**
	 * Drops invalid banners in place from the given list, so the caller's BannerList is changed,
	 * and then stores that same object in this.banners.
	 */
	private void filterBanners(BannerList bannerList) {
		if (bannerList == null) {
			this.banners = null;
			return;
		}
		List<Banner> banners = bannerList.getBannerList();
		if (banners != null) {
			Iterator<Banner> it = banners.iterator();
			while (it.hasNext()) {
				Banner banner = it.next();
				if (!banner.isValid()) {
					it.remove();
				}
			}
		}
		this.banners = bannerList;
	}

	public void onResume() {
		if (mActivityView != null) {
			mActivityView.onResume();
		}
		resumeBanner();
	}

	public void onPause() {
		pauseBanner();
	}

	public void onDestroy() {
		mTabView.onDestroy();
		mActivityView.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Masking strips the pointer-index bits, so multi-touch actions compare against the plain
		// action constants.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		final float x = ev.getX();
		final float y = ev.getY();
		float xDiffRaw;
		float yDiffRaw;
		int xDiff;
		int yDiff;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Remember location of down touch.
			mDownX = x;
			mDownY = y;
			mIsVerticalScroll = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Consume vertical moves beyond the slop instead of passing them on.
			xDiffRaw = (x - mDownX);
			yDiffRaw = (y - mDownY);
			xDiff = (int) Math.abs(xDiffRaw);
			yDiff = (int) Math.abs(yDiffRaw);
			// Example with slop 20: a down at (100,100) and a move to (105,130) give yDiff 30,
			// which is greater than 20 and than xDiff 5, so the move is consumed without reaching
			// super. The ACTION_UP that follows is also consumed, so no child gets the click.
			// mDownX is reset but mDownY is not.
			boolean isVertical = yDiff > mTouchSlopY && yDiff > xDiff;
			if (isVertical) {
				mDownX = x;
				mIsVerticalScroll = true;
				return true;
			} else {
				mIsVerticalScroll = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsVerticalScroll) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * TYPE_BRAND_SHOWACTIVITY only hides the tab view and leaves the other blocks as they are;
	 * unknown values are stored with no visibility change.
	 */
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case TYPE_PRODUCT_SHOWACTIVITY:
			mCategoryView.setVisibility(View.VISIBLE);
			mActivityView.setVisibility(View.VISIBLE);
			mBannerView.setVisibility(View.VISIBLE);
			mHotActivityView.setVisibility(View.VISIBLE);
			break;
		case TYPE_PRODUCT_NO_ACTIVITY:
			mCategoryView.setVisibility(View.GONE);
			mActivityView.setVisibility(View.GONE);
			mBannerView.setVisibility(View.GONE);
			mHotActivityView.setVisibility(View.GONE);
			break;
		case TYPE_BRAND_SHOWACTIVITY:
			mTabView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Toggles the inner rootLayout, not this view, so anything else added to this view, such as a
	 * top-padding spacer, keeps its space.
	 */
	public void setVisible(boolean isShow) {
		isVisible = isShow;
		if (isShow) {
			mRootView.setVisibility(View.VISIBLE);
		} else {
			mRootView.setVisibility(View.GONE);
		}
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * The spacer is marked by id 100 at index 0. Example: the first call inserts a spacer of the
	 * given height, and later calls only change that spacer's height.
	 */
	public void setTopPadding(int padding) {
		View view = getChildAt(0);
		if (view != null && view.getId() == 100) {
			view.getLayoutParams().height = padding;
		} else {
			view = new View(getContext());
			view.setId(100);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, padding);
			super.addView(view, 0, layoutParams);
		}

	}
}
