/*
 * Deprecated home-screen banner carousel: a ViewPager with a BannerAdapterHome, indicator dots,
 * and a foreground overlay whose opacity callers set through updateForground. Each updateView call
 * builds a new adapter, sizes the header from screen width times the list's hDw, and rebuilds the
 * dots. Auto-advance runs on a Handler every four seconds: onResume starts it, onPause and
 * updateView cancel it, and each page selection re-posts it. Touches always ask the parent not to
 * intercept.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.adapter.BannerAdapterHome;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 废弃代码
 *
 */
@Deprecated
public class BannerViewHome extends LinearLayout {

	private Context mContext;

	private LayoutInflater mInflater;

	private LinearLayout lly_indicator;

	private View bannerHeader;

	private ViewPager mPager;

	private BannerAdapterHome mAdapter;

	private List<Banner> banners;

	private List<ImageView> indicatorImgs = new ArrayList<ImageView>();

	private View rootView;

	private int count;

	private int currentItem;

	private View mForgroundView;

	private boolean isResume;

	private int bannerCurrentItem;

	/**
	 * A Handler created without a Looper binds to the constructing thread's looper, so this view
	 * must be built on a looper thread such as the main thread.
	 */
	private Handler mHandler = new Handler();

	private static final long ANIM_VIEWPAGER_DELAY = 4000;

	public BannerViewHome(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}
	public BannerViewHome(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		initLayout();
	}

	@SuppressLint("NewApi")
	private void initLayout() {
		mInflater = LayoutInflater.from(mContext);
		rootView = mInflater.inflate(R.layout.banner_layout_home, this);
		mForgroundView = rootView.findViewById(R.id.bannerForground);
        // The overlay starts fully transparent. Below Honeycomb, View.setAlpha is unavailable, so
        // the background drawable's 0-255 alpha is used instead.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	mForgroundView.setAlpha(0);
        } else {
        	mForgroundView.getBackground().setAlpha(0);
        }
		// The indicator row and the pager are looked up with IDs from the apps-module R class,
		// while the layout itself comes from the lib R class.
		lly_indicator = (LinearLayout) rootView
						.findViewById(com.velrono.android.superfan.apps.R.id.lly_indicator);
		bannerHeader = rootView.findViewById(R.id.banner_header);
		mPager = (ViewPager) rootView
				.findViewById(com.velrono.android.superfan.apps.R.id.banner_pager);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// There is no running flag here, so any page selection, even after onPause,
				// schedules the next advance.
				bannerCurrentItem = arg0;
				if (mHandler != null) {
					mHandler.removeCallbacks(animateViewPager);
				}
				if (banners.size() > 0) {
					// Maps the pager position to a dot. For example, position 4 with 3 banners
					// gives dot 1.
					int selectNum = bannerCurrentItem %  banners.size();
					setcurrentPoint(selectNum);
				}
				mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 用来切换point图标
	 * 
	 * @param position
	 *            滑动的当前position
	 */
	private void setcurrentPoint(int position) {
		// Same rule as in BannerView: out-of-range or unchanged positions are ignored, and only
		// the selected dot is disabled.
		if (position >= 0 && position <= count - 1
				&& currentItem != position && currentItem <= count - 1) {
			for (int i = 0; i < indicatorImgs.size(); i++) {
				indicatorImgs.get(i).setEnabled(true);
			}
			indicatorImgs.get(position).setEnabled(false);
			currentItem = position;
		}
	}
	
	public void onResume() {
		isResume = true;
		mHandler.removeCallbacksAndMessages(null);
		// Clearing all callbacks first keeps at most one advance pending.
		mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
	}
	
	public void onPause() {
		isResume = false;
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private Runnable animateViewPager = new Runnable() {

		@Override
		public void run() {
			int[] location = new int[2];
			try {
				getLocationOnScreen(location);
			} catch (NullPointerException e) {}
			
			if(mPager != null && mAdapter != null){
				// Advances without the smooth-scroll flag and wraps from the last page to 0.
				mPager.setCurrentItem(bannerCurrentItem +1 > mAdapter.getCount() -1?0:bannerCurrentItem +1);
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
		isResume = false;
		// Reset to 0 because the new adapter starts on page 0.
		bannerCurrentItem = 0;
		mHandler.removeCallbacksAndMessages(null);
		if (bannerList != null) {
			banners = bannerList.getBannerList();
		} else {
			banners = null;
		}
		int height = 0;
		// Height stays 0 when the list is null or hDw is 0 or less, and setBannerHeight then
		// leaves the header untouched. For example, 720 * 0.5 = 360px.
		if (bannerList != null && bannerList.gethDw() > 0) {
			float heightWidthRatio = bannerList.gethDw();
			height = (int) (VelronoApplication.SCREEN_WIDTH * heightWidthRatio);
		}
		
		// 重置banner数据
		mAdapter = new BannerAdapterHome(mContext, banners, height);
		mPager.setAdapter(mAdapter);

		setBannerHeight(height);

		indicatorImgs.clear();
		lly_indicator.removeAllViews();
		currentItem = 0;
		if (banners != null && banners.size() != 0) {
			mPager.setVisibility(View.VISIBLE);
			count = banners.size();
			// Dots appear only for two or more banners, with the first one disabled to mark page
			// 0.
			if(count > 1){
				for (int i = 0; i < banners.size(); i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(com.velrono.android.superfan.apps.R.drawable.page_indicator_bg);
					imageView.setPadding(5, 0, 5, 0);
					indicatorImgs.add(imageView);
					lly_indicator.addView(indicatorImgs.get(i));
					if (i == 0) {
						indicatorImgs.get(i).setEnabled(false);
					}
				}
			}
		} else {
			mPager.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Runs on every event, whatever the state.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	private void setBannerHeight(int height) {
		if (height == 0) {
			return;
		}
		ViewGroup.LayoutParams linearParam = bannerHeader.getLayoutParams();
		// Writes the height into the header's existing params object in place.
		linearParam.height = height;
	}

	public int getCount() {
		return count;
	}
	
	@SuppressLint("NewApi")
	public void updateForground(float alpha) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	mForgroundView.setAlpha(alpha);
        } else {
        	// The 0..1 alpha is scaled to the drawable's 0..255 range. For example, 0.5 gives 127.
        	mForgroundView.getBackground().setAlpha((int) (255 * alpha));
        }
	}

	public boolean isResume() {
		return isResume;
	}
}
