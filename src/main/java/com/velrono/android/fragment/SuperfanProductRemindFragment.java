/*
 * Shows the signed-in user's reminded superfan products as a paged list, with a phone-binding
 * header, a footer and an empty-state stub. onStart and pull-down both call onRefresh, which
 * cancels any running RemindDetailTask, resets paging and the cached lists, and starts a new
 * request. A successful response goes to updateRemind, which merges the page into
 * mRemindProductList, skipping product ids already seen, advances mPageIndex and pushes a copy of
 * the list to the adapter. The scroll listener requests the next page when the list end is visible
 * and more pages remain. It also records the browse depth that click logging reads.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.AbstractSuperfanProductSnatchDivView;
import com.velrono.android.view.SuperfanProductRemindFooterView;
import com.velrono.android.view.SuperfanProductRemindHeadView;
import com.velrono.android.view.SuperfanProductSnatchDivView;
import com.velrono.android.view.PullDownShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuperfanProductRemindFragment extends BaseFragment {
    
    
    /**
     * Set in onAttach and used to build the header and footer. It is also cast to
     * BaseSherlockActivity for the bind-phone action, so the host activity is expected to be one.
     */
    private Context mContext;
    /**
     * Tag passed with every action this fragment starts. initExtra fills it from the arguments, or
     * uses LcGroup.SF_REMIND when that extra is empty.
     */
    private String mLC;
    
    private RemindAdapter mRemindAdapter;
    private ListView mRemindListView;
    private SuperfanProductRemindHeadView mHeadView;
    private SuperfanProductRemindFooterView mFooterView;
    private PullDownShowView mRemindPullDownView;
    
    private RemindDetailTask mRemindDetailTask;

    /**
     * Products accumulated across all loaded pages. onRefresh clears it, and the adapter only sees
     * it through notifyDataChanged.
     */
    private List<SuperfanProductBean> mRemindProductList = new ArrayList<SuperfanProductBean>();
    /**
     * Ids of the products in mRemindProductList, used to drop duplicates arriving on later pages.
     * Products with an empty id are kept but never recorded here.
     */
    private List<String> mRemindProductIdList=new ArrayList<String>();

    public static SuperfanProductRemindFragment newInstance(Bundle bundle) {
        SuperfanProductRemindFragment fragment = new SuperfanProductRemindFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Each attach turns the static flag on, so the first load shows the progress bar and error
        // toasts. onTaskFinished turns it off again, so paging and pull-down loads run silently.
        sShowProgress = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_superfan_remind, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initContentView has to run before initBindPhone, because initHeaderView inside it
        // creates mHeadView. onActivityCreated comes after onCreateView, so getView() is already
        // available.
        initExtra();
        initContentView();
        initBindPhone();

    }

    private void initBindPhone() {
        if(mHeadView != null ) {
            mHeadView.initBindPhone();
        }
    }

    /**
     * Every time the fragment starts, the list is reloaded from page one and previously loaded
     * pages are discarded.
     */
    @Override
    public void onStart() {
        super.onStart();
        onRefresh();
    }

    private void initExtra() {
        mLC = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments()).getStringExtra("com.velrono.android.activity.SuperfanRemindActivity.LC");
        if(TextUtils.isEmpty(mLC)) {
            mLC = LcGroup.SF_REMIND;
        }
    }

    /**
     * Only one page request runs at a time, and repeated scroll callbacks while a request is
     * running are ignored. The new task captures mPageIndex as it is at this moment.
     */
    private void loadRemindData() {
        if (mRemindDetailTask == null 
                || mRemindDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
            mRemindDetailTask = new RemindDetailTask(getActivity(), mPageIndex,
                    mPageSize);
            mRemindDetailTask.execute2();
        }
    }
    

    /**
     * The header and footer are added before setAdapter, which older ListView versions require for
     * header and footer views.
     */
    @SuppressLint("InflateParams")
    private void initContentView() {
        View rootView = getView();
        mRemindListView = (ListView)rootView.findViewById(R.id.fragment_superfan_remind_listview);
        initHeaderView();
        initFooterView();
        mRemindAdapter = new RemindAdapter(mRemindProductList);
        mRemindListView.setAdapter(mRemindAdapter);
        mRemindListView.setOnScrollListener(new RemindScrollListener());
        
        mRemindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                SuperfanProductBean product;
                // The header view occupies list position 0, so product positions are shifted by
                // one. For example, tapping the first product gives position 1, which becomes
                // adapter index 0. A tap on the header gives -1 and is ignored.
                position -=  1;
                if(position >= 0) {
                    product = (SuperfanProductBean) mRemindAdapter.getItem(position);
                } else {
                    product = null;
                }
                if(product != null) {
                    itemClicked(product);
                }
            }
            
        });
        
        mRemindPullDownView = (PullDownShowView)rootView.findViewById(R.id.fragment_superfan_remind_pulldownview);
        // Pulling down triggers a full refresh. The task's onTaskFinished or onCancelled calls
        // endUpdate to close the pull-down indicator.
        mRemindPullDownView.setUpdateHandle(new PullDownShowView.UpdateHandle() {
            @Override
            public void onUpdate() {
                onRefresh();
            }
        });
        // Kept for showViewStub, which inflates the empty-state layout the first time it is
        // needed.
        mViewStub = (ViewStub) rootView
                .findViewById(R.id.fragment_superfan_remind_no_result);
    }
    
    /**
     * Picks the pre-sale action when the product's start time is still in the future, comparing
     * seconds from getCurrentTimeSeconds. For example, startTime 1000 and now 900 selects
     * getPreAction. Missing time info counts as start time 0, so getAction is used. A click event
     * with the brand id and browse depth is logged before the action runs.
     */
    protected void itemClicked(SuperfanProductBean product) {
        long startTime;
        
        if(product.getTimeInfo() != null ) {
            startTime = product.getTimeInfo().getStartTime();
        } else {
            startTime = 0l;
        }
        long now = VelronoUtils.getCurrentTimeSeconds();
        SuperfanActionBean actionBean;
        if(startTime > now ){
            actionBean = product.getPreAction();
        } else {
            actionBean = product.getAction();
        }
        HashMap<String, String> eventData = new HashMap<String, String>();
        eventData.put("bid", product.getBrandId() + "");
        eventData.put("dpt", getBrowseDepth());
        UserActLogCenter.onEvent(getActivity(), "sf_my_remind_buy",eventData);
        Utils.doAction((BaseSherlockActivity)getActivity(), actionBean, mLC, 0, 100);
    }

    /**
     * Set by onScroll to the last visible list position plus one, and that position count includes
     * the header row. For example, last visible position 9 with mTotalNum 45 gives "10/45".
     */
    private int mBrowseDepth;
    //随着页面滚动而获取的dpt参数
    public String getBrowseDepth() {
        return mBrowseDepth + "/" + mTotalNum;
    }
    


    /**
     * Holds its own copy of the products, so changes to mRemindProductList reach the list only
     * through notifyDataChanged.
     */
    private class RemindAdapter extends BaseAdapter {
        private EventBean mEventBean;
        private ProductStyle productStyle;
        private List<SuperfanProductBean> productList = new ArrayList<SuperfanProductBean>();
        /**
         * Passed to each row on bind. The scroll listener sets it during flings and clears it on
         * idle or touch scroll.
         */
        private boolean isFastScroll;
        private boolean isRefreshVisibleView;
        
        public RemindAdapter(List<SuperfanProductBean> productList) {
            if (productList != null) {
                this.productList.addAll(productList);
            }
        }
        
        public void setFastScroll(boolean isFastScroll) {
            this.isFastScroll = isFastScroll;
        }
        
        public void setRefreshVisibleView(boolean isRefreshVisibleView) {
            this.isRefreshVisibleView = isRefreshVisibleView;
        }
        
        public boolean isFastScroll() {
            return isFastScroll;
        }

        @Override
        public int getCount() {
            return productList == null ? 0 : productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList == null ? null : productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SuperfanProductBean product = (SuperfanProductBean) getItem(position);
            SuperfanProductSnatchDivView view = null;
            
            if (product == null) {
                view = null;
            } else {
                // Recycled rows are rebound, and both click listeners are set again on every bind.
                // This way they capture this row's product and not the one the recycled view
                // showed before.
                view = (SuperfanProductSnatchDivView) (convertView == null ? new SuperfanProductSnatchDivView(getActivity(), true) : convertView);
                if (view != null) {
                    view.setFastScroll(isFastScroll);
                    view.setRefreshVisibleView(isRefreshVisibleView);
                    view.updateView(product, productStyle);
                    view.setEventBean(mEventBean);
                    view.setOnClickBuyProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickBuyProxyListener() {
                        @Override
                        public void onClickBuyProxy() {
                            itemClicked(product);
                        }
                    });
                    view.setOnClickOutsideButtonProxyListener(new AbstractSuperfanProductSnatchDivView.OnClickOutsideButtonProxyListener() {
                        @Override
                        public void OnClickOutsideButtonProxy() {
                            itemClicked(product);
                        }
                    });
                }
            }
            
            return view;
        }

        public void setEventBean(EventBean eventBean) {
            this.mEventBean  = eventBean;
        }
        
        /**
         * Clears and re-copies the whole list, so passing the fragment's full accumulated list
         * replaces the adapter content entirely.
         */
        public void notifyDataChanged(List<SuperfanProductBean> productList) {
            this.productList.clear();
            if (productList != null) {
                this.productList.addAll(productList);
            }
            notifyDataSetChanged();
        }

        public void setProductStyle(ProductStyle productStyle) {
            this.productStyle = productStyle;
        }
    }
    
    private ViewStub mViewStub;
    /**
     * Next page number to request, starting at 1. It is incremented after every response that
     * updateRemind accepts and reset to 1 by onRefresh.
     */
    private int mPageIndex = 1;
    private final int mPageSize = 30;
    /**
     * Server-reported total used for the page limit in onScroll and for the browse depth.
     * onRefresh does not reset it.
     */
    private int mTotalNum = 0;
    /**
     * When true, updateRemind keeps products without the SubscribeManager check. When false, each
     * product must pass queryProduct.
     */
    private boolean mCloseLocalQuery=true;
    /**
     * Static, so every instance of this fragment shares it.
     */
    private static boolean sShowProgress = false;
    
    
    private class RemindScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滑动
                if (mRemindAdapter != null) 
                    mRemindAdapter.setFastScroll(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滑动
                // On idle, rows are redrawn only if the list was in fast-scroll mode, so rows
                // bound during a fling get a full render.
                if (mRemindAdapter != null && mRemindAdapter.isFastScroll()) {
                    mRemindAdapter.setFastScroll(false);
                    mRemindAdapter.notifyDataSetChanged();
                } 
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://按住滑动
                if (mRemindAdapter != null) 
                    mRemindAdapter.setFastScroll(false);
                break;
            default:
                if (mRemindAdapter != null) 
                    mRemindAdapter.setFastScroll(false);
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Recomputed on every scroll callback, and a new EventBean carries the depth to rows
            // bound from then on.
            mBrowseDepth = mRemindListView.getLastVisiblePosition()+1;
            mRemindAdapter.setEventBean(new EventBean("dpt", getBrowseDepth()));
            // totalItemCount includes the header and footer, so this is true once the footer row
            // is on screen.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // The right side is the ceiling of total divided by page size. For example, total
                // 65 gives (65+29)/30 = 3, so pages 1 to 3 load and mPageIndex 4 stops further
                // requests. While mTotalNum is still 0 the limit is 0, so scrolling requests
                // nothing.
                if(mPageIndex!=0 && mPageIndex <=(mTotalNum + mPageSize-1)/mPageSize) {
                    loadRemindData();
                }
            }
        }
        
    }
    
    /**
     * The running task is cancelled first so an old page cannot be merged into the freshly cleared
     * lists. The adapter keeps its own copy, so old rows stay visible until the new response
     * arrives.
     */
    protected void onRefresh() {
        Utils.cancelTask(mRemindDetailTask);
        mRemindDetailTask = null;
        mPageIndex = 1;
        mRemindProductList.clear();
        mRemindProductIdList.clear();
        loadRemindData();
        
    }
    
    
    
    /**
     * Fetches one page of reminders through the VelronoBusiness singleton. The page, size, type
     * and user id are all fixed when the task is constructed.
     */
    private class RemindDetailTask extends
	           FLGenericTask<SuperFanProductRemindDetailBean> {
	
	    private Context context;
	    private RemindType type;
	    private int pageIndex;
	    private int pageSize;
	    
	    /**
	     * Stays empty when the user's OAuth is not valid at construction time. Otherwise it holds
	     * the signed-in user's id.
	     */
	    private String userId = "";
	    
	    public RemindDetailTask(Context context, int pageIndex, int pageSize) {
	        this(context, RemindType.PRODUCT, pageIndex, pageSize);
	    }
	
	    public RemindDetailTask(Context context, RemindType type,
	            int pageIndex, int pageSize) {
	        super(context);
	        this.context = context;
	        this.pageIndex = pageIndex;
	        this.pageSize = pageSize;
	        this.type = type;
	        if(Utils.isUserOAuthValid()) {
	            userId = String.valueOf(VelronoApplication.userAuthdata.id);
	        }
	    }
	    
	    @Override
	    protected SuperFanProductRemindDetailBean getContent() throws HttpException {
	        GetSuperfanRemindDetailParam params = new GetSuperfanRemindDetailParam(context);
	        params.setUserId(userId);
	        // Only reachable if the four-argument constructor is given a null type. The
	        // three-argument constructor used by loadRemindData always passes PRODUCT.
	        if (type == null) {
	            type = RemindType.PRODUCT; //默认为商品
	        }
	        params.setType(type.getValue()).
	                setPageIndex(String.valueOf(pageIndex)).
	                setPageSize(String.valueOf(pageSize));
	        SuperFanProductRemindDetailBean remind = 
	                VelronoBusiness
	                .getInstance(context)
	                .getSuperfanProductRemindDetail(params);
	        return remind;
	    }
	
	    @Override
	    protected void onSuccess(SuperFanProductRemindDetailBean result) {
	        updateRemind(result);
	    }
	
	    @Override
	    protected void onAnyError(int errorCode, String errorMsg) {
	        // Error toasts appear only while sShowProgress is still on, that is during the first
	        // load after attach.
	        if (sShowProgress && !TextUtils.isEmpty(errorMsg)) {
	            VelronoToast.makeText(ctx, errorMsg, 1).show();
	        }
	    }
	
	    @Override
	    protected void onTaskBegin() {
	        if (sShowProgress && context != null
	                && context instanceof BaseSherlockActivity) {
	            ((BaseSherlockActivity) context).showProgressBar();
	        }
	    }
	
	    @Override
	    protected void onTaskFinished() {
	        // The pull-down indicator is ended whatever the outcome. The shared progress flag is
	        // cleared only here, so later loads run without the bar.
	        mRemindPullDownView.endUpdate(VelronoUtils.getNowDate());
            if (sShowProgress) {
                sShowProgress = false;
                if (context != null && context instanceof BaseSherlockActivity) {
                    ((BaseSherlockActivity) context).hideProgressBar();
                }
            }
	    }
	    
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mRemindPullDownView.endUpdate(VelronoUtils.getNowDate());
            // Cancellation hides the bar but leaves sShowProgress on, so the next task can still
            // show progress and error toasts.
            if (sShowProgress && context != null
                    && context instanceof BaseSherlockActivity) {
                ((BaseSherlockActivity) context).hideProgressBar();
            }
        }
	    
	}
    
    /**
     * String codes sent as the request type. In this fragment only PRODUCT ("1") is ever
     * requested.
     */
    public enum RemindType {
        PRODUCT("1"),
        BRAND("2"),
        KEYWORD("3");
        
        private String value;
        
        RemindType(String value) {
            this.value=value;
        }
        
        public String getValue() {
            return value;
        }
        
    }
    
    /**
     * The header's bind-phone button opens a type-2 link action through the three-argument
     * doAction, tagged with mLC.
     */
    private void initHeaderView() {
        mHeadView = new SuperfanProductRemindHeadView(mContext);
        mHeadView.setOnBindPhoneClickListener(new SuperfanProductRemindHeadView.OnBindPhoneClickListener() {
            @Override
            public void onBindPhoneClick() {
                SuperfanActionBean action = new SuperfanActionBean();
                action.setLink("http://m.shop.example/app/subscribe");
                action.setType(2);
                Utils.doAction((BaseSherlockActivity) mContext, action, mLC);
            }
        });
        mRemindListView.addHeaderView(mHeadView);
    }
    
    /**
     * The footer is added as non-selectable, so it never reaches the item click handler. Its title
     * stays hidden until updateRemind accepts a response.
     */
    private void initFooterView() {
        mFooterView = new SuperfanProductRemindFooterView(mContext);
        mFooterView.setTitleVisibility(View.GONE);
        mRemindListView.addFooterView(mFooterView,null, false);
    }
    
    public void updateRemind(  SuperFanProductRemindDetailBean result){
        // A response is accepted when its list is null, non-empty, or products are already loaded.
        // For example, an empty first page with nothing loaded goes straight to the empty state.
        // An empty later page with 30 products loaded is accepted and keeps those products.
        if(result != null && (result.getRemindList() == null || result.getRemindList().size()!=0 || mRemindProductList.size()!=0)){
        if(mFooterView!=null && mFooterView.getTitleVisibility()==View.GONE ) {
            mFooterView.setTitleVisibility(View.VISIBLE);
        }
        if(mHeadView != null){
            mHeadView.checkBindPhone();
        }
        mTotalNum = result.getTotalCount();
        // Advances even when the response list is null or empty, so the page limit in onScroll is
        // eventually reached.
        mPageIndex = mPageIndex +1;
        ProductStyle style = result.getProductStyle();
        List<SuperfanProductBean> reminds = result.getRemindList();
        if (reminds != null && reminds.size()>0) {
            // When nothing is loaded yet, the first page is taken without a duplicate check, but
            // its ids are recorded for later pages.
            if (mRemindProductList.size()==0) {
                for (int i = 0; i < reminds.size(); i++) {
                    SuperfanProductBean product = reminds.get(i);
                    if(product!=null){
                        if (mCloseLocalQuery) {
                            mRemindProductList.add(product);
                            String id =product.getProductId();
                            if(!TextUtils.isEmpty(id))
                                mRemindProductIdList.add(id);
                        }else{
                            // The local subscription check decides whether each product is kept
                            // when mCloseLocalQuery is false.
                            if(SubscribeManager.VelronoSubscribe.queryProduct(product)){
                                mRemindProductList.add(product);
                                String id =product.getProductId();
                                if(!TextUtils.isEmpty(id))
                                    mRemindProductIdList.add(id);
                            }
                        }
                    }
                }
            }else{
                for (int i = 0; i < reminds.size(); i++) {
                    SuperfanProductBean product = reminds.get(i);
                    String id =null;
                    // Later pages skip products with an empty id or an id already recorded. For
                    // example, a product that moved from page 1 onto page 2 on the server is not
                    // shown twice.
                    if(product!=null&&!TextUtils.isEmpty(id = product.getProductId())&&!mRemindProductIdList.contains(id)){
                        if (mCloseLocalQuery) {
                            mRemindProductIdList.add(id);
                            mRemindProductList.add(product);
                        }else{
                            if(SubscribeManager.VelronoSubscribe.queryProduct(product)){
                                mRemindProductIdList.add(id);
                                mRemindProductList.add(product);
                            }
                        }
                        
                    }
                }
            }
        }
        // The empty state is shown here only when local filtering is on, because filtering can
        // empty a non-empty page.
        if(mRemindProductList.size()==0){
            // With mCloseLocalQuery on, an empty list here leaves the current view as it is.
            if (!mCloseLocalQuery) {
                showViewStub();
            }
        }else{
            hideViewStub();
        }

        // The adapter receives the style from the latest page and a fresh copy of every
        // accumulated product.
        if (mRemindAdapter != null) {
            mRemindAdapter.setProductStyle(style);
            mRemindAdapter.notifyDataChanged(mRemindProductList);
        }
        }else{
            showViewStub();
        }
        
    }
    
    /**
     * Restores the list and hides the empty state, doing nothing until both views have been looked
     * up.
     */
    private void hideViewStub() {
        if(mRemindPullDownView != null && mViewStub != null ) {
            mRemindPullDownView.setVisibility(View.VISIBLE);
            mViewStub.setVisibility(View.GONE);
        }
    }

    private void showViewStub() {
        // The display event is logged on every call, including repeated empty responses.
        UserActLogCenter.onEvent(getActivity(), "sf_my_remind_guangguang_display");
        mRemindPullDownView.setVisibility(View.GONE);
        // inflates on first use, later calls only show the inflated view again
        mViewStub.setVisibility(View.VISIBLE);
        // The tip exists only after the stub has been inflated, so it is looked up from the root
        // afterwards. Its listener is set again on each call.
        View rootView = getView();
        View tipView = rootView.findViewById(R.id.superfan_remind_no_result_tips_third);
        if (tipView != null) {
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActLogCenter.onEvent(getActivity(), "sf_my_remind_guangguang");
                    Intent i = new Intent(getActivity(), SuperFanActivity.class);
                    // CLEAR_TOP returns to an existing SuperFanActivity in the task, finishing the
                    // activities above it, instead of stacking a new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }
    }

}
