/*
 * Pull-to-refresh container with an update bar as child 0 and the content from index 1. Touch
 * events feed a GestureDetector. onScroll halves vertical distances, and move() adds them to
 * mPading, which is negative while pulled and clamped at 0, stepping a state machine through
 * CLOSE, OPEN, OPEN_MAX, their RELEASE forms and the UPDATE states. On finger up, release() picks
 * a release state and the Flinger animates mPading back to 0 through move(); a release past
 * UPDATE_LENGHT becomes UPDATE and calls UpdateHandle.onUpdate. updateView and onLayout place the
 * bar and content at -mPading, and an ad bitmap in the bar can set mMaxHeight.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.velrono.android.bean.RefreshAD;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoUtils;

import java.util.Date;

public class PullDownShowView extends FrameLayout implements GestureDetector.OnGestureListener, IPullDownView {

	/**
	 * Static, so each instance's init overwrites it. It is the pull distance that separates a
	 * plain open from one that triggers an update.
	 */
	public static int UPDATE_LENGHT;

	public final static int STATE_CLOSE = 1;
	public final static int STATE_OPEN = 2;
	public final static int STATE_OPEN_RELEASE = 3;
	public final static int STATE_OPEN_MAX = 4;
	public final static int STATE_OPEN_MAX_RELEASE = 5;
	public final static int STATE_UPDATE = 6;
	public final static int STATE_UPDATE_SCROLL = 7;
	
	/**
	 * Starts at UPDATE_LENGHT and is replaced by the ad bitmap's scaled height; updateView places
	 * the bar top at -mMaxHeight - mPading.
	 */
	public int mMaxHeight;
	
	private GestureDetector mDetector = new GestureDetector(this);
	private UpdateHandle mUpdateHandle;
	private View vUpdateBar;
	/**
	 * Pull offset in pixels: 0 when closed, negative while pulled, never positive because move
	 * clamps it.
	 */
	private int mPading;
	/**
	 * True while the Flinger animates; dispatchTouchEvent drops every touch in that time and
	 * reports it handled.
	 */
	private boolean mIsAutoScroller;
	private Flinger mFlinger = new Flinger();
	private int mState = STATE_CLOSE;
	private boolean mNeedAd;
	private View mAdView;
	private Date mDate;
	private Bitmap mAdBmp;
	private boolean mEnable = true;
	private PullListener mPullListener;

	public PullDownShowView(Context context, AttributeSet atts) {
		super(context, atts);
		init();
		// The bar is added in the constructor, before any children from XML, so it sits at index 0
		// and the content starts at index 1.
		addUpdateBar();
	}

	public PullDownShowView(Context context) {
		super(context);
		init();
		addUpdateBar();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		
		UPDATE_LENGHT = getResources().getDimensionPixelSize(R.dimen.updatebar_height_home);
		mMaxHeight = UPDATE_LENGHT;
		
		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);
		mDetector.setIsLongpressEnabled(true);
	}

	protected View getContentView() {
		return getChildAt(1);
	}
	
	public void needAD(boolean need){
		mNeedAd = need;
	}
	
	public void setUpdateHandle(UpdateHandle handle) {
		mUpdateHandle = handle;
	}

	protected void addUpdateBar() {
		vUpdateBar = LayoutInflater.from(getContext()).inflate(R.layout.pd_update_bar, null);
		vUpdateBar.setVisibility(View.GONE);
		addView(vUpdateBar);
		// At this point the bar is the only child, so the ad view can only come from the bar
		// layout.
		mAdView = findViewById(R.id.pulldown_ad);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		if (!mEnable) {
			result = super.dispatchTouchEvent(ev);
		} else {
			if (!mIsAutoScroller) {
				boolean retValue = mDetector.onTouchEvent(ev);
				int action = ev.getAction();
				// Up and cancel both end the drag, so release picks the closing state and starts
				// the fling.
				if (action == MotionEvent.ACTION_UP) {
					retValue = release();
				} else if (action == MotionEvent.ACTION_CANCEL) {
					retValue = release();
				}
				if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {
					updateView();
					result = super.dispatchTouchEvent(ev);
				} else if (retValue || mState == STATE_OPEN || mState == STATE_OPEN_MAX || mState == STATE_OPEN_MAX_RELEASE || mState == STATE_OPEN_RELEASE) {
					// Once the pull has pushed the content down, its top is no longer 0. The
					// children then get a cancel instead of the real event, so they do not act on
					// the drag that moves the bar.
					if(getFirstVisibleChildTop() == 0){
						updateView();
						super.dispatchTouchEvent(ev);
					} else {
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
						updateView();
					}
				} else {
					updateView();
					super.dispatchTouchEvent(ev);
				}
			}
		}
		return result;
	}

	/**
	 * Returns false when nothing is pulled. A pull shorter than UPDATE_LENGHT becomes OPEN_RELEASE
	 * so it closes without an update, a longer one OPEN_MAX_RELEASE, which starts the update; in
	 * every open state the flinger scrolls back to zero.
	 */
	private boolean release() {
		if (mPading >= 0) {
			return false;
		}
		switch (mState) {
		case STATE_OPEN:
		case STATE_OPEN_MAX_RELEASE:
		case STATE_OPEN_RELEASE:
		case STATE_OPEN_MAX:
			if (Math.abs(mPading) < UPDATE_LENGHT) {
				mState = STATE_OPEN_RELEASE;
			} else {
				mState = STATE_OPEN_MAX_RELEASE;
			}
			scrollToClose();
			break;
		case STATE_CLOSE:
			break;
		}
		return true;
	}

	private void scrollToClose() {
		int distance = -mPading;
		mFlinger.startUsingDistance(distance, 450);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector reports last minus current position. Dragging down 40px gives -40 here
		// and -20 after halving, so mPading moves to -20 and the bar follows the finger at half
		// speed.
		distanceY *= 0.5;
		float deltaY = distanceY;
		boolean top = true;
		boolean retValue = false;
		View child = getChildAt(1);
		if (child != null) {
			top = child.getTop() == 0;
			if (child instanceof AdapterView<?>) {
				AdapterView<?> adv = (AdapterView<?>) child;
				if (adv.getFirstVisiblePosition() == 0) {
					top = true;
				} else {
					top = false;
				}
				int count = adv.getChildCount();
				if (count > 0) {
					View firstChild = adv.getChildAt(0);
					// When the list has children, the first position must be showing and the
					// first child's top must be at 0.
					top = top && firstChild.getTop() == 0;
				}
			}
			// && binds first. A pull starts only on a downward drag at the top, but once open
			// (mPading < 0) every drag moves it, so pushing up closes it again.
			if (deltaY < 0 && top || mPading < 0) {
				retValue = move(deltaY, true);
			}
		}
		return retValue;
	}

	private boolean move(float delta, boolean isScroll) {
		boolean retValue = true;
		boolean isOffset = !isScroll;
		// During an update, a further pull down is ignored. A drag up switches to UPDATE_SCROLL so
		// the bar can be pushed away.
		if (mState == STATE_UPDATE) {
			if (delta < 0) {
				return true;
			}
			if (isScroll) {
				mState = STATE_UPDATE_SCROLL;
			}
		}
		if (mState == STATE_UPDATE_SCROLL) {
			if (delta < 0) {
				// In UPDATE_SCROLL the pull stops growing once the bar already shows its full
				// UPDATE_LENGHT.
				if (-mPading >= UPDATE_LENGHT) {
					return true;
				}
			}
		}
		mPading += delta;

		if (mPading > 0) {
			mPading = 0;
		}
		
		if(mPullListener!=null){
			mPullListener.onPull(mPading);
		}
		
		// isScroll false means a Flinger step. The first step out of OPEN_MAX_RELEASE switches to
		// UPDATE, so onUpdate fires once per release; the other states close when the offset
		// reaches 0.
		if (isOffset) {
			if (mState == STATE_OPEN_MAX_RELEASE) {
				mState = STATE_UPDATE;
				if (mUpdateHandle != null) {
					mUpdateHandle.onUpdate();
				}
			} else if (mState == STATE_UPDATE && mPading == 0) {
				mState = STATE_CLOSE;
			} else if (mState == STATE_OPEN_RELEASE && mPading == 0) {
				mState = STATE_CLOSE;
			} else if (mState == STATE_UPDATE_SCROLL && mPading == 0) {
				mState = STATE_CLOSE;
			}
			invalidate();
		} else {
			// Finger drag. With UPDATE_LENGHT 100 and mPading -80 the state is OPEN; a further
			// delta of -30 gives -110 and OPEN_MAX, and going back under 100 returns to OPEN.
			// STATE_UPDATE_SCROLL has no case here, so a drag leaves it as it is.
			switch (mState) {
			case STATE_CLOSE:
				if (mPading < 0) {
					mState = STATE_OPEN;
				}
				break;
			case STATE_OPEN:
				if (Math.abs(mPading) >= UPDATE_LENGHT) {
					mState = STATE_OPEN_MAX;
				} else {
					if (mPading == 0) {
						mState = STATE_CLOSE;
					}
				}
				break;
			case STATE_OPEN_MAX:
				if (Math.abs(mPading) < UPDATE_LENGHT) {
					mState = STATE_OPEN;
				}
				break;
			case STATE_OPEN_RELEASE:
			case STATE_OPEN_MAX_RELEASE:
				if (isScroll) {
					if (Math.abs(mPading) >= UPDATE_LENGHT) {
						mState = STATE_OPEN_MAX;
					} else if (Math.abs(mPading) < UPDATE_LENGHT) {
						mState = STATE_OPEN;
					} else if (mPading == 0) {
						mState = STATE_CLOSE;
					}
				} else {
					if (mPading == 0) {
						mState = STATE_CLOSE;
					}
				}
				invalidate();
				break;
			case STATE_UPDATE:
				if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				invalidate();
				break;
			}
		}
		return retValue;
	}

	private void updateView() {
		View updateBar = vUpdateBar;
		// Only set on first use, so a date given by setUpdateDate or endUpdate is kept.
		if (mDate == null) {
			mDate = VelronoUtils.getNowDate();
		}
		switch (mState) {
		case STATE_CLOSE:
			if (updateBar.getVisibility() != View.GONE) {
				updateBar.setVisibility(View.GONE);
			}
			offsetAllChild(-getFirstVisibleChildTop());
			break;
		case STATE_OPEN:
		case STATE_OPEN_RELEASE:
			// Moves the content so its first visible child top equals -mPading: a top of 10 with
			// mPading -40 gives an offset of 30 and a top of 40. The bar top then goes to
			// -mMaxHeight - mPading, which is -60 with mMaxHeight 100.
			offsetAllChild(-mPading - getFirstVisibleChildTop());
			if (updateBar.getVisibility() != View.VISIBLE) {
				updateBar.setVisibility(View.VISIBLE);
			}
			int ul = updateBar.getTop();
			updateBar.offsetTopAndBottom(-mMaxHeight - mPading - ul);
			requestLayout();
			break;
		case STATE_OPEN_MAX:
		case STATE_OPEN_MAX_RELEASE:
			offsetAllChild(-mPading - getFirstVisibleChildTop());
			if (updateBar.getVisibility() != View.VISIBLE) {
				updateBar.setVisibility(View.VISIBLE);
			}
			ul = updateBar.getTop();
			updateBar.offsetTopAndBottom(-mMaxHeight - mPading - ul);
			requestLayout();
			break;
		case STATE_UPDATE:
		case STATE_UPDATE_SCROLL:
			offsetAllChild(-mPading - getFirstVisibleChildTop());
			ul = updateBar.getTop();
			updateBar.offsetTopAndBottom(-mMaxHeight - mPading - ul);
			if (updateBar.getVisibility() != View.VISIBLE) {
				updateBar.setVisibility(View.VISIBLE);
			}
			requestLayout();
			break;
		}
	}

	private void offsetAllChild(int delatY) {
		// Starts at 1 to skip the bar; gone children are not moved.
		for (int i = 1; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.GONE) {
				v.offsetTopAndBottom(delatY);
			}
		}
	}

	private int getFirstVisibleChildTop() {
		for (int i = 1; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.GONE) {
				return v.getTop();
			}
		}
		// With no visible content child this reports 0, which dispatchTouchEvent treats as being
		// at the top.
		return 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The bar fills exactly the pulled gap, from 0 to -mPading, which is zero height when
		// closed. Content children are stacked from -mPading at their measured sizes, with no
		// gravity or margins applied.
		vUpdateBar.layout(0, 0, getMeasuredWidth(), -mPading);
		int top = -mPading;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			} else {
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				child.layout(0, top, w, top + h);
				top += h;
			}
		}
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private class Flinger implements Runnable {
		private Scroller mScroller;
		private boolean mIsStart;
		private int mLastFlingX;

		public Flinger() {
			mScroller = new Scroller(getContext());
		}

		private void startCommon() {
			// Cancels a fling that is still queued, so only one runs at a time.
			removeCallbacks(this);
		}

		public void startUsingDistance(int distance, int speed) {
			// a zero distance still runs one step so the state gets settled
			int dist = distance == 0 ? distance - 1 : distance;
			startCommon();
			mLastFlingX = 0;
			// The scroller runs x from 0 to -dist, and run turns each step into a positive delta
			// that moves mPading toward 0.
			mScroller.startScroll(0, 0, -dist, 0, speed);

			mIsAutoScroller = true;
			post(this);
		}

		public void run() {
			Scroller scroller = mScroller;
			boolean more = scroller.computeScrollOffset();
			final int x = scroller.getCurrX();
			// With mPading -120, dist is 120. Steps at x = -30 then -70 give deltas of 30 and 40,
			// leaving mPading at -90 then -50, and the last step reaches 0.
			int delta = (int) (mLastFlingX - x);
			move(delta, false);
			updateView();
			// Reposts itself until the scroller finishes, then lets touches through again.
			if (more) {
				mLastFlingX = x;
				post(this);
			} else {
				mIsAutoScroller = false;
				removeCallbacks(this);
			}
		}
	}

	public static interface UpdateHandle {
		public void onUpdate();
	}
	
	public static interface PullListener{
		public void onPull(float offset);
	}

	public void setUpdateDate(Date date) {
		mDate = date;
	}

	public void endUpdate(Date date) {
		mDate = date;
		// If still offset, the bar is animated closed so move settles the state at 0; if already
		// closed, the state is set to CLOSE directly.
		if (mPading != 0) {
			scrollToClose();
		} else {
			mState = STATE_CLOSE;
		}
	}

	public void update() {
		// Opens the bar to its full height in UPDATE_SCROLL without calling onUpdate; the layout
		// change is posted 10ms later.
		mPading = -UPDATE_LENGHT;
		mState = STATE_UPDATE_SCROLL;
		postDelayed(new Runnable() {

			public void run() {
				updateView();
			}

		}, 10);
	}

	public void updateWithoutOffset() {
		mState = STATE_UPDATE_SCROLL;
		invalidate();
	}

	public void setEnable(boolean value) {
		// When disabled, dispatchTouchEvent skips gesture handling and passes events straight to
		// the children.
		mEnable = value;
		invalidate();
	}

	public boolean isEnable() {
		return mEnable;
	}
	
	public void onConfigChange(){
		// Rescales the kept ad bitmap to the current screen width: 720x240 on a 1080px screen
		// gives 1080 * 240 / 720 = 360 for mMaxHeight.
		if (mNeedAd && mAdBmp!=null) {
			Bitmap bmp = mAdBmp;
			if (bmp != null) {
				int height = bmp.getHeight();
				int width = bmp.getWidth();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int bmpHeight = screenWidth * height / width;
				mMaxHeight = bmpHeight;
				BitmapDrawable bd = new BitmapDrawable(bmp);
				bd.setBounds(0, 0, dm.widthPixels, mMaxHeight);
				mAdView.setBackgroundDrawable(bd);
			}
		}
	}
	
	public void setAd(Drawable d){
		if(d==null){
			return;
		}
		if(mNeedAd){
			mAdView.setBackgroundDrawable(d);
		}
	}
	
	public void clearAd(){
		mAdView.setBackgroundDrawable(null);
	}
	
	@SuppressWarnings("deprecation")
	public void setAd(RefreshAD result){
		if (result==null) {
			return;
		}
		if (mNeedAd) {
			Bitmap bmp = result.bitmap;
			if (bmp != null) {
				int height = bmp.getHeight();
				int width = bmp.getWidth();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int bmpHeight = screenWidth * height / width;
				// The bar is placed using this height, so requestLayout follows. The old bitmap is
				// recycled only after the new drawable replaces it, and the new bitmap is kept for
				// onConfigChange.
				mMaxHeight = bmpHeight;
				BitmapDrawable bd = new BitmapDrawable(bmp);
				bd.setBounds(0, 0, dm.widthPixels, mMaxHeight);
				mAdView.setBackgroundDrawable(bd);
				requestLayout();
				if (mAdBmp != null) {
					mAdBmp.recycle();
				}
				mAdBmp = bmp;
			}
		}
	}
	
	public void setPullListener(PullListener listener){
		mPullListener = listener;
	}
}
