/*
 * Shows a launch poster and then hands off to the next screen after a timed check. onCreate starts
 * some side tasks, then initData2 asks SplashController for a poster. The poster callback draws
 * the images, stores mSplash and posts the first MSG_CHECK_SPLASH_TIME message. CheckTimeHandler
 * re-checks every two seconds until VelronoApplication.loadCertFinish is set or seven seconds of
 * counted time pass, and then finishSplash opens the user-guide activity. Tapping an action
 * poster, pressing skip or flinging left cancels the pending checks and opens the main tab
 * activity instead, while isInBackGround holds finishSplash back until onResume.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.event.EmptyEvent;
import com.velrono.android.controller.SplashController;
import com.velrono.android.exlibs.UMengAnalyticsHelper;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.push.UmengPushManager;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 启动页面
 */
public class SplashActivity extends BaseSherlockActivity {
    /**
     * Amount added to the counted time on each check. It is also the delay between checks, and the
     * first delay for posters that give no display time of their own.
     */
    private static final int WAITING_MILLISECONDS = 2 * 1000;
    /**
     * Upper bound on the counted time: once it is reached, the splash ends even if loadCertFinish
     * is still false.
     */
    private static final int WAITING_MILLISECONDS_TIMEOUT = 7 * 1000;
    private static final int MSG_CHECK_SPLASH_TIME = 1;
    /**
     * The handler reaches the activity only through a weak reference, and onDestroy clears its
     * queue.
     */
    private Handler mHandler = new CheckTimeHandler(SplashActivity.this);
    private ImageView img;
    private View mSkip;
    private SplashBean mSplash;
    private RelativeLayout area;
    /**
     * Set when onStop finds the app out of the foreground. While it is true, finishSplash launches
     * nothing; onResume clears it and ends the splash.
     */
    private boolean isInBackGround;

    /**
     * Built in initInteractiveMode, and fed by dispatchTouchEvent only after a poster has been
     * set.
     */
    private GestureDetector mGestureDetector;

    /**
     * Static, and holds the activity through a WeakReference, so delayed messages do not keep a
     * finished activity in memory.
     */
    private static class CheckTimeHandler extends Handler {
        private final WeakReference<SplashActivity> splashReference;
        /**
         * Counted time in milliseconds, not wall time. It grows by WAITING_MILLISECONDS per
         * message whatever the real delay was, so a first delay taken from displayTime still
         * counts as two seconds.
         */
        private int timeCount = 0;

        public CheckTimeHandler(SplashActivity activity) {
            splashReference = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_SPLASH_TIME:
                    timeCount += WAITING_MILLISECONDS;
                    // timeCount is at least 2000 after the first increment, so on every check this
                    // reduces to loadCertFinish alone.
                    boolean splashFinished = VelronoApplication.loadCertFinish && (timeCount >= WAITING_MILLISECONDS);
                    // Example with loadCertFinish staying false: the counts 2000, 4000 and 6000
                    // each re-post, and 8000 passes the 7000 limit, so the fourth check ends the
                    // splash.
                    if (splashFinished || (timeCount >= WAITING_MILLISECONDS_TIMEOUT)) {
                        // finish splash
                        if (splashReference != null) {
                            // If the activity has already been collected, the message is dropped
                            // and no further check is posted.
                            SplashActivity activity = splashReference.get();
                            if (activity != null) {
                                activity.finishSplash();
                            }
                        }
                    } else {
                        // Not done yet, so the next check is scheduled; the chain runs until it
                        // finishes or times out.
                        sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, WAITING_MILLISECONDS);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView(R.layout.activity_splash, 2);
        notifyService();
        processShortCut();
        initUmengConfig();
        recordEvent();
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // 退出
            finish();
        }
        area = (RelativeLayout) findViewById(R.id.splash_area);
        img = (ImageView) findViewById(R.id.splash_img);
        mSkip = (View) findViewById(R.id.splash_skip);
        // Hidden until a poster arrives; initData2 then shows it or makes it INVISIBLE according
        // to isSkip.
        mSkip.setVisibility(View.GONE);

        initData2();
        initInteractiveMode();

        isShowInterstitialEnabled = false;
        isPrepared = false;
    }

