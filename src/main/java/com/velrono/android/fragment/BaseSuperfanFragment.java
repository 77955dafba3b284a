/*
 * Base fragment for the superfan screens that tracks visibility, list scroll direction and tab
 * data, and loads two kinds of server data in the background. Scroll state set by subclasses
 * drives handleBottomEvent, which shows or hides the parent SuperFanActivity's title bar and
 * indicator. Activity data is read from a file cache or fetched for the superindex position into a
 * static field shared by all instances, then handed to the updateActivities hook. User data goes
 * to the host activity through OnUpdateSuspendedActivity. Visibility changes, activity creation
 * and window focus each call runAfterActivityVisible, leaving the flags for overrides to check.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.asynctask.GetUserdataTask;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.OneDollarBuyBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuspendedActivityBean;
import com.velrono.android.bean.TabBean;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.interfaces.OnUpdateSuspendedActivity;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetCommonActivityParam;
import com.velrono.android.util.Utils;

public class BaseSuperfanFragment extends BaseFragment {
    
    /**
     * These are the values for scrollUpStat. Only UP and DOWN change the bars in
     * handleBottomEvent; NONE leaves them as they are.
     */
    protected static final int SCROLL_STAT_NONE = 0;
    protected static final int SCROLL_STAT_UP = 1;
    protected static final int SCROLL_STAT_DOWN = 2;
    protected boolean isVisible;
    protected boolean isPrepared;
    protected int scrollUpStat;
    protected boolean tabChanged;
    protected TabBean mTabBean;
    protected OnUpdateSuspendedActivity mCallback;
    protected SuperfanProductBean mOneDollarProduct;
    protected SuspendedActivityBean mSuspendedActivityBean;
    protected OneDollarBuyBean mOneDollarBuyBean;
    protected boolean hasWindowFocus;
    
    private GetCommonActivityTask mGetCommonActivityTask;
    private GetUserdataTask mGetOneDollarBuyTask;
    
    /**
     * Defaults to true, so the title bar follows scrolling unless a caller turns it off with
     * setHasBottomTab(false).
     */
    private boolean hasBottomTab = true;
    
    public boolean hasBottomTab() {
        return hasBottomTab;
    }
    
    public void setHasBottomTab(boolean hasBottomTab) {
        this.hasBottomTab = hasBottomTab;
    }

    protected void handleBottomEvent(){
        // 版本 b 或没有底部 tab 时不处理标题栏的显示/隐藏
        if ("b".equals(SuperfanCategoryList.versionStyle) || !hasBottomTab) {
            return;
        }
        Activity parentActivity = getActivity();
        if(parentActivity instanceof SuperFanActivity){
            SuperFanActivity parent = (SuperFanActivity) parentActivity;
            // DOWN shows the bars and UP hides them. The onShowBottomBar and onHideBottomBar hooks
            // run after the activity has changed its own bars.
            if(scrollUpStat == SCROLL_STAT_DOWN){
                parent.showTitleBarAndIndicator();
                onShowBottomBar();
            }else if(scrollUpStat == SCROLL_STAT_UP){
                parent.hideTitleBarAndIndicator();
                onHideBottomBar();
            }
        }
    }
    
    public void onShowBottomBar(){ }
    
    public void onHideBottomBar(){ }
    
    /**
     * 滚动方法
     * @param lv 滚动的列表
     * @param firstVisibleItem 屏幕上第一个个子view对应的位置
     * @return 估算的滚动距离
     */
    public int getScrollY(AbsListView lv,int firstVisibleItem) {
        int itemHeight = 0;
        View c = lv.getChildAt(0);//获得第一个子view
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = lv.getFirstVisiblePosition();//获得当前屏幕第一个子view对应的position
        itemHeight = 0;
        // The first row counts as height zero, so at position 0 the result is just -top; for
        // example, a top of -120 gives 120.
        if (firstVisiblePosition >= 1) {
            // 固定的估算高度
            itemHeight = 3000;
        }
        int top = c.getTop();//子view距离父view(内部元素)顶部的距离
        // From position 1 on, the estimate grows by 6000 per position plus 3000. With position 2
        // and a top of -40 it gives 40 + 12000 + 3000 = 15040, so it is a coarse value that grows
        // with position, not a real pixel offset.
        int scrollY = -top + itemHeight * 2 * firstVisiblePosition + itemHeight;
        return scrollY;
    }
    
    protected void loadActivityCache() {
        // The cache file is read only while the static field is still null. A parse error is
        // printed and leaves the field null, so a later call reads the file again.
        if (commonActivityBean == null) {
            String cacheContent = JsonDataObject.readFromFile(getActivity(), "sf_activitysuperindex");
            if (!TextUtils.isEmpty(cacheContent)) {
                try {
                    commonActivityBean = new CommonActivityBean(cacheContent);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void loadActivities() {
        // A task that is still running is kept, so requests are not duplicated. A finished or
        // cancelled task is replaced, because an AsyncTask instance can execute only once.
        if (mGetCommonActivityTask == null || mGetCommonActivityTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetCommonActivityTask = new GetCommonActivityTask(getActivity());
            mGetCommonActivityTask.execute2();
        }
    }
        
    /**
     * Static, so it is shared by every instance of every subclass rather than held per fragment.
     */
    public static SuperfanCategoryList categoryList;
    
    public void updateCats(SuperfanCategoryList cats) {
        
    }
    
    /**
     * Also static. It is written both by loadActivityCache and by a successful
     * GetCommonActivityTask, so the newest response replaces the copy seen by all fragments.
     */
    public static CommonActivityBean commonActivityBean;

    private class GetCommonActivityTask extends FLGenericTask<CommonActivityBean> {

        public GetCommonActivityTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected CommonActivityBean getContent() throws HttpException {
            GetCommonActivityParam param = new GetCommonActivityParam(ctx);
            param.setPos("superindex");
            return VelronoApi.getInstance(ctx).getCommonActivity(param);
        }

        @Override
        protected void onSuccess(CommonActivityBean bean) {
            // A null result keeps whatever bean is already stored, and subclasses are notified
            // through updateActivities only when new data arrives.
            if (bean != null) {
                commonActivityBean = bean;
                updateActivities(commonActivityBean);
            }
        }

        @Override
        public void onAnyError(int excepCode, String msg) {

        }
    }
    
    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void updateActivities(CommonActivityBean bean){
        
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The container activity may not implement the callback interface; then mCallback stays null
        try {
            mCallback = (OnUpdateSuspendedActivity) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Both requests started by this class are cancelled along with whatever the base class
        // cancels.
        Utils.cancelTask(mGetCommonActivityTask);
        Utils.cancelTask(mGetOneDollarBuyTask);
    }
    
    protected void loadYiyuanGou() {
        // Nothing is requested without a valid user login. The request always asks for suspended
        // data and adds yiyuangou when the tab says to show it, so mTabBean must already have been
        // set through updateTabBean.
        if (Utils.isUserOAuthValid()) {
            String param = "suspended";
            if (mTabBean.isShowYyg()) {
                param = "yiyuangou,suspended";
            }
            
            // Uses the same reuse rule as loadActivities: a running request is left alone.
            if (mGetOneDollarBuyTask == null || mGetOneDollarBuyTask.getStatus() != AsyncTask.Status.RUNNING) {
                mGetOneDollarBuyTask = new GetUserdataTask(getActivity(), new AbstractController.IAdapter<UserdataBean>() {

                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestError(int errorCode, String description) {
                    }

                    @Override
                    public void requestEnd() {
                    }

                    @Override
                    public void requestSuccess(UserdataBean result) {
                        if (result != null) {
                            updateUserdata(result);
                        }
                    }
                }, param);
                mGetOneDollarBuyTask.execute2();
            }
        }
    }
    
    protected void updateUserdata(UserdataBean userData) {
        // mCallback is null when the host activity does not implement OnUpdateSuspendedActivity,
        // and in that case the data is dropped.
        if (userData != null && mCallback != null) {
            mCallback.updateSuspendedActivity(userData);
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is updated before the hook runs, so an override sees the current value.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            runAfterActivityVisible();
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as prepared before calling the hook. The hook therefore runs here
        // whether or not the fragment is visible yet.
        isPrepared = true;
        runAfterActivityVisible();
    }
    
    public void onTouch() {
        
    }
    
    /**
     * Empty hook, called whenever the fragment becomes visible, on activity creation and on every
     * window focus change, so it can run several times. An override can check isVisible,
     * isPrepared and hasWindowFocus to decide whether to act.
     */
    public void runAfterActivityVisible() {
    }
    
    public void updateTabBean(TabBean tabBean) {
        // A null bean, or one equal to the current one, is ignored. Otherwise tabChanged is
        // raised, and nothing in this class resets it.
        if (tabBean != null && !tabBean.equals(mTabBean)) {
            mTabBean = tabBean;
            tabChanged = true;
        }
    }
    
    public void setWindowFocus(boolean hasFocus) {
        // The hook runs when focus is lost as well as when it is gained.
        hasWindowFocus = hasFocus;
        runAfterActivityVisible();
    }
}
