/*
 * Base screen that wraps each layout in a BaseLayout with a title bar. It routes title bar clicks
 * to handleTitleBarEvent as one of four button codes and detects horizontal flings to pass to
 * onGesture. onCreate registers the activity with EventBusManager, reads the touch slop and the
 * fling limit, starts the update check and sets up ComInfo; onDestroy unregisters. setView must
 * run before any title bar method, because those methods use mBaseLayout directly. Gesture
 * tracking happens in dispatchTouchEvent and runs only after setOnGestureEnable(true).
 */
package com.velrono.android.activity.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.velrono.android.bean.event.HolderEvent;
import com.velrono.android.controller.SplashController;
import com.velrono.android.lib.R;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.UpdateManager;
import com.velrono.android.util.ComInfoHelper;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BaseLayout;

public abstract class BaseActivity extends SherlockFragmentActivity implements
        View.OnClickListener, ComInfoHelper.OnUpdateComInfoListener {

    // left title button pressed
    public static final int LEFT_BUTTON = 0;
    // right title button pressed
    public static final int RIGHT_BUTTON = 1;
    // home page search button pressed
    public static final int HOME_SEARCH_BUTTON = 2;
    // close button pressed
    public static final int BROWSER_CLOSE_BTN = 3;

    /**
     * Minimum horizontal speed for a fling, in pixels per second as computed on ACTION_UP.
     */
    private static final int FLING_MIN_VELOCITY = 700;

    /**
     * Null until a setView call has built the layout.
     */
    public BaseLayout mBaseLayout;
    /**
     * Gesture state shared by dispatchTouchEvent, setOnGestureEnable and releaseMotionEvent.
     * isRightDrag keeps the direction of the last move that counted as a drag.
     */
    boolean onGestureEnable;
    boolean isDrag = false;
    boolean isRightDrag = false;

    /**
     * Obtained on the first tracked event. It is recycled after a drag ends, on cancel, or in
     * releaseMotionEvent.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Read from a resource dimension rather than from ViewConfiguration; a drag needs more than
     * three times this distance.
     */
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Copy of the last down event, used as the origin for drag distances.
     */
    private MotionEvent mCurrentDownEvent;

    /**
     * Last resource ids given through setTitlebar type 0 or setTitle*Drawable; -1 means no button.
     */
    protected int leftResId;

    protected int rightResId;

    protected ComInfoHelper.ComInfo mComInfo;

    protected UpdateManager mUpdateManager;

    @Override
    public void onUpdateComInfo(String comInfoLocation, String comInfoParams) {
        if (mComInfo == null) {
            mComInfo = new ComInfoHelper.ComInfo();
        }
        mComInfo.update(comInfoLocation, comInfoParams);
    }

    @Override
    public ComInfoHelper.ComInfo obtainComInfo() {
        return mComInfo;
    }

    @Override
    public Intent obtainIntent() {
        return getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEvent below is the HolderEvent handler.
        EventBusManager.getInstance().register(this);
        final ViewConfiguration configuration = ViewConfiguration
                .get(getApplicationContext());

        mTouchSlop = getResources().getDimensionPixelSize(R.dimen.touch_slop);
        // Upper bound passed to computeCurrentVelocity.
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        checkUpdate();
        // Created before initLocalComInfo hands this activity to ComInfoHelper, so obtainComInfo
        // returns an object from then on.
        mComInfo = new ComInfoHelper.ComInfo();
        initLocalComInfo();
    }

    protected void initLocalComInfo() {
        ComInfoHelper.initLocalComInfo(this);
    }

    protected void checkUpdate() {
        mUpdateManager = new UpdateManager(this);
        // Update notices are shown only when the splash flow does not require forced registration.
        // The UpdateManager is created in either case.
        if (!SplashController.VelronoSplash.needForceRegister()) {
            mUpdateManager.tryToShowUpdateInfo();
            mUpdateManager.workThreadNewsHandle();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        // The update connection is released only when Utils.isRunningForground reports false.
        if (!Utils.isRunningForground(this)) {
            if (mUpdateManager != null)
                mUpdateManager.unregisterConnection();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setView(int layoutResID) {
        setView(layoutResID, 0);
    }

    protected void setView(View view) {
        setView(view, 0);
    }

    /**
     * Every setView variant replaces mBaseLayout and installs it as the content view; type 0 is
     * the default title bar.
     */
    protected void setView(int layoutResID, int titlebarType) {
        mBaseLayout = new BaseLayout(this, layoutResID, titlebarType);
        setVelronoContentView(mBaseLayout, titlebarType);
    }

    protected void setView(View view, int titlebarType) {
        mBaseLayout = new BaseLayout(this, view, titlebarType);
        setVelronoContentView(mBaseLayout, titlebarType);
    }

    protected void setView2(int layoutResID, int titlebarType,
            boolean enableSideBrowser) {
        mBaseLayout = new BaseLayout(this, layoutResID, titlebarType,
                enableSideBrowser);
        setVelronoContentView(mBaseLayout, titlebarType);
    }

    private void setVelronoContentView(BaseLayout layout, int titlebarType) {
        setContentView(layout);
        // titlebar type 2 registers no title bar click listeners
        if (titlebarType != 2) {
            if (layout.mIvLeft != null)
                layout.mIvLeft.setOnClickListener(this);
            if (layout.mTvLeft != null)
                layout.mTvLeft.setOnClickListener(this);
            if (layout.mTvRight != null)
                layout.mTvRight.setOnClickListener(this);
            if (layout.mTvRight != null)
                layout.mTvRight.setOnClickListener(this);
            if (layout.mIvRight != null)
                layout.mIvRight.setOnClickListener(this);
            if (layout.mHomeSearchView != null)
                layout.mHomeSearchView.setOnClickListener(this);
            // Title background clicks reach onClick but match none of its branches.
            if (layout.mTitleBg != null)
                layout.mTitleBg.setOnClickListener(this);
            if (layout.mTvClose != null) {
                layout.mTvClose.setOnClickListener(this);
            }
        }
    }

    protected void setTitlebar(String title, String textButtonLeft,
            String textButtonRight) {
        mBaseLayout.setTitle(title, textButtonLeft, textButtonRight);
    }

    public void setTitlebar(String title, int leftResId, int rightResId,
            int type) {
        // -1 means no button. Types 0 and 2 load drawables, and type 0 also remembers the ids.
        // Type 1 loads strings, with -1 giving an empty label. Type 3 loads drawables plus a fixed
        // close label. Any other type changes nothing. Example: (title, R.drawable.icon_back, -1,
        // 0) gives a back icon and no right button.
        if (type == 0) {
            this.leftResId = leftResId;
            this.rightResId = rightResId;
            setTitlebar(title, leftResId == -1 ? null : getResources()
                    .getDrawable(leftResId),
                    rightResId == -1 ? null : getResources().getDrawable(
                            rightResId));
        } else if (type == 1) {
            setTitlebar(title,
                    leftResId == -1 ? "" : ((String) getString(leftResId)),
                    rightResId == -1 ? ""
                            : ((String) getString(rightResId)));
        } else if (type == 2) {
            setTitlebar(title, leftResId == -1 ? null : getResources()
                    .getDrawable(leftResId),
                    rightResId == -1 ? null : getResources().getDrawable(
                            rightResId));
        } else if (type == 3) {
            setTitlebar(title, leftResId == -1 ? null : getResources()
                    .getDrawable(leftResId),
                    rightResId == -1 ? null : getResources().getDrawable(
                            rightResId), "关闭");
        }
    }
    
    /**
     * 
     * @param isVisible 是否显示底部线条
     */
    public void setBottomLineVisible(boolean isVisible) {
        mBaseLayout.setBottomLineVisible(isVisible);
    }

    public void setTitlebar(String title, Drawable drawable,
            Drawable drawable2) {
        mBaseLayout.setTitle(title, drawable, drawable2);
    }

    public void setTitlebar(String title, Drawable drawable,
            Drawable drawable2, String closeStr) {
        mBaseLayout.setTitle(title, drawable, drawable2, closeStr);
    }

    public void setTitlebar(Drawable title, Drawable textButtonLeft,
            Drawable textButtonRight) {
        mBaseLayout.setTitle(title, textButtonLeft, textButtonRight);
    }

    public void setTitlebar(View rightTitleView, String textButtonLeft,
            String textButtonRight) {
        mBaseLayout.setTitle(rightTitleView, textButtonLeft, textButtonRight);
    }

    public void setTitlebar(View rightTitleView, Drawable textButtonLeft,
            Drawable textButtonRight) {
        mBaseLayout.setTitle(rightTitleView, textButtonLeft, textButtonRight);
    }

    public void setTitlebar(View rightTitleView, Drawable textButtonLeft,
            Drawable textButtonRight, String closeText) {
        mBaseLayout.setTitle(rightTitleView, textButtonLeft, textButtonRight,
                closeText);
    }

    public void setTitleLeftDrawable(int leftResId) {
        this.leftResId = leftResId;
        // -1 clears the left icon.
        mBaseLayout.setLeftDrawable(leftResId == -1 ? null : getResources()
                .getDrawable(leftResId));
    }

    public void setTitleRightDrawable(int rightResId) {
        this.rightResId = rightResId;
        mBaseLayout.setRightDrawable(rightResId == -1 ? null : getResources()
                .getDrawable(rightResId));
    }

    public void setTitlebarBackground(int color) {
        mBaseLayout.setTitleBarBackground(color);
    }

    public void setBackground(Drawable drawable) {
        mBaseLayout.setGlobalBackground(drawable);
    }

    protected abstract void handleTitleBarEvent(int id);

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setView has built a layout are ignored.
        if (mBaseLayout == null) {
            return;
        }
        if (v == mBaseLayout.mIvLeft || v == mBaseLayout.mTvLeft) {
            handleTitleBarEvent(LEFT_BUTTON);
        } else if (v == mBaseLayout.mIvRight || v == mBaseLayout.mTvRight) {
            handleTitleBarEvent(RIGHT_BUTTON);
        } else if (v == mBaseLayout.mHomeSearchView) {
            handleTitleBarEvent(HOME_SEARCH_BUTTON);
        } else if (v == mBaseLayout.mTvClose) {
            handleTitleBarEvent(BROWSER_CLOSE_BTN);
        }
    }

    public void setTitlebarVisible(boolean visible) {
        mBaseLayout.setTitlebarVisible(visible);
    }

    public void setTitleStyle(int size, int color, boolean isBold) {
        // The size is in sp. Bold can only be switched on; false leaves an earlier bold setting in
        // place.
        mBaseLayout.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mBaseLayout.mTvTitle.setTextColor(color);
        if (isBold)
            mBaseLayout.mTvTitle.getPaint().setFakeBoldText(true);
    }

    public void setTitleBarVisible(boolean visibility) {
        if (visibility) {
            mBaseLayout.mTitlebar.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the content takes over the title bar's space.
            mBaseLayout.mTitlebar.setVisibility(View.GONE);
        }
    }

    public void setTitleBottomLineVisible(boolean visibility) {
        if (visibility) {
            mBaseLayout.mLineBottom.setVisibility(View.VISIBLE);
        } else {
            mBaseLayout.mLineBottom.setVisibility(View.GONE);
        }
    }

    public void updateTitleText(String titleStr) {
        // Null keeps the old title; an empty string clears it.
        if (titleStr != null) {
            mBaseLayout.mTvTitle.setText(titleStr);
        }
    }

    /**
     * The default ignores flings, and subclasses override it. dispatchTouchEvent does not use the
     * returned value.
     */
    protected boolean onGesture(boolean isRightDrag) {
        return false;
    }

    public void setOnGestureEnable(boolean onGestureEnable) {
        this.onGestureEnable = onGestureEnable;
        // Enabling drops any half-tracked gesture, so a stale down event or old velocity history
        // cannot start the next drag.
        if (this.onGestureEnable) {
            releaseMotionEvent();
        }
    }

    private void releaseMotionEvent() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        if (mCurrentDownEvent != null) {
            mCurrentDownEvent.recycle();
            mCurrentDownEvent = null;
        }

        isDrag = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child views get the event first. Gesture tracking only observes it and returns their
        // result.
        boolean ret = super.dispatchTouchEvent(ev);
        if (onGestureEnable) {
            // Masking strips the pointer index bits, so secondary-pointer down and up actions get
            // their own codes and match none of these cases.
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // After releaseMotionEvent runs mid-gesture there is no down event, so the first
                // move becomes the origin.
                if (mCurrentDownEvent == null) {
                    mCurrentDownEvent = MotionEvent.obtain(ev);
                }
                // Only the first pointer is measured.
                final int pointerIndex = 0;
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float xDiffOriginal = x - mCurrentDownEvent.getX();
                final float xDiff = Math.abs(xDiffOriginal);
                float y = MotionEventCompat.getY(ev, pointerIndex);
                // Vertical movement counts double. A drag needs xDiff above three touch slops and
                // above twice the vertical movement. With a slop of 8 px, 30 px right and 10 px
                // down gives 30 > 24 and 30 > 20, which is a right drag; 30 px right and 20 px
                // down is not a drag.
                final float yDiff = Math.abs(y - mCurrentDownEvent.getY()) * 2;
                if (xDiff > mTouchSlop * 3 && xDiff > yDiff) {
                    isDrag = true;
                    // Direction follows the latest qualifying move, so a drag can change direction
                    // before release.
                    if (xDiffOriginal > 0) {
                        isRightDrag = true;
                    } else {
                        isRightDrag = false;
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Units of 1000 ms give pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000,
                            mMaximumVelocity);
                    final float xVelocity = Math.abs((int) velocityTracker
                            .getXVelocity());
                    isDrag = false;

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    // Example: a release at 1200 px/s reports the fling; at 500 px/s the drag
                    // simply ends.
                    if (xVelocity > FLING_MIN_VELOCITY) {
                        onGesture(isRightDrag);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // The tracker was obtained above this switch, so it is non-null here.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                isDrag = false;
                break;

            default:
                break;
            }
        }
        return ret;
    }

    /**
     * Empty HolderEvent handler that subclasses can override to react to posted events.
     */
    public void onEvent(HolderEvent event) {

    }
}
