/*
 * Signs a user in through the WeChat SDK in two rounds. login() sends an authorization request
 * whose state carries the login callback, and the outcome comes back through onAuthorizeCallBack
 * as a url. login(url) passes that url to WXAccessTokenTask to obtain an AccessToken. Its adapter
 * turns the token's expiry into an absolute time and builds the userinfo url from the token and
 * openid. WXUserInfoTask then fetches the nickname before LoginUnionTask is started, and failures
 * end the flow with onUnionLoginEnd.
 */
package com.velrono.android.controller.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeixinUnionLogin extends AbstractLoginController {

    public WeixinUnionLogin(Context context,
            LoginParams loginParams) {
        super(context, loginParams);
    }

    @Override
    public void login() {
        // The authorization request is only sent when this package is installed; otherwise a long
        // toast is shown and no login callback fires.
        boolean isinstall = Utils.isAppInstalled(context, "com.tencent.mm");
        if (isinstall) {
            IWXAPI api = WXAPIFactory.createWXAPI(context,
                    VelronoConfig.WEIXIN_LOGIN_APPID);
            api.registerApp(VelronoConfig.WEIXIN_LOGIN_APPID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The callback from the login params is sent as state, so it comes back with the
            // authorization result.
            req.state = loginParams.getCallback();
            api.sendReq(req);
        } else {
            // 未安装微信
            VelronoToast.makeText(context,
                    R.string.weixin_not_install,
                    Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    public void login(String url) {
        // Adapter for the token request: start maps to onUnionLoginStart, while end does nothing
        // because the flow continues into the user info request.
        AbstractController.IAdapter<AccessToken> adapter = new AbstractController.IAdapter<AccessToken>() {

            @Override
            public void requestStart() {
                onUnionLoginStart();
            }

            @Override
            public void requestEnd() {

            }

            @Override
            public void requestError(int code, String msg) {
                VelronoToast.makeText(context,
                        msg,
                        Toast.LENGTH_SHORT)
                        .show();
                // Each token failure is also logged through AccessLogTask with its code and
                // message before the flow ends.
                new AccessLogTask(context,
                        2001,
                        code, msg).execute2();
                onUnionLoginEnd();
            }

            @Override
            public void requestSuccess(AccessToken result) {
                String openid = result.openId;
                String token = result.token;
                Long expiringTime = result.expiringTime;
                try {
                    // expiringTime from the token response is treated as seconds, so 7200 gives
                    // the current time plus 7,200,000 ms. A null expiringTime fails on unboxing,
                    // and like any other exception in this block it just ends the flow without a
                    // toast.
                    AccessToken accesstoken = new AccessToken(openid, token,
                            VelronoUtils.getCurrentTimeMillis()
                                    + expiringTime
                                    * 1000,
                            "wechat");

                    VelronoUrl url = new VelronoUrl(
                            "https://api.weixin.qq.com/sns/userinfo");
                    // A LinkedHashMap keeps access_token ahead of openid in the query string.
                    Map<String, String> queries = new LinkedHashMap<String, String>();
                    queries.put("access_token", accesstoken.token);
                    queries.put("openid", accesstoken.openId);
                    url.addOrReplacequeries(queries);
                    String finalUrl = url.build();
                    // A null listener makes WXUserInfoTask start LoginUnionTask itself once the
                    // nickname arrives.
                    getNickName(accesstoken, finalUrl, null);
                } catch (Exception e) {
                    onUnionLoginEnd();
                }

            }

        };
        
        login(url, adapter);
    }

    @Override
    public void login(String url, AbstractController.IAdapter<AccessToken> listener) {
        // listener must be non-null, because WXAccessTokenTask calls it at every stage without a
        // check.
        WXAccessTokenTask task = new WXAccessTokenTask(context,
                url, listener);
        task.execute2();
    }

    @Override
    public void getNickName(AccessToken mToken, String url, AbstractController.IAdapter<AccessToken> listener) {
        WXUserInfoTask task = new WXUserInfoTask(context,
                mToken, url, listener);
        task.execute2();
    }
    
    @Override
    public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url) {
        // An empty or null url carries no authorization result, so nothing happens.
        if (!TextUtils.isEmpty(url)) {
            login(url);
        }
    }

    class WXAccessTokenTask extends FLGenericTask<AccessToken> {

        private String url;
        private AbstractController.IAdapter<AccessToken> wechatListener;

        public WXAccessTokenTask(Context ctx, String url, AbstractController.IAdapter<AccessToken> wechatListener) {
            super(ctx);
            this.url = url;
            this.wechatListener = wechatListener;
        }

        @Override
        protected AccessToken getContent()
                throws HttpException {
            return VelronoApi
                    .getInstance(ctx)
                    .getWxAccessToken(url);
        }

        @Override
        protected void onSuccess(
                AccessToken result) {
            if (result != null) {
                wechatListener.requestSuccess(result);
            } else {
                // A null token from the API is turned into an error with code -1 instead of a
                // success.
                wechatListener.requestError(-1, "token为空");
            }
        }

        @Override
        protected void onAnyError(int code,
                String msg) {
            wechatListener.requestError(code,
                    msg);
        }

        @Override
        protected void onTaskBegin() {
            wechatListener.requestStart();
        }

        @Override
        protected void onTaskFinished() {
            wechatListener.requestEnd();
        }
    }
    
    /**
     * Fetches the user info at url, copies its nickname onto the given token, and then either
     * hands the token to the adapter or starts LoginUnionTask.
     */
    class WXUserInfoTask extends FLGenericTask<WxUserBean> {

        private AccessToken accesstoken;
        private String url;
        private AbstractController.IAdapter<AccessToken> adapter;

        public WXUserInfoTask(Context ctx,
                AccessToken accesstoken, String url, AbstractController.IAdapter<AccessToken> wechatListener) {
            super(ctx);
            this.accesstoken = accesstoken;
            this.url = url;
            this.adapter = wechatListener;
        }

        @Override
        protected WxUserBean getContent()
                throws HttpException {
            return VelronoApi
                    .getInstance(ctx)
                    .getWxUserInfo(url);
        }

        @Override
        protected void onSuccess(WxUserBean result) {
            accesstoken.nickName = result.nickname;
            if (adapter != null) {
                adapter.requestSuccess(accesstoken);
            } else {
                mLoginUnionTask = new LoginUnionTask(context,
                        accesstoken);
                mLoginUnionTask.execute2();
            }
        }

        @Override
        protected void onAnyError(int code,
                String msg) {
            // Errors always show a toast; without an adapter the flow then ends with
            // onUnionLoginEnd.
            VelronoToast.makeText(ctx,
                    msg,
                    Toast.LENGTH_SHORT)
                    .show();
            if (adapter != null) {
                adapter.requestError(code, msg);
            } else {
                onUnionLoginEnd();
            }
        }

        @Override
        protected void onTaskBegin() {
            // Without an adapter, start and finish are not reported, because the token adapter in
            // login(url) has already called onUnionLoginStart.
            if (adapter != null) {
                adapter.requestStart();
            }
        }

        @Override
        protected void onTaskFinished() {
            if (adapter != null) {
                adapter.requestEnd();
            }
        }
    }
}
