/*
 * Image helpers: loaders that cache under VelronoConfig.VELRONO_CACHE_NAME with optional corner
 * rounding, an in-memory crop that rounds selected corners by masking, and a state drawable
 * builder.
 */
package com.velrono.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

/**
 * 图片相关的工具
 */
public class ImageUtil {

	/** 默认圆角半径（dp） */
	public static final int DEFAULT_CORNER_DP = 5;

	/**
	 * 得到一个图片加载器，四个参数指定加载后切圆角的角（半径 DEFAULT_CORNER_DP），都为 false 时不切
	 */
	public static VelronoBitmapHandler getBitmapHandler(Context context, boolean topLeft, boolean topRight,
			boolean bottomRight, boolean bottomLeft) {
		return getBitmapHandler(context, topLeft, topRight, bottomRight, bottomLeft, DEFAULT_CORNER_DP);
	}

	/**
	 * @param radiusDp 圆角半径（dp）
	 */
	public static VelronoBitmapHandler getBitmapHandler(Context context, boolean topLeft, boolean topRight,
			boolean bottomRight, boolean bottomLeft, int radiusDp) {
		// dir and expiringIn match the values Utils.isImageExsitOnDiskCache uses for its lookup.
		BitmapProperty property = new BitmapProperty();
		property.dir = VelronoConfig.VELRONO_CACHE_NAME;
		property.expiringIn = -1L;
		// With no corner requested cornerRounded stays unset, so images load unrounded.
		if (topLeft || topRight || bottomRight || bottomLeft) {
			BitmapProperty.CornerRounded corner = new BitmapProperty.CornerRounded();
			// The radius is given in dp and stored in pixels, e.g. 5dp at density 2.0 gives 10px.
			corner.radius = Utils.dip2px(context, radiusDp);
			corner.TopLeft = topLeft;
			corner.TopRight = topRight;
			corner.BottomRight = bottomRight;
			corner.BottomLeft = bottomLeft;
			property.cornerRounded = corner;
		}
		return new VelronoBitmapHandler(context, property);
	}

	/**
	 * 按 width x height 缩放并切圆角，只切指定的角。bitmap 为 null 时返回 null。
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int radius, int width, int height,
			boolean topLeft, boolean bottomLeft, boolean topRight, boolean bottomRight) {
		// When the target size is not positive the input is returned as is, not copied; a null
		// bitmap stays null.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The mask colour only needs full alpha: with SRC_IN the source pixels are kept only where
		// the mask is opaque.
		paint.setColor(0xff000000);
		RectF rectF = new RectF(0, 0, width, height);
		// Clears the new bitmap to transparent so the area outside the rounded shape stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// 不切圆角的角用直角补上
		if (!topLeft) {
			// Each corner that is not rounded gets its quadrant filled, covering the rounded curve
			// with a square corner; quadrants are half the size, e.g. 100x60 gives 50x30 blocks.
			canvas.drawRect(0, 0, width / 2f, height / 2f, paint);
		}
		if (!topRight) {
			canvas.drawRect(width / 2f, 0, width, height / 2f, paint);
		}
		if (!bottomLeft) {
			canvas.drawRect(0, height / 2f, width / 2f, height, paint);
		}
		if (!bottomRight) {
			canvas.drawRect(width / 2f, height / 2f, width, height, paint);
		}
		// SRC_IN keeps the bitmap only inside the painted mask, which is why the mask must be
		// drawn completely before this line.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source bitmap is stretched to width x height, so a different aspect ratio
		// distorts it.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width,
				height), paint);
		return output;
	}

	/**
	 * 生成 selector：选中时 selected，按下时 pressed，其余 normal
	 */
	public static StateListDrawable newSelector(Context context, Drawable normal, Drawable selected,
			Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, in the order added, so selected
		// wins over pressed and the empty set for normal, added last, acts as the fallback.
		if (selected != null) {
			drawable.addState(new int[] { android.R.attr.state_selected }, selected);
		}
		if (pressed != null) {
			drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			drawable.addState(new int[] {}, normal);
		}
		return drawable;
	}
}
