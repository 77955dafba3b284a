/*
 * Banner carousel made of a ViewPager fed by a BannerAdapter, a row of indicator dots, and a
 * fallback background image for when there are no banners. updateView loads a BannerList, sizes
 * the banner box from the list's height-to-width ratio, and rebuilds one dot per banner. Each page
 * selection moves the disabled dot and schedules the next automatic advance four seconds later on
 * a main-looper Handler. onResume starts the cycle, while onPause and updateView cancel it. The
 * box width is screen width minus paddingWidth, so setPaddingWidth, setLc, setEventBean and
 * setDefaultBgResId should be called before updateView.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.adapter.BannerAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.EventBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends HorizentalMoveTouchLayout {

	/**
	 * Loaded once, when the class is first used, from the application instance, so
	 * VelronoApplication.instance must already exist by then.
	 */
	private static final Drawable INDICATOR_DOT = VelronoApplication.instance
			.getResources().getDrawable(R.drawable.page_indicator_bg);

	private Context mContext;

	private LayoutInflater mInflater;

	private LinearLayout mLlIndicator;

	private RelativeLayout mRlBanner;

	private ViewPager mPager;

	private ImageView mIvBackground;

	private int mDefaultBgResId;

	private BannerAdapter mAdapter;

	/**
	 * Default width-to-height ratio, used only by initBannerView. Because it is static, it is
	 * shared by every instance. Example: a 1080px-wide screen with no padding gives 1080 / 3.2 =
	 * 337px.
	 */
	public static float wDh = 3.2f;

	private List<Banner> banners;

	private int count;

	private int currentItem;

	private List<ImageView> indicatorImgs = new ArrayList<ImageView>();
	private boolean isResume;

	private int bannerCurrentItem;

	private final Handler mHandler;

	private static final long ANIM_VIEWPAGER_DELAY = 4000;

	/**
	 * Passed to the adapter only when the adapter is first created in updateView.
	 */
	private String lc;

	/**
	 * Cleared by onPause so that an advance runnable already dequeued does nothing. onResume and
	 * every page selection set it again.
	 */
	private boolean isRunning;
	/**
	 * When true, the advance runnable skips moving the pager.
	 */
	private boolean autoflip = false;

	private boolean disableParentTouch;
	private EventBean eventBean;

	
	/**
	 * When disableParentTouch is set, every event asks the parent not to intercept, so the parent
	 * does not take over a swipe on the banner.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(disableParentTouch) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	public BannerView(Context context) {
		super(context);
		mContext = context;
		initLayout();
		// The Handler is created after initLayout, so mHandler is still null while initLayout
		// runs. That is why the page listener checks it for null.
		mHandler = new Handler(context.getMainLooper());
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
		mHandler = new Handler(context.getMainLooper());
	}



	public boolean isDisableParentTouch() {
		return disableParentTouch;
	}



	public void setDisableParentTouch(boolean disableParentTouch) {
		this.disableParentTouch = disableParentTouch;
	}



	private void initLayout() {
		
		setOrientation(LinearLayout.VERTICAL);
		
		mDefaultBgResId = R.drawable.banner_bg;
		mInflater = LayoutInflater.from(mContext);
		
		View rootView = mInflater.inflate(R.layout.banner_layout, this);

		mLlIndicator = (LinearLayout) rootView.findViewById(R.id.lly_indicator);
		mRlBanner = (RelativeLayout) rootView.findViewById(R.id.rly_banner);

		mPager = (ViewPager) rootView.findViewById(R.id.banner_pager);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
                // A manual swipe and an automatic advance both pass through here. Each cancels the
                // pending advance and posts a new one, so the four-second timer restarts on every
                // page change.
                bannerCurrentItem = arg0;
				if (mHandler != null) {
					mHandler.removeCallbacks(animateViewPager);
				}
				if (banners != null && banners.size() > 0 && arg0 >= 0) {
					// The modulo maps pager positions to banner indices. For example, position 7
					// with 3 banners selects dot 1.
					int selectNum = bannerCurrentItem % banners.size();
					setcurrentPoint(selectNum);
				}
				isRunning = true;
				if(mHandler != null) {
					mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		mIvBackground = (ImageView) findViewById(R.id.bannerback);
		
		initBannerView();

	}

	public void initBannerView() {
		// Initial height from wDh until updateView applies the list's own ratio. Example: (1080 -
		// 40) / 3.2 = 325px.
		int realHeight = (int) ((VelronoApplication.SCREEN_WIDTH - paddingWidth)/ wDh);
		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) mRlBanner
				.getLayoutParams();
		if (linearParam == null) {
			linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		linearParam.height = realHeight;
		linearParam.width = VelronoApplication.SCREEN_WIDTH - paddingWidth;
		mRlBanner.setLayoutParams(linearParam);
	}
	
	public void setTopOffset() {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRlBanner.getLayoutParams();
		// A negative top margin pulls the banner box up 15dp over whatever is above it.
		param.topMargin = - Utils.dip2px(getContext(), 15);
		mRlBanner.setLayoutParams(param);
	}

	/**
	 * Read by updateView for both the fallback image and the adapter, so it must be set before
	 * updateView to have an effect.
	 */
	public void setDefaultBgResId(int resId) {
		mDefaultBgResId = resId;
	}

	/**
	 * 用来切换point图标
	 * 
	 * @param position
	 *            滑动的当前position
	 */
	private void setcurrentPoint(int position) {
		// Ignores positions outside 0..count-1 and the position that is already current. Otherwise
		// it enables every dot and disables only the selected one, which marks it as current. With
		// one or no banners there are no dots, and currentItem 0 blocks position 0.
		if (position >= 0 && position <= count - 1 && currentItem != position
				&& currentItem <= count - 1) {
			for (int i = 0; i < indicatorImgs.size(); i++) {
				indicatorImgs.get(i).setEnabled(true);
			}
			indicatorImgs.get(position).setEnabled(false);
			currentItem = position;
		}
	}

	public void onResume() {
		isResume = true;
		// Clears every pending callback first, so repeated onResume calls never queue more than
		// one advance.
		mHandler.removeCallbacksAndMessages(null);
		isRunning = true;
		mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
	}

	public void onPause() {
		isResume = false;
		isRunning = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	private Runnable animateViewPager = new Runnable() {

		@Override
		public void run() {
			if(!isRunning) {
				return;
			}
			int[] location = new int[2];
			try {
				getLocationOnScreen(location);
			} catch (NullPointerException e) {}
			int y = location[1];

			if(!autoflip && mPager != null && mAdapter != null) {
				// Moves to the next page, wrapping to 0 after the last. With 3 pages, page 2 goes
				// to 0. The runnable does not re-post itself; the next post comes from
				// onPageSelected.
				mPager.setCurrentItem(bannerCurrentItem + 1 > mAdapter.getCount() - 1? 0:bannerCurrentItem + 1, true);
			}
		}
	};

	/**
	 * 根据api data 更新 view
	 * 
	 * @param bannerList
	 *            banner数据
	 */

	public void updateView(BannerList bannerList) {
		// A null list changes nothing. Otherwise auto-advance stops here and is only restarted by
		// onResume or a page selection.
		if (bannerList != null) {
			isResume = false;
			mHandler.removeCallbacksAndMessages(null);
			banners = bannerList.getBannerList();
			if (banners == null || banners.size() == 0) { // 当没有提供banners或者bannerList无数据
				mIvBackground.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.INVISIBLE);
				Drawable bd = getContext().getResources().getDrawable(mDefaultBgResId);
				mIvBackground.setImageDrawable(bd);
			} else {
				// 确保不会出现多余的过度绘制区域
				mIvBackground.setVisibility(View.INVISIBLE);
				mPager.setVisibility(View.VISIBLE);
			}

			// 重置banner数据
			if (mAdapter == null) {
				// The adapter is built once. Later calls refresh only the default background and
				// the data; lc and eventBean are not handed over again.
				mAdapter = new BannerAdapter(mContext, banners);
				mAdapter.setDefaultBgResid(mDefaultBgResId);
				mPager.setAdapter(mAdapter);
				mAdapter.setLc(lc);
				mAdapter.setEventBean(eventBean);
			} else {
				mAdapter.setDefaultBgResid(mDefaultBgResId);
			}
			mAdapter.notifyDataChanged(banners);
			// 广告高宽比
			float heightWidthRatio = bannerList.gethDw();
			// Height is the box width times hDw. For example, 1080 * 0.3125 = 337px. A ratio of 0
			// gives a height of 0.
			setBannerHeight(heightWidthRatio);

			indicatorImgs.clear();
			mLlIndicator.removeAllViews();
			currentItem = 0;
			if (banners != null) {
				count = banners.size();
			} else {
				count = 0;
			}
			// Dots are built only for more than one banner. The first dot starts disabled to match
			// currentItem 0.
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					ImageView imageView = new ImageView(mContext);
					// 减少不必要的对象生成与回收，确保能够不再出现图片混乱问题
					imageView.setImageDrawable(INDICATOR_DOT.getConstantState().newDrawable());
					imageView.setPadding(5, 0, 5, 0);
					indicatorImgs.add(imageView);
					mLlIndicator.addView(indicatorImgs.get(i));
					if (i == 0) {
						indicatorImgs.get(i).setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Requires mRlBanner to already have LinearLayout params, which initBannerView guarantees.
	 */
	private void setBannerHeight(float heightWidthRatio) {
		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) mRlBanner
				.getLayoutParams();
		linearParam.height = (int) ((VelronoApplication.SCREEN_WIDTH - paddingWidth)
				* heightWidthRatio);
		linearParam.width = VelronoApplication.SCREEN_WIDTH - paddingWidth;
		mRlBanner.setLayoutParams(linearParam);
	}

	public int getCount() {
		return count;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	public boolean isResume() {
		return isResume;
	}
	
	/**
	 * Subtracted from screen width by initBannerView and setBannerHeight. A change only takes
	 * effect the next time one of them runs.
	 */
	private int paddingWidth = 0;
	public void setPaddingWidth(int padding) {
		this.paddingWidth = padding;
	}

	public void setEventBean(EventBean eventBean) {
		this.eventBean = eventBean;
	}

}
