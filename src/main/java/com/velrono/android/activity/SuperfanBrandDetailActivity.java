/*
 * Hosts a brand detail fragment under a custom title bar that has back, share and remind buttons.
 * onCreate builds the title bar, then either adds a new fragment under the tag "single_pane" or
 * looks up the one the system restored. It also sets up a fling detector, which dispatchTouchEvent
 * feeds. A stored boolean preference, NEED_SHAKE_KEY, is shared by onClick, onNewIconUIRefresh and
 * checkRemindNewIcon, and it decides whether the remind "new" marker is shown. As a ClockManager
 * listener, the activity shows or hides that marker and passes remind animations to an animation
 * view, whose end view is set once after the first layout.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.fragment.SuperfanBrandTangFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperfanRemindAnimationView;

import java.util.HashMap;
import java.util.Map;

public class SuperfanBrandDetailActivity extends BaseSherlockSubActivity
        implements ClockManager.OnNewIconUIRefreshListener, ClockManager.OnRemindUIUpdateListener {

    /**
     * Intent extra keys. This class itself reads only EXTRA_BID, as a long, when it logs a share.
     */
    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_LC = "lc";
    public static final String EXTRA_MTC = "mtc";

    /**
     * Assigned in onCreate, either newly built or restored; the share and concern callbacks check
     * it for null before use.
     */
    private SuperfanBrandTangFragment mSuperfanFragment;
    public View mTitlebar, mLineBottom, mTitleBg;

    public ImageView mIvLeft, mIvRemind;

    public ImageView mShareButton;

    public TextView mTvTitle;

    /**
     * Its visibility follows the NEED_SHAKE_KEY preference: VISIBLE when a new remind is flagged,
     * INVISIBLE otherwise.
     */
    private View mRemindNewIcon;
    private SuperfanRemindAnimationView mRemindAnimationView;

    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_superfan_brand_detail2, 2, true);
        mTitlebar = findViewById(R.id.brand_detail_title_bar);
        mTitlebar.setBackgroundDrawable(null);
        mTitleBg = findViewById(R.id.title_bg);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvLeft.setImageResource(R.drawable.sf_detail_back_icon);
        mIvLeft.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.getPaint().setFakeBoldText(true);
        mLineBottom = findViewById(R.id.line_bottom);
        mLineBottom.setVisibility(View.GONE);
        mShareButton = (ImageView) findViewById(R.id.im_share);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSuperfanFragment != null) {
                    mSuperfanFragment.share(SuperfanBrandDetailActivity.this);
                }

                Map<String, String> eventData = new HashMap<String, String>();
                // A missing bid is logged as "-1", the default passed to getLongExtra.
                eventData.put("bid", "" + getIntent().getLongExtra(EXTRA_BID, -1));
                UserActLogCenter.onEvent(mShareButton.getContext(), "sf_brand_bdshare", eventData);
            }
        });

        setOnGestureEnable(true);

        // After recreation the fragment manager has already restored the fragment, so it is found
        // by the same tag instead of being added a second time.
        if (savedInstanceState == null) {
            mSuperfanFragment = new SuperfanBrandTangFragment();
            mSuperfanFragment.setArguments(intentToFragmentArguments(getIntent()));

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mSuperfanFragment, "single_pane").commit();
        } else {
            mSuperfanFragment =
                    (SuperfanBrandTangFragment) getSupportFragmentManager()
                            .findFragmentByTag("single_pane");
        }

        // When the fragment reports tab scrolling, rebackTabScroll is called first. Either way the
        // result is the default SimpleOnGestureListener result.
        mGestureDetector =
                new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {
                        boolean onFling = false;
                        if (mSuperfanFragment.isTabScroll()) {
                            mSuperfanFragment.rebackTabScroll();
                            onFling = super.onFling(e1, e2, velocityX, velocityY);
                        } else {
                            onFling = super.onFling(e1, e2, velocityX, velocityY);
                        }
                        return onFling;
                    }
                });

        mIvRemind = (ImageView) findViewById(R.id.im_remind);
        mIvRemind.setOnClickListener(this);
        mRemindNewIcon = findViewById(R.id.im_new_tip);


        // Subscription info is refreshed only for a logged-in user, keyed by the user id as a
        // string.
        if (Utils.isUserOAuthValid()) {
            String userId = String.valueOf(VelronoApplication.userAuthdata.id);
            SubscribeManager.VelronoSubscribe.updateInfo(userId);
        }

        mRemindAnimationView = (SuperfanRemindAnimationView) findViewById(R.id.remind_animation);
        // The marker's position is only known after layout, so setEndView waits for the first
        // global layout; the listener then removes itself so this runs just once.
        mRemindAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mRemindAnimationView.setEndView(mRemindNewIcon);
                        mRemindAnimationView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                    }
                });

    }

    /**
     * A right drag that the base class did not consume closes the screen with the home_exit
     * animation. The method always returns false, whatever the base returned.
     */
    @Override
    protected boolean onGesture(boolean isRightDrag) {
        boolean r = super.onGesture(isRightDrag);
        if (!r && isRightDrag) {
            finishActivity();
            this.overridePendingTransition(0, R.anim.home_exit);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the fragment's list menu is open, touches skip the gesture detector, so swipes
        // inside the menu cause no fling handling. The event is still dispatched normally in both
        // cases.
        if (!mSuperfanFragment.getListView().isListViewMenuOpen()) {
            mGestureDetector.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Title bar event 0 first tries to hide the side browser; the activity finishes only if
        // hideSideBrowser returns false.
        if (eventId == 0) {
            if (!hideSideBrowser()) {
                finish();
            }
        }
    }

    /**
     * Forwards the result of a concern request to the fragment; does nothing before the fragment
     * is set.
     */
    public void updateConcernSuccessUI() {
        if (mSuperfanFragment != null) {
            mSuperfanFragment.updateConcernSuccessUI();
        }
    }

    public void updateConcernFailedUI() {
        if (mSuperfanFragment != null) {
            mSuperfanFragment.updateConcernFailedUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRemindNewIcon(true);
    }



    /**
     * Only when notCareNewTips is false does this sync the marker with the stored flag, which
     * defaults to false and so to INVISIBLE. onResume passes true, so there the marker is left as
     * it is.
     */
    public void checkRemindNewIcon(boolean notCareNewTips) {
        if (!notCareNewTips) {
            boolean needShow = VelronoPerference.getBoolean(this,
                    "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
            if (needShow) {
                mRemindNewIcon.setVisibility(View.VISIBLE);
            } else {
                mRemindNewIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvLeft) {
            finish();
        } else if (v == mIvRemind) {
            // Tapping remind clears both the marker and the stored flag before navigating, so a
            // later check keeps the marker hidden.
            mRemindNewIcon.setVisibility(View.INVISIBLE);
            VelronoPerference.saveBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY",
                    false);

            // A user who is not logged in is sent to LoginActivity with request code 3; otherwise
            // the tap is logged and the remind list opens.
            if (!Utils.isUserOAuthValid()) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivityForResult(i, 3);
            } else {
                UserActLogCenter.onEvent(this, "sf_my_alarm");
                Intent i = new Intent(context, SuperfanRemindActivity.class);
                startActivity(i);
            }
        }
    }

    @Override
    public void onNewIconUIRefresh(boolean isAdded) {
        if (isAdded) {
            mRemindNewIcon.setVisibility(View.VISIBLE);
            VelronoPerference.saveBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY",
                    true);
        } else {
            mRemindNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRemindUIUpdate(boolean isAdded, SuperfanClockBean clockBean, Rect startRect) {
        // Passes the clock and its start rectangle to the base animation routine, targeting the
        // view whose end point was set after layout.
        showRemindAnimation(mRemindAnimationView, isAdded, clockBean, startRect);
    }

}
