/*
 * Hosts two grid item views side by side in one row, inflated from superfan_item_snatch_double.
 * Both children get the same tracking tag and brand detail page type when created. Every public
 * method forwards to one or both children after a null check. setDepth turns a row position into
 * each child's 1-based item number out of the total.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;

public class SuperfanProductSnatchDouble extends FrameLayout {
    private SuperfanSearchResultItemGridView mItemLeft;
    private SuperfanSearchResultItemGridView mItemRight;

    public SuperfanProductSnatchDouble(Context context) {
        super(context);
        initLayout(context);
    }

    public SuperfanProductSnatchDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.superfan_item_snatch_double,this);
        mItemLeft = (SuperfanSearchResultItemGridView) findViewById(R.id.item_left);
        mItemRight = (SuperfanSearchResultItemGridView) findViewById(R.id.item_right);
        if (mItemLeft != null) {
            // Both items share this tag and page type, whichever side they are on.
            mItemLeft.setLc("and_sf_brand_guess");
            mItemLeft.setTypeFrom(SuperfanSearchResultItemGridView.TypeFrom.BRAND_DEATIL_PAGE);
        }
        if (mItemRight != null) {
            mItemRight.setLc("and_sf_brand_guess");
            mItemRight.setTypeFrom(SuperfanSearchResultItemGridView.TypeFrom.BRAND_DEATIL_PAGE);
        }
    }
    
    /**
     * Fast-scroll and refresh flags are applied only when both children exist; if one is missing,
     * neither is updated.
     */
    public void setFastScroll(boolean isFast) {
        if (mItemLeft == null || mItemRight ==null) {
            return;
        }
        mItemLeft.setFastScroll(isFast);
        mItemRight.setFastScroll(isFast);
    }

    /**
     * Each side is updated on its own, so a row with one product can update the left and hide the
     * right with setRightViewVisiable.
     */
    public void updateLeftView(SuperfanProductBean productBean,
            ProductStyle styleBean) {
        if (mItemLeft != null) {
            mItemLeft.updateView(productBean, styleBean);
        }
    }

    public void updateRightView(SuperfanProductBean productBean,
            ProductStyle styleBean) {
        if (mItemRight != null) {
            mItemRight.updateView(productBean, styleBean);
        }
    }
    
    public void setRightViewVisiable(int visibility) {
        if (mItemRight != null) {
            mItemRight.setVisibility(visibility);
        }
    }
    
    public void setLeftViewVisiable(int visibility) {
        if (mItemLeft != null) {
            mItemLeft.setVisibility(visibility);
        }
    }
    
    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
    	if (mItemLeft == null || mItemRight ==null) {
            return;
        }
        mItemLeft.setRefreshVisibleView(isRefreshVisibleView);
        mItemRight.setRefreshVisibleView(isRefreshVisibleView);	
	}
    
    public void setDepth(int position,int totalSize){
    	// A position of 0 or less is treated like row 2 (tempPosition 1), not row 1.
    	int tempPosition = position > 0 ? position-1 : 1;//有可能position传入的小于0保护一下
    	if(mItemLeft != null){
    		// tempPosition is overwritten here and reused for the right item; e.g. position 3
    		// gives 2, then 5, so the left shows 5/totalSize.
    		tempPosition = tempPosition*2+1;//目前都是两列所以乘以2
    		StringBuilder sb = new StringBuilder(10);
    		sb.append(tempPosition).append("/").append(totalSize);
    		mItemLeft.setDepth(sb.toString());
    	}
    	if(mItemRight != null){
    		StringBuilder sb = new StringBuilder(10);
    		// The right number is one more than the left, capped at totalSize: position 5 with
    		// totalSize 9 gives left 9 and right 10, shown as 9/9. If mItemLeft is null, the
    		// unscaled tempPosition is used instead.
    		position = tempPosition+1;//右侧紧跟左侧所以+1
            if (position > totalSize) {
                position = totalSize;
            }
            sb.append(position).append( "/").append(totalSize);
            mItemRight.setDepth(sb.toString());
    	}
    }
}
