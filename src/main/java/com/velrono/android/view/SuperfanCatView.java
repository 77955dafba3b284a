/*
 * Shows category shortcuts in a ViewPager, five per page, with one indicator dot per page.
 * updateView builds every page up front and starts an icon download for each category. When a
 * download finishes, its icon is set as the text view's top drawable. Tapping a category logs an
 * event and opens a scheme URL carrying its id and adPos. Page changes call setcurrentPoint, which
 * marks the current page's dot by disabling it.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuperfanCatView extends HorizentalMoveTouchLayout {
	
	/**
	 * Loaded once at class initialisation from the application's resources. Each dot uses
	 * newDrawable from its constant state, so dots do not share drawable state.
	 */
	private static final Drawable INDICATOR_DOT = VelronoApplication.instance.
			getResources().getDrawable(R.drawable.page_cat_indicator_bg);
	private LinearLayout lly_indicator;
	private ViewPager mPager;
	private LayoutInflater mInflater;
	private List<ImageView> indicatorImgs = new ArrayList<ImageView>();
	/**
	 * Number of pages built by the last updateView; setcurrentPoint checks positions against it.
	 */
	private int pageCount;
	
	/**
	 * Index of the dot that is currently disabled.
	 */
	private int currentItem;
	private Context mContext;
	
	public SuperfanCatView(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}
	
	public SuperfanCatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}
	
	private void initLayout() {
		setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.view_superfan_cat, this);
		lly_indicator = (LinearLayout) view
				.findViewById(R.id.lly_indicator);
		mPager = (ViewPager) view.findViewById(R.id.cat_pager);
		// On each page selection the dots are updated first, then a drag event is logged.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setcurrentPoint(position);
				UserActLogCenter.onEvent(getContext(), "sf_home_fl_drag");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	
	public void updateView(final List<SuperfanCategoryBean> cats) {
		// Null or empty input keeps the previous pages and dots.
		if (cats == null) {
			return;
		}
		int catSize = cats.size();
		if (catSize == 0) {
			return;
		}
		indicatorImgs.clear();
		lly_indicator.removeAllViews();
		final int imageH = getResources().getDimensionPixelSize(R.dimen.superfan_cats_image_height);
		// Ceiling division by five. Example: 12 categories give 12/5 + 1 = 3 pages holding 5, 5
		// and 2.
		pageCount = catSize % 5 == 0 ? catSize / 5 : catSize / 5 + 1;
		List<LinearLayout> viewlist = new ArrayList<LinearLayout>();
		for (int i = 0; i < pageCount; i++) {
			LinearLayout llPage = new LinearLayout(mContext);
			llPage.setOrientation(LinearLayout.HORIZONTAL);
			llPage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			viewlist.add(llPage);
			// Covers indices i*5 through the smaller of i*5+4 and catSize-1.
			for (int j = (i * 5); j < i * 5 + 5 && j <= catSize - 1; j++) {
				final SuperfanCategoryBean cat = cats.get(j);
				// Each cell is a fifth of the screen width, so full pages fill the row. A shorter
				// last page stays left-aligned because of the gravity set above.
				int width = VelronoApplication.SCREEN_WIDTH / 5;
				final TangFontTextView tvCat = new TangFontTextView(mContext);
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				BitmapProperty property = new BitmapProperty();
		        // The bitmap is wrapped and given a square imageH bounds. A failed load leaves the
		        // cell as text only.
		        property.key = cat.getDefaultIcon();
		        property.iLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {
					
					@Override
					public void loadStart(String url, Bitmap pendingObject) {
						
					}
					
					@Override
					public void loadFinish(String url, Bitmap pendingObject) {
						Drawable icon = new BitmapDrawable(pendingObject);
						icon.setBounds(0, 0, imageH, imageH);
						tvCat.setCompoundDrawables(null, icon, null, null);
					}
					
					@Override
					public void loadFail(String url, Bitmap pendingObject) {
						
					}
				};
				VelronoBitmapHandler imageHandler = new VelronoBitmapHandler(mContext, property);
				imageHandler.downloadImage(cat.getDefaultIcon(), 3);
				tvCat.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.sf_cats_padding));
				tvCat.setGravity(Gravity.CENTER_HORIZONTAL);
				tvCat.setTextColor(0xff40494d);
				tvCat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				tvCat.setText(cat.getShortName());
				tvCat.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserActLogCenter.onEvent(mContext, "sf_home_fl", "cid="+cat.getId());
						// Builds the scheme URL from the category's id and adPos, then hands it to
						// Utils.openVelronoScheme.
						String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.shop.example/app/show/native?name=sfCategoty"
								+ "&cid=" + cat.getId() + "&adPos=" + cat.getAdPos();
						Utils.openVelronoScheme(mContext, ifanli);
					}
				});
				llPage.addView(tvCat, params);
			}
		}
		// A new adapter is built on each update. The pager restarts at page 0, so currentItem is
		// reset to match.
		CatAdapter mAdapter = new CatAdapter(viewlist);
		mPager.setAdapter(mAdapter);
		currentItem = 0;
		// One dot per page, padded 5 pixels on each side. The first dot is disabled to match
		// currentItem 0.
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageDrawable(INDICATOR_DOT.getConstantState().newDrawable());
			imageView.setPadding(5, 0, 5, 0);
			indicatorImgs.add(imageView);
			lly_indicator.addView(indicatorImgs.get(i));
			if(i == 0) {
				indicatorImgs.get(i).setEnabled(false);
			}
		}
	}
	
	/**
	 * Holds the pre-built pages. instantiateItem adds a page to the pager and returns the page as
	 * its key, isViewFromObject matches by identity, and destroyItem removes the page again.
	 */
	private class CatAdapter extends PagerAdapter {
        
        List<LinearLayout> viewLists;
        
        public CatAdapter(List<LinearLayout> lists) {
            viewLists = lists;
        }
        
        @Override
        public int getCount() {
            return viewLists.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) { 
            return view == object;
        }
  
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }
  
        @Override
        public Object instantiateItem(View view, int position) {
        	((ViewPager) view).addView(viewLists.get(position));
            return viewLists.get(position);
        }
    }
	
	/**
	 * Ignores out-of-range or repeated positions and a stale currentItem. Example: with 3 pages,
	 * currentItem 0 and position 2, dots 0 and 1 are enabled, dot 2 is disabled, and currentItem
	 * becomes 2.
	 */
	private void setcurrentPoint(int position) {
		if (position < 0 || position > pageCount - 1 
				|| currentItem == position
				|| currentItem > pageCount - 1) {
			return;
		}
		for (int i = 0; i < indicatorImgs.size(); i++) {
			indicatorImgs.get(i).setEnabled(true);
		}

		indicatorImgs.get(position).setEnabled(false);
		currentItem = position;
	}

}
