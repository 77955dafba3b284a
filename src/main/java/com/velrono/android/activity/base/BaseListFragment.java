/*
 * Paged list fragment. loadNextPage starts a LoadPageTask, which calls the subclass's getListData
 * for page curPage + 1 on a worker thread. Its UI-thread callbacks append the rows to the adapter,
 * move curPage forward and decide from the result and the reported total whether more pages exist.
 * The scroll listener calls setDepth, which asks for the next page once the last row is visible. A
 * restart (isMore false) cancels the running task and resets curPage and mHasMore; a continuation
 * is skipped while a load runs or nothing is left. An empty or failed first page swaps the list
 * for the error text.
 */
package com.velrono.android.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.DataAdapter;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list: pages come from getListData (run off the main thread) and are appended to the
 * adapter from getAdapter. Scrolling to the end loads the next page while the server reports
 * more pages.
 */
public abstract class BaseListFragment<T, A extends DataAdapter<T>> extends BaseFragment {

    /**
     * Page size passed to every getListData call.
     */
    public static final int PAGE_SIZE = 40;

    protected View mRootView;

    protected ListView mListView;

    protected A mAdapter;

    /** Extras of the last loaded page (price range, s8 url ...), null until a page is loaded. */
    protected SearchResultExtraData mExtraData;

    /** Number of pages loaded so far; the next request asks for page curPage + 1. */
    protected int curPage;

    protected String mSortType;

    private TextView mErrorTextView;

    private View mFooterView;

    /**
     * Total last reported by the server; 0 or less means unknown, and then only an empty page ends
     * the paging.
     */
    private int mTotalCnt;

    /**
     * Starts true so the first load is allowed; cleared by an empty page, by reaching the total,
     * or by a failed continuation.
     */
    private boolean mHasMore = true;

    /**
     * The most recent load; isLoading reads its isRunning flag, and restarts and cancelTask hand
     * it to Utils.cancelTask.
     */
    private LoadPageTask mLoadPageTask;

    protected abstract A getAdapter();

    /**
     * Runs on a worker thread. pageIdx starts at 1.
     */
    protected abstract ListData<T> getListData(int pageIdx, int pageSize) throws HttpException;

    protected abstract void onContentItemClick(T data);

