/*
 * Shows a paged list of brands for one of three tabs, picked by the action name of the TabBean in
 * the fragment arguments. The list can also hold an optional header view, date titles, inserted
 * advertisements and a one-dollar product row. onCreate picks the endpoint and click tag, and
 * initViews wires the list, header, pull-down refresh and the click and scroll listeners;
 * runAfterActivityVisible starts the first load once the base-class flags allow it.
 * GetTodayBrandsTask fetches a page (a cached result may be shown first through a callback),
 * updateTodayBrands merges it into the list the adapter shares, and onSuccess advances the page
 * index. The scroll listener tracks browse depth, drives the floating director view, prefetches
 * images for the next rows and requests the next page at the bottom.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.BrandsAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Advertisement;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.BrandGroup;
import com.velrono.android.bean.BrandStruct;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.TabBean;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.bean.event.BrandsFragmentEvent;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.OnItemSingleClickListener;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperFanHeaderView;
import com.velrono.android.view.SuperfanDirectorView;
import com.velrono.android.view.PullDownShowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 醒购首页所有tab显示品牌的碎片。根据不同的参数显示今日新鲜，还会还有。
 */
public class BrandsFragment extends BaseSuperfanFragment {
    /**
     * Argument key for the serialized TabBean; onCreate reads it back through the intent built
     * from getArguments().
     */
    public static final String EXTRA_TAB = "extra_tab";

    /**List view 下载缓存图片的偏移量*/
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    /**左边按钮*/
    public static final int LEFT_BUTTON = 0;
    /**右边按钮*/
    public static final int RIGHT_BUTTON = 1;

