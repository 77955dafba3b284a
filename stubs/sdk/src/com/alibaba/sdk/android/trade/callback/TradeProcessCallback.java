// Stand-in for the Alibaba Baichuan/TAE SDK: trade result callback. The stand-in trade services
// only ever call onFailure (nothing is paid).
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {

    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
