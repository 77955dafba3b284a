/*
 * Fetches the cash-out balance in the background and writes it into the given TextView. When fb is
 * true it shows the fb count; otherwise it shows the amount to two decimals, for example 12.5
 * becomes "12.50". A null result, an error, or the start and end of the task change nothing on
 * screen, so the view keeps its old text.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.widget.TextView;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;

/**
 * 查可兑现余额（countToatalQuery），显示为返币个数（fb）或返利金额。出错时不提示。
 */
class GetBalanceTask extends FLGenericTask<VelronoTotalCountBean> {

    private final TextView mTvBalance;
    private final boolean mFb;

    public GetBalanceTask(Context ctx, TextView tvBalance, boolean fb) {
        super(ctx);
        mTvBalance = tvBalance;
        mFb = fb;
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
        if (mFb) {
            mTvBalance.setText(ctx.getString(R.string.scr_balance_fb, result.getFb()));
        } else {
            mTvBalance.setText(ctx.getString(R.string.scr_balance_velrono,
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
