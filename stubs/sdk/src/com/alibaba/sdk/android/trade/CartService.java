// Stand-in for the Alibaba Baichuan/TAE SDK (CartService): no Taobao app or trade service, so
// every call answers TradeProcessCallback.onFailure at once; nothing is paid. No network.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.Map;

public class CartService {

    /**
     * The SDK opens the cart flow and answers later; here onFailure runs inside the call, before
     * it returns.
     */
    public void addItem2Cart(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams) {
        callback.onFailure(OrderService.ERROR_NO_SERVICE, OrderService.MSG_NO_SERVICE);
    }

    public void addTaoKeItem2Cart(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams, TaokeParams taokeParams) {
        callback.onFailure(OrderService.ERROR_NO_SERVICE, OrderService.MSG_NO_SERVICE);
    }

    public void showCart(Activity activity, TradeProcessCallback callback) {
        callback.onFailure(OrderService.ERROR_NO_SERVICE, OrderService.MSG_NO_SERVICE);
    }
}
