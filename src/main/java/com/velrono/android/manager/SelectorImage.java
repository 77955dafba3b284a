/*
 * Builds a two-state image for an ImageView from two remote bitmaps, a default one and a selected
 * one. display starts both downloads; each finished bitmap is kept in its field, and the selector
 * is set only once both are held, while a failed or empty download shows the fallback resource.
 * Both URLs must be non-empty, or nothing is loaded and the view keeps its current image.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;

public class SelectorImage {

	private Context context;
	private ImageView view;
	private String urlDefault, urlSelected;
	private int defaultResId;
	private Drawable defaultDrawable, selectedDrawable;

	public SelectorImage(Context ctx, ImageView view, String urlDefault, String urlSelected, int defaultResId) {
		this.context = ctx;
		this.view = view;
		this.urlDefault = urlDefault;
		this.urlSelected = urlSelected;
		this.defaultResId = defaultResId;
	}

	public void display() {
		if (TextUtils.isEmpty(urlDefault) || TextUtils.isEmpty(urlSelected))
			return;
		VelronoBitmapHandler handler1 = new VelronoBitmapHandler(context, new Loader.ILoaderEvent<Bitmap>() {

			@Override
			public void loadStart(String url, Bitmap defaultFile) {
			}

			@Override
			public void loadFinish(String url, Bitmap file) {
				// The two downloads may finish in either order, so either callback can be the one
				// that completes the pair.
				if (file != null) {
					defaultDrawable = new BitmapDrawable(context.getResources(), file);
					displayIcon();
				} else {
					// A failure leaves its drawable null, so displayIcon never builds the selector
					// and the fallback stays shown.
					displayDefaultIcon();
				}
			}

			@Override
			public void loadFail(String url, Bitmap defaultFile) {
				displayDefaultIcon();
			}
		});
		handler1.downloadImage(urlDefault);
		VelronoBitmapHandler handler2 = new VelronoBitmapHandler(context, new Loader.ILoaderEvent<Bitmap>() {
			@Override
			public void loadStart(String url, Bitmap defaultFile) {
			}
			@Override
			public void loadFinish(String url, Bitmap file) {
				if (file != null) {
					selectedDrawable = new BitmapDrawable(context.getResources(), file);
					displayIcon();
				} else {
					displayDefaultIcon();
				}
			}
			@Override
			public void loadFail(String url, Bitmap defaultFile) {
				displayDefaultIcon();
			}
		});
		handler2.downloadImage(urlSelected);

	}

	private void displayIcon() {
		if (selectedDrawable == null || defaultDrawable == null)
			return;
		// The third argument is a new drawable built from the selected one's constant state, not
		// the same object again.
		Drawable drawable = ImageUtil.newSelector(context, defaultDrawable, selectedDrawable,
				selectedDrawable.getConstantState().newDrawable(context.getResources()));
		view.setImageDrawable(drawable);
	}

	private void displayDefaultIcon() {
		// A resource id of 0 leaves the view unchanged.
		if (defaultResId != 0)
			view.setImageDrawable(context.getResources().getDrawable(defaultResId));
	}
}
