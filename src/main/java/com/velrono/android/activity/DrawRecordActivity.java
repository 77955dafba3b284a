/*
 * Shows the user's cash-out records as a paged list built on BaseRecordListActivity: getRecords
 * fetches one page, hasMore decides whether another page may be fetched, and bindRow fills one row
 * per record. The layout, title bar, list and empty text are all set up before super.onCreate
 * runs. Paging stops on the first page that comes back short, because the server sends no page
 * count.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.bean.CashRecord;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;

import java.util.List;

/**
 * 兑现记录：分页的提现记录（金额、收款账户、时间、状态）。接口不返回总页数，
 * 一页不满 PAGE_SIZE 条即为最后一页。
 */
public class DrawRecordActivity extends BaseRecordListActivity<CashRecord> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_list);
        setTitlebar(getString(R.string.scr_draw_record_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        initList();
        setEmptyText(R.string.scr_draw_record_empty);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseListFragment.ListData<CashRecord> getRecords(int page) throws HttpException {
        // Page number and page size are sent as strings, which is the form getUserCashReocrdList
        // takes.
        return VelronoApi.getInstance(this).getUserCashReocrdList(String.valueOf(page), String.valueOf(PAGE_SIZE));
    }

    @Override
    protected boolean hasMore(BaseListFragment.ListData<CashRecord> result, int page) {
        List<CashRecord> list = result.getDataset();
        return list != null && list.size() >= PAGE_SIZE;
    }

    @Override
    protected void bindRow(View row, CashRecord record) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(record.getPayAccount());
        ((TextView) row.findViewById(R.id.tv_time)).setText(record.getTime());
        ((TextView) row.findViewById(R.id.tv_amount)).setText(record.getAmount());
        ((TextView) row.findViewById(R.id.tv_status)).setText(record.getStatus());
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
