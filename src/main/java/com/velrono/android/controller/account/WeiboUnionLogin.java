/*
 * Signs a user in through Weibo single sign-on and turns the result into an app AccessToken. The
 * login entry points start SsoHandler authorization. WeiboAuthDialogListener then receives the
 * OAuth bundle, asks AccountAPI for the uid and builds the token. It either hands the token to a
 * caller-supplied IAdapter or starts LoginUnionTask itself. In the no-bind-mail case the token
 * first passes through WeiBoTokenImplement, which fetches the nickname through UsersAPI, saves the
 * login data and then calls startUnionLoginTask. The hosting Activity must pass its activity
 * result to onAuthorizeCallBack while mSsoHandler is set, so the SSO handler can finish
 * authorization.
 */
package com.velrono.android.controller.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.weibo.AccountBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboUnionLogin extends AbstractLoginController {

    /**
     * Set on each login call and cleared once the uid lookup succeeds; onAuthorizeCallBack only
     * forwards results while it is non-null.
     */
    private SsoHandler mSsoHandler;

    public WeiboUnionLogin(Context context, LoginParams loginParams) {
        super(context, loginParams);
    }

    @Override
    public void login() {
        // With nobindMail the token goes through WeiBoTokenImplement, which adds the nickname
        // before startUnionLoginTask. Otherwise no listener is given, and the auth listener starts
        // LoginUnionTask itself without fetching a nickname.
        boolean nobindMail = loginParams.isNobindMail();
        if (nobindMail) {
            login(null, new WeiBoTokenImplement());
        } else {
            login(null);
        }
    }

    @Override
    public void login(String url) {
        // The url is not used by the Weibo flow, and a null listener selects the controller's own
        // onUnionLogin callbacks.
        login(url, null);
    }

    @Override
    public void login(String url, AbstractController.IAdapter<AccessToken> listener) {
        // Unless the preference marks Weibo as already authorized, all WebView cookies are
        // removed, not just Weibo's, so an earlier web session is not reused; CookieSyncManager is
        // created first so the cookie store is ready on older Android versions.
        if (!VelronoPerference.isWeiboAuth(context)) {
            /**
             * 强行清除微博登录的coookie
             */
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }

        Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
                "http://passport.shop.example/Oauth/callback/type/sina");

        // The context must be an Activity or the cast throws ClassCastException. The handler is
        // kept so onAuthorizeCallBack can pass the activity result back to it.
        mSsoHandler = new SsoHandler((Activity) context, mWeibo);

        mSsoHandler.authorize(new WeiboAuthDialogListener(listener));
    }

    /**
     * Looks up the Weibo profile for mToken.openId, which must be a numeric uid or Long.parseLong
     * throws. On success the name field becomes nickName (an empty string when absent, per
     * optString), the login data is saved under "sina", and the token goes to listener or to
     * onUnionLoginComplete. Network, API and JSON failures are all reported with code 0.
     */
    public void getWeiboNickName(final AccessToken mToken,
            final AbstractController.IAdapter<AccessToken> listener) {
        com.weibo.sdk.android.Oauth2AccessToken accessToken = new com.weibo.sdk.android.Oauth2AccessToken(
                mToken.token, String.valueOf(mToken.expiringTime));
        UsersAPI userAPI = new UsersAPI(accessToken);

        userAPI.show(Long.parseLong(mToken.openId), new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                if (listener != null) {
                    listener.requestError(0, e.getMessage());
                } else {
                    onUnionLoginError(0, e.getMessage());
                }
            }

            @Override
            public void onError(WeiboException e) {
                if (listener != null) {
                    listener.requestError(0, e.getMessage());
                } else {
                    onUnionLoginError(0, e.getMessage());
                }
            }

            @Override
            public void onComplete(String response) {

                try {
                    JSONObject result = new JSONObject(response);
                    mToken.nickName = result.optString("name");
                    VelronoPerference.saveUserLoginData(context, mToken,
                            "sina", mToken.nickName);

                    if (listener != null) {
                        listener.requestSuccess(mToken);
                    } else {
                        onUnionLoginComplete(mToken);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.requestError(0, e.getMessage());
                    } else {
                        onUnionLoginError(0, e.getMessage());
                    }
                }

            }
        });
    }

    // 获取用户信息
    @Override
    public void getNickName(final AccessToken mToken, String url,
            final AbstractController.IAdapter<AccessToken> listener) {
        // Same profile lookup as getWeiboNickName, and the url parameter is ignored. Each outcome
        // goes either to listener or to the onUnionLogin callbacks, depending on whether listener
        // is null.
        com.weibo.sdk.android.Oauth2AccessToken accessToken = new com.weibo.sdk.android.Oauth2AccessToken(
                mToken.token, String.valueOf(mToken.expiringTime));
        UsersAPI userAPI = new UsersAPI(accessToken);

        userAPI.show(Long.parseLong(mToken.openId), new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                if (listener != null) {
                    listener.requestError(0, e.getMessage());
                } else {
                    onUnionLoginError(0, e.getMessage());
                }
            }

            @Override
            public void onError(WeiboException e) {
                if (listener != null) {
                    listener.requestError(0, e.getMessage());
                } else {
                    onUnionLoginError(0, e.getMessage());
                }
            }

            @Override
            public void onComplete(String response) {

                try {
                    JSONObject result = new JSONObject(response);
                    // The login data is saved before anyone is notified, so it is already stored
                    // when the success callbacks run.
                    mToken.nickName = result.optString("name");
                    VelronoPerference.saveUserLoginData(context, mToken,
                            "sina", mToken.nickName);

                    if (listener != null) {
                        listener.requestSuccess(mToken);
                    } else {
                        onUnionLoginComplete(mToken);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.requestError(0, e.getMessage());
                    } else {
                        onUnionLoginError(0, e.getMessage());
                    }
                }

            }
        });

    }

    /**
     * Last stage of the no-bind-mail chain: errors only show a toast, and a token that now carries
     * its nickname goes to startUnionLoginTask.
     */
    private class WeiBoNickNameImplement implements AbstractController.IAdapter<AccessToken> {

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }

        @Override
        public void requestError(int code, String msg) {
            VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken from_token) {
            startUnionLoginTask(from_token);
        }
    }

    /**
     * First stage of the no-bind-mail chain: it receives the token built from the uid lookup and
     * requests the nickname, with WeiBoNickNameImplement as the next listener.
     */
    private class WeiBoTokenImplement implements AbstractController.IAdapter<AccessToken> {

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }

        @Override
        public void requestError(int code, String msg) {
            VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            getNickName(data, null, new WeiBoNickNameImplement());

        }

    }

    /**
     * Receives the SSO result; a new instance is made for each login call, so listener and token
     * belong to one attempt.
     */
    class WeiboAuthDialogListener implements WeiboAuthListener {

        private AbstractController.IAdapter<AccessToken> listener;

        public WeiboAuthDialogListener(AbstractController.IAdapter<AccessToken> listener) {
            this.listener = listener;
        }

        private AccessToken token = null;

        @Override
        public void onComplete(Bundle values) {
            // Both values arrive as strings in the bundle; expires_in counts seconds and is parsed
            // again when the token is built.
            final String tokenStr = values.getString("access_token");
            final String expires_in = values.getString("expires_in");
            com.weibo.sdk.android.Oauth2AccessToken accessToken = new com.weibo.sdk.android.Oauth2AccessToken(
                    tokenStr, expires_in);

            // If the session is not valid, nothing further is called, so neither the listener nor
            // the onUnionLogin callbacks hear about it.
            if (accessToken.isSessionValid()) {
                com.weibo.sdk.android.api.AccountAPI userAPI = new com.weibo.sdk.android.api.AccountAPI(
                        accessToken);
                if (listener != null) {
                    listener.requestStart();
                } else {
                    onUnionLoginStart();
                }
                userAPI.getUid(new RequestListener() {

                    @Override
                    public void onIOException(IOException e) {
                        if (listener != null) {
                            listener.requestError(0, e.getMessage());
                        } else {
                            onUnionLoginError(0, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(WeiboException e) {
                        if (listener != null) {
                            listener.requestError(0, e.getMessage());
                        } else {
                            onUnionLoginError(0, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete(String response) {
                        // Authorization is finished here, so later activity results are no longer
                        // forwarded to the handler.
                        mSsoHandler = null;
                        try {
                            // Expiry becomes an absolute time in milliseconds: with expires_in
                            // "7200" the token expires at the current time plus 7,200,000 ms.
                            token = new AccessToken(new AccountBean(
                                    new JSONObject(response)).getmUid(), tokenStr,
                                    VelronoUtils.getCurrentTimeMillis()
                                            + Long.parseLong(expires_in) * 1000,
                                    "sina");
                        } catch (JSONException e) {
                            // A malformed uid response leaves token null, and the check below
                            // reports that as an error.
                            e.printStackTrace();
                        }

                        if (token == null) {
                            if (listener != null) {
                                listener.requestError(0, "token is null");
                            } else {
                                onUnionLoginError(0, "token is null");
                            }
                        } else {
                            // A listener receives the token on the thread that delivered the
                            // response. Without one, runOnUiThread creates and starts
                            // LoginUnionTask on the UI thread, which again needs an Activity
                            // context.
                            if (listener != null) {
                                listener.requestSuccess(token);
                            } else {
                                ((Activity) (context)).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mLoginUnionTask = new LoginUnionTask(
                                                context, token);
                                        mLoginUnionTask.execute2();
                                    }
                                });
                            }
                        }

                    }
                });
            }
        }

        /**
         * Dialog and SDK errors always go to onUnionLoginError, even when a listener was given,
         * unlike the uid lookup errors.
         */
        @Override
        public void onError(WeiboDialogError e) {
            onUnionLoginError(0, e.getMessage());
        }

        @Override
        public void onCancel() {
            // Cancelling only ends the login flow and reports no error.
            onUnionLoginEnd();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            onUnionLoginError(0, e.getMessage());

        }

    }

    @Override
    public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url) {

        // Results that arrive before a login call, or after the uid lookup has succeeded, are
        // dropped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