    private PullDownShowView pullDownView;
    private BrandsAdapter mAdapter;
    private ListView mListView;
    /**上一次的总数*/
    private int mPreAcount = 1;
    /**上一次滚动的位置*/
    private int mPrePosition = 1;
    /**
     * Next page to request: set to 1 when a page-1 load starts and raised by one after each
     * successful load, so once page 1 succeeds it holds 2.
     */
    private int mPageIndexTodayBrands = 1;
    /**
     * Chosen in onCreate from the tab action; an unrecognized action leaves it null, and
     * getContent then returns null without making a request.
     */
    private String url;
    /**
     * Row list shared by reference with the adapter; it mixes BrandBean rows, date String titles,
     * Advertisement rows and a SuperfanProductBean, and every change is followed by
     * notifyDataChanged.
     */
    private List<Object> mListTodayBrands = new ArrayList<Object>();
    private GetTodayBrandsTask mGetTodayBrandsTask;
    /**
     * Tag passed to Utils.doAction for brand and advertisement clicks; null for an unrecognized
     * tab action.
     */
    private String lc;
    /**
     * Both totals receive the server total count; this one feeds the director's total, mTotalCount
     * feeds the page-count arithmetic.
     */
    private int mTotalTodayBrands;
    private int mTotalCount;
    /**
     * Taken only from the page-1 response and sorted by pos; kept across pages so advertisements
     * not yet placed can be inserted when later pages arrive.
     */
    private List<Advertisement> advertisements;
    /**
     * Indexes in mListTodayBrands where date titles were inserted; cleared with the list on page 1
     * and handed to the director view after each merge.
     */
    private List<Integer> groupTitlePos = new ArrayList<Integer>();
    /**最大浏览深度*/
    private int mBrowseDepth;
    private SuperFanHeaderView mHeaderView;
    private String tabAction;
    /**底部tab是否隐藏*/
    private boolean mIsTabHidden;
    private RelativeLayout mRlRoot;
    private SuperfanDirectorView mDirectorView;
    /**
     * One event object reused for every post from onScroll; only isEnable changes between posts.
     */
    private BrandsFragmentEvent event;
    /**
     * Because it is 0, sd in onScroll equals minus the header's top, i.e. how far the header has
     * scrolled above the list top.
     */
    private static final int EXTRA_VIEW_COUNT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The TabBean must be present in the arguments; initViews, runAfterActivityVisible and the
        // task callbacks all dereference mTabBean, and a missing extra fails at getActionName
        // below.
        mTabBean = (TabBean) BaseSherlockActivity.fragmentArgumentsToIntent(
                getArguments()).getSerializableExtra(EXTRA_TAB);
        tabAction = mTabBean.getActionName();
        // The open event is logged once per fragment creation; getOpenEventId returns null for
        // actions other than the three known ones.
        UserActLogCenter.onEvent(getActivity(), getOpenEventId(tabAction));
        // Each known action selects both the endpoint and the click tag; any other action leaves
        // both null.
        if ("tdbrands".equals(tabAction)) {
            url = "http://m.api.shop.example/app/v2/sf/todayNew.htm";
            lc = LcGroup.SF_TODAY_BRAND;
        } else if ("sflast".equals(tabAction)) {
            url = "http://m.api.shop.example/app/v1/sf/lastdayBrands.htm";
            lc = LcGroup.SF_LAST_BRAND;
        } else if ("sfnext".equals(tabAction)) {
            url = "http://m.api.shop.example/app/v1/sf/nextDaysBrands.htm";
            lc = LcGroup.SF_NOTICE_BRAND;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated root must contain the list, the pull-down view and the view with id bottom,
        // which createDirectorView anchors to.
        View v = inflater.inflate(R.layout.activity_superfan_category, container, false);
        mRlRoot = (RelativeLayout) v.findViewById(R.id.rl_root);
        initViews();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted to the list's message queue so the director view is built after this creation
        // pass, once the root exists and the fragment is attached to its activity.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                createDirectorView();
                showBottomBar();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderView != null) {
            mHeaderView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mHeaderView != null) {
            mHeaderView.onPause();
        }
        super.onPause();
    }

    private void createDirectorView() {
        // The posted runnable can run after the fragment is detached, when getActivity() returns
        // null and getResources() throws.
        if (!isAdded()) {
            return;
        }
        // Created once per root layout; later calls keep the existing view and its margins.
        if (mDirectorView == null || mDirectorView.getParent() != mRlRoot) {
            mDirectorView = new SuperfanDirectorView(getActivity());
            mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {
                @Override
                public void onDirectorClicked() {

                    if (getActivity() instanceof SuperFanActivity) {
                        ((SuperFanActivity) getActivity())
                                .showTitleBarAndIndicator();
                    }

                    mListView.setSelection(0);
                }
            });
            // Added before its params are read, so getLayoutParams returns the RelativeLayout
            // params supplied by the root, which are then cast and adjusted.
            mRlRoot.addView(mDirectorView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ABOVE, mRlRoot.findViewById(R.id.bottom).getId());
            // Converts dp to pixels with the display density; at density 2.0, 20dp gives 40px and
            // 14dp gives 28px.
            float sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            float bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    getResources().getDisplayMetrics());

            // In style b with a bottom tab the margin also clears the tab indicator, e.g. 28px
            // plus the indicator height at density 2.0.
            if ("b".equals(SuperfanCategoryList.versionStyle) && hasBottomTab()) {
                bottomMargin = Utils.dip2px(getActivity(), 14) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
            }

            params.setMargins(0, 0, (int) sideMargin, (int) bottomMargin);
            mDirectorView.setLayoutParams(params);
        }
    }

    @Override
    public void onShowBottomBar() {
        // The hidden flag makes repeated show calls no-ops until a hide call has happened in
        // between.
        if (mIsTabHidden) {
            mIsTabHidden = false;
            showBottomBar();
        }
    }

    private void showBottomBar() {
        // The raised margin is applied only with a bottom tab, an existing director view and an
        // activity that VelronoUtils.isSameClass matches to SuperFanActivity.
        if (hasBottomTab()) {
            if (mDirectorView != null) {
                if (VelronoUtils.isSameClass(getActivity(),
                        SuperFanActivity.class)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
                    params.bottomMargin = Utils.dip2px(getActivity(), 14)
                            + getResources().getDimensionPixelSize(
                                    R.dimen.sf_indicator_height);
                    mDirectorView.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onHideBottomBar() {
        // Mirror of onShowBottomBar: with the bar hidden the director keeps only the plain 14dp
        // margin above the bottom anchor.
        if (!mIsTabHidden) {
            mIsTabHidden = true;
            if (mDirectorView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
                params.bottomMargin = Utils.dip2px(getActivity(), 14);
                mDirectorView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The header is torn down before super.onDestroy, while the fragment still holds its
        // activity.
        if (mHeaderView != null) {
            mHeaderView.onDestroy();
        }
        super.onDestroy();
        // The return event carries the director view's depth; it is skipped when no director view
        // was ever created or the action has no mapped event id.
        if (!TextUtils.isEmpty(tabAction) && mDirectorView != null) {
            String returnEventId = getReturnEventId(tabAction);
            if (returnEventId != null) {
                UserActLogCenter.onEvent(getActivity(), returnEventId, "dpt=" + mDirectorView.getDepth());
            }
        }
    }

    /**
     * Maps a tab action to its open-event id; returns null for any other action, as do the two
     * mapping methods below.
     */
    private String getOpenEventId(String tabName) {
        String key = null;
        if ("tdbrands".equals(tabName)) {
            key = "sf_todaybrand";
        } else if ("sflast".equals(tabName)) {
            key = "sf_last_open";
        } else if ("sfnext".equals(tabName)) {
            key = "sf_immediately_open";
        }
        return key;
    }

    private String getReturnEventId(String tabName) {
        String key = null;
        if ("tdbrands".equals(tabName)) {
            key = "sf_todaybrand_return";
        } else if ("sflast".equals(tabName)) {
            key = "sf_last_return";
        } else if ("sfnext".equals(tabName)) {
            key = "sf_immediately_return";
        }
        return key;
    }

    private String getBrandClickEventId() {
        String key = null;
        if ("tdbrands".equals(tabAction)) {
            key = "sf_todaybrand_click";
        } else if ("sflast".equals(tabAction)) {
            key = "sf_last_brand";
        } else if ("sfnext".equals(tabAction)) {
            key = "sf_immediately_brand";
        }
        return key;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void runAfterActivityVisible() {
        // isPrepared, isVisible and hasWindowFocus come from the base class; nothing happens until
        // all three are true.
        if (isPrepared && isVisible && hasWindowFocus) {
            // Header setup is redone only when the base class flags a tab change, and the flag is
            // reset so later visibility passes skip it.
            if (tabChanged) {
                if (mTabBean.isShowActivity()) {
                    mHeaderView.setVisible(true);
                    mHeaderView.setType(3);
                    loadActivityCache();
                    updateCats(categoryList);
                    loadActivities();
                } else {
                    mHeaderView.setVisible(false);
                }
                tabChanged = false;
                mAdapter.notifyDataSetChanged();
            }
            // Only an empty list triggers the first load, so returning to a tab that already has
            // rows does not refetch page 1.
            if (mListTodayBrands == null || mListTodayBrands.size() <= 0) {
                loadTodayBrands(1, false);
            }
        }
    }

    @Override
    public void updateCats(SuperfanCategoryList catList) {
        super.updateCats(catList);
        // Padding is adjusted only when a category list arrives while the header is visible;
        // otherwise only the base-class update runs.
        if (catList != null && mHeaderView != null && mHeaderView.isVisible()) {
            if ("b".equals(SuperfanCategoryList.versionStyle)) {
                int bottomPadding;
                if (hasBottomTab()) {
                    // Bottom padding is 12dp plus the indicator height with a bottom tab, else
                    // 12dp alone, so the last row clears the tab strip.
                    bottomPadding = Utils.dip2px(getActivity(), 12) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
                } else {
                    bottomPadding = Utils.dip2px(getActivity(), 12);
                }
                if (!mHeaderView.isVisible()) {
                    mHeaderView.setTopPadding(Utils.dip2px(getActivity(), 8));
                }
                mListView.setPadding(0, 0, 0, bottomPadding);
            } else {
                mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 12));
            }
            mHeaderView.updateCats(catList.getCats());
        }
    }

    @Override
    protected void updateActivities(CommonActivityBean commonActivityBean) {
        // Relies on initViews having created the header; it is built unconditionally there, so a
        // call before onCreateView would throw.
        if (mHeaderView.isVisible()) {
            mHeaderView.updateCommonActivity(commonActivityBean);
        }
    }

    private void initViews() {
        // Looked up in the root captured by onCreateView, so this must run after mRlRoot is set.
        mListView = (ListView) mRlRoot
                .findViewById(R.id.lv_superfan_category);
        if ("b".equals(SuperfanCategoryList.versionStyle) && hasBottomTab()) {
            mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 12) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height));
        } else {
            mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 12));
        }
        pullDownView = (PullDownShowView) mRlRoot.findViewById(R.id.pulldownview);
        // The adapter receives the same list instance, so later edits to mListTodayBrands followed
        // by notifyDataChanged are what refresh it.
        mAdapter = new BrandsAdapter((BaseSherlockActivity) getActivity(), mListTodayBrands);
        // The header is always created and added, even when hidden, so list positions always
        // include one header row at index 0.
        if (mTabBean.isShowActivity()) {
            mHeaderView = new SuperFanHeaderView(getActivity(), commonActivityBean);
        } else {
            mHeaderView = new SuperFanHeaderView(getActivity(), null);
            mHeaderView.setVisible(false);
        }
        mHeaderView.setType(3);
        // With a header added, the ListView wraps the adapter; the click listener reads items
        // through parent.getAdapter(), which accounts for the header offset.
        mListView.addHeaderView(mHeaderView, null, true);
        if ("b".equals(SuperfanCategoryList.versionStyle)) {
            if (!mHeaderView.isVisible()) {
                mHeaderView.setTopPadding(Utils.dip2px(getActivity(), 8));
            }
        }
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(true);

        // Pull-down reloads page 1 in refresh mode, which cancels a running load and bypasses the
        // cache, and also refreshes activities when the tab shows them.
        pullDownView.setUpdateHandle(new PullDownShowView.UpdateHandle() {
            @Override
            public void onUpdate() {
                loadTodayBrands(1, true);
                if (mTabBean.isShowActivity()) {
                    if (mIFragmentListener != null) {
                        mIFragmentListener.onRefresh();
                    }
                    loadActivities();
                }
            }

        });

        mListView.setOnItemClickListener(new OnItemSingleClickListener() {

            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Rows are dispatched by type; date title strings and the header row match no
                // branch and do nothing.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof BrandBean) {
                    Utils.doAction((BaseSherlockActivity) getActivity(),
                            ((BrandBean) item).getAction(), lc);
                    String eventId = getBrandClickEventId();
                    Map<String, String> params = new HashMap<String, String>();
                    // The click event carries the brand id as bid and, when the director exists,
                    // its depth as dpt.
                    params.put("bid", ((BrandBean) item).getId() + "");
                    if (mDirectorView != null) {
                        params.put("dpt", mDirectorView.getDepth());
                    }
                    UserActLogCenter.onEvent(getActivity(), eventId,
                            params);

                } else if (item instanceof Advertisement) {
                    Utils.doAction((BaseSherlockActivity) getActivity(),
                            ((Advertisement) item).getAction(), lc);
                } else if (item instanceof SuperfanProductBean) {
                    SuperfanProductBean product = (SuperfanProductBean) item;
                    // A product row acts only when it carries a one-dollar bean; it logs its own
                    // event and uses the hot-list tag instead of lc.
                    if (product.getOneDollarBuyBean() != null) {
                        UserActLogCenter.onEvent(getActivity(), "sf_home_product", "pty=一元购");
                        Utils.doAction((BaseSherlockActivity) getActivity(), product
                                .getOneDollarBuyBean().getAction(), LcGroup.getLcSfHot());
                    }
                }
            }
        });


        // The action code is set once here; onScroll only toggles isEnable before each post.
        event = new BrandsFragmentEvent();
        event.action = 241;

        mListView.setOnScrollListener(new OnScrollListener() {
            int mScrollState;
            /** 上一次滚动的高度 */
            int lastScrollY;

            float brandsPagerOffset = getResources().getDimension(
                    R.dimen.sf_brands_pager_indicator_height);
            // Holds at most the two most recent recorded scroll offsets; comparing them gives the
            // scroll direction.
            private List<Integer> historyList = new ArrayList<Integer>();
            int preLastIndex;
            // List index of the last visible row, header included, compared with preLastIndex to
            // detect downward progress.
            int lastVisibleIndex;// 列表尾部可见item的标

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // The adapter's fast-scroll flag is on only during a fling; when scrolling goes
                // idle after a fling it is cleared and the data set re-notified so rows bound
                // during the fling are bound again.
                switch (mScrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(false);
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (mAdapter != null && mAdapter.isFastScroll()) {
                            mAdapter.setFastScroll(false);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(true);
                        }
                        break;
                    default:
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(false);
                        }
                        break;
                }

                // 当滚动滚动停止后设置当前已经到底
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && mAdapter != null) {
                    // When scrolling stops with the last visible list position equal to the
                    // adapter count minus one, the director is put in mode 1 regardless of
                    // direction.
                    if (view.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                        if (mDirectorView != null) {
                            mDirectorView.setMode(1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                // Converts the last visible list position into a row count without the header;
                // e.g. last visible position 10 gives 10, and mBrowseDepth keeps the largest such
                // value seen.
                int currentPos = lastVisiblePosition + 1;
                if (mHeaderView != null) {
                    currentPos--;
                }
                if (currentPos > mBrowseDepth) {
                    mBrowseDepth = currentPos;
                }

                if ("tdbrands".equals(tabAction) && mHeaderView != null) {
                    // sd is how far the header has scrolled up; the threshold is the categories
                    // view's bottom offset minus the pager indicator height minus 3dp, and an
                    // event is posted on every scroll callback with isEnable true once sd reaches
                    // it.
                    float sd = EXTRA_VIEW_COUNT - mHeaderView.getTop();
                    float pagerHight = mHeaderView.getSuperfanCatsViewBottomOffset() - brandsPagerOffset
                            - 3 * VelronoApplication.SCREEN_DENSITY;
                    if (sd >= pagerHight) {
                        event.isEnable = true;
                        EventBusManager.getInstance().post(event);
                    } else {
                        event.isEnable = false;
                        EventBusManager.getInstance().post(event);
                    }
                }

                int scollY = getScrollY(view, firstVisibleItem);
                // Direction comes from the two stored samples before the current one is added, so
                // it lags one sample: samples 100 then 300 give scrollUpStat 1, samples 300 then
                // 100 give 2.
                if (historyList.size() >= 2) {
                    if (historyList.get(1) > historyList.get(0)) {
                        scrollUpStat = 1;
                    } else {
                        scrollUpStat = 2;
                    }
                }

                // Only a jump of more than 20px from the previous callback's offset is recorded,
                // so slow scrolling in small steps adds no samples.
                if (Math.abs(lastScrollY - scollY) > 20) {
                    historyList.add(scollY);
                }
                lastScrollY = scollY;
                if (historyList.size() > 2) {
                    historyList.remove(0);
                }


                // The director's total counts brands, advertisements and group titles, e.g. 120 +
                // 3 + 2 = 125; it is pushed only when it differs from the last value sent.
                int currentTotalCount = mTotalTodayBrands + (advertisements != null ? advertisements.size() : 0);
                if (mDirectorView != null) {
                    currentTotalCount += mDirectorView.getGroupTitleSize();
                }

                if (currentTotalCount != mPreAcount) {
                    if (mDirectorView != null) {
                        mDirectorView.setTotalCount(currentTotalCount);
                    }
                    mPreAcount = currentTotalCount;
                }
                // The position is likewise pushed only on change, so most scroll callbacks make no
                // director call here.
                if (currentPos != mPrePosition) {
                    if (mDirectorView != null) {
                        mDirectorView.setCurrentPosition(currentPos);
                    }
                    mPrePosition = currentPos;
                }

                if (mDirectorView != null) {
                    // scrollUpStat 2 selects mode 0, any other value mode 1; the director shows
                    // only once the first visible item is past the header at index 0.
                    if (scrollUpStat == 2) {
                        mDirectorView.setMode(0);
                    } else {
                        mDirectorView.setMode(1);
                    }

                    if (firstVisibleItem > 0) {
                        mDirectorView.setVisibility(true);
                    } else {
                        mDirectorView.setVisibility(false);
                    }
                }

                // Prefetch runs only when the last visible index moves forward and the list is not
                // flinging; the loop covers adapter items from lastVisibleIndex onward, e.g. last
                // visible index 9 prefetches adapter items 9 and 10, the two rows below the
                // screen.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
                    if (mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
                        for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                            int pos = i - 1;
                            int count = mAdapter.getCount();
                            if (pos >= count) {
                                break;
                            }
                            Object obj = mAdapter.getItem(pos);
                            if (obj instanceof BrandBean) {
                                BrandBean brand = (BrandBean) obj;
                                // A new handler is built per prefetched brand; download is
                                // requested with argument 3 for both image sizes.
                                VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                                String bigImg = "";
                                String smallImg = "";
                                ImageBean mainImg = brand.getNewMainImg();
                                if (mainImg != null) {
                                    bigImg = mainImg.getUrl();
                                    smallImg = mainImg.getUrlLD();
                                }
                                // On Wi-Fi the large image is preferred and the small one is the
                                // fallback; otherwise the order is reversed; a brand with neither
                                // URL is skipped.
                                if (Utils.isWifiConnection(getActivity())) {
                                    if (!TextUtils.isEmpty(bigImg)) {
                                        hander.downloadImage(bigImg, 3);
                                    } else if (!TextUtils.isEmpty(smallImg)) {
                                        hander.downloadImage(smallImg, 3);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(smallImg)) {
                                        hander.downloadImage(smallImg, 3);
                                    } else if (!TextUtils.isEmpty(bigImg)) {
                                        hander.downloadImage(bigImg, 3);
                                    }
                                }
                            }
                        }
                    }
                }
                preLastIndex = lastVisibleIndex;

                // 未到底部不加载更多
                if (!"sflast".equals(tabAction)
                        && (mGetTodayBrandsTask == null || mGetTodayBrandsTask
                        .getStatus() != AsyncTask.Status.RUNNING)
                        && firstVisibleItem + visibleItemCount == totalItemCount
                        && mPageIndexTodayBrands != 0) {
                    // Rounds up to pages of 40, e.g. 95 brands gives 3 pages, so page 4 is never
                    // requested; before any response mTotalCount is 0 and no page qualifies.
                    int totalPage = mTotalCount % 40 == 0 ? mTotalCount / 40
                            : mTotalCount / 40 + 1;
                    if (mPageIndexTodayBrands <= totalPage) {
                        loadTodayBrands(mPageIndexTodayBrands, false);
                    }
                }
                // The base class's bottom handling runs on every scroll callback, after paging is
                // decided.
                handleBottomEvent();
            }
        });
    }

    private void loadTodayBrands(int pageIndex, boolean isRefresh) {
        // A call made while a load is still running is dropped, except a pull-down refresh, which
        // cancels the running task. The page reset only happens when a task actually starts.
        if (isRefresh || mGetTodayBrandsTask == null
                || mGetTodayBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (isRefresh) {
                Utils.cancelTask(mGetTodayBrandsTask);
            }
            // Resetting to page 1 before the task starts makes updateTodayBrands clear the list
            // and title positions when the result arrives.
            if (pageIndex == 1) {
                mPageIndexTodayBrands = 1;
            }
            mGetTodayBrandsTask = new GetTodayBrandsTask(getActivity(),
                    pageIndex, isRefresh);
            mGetTodayBrandsTask.execute2();
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Besides the base class's tasks, the brands load is cancelled too, which ends the
        // pull-down through onCancelled.
        Utils.cancelTask(mGetTodayBrandsTask);

    }

    private void updateTodayBrands(BrandStruct brandStruct) {
        // A null response or one without groups changes nothing, not even the totals.
        if (brandStruct != null && brandStruct.getBrandGroups() != null) {
            mTotalTodayBrands = brandStruct.getTotalCount();
            mTotalCount = brandStruct.getTotalCount();
            // mPageIndexTodayBrands is raised only after onSuccess, so here it still equals the
            // page just loaded; page 1 replaces the content and later pages append.
            if (mPageIndexTodayBrands == 1) {
                mListTodayBrands.clear();
                groupTitlePos.clear();
            }
            List<BrandGroup> groups = brandStruct.getBrandGroups();
            for (BrandGroup group : groups) {
                // Date titles appear only outside the today tab; contains compares the date
                // string, so a date repeated on a later page gets no second title, and its index
                // is recorded before insertion.
                if (!"tdbrands".equals(tabAction)
                        && !TextUtils.isEmpty(group.getDate())
                        && !mListTodayBrands.contains(group.getDate())) {
                    groupTitlePos.add(mListTodayBrands.size());
                    mListTodayBrands.add(group.getDate());
                }
                mListTodayBrands.addAll(group.getBrands());
            }

            if ("tdbrands".equals(tabAction)) {
                if (mPageIndexTodayBrands == 1) {
                    // Advertisements come only from page 1 and are sorted ascending by pos, which
                    // the insertion pass relies on.
                    advertisements = brandStruct.getAdvertisements();
                    if (advertisements != null && advertisements.size() > 0) {
                        Collections.sort(advertisements, new Comparator<Advertisement>() {
                            @Override
                            public int compare(Advertisement lhs, Advertisement rhs) {
                                return lhs.getPos() > rhs.getPos() ? 1 : lhs
                                        .getPos() < rhs.getPos() ? -1 : 0;
                            }
                        });

                    }
                }
                // A pos above 0 is 1-based, shifted by advertisements already inserted in this
                // pass: with 40 brands and ads at pos 3 and 6, the first goes to index 2, the
                // second to 6 - 1 + 1 = 6.
                int count = 0;
                if (advertisements != null && advertisements.size() > 0) {
                    for (int i = 0; i < advertisements.size(); i++) {
                        Advertisement advertisement = advertisements.get(i);
                        if (advertisement.isAdded()) {
                            continue;
                        }
                        int pos = advertisement.getPos() + count;
                        if (advertisement.getPos() > 0) {
                            pos = pos - 1;
                        }
                        // An advertisement positioned at or past the total is appended only when
                        // the final page arrives, e.g. total 80 gives 2 pages, so it is added on
                        // page 2.
                        if (advertisement.getPos() >= mTotalCount) {
                            int totalPage = mTotalCount % 40 == 0 ? mTotalCount / 40 : mTotalCount / 40 + 1;
                            if (mPageIndexTodayBrands == totalPage) {
                                mListTodayBrands.add(advertisement);
                                advertisement.setAdded(true);
                            }
                        } else if (pos <= mListTodayBrands.size()) {
                            advertisement.setAdded(true);
                            mListTodayBrands.add(pos, advertisement);
                            count++;
                        }

                    }
                }
            }

            // Title positions go to the director before the adapter refresh, so both reflect the
            // same list.
            if (mDirectorView != null) {
                mDirectorView.setGroupTitlePos(groupTitlePos);
            }
            mAdapter.notifyDataChanged(mListTodayBrands);
            // The header title follows the response only while the header is visible.
            if (mHeaderView.isVisible()) {
                mHeaderView.updateBrandTitle(brandStruct.getTitle());
            }
        }
    }

    /**
     * Loads one page for the current tab; the constructor's page and refresh flag decide paging
     * parameters and cache use.
     */
    private class GetTodayBrandsTask extends FLGenericTask<BrandStruct> {
        private int requestPageIndex;
        private boolean isRefresh;

        public GetTodayBrandsTask(Context ctx, int page, boolean isRefresh) {
            super(ctx);
            requestPageIndex = page;
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BrandStruct getContent() throws HttpException {
            GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(
                    ctx);

            // The sflast tab is requested without page parameters, matching onScroll, which never
            // requests more pages for it.
            if (!"sflast".equals(tabAction)) {
                getSuperfanBrandsParams.setPageIndex(String.valueOf(requestPageIndex));
                getSuperfanBrandsParams.setPageSize(String.valueOf(40));
            }

            //每次下拉都从后台刷新数据，其他时候可使用缓存内容
            getSuperfanBrandsParams.setPreLocal(!isRefresh);
            // Without an endpoint the task returns null, and updateTodayBrands ignores a null
            // result.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            getSuperfanBrandsParams.setUrl(url);

            // Cached content may arrive before the network result; it is moved to the UI thread
            // and dropped when detached, so one load can merge twice, and on page 1 the second
            // merge replaces the first.
            getSuperfanBrandsParams.setCallBack(new AbstractRequestParams.CallBack() {
                @Override
                public void showCache(final Object obj) {
                    if (obj instanceof BrandStruct && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTodayBrands((BrandStruct) obj);
                            }
                        });
                    }
                }
            });
            return VelronoBusiness.getInstance(ctx).getBrands(getSuperfanBrandsParams);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {
            // The pull-down indicator is ended with the current time on finish and again in
            // onCancelled.
            pullDownView.endUpdate(VelronoUtils.getNowDate());
        }

        @Override
        protected void onSuccess(BrandStruct result) {
            // Any success, including a page-1 refresh, advances the page index, e.g. to 2 after
            // page 1.
            updateTodayBrands(result);
            // 下一页
            mPageIndexTodayBrands += 1;

            //如果设置了要显示一元购，则加载一元购
            if (mTabBean.isShowYyg()) {
                loadYiyuanGou();
            }
        }

        @Override
        protected void onAnyError(int type, String msg) {
            // Errors only show a toast with the message; the page index stays, so the same page is
            // requested again.
            VelronoToast.makeText(ctx, msg, 1).show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            pullDownView.endUpdate(VelronoUtils.getNowDate());
        }
    }

    @Override
    public void updateTabBean(TabBean tab) {
        super.updateTabBean(tab);
        // When the tab stops showing the one-dollar row, it is removed from the list and the
        // reference cleared so updateUserdata no longer re-adds it.
        if (!tab.isShowYyg() && mListTodayBrands != null && mOneDollarProduct != null) {
            if (mListTodayBrands.contains(mOneDollarProduct)) {
                mListTodayBrands.remove(mOneDollarProduct);
                mAdapter.notifyDataChanged(mListTodayBrands);
            }
            mOneDollarProduct = null;
        }
    }

    @Override
    protected void updateUserdata(UserdataBean user) {
        super.updateUserdata(user);
        // A null tab bean is treated as showing the row; a one-dollar bean lacking either image
        // URL returns before the list is touched.
        if (mTabBean == null || mTabBean.isShowYyg()) {
            mOneDollarBuyBean = user.getYiyuangou();
            if (mOneDollarBuyBean != null) {
                ImageBean img = mOneDollarBuyBean.getImage();
                if (img == null || TextUtils.isEmpty(img.getUrl())) {
                    return;
                }
                ImageBean beanLd = mOneDollarBuyBean.getSmallerImage();
                if (beanLd == null || TextUtils.isEmpty(beanLd.getUrl())) {
                    return;
                }
                mOneDollarProduct = new SuperfanProductBean();
                mOneDollarProduct.setProductId("1");
                mOneDollarProduct.setOneDollarBuyBean(mOneDollarBuyBean);
            }
            // Removing before inserting at index 0 keeps a single copy of the row at the top; an
            // existing product is re-pinned even when the user data has no one-dollar bean.
            if (mOneDollarProduct != null) {
                mListTodayBrands.remove(mOneDollarProduct);
                mListTodayBrands.add(0, mOneDollarProduct);
                mAdapter.notifyDataChanged(mListTodayBrands);
            }
        }
    }

}
