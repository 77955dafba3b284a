/*
 * A horizontally scrolling tab strip, with a promotion row that is shown or hidden separately.
 * updateTabView builds one item view per title, puts a divider between items and sizes each
 * underline to its text. It estimates the total width to decide whether the right arrow starts
 * visible. updateSelectedTab moves the selected state and the underline, and taps on an item
 * report its index to TabViewClickListener. A touch listener on the scroll view reports the scroll
 * offset and toggles both arrows. dispatchTouchEvent passes true or false to setEnable on a nearby
 * PullDownShowView ancestor while the user drags.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.util.ArrayList;
import java.util.List;

public class SuperfanBrandTabView extends LinearLayout {
    
    /**
     * Receives the zero-based index of the tapped item, as captured when updateTabView built that
     * item.
     */
    public interface TabViewClickListener {
        public void onClick(int position);
    }
    
    public interface PromotionClickListener {
        public void onPromotionClick();
    }
    
    /**
     * Receives the horizontal scroll offset from the touch listener, only when it is greater than
     * zero.
     */
    public interface FloorScrollListener {
        public void onScroll(int scrollDis);
    }
    
    private Context context;
    private LayoutInflater mInflater;
    private TabViewClickListener mListener;
    private FloorScrollListener mScrollListener;
    private PromotionClickListener mPromotionClickListener;
    /**
     * Parallel lists indexed by tab position: entry i holds tab i's text view and underline.
     * updateTabView rebuilds both together, and updateSelectedTab reads them by the same index.
     */
    private List<TextView> mTabTextViewList = new ArrayList<TextView>();
    private List<View> mLineList = new ArrayList<View>();
    /**
     * The last non-empty list passed to updateTabView; its size bounds the loop in
     * updateSelectedTab.
     */
    private List<String> tabs = new ArrayList<String>();
    
    private HorizontalScrollView mScrollView;
    private LinearLayout mContainer;
    private TextView mPromotionTextView;
    private View mPromotionContainer;
    private View mPromotionIcon;
    private View mLeftArrow;
    private View mRightArrow;
    /**
     * tab的长度
     */
    private int tabLength;
    

    /**
     * Only the touch listener writes this, so startScroll and other programmatic scrolls do not
     * change it; getScrollDistance returns the value from the last touch.
     */
    private int scrollDistance;
    /**
     * Starts at -1 so the first updateSelectedTab call always applies. updateTabView resets it
     * to 0, matching the tab it draws as selected.
     */
    private int currentTab = -1;
    private View mTabContainer;
    /**
     * Set only in updateTabView, so it is 0 in the arrow math for touches before the first build.
     */
    private int paddingTab;
    /**
     * Used only as the "bid=" parameter of the promotion click event.
     */
    private long mBid;
    
    public SuperfanBrandTabView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }
    
    public SuperfanBrandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }
    
    public void setPromotionClickListener(PromotionClickListener l) {
        mPromotionClickListener = l;
    }
    
    
    /**
     * Inflating with this as root attaches the layout to this view, so the lookups on v search
     * this view's own children.
     */
    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.superfan_brand_tab_view, this);
        mContainer = (LinearLayout) v.findViewById(R.id.container);
        mLeftArrow = v.findViewById(R.id.iv_left);
        mRightArrow = v.findViewById(R.id.iv_right);
        
        mScrollView = (HorizontalScrollView) v.findViewById(R.id.cats_layout);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An OnTouchListener runs before the scroll view handles the event, so this reads
                // the offset as it was before the current event moves it.
                scrollDistance = mScrollView.getScrollX();
                if (mScrollListener != null && scrollDistance > 0) {
                    mScrollListener.onScroll(scrollDistance);
                }
                int containerWidth = mContainer.getRight();
                // Content still hidden on the right. Example: container right 1200, offset 300,
                // scroll view width 720, paddingTab 20 gives 1200-300-720+20 = 200, so the right
                // arrow shows; at offset 500 the result is 0 and the arrow hides.
                int rightScrollDistance = containerWidth - scrollDistance - mScrollView.getWidth()
                        + paddingTab;
                if (scrollDistance > 0) {
                    mLeftArrow.setVisibility(View.VISIBLE);
                } else {
                    mLeftArrow.setVisibility(View.GONE);
                }
                if (rightScrollDistance <= 0) {
                    mRightArrow.setVisibility(View.GONE);
                } else {
                    mRightArrow.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event to the scroll view, so normal scrolling still
                // works.
                return false;
            }
        });
        
        mTabContainer = (View) v.findViewById(R.id.superfan_brand_tab_container);
        
        mPromotionContainer = (View) v.findViewById(R.id.superfan_brand_tab_promotion_container);
        mPromotionTextView = (TextView) v.findViewById(R.id.superfan_brand_tab_promotion);
        mPromotionIcon = (View) v.findViewById(R.id.superfan_brand_tab_promotion_icon);
        if (mPromotionContainer != null) {
            mPromotionContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both the callback and the log event happen only when a listener is set.
                    if (mPromotionClickListener != null) {
                        mPromotionClickListener.onPromotionClick();
                        UserActLogCenter.onEvent(context, "sf_brand_discount_explain",
                                "bid=" + mBid);
                    }
                }
                
            });
        }
    }
    
    public View getPromotionContainer() {
        return mPromotionContainer;
    }
    
    /**
     * An empty info hides the whole container and leaves the old text in place. The icon shows
     * only when infoDesc is non-empty.
     */
    public void updatePromotionView(String info, String infoDesc) {
        if (!TextUtils.isEmpty(info)) {
            mPromotionContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(infoDesc)) {
                mPromotionIcon.setVisibility(View.VISIBLE);
            } else {
                mPromotionIcon.setVisibility(View.GONE);
            }
            mPromotionTextView.setText(info);
        } else {
            mPromotionContainer.setVisibility(View.GONE);
        }
    }
    
    @SuppressLint("InflateParams")
    public void updateTabView(final List<String> tabs) {
        // Null or empty input leaves the previous tabs, selection and arrows untouched.
        if (tabs == null || tabs.size() == 0)
            return;
        tabLength = 0;
        currentTab = 0;
        this.tabs = tabs;
        int count = tabs.size();
        mContainer.removeAllViews();
        mTabTextViewList.clear();
        mLineList.clear();
        int padding = getResources().getDimensionPixelSize(R.dimen.global_page_padding);
        paddingTab = getResources().getDimensionPixelSize(R.dimen.sf_brand_tab_padding);
        // The width estimate starts with paddingTab on each side of the strip.
        tabLength += paddingTab * 2;
        for (int i = 0; i < count; i++) {
            final int j = i;
            // The item is inflated with no parent, so its size comes from itemParams when it is
            // added below.
            View itemview = mInflater.inflate(R.layout.superfan_brand_tab_itemview, null);
            TextView tab = (TextView)itemview.findViewById(R.id.tv_name);
            View line = itemview.findViewById(R.id.line_bottom);
            // Only the first item starts selected, which matches currentTab being reset to 0
            // above.
            if (i == 0) {
                tab.setSelected(true);
                line.setVisibility(View.VISIBLE);
            }
            mTabTextViewList.add(tab);
            mLineList.add(line);
            int lineW = getResources().getDimensionPixelSize(R.dimen.more_item_line_padding);
            tabLength += padding * 2 * 2 + lineW;
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mContainer.addView(itemview, itemParams);
            //begin add divider
            View lineV = new View(context);
            lineV.setBackgroundColor(0xffdfdfdf);
            LayoutParams paramsLineV = new LayoutParams(lineW, LayoutParams.MATCH_PARENT);
            paramsLineV.bottomMargin = padding;
            paramsLineV.topMargin = padding;
            // A divider follows every item except the last, so n tabs get n-1 dividers.
            if (i != count - 1) {
                mContainer.addView(lineV, paramsLineV);
            }
            tab.setText(tabs.get(i));
            // A Paint at the tab's text size measures the text before layout, so the underline can
            // be sized now. The underline width is the measured width plus 20.
            Paint paint = new Paint();
            paint.setTextSize(tab.getTextSize());
            float length = paint.measureText(tab.getText().toString());
            RelativeLayout.LayoutParams paramsLine = (RelativeLayout.LayoutParams) line.getLayoutParams();
            paramsLine.width = (int) length + 20; //20表示line比文字长一些
            tabLength += length;
            
            // j is a final per-iteration copy of i, so each listener reports its own item's index.
            itemview.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(j);
                    }
                }
            });
        }
        // Compares the estimated width, not the measured layout, with the screen width. The left
        // arrow is not touched here.
        if (VelronoApplication.SCREEN_WIDTH > tabLength) {
            mRightArrow.setVisibility(View.GONE);
        } else {
            mRightArrow.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Does nothing when pos is already current. A pos outside 0..size-1 deselects every tab but is
     * still stored as currentTab.
     */
    public void updateSelectedTab(int pos) {
        if (pos != currentTab) {
            for (int i = 0; i < tabs.size(); i++) {
                if (i == pos) {
                    mTabTextViewList.get(i).setSelected(true);
                    mLineList.get(i).setVisibility(View.VISIBLE);
                } else {
                    mTabTextViewList.get(i).setSelected(false);
                    mLineList.get(i).setVisibility(View.GONE);
                }
            }
            currentTab = pos;
        }
    }
    
    public void setTabViewClickListener(TabViewClickListener listener) {
        mListener = listener;
    }
    
    public void setScrollListener(FloorScrollListener listener) {
        mScrollListener = listener;
    }
    
    /**
     * Moves the strip but does not update scrollDistance or the arrows, which change only on
     * touch.
     */
    public void startScroll(final int scrollDistance) {
        mScrollView.smoothScrollTo(scrollDistance, 0);
    }
    
    public int getScrollDistance() {
        return scrollDistance;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Walks up to five ancestors, starting with the direct parent. The first PullDownShowView
        // found gets false on move and true on up or cancel. Every path still dispatches the event
        // normally.
        ViewParent parent = getParent();
        for (int i = 0; i < 5; i++) {
            if (null != parent) {
                if(parent instanceof PullDownShowView){
                    switch (event.getAction()){
                    case MotionEvent.ACTION_UP:{
                        ((PullDownShowView) parent).setEnable(true);
                        return super.dispatchTouchEvent(event);
                    }
                    case MotionEvent.ACTION_MOVE:{
                        ((PullDownShowView) parent).setEnable(false);
                        return super.dispatchTouchEvent(event);
                    }
                    case MotionEvent.ACTION_CANCEL:{
                        ((PullDownShowView) parent).setEnable(true);
                        return super.dispatchTouchEvent(event);
                    }
                    default: {
                        return super.dispatchTouchEvent(event);
                        
                    }
                    }
                }
                parent = parent.getParent();
            } else {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    
    public void setTabVisibility(int visibility) {
        if (mTabContainer != null) {
            mTabContainer.setVisibility(visibility);
        }
    }
    
    /**
     * A missing container counts as gone; INVISIBLE counts as not gone.
     */
    public boolean isTabGone() {
        return mTabContainer == null || mTabContainer.getVisibility() == View.GONE;
    }
    
    /**
     * Both height getters return 0 before layout has happened, as well as when the container is
     * missing.
     */
    public int getPromotionHeight() {
        return mPromotionContainer == null ? 0 : mPromotionContainer.getHeight();
    }
    
    public int getTabHeight() {
        return mTabContainer == null ? 0 : mTabContainer.getHeight();
    }
    
    public void setPromotionVisibility(int visibility) {
        if (mPromotionContainer != null) {
            mPromotionContainer.setVisibility(visibility);
        }
    }
    
    public boolean isPromotionGone() {
        return mPromotionContainer == null || mPromotionContainer.getVisibility() == View.GONE;
    }

    public void setBid(long bid) {
        mBid = bid;
    }

    public View getPromotionIconView() {
        return mPromotionIcon;
    }
}
