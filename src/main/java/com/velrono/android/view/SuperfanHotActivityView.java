/*
 * Lays out promotion groups from a SuperfanHotActivityBean in a vertical stack. Style-10 groups
 * become full-width header banners; other groups become horizontal rows of one to three tiles.
 * updateView skips the rebuild when the new bean equals the cached one, and otherwise clears and
 * rebuilds every group. Sizes come from dimension resources read once in init and from the screen
 * width. Tile widths are split by style, and tile heights follow each image's aspect ratio or fall
 * back to a per-style height.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActivityBean;
import com.velrono.android.bean.ActivityDetailBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperfanHotActivityBean;
import com.velrono.android.lib.R;

import java.util.List;

public class SuperfanHotActivityView extends LinearLayout {
	
	/**
	 * Style 11 gives its first tile the big share and its second the small share; style 12
	 * reverses this.
	 */
	private static final float TWO_ITEMS_BIG_WEIGHT = 0.66f;
	private static final float TWO_ITEMS_SMALL_WEIGHT = 0.34f;
	private static final float THREE_ITEMS_WEIGHT = 0.333f;
	
	private SuperfanHotActivityBean cacheBean;
	
	/**
	 * Reset for each rebuild; it turns true at the first non-header group, so only that group gets
	 * top padding.
	 */
	private boolean mIsItemsBegin;
	
	private final float TOTAL_WIDTH = VelronoApplication.SCREEN_WIDTH;
	
	private float padding;
	private float paddingLastBottom;
	/**
	 * Screen width minus the left and right padding; tiles and the gaps between them share this
	 * space.
	 */
	private float validWidth;
	
	private float groupHeadHeight;
	private float groupTwoItemsHeight;
	private float groupOneItemHeight;
	private float groupThreeItemsHeight;
	
	/**
	 * Kept across rebuilds: a bean with an empty color reuses the previous value, which is 0
	 * (transparent) before any parse.
	 */
	private int bgColor;
	
	public SuperfanHotActivityView(Context context) {
		super(context);
		init();
	}

	public SuperfanHotActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public SuperfanHotActivityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		
		Resources resources = getResources();
		padding = resources.getDimension(R.dimen.sf_hotactivity_group_padding);
		paddingLastBottom = resources.getDimension(R.dimen.sf_hotactivity_group_padding_last_bottom);
		validWidth = TOTAL_WIDTH - 2 * padding;
		
		groupHeadHeight = resources.getDimension(R.dimen.sf_hotactivity_group_head_height);
		
		groupTwoItemsHeight = resources.getDimension(R.dimen.sf_hotactivity_group_two_items_height);
		groupOneItemHeight = resources.getDimension(R.dimen.sf_hotactivity_group_one_item_height);
		groupThreeItemsHeight = resources.getDimension(R.dimen.sf_hotactivity_group_three_items_height);
	}
	
	public void updateView(SuperfanHotActivityBean newBean) {
		// A null bean arriving after a non-null one passes this check and ends up clearing the
		// view below.
		if (!isNeedToUpdate(newBean)){
			return;
		}
		
		cacheBean = newBean;
		removeAllViews();
		
		//cachebean is null, clear view and return
		if (cacheBean == null){
			return;
		}
		
		List<ActivityBean> groups = cacheBean.getGroups();
		if (groups == null || groups.size() == 0)
			return;

		mIsItemsBegin = false;
		String color = cacheBean.getBgColor();
		if(!TextUtils.isEmpty(color)){
			try {
				// An unparseable string falls back to black.
				bgColor = Color.parseColor(color);
			} catch (Exception e) {
				bgColor = Color.BLACK;
				e.printStackTrace();
			}
		}
		
		for(int i = 0; i < groups.size(); i ++){
			ActivityBean group = groups.get(i);
			View groupView;
			// style 10 is the title group
			if(group.getStyle() == 10){
				groupView = createHeadView(group);
			}else{
				boolean isFirstGroup = false, isLastGroup = false;
				if(mIsItemsBegin == false){
					isFirstGroup = true;
					mIsItemsBegin = true;
				}
				// The last group is judged by the list's last index, so a header group at the end
				// leaves no items row marked as last.
				if(i == groups.size() -1){
					isLastGroup = true;
				}

				groupView = createItemsView(group, isFirstGroup, isLastGroup);
			}
			// Groups with no activities yield null and are skipped.
			if(groupView != null){
				addView(groupView);	
			}
		}
	}

	private boolean isNeedToUpdate(SuperfanHotActivityBean newBean) {
		
		boolean cacheIsNull = (cacheBean == null);
		boolean newIsNull = (newBean == null);
		
		if (cacheIsNull && newIsNull){
			return false;
		}
		// Exactly one side being null counts as a change.
		if (cacheIsNull ^ newIsNull){
			return true;
		}
		// Uses equals, so a rebuild is skipped only when the two beans are equal by that method.
		return !cacheBean.equals(newBean);
	}
	
	private View createHeadView(ActivityBean bean){
		
		if(bean == null) return null;
		List<ActivityDetailBean> activities = bean.getActivities();
		if(activities == null || activities.size() == 0) return null;
		
		ActivityDetailBean activity = activities.get(0);
		SuperfanHotActivityHeaderView header = new SuperfanHotActivityHeaderView(getContext());
		// The header gets the full screen width rather than validWidth, plus the fixed head
		// height; only the group's first activity is shown.
		header.update(activity, groupHeadHeight, TOTAL_WIDTH);
		return header;
	}
	
	private View createItemsView(ActivityBean group, boolean isFirstGroup, boolean isLastGroup){
		
		if(group == null) return null;
		List<ActivityDetailBean> activities = group.getActivities();
		if(activities == null || activities.size() == 0) return null;

		LinearLayout itemsContainer = new LinearLayout(getContext());
		itemsContainer.setOrientation(HORIZONTAL);
		itemsContainer.setBackgroundColor(bgColor);
		
		int style = group.getStyle();
		
		// Only the first items group gets top padding; the last group uses the separate
		// last-bottom dimension for its bottom padding.
		float pt = isFirstGroup ? padding : 0;
		float pb = isLastGroup ? paddingLastBottom : padding;
		itemsContainer.setPadding((int)padding, (int)pt, (int)padding, (int)pb);
		
		// Caps the tile count at the style's count; for example, style 14 with five activities
		// shows three, and style 11 with one activity shows one.
		int itemCount = getValidItemCount(activities.size(), style);

		//the row height is the tallest item's height
		float vgh = 0; 
		for(int i = 0; i < itemCount; i ++){
			ActivityDetailBean activity = activities.get(i);
			SuperfanHotActivityItemView itemView = new SuperfanHotActivityItemView(getContext());
			float iw = getItemWidth(style, itemCount, i);

			float ih = 0;
			ImageBean image = activity.getMainImgs();
			if(image != null && image.getW() != 0){
				// Keeps the image's aspect ratio; for example, a 400-wide tile showing a 600x300
				// image gets a height of 200.
				ih = iw * image.getH() / image.getW();
			}
			// With no image, a zero width or a zero height, the style's fixed height is used;
			// styles other than 11 to 14 have none and stay at 0.
			if(ih == 0){
				ih = getItemsHeight(style);
			}
			
			itemView.update(activity, ih, iw);
			vgh = (vgh > ih) ? vgh : ih;
			
			// Adds a gap after every tile except the last; this relies on update having already
			// set LinearLayout params on the tile.
			if(i != (itemCount -1)){
				LayoutParams p = (LayoutParams) itemView.getLayoutParams();
				p.rightMargin = (int)padding;
				itemView.setLayoutParams(p);
			}
			itemsContainer.addView(itemView);
		}
		
		// The row's height is its tallest tile plus its own top and bottom padding, so shorter
		// tiles leave empty space below them.
		LinearLayout.LayoutParams params = new LayoutParams((int)TOTAL_WIDTH, (int)(vgh+pb+pt));
		itemsContainer.setLayoutParams(params);
		
		return itemsContainer;
	}
	
	private int getValidItemCount(int fromList, int style){
		int expected = getExpectedItemCountFromStyle(style);
		return fromList > expected ? expected : fromList;
	}

	/**
	 * Styles 11 and 12 hold two tiles, style 14 holds three, and any other style holds one.
	 */
	private int getExpectedItemCountFromStyle(int style){
		int itemCount = 1;
		switch (style) {
		case 11:
		case 12:
			itemCount = 2;
			break;
		case 14:
			itemCount = 3;
			break;
		default:
			break;
		}
		return itemCount;
	}

	private float getItemsHeight(int style){
		float ih = 0;
		switch (style) {
		case 11:
		case 12:
			ih = groupTwoItemsHeight;
			break;
		case 13:
			ih = groupOneItemHeight;
			break;
		case 14:
			ih = groupThreeItemsHeight;
			break;
		default:
			break;
		}
		return ih;
	}
	
	private float getItemWidth(int style, int total, int current){
		
		// Removes the gaps first, then applies the weight. For example, with validWidth 1000 and
		// padding 20, style 14 gives (1000-40)*0.333 = 319.68 per tile. Style 11 gives 980*0.66 =
		// 646.8 and 980*0.34 = 333.2. A single-tile style keeps all 1000.
		float result = validWidth - (total-1) * padding;

		if(style == 11){
			if(current == 0){
				result *= TWO_ITEMS_BIG_WEIGHT; 
			}else{
				result *= TWO_ITEMS_SMALL_WEIGHT;
			}
		}else if(style == 12){
			if(current == 0){
				result *= TWO_ITEMS_SMALL_WEIGHT;
			}else{
				result *= TWO_ITEMS_BIG_WEIGHT;
			}
		}else if(style == 14){
			result *= THREE_ITEMS_WEIGHT;
		}
		return result;
	}
}
