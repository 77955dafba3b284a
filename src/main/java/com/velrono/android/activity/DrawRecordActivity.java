package com.velrono.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.velrono.android.bean.CashRecord;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑现记录：分页的提现记录（金额、收款账户、时间、状态）。接口不返回总页数，
 * 一页不满 PAGE_SIZE 条即为最后一页。
 */
public class DrawRecordActivity extends BaseSherlockSubActivity {

    private static final int PAGE_SIZE = 20;

    private ListView mListView;
    private TextView mTvEmpty;
    private CashRecordAdapter mAdapter;
    private final List<CashRecord> mRecords = new ArrayList<CashRecord>();
    private int mPage;
    private boolean mHasMore;
    private GetCashRecordsTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_list);
        setTitlebar(getString(R.string.scr_draw_record_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvEmpty.setText(R.string.scr_draw_record_empty);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new CashRecordAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(mPage + 1);
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        mRecords.clear();
        mPage = 0;
        mHasMore = true;
        loadPage(1);
    }

    private void loadPage(int page) {
        if (!mHasMore || (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mTask = new GetCashRecordsTask(this, page);
        mTask.execute2();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    private class GetCashRecordsTask extends FLGenericTask<BaseListFragment.ListData<CashRecord>> {

        private int page;

        public GetCashRecordsTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected BaseListFragment.ListData<CashRecord> getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getUserCashReocrdList(String.valueOf(page),
                    String.valueOf(PAGE_SIZE));
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<CashRecord> result) {
            mPage = page;
            List<CashRecord> list = result.getDataset();
            mHasMore = list != null && list.size() >= PAGE_SIZE;
            if (list != null) {
                mRecords.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnyError(int code, String msg) {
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

    private class CashRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public CashRecord getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DrawRecordActivity.this).inflate(
                        R.layout.scr_item_record, parent, false);
            }
            CashRecord record = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(record.getPayAccount());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(record.getTime());
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText(record.getAmount());
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(record.getStatus());
            return convertView;
        }
    }
}
