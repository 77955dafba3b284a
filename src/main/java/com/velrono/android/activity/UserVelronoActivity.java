package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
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
import com.velrono.android.bean.Record;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的返利（velrono_type=1）/ 我的返币（velrono_type=2）：可兑现余额、兑现入口和分页的记录列表。
 */
public class UserVelronoActivity extends BaseSherlockSubActivity {

    public static final String EXTRA_TYPE = "velrono_type";
    public static final int TYPE_VELRONO = 1;
    public static final int TYPE_FB = 2;

    private static final int PAGE_SIZE = 20;

    private int mType;
    private ListView mListView;
    private TextView mTvBalance;
    private TextView mTvEmpty;
    private RecordAdapter mAdapter;
    private final List<Record> mRecords = new ArrayList<Record>();
    private int mPage;
    private int mPageCount;
    private GetRecordsTask mRecordsTask;
    private GetBalanceTask mBalanceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_VELRONO);
        setView(R.layout.scr_activity_user_velrono);
        setTitlebar(getString(mType == TYPE_FB ? R.string.scr_my_fb_title : R.string.scr_my_velrono_title),
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new RecordAdapter();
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
        findViewById(R.id.btn_draw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserVelronoActivity.this, DrawActivity.class);
                intent.putExtra(DrawActivity.EXTRA_CASH_TYPE, mType);
                intent.putExtra(LOGINFLAG, true);
                intent.putExtra(VIRTUALFLAG, true);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_draw_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserVelronoActivity.this, DrawRecordActivity.class);
                intent.putExtra(LOGINFLAG, true);
                startActivity(intent);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        mBalanceTask = new GetBalanceTask(this);
        mBalanceTask.execute2();
        mRecords.clear();
        mPage = 0;
        mPageCount = 1;
        loadPage(1);
    }

    private void loadPage(int page) {
        if (page > mPageCount || (mRecordsTask != null && mRecordsTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mRecordsTask = new GetRecordsTask(this, page);
        mRecordsTask.execute2();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mRecordsTask);
        Utils.cancelTask(mBalanceTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    private class GetRecordsTask extends FLGenericTask<BaseListFragment.ListData<Record>> {

        private int page;

        public GetRecordsTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected BaseListFragment.ListData<Record> getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getUserVelronoList(String.valueOf(page),
                    String.valueOf(PAGE_SIZE), mType);
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<Record> result) {
            mPage = page;
            mPageCount = result.getTotalCnt();
            if (result.getDataset() != null) {
                mRecords.addAll(result.getDataset());
            }
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // 失败后不再自动翻页，重新进入页面再加载
            mPageCount = mPage;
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

    private class GetBalanceTask extends FLGenericTask<VelronoTotalCountBean> {

        public GetBalanceTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected VelronoTotalCountBean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).countToatalQuery();
        }

        @Override
        protected void onSuccess(VelronoTotalCountBean result) {
            if (result == null) {
                return;
            }
            if (mType == TYPE_FB) {
                mTvBalance.setText(getString(R.string.scr_balance_fb, result.getFb()));
            } else {
                mTvBalance.setText(getString(R.string.scr_balance_velrono,
                        String.format("%.2f", result.getVelrono())));
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Record getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(UserVelronoActivity.this).inflate(
                        R.layout.scr_item_record, parent, false);
            }
            Record record = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(record.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(record.getTime());
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText(record.getAmount());
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(record.getStatus());
            return convertView;
        }
    }
}
