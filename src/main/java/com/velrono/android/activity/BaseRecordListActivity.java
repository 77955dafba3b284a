/*
 * Loads records page by page into a list: initData resets state and requests page 1, the scroll
 * listener asks for the next page whenever the last row is on screen, and GetRecordsTask appends
 * each page and recomputes whether more exist. Subclasses call initList after setView, supply
 * getRecords for a page and bindRow for a row, and may override hasMore. Only one page request
 * runs at a time.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的记录列表页面（兑现记录、我的订单、我的返利/返币）：list 滚到底时加载下一页，
 * 每行是 scr_item_record，没有记录时显示 tv_empty。加载失败后不再自动翻页，重新进入页面再加载。
 */
abstract class BaseRecordListActivity<T> extends BaseSherlockSubActivity {

    protected static final int PAGE_SIZE = 20;

    private TextView mTvEmpty;
    private RecordAdapter mAdapter;
    private final List<T> mRecords = new ArrayList<T>();
    /**
     * Last page loaded successfully, 0 before any; the scroll listener asks for mPage + 1.
     */
    private int mPage;
    /**
     * False once the last page is reached or after any load error; loadPage then does nothing
     * until initData sets it back.
     */
    private boolean mHasMore;
    private GetRecordsTask mRecordsTask;

    /**
     * setView 之后调用：列表和空白提示。
     */
    protected void initList() {
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new RecordAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 rows with rows 12 to 19 visible gives 12 + 8 = 20, so page mPage + 1
                // is requested; an empty list never triggers this, leaving page 1 to initData.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(mPage + 1);
                }
            }
        });
    }

    protected void setEmptyText(int textId) {
        mTvEmpty.setText(textId);
    }

    @Override
    public void initData() {
        // Old rows are cleared without notifying the adapter; the list refreshes when page 1
        // arrives.
        mRecords.clear();
        mPage = 0;
        mHasMore = true;
        loadPage(1);
    }

    private void loadPage(int page) {
        // onScroll fires many times while the list sits at the bottom; this guard drops the calls
        // while a page task is still pending or running, so each page is requested once.
        if (!mHasMore || (mRecordsTask != null && mRecordsTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mRecordsTask = new GetRecordsTask(this, page);
        mRecordsTask.execute2();
    }

    /** 第 page 页（后台线程） */
    protected abstract BaseListFragment.ListData<T> getRecords(int page) throws HttpException;

    /** 第 page 页之后还有没有：默认按接口返回的总页数 */
    protected boolean hasMore(BaseListFragment.ListData<T> result, int page) {
        // Treats getTotalCnt as a page count: with 3, page 2 gives true and page 3 gives false.
        return page < result.getTotalCnt();
    }

    /** 一行 scr_item_record：tv_title、tv_time、tv_amount、tv_status */
    protected abstract void bindRow(View row, T record);

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mRecordsTask);
        super.cancelTask();
    }

    private class GetRecordsTask extends FLGenericTask<BaseListFragment.ListData<T>> {

        private int page;

        public GetRecordsTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected BaseListFragment.ListData<T> getContent() throws HttpException {
            return getRecords(page);
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<T> result) {
            // mPage moves only on success, so a page that failed is not counted as loaded.
            mPage = page;
            mHasMore = hasMore(result, page);
            // A null dataset still counts as a loaded page; no rows are added.
            if (result.getDataset() != null) {
                mRecords.addAll(result.getDataset());
            }
            mAdapter.notifyDataSetChanged();
            // The empty text shows only while no page has added any rows.
            mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Stops further automatic loading so a failing request is not retried on every scroll
            // event.
            mHasMore = false;
            VelronoToast.makeText(ctx, TextUtils.isEmpty(msg) ? getString(R.string.net_data_error) : msg,
                    Toast.LENGTH_SHORT).show();
            mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public T getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so bindRow must set every field it uses or a reused row keeps
            // text from an earlier record.
            if (convertView == null) {
                convertView = LayoutInflater.from(BaseRecordListActivity.this).inflate(
                        R.layout.scr_item_record, parent, false);
            }
            bindRow(convertView, getItem(position));
            return convertView;
        }
    }
}
