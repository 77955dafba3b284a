/*
 * Displays paged product search results for one keyword, either as single rows or as side-by-side
 * pairs, with brand and sort filters in a floating header, a position badge, image prefetching,
 * and a no-result page that offers subscribing to the keyword or brand. onCreate and onNewIntent
 * build the criteria bean in initalData and call fetchData, which starts GetDataTask. Its
 * onSuccess appends the page to productDatas, recomputes totalPage, stamps the returned filter
 * beans with the current criteria, and hands everything to updateUi, which rebuilds the adapter
 * rows. While scrolling, onScroll moves the header, prefetches images, requests the next page at
 * the bottom and refreshes the badge. The activity and its inner classes share productDatas,
 * curPage, totalPage, searchBean and isSingleColumn, and initView must run before initalData
 * because initalData uses the views it finds.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.SuperfanSearchParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.AbstractSuperfanProductSnatchDivView;
import com.velrono.android.view.SuperfanDirectorView;
import com.velrono.android.view.SuperfanProductSnatchDivView;
import com.velrono.android.view.SuperfanProductSnatchDouble;
import com.velrono.android.view.SuperfanProductSnatchDouble2;
import com.velrono.android.view.SuperfanSearchResultHeaderView;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.view.swipemenulistview.SwipeMenu;
import com.velrono.android.view.swipemenulistview.SwipeMenuCreator;
import com.velrono.android.view.swipemenulistview.SwipeMenuItem;
import com.velrono.android.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, item-click and scroll listener for the list, and it keeps at most
 * one GetDataTask running at a time, tracked in mTask.
 */
