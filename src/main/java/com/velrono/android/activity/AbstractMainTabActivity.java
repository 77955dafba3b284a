/*
 * Hosts the main tabbed screen as an abstract base, holding the latest created instance in a
 * static field for getInstance. onCreate reads the auth token, records the network state,
 * registers the network and login/logout receivers, binds BindService, posts a monitor upload 10
 * seconds later and opens any saved start-up page. Each resume registers the promotion receiver,
 * checks for a launch promotion, and refreshes quick-entry data when the app returns from the
 * background. onDestroy undoes the registrations, clears app-level caches and shuts down the
 * thread pool. Subclasses supply onUpdateConfig and getIndex.
 */
package com.velrono.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.GetEntryGroupTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.SplashController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.ThreadPoolManager;
import com.velrono.android.manager.AbTestManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.push.PushManager;
import com.velrono.android.push.UmengPushManager;
import com.velrono.android.service.BindService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.io.Serializable;

public abstract class AbstractMainTabActivity extends BaseSherlockActivity {

    public static final String EXTRA_TAB = "extra_tab";

    public static final String TARGETED_PAGE = "page";

    public static final String OPEN_APP_TIME = "open_app_time";

    /**
     * Network states as captured by initNetworkStats; NO_CONNECT's value 0 is also the message
     * code the delayed handler reacts to.
     */
    private static final int NO_CONNECT = 0;
    private static final int WIFI_CONNECT = 1;
    private static final int G3_CONNECT = 2;

