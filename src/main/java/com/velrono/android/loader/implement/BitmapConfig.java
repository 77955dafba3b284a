/*
 * Holds the settings of one image request: the target view, url, placeholder resource id, bitmap
 * type, render type, rounding and flags. VelronoBitmapHandler.displayImage(BitmapConfig) reads
 * these settings. It keeps the config so renderBitmap can read hideWhiteDrawable later.
 */
package com.velrono.android.loader.implement;

import android.widget.ImageView;

public class BitmapConfig {

	private ImageView view;

	private String url;

	/**
	 * A placeholder is used only when this id is greater than 0.
	 */
	private int defaultId;

	/**
	 * Defaults to 3, the same type the handler's displayImage overloads pass.
	 */
	private int bitmapType = 3;

	private int renderType;

	private boolean needSave;

	/**
	 * A radius of 0 or less draws the bitmap without rounding, whatever roundType is.
	 */
	private int radius;

	/**
	 * Expected to be one of the handler's ROUND_TYPE_ constants. The handler draws no bitmap for
	 * any other value when radius is greater than 0.
	 */
	private int roundType;

	/**
	 * When true, the url is reloaded even if the view already shows it, and the placeholder is not
	 * shown first.
	 */
	private boolean refreshPic;

	/**
	 * When true, a null result leaves the view as it is instead of showing the white drawable.
	 */
	private boolean hideWhiteDrawable;

	public ImageView getView() {
		return view;
	}

	public void setView(ImageView view) {
		this.view = view;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDefaultId() {
		return defaultId;
	}

	public void setDefaultId(int defaultId) {
		this.defaultId = defaultId;
	}

	public int getBitmapType() {
		return bitmapType;
	}

	public void setBitmapType(int bitmapType) {
		this.bitmapType = bitmapType;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public boolean isNeedSave() {
		return needSave;
	}

	public void setNeedSave(boolean needSave) {
		this.needSave = needSave;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRoundType() {
		return roundType;
	}

	public void setRoundType(int roundType) {
		this.roundType = roundType;
	}

	public boolean isRefreshPic() {
		return refreshPic;
	}

	public void setRefreshPic(boolean refreshPic) {
		this.refreshPic = refreshPic;
	}

	public boolean isHideWhiteDrawable() {
		return hideWhiteDrawable;
	}

	public void setHideWhiteDrawable(boolean hideWhiteDrawable) {
		this.hideWhiteDrawable = hideWhiteDrawable;
	}

}
