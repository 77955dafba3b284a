/*
 * A four-tab sort and filter bar for search results, with popularity, sales count, price and
 * filter tabs. Selecting any tab first clears the selected state of the other tabs. The first
 * three tabs also move the single visible underline to themselves, while the filter tab leaves the
 * underlines as they are. A user click always notifies the OnTabClickListener; updateSelectTab
 * lets the caller choose whether to notify. The price tab keeps a click counter, so repeated price
 * selections alternate the arrow and the direction flag.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;

/**
 * 搜索结果过滤View
 * 排序、销量、价格、过滤
 */
public class HomeSearchResultFilterView extends LinearLayout
{
    
    /**
     * Tab keys accepted by updateSelectTab.
     */
    public static enum TabType{
        POP,COUNT,PRICE,FILTER
    }
    
    /** 排序 */
    private View mPop;
    
    /** 销量 */
    private View mCount;
    
    /** 价格 */
    private View mPrice;
    
    /** 过滤 */
    private View mFilter;

    /** 价格Container */
    private View mPriceContainer;
    
    /** 过滤Container */
    private View mFilterContainer;
    
    private final Resources mResources;
    /**
     * Counts price selections in a row. Even values show the down arrow and report isup false, odd
     * values show the up arrow and report true. It goes back to 0 whenever another tab is
     * selected, through resumePriceState.
     */
    private int mPriceClickCount = 0; 

    private OnTabClickListener mOnTabClickListener;
    
    private ImageView mPriceDirector;
    private ImageView mFilterDirector;

    private View mPopLine;

    private View mCountLine;

    private View mPriceLine;
    
