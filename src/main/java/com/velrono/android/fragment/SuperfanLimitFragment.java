/*
 * Shows a scrolling list of limited-time superfan products and ads under a collapsible header.
 * Data is loaded by GetSuperfanLimitedTask and pushed to SuperFanLimitAdapter. setUserVisibleHint,
 * which onResume and onPause also call, drives initData, and initData calls update. A foreground
 * broadcast also calls update. update starts a task only when none is running, and the task's
 * onSuccess stores the bean and refreshes the list through updateUI. At creation a server-time
 * request sets a clock offset in seconds for the adapter. The scroll listener switches the
 * adapter's fast-scroll mode, rebinds visible rows when scrolling stops, and prefetches images for
 * the next two items.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperFanLimitAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SuperfanLimitFragment extends ScrollTabHolderFragment  {
	/**
	 * Preference key holding the time of the last successful load, which setUserVisibleHint
	 * compares against REFRESH_TIME_INTERNAL.
	 */
	private static final String LIMIT_LAST_TIME_VISIBLE = "limit_last_time_visible";
	/**
	 * A fling that averages fewer milliseconds per item than this puts the adapter into
	 * fast-scroll mode.
	 */
	public static final int MILL_SECONDS_PER_ITEM_LOAD_IMAGE = 200;
    /**
     * Count of header views, here only the placeholder, that sit before the adapter's items in
     * list positions.
     */
    private static final int EXTRA_VIEW_COUNT = 1;
    /**
     * Number of items past the last visible row whose images are prefetched.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;
    private GetSuperfanLimitedTask mGetSuperfanLimitedTask;
    private SuperfanLimitedBean mSuperfanLimitedBean;
    /**
     * The running flag keeps fetches from overlapping, and isRefresh carries update's force
     * argument to the adapter.
     */
    private boolean isGetSuperfanLimitedTaskRunning, isRefresh;
    private SuperFanLimitAdapter mAdapter;
    private ListView mListView;
    private View ll_loading_bar;
    /**
     * Set after the first forced load, so later visibility changes reload only when the data is
     * stale.
     */
    private boolean mInitFlag;
    private ImageView mIvToTop;
    private ViewGroup placeHolderView;
    private boolean isVisible;
    private List<SuperfanBrandBean> mBrandList;
    /**
     * Server clock minus device clock, in seconds, kept so a recreated view can pass it to its new
     * adapter.
     */
    private long m_longTimeDiff;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(PullService.BACK_TO_FORGROUND);
        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired.
        getActivity().registerReceiver(receiver, filter);
        getServerTime();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast asks for a non-forced reload, which update ignores while a fetch is in
            // flight.
            update(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_superfan_limit, container,
                false);
        mIvToTop = (ImageView)view.findViewById(R.id.ivToTop);
        mIvToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.setSelection(0);
                MobclickAgent.onEvent(getActivity(), "sf-gotop");
            }
        });
        mListView = (ListView)view.findViewById(R.id.listfuck);
        // The placeholder header takes list position 0, so adapter index equals list position
        // minus one in the idle rebind, the prefetch and the click handler.
        placeHolderView = (ViewGroup)inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        mListView.addHeaderView(placeHolderView);
        mAdapter = new SuperFanLimitAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // When the view is recreated after data has already arrived, the list is filled at once
        // instead of waiting for another fetch.
        if (mSuperfanLimitedBean != null) {
            mAdapter.setTimeDiff(m_longTimeDiff);
            mAdapter.notifyDataChanged(mSuperfanLimitedBean, null, null);
        }
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        ll_loading_bar = view.findViewById(R.id.ll_loading_bar);
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
        	// 最后一个可见项的索引
        	int preLastIndex;
        	// Last visible list position from the previous onScroll call, used with preLastIndex
        	// to detect downward movement.
        	int lastVisibleIndex;

        	public void onScrollStateChanged(AbsListView view, int scrollState) {
        		// Stored in the inherited mScrollState so onScroll can tell whether the list is
        		// flinging.
        		mScrollState = scrollState;
        		VelronoLog.d("czy", "mScrollState=" + mScrollState);
        		switch (scrollState) {
        		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
        			if (mAdapter != null) {
        				mAdapter.setFastScroll(false);
        				int first = mListView.getFirstVisiblePosition();
        				int last = mListView.getLastVisiblePosition();
        				// Child i shows list position first+i, which is adapter item first+i-1.
        				// For example, first=0 and last=3 skip the header at i=0 and rebind items
        				// 0 to 2. Rebinding with setRefreshVisibleView on lets the adapter refresh
        				// rows it drew during fast scroll.
        				for (int i = 0; i <= last - first; i++) {
        					if (first + i - 1 >= mAdapter.getCount())
        						break;
        					if (first + i - 1 >= 0) {
        						View childview = mListView.getChildAt(i);
        						mAdapter.setRefreshVisibleView(true);
        						mAdapter.getView(first + i - 1, childview, mListView);
        					}
        				}
        				mAdapter.setRefreshVisibleView(false);
        			}
        			break;
        		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动状态
        			if (mAdapter != null) {
        				mAdapter.setFastScroll(false);
        			}
        			break;
        		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动状态
        			// 惯性滚动中
        			lastTime = System.currentTimeMillis();
        			break;
        		default:
        			if (mAdapter != null) {
        				mAdapter.setFastScroll(false);
        			}
        			break;
        		}
        	}
        	
            private int lastFirstVisibleItem = 0;
            private long lastTime = 0;

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                VelronoLog.d("czy", "firstVisibleItem=" + firstVisibleItem + ";visibleItemCount="
                        + visibleItemCount + ";totalItemCount" + totalItemCount);
                // Scrolls are forwarded to the tab holder only after a real touch, so programmatic
                // scrolls such as setSelection do not move the shared header.
                if (mScrollTabHolder != null && hasOnTouched) {
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount, position);
                }
                long nowTime = System.currentTimeMillis();
                if (view.getFirstVisiblePosition() == 0 && firstVisibleItem == 0) {
                }

                if (lastFirstVisibleItem != firstVisibleItem && mScrollState == SCROLL_STATE_FLING) {
                    // Speed is elapsed milliseconds divided by items moved; the outer check makes
                    // the divisor nonzero. For example, 3 items in 300 ms gives 100, which enables
                    // fast scroll, while 3 items in 900 ms gives 300, which disables it.
                    if (Math.abs(1.0f * (lastTime - nowTime) / (firstVisibleItem - lastFirstVisibleItem)) < MILL_SECONDS_PER_ITEM_LOAD_IMAGE) {
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(true);
                        }
                    } else if (mAdapter != null) {
                        mAdapter.setFastScroll(false);
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                    lastTime = nowTime;
                }
                // The to-top button appears only once the list has scrolled past the header and
                // the first item.
                if (firstVisibleItem > 1)
                    mIvToTop.setVisibility(View.VISIBLE);
                else
                    mIvToTop.setVisibility(View.GONE);

                // List position of the last visible row. For example, first=4 with 5 visible rows
                // gives 8.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - EXTRA_VIEW_COUNT; // 去除一个假view
                if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) { // 最后的可视项索引大于之前的索引
                    // Prefetching is skipped during a fling, when rows pass too quickly to need
                    // their images.
                    if (mScrollState != SCROLL_STATE_FLING) {
                        for (int i = lastVisibleIndex + 1; i < (lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE); i++) {
                            // Converts a list position to an adapter index. With lastVisibleIndex
                            // 8, positions 9 and 10 prefetch items 8 and 9, and the loop stops at
                            // the adapter's end.
                            int realPos = i - 1;
                            if (realPos >= mAdapter.getCount())
                                break;
                            Object obj = mAdapter.getItem(realPos);
                            String url = null;
                            String urlleft = null;
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                            // An ad uses its own image and a product uses the first image in its
                            // list; any other item leaves both URLs null, so nothing is
                            // downloaded.
                            if (obj instanceof SuperfanLimitedAdvertisement) {
                                url = ((SuperfanLimitedAdvertisement)obj).getAdImg().getImageUrlHD();
                                urlleft = ((SuperfanLimitedAdvertisement)obj).getAdImg().getImageUrlLD();
                            } else if (obj instanceof SuperfanProductBean) {
                                List<SuperfanImageBean> list = ((SuperfanProductBean)obj).getImageList();
                                if (list != null && !list.isEmpty()) {
                                    SuperfanImageBean bean = list.get(0);
                                    if (bean != null) {
                                        url = bean.getImageUrlHD();
                                        urlleft = bean.getImageUrlLD();
                                    }
                                }
                            }
                            // On Wi-Fi the HD URL is preferred with LD as fallback; on other
                            // networks LD is preferred with HD as fallback.
                            if (Utils.isWifiConnection(getActivity())) {
                                // 正常网络加载图片
                                if (!TextUtils.isEmpty(url)) {
                                    hander.downloadImage(url, 3);
                                } else if (!TextUtils.isEmpty(urlleft)) {
                                    hander.downloadImage(urlleft, 3);
                                }
                            } else {
                                // 网络条件不好的情况下
                                if (!TextUtils.isEmpty(urlleft)) {
                                    hander.downloadImage(urlleft, 3);
                                } else if (!TextUtils.isEmpty(url)) {
                                    hander.downloadImage(url, 3);
                                }
                            }
                        }
                    }
                }
                // Updated on every call, upward scrolls included, so the next comparison is
                // against the latest position.
                preLastIndex = lastVisibleIndex;
            }
        });
        
        mListView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hasOnTouched = true;
                // Returning false leaves the touch to the ListView's normal handling.
                return false;
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one for the placeholder header.
                Object obj = mAdapter.getItem(position - 1);
                if (obj instanceof SuperfanProductBean) {
                    SuperfanProductBean product = ((SuperfanProductBean)obj);
                    int type = product.getAction().getType();
                    // Only action type 2 opens anything; every other type is ignored.
                    switch (type) {
                    case 2: {
                        Utils.openVelronoScheme(getActivity(), product.getAction().getLink());
                        break;
                    }
                    default: {
                        break;
                    }
                    }
                } else if (obj instanceof SuperfanLimitedAdvertisement) {
                    SuperfanLimitedAdvertisement ad = ((SuperfanLimitedAdvertisement)obj);
                    int type = ad.getAction().getType();
                    switch (type) {
                        case 2: {
                            String link = ad.getAction().getLink();
                            if (Utils.isVelronoScheme(link)) {
                                // The app scheme is rewritten to http so VelronoUrl can read the
                                // query parameters. A cid with name "sfmain" opens the superfan
                                // screen: the main tab activity in a new task inside the superfan
                                // app, or SuperFanActivity elsewhere. Any other scheme link goes
                                // to openVelronoScheme.
                                VelronoUrl velronoUrl = new VelronoUrl(link.replace(VelronoConfig.VELRONO_SCHEME, "http") );
                                String cid = velronoUrl.getQueryParameter("cid");
                                String name = velronoUrl.getQueryParameter("name");
                                if (!TextUtils.isEmpty(cid) && "sfmain".equals(name)) {
                                    Intent intentSF;
                                    if (Utils.isSuperFanApp()) {
                                        intentSF = new Intent(getActivity(), VelronoApplication.mIGetActivityClass.getMainTabActivity());
                                        intentSF.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } else {
                                        intentSF = new Intent(getActivity(), SuperFanActivity.class);
                                    }
                                    // parseInt throws NumberFormatException if cid is not numeric.
                                    intentSF.putExtra("cid", Integer.parseInt(cid));
                                    startActivity(intentSF);
                                } else {
                                    Utils.openVelronoScheme(getActivity(), link);
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        });
        return view;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // onResume and onPause reuse setUserVisibleHint, so lifecycle changes and pager visibility
        // share one path; the isVisible checks skip repeating a state.
        if (!isVisible) {
            setUserVisibleHint(true);
        }
    }
    
    @Override
    public void onPause(){
        super.onPause();
        if(isVisible){
            setUserVisibleHint(false);
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            long now = System.currentTimeMillis();
            long beforeTime = VelronoPerference.getLong(getActivity(), LIMIT_LAST_TIME_VISIBLE, 0L);
            boolean isRefresh = false;
            // A saved time of 0 means no load has succeeded yet and never counts as stale, because
            // initData's forced branch covers that case. For example, a time saved at t counts as
            // stale from t+REFRESH_TIME_INTERNAL+1.
            if (beforeTime != 0 && (now - beforeTime) > REFRESH_TIME_INTERNAL) {
                isRefresh = true;
            }
            initData(isRefresh);
        }
        if (mAdapter != null) {
            mAdapter.setVisible(isVisibleToUser);
        }
        // After each visibility change, scroll forwarding waits for a fresh touch.
        hasOnTouched = false;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData(boolean isSpecial) {
        // Once data exists, a reload happens only when it is stale. mInitFlag is set even if the
        // first load fails, but the bean stays null, so the next visibility change forces another
        // load.
        if (mInitFlag && mSuperfanLimitedBean != null) {
            if (isSpecial) {
                update(false);
            }
        } else {
            update(true);
            mInitFlag = true;
        }
    }
    
    private void update(boolean force) {
        // A call made while a fetch is running is dropped, together with its force flag.
        if (!isGetSuperfanLimitedTaskRunning) {
            isRefresh = force;
            isGetSuperfanLimitedTaskRunning = true;
            mGetSuperfanLimitedTask = new GetSuperfanLimitedTask(getActivity());
            mGetSuperfanLimitedTask.execute2();
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Also cancels this fragment's own fetch.
        Utils.cancelTask(mGetSuperfanLimitedTask);
    }
    
    private void updateUI() {
        // onSuccess clears the running flag before calling this, so the check passes there.
        if (!isGetSuperfanLimitedTaskRunning) {
            mAdapter.setRefresh(isRefresh);
            mAdapter.notifyDataChanged(mSuperfanLimitedBean,null,null);
        }
    }

    private class GetSuperfanLimitedTask extends FLGenericTask<SuperfanLimitedBean> {

        public GetSuperfanLimitedTask(Context pContext) {
            super(pContext);
        }

        @Override
        protected SuperfanLimitedBean getContent() throws HttpException {
            GetSuperfanCommonParam getSuperfanLimitedParams = new GetSuperfanCommonParam(getActivity());
            return VelronoBusiness.getInstance(getActivity())
                    .getSuperfanLimited(getSuperfanLimitedParams);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onSuccess(SuperfanLimitedBean superfanLimitedBean) {
            // A null result keeps the old data and saved timestamp; onTaskFinished still clears
            // the running flag.
            if (superfanLimitedBean != null) {
                mSuperfanLimitedBean = superfanLimitedBean;
                // Must be cleared before updateUI, which does nothing while the flag is set.
                isGetSuperfanLimitedTaskRunning = false;
                updateUI();
                // 把headerview 收上去
                mListView.smoothScrollBy(-SuperfanFragment.translationY, 1);
                // Saved only on success, so staleness is measured from the last successful load;
                // the application context is used instead of the activity.
                VelronoPerference.saveLong(VelronoApplication.instance, LIMIT_LAST_TIME_VISIBLE, System.currentTimeMillis());
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            // Only hides the loading bar; any data already shown stays.
            ll_loading_bar.setVisibility(View.GONE);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {
            ll_loading_bar.setVisibility(View.GONE);
            // Resetting both flags lets the next update start a fetch.
            isRefresh = false;
            isGetSuperfanLimitedTaskRunning = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Without this reset, a cancelled task would leave the running flag set and block
            // every later update.
            ll_loading_bar.setVisibility(View.GONE);
            isRefresh = false;
            isGetSuperfanLimitedTaskRunning = false;
        }
    }   
    
    private void getServerTime() {
        GetServerTimeTask task = new GetServerTimeTask(getActivity());
        task.setListener(new GetServerTimeTask.getServerTimeListener() {

            @Override
            public void onSuccess(Long serverTime) {
                // Errors are ignored, so the offset stays at its previous value, 0 at first.
                getTimeDiff(serverTime);
            }

            @Override
            public void onException(int errorCode, String msg) {
            }

        });
        task.execute2();
    }

    protected void getTimeDiff(Long serverTime) {
        // A null or non-positive server time leaves the previous offset unchanged.
        if (serverTime != null && serverTime > 0) {
            long currentTime = System.currentTimeMillis();
            // 秒
            m_longTimeDiff = (serverTime - currentTime) / 1000;
            if (mAdapter != null) {
                mAdapter.setTimeDiff(m_longTimeDiff);
            }
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero scroll height leaves the list alone once it has already scrolled past the
        // placeholder.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // If the header is not exactly at its minimum height, the first item is placed
        // scrollHeight pixels from the top; otherwise the list scrolls by the header's
        // translation.
        if (Math.abs(SuperfanFragment.translationY) != getResources().getDimensionPixelSize(R.dimen.min_header_height)) {
            mListView.setSelectionFromTop(1, scrollHeight);
        } else {
            mListView.smoothScrollBy(-SuperfanFragment.translationY, 1);
        }
    }
}
