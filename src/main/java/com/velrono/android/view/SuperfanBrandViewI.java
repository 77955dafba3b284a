/*
 * Fills a brand suggestion item with its logo, slogan, velrono text and discount from a
 * SuperfanSearchSuggestBrand.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrono.android.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

/**
 * 品牌模板
 */
public class SuperfanBrandViewI extends SuperfanBaseView {
	/**
	 * inflate with a root returns that root, so this holds this view itself.
	 */
	private View rootView;
	private ImageView logoImg;
	private TangFontTextView titleTxt, rateTxt, saleTxt;

	private SuperfanSearchSuggestBrand data;

	public SuperfanBrandViewI(Context context, String lc) {
		this(context, null, lc);
	}

	public SuperfanBrandViewI(Context context, AttributeSet attrs, String lc) {
		super(context, attrs);
		// mContext and mInflater come from the base class; mContext and lc are set before
		// initLayout runs.
		this.mContext = context;
		this.lc = lc;
		initLayout();
	}

	private void initLayout() {
		rootView = mInflater.inflate(R.layout.item_sf_brand1, this);
		logoImg = (ImageView) rootView.findViewById(R.id.iv_logo);
		titleTxt = (TangFontTextView) rootView.findViewById(R.id.tv_title);
		rateTxt = (TangFontTextView) rootView.findViewById(R.id.tv_fan_rate);
		saleTxt = (TangFontTextView) rootView.findViewById(R.id.tv_sale);
	}

	/**
	 * A null argument does nothing. Each text is set only when non-empty, so an empty value leaves
	 * what the view showed before.
	 */
	public void updateView(SuperfanSearchSuggestBrand data) {
		if (data != null) {
			this.data = data;
			if (data.imageBean != null) {
				// A new handler is made on each call. The logo is loaded only when imageBean is
				// present, otherwise the previous image remains.
				VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
				handler.displayImage(logoImg, data.imageBean.getUrl());
			}

			if (!TextUtils.isEmpty(data.slogan)) {
				titleTxt.setText(data.slogan);
			}

			if (!TextUtils.isEmpty(data.velrono)) {
				rateTxt.setText(data.velrono);
			}

			if (!TextUtils.isEmpty(data.discount)) {
				saleTxt.setText(data.discount);
			}

			invalidate();
		}
	}
}
