/*
 * Shows one entry item as a picture, a corner tag image, a title and a subtitle, all inflated into
 * this layout. The constructors call the overridable initLayout, which caches the child views.
 * updateView fills them from a bean and starts image loads. setUiStyle adjusts padding, gravity
 * and margins of the text block according to a style constant.
 */
package com.velrono.android.view.superfan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.bean.SfActivityDetailBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

public class SfEntranceItemView extends RelativeLayout {

	private ImageView mIvPic;
	private ImageView mIvCorner;
	private TextView mTvTitle;
	private TextView mTvSubtitle;
	/**
	 * These are style values for setUiStyle; in this class only VIEW_TYPE_TODAYNEW changes
	 * behaviour, and every other value takes the padded branch.
	 */
	public static final int VIEW_TYPE_NOT_TODAYNEW = 0;
	public static final int VIEW_TYPE_TODAYNEW = 1;
	public static final int VIEW_TYPE_LIMITED = 5;
	private LinearLayout mInfoLayout;

	public SfEntranceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public SfEntranceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SfEntranceItemView(Context context) {
		super(context);
		initLayout();
	}

	protected void initLayout() {
		// Passing this as the root attaches the inflated layout directly to this view.
		View rootview = LayoutInflater.from(getContext()).inflate(
				R.layout.sf_entrance_item, this);
		// In the layout editor the child fields stay null; setUiStyle copes with that through its
		// mInfoLayout check, but updateView does not.
		if (!isInEditMode()) {
			mIvPic = (ImageView) rootview.findViewById(R.id.iv_pic);
			mIvCorner = (ImageView) rootview.findViewById(R.id.iv_corner);
			mTvTitle = (TextView) rootview.findViewById(R.id.tv_title);
			mTvSubtitle = (TextView) rootview.findViewById(R.id.tv_subtitle);
			mInfoLayout = (LinearLayout) rootview.findViewById(R.id.info_layout);
		}
	}

	public void updateView(SfActivityDetailBean activity) {
		if (activity != null) {
			// An empty or null title or subtitle leaves the previous text in place, so a reused
			// view can keep text from an earlier bean.
			if (!TextUtils.isEmpty(activity.getTitle())) {
				mTvTitle.setText(activity.getTitle());
			}
			if (!TextUtils.isEmpty(activity.getSubTitle())) {
				mTvSubtitle.setText(activity.getSubTitle());
			}

			if (activity.getTagImg() != null
					&& !TextUtils.isEmpty(activity.getTagImg().getUrl())) {
				// Each image gets its own handler and config: the corner tag goes to mIvCorner and
				// the item image to mIvPic. Images with an empty URL are skipped and keep their
				// old bitmap.
				VelronoBitmapHandler handler = new VelronoBitmapHandler(
						getContext());
				BitmapConfig bitmapConfig = new BitmapConfig();
				bitmapConfig.setView(mIvCorner);
				bitmapConfig.setUrl(activity.getTagImg().getUrl());
				handler.displayImage(bitmapConfig);
			}
			if (activity.getItemImage() != null
					&& !TextUtils.isEmpty(activity.getItemImage().getUrl())) {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(
						getContext());
				BitmapConfig bitmapConfig = new BitmapConfig();
				bitmapConfig.setView(mIvPic);
				bitmapConfig.setUrl(activity.getItemImage().getUrl());
				handler.displayImage(bitmapConfig);
			}

		}

	}

	/**
	 * Passing spacing 0 leaves the subtitle's top margin as it is.
	 */
	public void setUiStyle(int style, int paddingTop, int paddingLeft) {
		setUiStyle(style, paddingTop, paddingLeft, 0);
	}

	public void setUiStyle(int style, int paddingTop, int paddingLeft,
			int spacing) {
		// When the views were never looked up, as in edit mode, the method does nothing.
		if (mInfoLayout != null) {
			// The subtitle's parent must be a LinearLayout for this cast to hold.
			if (spacing > 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvSubtitle
						.getLayoutParams();
				params.topMargin = spacing;
				mTvSubtitle.setLayoutParams(params);
			}
			// The today-new style centres the text, ignores paddingLeft by setting left padding to
			// 0, and clears the right margins of both texts. Right and bottom padding keep their
			// current values in both branches.
			if (style == VIEW_TYPE_TODAYNEW) {
				mInfoLayout.setGravity(Gravity.CENTER_HORIZONTAL); // 居中
				mInfoLayout.setPadding(0, paddingTop,
						mInfoLayout.getPaddingRight(),
						mInfoLayout.getPaddingBottom());

				LinearLayout.LayoutParams tvSubtitleParams = (LinearLayout.LayoutParams) mTvSubtitle
						.getLayoutParams();
				tvSubtitleParams.rightMargin = 0;
				mTvSubtitle.setLayoutParams(tvSubtitleParams);

				LinearLayout.LayoutParams tvTitleParams = (LinearLayout.LayoutParams) mTvTitle
						.getLayoutParams();
				tvTitleParams.rightMargin = 0;
				mTvTitle.setLayoutParams(tvTitleParams);

			} else {
				// Other styles, such as 0 or 5, keep the existing gravity and apply paddingLeft
				// and paddingTop.
				mInfoLayout.setPadding(paddingLeft, paddingTop,
						mInfoLayout.getPaddingRight(),
						mInfoLayout.getPaddingBottom());
			}
		}
	}

}
