/*
 * Shows an entry item whose subtitle gives way to a countdown until the countdown finishes. It
 * swaps in its own layout by overriding initLayout, which the parent constructor calls. updateView
 * stores the bean, sets the texts and images, and then calls onResume, which starts or hides the
 * countdown from the stored bean's time info. onDestroy stops the countdown view.
 */
package com.velrono.android.view.superfan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.bean.SfActivityDetailBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.BitmapConfig;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.view.CountDownView2;

public class SfEntranceLimitedItemView extends SfEntranceItemView {

	/**
	 * These fields shadow the parent's private ones, which stay null because the parent's
	 * initLayout is overridden. They are assigned during the super constructor, so adding an
	 * initializer here, even = null, would overwrite them once super() returns.
	 */
	private ImageView mIvPic, mIvCorner;
	private TextView mTvTitle;
	private TextView mTvSubtitle;
	private CountDownView2 mCountDownView;
	private TextView mTvNews;

	public SfEntranceLimitedItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SfEntranceLimitedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SfEntranceLimitedItemView(Context context) {
		super(context);
	}

	/**
	 * This runs from the parent constructor before any field of this class is initialized.
	 */
	@Override
	protected void initLayout() {
		View rootview = LayoutInflater.from(getContext()).inflate(
				R.layout.sf_entrance_limited_item, this);
		mIvPic = (ImageView) rootview.findViewById(R.id.iv_pic);
		mTvTitle = (TextView) rootview.findViewById(R.id.tv_title);
		mTvSubtitle = (TextView) rootview.findViewById(R.id.tv_subtitle);
		mTvNews = (TextView) rootview.findViewById(R.id.tv_news);
		mIvCorner = (ImageView) rootview.findViewById(R.id.iv_corner);
		mCountDownView = (CountDownView2) rootview
				.findViewById(R.id.countdown_view);

		// When the countdown ends, the subtitle that updateView hid becomes visible in its place.
		mCountDownView
				.setCountDownListener(new CountDownView2.CountDownListener() {

					@Override
					public void onFinish() {
						mTvSubtitle.setVisibility(View.VISIBLE);
						mCountDownView.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * The parameters are reused as margins: style sets the news text's top margin, and paddingTop,
	 * paddingLeft and spacing set the title's top, left and bottom margins. For example,
	 * setUiStyle(1, 10, 20) gives the news text a top margin of 1 and the title margins of 10, 20
	 * and 0. Both views must sit in a RelativeLayout for these casts.
	 */
	@Override
	public void setUiStyle(int style, int paddingTop, int paddingLeft,
			int spacing) {
		LayoutParams tvNewsParams = (LayoutParams) mTvNews.getLayoutParams();
		tvNewsParams.topMargin = style;
		mTvNews.setLayoutParams(tvNewsParams);

		LayoutParams tvTitleParams = (LayoutParams) mTvTitle.getLayoutParams();
		tvTitleParams.topMargin = paddingTop;
		tvTitleParams.leftMargin = paddingLeft;
		tvTitleParams.bottomMargin = spacing;
		mTvTitle.setLayoutParams(tvTitleParams);
	}

	/**
	 * This is kept so onResume can restart the countdown without being given the bean again.
	 */
	private SfActivityDetailBean activity;

	@Override
	public void updateView(SfActivityDetailBean activity) {
		if (activity != null) {
			this.activity = activity;
			// The subtitle view never receives text here; it stays hidden until the countdown
			// finishes.
			mTvSubtitle.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(activity.getTitle())) {
				mTvTitle.setText(activity.getTitle());
			}
			// The bean's subtitle is shown in the news view, which is hidden when the subtitle is
			// empty.
			if (!TextUtils.isEmpty(activity.getSubTitle())) {
				mTvNews.setVisibility(View.VISIBLE);
				mTvNews.setText(activity.getSubTitle());
			} else {
				mTvNews.setVisibility(View.GONE);
			}
			if (activity.getTagImg() != null
					&& !TextUtils.isEmpty(activity.getTagImg().getUrl())) {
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
			// The countdown starts only after the bean has been stored, because onResume reads
			// that field.
			onResume();
		}
	}

	/**
	 * This does nothing until updateView has stored a bean. With no time info the countdown is
	 * hidden; otherwise it is shown with the end time and the countdown type.
	 */
	public void onResume() {
		if (activity != null) {
			TimeInfoBean timeInfo = activity.getTimeInfo();
			if (timeInfo != null) {
				mCountDownView.setVisibility(View.VISIBLE);
				mCountDownView.updateView(timeInfo.getEndTime(),
						activity.getCountdownType());
			} else {
				mCountDownView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The countdown is created in initLayout, so the field is always set once construction
	 * finishes.
	 */
	public void onDestroy() {
		mCountDownView.onDestroy();
	}
}
