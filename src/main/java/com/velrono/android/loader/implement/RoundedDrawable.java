/*
 * Drawable that paints a bitmap stretched to its bounds through a shader, clipped to a rounded
 * rectangle. onBoundsChange rebuilds the shader matrix whenever the bounds change. draw first
 * paints the fully rounded shape, then fills each corner a subclass keeps square using the same
 * paint, so the patch shows the matching bitmap pixels.
 */
package com.velrono.android.loader.implement;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角图片：位图铺满绘制区域，四个角按radius切圆角。子类通过isCornerRounded选择哪些角是圆角。
 */
public class RoundedDrawable extends Drawable {

	public static final int CORNER_TOP_LEFT = 0;
	public static final int CORNER_TOP_RIGHT = 1;
	public static final int CORNER_BOTTOM_RIGHT = 2;
	public static final int CORNER_BOTTOM_LEFT = 3;

	private final Bitmap mBitmap;
	private final int mBitmapWidth;
	private final int mBitmapHeight;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final Matrix mShaderMatrix = new Matrix();
	private final RectF mDrawRect = new RectF();
	private float mRadius;

	public RoundedDrawable(Bitmap bitmap, int radius) {
		mBitmap = bitmap;
		mBitmapWidth = bitmap.getWidth();
		mBitmapHeight = bitmap.getHeight();
		mRadius = radius;
		// CLAMP repeats edge pixels, which matters only where the bounds exceed the scaled bitmap;
		// the matrix set in onBoundsChange makes the two coincide.
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setShader(mShader);
	}

	/**
	 * 该角是否切圆角，默认四个角都是
	 */
	protected boolean isCornerRounded(int corner) {
		return true;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public float getRadius() {
		return mRadius;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mDrawRect.set(bounds);
		mShaderMatrix.reset();
		if (mBitmapWidth > 0 && mBitmapHeight > 0) {
			// Scales each axis separately, so the aspect ratio is not kept. A 200x120 bitmap in
			// 100x60 bounds gets 0.5 on both axes; in 100x100 bounds it gets 0.5 by about 0.83. A
			// zero-sized bitmap keeps the identity matrix, which avoids dividing by zero.
			mShaderMatrix.setScale(mDrawRect.width() / mBitmapWidth, mDrawRect.height() / mBitmapHeight);
			mShaderMatrix.postTranslate(mDrawRect.left, mDrawRect.top);
		}
		mShader.setLocalMatrix(mShaderMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		RectF r = mDrawRect;
		// The radius is capped at half the shorter side so opposite arcs never overlap: radius 40
		// in 100x60 bounds becomes 30.
		float radius = Math.min(mRadius, Math.min(r.width(), r.height()) / 2);
		canvas.drawRoundRect(r, radius, radius, mPaint);
		// 不切圆角的角用方块补上
		if (!isCornerRounded(CORNER_TOP_LEFT)) {
			canvas.drawRect(r.left, r.top, r.left + radius, r.top + radius, mPaint);
		}
		if (!isCornerRounded(CORNER_TOP_RIGHT)) {
			canvas.drawRect(r.right - radius, r.top, r.right, r.top + radius, mPaint);
		}
		if (!isCornerRounded(CORNER_BOTTOM_RIGHT)) {
			canvas.drawRect(r.right - radius, r.bottom - radius, r.right, r.bottom, mPaint);
		}
		if (!isCornerRounded(CORNER_BOTTOM_LEFT)) {
			canvas.drawRect(r.left, r.bottom - radius, r.left + radius, r.bottom, mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmapWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmapHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the rounded corners leave transparent pixels, whatever the bitmap
		// holds.
		return PixelFormat.TRANSLUCENT;
	}
}
