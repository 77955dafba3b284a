/*
 * Shows a paged list of brands and promotion ads for one category, loading pages in a background
 * task and prefetching images ahead of the scroll position. Loading starts from
 * setUserVisibleHint: until a load has succeeded each visit loads page 1, and later visits reload
 * it only when the timestamp saved after the last successful load is older than
 * REFRESH_TIME_INTERNAL. loadNextPage starts a GetSuperfanBrandsTask whose onSuccess calls
 * updateUI, which advances m_intPageIndex and hands the result to the adapter. The scroll listener
 * asks for the next page when the end of the list is visible, and a new load never starts while
 * one is running.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.NewSuperfanBrandsAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;

/**
 * 超级返利品牌汇
 */
@Deprecated
public class NewSuperfanBrandsFragment extends BaseFragment {

    private final String TAG = "NewSuperfanBrandsFragment";

    /**
     * 向后加载图片的个数
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    /**
     * Preference key for the time of the last successful load; it does not include the category
     * id, so every instance of this fragment shares it.
     */
    private static final String BRANS_LAST_TIME_VISIBLE = "brands_last_time_visible";

    /**
     * Number of pages loaded so far; 0 means nothing is loaded yet, which also keeps the scroll
     * listener from paging. Requests are 1-based, so the next request asks for m_intPageIndex + 1.
     */
    private int m_intPageIndex = 0;
    
    private int m_intPageSize = 40;
    
    private int m_intCatId;
    
    /**
     * Total item count from the last response, used to compute the page count; while it is 0 no
     * further page is requested.
     */
    private int m_intTotalNum;

    /**
     * 是否完成了初始化
     */
    private boolean m_bInitFlag = false;

    private Button m_btnToTop;

    private ListView mListView;
    private NewSuperfanBrandsAdapter mAdapter;

    /**
     * The task in flight or last run; its status is checked so that only one load runs at a time.
     */
    private GetSuperfanBrandsTask mGetSuperfanBrandsTask;

    /**
     * Number of header rows before the adapter items; with 0, a list position maps directly to an
     * adapter index.
     */
    private static final int EXTRA_VIEW_COUNT = 0;

    public NewSuperfanBrandsFragment() {
    }

