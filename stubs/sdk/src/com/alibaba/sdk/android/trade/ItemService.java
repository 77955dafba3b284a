// Stand-in for the Alibaba Baichuan/TAE SDK (ItemService): no Taobao app or trade service, so
// every page answers TradeProcessCallback.onFailure at once; nothing is shown or paid. No network.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {

    /**
     * Every argument but the callback is ignored; the SDK shows the item page using them.
     */
    public void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String openItemId, int itemType,
            Map<String, String> exParams) {
        callback.onFailure(OrderService.ERROR_NO_SERVICE, OrderService.MSG_NO_SERVICE);
    }

    public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String openItemId, int itemType,
            Map<String, String> exParams, TaokeParams taokeParams) {
        callback.onFailure(OrderService.ERROR_NO_SERVICE, OrderService.MSG_NO_SERVICE);
    }

    public void showPage(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String url) {
        callback.onFailure(OrderService.ERROR_NO_SERVICE, OrderService.MSG_NO_SERVICE);
    }
}
