/*
 * Hosts one NewTHSListFragment under a title bar and shows a tip popup under the right title icon
 * until it has been shown once. onCreate adds the fragment (or finds the restored one by tag),
 * publishes itself through VelronoApplication.mTHSActivity, and posts a delayed check to
 * TipsHandler. The handler shows the tip only while the "is_nine_first" preference is false, and
 * showTipsPop sets it to true. The right title button hides the tip and opens NineSearchActivity;
 * the left one finishes. onDestroy clears the static reference and drops pending handler messages.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.fragment.NewTHSListFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.lang.ref.WeakReference;

public class THSActivity extends BaseSherlockActivity {
    private NewTHSListFragment newTHSListFragment;
    /**
     * Screen type, reset from the PARAMS_TYPE extra in initData; 5 is the default in both places.
     */
    private int mType = 5;
    public static final String PARAMS_TYPE = "type";
    private TipsHandler mTipsHandler;
    private static final int MESSAGE_CHECK_TIPS = 1;
    /**
     * Built by showTipsPop the first time it is needed, then reused.
     */
    private PopupWindow mTipsPopup;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(THSActivity.this,
                "ths_open");
        // A fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so it is looked up by the same tag instead of being added a second time.
        if (savedInstanceState == null) {
            // Create fragments
            newTHSListFragment = new NewTHSListFragment();
            newTHSListFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, newTHSListFragment, "single_pane")
                    .commit();
        } else {
            newTHSListFragment = (NewTHSListFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
        // Static handle that lets other code reach the live screen; onDestroy sets it back to
        // null.
        VelronoApplication.mTHSActivity = this;
        mTipsHandler = new TipsHandler(getMainLooper(), this);
        // The tip check runs one second after creation, on the main looper, through the handler
        // rather than directly.
        mTipsHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_TIPS, 1000);
        setOnGestureEnable(true);
    }

    @Override
    protected boolean onGesture(boolean isRightDrag) {
        // A rightward fling closes the side browser when it is open, and the gesture is always
        // reported as handled.
        if (isRightDrag && isBrowserShown) {
            hideSideBrowser();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        VelronoApplication.mTHSActivity = null;
        if (mTipsHandler != null) {
            // A null token removes every pending message, so a queued tip check cannot fire after
            // destruction.
            mTipsHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        mType = getIntent().getIntExtra(PARAMS_TYPE, 5);
        mSchemeName = loadSchemeName(mType + "");
        String title = getString(R.string.nine);
        // Type 0 loads drawables: the back icon on the left and the search icon on the right. The
        // right icon's view later anchors the tip popup.
        setTitlebar(title, R.drawable.icon_back, com.velrono.android.lib.R.drawable.nine_home_icon_search, 0);
    }
    
    /**
     * Works as a toggle. A popup that is already showing is dismissed and nothing else happens;
     * otherwise the popup is shown and the preference flag is saved.
     */
    private void showTipsPop() {
        if (mTipsPopup != null && mTipsPopup.isShowing()) {
            mTipsPopup.dismiss();
            return;
        }
        if (mTipsPopup == null) {
            Context context = getApplicationContext();
            RelativeLayout layout = new RelativeLayout(context);
            layout.setPadding(0, Utils.dip2px(this, 0), Utils.dip2px(this, 9), 0);
            //add a image
            ImageView img = new ImageView(context);
            img.setImageResource(R.drawable.nine_attention_tip);
            RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(img, imgParam);
            //add a text
            TangFontTextView txt = new TangFontTextView(context);
            txt.setText(context.getString(R.string.nine_search_tips));
            txt.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The text is right-aligned like the image, and its margins come from dimension
            // resources, so it sits over the tip image.
            txtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtParam.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.nine_tips_marigin_right);
            txtParam.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.nine_tips_marigin_top);
            layout.addView(txt, txtParam);

            // Full screen width, with a fixed height taken from resources.
            mTipsPopup = new PopupWindow(layout, VelronoApplication.SCREEN_WIDTH,
                    context.getResources().getDimensionPixelOffset(R.dimen.nine_tips_height));

            // The background drawable, together with focusable and outside-touchable, lets a tap
            // outside or the back key dismiss the popup. Older platform versions ignore outside
            // touches when no background is set.
            mTipsPopup.setBackgroundDrawable(new BitmapDrawable());
            mTipsPopup.setFocusable(true);
            mTipsPopup.setClippingEnabled(true);
            mTipsPopup.setOutsideTouchable(true);
        }
        mTipsPopup.update();
        
        // Without the right icon view there is no anchor, and the popup is not shown.
        if(mBaseLayout.mIvRight != null){
            mTipsPopup.showAsDropDown(mBaseLayout.mIvRight);
        }
        // Saved even when no anchor existed, so TipsHandler will not try to show the tip again on
        // later launches.
        VelronoPerference.saveBoolean(this, "is_nine_first", true);
    }

    
    private void hideTipsPop() {
        if (mTipsPopup != null && mTipsPopup.isShowing()) {
            mTipsPopup.dismiss();
        }
    }

    public void doSearch() {
        Intent intent = new Intent(THSActivity.this, NineSearchActivity.class);
        // If a NineSearchActivity is already in the task, the activities above it are cleared, so
        // search screens do not pile up.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Static, and it holds only a weak reference, so a queued message does not keep a destroyed
     * activity in memory. Once the activity has been collected, handleMessage does nothing.
     */
    private static final class TipsHandler extends Handler {
        private final WeakReference<THSActivity> context;

        TipsHandler(Looper looper, THSActivity context) {
            super(looper);
            this.context = new WeakReference<THSActivity>(context);

        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            THSActivity activity = context.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSAGE_CHECK_TIPS:
                        // Stays false until showTipsPop has run once.
                        boolean hasShowedTips = VelronoPerference.getBoolean(activity, "is_nine_first", false);
                        if(!hasShowedTips){
                            activity.showTipsPop();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // The right button dismisses the tip first so it does not stay over the search screen,
        // then logs the search event and opens search.
        if (eventId == LEFT_BUTTON) {
            finish();
        } else if (eventId == RIGHT_BUTTON) {
            hideTipsPop();
            UserActLogCenter.onEvent(THSActivity.this,
                    "search_99");
            doSearch();
        }

    }

}
