/*
 * Rounds only the bottom-left corner; the base class paints square patches over the other three.
 */
package com.velrono.android.loader.implement;

import android.graphics.Bitmap;

/**
 * 只有左下角为圆角的图片
 */
public class LeftBottomRoundedDrawable extends RoundedDrawable {

	public LeftBottomRoundedDrawable(Bitmap bitmap, int radius) {
		super(bitmap, radius);
	}

	@Override
	protected boolean isCornerRounded(int corner) {
		return corner == CORNER_BOTTOM_LEFT;
	}
}
