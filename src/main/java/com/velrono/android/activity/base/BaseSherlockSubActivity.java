/*
 * Second-level screen base. ctx is set to the activity before super.onCreate, and the title bar's
 * left button closes the screen. While the screen is resumed, a broadcast receiver forwards
 * reminder set or removed broadcasts to it if it implements ClockManager.OnRemindUIUpdateListener.
 * Such a screen can pass the values on to showRemindAnimation.
 */
package com.velrono.android.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;

import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.view.SuperfanRemindAnimationView;

/**
 * Base of the second-level screens: a BaseSherlockActivity with a ctx field and the reminder
 * animation used by the super-rebate screens.
 */
public abstract class BaseSherlockSubActivity extends BaseSherlockActivity {

    protected Context ctx;

    /**
     * The reminder views broadcast a set or removed clock (<package>app_update_remind_ui); a screen
     * in front that listens for it (ClockManager.OnRemindUIUpdateListener) gets it.
     */
    private final BroadcastReceiver mRemindUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screens without the listener receive the broadcast and ignore it. Missing extras
            // arrive as false and null, and a null rect makes showRemindAnimation do nothing.
            if (BaseSherlockSubActivity.this instanceof ClockManager.OnRemindUIUpdateListener) {
                ((ClockManager.OnRemindUIUpdateListener) BaseSherlockSubActivity.this).onRemindUIUpdate(
                        intent.getBooleanExtra("superfan_clock_bean_is_added", false),
                        (SuperfanClockBean) intent.getSerializableExtra("superfan_clock_bean"),
                        (Rect) intent.getParcelableExtra("superfan_clock_ui_start_rect"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, since BaseSherlockActivity may call initData from its
        // onCreate and subclasses can use ctx there.
        ctx = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so only a screen in front receives it.
        // The two calls must stay paired, because unregistering a receiver that is not registered
        // throws.
        registerReceiver(mRemindUIReceiver, new IntentFilter(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_remind_ui"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mRemindUIReceiver);
    }

    /**
     * 标题栏事件：默认左键关闭页面
     */
    @Override
    protected void handleTitleBarEvent(int id) {
        // Other ids are ignored here; subclasses override this to handle their own buttons.
        if (id == LEFT_BUTTON) {
            finish();
        }
    }

    /**
     * Plays the "reminder added" animation from startRect (screen coordinates of the tapped
     * clock) to the end view set on animView. Removing a reminder plays nothing.
     */
    protected void showRemindAnimation(SuperfanRemindAnimationView animView, boolean isAdded,
            SuperfanClockBean clockBean, Rect startRect) {
        if (animView == null || !isAdded || startRect == null) {
            return;
        }
        animView.startRemindAnimation(startRect);
    }
}