    /** Event id logged each time the page is shown; null logs nothing. */
    protected String getPageTrackingcode() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.uia_base_list_fragment, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.uia_list);
        mErrorTextView = (TextView) mRootView.findViewById(R.id.uia_list_error);
        mFooterView = inflater.inflate(R.layout.uia_list_footer_loading, mListView, false);
        // Added with no data and not selectable, so taps on it do not reach onContentItemClick; it
        // is added before setAdapter, which older ListViews require for footers.
        mListView.addFooterView(mFooterView, null, false);
        // Hidden until a continuation starts; LoadPageTask shows it in onTaskBegin and hides it in
        // onTaskFinished.
        mFooterView.setVisibility(View.GONE);
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter wraps the footer, so the position needs no offset.
                Object item = parent.getAdapter().getItem(position);
                if (item != null) {
                    onContentItemClick((T) item);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Every scroll event goes through setDepth, so a subclass override that skips
                // super also stops the paging.
                setDepth(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mErrorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search offers the s8 search page when the server sent one.
                if (mExtraData != null && !TextUtils.isEmpty(mExtraData.s8gourl)) {
                    gotoS8(mExtraData.s8gourl);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to the page counts again.
        String code = getPageTrackingcode();
        if (!TextUtils.isEmpty(code)) {
            UserActLogCenter.onEvent(getActivity(), code);
        }
    }

    /** Called by the host when the page is shown; subclasses load their first page here. */
    public void init() {
    }

    /** 加载第一页 */
    public void loadPage() {
        loadNextPage(false, true, false);
    }

    /**
     * @param isMore       true continues after the loaded pages, false starts again at page 1
     * @param showProgress shows the host's progress bar while loading
     * @param keepOld      when starting again, keeps the current rows until the new page arrives
     */
    public void loadNextPage(boolean isMore, boolean showProgress, boolean keepOld) {
        if (isMore) {
            // A continuation never overlaps a running load and is dropped once mHasMore is false;
            // a restart below is never dropped.
            if (!mHasMore || isLoading()) {
                return;
            }
        } else {
            // The old task is cancelled first, so a slow earlier page is not applied after the
            // counters are reset.
            Utils.cancelTask(mLoadPageTask);
            curPage = 0;
            mHasMore = true;
            // With keepOld the rows stay until onSuccess of the new first page clears them, so a
            // refresh does not flash an empty list.
            if (!keepOld && mAdapter != null) {
                mAdapter.clear();
            }
        }
        // !isMore marks the task as a first page: it clears the adapter on success and shows the
        // error view on failure. The page index is fixed in the constructor from curPage, which is
        // 0 after a restart.
        mLoadPageTask = new LoadPageTask(getActivity(), !isMore, showProgress);
        mLoadPageTask.execute2();
    }

    private boolean isLoading() {
        // isRunning is set in onTaskBegin and cleared in onTaskFinished or onCancelled.
        return mLoadPageTask != null && mLoadPageTask.isRunning;
    }

    /** Called after every page that loaded. */
    protected void onDataloaded() {
    }

    /** Opens the s8 (web) search page for url. */
    protected void gotoS8(String url) {
    }

    /**
     * Scroll callback: reaching the last rows loads the next page. Subclasses also record how far
     * the user browsed.
     */
    protected void setDepth(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Fires when the last visible position reaches the item count, which includes the footer.
        // curPage > 0 keeps it from starting before the first page arrived, and repeated scroll
        // events during a load are absorbed by isLoading. Example: 40 rows plus the footer, with 8
        // visible from position 33, gives 33 + 8 = 41 >= 41, so page 2 is loaded.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && curPage > 0 && mHasMore) {
            loadNextPage(true, false, false);
        }
    }

    /** Text shown instead of the list when a search has no result. */
    protected void setErrorTextView(String text) {
        if (mErrorTextView != null) {
            mErrorTextView.setText(text);
        }
    }

    public int getTotalCnt() {
        return mTotalCnt;
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Reached from BaseFragment.onDestroy, so a page still loading when the fragment is
        // destroyed is handed to Utils.cancelTask.
        Utils.cancelTask(mLoadPageTask);
    }

    private void showError(boolean show) {
        if (mErrorTextView == null) {
            return;
        }
        // Exactly one of the error text and the list is visible.
        mErrorTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private class LoadPageTask extends FLGenericTask<ListData<T>> {

        private final boolean firstPage;
        private final boolean showProgress;
        private final int pageIdx;
        /**
         * Package-private so isLoading can read it; written only in the UI-thread callbacks.
         */
        boolean isRunning;

        public LoadPageTask(Context ctx, boolean firstPage, boolean showProgress) {
            super(ctx);
            this.firstPage = firstPage;
            this.showProgress = showProgress;
            // Captured at construction: curPage 0 asks for page 1, curPage 3 for page 4.
            this.pageIdx = curPage + 1;
        }

        @Override
        protected ListData<T> getContent() throws HttpException {
            return getListData(pageIdx, PAGE_SIZE);
        }

        @Override
        protected void onSuccess(ListData<T> result) {
            // The fragment may have been detached while the page loaded; its views and adapter are
            // then left alone.
            if (!isAdded()) {
                return;
            }
            // A null result is treated like an empty page, and the extras and total from the last
            // good page are kept.
            List<T> items = result == null ? null : result.getDataset();
            if (result != null) {
                mExtraData = result.getSearchResultExtraData();
                mTotalCnt = result.getTotalCnt();
            }
            if (firstPage) {
                // Clearing here, not when the load started, is what lets keepOld show the old rows
                // until now.
                mAdapter.clear();
            }
            curPage = pageIdx;
            boolean empty = items == null || items.isEmpty();
            // Paging continues only after a non-empty page and while curPage is below the reported
            // total. Example: with a total of 5, loading page 5 gives 5 < 5 false, so paging
            // stops.
            mHasMore = !empty && (mTotalCnt <= 0 || curPage < mTotalCnt);
            if (!empty) {
                mAdapter.append(items);
            }
            // Only an empty first page shows the error text; an empty later page just ends the
            // paging and leaves the rows shown.
            showError(firstPage && empty);
            onDataloaded();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (!isAdded()) {
                return;
            }
            // The message is skipped when empty; a duration of 0 is passed to
            // VelronoToast.makeText.
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(getActivity(), msg, 0).show();
            }
            // A failed first page replaces the list with the error text. A failed continuation
            // stops further scroll loads until the next restart resets mHasMore.
            if (firstPage) {
                showError(true);
            } else {
                mHasMore = false;
            }
        }

        @Override
        protected void onTaskBegin() {
            isRunning = true;
            if (!firstPage) {
                // The footer spinner is only for continuations; a first page uses the host's
                // progress bar when asked to.
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (showProgress && getActivity() instanceof BaseSherlockActivity) {
                ((BaseSherlockActivity) getActivity()).showProgressBar();
            }
        }

        @Override
        protected void onTaskFinished() {
            // Runs after an error as well as after success, so the footer and progress bar are
            // cleared after every reported result.
            isRunning = false;
            mFooterView.setVisibility(View.GONE);
            if (showProgress && getActivity() instanceof BaseSherlockActivity) {
                ((BaseSherlockActivity) getActivity()).hideProgressBar();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelled tasks skip onTaskFinished, so isRunning is cleared here; otherwise
            // isLoading would block every later continuation.
            isRunning = false;
        }
    }

    /**
     * One page of a list: its items, the total the server reported (pages or items, depending on
     * the API) and the extras that came with it.
     */
    public static class ListData<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * ListData(List) leaves this at 0, which BaseListFragment reads as unknown.
         */
        private int totalCnt;

        private List<T> dataset;

        private SearchResultExtraData searchResultExtraData;

        /**
         * Created empty and never replaced, so getExtraData never returns null; callers fill it
         * through the returned map.
         */
        private HashMap<String, Object> extraData = new HashMap<String, Object>();

        private String jsonExtra;

        public ListData(List<T> dataset) {
            this(0, dataset);
        }

        public ListData(int totalCnt, List<T> dataset) {
            this(totalCnt, dataset, null);
        }

        public ListData(int totalCnt, List<T> dataset, SearchResultExtraData extraData) {
            this.totalCnt = totalCnt;
            // A null dataset is replaced with an empty list, so getDataset never returns null.
            this.dataset = dataset == null ? new ArrayList<T>() : dataset;
            this.searchResultExtraData = extraData;
        }

        public List<T> getDataset() {
            return dataset;
        }

        public int getTotalCnt() {
            return totalCnt;
        }

        public SearchResultExtraData getSearchResultExtraData() {
            return searchResultExtraData;
        }

        /** Named extra values of the page. */
        public Map<String, Object> getExtraData() {
            return extraData;
        }

        public void setJsonExtra(String jsonExtra) {
            this.jsonExtra = jsonExtra;
        }

        /** Raw JSON that came with the page (e.g. the album "detail" object). */
        public String getJsonExtra() {
            return jsonExtra;
        }
    }
}
