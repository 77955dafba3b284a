/*
 * A floating indicator that shows either a back-to-top icon or a "current / total" counter, and
 * starts hidden. Callers pass raw list positions and totals. Group-title positions set through
 * setGroupTitlePos are subtracted, so the numbers count only real items. The deepest position
 * shown is kept for getDepth. A tap logs an event and forwards to the registered
 * OnDirectorClickListener.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.util.List;

public class SuperfanDirectorView extends FrameLayout {

	public final static int MODE_TOP = 0;
	public final static int MODE_COUNT = 1;
	
	/**
	 * mTotal caps the displayed position; mDepth is the highest position shown so far and is never
	 * lowered here.
	 */
	private int mMode, mTotal, mDepth;
	
	private ImageView mIvToTop;
	private View mLlCount;	
	private TextView mTvCurrentPosition;
	private TextView mTvTotalCount;
	
	private List<Integer> mItemsInsert;
	
	public interface OnDirectorClickListener{
		public void onDirectorClicked();
	}
	
	private OnDirectorClickListener mCallback;
	
	public SuperfanDirectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public SuperfanDirectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SuperfanDirectorView(Context context) {
		super(context);
		initLayout();
	}
	
	private void initLayout(){

		View dirView = LayoutInflater.from(getContext()).inflate(R.layout.superfan_top_director_view, this);
		mIvToTop = (ImageView)dirView.findViewById(R.id.iv_totop);
		mLlCount = dirView.findViewById(R.id.top_director_count);
		mTvCurrentPosition = (TextView)dirView.findViewById(R.id.top_director_current_position);
		mTvTotalCount = (TextView)dirView.findViewById(R.id.top_director_total_count);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserActLogCenter.onEvent(getContext(), "sf-gotop");
				if(mCallback != null){
					mCallback.onDirectorClicked();
				}
			}
		});
		// Starts in count mode and GONE; a caller must call setVisibility(true) to show it.
		setMode(MODE_COUNT);
		setVisibility(View.GONE);
	}
	
	public void setMode(int mode){
		mMode = mode;
		// Any mode other than MODE_TOP falls through to count mode. INVISIBLE, unlike GONE, keeps
		// the hidden child's space in the frame.
		switch (mode) {
		case MODE_TOP:
			mIvToTop.setVisibility(View.VISIBLE);
			mLlCount.setVisibility(View.INVISIBLE);
			break;

		default:
			mIvToTop.setVisibility(View.INVISIBLE);
			mLlCount.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setTotalCount(int total){
		if(mItemsInsert != null) {
			// For example, a total of 50 with 3 inserted titles shows 47.
			total -= mItemsInsert.size();
		}
        setTotalRaw(total);
	}

	public void setTotalRaw(int total) {
		mTvTotalCount.setText(total + "");	
		mTotal = total;
	}
	
	public void setCurrentPosition(int currentPosition){
		// group titles inserted before this position are not counted
		if(mItemsInsert != null && mItemsInsert.size() > 0){
			// Each title position at or below the running position lowers it by one; for example
			// titles at 0 and 10 turn position 12 into 10 and position 5 into 4.
			for(int i = 0; i < mItemsInsert.size(); i ++){
				int pos = mItemsInsert.get(i);
				if(currentPosition >= pos){
					currentPosition --;
				}
			}
		}
		setCurrentPositionRaw(currentPosition);
	}

	public void setCurrentPositionRaw(int currentPosition) {
		// Clamping shows positions past the total as the total, and the clamped value is what
		// mDepth records.
		if(currentPosition > mTotal){
			currentPosition = mTotal;
		}
		
		mTvCurrentPosition.setText(currentPosition + "");
		if(currentPosition > mDepth){
			mDepth = currentPosition;
		}
		
	}
	
	/**
	 * Boolean overload that changes visibility only when the current state differs.
	 */
	public void setVisibility(boolean isVisible){
		if(isVisible){
			if(getVisibility() != View.VISIBLE){
				setVisibility(View.VISIBLE);
			}
		}else{
			if(getVisibility() != View.GONE){
				setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Formatted as deepest position, a slash, then the total, for example "12/47".
	 */
	public String getDepth(){
		return mDepth + "/" + mTotal;
	}
	
	public void setOnDirectorClickListener(OnDirectorClickListener callback){
		mCallback = callback;
	}

	public void setGroupTitlePos(List<Integer> items) {
		mItemsInsert = items;
	}

	public int getGroupTitleSize(){
		return mItemsInsert == null ? 0 : mItemsInsert.size();
	}
	
}
