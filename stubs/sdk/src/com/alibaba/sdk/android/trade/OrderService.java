// Stand-in for the Alibaba Baichuan/TAE SDK (OrderService): no Taobao app or trade service, so
// every order answers TradeProcessCallback.onFailure at once; nothing is paid. No network.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.List;
import java.util.Map;

public class OrderService {

    static final int ERROR_NO_SERVICE = -1;
    static final String MSG_NO_SERVICE = "trade service not available";

    /**
     * The items are neither checked nor shown, unlike the SDK, which opens an order page; here
     * onFailure runs before the call returns.
     */
    public void showOrder(Activity activity, TradeProcessCallback callback, List<OrderItem> items) {
        callback.onFailure(ERROR_NO_SERVICE, MSG_NO_SERVICE);
    }

    public void showTaokeOrder(Activity activity, TradeProcessCallback callback, OrderItem item,
            TaokeParams taokeParams) {
        callback.onFailure(ERROR_NO_SERVICE, MSG_NO_SERVICE);
    }

    public void showOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams) {
        callback.onFailure(ERROR_NO_SERVICE, MSG_NO_SERVICE);
    }

    public void showTaoKeOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams, TaokeParams taokeParams) {
        callback.onFailure(ERROR_NO_SERVICE, MSG_NO_SERVICE);
    }
}
