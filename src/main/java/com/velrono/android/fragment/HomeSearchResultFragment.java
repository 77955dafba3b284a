/*
 * Shows search results for a keyword query. The fragment reads a keyword, an optional URL and an
 * optional first page of items from the host activity's intent. It splits the keyword into
 * removable header chips and runs a content-provider suggestion query that fills a horizontal row
 * of related words. Tapping a related word adds a chip and tapping a chip removes one; either
 * change rebuilds the keyword, reruns the suggestion query and reloads page one through
 * HomeSearchTaobaoTask. Sort tabs and the FilterActivity result set fields that each later load
 * reads, and scrolling to the list end requests the next page. Item taps check app state and login
 * before opening the item's target URL.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.HomeSearchResultProductAdapter;
import com.velrono.android.adapter.HomeSearchResultSuggestAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.HomeSearchTaobaoTask;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.NotifyingAsyncQueryHandler;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.AdapterHorizScrollView;
import com.velrono.android.view.AdapterLayout;
import com.velrono.android.view.HomeSearchHorizontalListView;
import com.velrono.android.view.HomeSearchResultFilterView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页搜索结果fragment
 */
public class HomeSearchResultFragment extends BaseFragment implements NotifyingAsyncQueryHandler.AsyncQueryListener{
    /**
     * Host activity, cast in onAttach; a host that is not a BaseSherlockActivity fails there with
     * ClassCastException. Nearly every method uses it as the context.
     */
    private BaseSherlockActivity mContext;

    /**
     * Wraps the related-word row; hidden when the suggestion query yields no words or the last
     * related word has been used.
     */
    private View mRelativeContainer;
    private HomeSearchHorizontalListView mRelativeListView;
    /**
     * Created lazily by updateRelativeWord on the first non-empty suggestion result, so it is null
     * until then; the related-word click handler checks for that.
     */
    private HomeSearchResultSuggestAdapter mRelativeListAdaper;
    /** 头部其他搜索 */
    private View mHeaderOtherView;

    /** 头部搜索关键字列表 */
    private AdapterHorizScrollView mHeadKeyWordsListView;
    /**
     * Adapter over mHeadKeyWordList; built in initData when the intent keyword yields words,
     * otherwise built in initContentView.
     */
    private HomeSearchResultSuggestAdapter mHeadKeyWordsAdaper;
    /** 头部搜索关键字列表集合 */
    private List<String> mHeadKeyWordList = new LinkedList<String>();
    /** HeaderView部分搜索关键字 */
    private String mKWD;
    /**
     * Its height, together with the related container's, sets how far translateScale moves a
     * tapped word upward.
     */
    private View mTitleContainer;

    private View mBack;

    /** 搜索结果内容列表 */
    private ListView mSearchResultListView;
    /**
     * The pull-down view and the no-result ViewStub are swapped by hideViewStub and showViewStub,
     * so one of the two is shown at a time.
     */
    private View mSearchResultPullDownView;
    private ViewStub mViewStub;

    private HomeSearchResultProductAdapter mResultAdapter;
    /**
     * One-based page counter: reset to 1 by a reload and incremented before each load-more
     * request.
     */
    private int mCurrentPageNum = 1;
    /**
     * Upper bound for paging; first taken from the intent data's getTotalCnt, then from
     * totalPageNum of each successful first-page load.
     */
    private int mTotalPageNum;
    private List<ItemBean> mItemList;

    /** 淘宝URL */
    private String mURL;
    /**
     * Last task started by loadTaobaoData; a new load is refused while this one reports RUNNING,
     * so sort, filter and load-more requests made during a load are dropped.
     */
    private HomeSearchTaobaoTask mSearchTaobaoTask;
    /** 筛选排序所用字段 */
    private HomeSearchResultFilterView mFilterView;
    private View mFilterBtn;
    // 排序类型
    private String mSortType = null;
    /**
     * Values passed to setSortType; a null mSortType, set by the default tab, requests no explicit
     * order.
     */
    private static final String SORT_TYPE_VOLUME_SOLD_DESC = "total_sales_des";
    private static final String SORT_TYPE_PRICE_ASC = "price_asc";
    private static final String SORT_TYPE_PRICE_DESC = "price_desc";
    //筛选价格范围 price 1_20
    private String mFilterStrPrice;
    //地区筛选类型
    private String mFilterStrLocale;
    //店铺筛选类型
    private String mFilterStrVendor;
    /**
     * Replaced on each non-null result; goFilter reads its minPrice and maxPrice to prefill
     * FilterActivity.
     */
    private SearchResultExtraData mExtraData;//搜索结果 extra数据

    /**
     * Created in onAttach with this fragment as listener, so query results arrive in
     * onQueryComplete.
     */
    private NotifyingAsyncQueryHandler mQueryHandler;

    /**
     * Furthest last-visible list position reached; with mTotal it forms the browse depth logged on
     * item open and on destroy.
     */
    private int mPosition;
    /**
     * Adapter item count after the latest load that returned items.
     */
    private int mTotal;

    /**
     * True while a related-word tap or a native reload is pending; onScroll does not request the
     * next page while it is set, so a scroll during that delay cannot load page two of the old
     * keyword.
     */
    private boolean mRelativeSearchAction = false;

