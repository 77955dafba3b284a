/*
 * Shows the rebate or rebate-coin account, chosen by the velrono_type extra: a balance fetched by
 * GetBalanceTask and a paged record list. The list comes through BaseRecordListActivity's
 * getRecords and bindRow hooks. mType is read once in onCreate and drives the title, the balance
 * task, the list request and the cash type passed to DrawActivity. cancelTask stops the balance
 * task and then the base class's own work.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.bean.Record;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

/**
 * 我的返利（velrono_type=1）/ 我的返币（velrono_type=2）：可兑现余额、兑现入口和分页的记录列表。
 */
public class UserVelronoActivity extends BaseRecordListActivity<Record> {

    public static final String EXTRA_TYPE = "velrono_type";
    public static final int TYPE_VELRONO = 1;
    public static final int TYPE_FB = 2;

    private int mType;
    private TextView mTvBalance;
    private GetBalanceTask mBalanceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra means the rebate view. Any value other than TYPE_FB also gets the rebate
        // title and a non-coin balance, but it is still sent unchanged to the list API and to
        // DrawActivity.
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_VELRONO);
        setView(R.layout.scr_activity_user_velrono);
        setTitlebar(getString(mType == TYPE_FB ? R.string.scr_my_fb_title : R.string.scr_my_velrono_title),
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        initList();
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
        // The balance task starts first, then super.initData runs the base class's loading.
        mBalanceTask = new GetBalanceTask(this, mTvBalance, mType == TYPE_FB);
        mBalanceTask.execute2();
        super.initData();
    }

    @Override
    protected BaseListFragment.ListData<Record> getRecords(int page) throws HttpException {
        // page and PAGE_SIZE are sent as strings; for example, page 2 is sent as "2".
        return VelronoApi.getInstance(this).getUserVelronoList(String.valueOf(page), String.valueOf(PAGE_SIZE), mType);
    }

    @Override
    protected void bindRow(View row, Record record) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(record.getTitle());
        ((TextView) row.findViewById(R.id.tv_time)).setText(record.getTime());
        ((TextView) row.findViewById(R.id.tv_amount)).setText(record.getAmount());
        ((TextView) row.findViewById(R.id.tv_status)).setText(record.getStatus());
    }

    @Override
    protected void cancelTask() {
        // The balance task is cancelled here; the list's own task is left to super.cancelTask.
        Utils.cancelTask(mBalanceTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
