/*
 * Shows a row of group tabs, one per group, above a filter button, a layout switch icon, and a
 * countdown or tips line for the selected group. updateTabView builds the tabs and selects the
 * first group, and updateSelectedTab then highlights a tab and has updateStageInfo choose between
 * a countdown to start, a countdown to end, or tips. A background thread posts a tick every second
 * to mHandler, which redraws the countdown digits from mTimeCountEnd. When that target time has
 * passed, the handler clears the target, notifies the handler given to setHanlder, and re-runs tab
 * selection so the next stage is shown. Clicks on a tab, the filter or the switch go to the
 * FloatViewClickListener with one of the TYPE_ constants; onDestroy must be called to stop the
 * timer thread.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuperFanTabView extends LinearLayout implements View.OnClickListener{
    private LinearLayout mContainer;
    /**
     * Kept parallel to mGroups: entry i is the tab built for mGroups.get(i), which
     * updateSelectedTab relies on when it selects by index.
     */
    private List<SuperFanTabItemView> itemviewList=new ArrayList<SuperFanTabItemView>();
    private float tabItemHeight;
    private LayoutInflater mInflater;
    private List<SuperFanLimitGroup> mGroups;
    private View mViewFilter;
    private TextView mTvFilter;
    private ImageView mIvSwitch;
    /**
     * Group most recently passed to updateSelectedTab; it is null until then, so filter and switch
     * clicks may report a null group.
     */
    private SuperFanLimitGroup mSelectedGroup;
    private View mShadeView;
    private FloatViewClickListener mListener;
    
    private TextView mTvTips;
    private View mLayoutYg;
    
    private TextView mTvTimeInfo;
    /**
     * Filled in initLayout in the order tv_time0, tv_time1, tv_time2; each view shows one
     * two-character pair of the formatted countdown.
     */
    private List<TextView> mTvTimeList=new ArrayList<TextView>();
    
    /**
     * Values passed as the type argument of FloatViewClickListener.onClick, telling a tab click
     * from a filter or switch click.
     */
    public static final int TYPE_TAB=0;
    public static final int TYPE_FILTER=1;
    public static final int TYPE_SWITCH=2;
    
    private Context context;
    public SuperFanTabView(Context context) {
        super(context);
        this.context=context;
        initLayout();
    }

    public SuperFanTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initLayout();
    }

    @Deprecated
    @SuppressLint("NewApi") 
    public SuperFanTabView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        this.context=context;
        initLayout();
    }
    
    /**
     * Target time in the same seconds as VelronoUtils.getCurrentTimeSeconds; 0 means no countdown
     * is running and every tick is ignored.
     */
    private long mTimeCountEnd;
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No work is done while there is no target or while PullService.mBeForGround is false;
            // the thread keeps posting ticks either way.
            if(mTimeCountEnd==0||!PullService.mBeForGround){
                return;
            }
            long now=VelronoUtils.getCurrentTimeSeconds();
            int timeCount=(int) (mTimeCountEnd-now);
            // Expiry is seen only once the count is below zero, so with a target of 1000 the
            // refresh runs on the first tick at 1001 or later, while the tick at 1000 shows a
            // count of 0.
            if(timeCount<0){
                mTimeCountEnd=0;
                if(outHandler!=null){
                    outHandler.sendEmptyMessage(1);
                }
                // Re-running selection for the same group lets updateStageInfo choose the next
                // stage, for example an end countdown once the start time has passed.
                updateSelectedTab(mSelectedGroup);
                updateTabText();
            }else{
                // Only the first six characters of the formatted time are read, in pairs 0-1, 2-3
                // and 4-5, so the result must be at least six characters long.
                String temp=Utils.secToTime(timeCount);
                for(int i=0;i<3;i++){
                    mTvTimeList.get(i).setText(""+temp.charAt(2*i)+temp.charAt(2*i+1));
                }
            }
        }
    };
    private boolean stopCountDown=false;
    private TimerRunnable mTimerRunnable=new TimerRunnable();
    /**
     * Posts one tick every second until onDestroy sets stopCountDown; the loop notices the flag
     * only after its current sleep ends, and exceptions are swallowed so the loop goes on.
     */
    private class TimerRunnable implements Runnable{
        public TimerRunnable(){
        }
        @Override
        public void run() {
            while(!stopCountDown){
                try {
                    Thread.sleep(1000);
                    Message message=new Message();
                    message.what=1;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Builds the children once per instance and starts the timer thread, so each SuperFanTabView
     * owns one thread until onDestroy.
     */
    private void initLayout(){
        setOrientation(LinearLayout.VERTICAL);
        mInflater=LayoutInflater.from(context);
        View v=mInflater.inflate(R.layout.superfan_tab_view, this);
        mContainer=(LinearLayout) v.findViewById(R.id.tab_layout);
        mLayoutYg=v.findViewById(R.id.yglayout);
        mTvTimeInfo=(TextView) v.findViewById(R.id.tv_info);
        mTvTimeList.add((TextView) v.findViewById(R.id.tv_time0));
        mTvTimeList.add((TextView) v.findViewById(R.id.tv_time1));
        mTvTimeList.add((TextView) v.findViewById(R.id.tv_time2));     
        
        mTvTips=(TextView) v.findViewById(R.id.tv_tips);
        mViewFilter=v.findViewById(R.id.filter);
        mTvFilter=(TextView) v.findViewById(R.id.tv_filter);
        mTvFilter.getPaint().setFakeBoldText(true);
        mIvSwitch=(ImageView) v.findViewById(R.id.iv_switch);
        mShadeView=v.findViewById(R.id.superfan_tab_view_shade);
        mIvSwitch.setOnClickListener(this);
        mViewFilter.setOnClickListener(this);
        tabItemHeight=getResources().getDimension(R.dimen.sf_tab_item_view_height);
        Resources resource=getResources();
        // Gives the tips text and the countdown layout the screen width left after the filter and
        // switch widths, the margin and 2 more pixels; with a 1080 screen, 200 filter, 120 switch
        // and 30 margin that is 728 pixels.
        int ygWidth=(int) ((int)VelronoApplication.SCREEN_WIDTH
                -resource.getDimension(R.dimen.sf_tab_filter_width)
                -resource.getDimension(R.dimen.sf_tab_switch_width)
                -resource.getDimension(R.dimen.sf_tab_yg_margin)
                -2);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTvTips.getLayoutParams();
        p.width =ygWidth;
        mTvTips.setLayoutParams(p);
        
        p=(LinearLayout.LayoutParams) mLayoutYg.getLayoutParams();
        p.width=ygWidth;
        mLayoutYg.setLayoutParams(p);
        
        new Thread(mTimerRunnable).start();
    }
    
    /**
     * Ignores a null bean or an empty group list, so the previous tabs stay; otherwise all tabs
     * are rebuilt from scratch and the first group is selected without calling the listener.
     */
    public void updateTabView(SuperfanLimitedBean limitedBean){
        if (limitedBean==null||limitedBean.getLimitedGroups()==null||limitedBean.getLimitedGroups().size()==0) {
            return;
        }
        mGroups=limitedBean.getLimitedGroups();
        int number=mGroups.size();
        mContainer.removeAllViews();
        itemviewList.clear();
        // Leaves one pixel per gap between tabs and splits the rest in integer math; 4 groups on a
        // 1080 screen give (1080 - 3) / 4 = 269 pixels per tab.
        float itemWidth=((int)VelronoApplication.SCREEN_WIDTH-(number-1)*1)/number;
        for(int i=0;i<number;i++){
            final SuperFanLimitGroup group=mGroups.get(i);
            SuperFanTabItemView itemView=new SuperFanTabItemView(context,group,limitedBean);
            itemviewList.add(itemView);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)itemWidth,(int)tabItemHeight);
            mContainer.addView(itemView,params);
            itemView.setOnClickListener(new OnClickListener() {                
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        mListener.onClick(group, TYPE_TAB);
                    }
                }
            
            });
            
        }
        updateSelectedTab(mGroups.get(0));
    }
    
    /**
     * Applies only to tabs that exist now; tabs rebuilt by a later updateTabView are not restyled.
     */
    public void setFloatTabStyle(){
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        p.height = Utils.dip2px(getContext(), 45);
        mContainer.setLayoutParams(p);
        for(SuperFanTabItemView view : itemviewList){
            view.setFloatTabStyle();
        }
    }
    
    /**
     * Stores the group even when no tab matches its id; tabs are matched by id, the matching one
     * is selected and all others deselected.
     */
    public void updateSelectedTab(SuperFanLimitGroup group){
        if (mGroups==null||mGroups.size()==0||group==null) {
            return;
        }
        mSelectedGroup=group;
        SuperFanLimitGroup group1;
        for(int i=0;i<mGroups.size();i++){
            group1=mGroups.get(i);
            if(group1.getId()==group.getId()){
                itemviewList.get(i).setSelected(true);
                // Stage info is refreshed only for a matching id, so an unknown group leaves the
                // tips and countdown as they were.
                updateStageInfo(group);
            }else{
                itemviewList.get(i).setSelected(false);
            }
        }
    }
    
    /**
     * Picks one of three displays for the group's time info and sets mTimeCountEnd to the start or
     * end time when a countdown is needed.
     */
    private void updateStageInfo(SuperFanLimitGroup group){
        if(group==null){
            return;
        }
        // Tips are hidden first, so they reappear only in the branches that set them visible
        // again.
        mTvTips.setVisibility(GONE);
        TimeInfoBean timeInfo=group.getTimeInfo();
        if(TimeInfoBean.isStart(timeInfo)){
            long timeLong=VelronoUtils.getCurrentTimeSeconds();
            int timeCount=(int) (timeInfo.getEndTime()-timeLong);
            // Counts down to the end only while time remains; the digits are not written here and
            // stay as they are until the next tick, up to a second later.
            if (timeCount>0) {
                mTimeCountEnd=timeInfo.getEndTime();
                mLayoutYg.setVisibility(VISIBLE);
                mTvTimeInfo.setText("距本场结束");
            }else{
                // The prompt text replaces the tips only for version style "b" and a non-empty
                // prompt; otherwise whatever the tips view already holds is shown.
                if("b".equals(SuperfanCategoryList.versionStyle)
                        &&!TextUtils.isEmpty(group.getPromptMsg())){
                    mTvTips.setText(group.getPromptMsg());
                }
                mTvTips.setVisibility(VISIBLE);
                mLayoutYg.setVisibility(GONE);
            }
            return;
        }else if(TimeInfoBean.isEnd(timeInfo)){
            if("b".equals(SuperfanCategoryList.versionStyle)
                    &&!TextUtils.isEmpty(group.getPromptMsg())){
                mTvTips.setText(group.getPromptMsg());
            }
            mTvTips.setVisibility(VISIBLE);
            mLayoutYg.setVisibility(GONE);
            return;
        }else{
            // With no time info or a start time of 0, nothing is counted and both the countdown
            // and the tips stay hidden.
            if(timeInfo==null||timeInfo.getStartTime()==0){
                mLayoutYg.setVisibility(GONE);
                return;
            }
            mLayoutYg.setVisibility(VISIBLE);
            mTvTimeInfo.setText("距本场开始");
        }
        // The start countdown is written at once instead of waiting for the first tick.
        long timeLong=VelronoUtils.getCurrentTimeSeconds();
        int timeCount=(int) (timeInfo.getStartTime()-timeLong);
        mTimeCountEnd=timeInfo.getStartTime();
        String temp=Utils.secToTime(timeCount);
        for(int i=0;i<3;i++){
            mTvTimeList.get(i).setText(""+temp.charAt(2*i)+temp.charAt(2*i+1));
        }
    }
    
    private void updateTabText(){
        for(SuperFanTabItemView view:itemviewList){
            view.update();
        }
    }
    
    /**
     * A showType of 0 shows the grid icon; any other value shows the list icon.
     */
    public void updateSwitchState(int showType){
        if(showType==0){
            mIvSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_sf_switch_grid));
        }else{
            mIvSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_sf_switch_list));
        }
    }
    
    /**
     * With a filter applied, the label reads "已筛选" in red with a red arrow; otherwise it reads
     * "筛选" in grey with the plain arrow.
     */
    public void updateFilterState(boolean isShow,boolean hasFilter){
        if(hasFilter){
            mTvFilter.setText("已筛选");
            mTvFilter.setTextColor(0xfff44f6a);
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_red, 0);
        }else{
            mTvFilter.setText("筛选");
            mTvFilter.setTextColor(0xff727779);
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_super_filter_down, 0);
        }
    }
    
    public void setFloatViewClickListener(FloatViewClickListener listener){
        mListener=listener;
    }
    
    @Override
    public void onClick(View v) {
        if(v==mViewFilter){
            if(mListener!=null){
                mListener.onClick(mSelectedGroup, TYPE_FILTER);
            }
        }else if(v==mIvSwitch){
            if(mListener!=null){
                mListener.onClick(mSelectedGroup, TYPE_SWITCH);
            }
        }
    }
    
    public interface FloatViewClickListener{
        public void onClick(SuperFanLimitGroup group,int type);
    }
    /**
     * Ends the timer loop after its current sleep and drops ticks already queued, so no further
     * countdown updates reach the views.
     */
    public void onDestroy(){
        stopCountDown=true;
        mHandler.removeCallbacksAndMessages(null);
    }
    
    private boolean isTabVisible=true;
    /**
     * Acts only when the state changes; the flag starts true to match the container's initial
     * visibility.
     */
    public void setTabVisible(boolean isVisible){
        if(isVisible!=isTabVisible){
            this.isTabVisible=isVisible;
            if(isVisible){
                mContainer.setVisibility(VISIBLE);
                mContainer.invalidate();
            }else{
                mContainer.setVisibility(GONE);
            }
        }
    }
    
    public boolean isTabVisible(){
        return isTabVisible;
    }
    
    /**
     * Sent an empty message with what = 1 each time a countdown expires.
     */
    private Handler outHandler;
    public void setHanlder(Handler handler){
        outHandler=handler;
    }
    
    public void setShadeViewVisible(boolean isVisible){
        mShadeView.setVisibility(isVisible?VISIBLE:GONE);
    }
}
