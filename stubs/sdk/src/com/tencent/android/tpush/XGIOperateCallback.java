// Stand-in for the Tencent XG push SDK: result callback of push operations (never called by the
// stand-in).
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
