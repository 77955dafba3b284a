/*
 * A stacked card that shows a title and a list of rule rows, and turns touches on its list, its
 * shadow strip and itself into calls on the card click listener given to setListOnClickListener.
 * The touch handlers act only on API level 11 and above. The card's status decides whether the
 * list may scroll: only the expanded status turns list scrolling on, and any other status also
 * clears the list's up and down scroll flags. updateView fills the title and hands the rule items
 * to the inner adapter, which reuses rows through a holder. The height and position helpers let
 * the owning container stack and move the cards.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.GoshopPopupWindowActivity;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Utils;

import java.util.List;

public class GoshopCardItemView extends RelativeLayout{
	
	/**
	 * Card states read by setStatus and by the list touch handler; only STATUS_EXPANED lets the
	 * list scroll.
	 */
	public static final int STATUS_DEFAULT = 0;
	public static final int STATUS_EXPANED = 1;
	public static final int STATUS_COLLAPSED = 2;
	
	private int status = STATUS_DEFAULT;
	
	private Context context;
	private LinearLayout titleLayout;
	private TextView titleTxt;
	private GoshopWindowListView list;
	private HasVelronoAdapter mAdapter;
	private GoshopPopupWindowActivity.CardOnClickListener listener;
	private View shadowView;
	//正在执行动画效果，整个card不能执行任何操作
	public boolean isDoingAnimation;
	/**
	 * Consulted only when an expanded card blocks list scrolling: zero sends the touch to
	 * onCurrentCardClick, any other value sends it to onNextCardClick.
	 */
	private int scrollDirection;
	
	
	private int firstVisibleItemLocal;
    private int scrollStateLocal;
	
    /**
     * Written by setStatus and setCanListScroll; while false on an expanded card, list touches are
     * consumed and turned into card clicks instead of scrolling.
     */
    private boolean canListScroll;
	
	public boolean isCanListScroll() {
		return canListScroll;
	}

	public void setCanListScroll(boolean canListScroll) {
		this.canListScroll = canListScroll;
	}


	public int getScrollDirection() {
		return scrollDirection;
	}

	public void setScrollDirection(int scrollDirection) {
		this.scrollDirection = scrollDirection;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Needs the list from init, since it writes the list's scroll flags. Any status other than
	 * expanded turns scrolling off and resets both flags to false.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (this.status == STATUS_EXPANED) {
			VelronoLog.d("fjb", "canListScroll set true!");
			canListScroll = true;
		}else {
			canListScroll = false;
			list.isDownScroll = false;
			list.isUpScroll = false;
		}
	}


	public GoshopCardItemView(Context context) {
		super(context);
		init(context);
	}

	public GoshopCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoshopCardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Inflates the card layout into this view, attaches the adapter and installs three touch
	 * handlers. Below API level 11 each handler returns false, so the touch takes its normal path.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context){
		
		this.context = context;
		
		View root = LayoutInflater.from(getContext()).inflate(R.layout.view_goshop_card_item,
				this);
		
		titleLayout = (LinearLayout) root.findViewById(R.id.title_area);
		titleTxt = (TextView)root.findViewById(R.id.tv_title);
		list = (GoshopWindowListView)root.findViewById(R.id.listview);
		shadowView = root.findViewById(R.id.shadow_area);
		
		mAdapter = new HasVelronoAdapter();
		list.setAdapter(mAdapter);
		
		list.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// A list touch on a card that is not expanded always becomes a current-card click
				// and is consumed. On an expanded card it is consumed only while canListScroll is
				// false; otherwise false is returned and the list scrolls.
				if (Build.VERSION.SDK_INT >= 11) {
					if (status != STATUS_EXPANED) {
						VelronoLog.d("fjb", "onTouch!");
						listener.onCurrentCardClick(GoshopCardItemView.this);
						return true;
					} else {
						if (!canListScroll) {
							if (scrollDirection == 0) {
								listener.onCurrentCardClick(GoshopCardItemView.this);
							} else {
								listener.onNextCardClick(GoshopCardItemView.this);
							}
							return true;
						}
					}
				}
				return false;
			}
		});
		
		// Touches on the shadow strip report onFormerCardClick, and only once a listener is set.
		shadowView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Build.VERSION.SDK_INT >= 11 && listener != null) {
					listener.onFormerCardClick(GoshopCardItemView.this);
					return true;
				}
				return false;
			}
		});
		
		// Touches delivered to the card view itself report a current-card click.
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Build.VERSION.SDK_INT >= 11 && listener != null) {
					listener.onCurrentCardClick(GoshopCardItemView.this);
					return true;
				}
				return false;
			}
		});
		
	}
	
	public void setListOnClickListener(GoshopPopupWindowActivity.CardOnClickListener listener){
		this.listener = listener;
	}
	
	
	private GoshopInfoBean.GoshopRule rule;
	
	/**
	 * A null rule is ignored and the old content stays. A null title keeps the previous title
	 * text, but the item list is always passed on, so a null list leaves zero rows.
	 */
	public void updateView(GoshopInfoBean.GoshopRule rule){
		if (rule != null) {
			
			if (Build.VERSION.SDK_INT < 11) {
				setBackgroundColor(Color.WHITE);
			}
			this.rule = rule;
			if (rule.title != null) {
				titleTxt.setText(rule.title);
			}
			mAdapter.notifyDataSetChanged(rule.rules);
			
		}
	}
	
	/**列表高度设为本View高度减去收缩值*/
	public void setListShrinkHeight(int shrinkInt){
		// Uses the card's laid-out height. Example: a card 800px high with a shrink value of 200
		// gets a 600px list.
		RelativeLayout.LayoutParams orderPreViewLayout = (RelativeLayout.LayoutParams) list
				.getLayoutParams();
		int height = getHeight() - shrinkInt;
		orderPreViewLayout.height = height;
		list.setLayoutParams(orderPreViewLayout);
	}
	
	/**获得topview的高度*/
	public int getMinHeight(){
		// Title height plus 10dp, converted to pixels by Utils.dip2px.
		int titleHeight = titleLayout.getHeight();
		int total = titleHeight + Utils.dip2px(context, 10);
		return total;
	}
	
	/**获得listview距离SVIEW顶部的高度*/
	public int getListTopMargin(){
		// Reads the list's top padding, not a layout margin.
		return list.getPaddingTop();
	}
	
	
	public int getShadowHeight(){
		return shadowView.getHeight();
	}
	
	/**移动到对应位置*/
	public void updateMeasure(int currentY, int nextY) {
		
		// From API level 11 the card moves through setY without a relayout. Older levels move it
		// by changing the top margin, which makes the parent lay it out again.
		if (Build.VERSION.SDK_INT >= 11) {
			setY(currentY);
		}else {
			RelativeLayout.LayoutParams orderPreViewLayout = (RelativeLayout.LayoutParams) GoshopCardItemView.this
					.getLayoutParams();
			orderPreViewLayout.topMargin = currentY;
			GoshopCardItemView.this.setLayoutParams(orderPreViewLayout);
		}
		
	}
	
	static class ViewHolder {
		public ImageView thumb;
		public TextView title1;
		public TextView title2;
		
	}
	
	/**
	 * Stores the item list reference exactly as passed to notifyDataSetChanged(List) and builds
	 * one row per item.
	 */
	private class HasVelronoAdapter extends BaseAdapter{
		
		private List<GoshopInfoBean.GoshopRuleItem> mList;
		private LayoutInflater mInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a null or empty list or for a position past the end.
			return mList == null || mList.size() == 0 || position > mList.size() - 1 ? null
					: mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Replaces the items, then calls the framework refresh so the list asks for its rows
		 * again.
		 */
		public void notifyDataSetChanged(List<GoshopInfoBean.GoshopRuleItem> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (position > getCount() - 1) {
				return null;
			}
			
			ViewHolder holder;
			View returnView;
			GoshopInfoBean.GoshopRuleItem data = mList.get(position);
			// A reused row that carries no holder tag is inflated fresh, so a tag is always
			// present from then on.
			if ((convertView == null) || (convertView.getTag() == null)) {
				convertView = mInflater.inflate(R.layout.item_goshop_tips,
						null);
				holder = new ViewHolder();
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.iv_img1);
				holder.title1 = (TextView) convertView
						.findViewById(R.id.tv_txt1);
				holder.title2 = (TextView) convertView
						.findViewById(R.id.tv_txt2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			returnView = convertView;
			holder.title1.setText(data.buyCondition);
			// Visibility is set both ways because rows are recycled. A null or empty velronoRule
			// hides the second line.
			if (TextUtils.isEmpty(data.velronoRule)) {
				holder.title2.setVisibility(View.GONE);
			}else {
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(data.velronoRule);
			}
			
			
			// Only isVelrono equal to 1 shows the yes icon; any other value shows the no icon.
			// Both branches set the image because rows are reused.
			if (data.isVelrono == 1) {
				holder.thumb.setImageResource(R.drawable.browser_yes);
			}else {
				holder.thumb.setImageResource(R.drawable.browser_no);
			}
			return returnView;
		}
		
	}
	
	
}