    // login success or logout will use this receiver
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Login success forces a quick-entry refresh through onLoginSuccess; logout calls the
            // onLogout hook, which is empty here.
            String action = intent.getAction();
            if (Const.ACTION_LOGIN_SUCCESS.equals(action)) {
                onLoginSuccess();
            } else if (Const.ACTION_LOGOUT_SUCCESS.equals(action)) {
                onLogout();
            }
        }
    };

    /**
     * Overwritten by every onCreate, so with two live instances getInstance returns the newer one.
     */
    private static AbstractMainTabActivity mInstance;

    /**
     * Static flag that is true between onResume and onPause of any instance.
     */
    public static boolean isResume = false;

    /**
     * Only message code 0 is handled. onCreate posts it with a 10000 ms delay, which sends one
     * monitor-data broadcast. Returning false lets the Handler's own handleMessage run as well.
     */
    protected Handler sendDelayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 延迟发送监控统计数据
                case NO_CONNECT:
                    sendMessage2SendMonitorData();
                    break;
            }
            return false;
        }
    });

    /**
     * Compares against networkConnectStats as captured in initNetworkStats; this receiver does not
     * update it. So resources are reloaded on connect only if the activity was created offline.
     */
    protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PullService.ACTION_NETWORK_DISCONNECT)) {
                // 网络不可用
                VelronoToast.makeText(getApplicationContext(), "亲，网络好像有点问题~", Toast.LENGTH_SHORT).show();
            } else if (action.equals(PullService.ACTION_NETWORK_CONNECT)) {
                // 网络已经连接
                if (networkConnectStats == NO_CONNECT) {
                    GetResourceTask mGetXMLTask = new GetResourceTask(getApplicationContext(), null);
                    mGetXMLTask.execute2();
                }
            } else if (action.equals(PullService.ACTION_WIFI_CONNECT)) {
                // wifi 已经连接
                // 如果从3g切换到转WIFI的监控统计一次。
                if (Utils.isWifiConnection(getApplicationContext()) && networkConnectStats != WIFI_CONNECT) {
                    // Monitor data goes out when Wi-Fi is really up now and the start state was
                    // not Wi-Fi, e.g. created on mobile data (G3_CONNECT) and then switched to
                    // Wi-Fi.
                    sendMessage2SendMonitorData();
                }

                if (networkConnectStats == NO_CONNECT) {
                    GetResourceTask mGetXMLTask = new GetResourceTask(getApplicationContext(), null);
                    mGetXMLTask.execute2();
                }
            }
        }
    };

    /**
     * Both callbacks are empty, so the binding only keeps BindService created (BIND_AUTO_CREATE)
     * while this activity is bound; onDestroy unbinds it.
     */
    protected ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    private int networkConnectStats;

    protected boolean mHasWindowFocus;
    /**
     * Set once onCreateAfterVisible has run, so later focus gains do not repeat it.
     */
    protected boolean mHasInit;

    public static AbstractMainTabActivity getInstance() {
        return mInstance;
    }

    /**
     * Always returns false.
     */
    public static boolean isAutoGoSuperVelrono() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // for init store interstitial ad
        isShowInterstitialEnabled = false;
        VelronoApplication.mainFlag = true;
        // Loaded here so tryToShowWelcome can pass the stored token after a start-up login
        // returns.
        VelronoApplication.userAuthdata = VelronoPerference.getAuthToken(this);
        // Registers serviceReceiver; it and mReceiver are unregistered in onDestroy.
        initNetworkStats();
        bindService(new Intent(this, BindService.class), connection, BIND_AUTO_CREATE);

        // register the login and logout receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_LOGIN_SUCCESS);
        filter.addAction(Const.ACTION_LOGOUT_SUCCESS);
        registerReceiver(mReceiver, filter);

        Const.isFinished = false;
        // The what value 0 matches NO_CONNECT in sendDelayHandler.
        sendDelayHandler.sendEmptyMessageDelayed(0, 10000);

        openStartUp();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasWindowFocus = hasFocus;
        // Runs deferred setup on the first gain of window focus, after the screen is visible,
        // rather than in onCreate.
        if (mHasWindowFocus && !mHasInit) {
            onCreateAfterVisible();
        }
    }

    /**
     * Starts Umeng tracking, then asks PushManager to switch provider only when the config's
     * general section and its push provider are both non-null.
     */
    protected void onCreateAfterVisible() {
        // 处理Umeng统计
        UmengPushManager.VelronoUmengPush.appActivityStart();
        // 处理Push配置
        if (VelronoApplication.configResource.getGenaral() != null
         && VelronoApplication.configResource.getGenaral().getPush_prodiver() != null) {
            PushManager.getInstance(this).tryToSwitchProvider();
        }
        mHasInit = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-checks the saved start-up page, which may relaunch it and suspend
        // resume-time work again.
        openStartUp();
    }

    /**
     * 需要初始化部分本地化数据的
     */
    @Override
    protected void initLocalComInfo() {

    }

    /**
     * False while a start-up page opened by openStartUp awaits its result; reset by onPause and by
     * an OK result for request 48. While false, onResume skips the interstitial flag, promotion
     * receiver and promotion check.
     */
    private boolean isOnResume = true;

    @Override
    public void onResume() {
        isResume = true;
        AbTestManager.onAppEntrance(this);
        // Captured before super.onResume is called.
        boolean fromBackendToForeend = !PullService.mBeForGround;
        if (isOnResume) {
            isShowInterstitialEnabled = true;
        }
        super.onResume();
        if (isOnResume) {
            // Registered only when isOnResume is true. onPause always unregisters, and the
            // exception thrown when it was never registered is swallowed there.
            IntentFilter promotionIntentFilter = new IntentFilter(ACTION_PROMOTION_SPLASH);
            registerReceiver(splashPromotionReceiver, promotionIntentFilter);
            checkDoPromotion();
        }
        // 从后台到前台，更新快捷入口数据
        if (fromBackendToForeend)
            updateQuickEntry(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean isFetchingData;
    /**
     * Kept so cancelTask can cancel an entry-group fetch still in flight.
     */
    private GetEntryGroupTask mGetEntryGroupTask;

    /**
     * 更新快捷入口的数据
     * 
     * @param forceUpdate 是否强制刷新不判断间隔
     */
    private void updateQuickEntry(boolean forceUpdate) {
        // Fetches when the gap since Const.timeEntryGroup exceeds Const.ENTRY_GROUP_INTERVAL, or
        // forceUpdate is set, but never while a fetch runs. A forced refresh from login is still
        // dropped if isFetchingData is true.
        long now = VelronoUtils.getCurrentTimeSeconds();
        if (((now - Const.timeEntryGroup) > Const.ENTRY_GROUP_INTERVAL || forceUpdate) && !isFetchingData) {
            isFetchingData = true;
            mGetEntryGroupTask = new GetEntryGroupTask(getApplicationContext(), new ITaskListener() {

                @Override
                public void onSuccess(Object obj) {
                    onUpdateConfig(true);
                }

                @Override
                public void onException(int errorType, String message) {

                }

                @Override
                public void onFinish() {
                    // Clears the guard on both success and failure, allowing the next fetch.
                    isFetchingData = false;
                }
            });
            // onUpdateConfig(false) follows at once, so subclasses get a call with false right
            // away and a second call with true only if the fetch succeeds.
            mGetEntryGroupTask.execute2();
            // refresh the notice bubble
            onUpdateConfig(false);
        }
    }

    /**
     * Called with false when a fetch starts and with true after it succeeds.
     */
    protected abstract void onUpdateConfig(boolean forceUpdate);

    @Override
    public void onPause() {
        isResume = false;
        try {
            unregisterReceiver(splashPromotionReceiver);
        } catch (Exception e) {
        }
        // Re-enables resume-time work, so the next resume registers the promotion receiver again.
        isOnResume = true;
        super.onPause();

        // Const.isFinished marks that the main screen is finishing; onCreate sets it back to
        // false.
        if (this.isFinishing())
            Const.isFinished = true;
    }

    private void openStartUp() {
        // Nothing happens unless the saved page is non-empty and a Velrono scheme.
        String startUp = VelronoPerference.getString(this, "device_regist_target_page", "");
        if (!TextUtils.isEmpty(startUp) && Utils.isVelronoScheme(startUp)) {
            isOnResume = false;
            // Request code 48 is the one onActivityResult checks before showing the welcome page.
            Utils.openVelronoScheme(this, startUp, 48, null);
        }
    }

    @Override
    protected void onDestroy() {
        Utils.clearPidList();
        // serviceReceiver and mReceiver were registered in onCreate, so both must be unregistered
        // before destruction.
        if (serviceReceiver != null)
            unregisterReceiver(serviceReceiver);
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (VelronoApplication.taobaoCatalogs != null) {
            VelronoApplication.taobaoCatalogs.clear();
        }
        VelronoApplication.shopbeanCatch.clear();
        // Pending messages are removed before the handler is nulled, so the 10-second monitor
        // message cannot fire after destruction.
        sendDelayHandler.removeCallbacksAndMessages(null);
        sendDelayHandler = null;
        unbindService(connection);
        VelronoApplication.mainFlag = false;
        // 整个Main流程，就shutdown一次
        ThreadPoolManager.getInstance().shutDown();
        clearAppData();
        super.onDestroy();
    }

    // Reset the saved resource value
    private void clearAppData() {
        VelronoPerference.saveLong(context, "TYPE_RESOURCE", 0);
    }

    /**
     * Empty hook, as are goHome and gotoPage below; subclasses override them.
     */
    public void setThemeId(int newThemeId) {

    }

    public void goHome() {
    }

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent();
        intent.setClass(this, HomeSearchActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.push_left_in_search,
                R.anim.push_left_out_search);
        return true;
    }

    /**
     * Handle the intent
     * 
     * @param intent
     * @return 是否处理了通过命令行传递过来的动作
     */
    protected boolean handleIntent(Intent intent) {
        // Returns true only for a non-negative tab extra or when a Velrono scheme URI was opened. A
        // targeturl action still returns false.
        if (intent == null)
            return false;
        // Only notification type 1001 logs an extra event; the rest of the method runs for any
        // notification.
        if (intent.getBooleanExtra("from_notification", false)) {
            int notifyType = intent.getIntExtra("notification_type", 0);
            if (notifyType == 1001) {
                UserActLogCenter.onEvent(this, "sf-clock-show");
            }
        }
        int tab = intent.getIntExtra("extra_tab", -1);
        // Any non-negative tab returns true, even one with no branch: tab 2 does nothing and still
        // returns true.
        if (tab >= 0) {
            if (tab == 0) {
                goHome();
            } else if (tab == 1) {
                gotoPage(1);
            }
            return true;
        }
        // Launched from recents, the old extras are ignored, so push clicks are not logged or
        // acted on twice.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            return false;
        PullMessage msg = (PullMessage) intent.getSerializableExtra("targetmsg");
        int msgId = intent.getIntExtra("targetid", -1);
        // A full message is logged with code 1001 and its type; failing that, a bare id of 0 or
        // more is logged with code 1000.
        if (msg != null) {
            new AccessLogTask(this, 1001, msg.getType(), msg.toString()).execute2();
            UserActLogCenter.onEvent(this, "push_click", msg.getType() + "");
        } else if (msgId >= 0) {
            new AccessLogTask(this, 1000, msgId, String.valueOf(msgId)).execute2();
            UserActLogCenter.onEvent(this, "push_click", msgId + "");
        }
        Serializable obj = intent.getSerializableExtra("targeturl");
        if (obj != null) {
            SuperfanActionBean actionBean = (SuperfanActionBean) obj;
            // The inherited context field is cast to BaseSherlockActivity for doAction.
            Utils.doAction((BaseSherlockActivity) context, actionBean, "");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String schemeStr = uri.toString();
                if (Utils.isVelronoScheme(schemeStr)) {
                    // The scheme opener's result becomes the method's return value.
                    return Utils.openVelronoScheme(this, schemeStr);
                }
            }
        }
        return false;
    }

    /**
     * 发送给服务，统计上传数据
     */
    protected void sendMessage2SendMonitorData() {
        // A plain broadcast with no extras; the receiver registered for this action does the
        // upload.
        Intent monitorIntent = new Intent(BindService.EXTRA_MONITOR_SEND_RECEIVER);
        sendBroadcast(monitorIntent);
    }

    /**
     * Wi-Fi is checked first, then any connection, so a connected non-Wi-Fi network falls to
     * G3_CONNECT.
     */
    protected void initNetworkStats() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PullService.ACTION_NETWORK_CONNECT);
        intentFilter.addAction(PullService.ACTION_WIFI_CONNECT);
        intentFilter.addAction(PullService.ACTION_NETWORK_DISCONNECT);
        registerReceiver(serviceReceiver, intentFilter);
        if (Utils.isWifiConnection(getApplicationContext())) {
            networkConnectStats = WIFI_CONNECT;
        } else if (!Utils.isNetworkConnected(getApplicationContext())) {
            networkConnectStats = NO_CONNECT;
        } else {
            networkConnectStats = G3_CONNECT;
        }
    }

    public void gotoPage(int page) {
    }

    /**
     * With the empty goHome here, finishActivity does nothing unless a subclass overrides goHome.
     */
    @Override
    public void finishActivity() {
        goHome();
    }

    protected void checkFromSplash(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                SuperfanActionBean actionBean = (SuperfanActionBean) bundle
                        .getSerializable(SplashController.KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY);
                if (actionBean != null) {
                    // Actions passed back from the splash screen run under the HOME_SPLASH group.
                    Utils.doAction(this, actionBean, LcGroup.HOME_SPLASH);
                }
            }
        }
    }

    /**
     * 登录成功的广播处理
     */
    protected void onLoginSuccess() {
        // Forces a refresh regardless of the interval.
        updateQuickEntry(true);
    }

    /**
     * 登出成功的处理
     */
    protected void onLogout() {
    }

    /**
     * Registered only while resumed; runs the promotion carried in the "data" extra.
     */
    private BroadcastReceiver splashPromotionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PromotionBean promotionBean = (PromotionBean) intent.getSerializableExtra("data");
            Utils.doPromotion(AbstractMainTabActivity.this, promotionBean);
        }
    };

    public abstract int getIndex();

    /**
     * Returns early when promotion data is null or its exsit is 0. Otherwise a "launch" entry with
     * block 1 sets isPopUpClosed false and broadcasts pos "launch" and block 1; any other block
     * value sets it true.
     */
    private void checkDoPromotion() {
        PromotionStruct ps = VelronoApplication.getPromotionData();
        int isExsit = 0;
        if (ps != null)
            isExsit = ps.exsit;
        if (isExsit == 0)
            return;
        String pos = "launch";
        PromotionBean proB = ps.map.get(pos);
        if (proB != null) {
            if (proB.block == 1)
                isPopUpClosed = false;
            else
                isPopUpClosed = true;
            Intent popUpIntent = new Intent(PullService.ACTION_DO_PROMOTION);
            popUpIntent.putExtra("pos", pos);
            popUpIntent.putExtra("block", proB.block);
            sendBroadcast(popUpIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 收到返回的账号信息后尝试展示欢迎页
        if (requestCode == 48 && resultCode == RESULT_OK) {
            Serializable sData = data.getSerializableExtra("data");
            // Only a LoginByPhoneNumBean payload shows the welcome page, while any OK result for
            // request 48 restores isOnResume.
            if (sData instanceof LoginByPhoneNumBean) {
                LoginByPhoneNumBean userInfoBean = (LoginByPhoneNumBean) sData;
                if (userInfoBean != null) {
                    tryToShowWelcome(userInfoBean, VelronoApplication.userAuthdata);
                }
            }
            isOnResume = true;
        }
    }

    /**
     * Builds a successful RegisterBean from the token and the user's welcome flag, setting the
     * welcome page only when it is non-empty.
     */
    private void tryToShowWelcome(LoginByPhoneNumBean userInfo, UserOAuthData oAuthData) {
        RegisterBean mRegisterBean = new RegisterBean();
        mRegisterBean.setResult(oAuthData);
        mRegisterBean.setSuccess(true);
        mRegisterBean.setShowWelcom(userInfo.getShowWelcomePage());
        String welcomStr = userInfo.getWelcomePage();
        if (!TextUtils.isEmpty(welcomStr)) {
            mRegisterBean.setWelcomPage(welcomStr);
        }
        Utils.showWelcomPage(this, mRegisterBean);
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        // Adds the entry-group fetch to the tasks cancelled by the base class.
        Utils.cancelTask(mGetEntryGroupTask);
    }

    @Override
    protected void onBackToForground() {
        super.onBackToForground();
    }

}
