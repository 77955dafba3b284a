// Stand-in for the WeChat SDK (WXAPIFactory): hands out an IWXAPI for a device without WeChat;
// no network, no vendor app. registerApp and sendReq answer false.
// handleIntent(intent, handler) reads these extras of the Intent (stand-in key names):
//   "wx_errcode" (int)    -> SendAuth.Resp.errCode (BaseResp.ErrCode values: 0 ok, -2 cancel, -4 denied)
//   "wx_code"    (String) -> SendAuth.Resp.code
//   "wx_state"   (String) -> SendAuth.Resp.state
// and, when "wx_errcode" is present, hands the response to handler.onResp and returns true;
// without it, it returns false and calls nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wx_errcode";
    private static final String EXTRA_CODE = "wx_code";
    private static final String EXTRA_STATE = "wx_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Both appId and checkSignature are ignored, and every call builds a new object that keeps
        // no state, whereas the WeChat SDK keeps the app id for registerApp and the requests it
        // sends.
        return new WXApi();
    }

    private static class WXApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
