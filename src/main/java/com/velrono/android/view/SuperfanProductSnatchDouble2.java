/*
 * Hosts two grid item views of the second grid type side by side, inflated from
 * superfan_item_snatch_double2. Both get the same tracking tag and brand detail page type when
 * created. The public methods forward to one or both children after a null check. setDepth numbers
 * the two items as consecutive 1-based positions out of the total.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;

public class SuperfanProductSnatchDouble2 extends FrameLayout {
    private SuperfanSearchResultItemGridView2 mItemLeft;
    private SuperfanSearchResultItemGridView2 mItemRight;

    public SuperfanProductSnatchDouble2(Context context) {
        super(context);
        initLayout(context);
    }

    public SuperfanProductSnatchDouble2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.superfan_item_snatch_double2,this);
        mItemLeft = (SuperfanSearchResultItemGridView2) findViewById(R.id.item_left);
        mItemRight = (SuperfanSearchResultItemGridView2) findViewById(R.id.item_right);
        if (mItemLeft != null) {
            // Both items share this tag and page type, whichever side they are on.
            mItemLeft.setLc("and_sf_brand_guess");
            mItemLeft.setTypeFrom(SuperfanSearchResultItemGridView2.TypeFrom.BRAND_DEATIL_PAGE);
        }
        if (mItemRight != null) {
            mItemRight.setLc("and_sf_brand_guess");
            mItemRight.setTypeFrom(SuperfanSearchResultItemGridView2.TypeFrom.BRAND_DEATIL_PAGE);
        }
    }
    
    /**
     * Both children must exist for either to receive the flag.
     */
    public void setFastScroll(boolean isFast) {
        if (mItemLeft == null || mItemRight ==null) {
            return;
        }
        mItemLeft.setFastScroll(isFast);
        mItemRight.setFastScroll(isFast);
    }

    public void updateLeftView(SuperfanProductBean productBean,
            ProductStyle styleBean) {
        if (mItemLeft != null) {
            mItemLeft.updateView(productBean, styleBean);
        }
    }

    /**
     * The right side can be updated or hidden without touching the left.
     */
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
    		// The left item is number 2*(row-1)+1; e.g. position 3 gives 5/totalSize.
    		int leftPosition = tempPosition*2+1;//目前都是两列所以乘以2
    		StringBuilder sb = new StringBuilder(10);
    		sb.append(leftPosition).append("/").append(totalSize);
    		mItemLeft.setDepth(sb.toString());
    	}
    	if(mItemRight != null){
    		StringBuilder sb = new StringBuilder(10);
    		// This is computed from tempPosition directly, so it is left+1 even when mItemLeft is
    		// null; position 5 with totalSize 9 gives 10, capped to 9/9.
    		position = tempPosition*2+1+1;//从1开始计数所以+1
            if (position > totalSize) {
                position = totalSize;
            }
            sb.append(position).append( "/").append(totalSize);
            mItemRight.setDepth(sb.toString());
    	}
    }
}
