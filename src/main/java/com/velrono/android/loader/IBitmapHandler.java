/*
 * Interface that pairs loading a bitmap described by a BitmapProperty with rendering it into an
 * ImageView, each with its own cancel call.
 */
package com.velrono.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载和显示
 */
public interface IBitmapHandler {

	void loadBitmap(Context context, BitmapProperty property, boolean isTopLevel);

	void cancelBitmapLoad();

	void renderBitmap(ImageView imageView, Bitmap bitmap, int renderType, int radius);

	void cancelRenderBitmap();
}