    /**
     * Runs on a new thread so that channel setup and the online config update stay off the UI
     * thread.
     */
    private void initUmengConfig() {
        new Thread() {
            public void run() {
                String channelId =ChannelManager.VelronoChannel.getName();
                UMengAnalyticsHelper.setChannel(channelId);
                UmengPushManager.VelronoUmengPush.setMessageChannel(channelId);
                UMengAnalyticsHelper.updateOnlineConfig(SplashActivity.this);
            }
        }.start();
    }

    /**
     * Posts an EmptyEvent with action 241 on the event bus 200 ms after onCreate, through the base
     * class's baseHandler.
     */
    private void notifyService() {
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                EmptyEvent event = new EmptyEvent();
                event.action = 241;
                EventBusManager.getInstance().post(event);
            }
        }, 200);

    }

    /**
     * Logs an app_open event carrying device identifiers, a Pad or Phone device type and the
     * device model.
     */
    private void recordEvent() {
        HashMap<String, String> eventData = new HashMap<String, String>();
        eventData.put("mac", Utils.getMac());
        eventData.put("imei", Utils.getIMEI(this));
        eventData.put("device_type", "Android" + (Utils.isTablet() ? "Pad" : "Phone"));
        eventData.put("model", Utils.getDeviceName());
        eventData.put("model1", ""+ VelronoConfig.FLAG_SRC_ANDROID);
        UserActLogCenter.onEvent(SplashActivity.this, "app_open", eventData);
    }

    /**
     * 添加快捷方式
     */
    private void processShortCut() {
        // When the have_short_cut preference is false, a shortcut is added only if none is
        // installed yet.
        if (!VelronoPerference.getBoolean(this, "have_short_cut", false)) {
            if (!Utils.isInstallShortcut(this)) {
                Utils.addShortcut(this);
            }
        } else {
            // Otherwise, when the app version code differs from Const.oldVersion, both shortcut
            // variants are removed and a fresh one is added. The static hasDeleteShortCut flag
            // stops this from repeating while it stays true.
            if (!VelronoConfig.APP_VERSION_CODE.equals(Const.oldVersion) && !Const.hasDeleteShortCut) {
                Utils.deleteShortCut(this, false);
                Utils.deleteShortCut(this, true);
                Utils.addShortcut(this);
                Const.hasDeleteShortCut = true;
            }
        }
    }

    @Override
    protected void checkUpdate() {
        // Dont update first
    }

    @Override
    protected void initLocalComInfo() {
        // We dont need to initial any Activity
    }

    /**
     * Wires three exits: a poster tap, the skip button and a left fling. The tap and the fling do
     * nothing until initData2 has set mSplash, while a skip click works whenever the button is
     * visible.
     */
    private void initInteractiveMode() {
        if (img != null) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSplash != null) {
                        UserActLogCenter.onEvent(SplashActivity.this, "splash_click", "id=" + mSplash.getId());
                        String type = mSplash.getActionType();
                        String link = mSplash.getActionLink();
                        // Only action type "2" with a non-empty link deep-links into the main tab;
                        // any other poster tap ends the splash the normal way, through
                        // finishSplash.
                        if ("2".equals(type) && !TextUtils.isEmpty(link)) {
                            // Cancels the pending checks so the timer cannot also call
                            // finishSplash and open the guide screen.
                            mHandler.removeCallbacksAndMessages(null);
                            SuperfanActionBean action = new SuperfanActionBean();
                            try {
                                // type equals "2" here, so the parse yields 2.
                                action.setType(Integer.valueOf(type));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            action.setLink(link);
                            startMainActivityWithAction(action);
                            SplashActivity.this.finish();
                        } else {
                            finishSplash();
                        }

                    }
                }
            });
        }
        if (mSkip != null) {
            mSkip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSplash != null) {
                        UserActLogCenter.onEvent(SplashActivity.this, "splash_skip_click", "id=" + mSplash.getId());
                    }
                    // Clears the pending checks before leaving, so finishSplash is not reached
                    // afterwards.
                    mHandler.removeCallbacksAndMessages(null);
                    flingToMainActivity();

                }
            });
        }

        // Gesture detection
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
                // Counts as a left fling when the start x exceeds the end x by more than 5 px, the
                // vertical drift is under 20 px and the horizontal speed is over 2. Example: from
                // (300,500) to (100,510) moves 200 left with 10 of drift, so it qualifies.
                if (from.getX() - to.getX() > 5 && Math.abs(to.getY() - from.getY()) < 20 && Math.abs(velocityX) > 2) {
                    // 上下滑动间距跟横滑相比需要最小
                    if (mSplash != null) {
                        UserActLogCenter.onEvent(SplashActivity.this, "splash_left_slip", "id=" + mSplash.getId());
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    flingToMainActivity();
                    return true;
                } else {
                    return super.onFling(from, to, velocityX, velocityY);
                }
            }

        });

    }

    /**
     * Opens the main tab activity with CLEAR_TOP and NEW_TASK, records its class name with the
     * value "main" in mSchemeActivityMap, plays a slide-left transition and finishes.
     */
    private void flingToMainActivity() {

        Intent i = new Intent(this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        VelronoApplication.mSchemeActivityMap.put(VelronoApplication.mIGetActivityClass.getMainTabActivity().getName(), "main");
        // overridePendingTransition has to follow startActivity for it to apply to this
        // transition.
        overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
        finish();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches reach the gesture detector only after a poster is set. Dispatch continues
        // normally in both cases, so clicks still reach the views.
        if (mSplash != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Works like flingToMainActivity but passes the action as a serializable extra under
     * SplashController.KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY. The caller finishes the activity, and
     * no custom transition is applied.
     */
    private void startMainActivityWithAction(SuperfanActionBean action) {
        Intent i = new Intent(this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        Bundle b = new Bundle();
        b.putSerializable(SplashController.KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY, action);
        i.putExtras(b);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        VelronoApplication.mSchemeActivityMap.put(VelronoApplication.mIGetActivityClass.getMainTabActivity().getName(), "main");
    }

    protected void onStop() {
        super.onStop();
        // A stop while still in the foreground leaves the flag unchanged.
        if (!Utils.isRunningForground(this)) {
            isInBackGround = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the background ends the splash at once, because any check that fired in
        // the meantime was ignored by finishSplash.
        if (isInBackGround) {
            isInBackGround = false;
            finishSplash();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending checks so none fires after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests a poster from SplashController. Whichever callback runs posts the first
     * MSG_CHECK_SPLASH_TIME message, and this is the only place that first message is posted.
     */
    public void initData2() {
        SplashController.VelronoSplash.initPosterSync(new SplashController.OnUpdatePosterListener() {

            @Override
            public void onUpdatePoster(Bitmap bitmapBg, Bitmap bitmapAd, SplashBean splash) {

                // The background is optional, but the ad bitmap is set even when it is null.
                if (bitmapBg != null)
                    area.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
                img.setImageBitmap(bitmapAd);

                mSplash = splash;
                if (splash != null) {
                    // Example: a displayTime of 3000 posts the first check after 3 s, while 0 or a
                    // negative value falls back to 2 s.
                    int displayTime = splash.getDisplayTime();
                    if (displayTime > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, displayTime);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, WAITING_MILLISECONDS);
                    }
                    int isSkip = splash.isSkip();
                    UserActLogCenter.onEvent(SplashActivity.this, "splash_display", "id=" + mSplash.getId());
                    if (mSkip != null)
                        mSkip.setVisibility(isSkip == 1 ? View.VISIBLE : View.INVISIBLE);

                    if (isSkip == 1) {
                        UserActLogCenter.onEvent(SplashActivity.this, "splash_skip_display", "id=" + splash.getId());
                    }

                }
            }

            @Override
            public void onUpdateDefault() {
                // No poster: the check chain starts after the default 2 s, and taps and flings
                // stay inert while mSplash is null.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, WAITING_MILLISECONDS);
            }
        });
    }

    private void finishSplash() {
        // While the app is in the background, ending the splash waits for onResume.
        if (isInBackGround) {
            return;
        }
        // The normal ending opens the activity class returned by getViewUserGuide, not the main
        // tab.
        Intent intent = new Intent(SplashActivity.this, VelronoApplication.mIGetActivityClass.getViewUserGuide());
        startActivity(intent);
        finish();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Title-bar event 0 closes the splash; other events are ignored.
        switch (eventId) {
            case 0:
                finish();
                break;
        }
    }
}
