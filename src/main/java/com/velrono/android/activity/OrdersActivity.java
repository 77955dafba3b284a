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
import com.velrono.android.bean.OrderBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：分页的返利订单列表（商家、下单时间、金额、返利、状态）。
 */
public class OrdersActivity extends BaseSherlockSubActivity {

    /** 订单状态 0：全部 */
    private static final int ORDER_TYPE_ALL = 0;
    private static final int PAGE_SIZE = 20;

    private ListView mListView;
    private TextView mTvEmpty;
    private OrderAdapter mAdapter;
    private final List<OrderBean> mOrders = new ArrayList<OrderBean>();
    private int mPage;
    private int mPageCount;
    private GetOrdersTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_list);
        setTitlebar(getString(R.string.mine_orders), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvEmpty.setText(R.string.scr_orders_empty);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new OrderAdapter();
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
        mOrders.clear();
        mPage = 0;
        mPageCount = 1;
        loadPage(1);
    }

    private void loadPage(int page) {
        if (page > mPageCount || (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mTask = new GetOrdersTask(this, page);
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

    private class GetOrdersTask extends FLGenericTask<BaseListFragment.ListData<OrderBean>> {

        private int page;

        public GetOrdersTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected BaseListFragment.ListData<OrderBean> getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getUserOrders(ORDER_TYPE_ALL, page, PAGE_SIZE);
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<OrderBean> result) {
            mPage = page;
            mPageCount = result.getTotalCnt();
            if (result.getDataset() != null) {
                mOrders.addAll(result.getDataset());
            }
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            mPageCount = mPage;
            VelronoToast.makeText(ctx, TextUtils.isEmpty(msg) ? getString(R.string.net_data_error) : msg,
                    Toast.LENGTH_SHORT).show();
            mTvEmpty.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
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

    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrders.size();
        }

        @Override
        public OrderBean getItem(int position) {
            return mOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(OrdersActivity.this).inflate(
                        R.layout.scr_item_record, parent, false);
            }
            OrderBean order = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(order.getShopName());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                    getString(R.string.scr_order_time_amount, order.getTime(), order.getAmount()));
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText(
                    getString(R.string.scr_order_velrono, order.getVelrono()));
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(order.getStatus());
            return convertView;
        }
    }
}