@SuppressLint("UseSparseArrays")
public class SuperfanSearchResultActivity extends BaseSherlockSubActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /** 搜索关键字 */
    public static final String EXTRA_KEY = "keyword";

    // 一页显示40个Product
    private static final int PAGE_COUNT = 40;

    /**
     * Number of adapter rows past the last visible one whose first image onScroll prefetches. The
     * dummy header sits at list position 0, so list position p shows adapter row p - 1.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    /**
     * The list shows the dummy header at position 0 and the adapter rows after it, so list
     * positions run one ahead of adapter indices.
     */
    private SwipeMenuListView lvContent;
    private ContentAdapter adpContent;
    /**
     * Shown when the server reports results but a page arrives with an empty product list.
     */
    private TangFontTextView m_tvNoResult;
    /**
     * Root layout; the director badge is added to it at runtime.
     */
    private RelativeLayout mRlRoot;

    private TangFontTextView titleTxt;

    /**
     * Created lazily from onResume through a posted runnable, so it is null until the first resume
     * has run; every use checks for null.
     */
    private SuperfanDirectorView mDirectorView;

    /**
     * Floating header holding the brand and sort filters and the column switch; it is scrolled in
     * step with the list through getListViewScrollDistance.
     */
    private SuperfanSearchResultHeaderView headerView;

    /**
     * Every product loaded so far, across all pages. GetDataTask's constructor clears it for types
     * other than 2, and each successful page is appended to it.
     */
    private List<SuperfanProductBean> productDatas = new ArrayList<SuperfanProductBean>();

    /**
     * Replaced by updateUi after every successful load; onConditionItemClick sets the selection
     * flags on its items.
     */
    private List<SuperfanSearchResultBean.ConditionBean> brandDatas = new ArrayList<SuperfanSearchResultBean.ConditionBean>();

    private List<SuperfanSearchResultBean.ConditionBean> sortDatas = new ArrayList<SuperfanSearchResultBean.ConditionBean>();

    private ProductStyle productStyle;

    /**
     * Starts false, so rows are pairs by default. The adapter reads it only when it rebuilds rows,
     * so toggling it needs a fresh updateData.
     */
    private boolean isSingleColumn;

    /**
     * Number of pages loaded so far; the next request asks for page curPage + 1. A value of 0 also
     * blocks load-more in onScroll until the first page has arrived.
     */
    private int curPage = 0;

    /**
     * Page count for mTotalCount, rounded up to a whole page of PAGE_COUNT.
     */
    private int totalPage;

    private int mTotalCount;

    /**
     * Current search criteria. initalData replaces it with a keyword-only bean, and a filter tap
     * replaces it with the chosen brand or sort bean.
     */
    private SuperfanSearchResultBean.ConditionBean searchBean;

    /**
     * Most recent load task; a new one is started only when this one is absent or no longer
     * running.
     */
    private GetDataTask mTask;

    /**
     * No-result layout, shown in place of mContent when a first search returns nothing.
     */
    private ViewStub mViewStub;

    /**
     * The subscribe button and the unsubscribe button below; updateViewStub and the update methods
     * keep exactly one of them visible.
     */
    private View mConcern;

    private View mUnConcern;

    private TextView mRemind;

    private View mContent;

    /**
     * Last state reported to onScrollStateChanged; while it is a fling, onScroll skips
     * prefetching.
     */
    int mScrollState;

    /**
     * First visible list position, counting the dummy header.
     */
    private int firstVisibleItem;

    private int visibleLastIndex;

    /**
     * visibleLastIndex from the previous onScroll. Prefetching runs only when the new value is
     * greater, that is, when new rows appear at the bottom.
     */
    int preLastIndex;

    /**
     * Product shown at the top of the list, used by positionListView to keep the same product in
     * view after the column switch rebuilds the rows.
     */
    private SuperfanProductBean firstVisibleProduct;

    /**
     * Last measured height of headerView. The layout listener only resizes the dummy header when
     * this changes, which stops the resize from retriggering itself.
     */
    private int mHeaderViewHeight;

    /**
     * Total last sent to the director badge. It starts at 1, so any other first total gets sent.
     */
    private int mPreAcount = 1;

    private int mPrePosition = 1;

    /**
     * Positions the badge waits past before it appears; updateDirectorView resets it to 0 whenever
     * the header exists.
     */
    private int mExtraViewAcount = 0;

    /**
     * Set by ToucherListener when a gesture is released. It is true after the finger moved up by
     * more than 20 pixels and false after it moved down by more than that.
     */
    private boolean mIsScrollUp;

    /**
     * Measured heights keyed by list position, recorded whenever a position is first visible.
     * Positions never seen at the top have no entry and count as zero in the scroll sum.
     */
    private SparseArray<Integer> listViewItemHeights = new SparseArray<Integer>();

    /**
     * Empty list header whose height tracks headerView, so the first row starts below the floating
     * header.
     */
    View mDummyHeaderForList;

    /**
     * The back icon finishes the activity. The search box opens the search screen with its history
     * shown; CLEAR_TOP means that if a search screen is already in the task, the screens above it,
     * this one included, are closed. Any other id is passed to the base class.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            finish();
        } else if (viewId == R.id.et_search) {
            Intent intent = new Intent(SuperfanSearchResultActivity.this,
                    SuperfanSearchActivity.class);
            intent.putExtra("show_history", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onClick(v);
    }

    /**
     * Handles taps on single-product rows only; a tapped pair is not a SuperfanProductBean and
     * falls through. It logs brand id, product id and badge depth, then runs the product's action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvContent) {
            // Shifts past the dummy header. A tap on the header gives -1, which the next check
            // ignores.
            position -= 1;
            if (position >= 0 && adpContent.getItem(position) instanceof SuperfanProductBean) {
                SuperfanProductBean product = (SuperfanProductBean) adpContent.getItem(position);
                if (product != null) {
                    long startTime = (product.getTimeInfo() == null) ? 0 : product.getTimeInfo()
                            .getStartTime();
                    long now = VelronoUtils.getCurrentTimeSeconds();
                    SuperfanActionBean actionBean = null;
                    // A start time in the future selects the pre-sale action: with a start of 1000
                    // and now at 900, getPreAction is used. A missing time info counts as 0, so
                    // the regular action is used.
                    if (startTime > now) {
                        actionBean = product.getPreAction();
                    } else {
                        actionBean = product.getAction();
                    }
                    Map<String, String> eventData = new HashMap<String, String>();
                    eventData.put("bid", "" + product.getBrandId());
                    eventData.put("pid", product.getProductId());
                    if (mDirectorView != null)
                        eventData.put("dpt", mDirectorView.getDepth());
                    UserActLogCenter.onEvent(this, "sf_search_product", eventData);
                    Utils.doAction(this, actionBean, lcLastPage);
                }
            }
        }
    }

    /**
     * Stores the product in the adapter row at the given index, or the left product if the row is
     * a pair. Any other row kind moves on to the next index. Past the last row it stops and leaves
     * the previous anchor in place.
     */
    private void recordFirstVisibleItem(int firstVisibleItem) {
        if (adpContent != null && firstVisibleItem < adpContent.getCount()) {
            Object obj = adpContent.getItem(firstVisibleItem);
            if (obj instanceof SuperfanProductBean) {
                firstVisibleProduct = (SuperfanProductBean) obj;
            } else if (obj instanceof SuperfanProductDouble) {
                firstVisibleProduct = ((SuperfanProductDouble) obj).getProductLeft();
            } else {
                recordFirstVisibleItem(firstVisibleItem + 1);
            }
        }
    }

    /**
     * The fast-scroll flag is on only during a fling and is passed to row views when they bind.
     * When a fling comes to rest with the flag still set, notifyDataSetChanged rebinds the visible
     * rows with the flag cleared.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (adpContent != null && adpContent.isFastScroll()) {
                    adpContent.setFastScroll(false);
                    adpContent.notifyDataSetChanged();
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (adpContent != null) {
                    adpContent.setFastScroll(false);
                }
                break;
            case SCROLL_STATE_FLING:
                if (adpContent != null) {
                    adpContent.setFastScroll(true);
                }
                break;
            default:
                if (adpContent != null) {
                    adpContent.setFastScroll(false);
                }
                break;
        }
        // 查看底部
        if (scrollState == SCROLL_STATE_IDLE && adpContent != null) {
            if (view.getLastVisiblePosition() == adpContent.getCount() - 1) {
                if (mDirectorView != null)
                    mDirectorView.setMode(1);
            }
        }
    }

    /**
     * Runs on every scroll step in this order: header offset, top-product anchor, image prefetch,
     * next-page check, badge refresh.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // The header slides up by the list's scroll distance, capped at its maximum, so it leaves
        // together with the first rows.
        headerView.scrollTo(0, getListViewScrollDistance());

        // The anchor lookup only runs when the top position changes, not on every pixel of
        // scrolling.
        if (this.firstVisibleItem != firstVisibleItem) {
            recordFirstVisibleItem(firstVisibleItem);
        }

        this.firstVisibleItem = firstVisibleItem;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        // Worked case: visible list positions 3 to 8 give a visibleLastIndex of 8. If preLastIndex
        // was 7 and the list is not flinging, the loop prefetches adapter rows 8 and 9, which are
        // list positions 9 and 10.
        if (visibleLastIndex > 0 && visibleLastIndex > preLastIndex
                && mScrollState != SCROLL_STATE_FLING) {
            for (int i = visibleLastIndex + 1; i < visibleLastIndex + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                int realPos = i - 1;
                int count = adpContent.getCount();
                if (realPos >= count) {
                    break;
                }
                Object item = adpContent.getItem(realPos);
                if (item instanceof SuperfanProductBean) {
                    preLoadImageByProduct((SuperfanProductBean) item);
                } else if (item instanceof SuperfanProductDouble) {
                    preLoadImageByProduct(((SuperfanProductDouble) item).getProductLeft());
                    preLoadImageByProduct(((SuperfanProductDouble) item).getProductRight());
                }
            }
        }
        preLastIndex = visibleLastIndex;

        // Loads the next page once the last position is visible, at least one page has loaded, no
        // load is running, and pages remain. With 95 results the page count is 3, so fetching
        // stops after curPage reaches 3.
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (firstVisibleItem + visibleItemCount == totalItemCount && curPage != 0) {
                if (curPage < totalPage) {
                    fetchData(searchBean, 2);
                }
            }
        }
        updateDirectorView();
    }

    /**
     * Sends the total to the badge only when it changes. Its position is firstVisibleItem + 2
     * while the header exists; in pair mode it is doubled because each row holds two products. For
     * example, firstVisibleItem 5 gives 7, or 14 in pair mode, each capped at the total or twice
     * the total.
     */
    private void updateDirectorView() {
        int total = mTotalCount;
        if (total != mPreAcount) {
            if (mDirectorView != null)
                mDirectorView.setTotalCount(total);
            mPreAcount = total;
        }

        int position = 0;
        if (headerView != null) {
            position = firstVisibleItem + 2;
            mExtraViewAcount = 0;
        }
        if (position != mPrePosition) {
            if (mDirectorView != null) {
                mDirectorView.setCurrentPosition(position > total ? total : position);
                if (isSingleColumn)
                    mDirectorView.setCurrentPosition(position > total ? total : position);
                else
                    mDirectorView.setCurrentPosition(position * 2 > total * 2 ? total * 2 : position * 2);
            }
            mPrePosition = position;
        }
        // Badge mode follows the last gesture direction. The badge is hidden while position 0, the
        // dummy header, is at the top, and shown once the list moves past it.
        if (mDirectorView != null) {
            if (mIsScrollUp)
                mDirectorView.setMode(1);
            else
                mDirectorView.setMode(0);

            if (firstVisibleItem > mExtraViewAcount)
                mDirectorView.setVisibility(true);
            else
                mDirectorView.setVisibility(false);
        }
    }

    /**
     * 进行列表定位，防止上滑顶部view后位置不同
     */
    private void positionListView() {
        if (firstVisibleProduct != null) {
            int pos = 0;
            for (int i = 0; i < adpContent.getCount(); i++) {
                Object obj = adpContent.getItem(i);
                if (obj instanceof SuperfanProductBean) {
                    if (firstVisibleProduct.getProductId().equals(
                            ((SuperfanProductBean) obj).getProductId())) {
                        pos = i;
                        break;
                    }
                } else if (obj instanceof SuperfanProductDouble) {
                    SuperfanProductDouble doubleProducts = (SuperfanProductDouble) obj;
                    if (doubleProducts.getProductLeft() != null
                            && doubleProducts.getProductLeft().getProductId()
                                    .equals(firstVisibleProduct.getProductId())) {
                        pos = i;
                        break;
                    } else if (doubleProducts.getProductRight() != null
                            && doubleProducts.getProductRight().getProductId()
                                    .equals(firstVisibleProduct.getProductId())) {
                        pos = i;
                        break;
                    }
                }
            }
            lvContent.setSelection(pos);
        }
    }

    /**
     * Prefetches only the first image: the square image list in single-column mode, the regular
     * list in pair mode. Null products and empty lists are skipped.
     */
    private void preLoadImageByProduct(SuperfanProductBean item) {
        if (item == null) {
            return;
        }

        List<SuperfanImageBean> imageBeanList;
        if (isSingleColumn) {
            imageBeanList = item.getSquareImageList();
        } else {
            imageBeanList = item.getImageList();
        }
        if (imageBeanList != null && imageBeanList.size() > 0) {
            SuperfanImageBean imageBean = imageBeanList.get(0);
            if (imageBean != null) {
                String urlHD = imageBean.getImageUrlHD();
                String urlLD = imageBean.getImageUrlLD();
                preLoadImageByUrl(urlHD, urlLD);
            }
        }
    }

    /**
     * On Wi-Fi both the HD and the LD image are fetched. Otherwise only one is fetched: LD when it
     * is present, HD only when LD is empty. For example, off Wi-Fi with both URLs set, only the LD
     * one is requested.
     */
    private void preLoadImageByUrl(String urlHD, String urlLD) {
        VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
        if (Utils.isWifiConnection(this)) {
            if (!TextUtils.isEmpty(urlHD)) {
                handler.downloadImage(urlHD, 3);
            }
            if (!TextUtils.isEmpty(urlLD)) {
                VelronoBitmapHandler hander2 = new VelronoBitmapHandler(this);
                hander2.downloadImage(urlLD, 3);
            }
        } else {
            if (!TextUtils.isEmpty(urlLD)) {
                handler.downloadImage(urlLD, 3);
            } else if (!TextUtils.isEmpty(urlHD)) {
                handler.downloadImage(urlHD, 3);
            }
        }
    }

    /**
     * The order matters here: initView finds headerView and titleTxt, initalData then uses them,
     * and the first search, type 0, starts only after the criteria bean exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setView(R.layout.activity_superfan_search_result, 2);
        LinearLayout editText = (LinearLayout) findViewById(R.id.et_search);
        editText.setOnClickListener(this);
        ImageView backView = (ImageView) findViewById(R.id.ivBack);
        backView.setOnClickListener(this);
        initView();
        initalData(intent);
        fetchData(searchBean, 0);
        setOnGestureEnable(true);

        // SubscribeManager.VelronoSubscribe.initCount() runs once each time the activity is created.
        SubscribeManager.VelronoSubscribe.initCount();
    }

    /**
     * Logs leaving the results screen before the base class tears it down.
     */
    @Override
    protected void onDestroy() {
        UserActLogCenter.onEvent(this, "sf_result_return");
        super.onDestroy();
    }

    /**
     * Wires the list, the floating header and its callbacks, the adapter, the touch tracking and
     * the swipe share menu.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        mRlRoot = (RelativeLayout) findViewById(R.id.root_container);
        mContent = (View) findViewById(R.id.search_content);
        mViewStub = (ViewStub) findViewById(R.id.activity_superfan_search_no_result);
        m_tvNoResult = (TangFontTextView) findViewById(R.id.tv_superfan_search_no_result);

        titleTxt = (TangFontTextView) findViewById(R.id.tv_search);
        final View titleView = findViewById(R.id.title_area);
        lvContent = (SwipeMenuListView) findViewById(R.id.list);
        headerView = (SuperfanSearchResultHeaderView) findViewById(R.id.new_header);
        headerView.setListView(lvContent);
        headerView.setLcLastPage(lcLastPage);

        // 列表使用占位header，高度与悬浮的headerView保持一致
        mDummyHeaderForList = new View(context);
        // The header is added before setAdapter below, which older platform versions require for
        // header views.
        lvContent.addHeaderView(mDummyHeaderForList, null, true);
        // Runs after every layout pass, so the placeholder follows the header's height whenever
        // the header changes, for example when suggested brands are added. It also passes the
        // title bar height to the header. It only acts when the height has actually changed.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int headerHeight = headerView.getHeight();

                if (mHeaderViewHeight != headerHeight) {

                    mHeaderViewHeight = headerHeight;

                    mDummyHeaderForList.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

                    headerView.setActivityTitleHeight(titleView.getHeight());
                }
            }
        });

        headerView.setClickListener(new HeaderOnClickListener() {

            // Flips the column mode and rebuilds the rows from productDatas as singles or pairs.
            // Re-setting the adapter lets the list drop recycled views of the old shape, and
            // positionListView brings the previous top product back into view.
            @Override
            public void onSwitchClick(String tag) {
                isSingleColumn = !isSingleColumn;
                headerView.updateSwitchIcon(isSingleColumn);
                lvContent.setAdapter(adpContent);
                adpContent.updateData(productDatas, productStyle);
                positionListView();
            }

            // which 0 is the brand list and 1 is the sort list. The chosen entry is marked and its
            // siblings are cleared, its name is shown in the header, and a type 1 search resets to
            // page one and scrolls to the top. Positions outside the list are ignored.
            @Override
            public void onConditionItemClick(int which, int position) {
                if (which == 0) {
                    if (brandDatas != null && position <= brandDatas.size() - 1) {
                        SuperfanSearchResultBean.ConditionBean selectedData = brandDatas
                                .get(position);
                        String message = "fctx=" + selectedData.name;
                        UserActLogCenter.onEvent(context, "sf_result_filter_click", message);
                        selectedData.isSelected = true;
                        for (int i = 0; i < brandDatas.size(); i++) {
                            if (i != position) {
                                brandDatas.get(i).isSelected = false;
                            }
                        }
                        headerView.updateBrandAreaView(selectedData.name, brandDatas);
                        // The selected condition bean itself becomes the criteria. onSuccess
                        // stamped its keyword, cid and sort (or bid, for sort beans) from the
                        // previous search, so brand and sort choices combine.
                        searchBean = selectedData;
                        fetchData(searchBean, 1);
                    }
                } else if (which == 1) {

                    if (sortDatas != null && position <= sortDatas.size() - 1) {
                        SuperfanSearchResultBean.ConditionBean selectedData = sortDatas
                                .get(position);
                        selectedData.isSelected = true;
                        String message = "fctx=" + selectedData.name;
                        UserActLogCenter.onEvent(context, "sf_result_filter_click", message);
                        for (int i = 0; i < sortDatas.size(); i++) {
                            if (i != position) {
                                sortDatas.get(i).isSelected = false;
                            }
                        }
                        headerView.updateSortAreaView(selectedData.name, sortDatas);
                        searchBean = selectedData;
                        fetchData(searchBean, 1);
                    }
                }
            }

            // With hide 0, treated here as the dropdown opening, the list first scrolls by
            // whatever the header still has left to collapse. For example, a maximum of 300 and a
            // current scroll of 120 scroll the list by 180 before the options are filled.
            @Override
            public void onConditionClick(int which, int hide) {
                if (which == 0) {
                    if (hide == 0) {
                        int top = Math.abs(headerView.getScrollY());
                        int distance = headerView.getMaxScrollY() - top;
                        if (distance > 0) {
                            onAbsListScroll(distance);
                        }
                        headerView.updateBrandListData(brandDatas);
                    }
                } else if (which == 1) {
                    if (hide == 0) {
                        int top = Math.abs(headerView.getScrollY());
                        int distance = headerView.getMaxScrollY() - top;
                        if (distance > 0) {
                            onAbsListScroll(distance);
                        }
                        headerView.updateSortListData(sortDatas);
                    }
                }
            }

            // Smooth scroll over a 10 ms duration, which makes the header collapse almost at once.
            @Override
            public void onAbsListScroll(int distance) {
                lvContent.smoothScrollBy(distance, 10);
            }
        });
        adpContent = new ContentAdapter(this);
        lvContent.setOnItemClickListener(this);
        lvContent.setOnScrollListener(this);
        // Only records drag direction for the badge; it returns false, so the list still handles
        // scrolling and clicks.
        lvContent.setOnTouchListener(new ToucherListener());
        lvContent.setAdapter(adpContent);

        // Only single-product rows, view type 0, get a swipe menu, holding one share item; pair
        // rows get none.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                if (menu.getViewType() == 0) {
                    // create "share" item
                    SwipeMenuItem shareItem = new SwipeMenuItem(lvContent.getContext());
                    // set item background
                    shareItem.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.app_primary_background)));
                    // set item width
                    shareItem.setWidth((int) getResources().getDimension(
                            R.dimen.sf_swipe_share_button_width));
                    // set a icon
                    shareItem.setIcon(R.drawable.sf_share);
                    // add to menu
                    menu.addMenuItem(shareItem);
                }
            }
        };
        lvContent.setMenuCreator(creator);
        // Index 0 is the only menu item, share, and it is acted on only for single-product rows.
        lvContent.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                int type = adpContent.getItemViewType(position);
                if (type == 0) {
                    switch (index) {
                        case 0:
                            SuperfanProductBean productBean = (SuperfanProductBean) adpContent
                                    .getItem(position);
                            WebUtils.processSfShareScheme(lvContent.getContext(), productBean);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The badge is created in a posted runnable so the root has been attached and laid out first;
     * the null check in createDirectorView means repeated resumes add it only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        mRlRoot.post(new Runnable() {

            @Override
            public void run() {

                createDirectorView();
            }
        });

    }

    /**
     * Exposes the placeholder header that sits at list position 0.
     */
    public View getCurrentHeaderView() {
        return mDummyHeaderForList;
    }

    /**
     * The layout params are edited after addView because the RelativeLayout supplies them when the
     * view is added. The badge is pinned bottom-right with 14dp right and 11dp bottom margins, and
     * tapping it jumps the list to the top.
     */
    private void createDirectorView() {
        if (mDirectorView == null) {
            mDirectorView = new SuperfanDirectorView(SuperfanSearchResultActivity.this);
            mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {

                @Override
                public void onDirectorClicked() {
                    lvContent.setSelection(0);
                }
            });

            mRlRoot.addView(mDirectorView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDirectorView
                    .getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            float right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    getResources().getDisplayMetrics());
            float bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
                    getResources().getDisplayMetrics());
            params.setMargins(0, 0, (int) right, (int) bottom);
            mDirectorView.setLayoutParams(params);
        }
    }

    /**
     * A new keyword arriving at an existing instance resets the criteria and starts a fresh type 0
     * search, subject to fetchData's running-task check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initalData(intent);
        fetchData(searchBean, 0);
        super.onNewIntent(intent);
    }

    /**
     * Builds a keyword-only criteria bean, with bid, cid and sort left at the bean's defaults, and
     * resets the header filters. The title shows just the keyword until the result count arrives.
     */
    private void initalData(Intent intent) {
        String keyword = intent.getStringExtra(EXTRA_KEY);
        searchBean = new SuperfanSearchResultBean.ConditionBean();
        searchBean.keyword = keyword;
        UserActLogCenter.onEvent(this, "sf_result", "wd=" + keyword);
        headerView.initalData();
        titleTxt.setText(keyword == null ? "" : keyword);
    }

    /**
     * Replaces the filter lists and rebuilds every row from the merged product list. Types 0 and 1
     * (new search and filter change) jump to the top; type 2, the next page, keeps the current
     * position.
     */
    private void updateUi(SuperfanSearchResultBean data, int type) {
        if (data != null) {
            brandDatas = data.getBrandDatas();
            sortDatas = data.getSortDatas();
            adpContent.updateData(data.getProductDatas(), data.getProductStyle());
            if (type == 0) {
                lvContent.setSelection(0);
            } else if (type == 1) {
                lvContent.setSelection(0);
            }
        }
    }

    /**
     * type 0 is a new keyword, 1 a filter change, 2 the next page. The request is dropped while
     * another task is running, so a filter tap during a page load has no effect. A null criteria
     * bean is ignored.
     */
    private void fetchData(SuperfanSearchResultBean.ConditionBean searchBean, int type) {
        if (searchBean == null) {
            return;
        }
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            mTask = new GetDataTask(SuperfanSearchResultActivity.this, searchBean, type);
            mTask.execute();
        }
    }

    /**
     * Approximates how far the list has scrolled: the hidden part of the first child plus the
     * cached heights of earlier positions, capped at the header's maximum. For example, first
     * position 2 with its top at -30 and cached heights of 200 and 350 gives 580, which a maximum
     * of 300 caps to 300.
     */
    private int getListViewScrollDistance() {
        int i = 0;
        View child = lvContent.getChildAt(0);
        if (child != null) {
            i = -child.getTop();
            listViewItemHeights.put(lvContent.getFirstVisiblePosition(), child.getHeight());
            for (int index = 0; index < lvContent.getFirstVisiblePosition(); index++) {
                if (listViewItemHeights.get(index) != null) {
                    i += listViewItemHeights.get(index);
                }
            }
            i = Math.min(i, headerView.getMaxScrollY());
        }
        return i;
    }

    /**
     * Loads one page for the given criteria. Any type other than 2 clears productDatas and curPage
     * in the constructor, so the old results are dropped before the request is made.
     */
    private class GetDataTask extends FLGenericTask<SuperfanSearchResultBean> {
        private SuperfanSearchResultBean.ConditionBean bean;

        private int type;

        public GetDataTask(Context ctx, SuperfanSearchResultBean.ConditionBean bean, int type) {
            super(ctx);
            this.bean = bean;
            this.type = type;
            if (type != 2) {
                productDatas.clear();
                curPage = 0;
            }
        }

        /**
         * Requests page curPage + 1 of PAGE_COUNT items. bid and cid are sent only when they are
         * above -1, and sort only when it is non-empty.
         */
        @Override
        protected SuperfanSearchResultBean getContent() throws HttpException {
            SuperfanSearchParam params = new SuperfanSearchParam(ctx);
            params.keyword = bean.keyword;
            params.pidx = String.valueOf(curPage + 1);
            params.psize = String.valueOf(PAGE_COUNT);
            if (bean.bid > -1) {
                params.bid = String.valueOf(bean.bid);
            }
            if (bean.cid > -1) {
                params.cid = String.valueOf(bean.cid);
            }
            if (!TextUtils.isEmpty(bean.sort)) {
                params.sort = bean.sort;
            }
            return VelronoBusiness.getInstance(ctx).searchSuperfan(params);
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        /**
         * Shows the server message. curPage is left unchanged, so the next time the list reaches
         * the bottom the same page is requested again.
         */
        @Override
        public void onAnyError(int code, String msg) {
            VelronoToast.makeText(ctx, msg, 0).show();
        }

        /**
         * If nothing matched and nothing is loaded yet, the no-result page is shown. Otherwise the
         * page is counted and appended, the title gets the total, the page count is recomputed,
         * the filter lists are rebuilt, and the rows are refreshed. A null result changes nothing.
         */
        @Override
        protected void onSuccess(SuperfanSearchResultBean result) {
            if (result != null) {
                // mTotalCount is assigned inside the condition, so it holds the new total in both
                // branches, which the badge refresh at the end relies on.
                if (result != null && (mTotalCount = result.getTotalCount()) == 0
                        && productDatas.size() == 0) {
                    updateViewStub(result);
                } else {
                    curPage++;
                    titleTxt.setText((searchBean.keyword == null ? ""
                            : searchBean.keyword)
                            + "(" + mTotalCount + ")");

                    // -------分享文案和优惠信息
                    List<SuperfanProductBean> products = result.getProductDatas();
                    mContent.setVisibility(View.VISIBLE);
                    mViewStub.setVisibility(View.GONE);
                    if (products != null) {

                        for (SuperfanProductBean superfanProductBean : products) {
                            // Each product gets its own map of the page's share entries, keyed by
                            // share key; a later entry with the same key replaces an earlier one.
                            Map<String, SuperfanShareBean> map = new HashMap<String, SuperfanShareBean>();
                            for (SuperfanShareBean shareBean : result.getShareList()) {
                                map.put(shareBean.key, shareBean);
                            }
                            superfanProductBean.setShareList(map);
                        }

                        // A non-zero total combined with an empty page reveals the inline
                        // no-result text.
                        if (products.size() == 0) {
                            m_tvNoResult.setVisibility(View.VISIBLE);
                        }
                    }

                    if (products != null) {
                        productDatas.addAll(products);
                    }

                    productStyle = result.getProductStyle();
                    // Worked numbers: 80 results give 2 pages, 81 give 3, and 0 give 0.
                    totalPage = mTotalCount % PAGE_COUNT == 0 ? mTotalCount / PAGE_COUNT
                            : (mTotalCount / PAGE_COUNT + 1);
                    SuperfanSearchResultBean mergedData = new SuperfanSearchResultBean();
                    mergedData.setProductDatas(productDatas);
                    mergedData.setTotalCount(mTotalCount);

                    mergedData.setProductStyle(productStyle);

                    // Brand beans take the current cid, keyword and sort, so picking one later
                    // keeps those and swaps in its own bid. A brand is re-marked selected when its
                    // bid equals the current bid and the current bean was itself a selected
                    // filter.
                    List<SuperfanSearchResultBean.ConditionBean> brands = result.getBrandDatas();
                    for (SuperfanSearchResultBean.ConditionBean conditionBean : brands) {
                        conditionBean.cid = bean.cid;
                        conditionBean.keyword = bean.keyword;
                        conditionBean.sort = bean.sort;
                        if (conditionBean.bid == bean.bid && bean.isSelected) {
                            conditionBean.isSelected = true;
                        }
                    }
                    mergedData.setBrandDatas(brands);

                    List<SuperfanSearchResultBean.ConditionBean> sorts = result.getSortDatas();
                    // Sort beans take the current cid, bid and keyword and keep their own sort
                    // value; this comparison expects every server sort bean to carry a non-null
                    // sort.
                    for (SuperfanSearchResultBean.ConditionBean conditionBean : sorts) {
                        conditionBean.cid = bean.cid;
                        conditionBean.bid = bean.bid;
                        conditionBean.keyword = bean.keyword;
                        if (conditionBean.sort.equals(bean.sort) && bean.isSelected) {
                            conditionBean.isSelected = true;
                        }

                    }
                    mergedData.setSortDatas(sorts);
                    updateUi(mergedData, type);

                    // Suggested brands change the header's height. The layout request lets the
                    // global layout listener resize the placeholder to match.
                    List<SuperfanSearchSuggestBrand> searchBrandsList = result
                            .getSearchBrandsList();
                    if (searchBrandsList != null && !searchBrandsList.isEmpty()) {
                        headerView.updateSuggestBrandView(searchBrandsList);
                        lvContent.requestLayout();
                    }
                }
                updateDirectorView();
            }
        }

    }

    /**
     * Rows are either single products (type 0) or pairs (type 1). The shape is decided from
     * isSingleColumn when updateData runs, not when a row is drawn.
     */
    private class ContentAdapter extends BaseAdapter {

        private static final int VIEW_TYPE_PRODUCT_DOUBLE = 1;

        private boolean isFastScroll;

        private List<Object> mAdapterList = new ArrayList<Object>();

        private Context context;

        /**
         * The adapter's own copy of the style, set on every updateData and passed to each row
         * view.
         */
        private ProductStyle productStyle;

        public ContentAdapter(Context context) {
            this.context = context;
        }

        public void updateData(List<SuperfanProductBean> data, ProductStyle productStyle) {
            mAdapterList.clear();
            this.productStyle = productStyle;
            initData(data);
            notifyDataSetChanged();
        }

        /**
         * In pair mode, consecutive products are grouped two per row and an odd last product gets
         * a pair with no right side. For example, 5 products become rows (0,1), (2,3) and (4,
         * empty), three rows in all.
         */
        private void initData(List<SuperfanProductBean> data) {
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    Object obj = data.get(i);
                    if (isSingleColumn) {
                        mAdapterList.add(obj);
                    } else {
                        SuperfanProductDouble product = new SuperfanProductDouble();
                        product.setProductLeft((SuperfanProductBean) obj);
                        if (i < data.size() - 1) {
                            i++;
                            obj = data.get(i);
                            if (obj instanceof SuperfanProductBean) {
                                product.setProductRight((SuperfanProductBean) obj);
                            }
                        }
                        mAdapterList.add(product);
                    }
                }
            }
        }

        public void setFastScroll(boolean fastScroll) {
            this.isFastScroll = fastScroll;
        }

        public boolean isFastScroll() {
            return isFastScroll;
        }

        @Override
        public int getCount() {
            return mAdapterList.size();
        }

        /**
         * Only the list itself is null-checked; an index outside its range still throws.
         */
        @Override
        public Object getItem(int position) {
            return (mAdapterList == null) ? null : mAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Single products report 0 and pairs report 1. getView checks the recycled view's class
         * and creates a new view when it doesn't match, rather than trusting the type.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);
            if (obj instanceof SuperfanProductBean) {
                return 0;
            } else if (obj instanceof SuperfanProductDouble) {
                return VIEW_TYPE_PRODUCT_DOUBLE;
            }
            return super.getItemViewType(position);
        }

        /**
         * Reuses convertView only when it already has the right view class, then rebinds it with
         * the row's data and the current fast-scroll flag. A null item yields a null view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            Object obj = getItem(position);
            final int viewType = getItemViewType(position);

            if (obj == null) {
                return view;
            }

            if (viewType == 0) {
                final SuperfanProductBean bean = (SuperfanProductBean) obj;
                SuperfanProductSnatchDivView divView = null;
                if (convertView != null && convertView instanceof SuperfanProductSnatchDivView) {
                    divView = (SuperfanProductSnatchDivView) convertView;
                } else {
                    divView = new SuperfanProductSnatchDivView(context);
                }
                view = divView;
                if (divView != null) {
                    divView.setFastScroll(isFastScroll);
                    divView.updateView(bean, this.productStyle);
                    // Both the buy button and taps outside it on a single row go to itemClicked.
                    divView
                            .setOnClickBuyProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickBuyProxyListener() {

                                @Override
                                public void onClickBuyProxy() {
                                    itemClicked(bean);
                                }
                            });
                    divView.setOnClickOutsideButtonProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickOutsideButtonProxyListener() {

                        @Override
                        public void OnClickOutsideButtonProxy() {
                            itemClicked(bean);
                        }
                    });
                }
            } else if (viewType == VIEW_TYPE_PRODUCT_DOUBLE) {
                final SuperfanProductDouble product = (SuperfanProductDouble) obj;

                // Below Honeycomb a separate pair view class is used; both branches bind the same
                // way.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    SuperfanProductSnatchDouble2 doubleView = null;
                    if (convertView != null
                            && convertView instanceof SuperfanProductSnatchDouble2) {
                        doubleView = (SuperfanProductSnatchDouble2) convertView;
                    } else {
                        doubleView = new SuperfanProductSnatchDouble2(SuperfanSearchResultActivity.this);
                    }
                    view = doubleView;
                    doubleView.setFastScroll(isFastScroll);
                    SuperfanProductBean item1 = product.getProductLeft();
                    SuperfanProductBean item2 = product.getProductRight();
                    if (item1 != null) {
                        doubleView.updateLeftView(item1, productStyle);
                    }
                    if (item2 != null) {
                        doubleView.updateRightView(item2, productStyle);
                        doubleView.setRightViewVisiable(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the right side's space in the layout, unlike GONE, when
                        // a pair has no right product.
                        doubleView.setRightViewVisiable(View.INVISIBLE);
                    }
                } else {
                    SuperfanProductSnatchDouble doubleView = null;
                    if (convertView != null && convertView instanceof SuperfanProductSnatchDouble) {
                        doubleView = (SuperfanProductSnatchDouble) convertView;
                    } else {
                        doubleView = new SuperfanProductSnatchDouble(SuperfanSearchResultActivity.this);
                    }
                    view = doubleView;
                    doubleView.setFastScroll(isFastScroll);
                    SuperfanProductBean item1 = product.getProductLeft();
                    SuperfanProductBean item2 = product.getProductRight();
                    if (item1 != null) {
                        doubleView.updateLeftView(item1, productStyle);
                    }
                    if (item2 != null) {
                        doubleView.updateRightView(item2, productStyle);
                        doubleView.setRightViewVisiable(View.VISIBLE);
                    } else {
                        doubleView.setRightViewVisiable(View.INVISIBLE);
                    }
                }
            } else {
                view = convertView;
            }

            return view;
        }
    }

    /**
     * Picks the pre-sale or regular action by start time in the same way onItemClick does, then
     * runs it with fixed extra arguments.
     */
    protected void itemClicked(SuperfanProductBean product) {
        long startTime = (product.getTimeInfo() == null) ? 0 : product.getTimeInfo()
                .getStartTime();
        long now = VelronoUtils.getCurrentTimeSeconds();
        SuperfanActionBean actionBean = null;
        if (startTime > now) {
            actionBean = product.getPreAction();
        } else {
            actionBean = product.getAction();
        }
        Utils.doAction(this, actionBean, "", 0, 100);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {

    }


    /**
     * Replaces the results with the no-result page. The subscribe controls are set up only when
     * the server sent keyword info and the subscribe switch is on. The keyword shown is cut to 7
     * characters plus "...", so "abcdefghij" appears as "[abcdefg...]". The button state comes
     * from a lookup by key when there is no brand id, and by brand id otherwise.
     */
    public void updateViewStub(SuperfanSearchResultBean result) {
        mContent.setVisibility(View.GONE);
        // Making the stub visible inflates it on first use and afterwards shows the layout that
        // replaced it in the hierarchy.
        mViewStub.setVisibility(View.VISIBLE);
        final SuperfanSearchResultBean.SearchKeyWords keyWords = result.getSearchKeyWords();

        // 超返订阅关闭
        if (keyWords == null || VelronoApplication.configResource.getSwitchs().getSubscribe() == 0) {
            return;
        }

        // These views exist only after the stub above has been inflated, so they are looked up
        // here rather than in initView.
        mRemind = (TextView) findViewById(R.id.superfan_search_no_result_tips_secondary);
        mConcern = findViewById(R.id.superfan_search_no_result_tips_add_concern);
        mUnConcern = findViewById(R.id.superfan_search_no_result_tips_remove_concern);
        mRemind.setVisibility(View.VISIBLE);
        String keyWord;
        if (!TextUtils.isEmpty(searchBean.keyword) && searchBean.keyword.length() > 7) {
            keyWord = searchBean.keyword.substring(0, 7);
            keyWord = keyWord + "...";
        } else {
            keyWord = searchBean.keyword;
        }
        if (keyWords.isBrand == 1) {
            mRemind.setText(getString(R.string.superfan_search_no_result_brand_tips_secondary,
                    "[" + keyWord + "]"));
        } else {
            mRemind.setText(getString(R.string.superfan_search_no_result_keyword_tips_secondary,
                    "[" + keyWord + "]"));
        }

        if (TextUtils.isEmpty(keyWords.brandId)) {
            if (SubscribeManager.VelronoSubscribe.queryKeyWord(keyWords.key)) {
                mConcern.setVisibility(View.GONE);
                mUnConcern.setVisibility(View.VISIBLE);
            } else {
                mConcern.setVisibility(View.VISIBLE);
                mUnConcern.setVisibility(View.GONE);
            }
        } else {
            if (SubscribeManager.VelronoSubscribe.queryBrandId(keyWords.brandId)) {
                mConcern.setVisibility(View.GONE);
                mUnConcern.setVisibility(View.VISIBLE);
            } else {
                mConcern.setVisibility(View.VISIBLE);
                mUnConcern.setVisibility(View.GONE);
            }
        }

        long now = VelronoUtils.getCurrentTimeSeconds();
        // The timestamp is taken when this view is built and reused by every later subscribe or
        // unsubscribe click; the user id is read at the click, as the user may log in from here.
        final String time = String.valueOf(now);
        // Without a valid login, opens login with the keyword info under request code 5. Otherwise
        // it logs the event and sends the unsubscribe for the keyword (isBrand 0), for an upcoming
        // brand by key when there is no brand id, or for the brand by id.
        mUnConcern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断if(用户没有登录)?->用户没有登录情况，进行登录->登录后订阅处理
                if (!Utils.isUserOAuthValid()) {
                    Intent i = new Intent(SuperfanSearchResultActivity.this, LoginActivity.class);
                    i.putExtra("super_fan_search_key_word_authvalid", keyWords);
                    startActivityForResult(i, 5);
                } else {
                    String userId = String.valueOf(VelronoApplication.userAuthdata.id);
                    SubscribeManager.OnUnConcernUIRefrshListener listener = new SubscribeManager.OnUnConcernUIRefrshListener() {

                        @Override
                        public void onSuccess() {
                            updateUnConcernSuccessUI(keyWords.isBrand);
                        }

                        @Override
                        public void onAnyError(int code, String msg) {
                            updateUnConcernFailedUI();

                        }
                    };
                    HashMap<String, String> eventData = new HashMap<String, String>();
                    eventData.put("wd", keyWords.key);
                    UserActLogCenter.onEvent(SuperfanSearchResultActivity.this,
                            "sf_search_cancel_concern", eventData);
                    if (keyWords.isBrand == 0) {// 关键词

                        SubscribeManager.VelronoSubscribe.requestUnConcernKeyWord(userId, time,
                                keyWords.key, listener);

                    } else if (keyWords.isBrand == 1) {// 品牌
                        // 品牌订阅逻辑
                        // 是否有brandid 有->brandid的请求 无->品牌即将到来
                        if (TextUtils.isEmpty(keyWords.brandId)) {
                            SubscribeManager.VelronoSubscribe.requestUnConcernBrandUpcoming(userId,
                                    time, keyWords.key, listener);
                        } else {
                            SubscribeManager.VelronoSubscribe.requestUnConcernBrand(userId, time,
                                    keyWords.brandId, listener);
                        }
                    }
                }
            }
        });
        // Mirrors the unsubscribe handler: login first when needed, then a keyword, upcoming-brand
        // or brand subscribe request chosen by isBrand and brandId.
        mConcern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断if(用户没有登录)?->用户没有登录情况，进行登录->登录后订阅处理

                if (!Utils.isUserOAuthValid()) {
                    Intent i = new Intent(SuperfanSearchResultActivity.this, LoginActivity.class);
                    i.putExtra("super_fan_search_key_word_authvalid", keyWords);
                    startActivityForResult(i, 5);
                } else {
                    String userId = String.valueOf(VelronoApplication.userAuthdata.id);
                    HashMap<String, String> eventData = new HashMap<String, String>();
                    eventData.put("wd", keyWords.key);
                    UserActLogCenter.onEvent(SuperfanSearchResultActivity.this,
                            "sf_search_concern", eventData);

                    SubscribeManager.OnConcernUIRefrshListener listener = new SubscribeManager.OnConcernUIRefrshListener() {

                        @Override
                        public void onSuccess() {
                            updateConcernSuccessUI(keyWords.isBrand);

                        }

                        @Override
                        public void onAnyError(int code, String msg) {
                            updateConcernFailedUI();
                        }
                    };

                    if (keyWords.isBrand == 0) {// 关键词

                        SubscribeManager.VelronoSubscribe.requestConcernKeyWord(userId, time,
                                keyWords.key, listener);

                    } else if (keyWords.isBrand == 1) {// 品牌
                        // 品牌订阅逻辑
                        // 是否有brandid 有->brandid的请求 无->品牌即将到来
                        if (TextUtils.isEmpty(keyWords.brandId)) {
                            SubscribeManager.VelronoSubscribe.requestConcernBrandUpcoming(userId,
                                    time, keyWords.key, listener);
                        } else {
                            SubscribeManager.VelronoSubscribe.requestConcernBrand(userId, time,
                                    keyWords.brandId, listener);

                        }
                    }
                }
            }
        });

    }


    /**
     * After a successful subscribe, swaps to the unsubscribe button and toasts by type; other type
     * values get no toast.
     */
    public void updateConcernSuccessUI(int type) {
        mConcern.setVisibility(View.GONE);
        mUnConcern.setVisibility(View.VISIBLE);
        // Type 0:商品关键词 1:品牌
        if (type == 0) {
            CustomToast.createToast(getString(R.string.superfan_search_subscribe_success_keyword),
                    this).show();
        } else if (type == 1) {
            CustomToast.createToast(getString(R.string.superfan_search_subscribe_success_brand),
                    this).show();
        }

    }

    /**
     * Restores the subscribe button, since the subscription did not take effect.
     */
    public void updateConcernFailedUI() {
        mConcern.setVisibility(View.VISIBLE);
        mUnConcern.setVisibility(View.GONE);
        CustomToast
                .createToast(getString(R.string.superfan_search_subscribe_failed), this).show();
    }

    /**
     * After a successful unsubscribe, shows the subscribe button again and toasts for type 0 or 1.
     */
    public void updateUnConcernSuccessUI(int type) {
        mConcern.setVisibility(View.VISIBLE);
        mUnConcern.setVisibility(View.GONE);
        if (type == 1) {
            CustomToast.createToast(
                    getString(R.string.superfan_search_remove_subscribe_success_brand), this).show();
        } else if (type == 0) {
            CustomToast.createToast(
                    getString(R.string.superfan_search_remove_subscribe_success_brand), this).show();
        }
    }

    /**
     * Keeps the unsubscribe button, since the subscription is still in place.
     */
    public void updateUnConcernFailedUI() {
        mConcern.setVisibility(View.GONE);
        mUnConcern.setVisibility(View.VISIBLE);
        CustomToast.createToast(getString(R.string.superfan_search_remove_subscribe_failed), this)
                .show();
    }

    /**
     * Compares the Y of ACTION_DOWN with the last ACTION_MOVE when the finger lifts. A difference
     * above 20 pixels sets the direction, and anything smaller leaves the previous direction in
     * place. For example, down at 500 and last move at 440 gives -60, so mIsScrollUp becomes true.
     */
    private class ToucherListener implements View.OnTouchListener {
        private float mPositionY;

        private float mCurrentPositionY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPositionY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mCurrentPositionY - mPositionY > 0 && Math.abs(mCurrentPositionY - mPositionY) > 20) {
                        mIsScrollUp = false;
                    } else if (mCurrentPositionY - mPositionY < 0 && Math.abs(mCurrentPositionY - mPositionY) > 20) {
                        mIsScrollUp = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentPositionY = event.getY();
                    break;
            }
            return false;
        }
    }

    /**
     * Callbacks the floating header makes into this activity; this activity's implementation
     * treats which 0 as the brand list and which 1 as the sort list.
     */
    public interface HeaderOnClickListener {

        public void onSwitchClick(String tag);

        public void onConditionItemClick(int which, int position);

        /**
         * This activity's implementation acts only when hide is 0, treating that as the list
         * opening.
         */
        public void onConditionClick(int which, int hide);

        public void onAbsListScroll(int distance);

    }

}
