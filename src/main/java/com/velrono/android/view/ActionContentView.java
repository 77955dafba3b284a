/*
 * Builds a centered, vertical block from a SuperfanActionBean: its title items go into horizontal
 * rows, and its content items are stacked one per line beneath them. Each item becomes either a
 * text view or an ImageView loaded from a URL. Image sizes come from half the bean's reported
 * width and height. All children are created once, in the constructor, from the bean passed in.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanActionBean.Content;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;

public class ActionContentView extends LinearLayout {

	private Context context;
	private SuperfanActionBean action;
	
	public ActionContentView(Context context, SuperfanActionBean action) {
		super(context);
		this.context = context;
		this.action = action;
		
		// Orientation and gravity are set before initLayout, so every child added there is stacked
		// vertically and centered.
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		initLayout();
	}

	/**
	 * Adds nothing when action is null, so the view stays empty. imgPadding is used as horizontal
	 * padding on title images and, doubled, as the top margin of each content item.
	 */
	private void initLayout() {
		if(action != null) {
			int imgPadding = getResources().getDimensionPixelSize(R.dimen.dialog_img_padding);
			
			List<Content> titles = action.getTitles();
			if(titles != null && titles.size() > 0) {
				// Current title row. It is added to this view either when a later item starts a
				// new row or after the loop ends.
				LinearLayout llayitle = new LinearLayout(context);
				LayoutParams lparamsTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llayitle.setOrientation(LinearLayout.HORIZONTAL);
				llayitle.setGravity(Gravity.CENTER);
				for (int i = 0; i < titles.size(); i++) {
					Content cTitle = titles.get(i);
					// new_row closes the current row before this item is placed. For example,
					// titles A, B(new_row), C give the rows [A] and [B, C]. If the very first
					// title has new_row, an empty row is added first.
					if(cTitle.new_row) {
						addView(llayitle, lparamsTitle);
						llayitle = new LinearLayout(context);
						lparamsTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						llayitle.setOrientation(LinearLayout.HORIZONTAL);
						llayitle.setGravity(Gravity.CENTER);
					}
					// anything that is not an image item with an image is shown as text
					if(cTitle.type != 1 || cTitle.image == null) {
						TangFontTextView txt = new TangFontTextView(context);
						txt.setText(cTitle.content);
						txt.setTextColor(Color.BLACK);
						txt.setTextSize(16f);
						txt.setTypeface(Typeface.DEFAULT_BOLD);
						llayitle.addView(txt);
						
						continue;
					}
					
					ImageView img = new ImageView(context);
					img.setPadding(imgPadding, 0, imgPadding, 0);
					// Bean sizes are halved with integer division before the dp-to-px step, so
					// h=101 becomes 50dp. A result of zero or less falls back to WRAP_CONTENT
					// below.
					int height = Utils.dip2px(context, cTitle.image.getH()/2);
					int width = Utils.dip2px(context, cTitle.image.getW()/2);
					if(width <= 0) {
						width = LayoutParams.WRAP_CONTENT;
					}
					if(height <= 0) {
						height = LayoutParams.WRAP_CONTENT;
					}
					LayoutParams lparams = new LayoutParams(width, height);
					// A fresh handler is made for each image. The ImageView is sized by lparams
					// and added to the row straight after the load call.
					VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
					bitmapHandler.displayImage(img, cTitle.image.getUrl(), -1, 3, 0);
					llayitle.addView(img, lparams);
				}
				
				addView(llayitle, lparamsTitle);
			}
			
			
			// Content items are added directly to this vertical layout, not grouped into rows.
			// Every one, text or image, gets a top margin of twice imgPadding.
			List<Content> contents = action.getContents();
			if(contents != null && contents.size() > 0) {
				for (int j = 0; j < contents.size(); j++) {
					Content cContent = contents.get(j);
					// Same rule as for titles: only type 1 with a non-null image is drawn as an
					// image, and everything else is drawn as centered text.
					if(cContent.type != 1 || cContent.image == null) {
						TangFontTextView txt = new TangFontTextView(context);
						txt.setTextSize(14f);
						txt.setText(cContent.content);
						txt.setTextColor(context.getResources().getColor(R.color.common_text_color));
						txt.setGravity(Gravity.CENTER);
						LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lparams.topMargin = imgPadding * 2;
						addView(txt, lparams);
						continue;
					}
					ImageView img = new ImageView(context);
					int height = Utils.dip2px(context, cContent.image.getH()/2);
					int width = Utils.dip2px(context, cContent.image.getW()/2);
					if(width <= 0) {
						width = LayoutParams.WRAP_CONTENT;
					}
					if(height <= 0) {
						height = LayoutParams.WRAP_CONTENT;
					}
					LayoutParams lparams = new LayoutParams(width, height);
					lparams.topMargin = imgPadding * 2;
					VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
					bitmapHandler.displayImage(img, cContent.image.getUrl(), -1, 3, 0);
					addView(img, lparams);
					continue;
				}
			}
		}
	}
}
