/*
 * Hosts a browser screen: on creation it records the launch intent and an optional scheme name,
 * logs an open event, inflates the webview layout and keeps its root container. Subclasses are
 * expected to assign mFragmentWebview, which receives activity results before the superclass.
 * Outside debug builds, CallbackContext also receives them. The PARAM_ constants are the intent
 * extra keys that BaseFragmentWebview.initData reads.
 */
package com.velrono.android.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.taobao.tae.sdk.callback.CallbackContext;

public abstract class BaseBrowserActivity extends
        BaseSherlockActivity {

    public static final int WHAT_GET_SHOPINFO_SUCESS = 0;

    public static final String PARAM_IS_WAP = "iswap";// is wap page

    public static final String PARAM_URL = "url";// url

    public static final String PARAM_LC = "lc";// 上层的lc

    public static final String PARAM_SHOP_ID = "shop_id";// 商家id

    public static final String PARAM_NUM_ID = "num_id";// 产品id

    public static final String PARAM_TITLE = "shop_title";// 网页 title

    public static final String PARAM_VELRONO = "velrono";// 网页返利

    public static final String PARAM_DEF_ID = "default_id";// default id 用于用户未登陆时作为UID传递

    public static final String PARAM_PACKAGE = "package_name";

    public static final String PARAM_SCHEME_NAME = "scheme_name";//scheme name

    public static final String PARAM_WEIXIN_CODE = "wechat_code";//weixin login

    public static final String PARAM_TSC = "tracking_sclick";// 返利平台sclick

    public static final String PARAM_DATAS = "datas";

    public static final String PARAM_SCLICK = "sclick";

    public static final String PARAM_CD = "cd";
    public static final String PARAM_CB = "cb";
    public static final String PARAM_LAUNCH_MODE = "launch_mode";

    public static final String PARAM_NONAV = "nonav";

    public static final String PARAM_NOBACK = "noback";

    public static final String PARAM_THS = "ths";

    public static final String PARAM_STYLE = "style";

    public static final String PARAM_KEEP_ORIGINAL = "original";

    public static final String PARAM_ALT = "alt";

    public static final String PARAM_WB = "wb";

    public static final String NOLOADING = "noloading";

    public static final String TITLE = "title";

    protected Dialog dialog;

    protected boolean shopInfoFlag = false;

    protected Intent intent;

    protected String title;

    protected BaseFragmentWebview mFragmentWebview;

    protected FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty or absent scheme name leaves the inherited mSchemeName unchanged; only a
        // non-empty extra replaces it.
        String schemeName = getIntent().getStringExtra(PARAM_SCHEME_NAME);
        if(!TextUtils.isEmpty(schemeName)) {
            mSchemeName = schemeName;
        }

        // Holds the launching intent; onNewIntent only calls setIntent, so this field keeps the
        // original intent afterwards.
        intent = getIntent();
        UserActLogCenter.onEvent(this, "webview_open");
        setView2(R.layout.activity_webview, 2, true);
        rootLayout = (FrameLayout) findViewById(R.id.root_container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the newest launch
        // rather than the first one.
        setIntent(intent);
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the superclass does; mFragmentWebview is
        // dereferenced without a check, so it must be set before any result arrives.
        mFragmentWebview.receiveUnionLoginCallback(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // The CallbackContext dispatch runs only when VelronoConfig.isDebug is false, so debug
        // builds never pass results to it.
        if(!VelronoConfig.isDebug) {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {
    }

}
