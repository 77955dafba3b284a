package com.velrono.android.activity.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.view.SuperfanRemindAnimationView;

/**
 * Base of the second-level screens: a BaseSherlockActivity with a ctx field and the reminder
 * animation used by the super-rebate screens.
 */
public abstract class BaseSherlockSubActivity extends BaseSherlockActivity {

    protected Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ctx = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * 标题栏事件：默认左键关闭页面
     */
    @Override
    protected void handleTitleBarEvent(int id) {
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