    public HomeSearchResultFilterView(Context context){
        super(context);
        mResources = context.getResources();
        initLayout(context);
    }
    public HomeSearchResultFilterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mResources = context.getResources();
        initLayout(context);
    }
    
    public void setOnTabClickListener(OnTabClickListener listener){
        this.mOnTabClickListener = listener;
    }

    private void initLayout(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_home_search_result_filter, this);
        mPop = root.findViewById(R.id.fragment_home_search_result_action_pop_container);
        mCount = root.findViewById(R.id.fragment_home_search_result_action_count_container);
        mPrice = root.findViewById(R.id.fragment_home_search_result_action_price);
        mFilter = root.findViewById(R.id.fragment_home_search_result_action_filter);
        mPriceContainer = root.findViewById(R.id.fragment_home_search_result_action_price_container);
        mFilterContainer = root.findViewById(R.id.fragment_home_search_result_action_filter_container);
        mPriceDirector = (ImageView) root.findViewById(R.id.fragment_home_search_result_action_price_director);
        mFilterDirector = (ImageView) root.findViewById(R.id.fragment_home_search_result_action_filter_director);
        mPopLine = root.findViewById(R.id.fragment_home_search_result_action_pop_line);
        mCountLine = root.findViewById(R.id.fragment_home_search_result_action_count_line);
        mPriceLine = root.findViewById(R.id.fragment_home_search_result_action_price_line);
        
        mPop.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectPopTab(true);
            }
        });
        mCount.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectCountTab(true);
            }
        });
        // The price and filter tabs listen on their containers, while the inner price and filter
        // views carry the selected state.
        mPriceContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectPriceTab(true);
            }
        });
        mFilterContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectFilterTab(true);
            }
        });
        
        // The popularity tab starts selected with its underline shown, and no listener is called.
        if(mPop != null){
            mPop.setSelected(true);
            resumePopLineState();
        }
    }
    
    /**
     * A null type does nothing. With needCallback false only the visuals change, so the caller can
     * update the bar without getting a listener event.
     */
    public void updateSelectTab(TabType type, boolean needCallback){
        if(type != null){
            switch (type)
            {
            case POP:
                selectPopTab(needCallback);
                break;
            case COUNT:
                selectCountTab(needCallback);
                break;
            case PRICE:
                selectPriceTab(needCallback);
                break;
            case FILTER:
                selectFilterTab(needCallback);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * The other tabs are cleared first, which also resets the price counter, and then this tab is
     * marked. The listener is called only when mCount exists.
     */
    private void selectCountTab(boolean needCallback){
        resumePopState();
        resumePriceState();
        resumeFilterState();
        resumeCountLineState();
        if (mCount != null) {
            mCount.setSelected(true);
            if(mOnTabClickListener != null && needCallback){
                mOnTabClickListener.onCountClick();
            }
        }
    }
    
    private void selectPopTab(boolean needCallback){
        resumeCountState();
        resumePriceState();
        resumeFilterState();    
        resumePopLineState();
        if(mPop != null){
            mPop.setSelected(true);
            if(mOnTabClickListener != null && needCallback){
                mOnTabClickListener.onPopClick();
            }
        }
    }
    
    /**
     * After each of these three helpers exactly one underline is visible. INVISIBLE keeps the
     * space of the hidden lines in the layout, so the bar does not shift.
     */
    private void resumePopLineState(){
        if(mPopLine != null){
            mPopLine.setVisibility(View.VISIBLE);
        }
        if(mCountLine != null){
            mCountLine.setVisibility(View.INVISIBLE);
        }
        if(mPriceLine != null){
            mPriceLine.setVisibility(View.INVISIBLE);
        }
    }
    private void resumeCountLineState(){
        if(mPopLine != null){
            mPopLine.setVisibility(View.INVISIBLE);
        }
        if(mCountLine != null){
            mCountLine.setVisibility(View.VISIBLE);
        }
        if(mPriceLine != null){
            mPriceLine.setVisibility(View.INVISIBLE);
        }
    }
    private void resumePriceLineState(){
        if(mPopLine != null){
            mPopLine.setVisibility(View.INVISIBLE);
        }
        if(mCountLine != null){
            mCountLine.setVisibility(View.INVISIBLE);
        }
        if(mPriceLine != null){
            mPriceLine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The filter tab clears the other three tabs but leaves the underlines and its own director
     * icon as they were.
     */
    private void selectFilterTab(boolean needCallback){
        resumePopState();
        resumeCountState();
        resumePriceState();
        if(mFilter != null){
            mFilter.setSelected(true);
            if(mOnTabClickListener != null && needCallback){
                mOnTabClickListener.onFilterClick();
            }
        }
    }
    
    /**
     * resumePriceState is not called here, so the counter carries over between price selections,
     * and it rises even when needCallback is false. Example: the first selection shows the down
     * arrow, reports false and sets the count to 1. A second price selection shows the up arrow,
     * reports true and sets the count to 2. Selecting any other tab brings it back to 0.
     */
    private void selectPriceTab(boolean needCallback)
    {
        resumePopState();
        resumeCountState();
        resumeFilterState();
        resumePriceLineState();
        if(mPrice != null && mPriceDirector != null){
            mPrice.setSelected(true);
            if( mPriceClickCount % 2 == 0){
                mPriceDirector.setImageDrawable(mResources.getDrawable(R.drawable.home_search_result_filter_down));
                if(mOnTabClickListener != null && needCallback){
                    mOnTabClickListener.onPriceClick(false);
                }
            }else{
                mPriceDirector.setImageDrawable(mResources.getDrawable(R.drawable.home_search_result_filter_up));
                if(mOnTabClickListener != null && needCallback){
                    mOnTabClickListener.onPriceClick(true);
                }
            }
            mPriceClickCount++;
        }
    }
    
    private void resumePopState(){
        if (mPop != null)
        {
            mPop.setSelected(false);
        }
    }
    
    private void resumeCountState()
    {
        if (mCount != null)
        {
            mCount.setSelected(false);
        }
    }
    
    /**
     * Resetting the counter here makes the next price selection start again at the down arrow and
     * false.
     */
    private void resumePriceState()
    {
        if (mPrice != null)
        {
            mPrice.setSelected(false);
        }
        
        if (mPriceDirector != null)
        {
            mPriceDirector.setImageDrawable(mResources.getDrawable(R.drawable.home_search_result_filter_normal));
        }
        mPriceClickCount = 0;
    }
    
    /**
     * Clears the filter selection and restores its normal director icon.
     */
    private void resumeFilterState()
    {
        if (mFilter != null)
        {
            mFilter.setSelected(false);
        }
        
        if (mFilterDirector != null)
        {
            mFilterDirector.setImageDrawable(mResources.getDrawable(R.drawable.home_search_result_noram));
        }
    }
    
    /**
     * onPriceClick gets true while the up arrow is shown and false while the down arrow is shown.
     */
    public interface OnTabClickListener
    {
        void onPopClick();
        
        void onPriceClick(boolean isup);
        
        void onCountClick();
        
        void onFilterClick();
    }
}