    /**
     * The bundle is attached only when non-null; initData reads the host activity's intent, not
     * these arguments.
     */
    public static HomeSearchResultFragment newInstance(Bundle bundle){
        HomeSearchResultFragment fragment = new HomeSearchResultFragment();
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The query handler must exist before initData and initContentView, since startQuery skips the
     * query when it is null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseSherlockActivity)activity;
        mQueryHandler  = new NotifyingAsyncQueryHandler(mContext.getContentResolver(), this);
        // Runs before onCreateView, so the chip and result adapters exist by the time
        // initContentView binds them.
        initData();
    }

    /**
     * Reads the "query" extra into mKWD as given, logs it decoded, and splits the decoded text on
     * single spaces into chips; for example "red%20dress" becomes chips "red" and "dress", and the
     * empty pieces from "a  b" are skipped.
     */
    private void initData() {
        Intent intent = mContext.getIntent();
        if(null != intent){
            mKWD = intent.getStringExtra("query");
            if (!TextUtils.isEmpty(mKWD)) {
                String tmp = mKWD;
                try {
                    // Malformed percent escapes make decode throw IllegalArgumentException; tmp
                    // then keeps the raw keyword.
                    tmp = URLDecoder.decode(mKWD, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // Text that is not valid encoded input is used as it is.
                }
                UserActLogCenter.onEvent(mContext, "search_result_open", "wd="+tmp);
                String[] tmpWords = tmp.split(" ");
                // A keyword that decodes to spaces only, such as "%20", splits into an empty
                // array, so no adapter is built here and initContentView later adds the raw mKWD
                // as a single chip.
                if ((tmpWords != null) && (tmpWords.length > 0)) {
                    for (int i = 0; i < tmpWords.length; i++) {
                        String word = tmpWords[i];
                        if (!TextUtils.isEmpty(word)) {
                            mHeadKeyWordList.add(tmpWords[i]);
                        }
                    }
                    mHeadKeyWordsAdaper = new HomeSearchResultSuggestAdapter(mContext, mHeadKeyWordList, true);
                }
                UserActLogCenter.onEvent(mContext, "search_result_open", "wd="+tmp);
            }
            mURL = intent.getStringExtra("homeSearchResultActivity_extra_url");
            @SuppressWarnings("unchecked")
            BaseListFragment.ListData<ItemBean> data = (BaseListFragment.ListData<ItemBean>) intent.getSerializableExtra("homeSearchResultActivity_extra_list_data");
            if(null != data){
                SearchResultExtraData extraData = data.getSearchResultExtraData();
                mTotalPageNum = data.getTotalCnt();
                mItemList = data.getDataset();
                // A null dataset is replaced by an empty list so the adapter has a list to update
                // or append to.
                if (null != mItemList) {
                    mResultAdapter = new HomeSearchResultProductAdapter(mContext, mItemList, extraData);
                } else{
                    List<ItemBean> items = new ArrayList<ItemBean>();
                    mResultAdapter = new HomeSearchResultProductAdapter(mContext, items, extraData);
                }
            }
        }
    }

    /**
     * Trims, decodes, then re-encodes the keyword, so raw and already-encoded input end in one
     * form: "red dress" and "red%20dress" both become "red+dress". An UnsupportedEncodingException
     * skips the query entirely, and empty input or a missing handler does nothing.
     */
    private void  startQuery(String kwd){
        if (!TextUtils.isEmpty(kwd) && (mQueryHandler != null)) {
            kwd = kwd.trim();
            try {
                try {
                    kwd= URLDecoder.decode(kwd,"UTF-8");
                } catch (IllegalArgumentException e) {
                    // Text that is not valid encoded input is used as it is.
                }
                kwd = URLEncoder.encode(kwd,"UTF-8");
                final VelronoContract.Suggestion suggest = new VelronoContract().new Suggestion();
                // Token 1 is the value onQueryComplete checks to route the cursor to
                // onSuggestionQueryComplete.
                mQueryHandler.startQuery(1, suggest.buildKeywordUri(kwd), HomeSearchActivity.SuggestionQuery.PROJECTION);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_search_result, container, false);
    }

    /**
     * initContentView needs getView, which is available only after onCreateView has returned the
     * inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContentView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initContentView() {
        final View view = getView();
        if(null != view){
            final View contentTips = view.findViewById(R.id.fragment_home_search_content_tips);
            final View tipsClose = contentTips.findViewById(R.id.iv_close);
            // The tips state is saved as soon as the tips are shown, not only when the close
            // button is tapped.
            if(!VelronoPerference.getTipsState(mContext)){
                contentTips.setVisibility(View.VISIBLE);
                VelronoPerference.saveTipsState(mContext);
            }
            tipsClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentTips.setVisibility(View.GONE);
                    VelronoPerference.saveTipsState(mContext);
                }
            });

            mTitleContainer = view.findViewById(R.id.fragment_home_search_result_header_container);
            mBack = view.findViewById(R.id.fragment_home_search_result_header_back_btn);
            if (null != mBack) {
                mBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mContext.finish();
                    }
                });
            }

            mRelativeContainer = view.findViewById(R.id.fragment_home_search_result_relative_container);

            // Tapping the keyword area caches the keyword and closes this screen through
            // onEditAction.
            mHeaderOtherView = view.findViewById(R.id.fragment_home_search_result_header_edit_action);
            if (null != mHeaderOtherView) {
                mHeaderOtherView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEditAction();
                    }
                });

            }

            mFilterBtn = view.findViewById(R.id.fragment_home_search_result_header_filter_btn);
            // Opens FilterActivity and logs the "fl20" event.
            mFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goFilter();
                    UserActLogCenter.onEvent(mContext, "fl20");
                }
            });

            mHeadKeyWordsListView = (AdapterHorizScrollView)view.findViewById(R.id.fragment_home_search_result_header_edit);
            // Fallback when initData built no chip adapter: the intent was null, the keyword was
            // empty, or its split gave no words; a non-empty raw mKWD then becomes a single chip.
            if (mHeadKeyWordsAdaper == null) {
                if (!TextUtils.isEmpty(mKWD)) {
                    mHeadKeyWordList.add(mKWD);
                }
                mHeadKeyWordsAdaper = new HomeSearchResultSuggestAdapter(mContext, mHeadKeyWordList , true);
            }
            mHeadKeyWordsListView.setAdapter(mHeadKeyWordsAdaper);
            // Selects the last chip so the most recently added word is in view.
            mHeadKeyWordsListView.setSelection(mHeadKeyWordsAdaper.getCount() - 1);
            mHeadKeyWordsListView.setOnWhiteSpaceClickLinstener(new AdapterHorizScrollView.OnWhiteSpaceClickLinstener() {
                @Override
                public void onWhiteSpaceClick() {
                   onEditAction();
                }
            });
            // Removes the tapped chip when its index is in range, logs the remaining words, then
            // either closes the screen when no chip is left or reruns the search with the rest.
            mHeadKeyWordsListView.setOnItemClickListener(new AdapterLayout.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterLayout p, View v, int i) {
                    int size = mHeadKeyWordList.size();
                    if (i < size) {
                        mHeadKeyWordList.remove(i);

                    }
                    onKeySearchEvent("app_search_del_hot_word");

                    if (mHeadKeyWordList.size() == 0) {
                        mContext.finish();
                    }
                    else {
                        userHeaderSearchAction();
                    }
                }
            });


            mRelativeListView = (HomeSearchHorizontalListView) view.findViewById(R.id.fragment_home_search_result_relative);

            // Passes the raw intent keyword; startQuery decodes and re-encodes it before building
            // the suggestion URI.
            startQuery(mKWD);

            mRelativeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The word shrinks toward the chip row over 400 ms, and the delayed work below
                    // waits the same 400 ms before adding it as a chip.
                    translateScale(view);
                    if(null != mRelativeListAdaper){
                        final String sugggest = mRelativeListAdaper.getItem(position);
                        // Set before posting so a scroll during the delay does not request the
                        // next page of the current keyword.
                        mRelativeSearchAction = true;
                        mRelativeListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // addSearchKwd appends the chip and, through
                                // userHeaderSearchAction, reruns the suggestion query and reloads
                                // page one.
                                addSearchKwd(sugggest);
                                onKeySearchEvent("search_result_hot_word");
                                mRelativeListAdaper.removeItem(sugggest);
                                mRelativeListAdaper.notifyDataSetChanged();
                                int count = mRelativeListAdaper.getCount();
                                // An empty related row hides its container; otherwise the chip row
                                // scrolls to the newly added last chip.
                                if (count == 0 && mRelativeContainer != null) {
                                    mRelativeContainer.setVisibility(View.GONE);
                                }
                                else {
                                    mHeadKeyWordsListView.setSelection(mHeadKeyWordsAdaper.getCount() - 1);
                                }
                                mRelativeSearchAction = false;
                            }
                        }, 400);
                    }
                }
            });

            mFilterView = (HomeSearchResultFilterView)view.findViewById(R.id.fragment_home_search_result_action);
            // Each sort tab sets mSortType and reloads page one; the default tab logs "otyp=null"
            // because a null string concatenates as "null".
            mFilterView.setOnTabClickListener(new HomeSearchResultFilterView.OnTabClickListener() {
                @Override
                public void onPriceClick(boolean isUp) {
                    if(isUp){
                        mSortType = SORT_TYPE_PRICE_ASC;
                    }else{
                        mSortType = SORT_TYPE_PRICE_DESC;
                    }
                    // true resets the counter to page 1, so a new order starts from the first
                    // page.
                    loadTaobaoData(true);

                    UserActLogCenter.onEvent(mContext, "fl19", "otyp=" + mSortType);
                }

                public void onPopClick() {
                    mSortType = null;
                    loadTaobaoData(true);

                    UserActLogCenter.onEvent(mContext, "fl19", "otyp=" + mSortType);

                }

                @Override
                public void onFilterClick() {
                    goFilter();
                }

                @Override
                public void onCountClick() {
                    mSortType = SORT_TYPE_VOLUME_SOLD_DESC;
                    loadTaobaoData(true);

                    UserActLogCenter.onEvent(mContext, "fl19", "otyp=" + mSortType);
                }
            });

            mSearchResultPullDownView = view.findViewById(R.id.fragment_home_search_result_pulldownview);
            mViewStub = (ViewStub)view.findViewById(R.id.fragment_home_search_no_result);

            mSearchResultListView = (ListView)view.findViewById(R.id.fragment_home_search_result_listview);

            // Intent data was present: an empty page shows the no-result view, otherwise the list
            // is shown.
            if(null != mResultAdapter){
                if(mResultAdapter.getCount() == 0){
                    showViewStub();
                } else{
                    hideViewStub();
                }
                mSearchResultListView.setAdapter(mResultAdapter);
            } else{
                showViewStub();
                // Opened by a link with only the keyword (name=searchresult&keyword=): the first
                // page is loaded here.
                if (!TextUtils.isEmpty(mKWD) && !mContext.getIntent().hasExtra("homeSearchResultActivity_extra_data")) {
                    // An empty adapter with null extra data gives onSuccess an adapter to fill,
                    // since it calls updateItemList on mResultAdapter.
                    mResultAdapter = new HomeSearchResultProductAdapter(mContext, new ArrayList<ItemBean>(), null);
                    mSearchResultListView.setAdapter(mResultAdapter);
                    loadTaobaoData(true);
                }
            }
            // The scroll listener triggers load-more at the list end and records the furthest
            // position for browse depth.
            mSearchResultListView.setOnScrollListener(new SearchResultScroolListener());
            // 绑定事件 - 设置商品详情
            mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // mCurrentItem is saved first because toProUrl, goUrl and the handler read it
                // later, after a dialog, a background check or a login screen.
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    ItemBean item = mResultAdapter.getItem(position);
                    if (null != item) {
                        mCurrentItem = item;
                        // When updateInfo reports isSuckByTb, a cached taobaoFlag skips the app
                        // check and infoFlag skips the dialog; without the cache a background
                        // check runs. Otherwise product type "2" goes through doAction and the
                        // rest open the target URL.
                        if ((VelronoApplication.updateInfo != null) && VelronoApplication.updateInfo.isSuckByTb()) {
                            if (VelronoApplication.taobaoFlag) {
                                if (VelronoApplication.infoFlag) {
                                    HomeSearchResultFragment.this.toProUrl();
                                } else {
                                    Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {
                                        @Override
                                        public void onClick() {
                                            toProUrl();
                                        }
                                    });
                                }
                            } else {
                                // Indeterminate, non-cancelable progress dialog; the background
                                // thread posts message 0 or 1 to mHandler, which dismisses it.
                                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.check_taobao), getString(R.string.search_taobao), true, false);
                                new Thread() {
                                    public void run() {
                                        taobaoApp = Utils.queryAppInfo(getActivity());
                                        // A non-empty result from queryAppInfo counts as installed
                                        // and sends message 0; an empty one sends message 1.
                                        if (taobaoApp.size() > 0) {
                                            // 已安装
                                            mHandler.sendEmptyMessage(0);
                                        } else {
                                            mHandler.sendEmptyMessage(1);// 未安装
                                        }
                                    }
                                }.start();
                            }
                        }  else {
                            if ("2".equals(item.getProductType())) {
                                doAction(item);
                            } else {
                                toProUrl();
                            }

                        }
                    }
                }
            });

        }
    }

    /**
     * 以当前头部关键字记录事件
     * @param eventName 事件名
     */
    private void onKeySearchEvent(String eventName) {
        // Logs the current chips as one comma-joined value: one chip is used as is, and chips
        // "red" and "dress" give "red,dress" after the trailing comma is cut. An empty event name
        // or an empty chip list logs nothing.
        if (!TextUtils.isEmpty(eventName) && (mHeadKeyWordList != null)) {
            int size = mHeadKeyWordList.size();
            if (size != 0) {
                String keyForEvent;
                if (size == 1) {
                    keyForEvent = mHeadKeyWordList.get(0);
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (String key : mHeadKeyWordList) {
                        builder.append(key);
                        builder.append(",");
                    }
                    keyForEvent = builder.toString();
                    keyForEvent = keyForEvent.substring(0, keyForEvent.length() - 1);
                }
                UserActLogCenter.onEvent(mContext, eventName, "wd=" + keyForEvent);
            }
        }
    }

    private ItemBean mCurrentItem;
    private ProgressDialog progressDialog;
    /**
     * Filled by the background thread before it sends message 0, so the handler can read its first
     * element.
     */
    private List<AppModel> taobaoApp;
    private static final int HANDLE_TAOBAO_HAS_INSTALL = 0;
    private static final int HANDLE_TAOBAO_NOT_INSTALL = 1;
    private static final int HANDLE_PRE = 2;

    Handler mHandler = new Handler(new Handler.Callback() {

        // Message 0 dismisses the dialog and compares the first app's version name with the string
        // resource; on success taobaoFlag is cached true so later taps skip this check. Message 1
        // dismisses it, logs "notaobao_open" and shows the dialog.
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
            case HANDLE_TAOBAO_HAS_INSTALL:
                progressDialog.dismiss();
                if (Utils.compare(taobaoApp.get(0).getVersionName(), HomeSearchResultFragment.this.getResources().getString(R.string.taobao_ver))) {
                    VelronoApplication.taobaoFlag = true;
                    if (VelronoApplication.infoFlag) {
                        toProUrl();
                    } else {
                        Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {
                            @Override
                            public void onClick() {
                                HomeSearchResultFragment.this.toProUrl();
                            }
                        });
                    }
                } else {
                    UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
                    //版本过低
                    showDialog();
                }
                break;
            case HANDLE_TAOBAO_NOT_INSTALL:
                progressDialog.dismiss();
                // 未安装淘宝
                UserActLogCenter.onEvent(getActivity(), "notaobao_open");
                showDialog();
                break;
            case HANDLE_PRE:
                toProUrl();

                break;
            default:
                break;
            }
            // Returning false lets the Handler also pass the message to its own handleMessage,
            // which this plain Handler does not override.
            return false;
        }
    });

    /**
     * 逐行排列的关键字位移变换
     * @param v 单击View
     */
    @SuppressLint("NewApi")
    protected void translateScale(View v) {
        // Moves the view's left edge to the screen's horizontal middle and up toward the title
        // while shrinking it to zero. With widthPixels 1080 and getX 100, f1 is 540 - 100 = 440;
        // with container heights 120 and 96, translationY ends at -(60 + 48) = -108.
        DisplayMetrics dm=new DisplayMetrics();
        Display display = mContext.getWindowManager().getDefaultDisplay();
        if (display != null && v != null) {
            display.getMetrics(dm);
            float x1 = v.getX();
            int width = dm.widthPixels/2;
            float f1 = width-x1;//到水平中线的X轴距离
            //判断水平、Y轴（上下）的移动/缩放
            ObjectAnimator objAniX = ObjectAnimator.ofFloat(v, "translationX", 0, f1);
            ObjectAnimator objAniY = ObjectAnimator.ofFloat(v, "translationY", 0, -(mRelativeContainer.getHeight()/2+mTitleContainer.getHeight()/2));
            ObjectAnimator objAniSX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.0f);
            ObjectAnimator objAniSY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(objAniX).with(objAniY).with(objAniSX).with(objAniSY);

            // 400 ms matches the postDelayed delay in the related-word click handler.
            animSet.setDuration(400);
            animSet.start();

        }
    }

    /**
     * 关键字编辑动作
     */
    protected void onEditAction() {
        // mKWD may be URL-encoded here, since userHeaderSearchAction stores the encoded form after
        // a chip change.
        VelronoApplication.mKeyCache = mKWD;
        mContext.finish();
    }

    /**
     * Items whose productstyleType is "yyg" pass null as the third argument to Utils.doAction; all
     * others pass "search_super_and".
     */
    private void doAction(ItemBean item) {
        String productstyleType = item.getProductstyleType();
        if ("yyg".equals(productstyleType)) {
            Utils.doAction((BaseSherlockActivity) getActivity(), item.getAction(), null);
        }
        else { 
            Utils.doAction((BaseSherlockActivity)getActivity(), item.getAction(), "search_super_and"); 
        }
    }

    /**
     * With valid OAuth, builds the url, lc and num_id arguments, logs "search_product" with the
     * item id and browse depth, and opens the URL. Otherwise it starts LoginActivity with request
     * code 0, whose OK result continues in goUrl. Exceptions while opening are printed and
     * swallowed.
     */
    private void toProUrl() {
        if (null != mCurrentItem) {
            ItemBean item = mCurrentItem;
            String targeturl = item.getTargeturl();
            long id = item.getId();

            // 判断授权是否有效
            if (Utils.isUserOAuthValid()) {
                // 进入下一个界面 - 传值
                try {
                    Bundle args = new Bundle();
                    args.putString("url", targeturl);
                    args.putString("lc", VelronoConfig.VELRONO_LC + "_search_tao");
                    args.putLong("num_id", id);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("pid", id+"");
                    // Browse depth such as "12/40", from getBrowseDepth.
                    map.put("dpt", getBrowseDepth());
                    UserActLogCenter.onEvent(getActivity(), "search_product", map);
                    // 跳转
                    ((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(args, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 没有授权
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(i, 0);

            }
        }
    }

    /**
     * 跳转到筛选界面
     */
    private void goFilter(){
        // Prefills FilterActivity's price range from mExtraData when present; a parse failure
        // leaves 0 for that bound and for any bound not yet parsed. Without extra data,
        // mFilterStrPrice "1_20" or "20_1" both give min 1 and max 20. Request code 2 routes the
        // result to setFilterString.
        Intent i = new Intent(getActivity(), FilterActivity.class);
        float min = 0;
        float max = 0;
        if(null != mExtraData){
            try {
                min = (float) Double.parseDouble(mExtraData.minPrice);
                max = (float) Double.parseDouble(mExtraData.maxPrice);
            } catch (Exception e) {
            }
        }else{
            if(mFilterStrPrice != null){
                String str[] = mFilterStrPrice.split("_");
                float intal0 = Float.valueOf(str[0]);
                float intal1 = Float.valueOf(str[1]);
                max = Math.max(intal0, intal1);
                min = Math.min(intal0, intal1);
            }
        }
        //将筛选的最小和最大值传递过去显示
        i.putExtra("maxprice", max);
        i.putExtra("minprice", min);
        i.putExtra("keyword", mKWD);
        i.putExtra("typepage", 2);
        i.putExtra("filter_vendor", mFilterStrVendor);
        i.putExtra("filter_price", mFilterStrPrice);
        i.putExtra("filter_locale", mFilterStrLocale);
        startActivityForResult(i, 2);
    }

    /**
     * Code 0 is the login result from toProUrl and code 2 is the filter result from goFilter. Code
     * 16 opens the URL in the "type" extra with the search title and then closes the host activity
     * whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        case 0:
            if (resultCode == Activity.RESULT_OK) {
                // 进行授权结果跳转
                goUrl();
            } else {
                // 授权失败
                VelronoToast.makeText(getActivity(),
                        getString(R.string.msg_no_auth_error),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                // Filters returned empty or null are not forwarded by loadTaobaoData, so they
                // clear any earlier value.
                String filterPrice = data.getStringExtra("filter_price");
                String filterLocal = data.getStringExtra("filter_locale");
                String filterVendor = data.getStringExtra("filter_vendor");
                setFilterString(filterPrice, filterLocal, filterVendor);
            }
            break;
        case 16:
            if (resultCode == Activity.RESULT_OK) {
                String url = data.getStringExtra("type");
                if (!TextUtils.isEmpty(url)) {
                    Bundle args = new Bundle();
                    args.putString("url", url);
                    args.putString("lc", VelronoConfig.VELRONO_LC + "_search_tao");
                    String title = getString(R.string.taobao_search);
                    args.putString("shop_title", title);
                    ((BaseSherlockActivity)getActivity()).getActivityHelper().goUrl(args, true);
                } 
            } else {
                VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
            }
            getActivity().finish();
            break;
        
        }
        
    }

    /**
     * 进行筛选操作
     * @param filterPrice 价格筛选
     * @param filterLocal 地区筛选
     * @param filterVendor 店铺筛选
     */
    private void setFilterString( String filterPrice, String filterLocal, String filterVendor){
        // Stores all three filters and reloads page one; the values persist for later sort tab
        // reloads and load-more requests.
        mFilterStrPrice = filterPrice;
        mFilterStrLocale = filterLocal;
        mFilterStrVendor = filterVendor;
        loadTaobaoData(true);
    }

    /**
     * 跳转到目标地址
     */
    private void goUrl() {
        // Same launch as toProUrl's authorized branch, without the login check and the event log;
        // reached after LoginActivity returns OK.
        if(null != mCurrentItem){
            ItemBean item = mCurrentItem;
            String targeturl = item.getTargeturl();
            long id = item.getId();
            // 进入下一个界面 - 传值
            try {
                Bundle args = new Bundle();
                args.putString("url", targeturl);
                args.putString("lc", VelronoConfig.VELRONO_LC + "_search_tao");
                args.putLong("num_id", id);
                // 跳转
                ((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(args, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户头部搜索按钮操作
     */
    protected void userHeaderSearchAction() {
        // Refreshes the chips, joins them with spaces ("red" and "dress" give "red dress"), reruns
        // the suggestion query, then stores the URL-encoded form "red+dress" in mKWD and reloads.
        // An empty chip list leaves mKWD unchanged and starts no reload.
        mHeadKeyWordsAdaper.udpateData(mHeadKeyWordList);
        mHeadKeyWordsAdaper.notifyDataSetChanged();

        StringBuilder builder = new StringBuilder();
        for (String item : mHeadKeyWordList) {
            builder.append(item);
            builder.append(" ");
        }
        String keyOri = builder.toString();
        keyOri = keyOri.trim();
        startQuery(keyOri);
        if(!TextUtils.isEmpty(keyOri)){
           try {
               mKWD = URLEncoder.encode(keyOri, "UTF-8");
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           }
           chargeUrlAndLoadTaobaoData();
        }

    }
    /**
     * Reads the search type and URL template from the app config, records the decoded keyword in
     * search history, and fills the template's "{?}" with the encoded keyword. Type "s8" opens the
     * filled URL through the app scheme instead of reloading here; "native" keeps the filled URL
     * and reloads page one; any other type or an empty template clears mURL and reloads.
     */
    private void chargeUrlAndLoadTaobaoData() {
        String type = VelronoApplication.configResource.getGenaral().getTaobaoSearch().type;
        String url = VelronoApplication.configResource.getGenaral().getTaobaoSearch().url;
        if (!TextUtils.isEmpty(mKWD)) {
            String key = mKWD;
            key = key.trim();
            String keyword = null;
            if (!TextUtils.isEmpty(key)) {
                try {
                    keyword = URLDecoder.decode(key, "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            }
            // The search history entry is stored under the fixed label given as the second
            // argument, with the keyword in decoded form.
            VelronoPerference.appendSearchHistory(mContext, "\u5b9d\u8d1d", keyword);
        }
        if(!TextUtils.isEmpty(url)){
            // For example, a template ending in "q={?}" with mKWD "red+dress" becomes one ending
            // in "q=red+dress".
            mURL = url.replace("{?}", mKWD);
            if ("s8".equals(type)) {
                // URLs not already recognised by WebUtils.isGoshop are wrapped by
                // Utils.getAuthPacketGoshop before being opened.
                if(!WebUtils.isGoshop(mURL)){
                    mURL = Utils.getAuthPacketGoshop(mContext, mURL, LcGroup.SEARCH_TAO, "712");
                }
                try {
                    // The target URL is encoded once more so the whole address travels as the
                    // single url query parameter.
                    String ifanli = VelronoConfig.VELRONO_SCHEME+"://m.velrono.com/app/show/web?wb=1&url="+ URLEncoder.encode(mURL, "UTF-8");
                    Utils.openVelronoScheme(mContext, ifanli);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if("native".equals(type)){
                // Blocks load-more for 500 ms while the first page for the new keyword is
                // requested.
                mRelativeSearchAction = true;
                mHeadKeyWordsListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRelativeSearchAction = false;
                    }
                }, 500);
                loadTaobaoData(true);
            } else {
                mURL = "";
                loadTaobaoData(true);
            }
        } else {
            mURL = "";
            loadTaobaoData(true);
        }
    }

    /**
     * 将一个字符串添加到搜索关键字列表中
     * @param newKeySearch 新的搜索关键字
     */
    private void addSearchKwd(String newKeySearch) {
        // Empty words are ignored; a word already present is appended again, since the list is not
        // checked for duplicates.
        if (!TextUtils.isEmpty(newKeySearch)) {
            mHeadKeyWordList.add(newKeySearch);

            userHeaderSearchAction();
        }
    }

    /**
     * 隐藏缺省空闲页面
     */
    private void hideViewStub() {
        // Shows the result list and hides the no-result view, only when both views have been
        // found.
        if (mSearchResultPullDownView != null && mViewStub != null) {
            mSearchResultPullDownView.setVisibility(View.VISIBLE);
            mViewStub.setVisibility(View.GONE);
        }
    }

    private void showViewStub() {
        mSearchResultPullDownView.setVisibility(View.GONE);
        mViewStub.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null list hides the related-word row. Otherwise the row is shown, the adapter is
     * created and bound only on the first call, and its data is replaced on every call.
     */
    public void updateRelativeWord(List<String> result){

        if (result == null || result.size() == 0) {
            mRelativeContainer.setVisibility(View.GONE);
        } else {
            mRelativeContainer.setVisibility(View.VISIBLE); 
            if (mRelativeListAdaper == null) {
                mRelativeListAdaper = new HomeSearchResultSuggestAdapter(mContext, result);
                mRelativeListView.setAdapter(mRelativeListAdaper);
            }
            mRelativeListAdaper.udpateData(result);  
            mRelativeListAdaper.notifyDataSetInvalidated();
        }
    }
    /**
     * true requests page 1; false requests the next page and returns when the counter passes
     * mTotalPageNum. With 3 pages, load-more from page 2 requests page 3, and onScroll then stops
     * calling because the counter is no longer below 3. Nothing happens while the previous task is
     * RUNNING.
     */
    private void loadTaobaoData(final boolean onResume){
        if((mSearchTaobaoTask == null) || (mSearchTaobaoTask.getStatus() != AsyncTask.Status.RUNNING)){
            if (onResume) {
                mCurrentPageNum = 1;
            } else {
                mCurrentPageNum += 1;
                if (mCurrentPageNum > mTotalPageNum) {
                    return;
                }
            }
            mSearchTaobaoTask = new HomeSearchTaobaoTask(mContext, mKWD, mURL, new HomeSearchTaobaoTask.HomeSearchTaobaoRequestListener() {

                @Override
                public void onTaskFinished() {

                }

                @Override
                public void onTaskBegin() {

                }

                /**
                 * HomeSearchTaobaoTask向服务器搜索，搜索结果返回，提取其目标所需要分业的内容
                 */
                @Override
                public void onSuccess(String url, String type,
                        BaseListFragment.ListData<ItemBean> result, int totalPageNum) {
                    // A null result shows the no-result view for a first-page load and is ignored
                    // for load-more. Items on page one replace the list, update the extra data and
                    // set the page total, while later pages are appended. A first page with no
                    // items shows the no-result view.
                    List<ItemBean> products = null;
                    if(result != null){
                        //搜索结果的extra数据
                        mExtraData = result.getSearchResultExtraData();
                    }else{
                        if(onResume){
                            showViewStub();
                            return ;
                        }
                    }
                    if(null != result){
                        products = result.getDataset();
                    }
                    if(null != products && products.size() > 0){
                        if (null != mViewStub) {
                            hideViewStub();
                        }
                        if(onResume){
                            //如果是加载第一页
                            mTotalPageNum = totalPageNum;
                            mResultAdapter.updateItemList(products);
                            mResultAdapter.updateExtraData(mExtraData);
                            mResultAdapter.notifyDataSetInvalidated();
                        } else{
                            mResultAdapter.appendItemList(products);
                            mResultAdapter.notifyDataSetChanged();
                        }
                        mTotal = mResultAdapter.getCount();
                    }else{
                        if(onResume){
                            showViewStub();
                        }
                    }
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onAnyError(String url, String type,
                        SearchResultExtraData result) {
                }
            }, mCurrentPageNum);
            //进行筛选操作，并重新请求网络进行查询
            
            mSearchTaobaoTask.setSortType(mSortType);
            // The sort type, even null, is set on every task, while each filter is set only when
            // non-empty. With no filter at all, FilterActivity's shared price bounds are reset to
            // -1.
            if(!TextUtils.isEmpty(mFilterStrLocale)){
                mSearchTaobaoTask.setFilterLocal(mFilterStrLocale);
            }
            if(!TextUtils.isEmpty(mFilterStrPrice)){//将价格min和max 传递
                mSearchTaobaoTask.setFilterPrice(mFilterStrPrice);
            }

            if(!TextUtils.isEmpty(mFilterStrVendor)){
                mSearchTaobaoTask.setFilterStrVendor(mFilterStrVendor);
            }
            if (TextUtils.isEmpty(mFilterStrPrice) && TextUtils.isEmpty(mFilterStrLocale) && TextUtils.isEmpty(mFilterStrVendor)) {
                FilterActivity.mTaobaoMinPrice = -1;
                FilterActivity.mTaobaoMaxPrice = -1;
            }

            mSearchTaobaoTask.execute2();

        }
    }

    /**
     * Only token 1, used by startQuery, is processed; any other cursor is closed unread.
     */
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token == 1) {
            onSuggestionQueryComplete(cursor);
        } else {
            cursor.close();
        }
    }

    /**
     * A null cursor updates nothing; an empty cursor passes an empty list to updateRelativeWord,
     * which hides the related row.
     */
    private void onSuggestionQueryComplete(Cursor cursor) {
         List<String> result = new ArrayList<String>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Cursor columns are never read. Each row only advances a key "1", "2", ... into
                // VelronoApplication.mMagicHashMap: three rows read keys "1" to "3". Words already
                // collected are skipped.
                int index = 1;
                // Each word is added once even when it appears under several keys.
                do {
                    int size1 = VelronoApplication.mMagicHashMap.size();
                    if (size1 > 0) {
                        List<String> magicList = VelronoApplication.mMagicHashMap.get(String.valueOf(index));
                        if (magicList != null && magicList.size() > 0) {
                            for (String magic : magicList) {
                                if(!result.contains(magic)) {
                                    result.add(magic);
                                }
                            }
                        }
                    }
                    index++;
                } while (cursor.moveToNext());
                // The shared map is cleared after a cursor with rows has been read, so the next
                // query starts from freshly filled entries.
                VelronoApplication.mMagicHashMap.clear();
                updateRelativeWord(result);
            } else {
                updateRelativeWord(result);
            }
            cursor.close();
        }
    }
    /**
     * 搜索结果滚动变化监听器
     */
    private class SearchResultScroolListener implements AbsListView.OnScrollListener {

        /**
         * Flinging sets the adapter's fast-scroll flag; touch scrolling and other states clear it.
         * Going idle redraws the list only when the flag was set, so rows drawn during a fling are
         * refreshed.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if(null != mResultAdapter){
                    if (mResultAdapter.isFastScroll()) {
                        mResultAdapter.setFastScroll(false);
                        mResultAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if(null != mResultAdapter){
                    mResultAdapter.setFastScroll(false);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if(null != mResultAdapter){
                    mResultAdapter.setFastScroll(true);
                }
                break;
            default:
                if(null != mResultAdapter){
                    mResultAdapter.setFastScroll(false);
                }
                break;
            }
        }

        /**
         * Requests the next page when the last row becomes visible, no task is RUNNING, more pages
         * remain and no keyword change is pending; both branches apply the same checks, one with a
         * task and one without.
         */
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if(null != mSearchTaobaoTask){
                if (mSearchTaobaoTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // For example, first visible 8 plus 4 visible rows equals a total of 12,
                    // meaning the last row is on screen.
                    if(firstVisibleItem + visibleItemCount == totalItemCount) {
                        if ((mCurrentPageNum != 0) && (mCurrentPageNum < mTotalPageNum)) {
                            //当搜索结果列表滚动到底部时加载更多
                            //没有关键字点击时
                            if (!mRelativeSearchAction) {
                                loadTaobaoData(false);
                            }
                        }
                    }
                }
            }
            else {
                if(firstVisibleItem + visibleItemCount == totalItemCount) {
                    if ((mCurrentPageNum != 0) && (mCurrentPageNum < mTotalPageNum)) {
                        //当搜索结果列表滚动到底部时加载更多
                        //没有关键字点击时
                        if (!mRelativeSearchAction) {
                            loadTaobaoData(false);
                        }
                    }
                }
            }

            // Keeps the largest last-visible position for the browse depth.
            int lastVisiblePosition = view.getLastVisiblePosition();
            if(lastVisiblePosition > mPosition) {
                mPosition = lastVisiblePosition;
            }
        }
    }

    /**
     * Logs the final browse depth, then drops handler messages still queued so a late app-check
     * result is not processed after destroy.
     */
    @Override
    public void onDestroy() {
        UserActLogCenter.onEvent(getActivity(), "app_search_result_return", "dpt=" + getBrowseDepth());
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Clamps the furthest position to the item count before formatting: position 45 with 40 items
     * gives "40/40", and position 12 gives "12/40".
     */
    private String getBrowseDepth() {
        
        if (mPosition > mTotal) {
            mPosition = mTotal;
        }
        return mPosition + "/" + mTotal;
    }
}
