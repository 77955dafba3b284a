/*
 * Shows a three-tab mall list screen: a pager of pages built by MallLietAdapter from three string
 * titles, a row of tab labels that switch pages when tapped, and an underline image that slides
 * under the selected label. onCreate sets the layout, measures the screen and wires the labels,
 * views and pager, then picks the start page from the "category" extra before calling the base
 * onCreate. A banner at the top is first filled from a cached list and then refreshed by a
 * background GetBannerTask, whose result decides whether it is shown. Each page selection also
 * updates mSchemeName and calls showInterstitial.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.widget.VelronoViewPager;
import com.velrono.android.adapter.MallLietAdapter;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.EventBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.util.LcGroup;
import com.velrono.android.view.BannerView;

import java.util.ArrayList;
import java.util.List;

public class MallListActivity extends BaseSherlockSubActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Intent extra key for the start tab index; 0, 1 and 2 each select a page, while any other
     * value leaves the pager on its first page but is still passed to loadSchemeName.
     */
    public static final String CATEGORY = "category";
    protected RelativeLayout m_rlSearchBar;
    private ImageView ivBottomLine;
    private TextView tv_tab_hot, tv_tab_tg, tv_tab_tra;
    protected View NineDotNineSearchBar;
    private Resources resources;
    /**
     * Index of the page last selected; onPageSelected reads it as the start of the underline
     * animation and then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * position_one is a third of the screen width in pixels and position_two is twice that; they
     * are the x offsets of the underline under the second and third labels. A 1080 px wide screen
     * gives 360 and 720.
     */
    private int position_one, position_two;// 偏移量
    private MallLietAdapter mallLietAdapter;
    private RelativeLayout rly_search;
    private ImageView mIvlogo;
    private TextView tv_title;
    protected int mThemeType;
    private VelronoViewPager mViewPager;
    private BannerList mBannerList;
    private BannerView mBannerView;
    private GetBannerTask mGetBannerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every helper below calls findViewById, so the layout is set first; initTab uses the
        // pager found by initView and the underline found by InitWidth, so that order must be
        // kept.
        setView(R.layout.activity_malllist);
        setTitlebarVisible(false);
        resources = getResources();
        InitWidth();// 初始化宽度 主要是获取位移平移像素
        InitTextView();
        initView();
        initTab();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        UserActLogCenter.onEvent(this, "FL71");
        initNormalView();
        mViewPager = (VelronoViewPager) findViewById(R.id.pager);
        mViewPager.setScrollable(true);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initNormalView() {
        rly_search = (RelativeLayout) findViewById(R.id.rly_search);
        mIvlogo = (ImageView) findViewById(R.id.iv_logo);
        mIvlogo.setImageResource(R.drawable.icon_back);
        int padding = getResources().getDimensionPixelSize(R.dimen.title_icon_padding);
        mIvlogo.setPadding(padding, padding, padding, padding);
        rly_search.setOnClickListener(this);
        mIvlogo.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.home_search_shop_hint_new);
        mBannerView = (BannerView) findViewById(R.id.bannerView);
        mBannerView.setLc(LcGroup.BANNER_MALL);
        mBannerView.setEventBean(new EventBean("b2c_banner_click"));
        mBannerView.setDisableParentTouch(true);
    }

    /**
     * 初始化头标 三个textView
     */
    private void InitTextView() {
        tv_tab_hot = (TextView) findViewById(R.id.tv_tab_hot);
        tv_tab_tg = (TextView) findViewById(R.id.tv_tab_tg);
        tv_tab_tra = (TextView) findViewById(R.id.tv_tab_tra);
        // Each label gets its own listener holding a fixed page index, and these indexes must
        // match the title order in initTab.
        tv_tab_hot.setOnClickListener(new MyOnClickListener(0));
        tv_tab_tg.setOnClickListener(new MyOnClickListener(1));
        tv_tab_tra.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * 初始化位移像素
     */
    private void InitWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The division is done in double and then truncated, so a 1000 px screen gives 333 and
        // 666.
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;
    }

    private void initTab() {
        // The titles are added in tab order, matching the label indexes 0, 1 and 2 set in
        // InitTextView.
        List<String> fragments = new ArrayList<String>();
        fragments.add(getResources().getString(R.string.hot_shop));
        fragments.add(getResources().getString(R.string.tg_shop));
        fragments.add(getResources().getString(R.string.tra_shop));
        mallLietAdapter = new MallLietAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mallLietAdapter);

        // The limit is set only on API 15 and up; with three pages, a limit of 3 covers both other
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // 缓存fragment个数
            mViewPager.setOffscreenPageLimit(3);
        }

        int position = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // An unreadable extra is ignored and the first page is used.
            try {
                position = intent.getIntExtra(CATEGORY, 0);
            } catch (Exception e) {
            }
        }

        switch (position) {
        case 0:
            mViewPager.setCurrentItem(0);
            // Only the first start page sets the underline drawable here; elsewhere it is set when
            // a slide animation ends.
            ivBottomLine.setImageResource(R.drawable.brand_tap_bar_select_color);
            break;
        case 1:
            mViewPager.setCurrentItem(1);
            break;
        case 2:
            mViewPager.setCurrentItem(2);
            break;
        default:
            break;
        }
        // The scheme name is keyed by the start index as a string, for example "1".
        mSchemeName = loadSchemeName(position + "");
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Builds a horizontal TranslateAnimation of the underline from currIndex's offset to the
         * new page's offset, resets the old label to the normal color and highlights the new one.
         * Example: going from page 2 to page 0 slides the line from position_two to 0 and resets
         * the third label. An index outside 0 to 2 takes the default branch, which acts like page
         * 0, and a move with no matching currIndex builds no animation but still highlights the
         * label.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                    tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                    tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text));
                }
                tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_one, 0, 0);
                    tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, position_one, 0, 0);
                    tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text));
                }
                tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, position_two, 0, 0);
                    tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text));
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, position_two, 0, 0);
                    tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text));
                }
                tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
                break;
            default:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                    tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                    tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text));
                }
                tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
                break;
            }
            currIndex = arg0;
            if (animation != null) {
                // The view's layout position itself stays at x 0, so each slide is given explicit
                // start and end offsets instead of relying on where the last one left it.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                ivBottomLine.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Sets the same underline image that initTab sets at once for page 0.
                        ivBottomLine.setImageResource(R.drawable.brand_tap_bar_select_color);
                    }
                });
            }
            // The scheme name follows the newly selected index, and showInterstitial runs after
            // each selection.
            mSchemeName = loadSchemeName(currIndex + "");
            showInterstitial();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * click on the search bar opens the search shop activity, the back icon finishes
     */
    @Override
    public void onClick(View v) {
        // The search bar is matched by id and the back logo by reference.
        if (v.getId() == R.id.rly_search) {
            goSearch();
        } else if (v == mIvlogo) {
            finish();
        }
    }

    /**
     * These activity callbacks are empty; the pager reports to the MyOnPageChangeListener set in
     * initView.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * Shows the cached "mall" banner list at once if it has at least one entry and hides the
     * banner otherwise, then always starts a network refresh, which may change that state.
     */
    @Override
    public void initData() {
        mBannerList = BannerList.readFromFileByPos(context, "mall");
        if (mBannerList != null && mBannerList.getBannerList() != null
                && mBannerList.getBannerList().size() > 0) {
            mBannerView.updateView(mBannerList);
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
        loadBanner();
    }

    private void goSearch() {
        Intent intent = new Intent(this, SearchShopActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
    }

    @Override
    protected void handleTitleBarEvent(int id) {
        switch (id) {
        case 0:
            getActivityHelper().goHome();
            break;
        }
    }

    public void loadBanner() {
        // A new task starts only when none exists or the last one is not RUNNING, so calls made
        // while a fetch is in flight are ignored; a finished task is replaced because an AsyncTask
        // instance runs only once.
        if (mGetBannerTask == null || mGetBannerTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetBannerTask = new GetBannerTask(context);
            mGetBannerTask.execute2();
        }
    }

    /**
     * Redraws only when a list is held, then calls the banner's onResume.
     */
    private void updateBanner() {
        if (mBannerList != null && mBannerView != null) {
            mBannerView.updateView(mBannerList);
            mBannerView.onResume();
        }
    }

    private class GetBannerTask extends FLGenericTask<BannerList> {

        public GetBannerTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            // Requests banners for the same "mall" position key that initData uses for the cache.
            GetBannerParam params = new GetBannerParam(ctx);
            params.setPos("mall");
            return VelronoApi.getInstance(ctx).getBanners(params);
        }

        /**
         * A null or empty result keeps the banner visible but cleared with updateView(null) when
         * it still reports a positive width and height, dropping the held list; otherwise the
         * banner is hidden. A non-empty result is either hidden or, when it should be shown,
         * becomes the held list.
         */
        @Override
        protected void onSuccess(BannerList result) {
            if (result == null || result.getBannerList() == null
                    || result.getBannerList().isEmpty()) {
                if (result != null && result.getWidth() > 0 && result.getHeight() > 0) {
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerView.updateView(null);
                    mBannerList = null;
                } else {
                    mBannerView.setVisibility(View.GONE);
                }
            } else {
                // mBannerList is replaced only when the result is to be shown, so updateBanner
                // below redraws whatever list it already held when the banner is hidden.
                if (!result.isNeedShow()) {
                    mBannerView.setVisibility(View.GONE);
                } else {
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerList = result;
                    // A result whose hDw is 0 is drawn with 3.2f.
                    if (mBannerList.gethDw() == 0) {
                        mBannerList.sethDw(3.2f);
                    }
                }
            }
            updateBanner();
        }

        /**
         * Errors, task start and task end are all ignored, so a failed fetch leaves the banner as
         * initData set it from the cache.
         */
        @Override
        protected void onAnyError(int statusCode, String content) {

        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

    }
}
