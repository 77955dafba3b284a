/*
 * Shows a full-screen, dialog-style activity whose layout, clickable view ids and click callback
 * are held in static fields. Callers first fill those fields through an initDialog overload and
 * then call showDialog to start the activity. onCreate sets the stored layout and wires each
 * listed id to the shared callback. Touches outside the window either close it or are swallowed,
 * depending on setOnOutFinish. If the play flag was set, onDestroy puts a caller-supplied view
 * back into a WindowManager.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoLog;

public class DialogActivityWithAnimation extends BaseSherlockActivity {

    /**
     * Static, so a value set through setOnOutFinish stays in force for every later showing until
     * it is changed.
     */
    private static boolean m_bCanOnOutFinish = true; // 窗口外点击是否关闭

    private static View m_ContentView = null; // 布局
    private static OnClickDialogListener m_OnClickDialogListener = null; // 回调函数
    /**
     * -1 means no layout id. The overloads that take an id clear the View, so an id set later wins
     * over a View from an earlier call.
     */
    private static int m_ContentViewId = -1; // 布局文件id
    /**
     * Ids that setup looks up in the layout; null means no clicks are wired.
     */
    private static int[] m_views; // 需要监听的View

    private String TAG = "DialogActivityWithAnimation";

    /**
     * 点击dialog中的view的回调函数
     * 
     */
    public interface OnClickDialogListener {
        public abstract void onClickDialog(View view, Activity activity);
    }

    public static void setOnOutFinish(boolean bCanFinish) {
        m_bCanOnOutFinish = bCanFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the showing instance, cleared in onPause once the activity is
        // finishing.
        instance = this;
        // Stretches the window to fill the screen, so the decor view that isOutOfBounds measures
        // spans the display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        setup();

        // 统计分享dialog的展示
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A true "share" extra logs a share_diplay event; missing extras or a missing flag
                // log nothing.
                boolean isDiplayShareDialog = bundle.getBoolean("share", false);
                if (isDiplayShareDialog)
                    UserActLogCenter.onEvent(this, "share_diplay");
            }
        }
    }

    // 页面中需要监听的点击事件添加监听
    private void setup() {

        if (null == m_views)
            return;

        for (int vid : m_views) {
            // Each listed id gets its own listener, and every listener passes the clicked view and
            // this activity to the one stored callback.
            findViewById(vid).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_OnClickDialogListener.onClickDialog(v,
                            DialogActivityWithAnimation.this);
                }
            });
        }

    }

    // 显示布局
    private void initView() {
        if (null != m_ContentView) {
            // A View can have only one parent, so a View kept from an earlier showing is detached
            // from its old parent first; otherwise setContentView would fail.
            if (m_ContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) m_ContentView.getParent()).removeView(m_ContentView);
            }
            setContentView(m_ContentView);
        } else if (-1 != m_ContentViewId) {
            setContentView(m_ContentViewId);
        } else {
            // Reached when neither a View nor an id was stored, for example when showDialog runs
            // before any initDialog call.
            throw new RuntimeException("布局为空");
        }
    }

    /**
     * 初始化 初始化前必须先调用该函数
     * 
     * @param contentView
     * @param views
     * @param onClickDialogListener
     */
    public static void
            initDialog(View contentView, int[] views,
                    OnClickDialogListener onClickDialogListener) {
        m_ContentView = contentView;
        m_OnClickDialogListener = onClickDialogListener;
        m_views = views;
    }

    /**
     * 初始化 初始化前必须先调用该函数
     * 
     * @param contentView
     * @param views
     * @param onClickDialogListener
     */
    public static void initDialog(int contentView, int[] views,
            OnClickDialogListener onClickDialogListener) {
        m_ContentViewId = contentView;
        m_ContentView = null;
        m_OnClickDialogListener = onClickDialogListener;
        m_views = views;
    }

    /**
     * @param contentView
     * @param views
     * @param onClickDialogListener
     * @param m
     * @param p
     * @param mViewForBall
     */
    public static void
            initDialog(View contentView, int[] views,
                    OnClickDialogListener onClickDialogListener,
                    WindowManager m, WindowManager.LayoutParams p, View mViewForBall) {
        // Also stores the window manager, params and view that onDestroy re-adds when the play
        // flag is set.
        m_ContentView = contentView;
        m_OnClickDialogListener = onClickDialogListener;
        m_views = views;
        mManager = m;
        mParams = p;
        mView = mViewForBall;
    }

    /**
     * @param contentViewId
     * @param views
     * @param onClickDialogListener
     * @param m
     * @param p
     * @param mViewForBall
     */
    public static void
            initDialog(int contentViewId, int[] views,
                    OnClickDialogListener onClickDialogListener,
                    WindowManager m, WindowManager.LayoutParams p, View mViewForBall) {
        m_ContentViewId = contentViewId;
        m_ContentView = null;
        m_OnClickDialogListener = onClickDialogListener;
        m_views = views;
        mManager = m;
        mParams = p;
        mView = mViewForBall;
    }

    public static void showDialog(Activity activity) {
        activity.startActivity(new Intent(activity,
                DialogActivityWithAnimation.class));
    }

    // 在外部点击时是否finish
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        // Coordinates are relative to this window, so negative values or values past the decor
        // size mean the touch landed outside it.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The bounds are widened by the window touch slop. With a decor width of 1080 and a slop
        // of 16, x = 1090 counts as inside and x = 1100 as outside.
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is tested, so a gesture that starts inside and then moves out
        // gets the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (m_bCanOnOutFinish) {
                if (isOutOfBounds(this, event)) {
                    this.finish();
                    return true;
                }
            } else {
                // With outside closing turned off, the outside press is still consumed so it has
                // no further effect.
                if (isOutOfBounds(this, event)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public static Activity instance;
    private static WindowManager mManager;
    private static WindowManager.LayoutParams mParams;
    private static View mView;
    private static boolean isPlayWithVelrono = false;

    @Override
    public void onPause() {
        super.onPause();
        // Only a real finish clears instance; a pause that merely hides the activity keeps it.
        if (isFinishing()) {
            if (instance != null) {
                instance = null;
            }
            VelronoLog.d("csx", "dialog onPause");
        }
    }

    @Override
    protected void handleTitleBarEvent(int item) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before the re-add, so the view is restored once per
        // setPlayWithVelronoFlag(true). mManager, mView and mParams come from one of the
        // six-argument initDialog overloads.
        if (isPlayWithVelrono) {
            isPlayWithVelrono = false;
            mManager.addView(mView, mParams);
        }
    }

    public static void setPlayWithVelronoFlag(boolean flag) {
        isPlayWithVelrono = flag;
    }
}
