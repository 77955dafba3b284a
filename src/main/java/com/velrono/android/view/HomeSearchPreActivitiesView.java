/*
 * A tappable activity banner for the pre-search screen. Building the view inflates its layout,
 * logs a display event with typ=text and wires a click on the container. A click passes the
 * current item's action to the registered listener. updateActivity supplies that item and sets the
 * title text and colour.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

/**
 * 搜索前提示活动View
 */
public class HomeSearchPreActivitiesView extends FrameLayout
{
    
    private View mActivityContainer;

    private LayoutInflater mInflater;
    private OnActivityClickListener mOnActivityClickListener;
    private TextView mActivityTitle;
    private SearchResultBean mActivity;

    /**
     * Each constructor catches an AssertionError from LayoutInflater.from and prints it. mInflater
     * then stays null, and initContentView inflates nothing and logs no event.
     */
    public HomeSearchPreActivitiesView(Context context)
    {
        super(context);
        try
        {
            mInflater = LayoutInflater.from(context);
        }
        catch(AssertionError e)
        {
            e.printStackTrace();
        }
        initContentView(context);
    }
    public HomeSearchPreActivitiesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        try
        {
            mInflater = LayoutInflater.from(context);
        }
        catch(AssertionError e)
        {
            e.printStackTrace();
        }
        initContentView(context);
    }
    public HomeSearchPreActivitiesView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        try
        {
            mInflater = LayoutInflater.from(context);
        }
        catch(AssertionError e)
        {
            e.printStackTrace();
        }
        initContentView(context);
    }
    
    private void initContentView(Context context)
    {
        // The display event is logged once for each view built, before any content is set.
        if(mInflater != null){
        	UserActLogCenter.onEvent(context, "search_footprint_display", "typ=text");
            View rootView = mInflater.inflate(R.layout.view_home_search_pre_activities, this);
            mActivityContainer = rootView.findViewById(R.id.view_home_search_pre_activity_container);
            mActivityTitle = (TextView) rootView.findViewById(R.id.view_home_search_pre_activity_title);
            
            if(mActivityContainer != null){
                
                mActivityContainer.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v)
                    {
                        // Clicks that come before updateActivity, or before a listener is set, are
                        // dropped.
                        if(mOnActivityClickListener != null && mActivity!= null){
                            mOnActivityClickListener.onActivityClick(mActivity.getAction());
                        }
                    }
                });
            }
        }
    }
    
    /**
     * A null item leaves the view unchanged. A non-empty colour string goes to Utils.parseColor
     * with "FF" as its second argument; an empty or null colour falls back to opaque white.
     */
    public void updateActivity(SearchResultBean activity){
        if(activity != null){
            mActivity = activity;
            mActivityTitle.setText(activity.getTitle());
            String color = activity.getColor();
            if(!TextUtils.isEmpty(color)){
                mActivityTitle.setTextColor(Utils.parseColor(color, "FF"));
            }else{
                mActivityTitle.setTextColor(0xFFFFFFFF);
            }
        }
    }
    
    
    public void setOnActivityClickListener(OnActivityClickListener listener){
        this.mOnActivityClickListener = listener;
    }
    
    public interface  OnActivityClickListener{
        public void onActivityClick(SuperfanActionBean action);
    }
}
