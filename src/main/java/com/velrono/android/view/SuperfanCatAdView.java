/*
 * Shows a banner poster inside a centred container that is 24dp narrower than the screen. The
 * poster height is derived from that width and a width-to-height ratio. initLayout fixes the
 * container width once, and updatePoster sets the height and loads the image with rounded corners.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Banner;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;

public class SuperfanCatAdView extends RelativeLayout {
	/**
	 * Default width-to-height ratio when the caller passes a non-positive one; it is public,
	 * static and mutable, so changing it affects every instance.
	 */
	public static float wDh = 1.9f;
	private int paddingWidth = 0;
	private int mItemWidth;
	private ImageView mPoster;
	/**
	 * The field initializer runs after super(context), so getContext() is already available here.
	 */
	private final LayoutInflater mInflater = LayoutInflater
			.from(getContext());
	
	public SuperfanCatAdView(BaseSherlockActivity context) {
		super(context);
		initLayout();
	}
	
	private void initLayout() {
		View view = mInflater.inflate(R.layout.item_superfan_category_ad,
				this);
		mPoster = (ImageView) view.findViewById(R.id.iv_new_brand_ad_poster);

		RelativeLayout llContainer = (RelativeLayout) view.findViewById(R.id.item_category_ad);
		// A total inset of 24dp; centring the container leaves 12dp on each side.
		paddingWidth = Utils.dip2px(getContext(), 24);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llContainer
				.getLayoutParams();
		// Fallback when the container has no layout params yet; the width is overwritten just
		// below.
		if (param == null) {
			param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		param
				.width = (VelronoApplication.SCREEN_WIDTH - paddingWidth);
		// The same width as the container, kept so updatePoster can compute the height from it.
		mItemWidth = VelronoApplication.SCREEN_WIDTH
				- paddingWidth;
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llContainer.setLayoutParams(param);
	}
	
	public void updatePoster(Banner banner, float ratioAd) {
		if (banner != null) {
	        final Context context = getContext();
	        String posterUrl = banner.getImage_url();
	        
	        // Example: with a width of 696px and a ratioAd of 0, the default 1.9 applies and
	        // 696/1.9 = 366.3 is truncated to 366.
	        float effectiveRatio = ratioAd <= 0 ? wDh : ratioAd;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPoster
					.getLayoutParams();
			params.height = (int) (mItemWidth / effectiveRatio);
			mPoster.setLayoutParams(params);
			VelronoBitmapHandler mBitmapHandler = ImageUtil.getBitmapHandler(context, true, true, false, false);
			// An empty URL shows the background drawable directly. Otherwise the loader shows it
			// as a placeholder and rounds the corners to 5dp.
			if (TextUtils.isEmpty(posterUrl)) {
				mPoster.setBackgroundDrawable(context
						.getResources()
						.getDrawable(R.drawable.superfan_brand_background));
			} else {
				mBitmapHandler.displayFullRoundImage(mPoster, posterUrl, R.drawable.superfan_brand_background, Utils.dip2px(context, 5));
			}
		}
	}
	
}
