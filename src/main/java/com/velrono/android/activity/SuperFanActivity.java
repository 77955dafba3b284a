/*
 * Hosts a tabbed screen in which a PagerIndicator2 row selects which BaseSuperfanFragment is shown
 * inside one fragment container. Tabs are first built from a cached category string, a bundled
 * asset or a built-in default list, then replaced by the result of the network GetCategoryTask;
 * each source goes through init, which compares tab lists, assigns icons, picks selectedTab and
 * calls changeFragment. changeFragment gets a fragment from buildFragment, hides every cached
 * fragment and shows the chosen one. The activity also forwards lifecycle readiness (resumed plus
 * window focus) to the current fragment, slides the indicator off and on screen, keeps a reminder
 * badge in step with a stored flag, places a floating promotional image, and switches tabs on a
 * local broadcast.
 */
package com.velrono.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuspendedActivityBean;
import com.velrono.android.bean.TabBean;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.fragment.BaseSuperfanFragment;
import com.velrono.android.fragment.BrandsFragment;
import com.velrono.android.fragment.SuperfanBrandsPagerFragment;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.http.HttpException;
import com.velrono.android.interfaces.OnUpdateSuspendedActivity;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.popup.SfGuidePopUp;
import com.velrono.android.util.ComInfoHelper;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.PagerIndicator2;
import com.velrono.android.view.SuperfanRemindAnimationView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for new-icon refreshes (badge), suspended-activity updates (floating image) and
 * remind UI updates (fly-to-badge animation).
 */
public class SuperFanActivity extends BaseSherlockSubActivity implements ClockManager.OnNewIconUIRefreshListener, OnUpdateSuspendedActivity, ClockManager.OnRemindUIUpdateListener {

    public static final String EXTRA_SELECTED_TAB = "selected_tab";

    protected View mRemindContainer;
    private View mSearchView;
    private View mBackView;
    protected PagerIndicator2 mIndicator2;
    private View mRemind;
    private View mRemindNewIcon;
    /**
     * Key of the tab meant to be shown; set to null when changeFragment gets no fragment or when a
     * loaded tab list lacks the key.
     */
    protected String selectedTab;
    /**
     * Tab key from the launching intent, kept apart from selectedTab so a non-refresh network load
     * can restore it after the cached tabs changed the selection.
     */
    protected String selectedTabOutside;

    /**
     * Fragments by tab key, filled only by buildFragment; hideAllFragments and the category update
     * walk this map.
     */
    protected Map<String,BaseSuperfanFragment> mFragments = new HashMap<String,BaseSuperfanFragment>();

    FragmentManager mFm;
    protected BaseSuperfanFragment mCurrentFragment;
    protected List<TabBean> tabs;

    private ImageView mIvSuspendedActivity;

    private SuperfanRemindAnimationView mRemindAnimationView;

    protected View mVIndicator;
    /**
     * Distance the indicator slides down when hidden, read from a dimension resource in initView.
     */
    protected float mIndicatorHeight;
    /**
     * These two flags gate the slide animations: one says where the indicator rests, the other
     * blocks a new animation while one is playing.
     */
    protected boolean mIsTitleBarAndIndicatorHidden;
    protected boolean mIndicatorAnimatorRunning;

    private static final int ANIMATION_DURATION  = 500;

    private GetCategoryTask mGetCategoryTask;

