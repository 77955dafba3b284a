/*
 * Receives WeChat SDK callbacks and turns authorization results into in-app navigation. Creation
 * and each new intent first refresh the Umeng WeChat handler and then pass the intent to
 * IWXAPI.handleIntent, which reports back through onReq and onResp. Both callbacks hand the event
 * to Umeng's handler when one was found. onResp then branches on the error code and, for SendAuth
 * responses, on the state string. Login and register states open LoginActivity or RegActivity with
 * the code, while "nopage" states pack their fields into a bundle for the activity helper's goUrl
 * or goUrlSuper. The activity then closes itself.
 */
package com.velrono.android.apps.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.VelronoConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class WXEntryActivity extends BaseSherlockActivity implements IWXAPIEventHandler {
    /**
     * Static value copied into the "cd" entry only for successful no-page logins; the cancel and
     * denial paths take cd from the state string instead.
     */
    public static String cd;

    private IWXAPI api;

    /**
     * Stays null until initWXHandler finds a UMWXHandler; while null, callbacks are not forwarded
     * to Umeng.
     */
    protected UMWXHandler mWxHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The app id comes from VelronoConfig, so the application must have set it before this
        // activity is created.
        api = WXAPIFactory.createWXAPI(this, VelronoConfig.WEIXIN_LOGIN_APPID, false);
        
        // The handler is looked up before handleIntent so the callbacks it dispatches can already
        // forward to Umeng.
        initWXHandler();
        
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest one rather
        // than the one the activity was created with.
        setIntent(intent);
        
        // Looked up again because the platform selected in SocializeConfig may have changed since
        // the last intent.
        initWXHandler();
        
        api.handleIntent(intent, this);
    }
    
    protected void initWXHandler() {
        SocializeConfig socializeConfig = SocializeConfig.getSocializeConfig();
        SHARE_MEDIA platform = SocializeConfig.getSelectedPlatfrom();
        // The request code depends on the selected platform: WEIXIN_CIRCLE selects the handler
        // registered under 10085, and any other platform selects 10086.
        int requestCode = 10086;
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            requestCode = 10085;
        }
        UMSsoHandler ssoHandler = socializeConfig.getSsoHandler(requestCode);
        // A null or non-WeChat handler fails this check, and the earlier mWxHandler is then kept
        // unchanged rather than cleared.
        if (ssoHandler instanceof UMWXHandler) {
             mWxHandler = (UMWXHandler) ssoHandler;
        }
    }

    @Override
    public void onReq(BaseReq req) {
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onReq(req);
        }
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onResp(resp);
        }
        
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (resp instanceof SendAuth.Resp) {
                    String callback = ((SendAuth.Resp) resp).state;
                    // A cancelled no-page login carries "prefix@cb@cd@mode" in its state. For
                    // example, "fanliappwechatloginnopagetrack@x@y@2" splits into four parts, so
                    // cb is "x", cd is "y" and mode "2" selects goUrlSuper. Any mode other than
                    // "1" or "2" navigates nowhere.
                    if (callback != null && callback.startsWith("fanliappwechatloginnopagetrack")) {
                        String[] splitedStr = callback.split("@");
                        if (splitedStr == null || splitedStr.length < 4) {
                            finish();
                            // Breaking here leaves the switch, skipping the finish call below,
                            // which has already run.
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url_web", "");

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("cb", splitedStr[1]);
                        dataBundle.putString("cd", splitedStr[2]);
                        // The literal "cancel" takes the place of an authorization code, so the
                        // target page can tell that no code was granted.
                        dataBundle.putString("wechat_code", "cancel");
                        bundle.putBundle("datas", dataBundle);

                        bundle.putString("url", "");

                        if (splitedStr[3].equals("1")) {
                            getActivityHelper().goUrl(bundle);
                        } else if (splitedStr[3].equals("2")) {
                            getActivityHelper().goUrlSuper(bundle);
                        }
                    }
                }
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    String callback = ((SendAuth.Resp) resp).state;
                    // An empty or missing state gives no route to follow, so the activity just
                    // closes.
                    if (TextUtils.isEmpty(callback)) {
                        finish();
                        break;
                    }

                    // Exact matches on the state choose the login or register screen. The three
                    // state checks here are mutually exclusive, so at most one branch fires.
                    if (callback.equals("fanliappwechatlogintrack")) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("weixin_code", code);
                        // REORDER_TO_FRONT brings an already running instance of the screen
                        // forward instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    
                    if (callback.equals("fanliappwechatregistertrack")) {
                        Intent intent = new Intent(this, RegActivity.class);
                        intent.putExtra("weixin_code", code);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }

                    // A successful no-page login has one field fewer than the cancel path,
                    // "prefix@cb@mode". For example, "fanliappwechatloginnopagetrack@x@3" gives cb
                    // "x" and mode "3", which uses goUrl just as "1" does. Only this path adds
                    // package_name.
                    if (callback.startsWith("fanliappwechatloginnopagetrack")) {
                        String[] splitedStr = callback.split("@");
                        if (splitedStr == null) {
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url_web", "");

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("cb", splitedStr[1]);
                        dataBundle.putString("cd", cd);
                        dataBundle.putString("wechat_code", code);
                        bundle.putBundle("datas", dataBundle);

                        bundle.putString("url", "");

                        bundle.putString("package_name", VelronoConfig.VELRONO_PACKAGE_NAME);
                        if (splitedStr[2].equals("1")
                                || (splitedStr[2].equals("3"))) {
                            getActivityHelper().goUrl(bundle);
                        } else if (splitedStr[2].equals("2")) {
                            getActivityHelper().goUrlSuper(bundle);
                        }
                    }
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    String callback = ((SendAuth.Resp) resp).state;
                    // A denied authorization is handled exactly like a cancellation, including the
                    // "cancel" code and the four-part state format.
                    if (callback != null && callback.startsWith("fanliappwechatloginnopagetrack")) {
                        String[] splitedStr = callback.split("@");
                        if (splitedStr == null || splitedStr.length < 4) {
                            finish();
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url_web", "");

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("cb", splitedStr[1]);
                        dataBundle.putString("cd", splitedStr[2]);
                        dataBundle.putString("wechat_code", "cancel");
                        bundle.putBundle("datas", dataBundle);

                        bundle.putString("url", "");

                        if (splitedStr[3].equals("1")) {
                            getActivityHelper().goUrl(bundle);
                        } else if (splitedStr[3].equals("2")) {
                            getActivityHelper().goUrlSuper(bundle);
                        }
                    }
                }
                finish();
                break;
            default:
                // 其他，一律退出
                finish();
                break;
        }
    }
}