    /**
     * The category id lives in this field and not in the fragment arguments. When the system
     * recreates the fragment through the no-arg constructor, onCreate restores it from the saved
     * instance state.
     */
    public NewSuperfanBrandsFragment(int catId) {
        m_intCatId = catId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("catId", m_intCatId);
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value if the bundle has no "catId".
            m_intCatId = savedInstanceState.getInt("catId", m_intCatId);
        }
    }

    private View mMainView;
    private View viewLoadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater
                .inflate(R.layout.fragment_superfan_category_item, container,
                        false);
        initViews(inflater);
        return mMainView;
    }

    private void initViews(LayoutInflater inflater) {
    	viewLoadingBar = mMainView.findViewById(R.id.ll_loading_bar);

        m_btnToTop = (Button) mMainView.findViewById(R.id.btn_to_top);
        m_btnToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Jumps straight to the first row without a scroll animation.
            	mListView.setSelection(0);
            }
        });

        mListView = (ListView) mMainView
                .findViewById(R.id.lv_superfan_category_item);
        mAdapter = new NewSuperfanBrandsAdapter(
                (BaseSherlockActivity) getActivity());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks within 800 ms of the previous one are ignored.
                if (Utils.isFastDoubleClick(800)) {
                    return;
                }
                int count = EXTRA_VIEW_COUNT;
                Object obj = mAdapter.getItem(position - count);
                if (obj == null) {
                    return;
                }
                if (obj instanceof SuperfanBrandBean) {
                    SuperfanBrandBean brand = (SuperfanBrandBean) obj;
                    SuperfanActionBean action = brand.getAction();
                    if (action != null) {
                        int actionType = action.getType();
                        // Only action type 2 opens a link; other types do nothing.
                        if (actionType == 2) {
                            // 以下部分跟限时类似
                            Utils.openVelronoScheme(getActivity(), action.getLink());
                        }
                    }
                } else if (obj instanceof SuperfanLimitedAdvertisement) {
                    SuperfanLimitedAdvertisement limited = (SuperfanLimitedAdvertisement) obj;
                    if (limited.getAction().getType() == 2) {
                        // 打开APP
                        String link = limited.getAction().getLink();
                        if (Utils.isVelronoScheme(link)) {
                            // The custom scheme is swapped for http so VelronoUrl can parse the
                            // query string; a link whose query holds cid=12 and name=sfmain yields
                            // cid "12" and name "sfmain".
                            VelronoUrl furl = new VelronoUrl(link.replace(
                                    VelronoConfig.VELRONO_SCHEME, "http"));
                            String cid = furl.getQueryParameter("cid");
                            String name = furl.getQueryParameter("name");
                            // That case starts SuperFanActivity with cid parsed as an int, so cid
                            // must be numeric; any other scheme link goes to openVelronoScheme,
                            // and links outside the scheme are ignored.
                            if (!TextUtils.isEmpty(cid) && "sfmain".equals(name)) {
                                // 超级返利
                                Intent intent = new Intent(getActivity(),
                                        SuperFanActivity.class);
                                intent.putExtra("cid", Integer.parseInt(cid));
                                startActivity(intent);
                            } else {
                                Utils.openVelronoScheme(getActivity(), link);
                            }
                        }
                    }
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch events unconsumed, so the list still scrolls and
                // handles clicks.
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last visible position from the previous onScroll call, used so prefetching runs only
            // when new rows come into view below.
            int preLastIndex;
            int lastVisibleIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //显示回到顶部按钮
                if (firstVisibleItem > 1) {
                    // The button shows once the first visible row is past position 1.
                    m_btnToTop.setVisibility(View.VISIBLE);
                } else {
                	m_btnToTop.setVisibility(View.GONE);
                }
                // 加载下几张图
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                // Prefetches only when lastVisibleIndex grows, so scrolling up or repeated
                // callbacks at the same position load nothing.
                if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
                    //到达最后一张图，停止
                    int index = 1;
                    // With firstVisibleItem 0 and visibleItemCount 5, lastVisibleIndex is 4; i
                    // runs 5 and 6, and subtracting index gives realPos 4 and 5, so the last
                    // visible row and the one after it are fetched, stopping at the adapter's end.
                    for (int i = lastVisibleIndex + 1; i < lastVisibleIndex
                            + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                        int realPos = i - index;
                        int len = mAdapter.getCount();
                        if (realPos >= len) {
                            break;
                        }
                        Object obj = mAdapter.getItem(realPos);
                        if (obj instanceof SuperfanBrandBean) {
                            SuperfanBrandBean brand = (SuperfanBrandBean) obj;
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(
                                    getActivity());
                            String urlHD = brand.getMainImageUrlHD();
                            String urlLD = brand.getMainImageUrlLD();
                            // On Wi-Fi the HD image comes first with LD as the fallback; otherwise
                            // the order is reversed, and an item with neither URL is skipped.
                            if (Utils.isWifiConnection(getActivity())) {
                                if (!TextUtils.isEmpty(urlHD)) {
                                    hander.downloadImage(urlHD, 3);
                                } else if (!TextUtils.isEmpty(urlLD)) {
                                    hander.downloadImage(urlLD, 3);
                                }
                            } else {
                                // 带宽开关
                                if (!TextUtils.isEmpty(urlLD)) {
                                    hander.downloadImage(urlLD, 3);
                                } else if (!TextUtils.isEmpty(urlHD)) {
                                    hander.downloadImage(urlHD, 3);
                                }
                            }
                        }
                    }

                }
                // Recorded before the early return below so the next call compares against this
                // position.
                preLastIndex = lastVisibleIndex;
                // Paging waits while a load is running, which also keeps the same page from being
                // requested twice.
                if (mGetSuperfanBrandsTask != null
                        && mGetSuperfanBrandsTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                // Loads more only when the last row is visible and at least one page has arrived.
                if (firstVisibleItem + visibleItemCount == totalItemCount && m_intPageIndex != 0) {
                    // Ceiling of total over page size: 85 items at 40 per page gives 85 % 40 = 5,
                    // so 85 / 40 + 1 = 3 pages, while 80 items give exactly 2.
                    int maxPage = m_intTotalNum % m_intPageSize == 0 ? m_intTotalNum
                            / m_intPageSize
                            : m_intTotalNum
                            / m_intPageSize + 1;
                    // After page 1 loads m_intPageIndex is 1, so with 3 pages, pages 2 and 3
                    // follow and paging stops at 3.
                    if (m_intPageIndex < maxPage) {
                        loadNextPage(true);
                    }
                }
            }
        });
    }
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) {
            boolean bIsRefresh = false;
			long lastVisibleTime = VelronoPerference.getLong(getActivity(), BRANS_LAST_TIME_VISIBLE, 0L);
			long currentTime = System.currentTimeMillis();
			// A stored time of 0 means no load has succeeded yet; initData covers that case by
			// loading while m_bInitFlag is false.
			if (lastVisibleTime != 0 && (currentTime - lastVisibleTime) > REFRESH_TIME_INTERNAL) {
				bIsRefresh = true;
			}
			// 走到别的页面又回到首页超过时间间隔则刷新
			initData(bIsRefresh);
		}
	}
	
	/**
	 * Loads page 1 on every call until a load has succeeded; after that it reloads only when
	 * bIsRefresh is true.
	 */
	private void initData(boolean bIsRefresh) {
        if (!m_bInitFlag) {
        	loadNextPage(false);
        } else {
        	if (bIsRefresh) {
        		loadNextPage(false);
            }
        }
    }
	
    /**
     * @param bIsAppend 是否是向后追加（刷新用false）
     */
    private void loadNextPage(boolean bIsAppend) {
        // A request made while a task is running is dropped, not queued.
        if (mGetSuperfanBrandsTask == null
                || AsyncTask.Status.RUNNING != mGetSuperfanBrandsTask.getStatus()) {
            if (!bIsAppend) {
            	// A refresh restarts from page 1 and passes append as false to the adapter.
            	m_intPageIndex = 0;
            }
            int requestPageIndex = m_intPageIndex + 1;
            mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity(),
                    requestPageIndex, m_intPageSize, bIsAppend);
            mGetSuperfanBrandsTask.execute2();
        }
    }

    private void updateUI(NewSuperfanBrandsBean result, boolean append) {
    	// The page index moves only here, after a successful response, so a failed request leaves
    	// it unchanged and the same page is asked for next time.
    	m_intTotalNum = result.getTotalCount();
    	
    	m_intPageIndex++;
    	
        mAdapter.notifyDataChanged(result, append);
    }

    private class GetSuperfanBrandsTask extends
            FLGenericTask<NewSuperfanBrandsBean> {
        private int requestPageIndex;
        private int requestPageSize;
        private boolean append;

        public GetSuperfanBrandsTask(Context context, int pageIndex,
                                     int pageSize, boolean append) {
            super(context);
            this.requestPageIndex = pageIndex;
            this.requestPageSize = pageSize;
            this.append = append;
        }

        @Override
        protected NewSuperfanBrandsBean getContent() throws HttpException {
        	GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(getActivity());
            getSuperfanBrandsParams.setPageIndex(String
                    .valueOf(requestPageIndex));
            getSuperfanBrandsParams.setPageSize(String.valueOf(requestPageSize));
            // The request carries the page index, page size and this fragment's category id, all
            // as strings.
            getSuperfanBrandsParams.setCategoryId(String.valueOf(m_intCatId));
            return VelronoApi.getInstance(getActivity()).getSuperfanBrands(getSuperfanBrandsParams);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onAnyError(int errCode, String errMsg) {
        }

        @Override
        protected void onSuccess(NewSuperfanBrandsBean result) {
            updateUI(result, append);
            // Set only on success, so initData keeps loading until one request succeeds.
            m_bInitFlag = true;
            // 存储当前的时间戳
            VelronoPerference.saveLong(VelronoApplication.instance, BRANS_LAST_TIME_VISIBLE, System.currentTimeMillis());
        }

        @Override
        protected void onTaskFinished() {
            // Hides the loading bar when the task finishes; no code in this class shows it again
            // for later loads.
            viewLoadingBar.setVisibility(View.GONE);
        }

    }
}
