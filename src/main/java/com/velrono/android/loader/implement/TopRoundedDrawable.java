/*
 * Rounds only the top-left and top-right corners; the base class squares off both bottom corners.
 */
package com.velrono.android.loader.implement;

import android.graphics.Bitmap;

/**
 * 上边两个角(左上、右上)为圆角的图片
 */
public class TopRoundedDrawable extends RoundedDrawable {

	public TopRoundedDrawable(Bitmap bitmap, int radius) {
		super(bitmap, radius);
	}

	@Override
	protected boolean isCornerRounded(int corner) {
		return corner == CORNER_TOP_LEFT || corner == CORNER_TOP_RIGHT;
	}
}