    /**
     * Both this and onResume must be true before checkLifeCycle marks a fragment visible.
     */
    protected boolean hasWindowFocus;
    protected boolean onResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_superfan, 2, true);
        mFm = getSupportFragmentManager();
        selectedTab = getIntent().getStringExtra(EXTRA_SELECTED_TAB);
        // Copied before loadCatsCache runs, because init may overwrite selectedTab with a tab
        // marked selected or with the first tab.
        selectedTabOutside = selectedTab;
        initView();
        // Cached tabs go on screen at once; loadCats below fetches fresh ones and runs init again
        // when they arrive.
        loadCatsCache();

        if (Utils.isUserOAuthValid()) {
                String userId = String.valueOf(VelronoApplication.userAuthdata.id);
                SubscribeManager.VelronoSubscribe.updateInfo(userId);
        }

        loadCats(false);

        IntentFilter filter=new IntentFilter();
        filter.addAction(Const.ACTION_GOTO_TAB);
        // Registered here and unregistered in onDestroy, so tab-switch broadcasts reach only a
        // live activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume(){
        super.onResume();
        onResume = true;
        checkRemindNewIcon(true);
        // Resume alone usually is not enough; window focus tends to arrive afterwards through
        // onWindowFocusChanged, and that second call is what marks the fragment visible.
        checkLifeCycle(mFragments.get(selectedTab));
    }

    @Override
    public void onPause() {
        super.onPause();
        onResume = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        VelronoLog.w("superfan", selectedTab + " " + onResume  + " " + hasWindowFocus + " " + mFragments.size());
        checkLifeCycle(mFragments.get(selectedTab));
    }

    /**
     * Does nothing for a null fragment or unless the activity is both resumed and focused; then it
     * gives the fragment focus and a visible hint. Nothing here sets them back to false on pause
     * or focus loss.
     */
    private void checkLifeCycle(BaseSuperfanFragment fragment){
        if(fragment != null){
            if(onResume == true && hasWindowFocus == true){
                fragment.setWindowFocus(true);
                fragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    protected void onDestroy(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(mGetCategoryTask);
    }

    /**
     * Reads the tab key from the "key" extra, moves the indicator first and then shows the
     * fragment, so the highlighted tab and the content agree.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Const.ACTION_GOTO_TAB.equals(action)){
                String key = intent.getStringExtra("key");
                mIndicator2.setCurrentTab(getIndex(key));
                changeFragment(key);
            }
        }
    };

    /**
     * Only with notCareNewTips false does it read the stored shake flag and show or hide the
     * badge; with true it leaves the badge as is.
     */
    public void checkRemindNewIcon(boolean notCareNewTips) {
        if (!notCareNewTips) {
            boolean needShow = VelronoPerference.getBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
            if (needShow) {
                mRemindNewIcon.setVisibility(View.VISIBLE);
            } else {
                mRemindNewIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The remind button clears the badge and its stored flag before branching; an unauthenticated
     * user goes to login with request code 3, whose result onActivityResult passes to the current
     * fragment.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackView) {
            finish();
        } else if (v == mSearchView) {
            UserActLogCenter.onEvent(this, "sf_search_click");
            String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.shop.example/app/show/native?name=sfallcats";
            Utils.openVelronoScheme(this, ifanli);
        } else if (v == mRemind) {
            mRemindNewIcon.setVisibility(View.INVISIBLE);
            VelronoPerference.saveBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
            if (!Utils.isUserOAuthValid()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 3);
            } else {
                UserActLogCenter.onEvent(this, "sf_my_alarm");
                String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.shop.example/app/show/native?name=reminder";
                Utils.openVelronoScheme(context, ifanli);
            }
        }
    }

    private void initView() {
        mBackView = findViewById(R.id.iv_left);
        mBackView.setOnClickListener(this);
        mSearchView = findViewById(R.id.iv_right);
        mSearchView.setOnClickListener(this);
        mRemind = findViewById(R.id.im_remind);
        mRemind.setOnClickListener(this);
        mRemindNewIcon = findViewById(R.id.im_new_tip);

        mRemindContainer = findViewById(R.id.re_remind_container);

        mIndicator2 = (PagerIndicator2) findViewById(R.id.pager_indicator);
        // Index comes from the indicator, which init fills from the same tabs list, so tabs is set
        // by the time a page change fires.
        mIndicator2.setOnPageChangeListener(new PagerIndicator2.OnPageChangeListener() {

            @Override
            public void onPageChange(int index) {
                TabBean bean = tabs.get(index);
                if (bean != null) {
                    changeFragment(bean.getKey());
                }
            }

        });
        mVIndicator = mIndicator2;
        mIndicatorHeight = getResources().getDimension(R.dimen.sf_indicator_height);

        mRemindAnimationView = (SuperfanRemindAnimationView)findViewById(R.id.remind_animation);
        // The end view is set only after the first layout pass, when the badge has a position; the
        // listener removes itself so this runs once.
        mRemindAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRemindAnimationView.setEndView(mRemindNewIcon);
                mRemindAnimationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    
    /**
     * Fills common info from the tab's action link, builds or reuses the fragment, hides all
     * others and shows it. Example with default tabs and key "todayNew": getIndex gives 1,
     * buildFragment makes a BrandsFragment (or the pager fragment under style "b"), it is added
     * under tag "tagtodayNew" plus the style, and the remind container turns invisible.
     */
    protected void changeFragment(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(tabs != null){
            TabBean tabSelected = tabs.get(getIndex(key));
            if(tabSelected != null){
                SuperfanActionBean action = tabSelected.getAction();
                if(action != null){
                    ComInfoHelper.fillComInfo(this, action.getLink());
                }
            }           
        }
        BaseSuperfanFragment fragment = buildFragment(key);

        //隐藏底部状态栏
        if(VelronoApplication.configResource.getSwitchs().getTab_hide() == 1) {
            mIndicator2.setVisibility(View.GONE);
            if(fragment != null) {
                fragment.setHasBottomTab(false);
            }
        }

        // Hiding runs in its own transaction before the show, so the fragment about to be shown is
        // hidden and then shown again.
        hideAllFragments();
        
        FragmentTransaction transaction = mFm.beginTransaction();
        // A null fragment happens when tabs is still null and no fragment exists for the key; the
        // remind container stays visible and the selection is cleared.
        if(fragment == null) {
            mRemindContainer.setVisibility(View.VISIBLE);
            selectedTab = null;
        } else {

            // Only the fragment for the "sflimit" tab keeps the reminder controls visible.
            if(fragment instanceof SuperfanFragment){
                mRemindContainer.setVisibility(View.VISIBLE);
            } else {
                mRemindContainer.setVisibility(View.INVISIBLE);
            }
            
            // commitAllowingStateLoss lets the switch run even after the activity saved its state,
            // as can happen from the broadcast or the network result, instead of throwing.
            if(fragment.isAdded()){
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.fragment_container,fragment, getFragmentTag(key));
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
            mCurrentFragment = fragment;
            selectedTab = key;
            // The tab bean and lifecycle flags are pushed only when a tab list exists to index
            // into.
            if (tabs != null) {
                mCurrentFragment.updateTabBean(tabs.get(getIndex(key)));
                checkLifeCycle(mCurrentFragment);
            }
        }
    }

    /**
     * Returns the position of the first tab whose key matches; an empty key, an unknown key or a
     * null list all give 0, so callers get the first tab rather than an invalid index.
     */
    private int getIndex(String key) {
        if(TextUtils.isEmpty(key)){
            return 0;
        }
        if(tabs != null){
            for(int index = 0; index < tabs.size(); index ++){
                if(tabs.get(index) != null && tabs.get(index).getKey() != null){
                    if(key.equals(tabs.get(index).getKey())){
                        return index;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Hides each non-null fragment in the map in one transaction; fragments in the manager but not
     * in the map are left alone.
     */
    protected void hideAllFragments() {
        FragmentTransaction ft = mFm.beginTransaction();
        for(String key:mFragments.keySet()){
            if(mFragments.get(key)!=null){
                ft.hide(mFragments.get(key));
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Tries the "sf_cats" preference, then the bundled "sf_cats.json" asset; an empty string or a
     * parse failure ends in init(null), which falls back to the default tabs.
     */
    private void loadCatsCache() {
        String catsStr = VelronoPerference.getString(this, "sf_cats", "");
        if (TextUtils.isEmpty(catsStr)) {
            catsStr = Utils.getJS(this, "sf_cats.json");
        }
        if(!TextUtils.isEmpty(catsStr)){
            try {
                SuperfanCategoryList cateList = new SuperfanCategoryList(catsStr);
                // Shared statically with every fragment, so they read the same category list.
                BaseSuperfanFragment.categoryList = cateList;
                init(cateList.getTabs());
            }catch(HttpException he){
                init(null);
            }
        } else {
            init(null);
        }
    }

    /**
     * Empty or null input becomes the default tabs. When the old and new lists have the same size
     * and every pair with both sides non-null is equal, the tabs are kept and a fragment switch
     * happens only if the map's fragment for selectedTab is not the current one; pairs with a null
     * side are skipped in the comparison.
     */
    public void init(List<TabBean> tabs){
        if(tabs == null || tabs.size() == 0){
            tabs = getDefaultTabs();
        }
        if(this.tabs != null){
            if(this.tabs.size() == tabs.size()){
                //数据和之前相同，不需要重新初始化
                boolean changed = false;
                for(int i = 0; i < tabs.size(); i ++){
                    if(tabs.get(i) != null && this.tabs.get(i) != null){
                        if(!tabs.get(i).equals(this.tabs.get(i))){
                            changed = true;
                            break;
                        }
                    }
                }
                if(!changed){
                    if(mFragments.get(selectedTab) != mCurrentFragment){
                        mIndicator2.setCurrentTab(getIndex(selectedTab));
                        changeFragment(selectedTab);
                    }
                    return;
                }
            }
        }
        // Icons are assigned by action name; a tab with any other action name keeps whatever icon
        // it already had.
        this.tabs = tabs;
        for(int i = 0; i < tabs.size(); i ++) {
            TabBean tabBean = tabs.get(i);
            if(tabBean != null){
                // A tab marked selected wins only while nothing is selected yet, so an intent key
                // or earlier choice takes precedence.
                if(TextUtils.isEmpty(selectedTab) && tabBean.isSelected()){
                    selectedTab = tabBean.getKey();
                }
                if ("sflimit".equals(tabBean.getActionName())) {
                    tabBean.setIconResId(R.drawable.tab_icon_limit);
                } else if ("sflast".equals(tabBean.getActionName())) {
                    tabBean.setIconResId(R.drawable.tab_icon_last);
                } else if ("tdbrands".equals(tabBean.getActionName())) {
                    tabBean.setIconResId(R.drawable.tab_icon_today);
                } else if ("sfnext".equals(tabBean.getActionName())) {
                        tabBean.setIconResId(R.drawable.tab_icon_near);
                }
            }
        }
        // Last fallback: the first tab's key, provided that entry is not null.
        if(TextUtils.isEmpty(selectedTab) && tabs.get(0) != null){
            selectedTab = tabs.get(0).getKey();
        }
        mIndicator2.update(tabs);
        mIndicator2.setCurrentTab(getIndex(selectedTab));
        changeFragment(selectedTab);
    }

    /**
     * Looks up the fragment in this order: the map, then the fragment manager by tag (covers
     * fragments the system restored), then a new one. "sflimit" makes a SuperfanFragment;
     * "tdbrands" makes SuperfanBrandsPagerFragment under style "b"; every other tab makes
     * BrandsFragment. Returns null for an empty key or when tabs is null and nothing exists yet.
     */
    protected BaseSuperfanFragment buildFragment(String key){
       if(TextUtils.isEmpty(key)){
          return null;
       }
       BaseSuperfanFragment fragment = null;
       if(mFragments.get(key) != null){
           fragment = mFragments.get(key);
       } else {
           fragment = (BaseSuperfanFragment) mFm.findFragmentByTag(getFragmentTag(key));
           if (fragment != null) {
               mFragments.put(key, fragment);
           } else {
               if (tabs != null) {
                   int index = getIndex(key);
                   TabBean tabBean = tabs.get(index);
                   if ("sflimit".equals(tabBean.getActionName())) {
                       fragment = new SuperfanFragment();
                       // Each new fragment gets the intent's extras as arguments plus its own tab
                       // bean under "extra_tab".
                       Bundle params = intentToFragmentArguments(getIntent());
                       params.putSerializable("extra_tab", tabBean);
                       fragment.setArguments(params);
                       ((BaseSuperfanFragment) fragment).setIFragmentListener(this);
                       mFragments.put(key, fragment);
                   } else {
                       if ("tdbrands".equals(tabBean.getActionName())) {
                           if("b".equals(SuperfanCategoryList.versionStyle)){
                               fragment = new SuperfanBrandsPagerFragment();
                           }else{
                               fragment = new BrandsFragment();
                           }
                       } else {
                           fragment = new BrandsFragment();
                       }
                       Bundle params = intentToFragmentArguments(getIntent());
                       params.putSerializable("extra_tab", tabBean);
                       fragment.setArguments(params);
                       ((BaseSuperfanFragment) fragment).setIFragmentListener(this);
                       mFragments.put(key, fragment);
                   }
                   fragment = mFragments.get(key);
               }
           }
       }
       return fragment;
   }

   private String getFragmentTag(String key){
      // The style is part of the tag, so after a style change a fragment restored under the old
      // tag is not found and a fresh one is built.
      return "tag" + key + SuperfanCategoryList.versionStyle;
   }

   /**
    * Four fixed tabs with keys "limited", "todayNew", "lastDay" and "nextDays"; only the first
    * enables the activity and yyg flags.
    */
   private List<TabBean> getDefaultTabs() {
        List<TabBean> tabs = new ArrayList<TabBean>();
        TabBean tab1 = new TabBean();
        tab1.setName("限量秒杀");
        tab1.setKey("limited");
        SuperfanActionBean action1 = new SuperfanActionBean();
        action1.setLink("ifanli://m.shop.example/app/show/native?name=sflimit");
        tab1.setAction(action1);
        tab1.setIconResId(R.drawable.tab_icon_limit);
        tab1.setShowActivity(true);
        tab1.setShowYyg(true);
        tabs.add(tab1);

        TabBean tab2 = new TabBean();
        tab2.setName("今日上新");
        tab2.setKey("todayNew");
        SuperfanActionBean action2 = new SuperfanActionBean();
        action2.setLink("ifanli://m.shop.example/app/show/native?name=tdbrands");
        tab2.setAction(action2);
        tab2.setIconResId(R.drawable.tab_icon_today);
        tabs.add(tab2);

        TabBean tab3 = new TabBean();
        tab3.setName("最后疯抢");
        tab3.setKey("lastDay");
        SuperfanActionBean action3 = new SuperfanActionBean();
        action3.setLink("ifanli://m.shop.example/app/show/native?name=sflast");
        tab3.setAction(action3);
        tab3.setIconResId(R.drawable.tab_icon_last);
        tabs.add(tab3);

        TabBean tab4 = new TabBean();
        tab4.setName("即将上线");
        tab4.setKey("nextDays");
        SuperfanActionBean action4 = new SuperfanActionBean();
        action4.setLink("ifanli://m.shop.example/app/show/native?name=sfnext");
        tab4.setAction(action4);
        tab4.setIconResId(R.drawable.tab_icon_near);
        tabs.add(tab4);

        return tabs;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 closes the screen and event 1 opens the search activity after logging the click.
        if (eventId == 0) {
            finish();
        } else if (eventId == 1) {
            UserActLogCenter.onEvent(this, "sf_search_click");
            Intent intent = new Intent(context, SuperfanSearchActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Results, such as the login started with request code 3, are forwarded so the visible
        // fragment can react.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    @Override
    public void onNewIconUIRefresh(boolean isAdded) {
        if (isAdded) {
            mRemindNewIcon.setVisibility(View.VISIBLE);
            VelronoPerference.saveBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", true);
        } else {
            mRemindNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs only when the indicator is showing, no animation is playing, and the style is not "b".
     * It slides the indicator down by mIndicatorHeight over 500 ms; the running flag is set at
     * animation start, so further calls during the slide are ignored, and the current fragment is
     * told at the end.
     */
    public void hideTitleBarAndIndicator() {
        if (!mIsTitleBarAndIndicatorHidden && !mIndicatorAnimatorRunning && !"b".equals(SuperfanCategoryList.versionStyle)) {
            ObjectAnimator outIndicator = ObjectAnimator.ofFloat(mVIndicator, "translationY",
                    new float[] { 0, mIndicatorHeight });
            AnimatorSet outSet = new AnimatorSet();
            outSet.playTogether(outIndicator);
            outSet.setDuration(ANIMATION_DURATION);
            outSet.setInterpolator(new DecelerateInterpolator());
            outSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsTitleBarAndIndicatorHidden = true;
                    mIndicatorAnimatorRunning = false;
                    mCurrentFragment.onHideBottomBar();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIndicatorAnimatorRunning = true;
                }
            });
            outSet.start();
        }
    }

    /**
     * Mirror of the hide animation: slides from mIndicatorHeight back to 0 only when hidden and
     * idle outside style "b", then tells the current fragment the bar is back.
     */
    public void showTitleBarAndIndicator() {
        if (mIsTitleBarAndIndicatorHidden && !mIndicatorAnimatorRunning && !"b".equals(SuperfanCategoryList.versionStyle)) {
            ObjectAnimator inIndicator = ObjectAnimator.ofFloat(mVIndicator, "translationY",
                    new float[] { mIndicatorHeight, 0 });
            AnimatorSet inSet = new AnimatorSet();
            inSet.playTogether(inIndicator);
            inSet.setDuration(ANIMATION_DURATION);
            inSet.setInterpolator(new DecelerateInterpolator());
            inSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsTitleBarAndIndicatorHidden = false;
                    mIndicatorAnimatorRunning = false;
                    mCurrentFragment.onShowBottomBar();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIndicatorAnimatorRunning = true;
                }
            });
            inSet.start();
        }
    }

    /**
     * Starts a new task only when none exists or the last one is no longer running, so at most one
     * fetch runs at a time.
     */
    protected void loadCats(boolean isRefresh) {
        if ((mGetCategoryTask == null || mGetCategoryTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mGetCategoryTask = new GetCategoryTask(this,isRefresh);
            mGetCategoryTask.execute2();
        }
    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        loadCats(true);
    }

    /**
     * Fetches the category list; only onSuccess acts, so on an error the tabs from loadCatsCache
     * stay on screen.
     */
    private class GetCategoryTask extends FLGenericTask<SuperfanCategoryList> {

        private boolean isRefresh;

        public GetCategoryTask(Context context, boolean isRefresh) {
            super(context);
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onSuccess(SuperfanCategoryList result) {
            if(result != null){
                BaseSuperfanFragment.categoryList = result;
                List<TabBean> tabList = result.getTabs();
                //判断上次选中的key是否存在
                boolean existKey = false;
                if(tabList != null && tabList.size() > 0){
                    for(TabBean tab : tabList){
                        if(selectedTab != null && tab != null && tab.getKey() != null){
                            if(selectedTab.equals(tab.getKey())){
                                existKey = true;
                                break;
                            }
                        }
                    }
                }
                if(!existKey){
                    selectedTab = null;
                }
                if(!isRefresh){
                    //下拉刷新不需要改变选中内容
                   if(TextUtils.isEmpty(selectedTabOutside)){
                       if(tabList != null && tabList.size() > 0){
                           selectedTab = tabList.get(0).getKey();
                       }
                    } else {
                       selectedTab = selectedTabOutside;
                    }
                }
                // init reconciles tabs and selection; afterwards every cached fragment, shown or
                // hidden, gets the new list.
                init(result.getTabs());
                if(mFragments.values() != null){
                    for(BaseSuperfanFragment fragment : mFragments.values()){
                        fragment.updateCats(result);
                    }
                }
                showGuidePop(SuperfanCategoryList.versionStyle);
            }
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
        }

        @Override
        protected SuperfanCategoryList getContent() throws HttpException {
            SuperfanCategoryList beanList = VelronoApi.getInstance(ctx).getSuperfanCategory();
            if (!TextUtils.isEmpty(SuperfanCategoryList.versionStyle)) {
                String preStyle = VelronoPerference.getString(ctx, "brand_style", "");
                if (!preStyle.equals(SuperfanCategoryList.versionStyle)) {
                    // style changed: drop cached brand lists
                    JsonDataObject.removeFile(ctx, "super_brandshttp://m.api.velrono.com/app/v2/sf/todayNew.htm");
                    JsonDataObject.removeFile(ctx, "super_brandshttp://m.api.velrono.com/app/v1/sf/lastdayBrands.htm");
                    JsonDataObject.removeFile(ctx, "super_brandshttp://m.api.velrono.com/app/v1/sf/nextDaysBrands.htm");
                    VelronoPerference.saveString(ctx, "brand_style", SuperfanCategoryList.versionStyle);
                }
            }
            return beanList;
        }
    }

    // 检查首页引导弹层
    protected void showGuidePop(String versionStyle){
        // Shows the guide once: only for a logged-in user, under style "b", and while the stored
        // flag is true; the flag is cleared right after showing.
        if (Utils.isUserOAuthValid()) {

            if ("b".equals(versionStyle) && VelronoPerference.getBoolean(SuperFanActivity.this,
                            "should_shown_sf_home_guide", false)) {
                SfGuidePopUp popManager = new SfGuidePopUp(this);
                popManager.show(mIndicator2);
                VelronoPerference.saveBoolean(this, "should_shown_sf_home_guide", false);
            }

        }


    }

    @Override
    public void updateSuspendedActivity(UserdataBean data) {
        // Any earlier floating image is removed first, so at most one is in the layout at a time.
        if (mIvSuspendedActivity != null) {
        	mBaseLayout.removeView(mIvSuspendedActivity);
        	mIvSuspendedActivity = null;
        }
        if (data != null && data.getSuspendedActivity() != null) {
            SuspendedActivityBean suspendedActivityBean = data.getSuspendedActivity();
            if (suspendedActivityBean != null) {
                createSuspendedActivityView(suspendedActivityBean);
            }
        }
    }

    /**
     * Size is the image's w and h times screen density over 3, e.g. 180 at density 2 gives 120 px;
     * a zero result uses the dimension resources. The view sits marginLeft from the right edge and
     * 149 dp plus its own height above the bottom, e.g. 1920 − 149×3 − 150 = 1323 px from the top.
     */
    private void createSuspendedActivityView(final SuspendedActivityBean bean) {
        final ImageBean imageBean = bean.getImage();
        if (imageBean == null || imageBean.getUrl() == null) {
            return;
        }
        Resources resources = getResources();
        float w = imageBean.getW() * VelronoApplication.SCREEN_DENSITY / 3.0f;
        float h = imageBean.getH() * VelronoApplication.SCREEN_DENSITY / 3.0f;
        if (0 == w || 0 == h) {
            w = resources.getDimension(R.dimen.sf_suspended_activity_imageview_width);
            h = resources.getDimension(R.dimen.sf_suspended_activity_imageview_height);
        }
        resources.getDimension(R.dimen.sf_suspended_activity_imageview_margin_top);
        float marginLeft = resources
                .getDimension(R.dimen.sf_suspended_activity_imageview_margin_left);

        mIvSuspendedActivity = new ImageView(this);
        mIvSuspendedActivity.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) (VelronoApplication.SCREEN_WIDTH-marginLeft-w);
        params.topMargin = (int) (VelronoApplication.SCREEN_HEIGHT - 149 * VelronoApplication.SCREEN_DENSITY -h);
        mBaseLayout.addView(mIvSuspendedActivity, params);
        VelronoBitmapHandler handler = new VelronoBitmapHandler(mIvSuspendedActivity.getContext());
        handler.displayImage(mIvSuspendedActivity, imageBean.getUrl(), -1);
        // A tap logs the link (null when there is no action) and then performs the action if one
        // exists.
        mIvSuspendedActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = null;
                if (bean.getAction() != null) {
                    s = bean.getAction().getLink();
                }
                Map<String,String> eventMap = new HashMap<String, String>();
                eventMap.put("url",s);
                UserActLogCenter.onEvent(mIvSuspendedActivity.getContext(),"sf_newuser_limit",eventMap);
                SuperfanActionBean action = bean.getAction();
                if (action != null) {
                    Utils.doAction(SuperFanActivity.this, action, LcGroup.getLcSfHot());
                }
            }
        });

        // Logs a display event each time the image is created.
        String s = null;
        if (bean.getAction() != null) {
            s = bean.getAction().getLink();
        }
        Map<String,String> eventMap = new HashMap<String, String>();
        eventMap.put("url",s);
        UserActLogCenter.onEvent(mIvSuspendedActivity.getContext(),"sf_newuser_limit_display",eventMap);
    }

    @Override
    public void onRemindUIUpdate(boolean isAdded,SuperfanClockBean clockBean,Rect startRect) {
        showRemindAnimation(mRemindAnimationView,isAdded,clockBean,startRect);
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent event){
        // Every touch reaches the current fragment before normal dispatch, and the normal dispatch
        // result is returned unchanged.
        if(mCurrentFragment != null){
            mCurrentFragment.onTouch();
        }
       return super.dispatchTouchEvent(event);
    }


}
