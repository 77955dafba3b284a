/*
 * Shows the user's rebate orders, of all statuses, as a paged list on BaseRecordListActivity.
 * getRecords fetches one page and bindRow fills a row with the shop, time and amount, the rebate,
 * and the status. Unlike the cash record list, there is no hasMore rule here, so paging follows
 * BaseRecordListActivity.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.bean.OrderBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;

/**
 * 我的订单：分页的返利订单列表（商家、下单时间、金额、返利、状态）。
 */
public class OrdersActivity extends BaseRecordListActivity<OrderBean> {

    /** 订单状态 0：全部 */
    private static final int ORDER_TYPE_ALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_list);
        setTitlebar(getString(R.string.mine_orders), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        initList();
        setEmptyText(R.string.scr_orders_empty);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseListFragment.ListData<OrderBean> getRecords(int page) throws HttpException {
        // Page and size are passed as ints, together with the all-status order type.
        return VelronoApi.getInstance(this).getUserOrders(ORDER_TYPE_ALL, page, PAGE_SIZE);
    }

    @Override
    protected void bindRow(View row, OrderBean order) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(order.getShopName());
        ((TextView) row.findViewById(R.id.tv_time)).setText(
                getString(R.string.scr_order_time_amount, order.getTime(), order.getAmount()));
        ((TextView) row.findViewById(R.id.tv_amount)).setText(
                getString(R.string.scr_order_velrono, order.getVelrono()));
        ((TextView) row.findViewById(R.id.tv_status)).setText(order.getStatus());
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
