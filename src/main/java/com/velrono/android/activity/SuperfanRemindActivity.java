/*
 * Shows the superfan remind list in a fragment, but only for a logged-in user. onCreate logs the
 * open and sets up a titled layout; it calls resumeUI only when OAuth is valid, so otherwise the
 * container stays empty. The list appears later when onActivityResult receives RESULT_OK for
 * request code 7, which calls resumeUI(null). resumeUI builds a new fragment, or finds the one
 * restored under FRAGMENT_TAG, and adds it only if it is not already added.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.SuperfanProductRemindFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.FontManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

/**
 * 超级返提醒页面
 */
public class SuperfanRemindActivity extends BaseSherlockSubActivity {


    private SuperfanProductRemindFragment mCollectionFragment;

    /**
     * Request code that onActivityResult checks before showing the list after authorization.
     */
    private static final int ACCESS_AUTHORIZE_CLOCK_FROM_PUSH = 7;

    private static final String FRAGMENT_TAG =
            "com.velrono.android.activity.SuperfanRemindActivity.SuperfanProductRemindFragment";
    public static final String EXTRA_REMIND_LC =
            "com.velrono.android.activity.SuperfanRemindActivity.LC";

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Title bar event 0 finishes the screen and, if the fragment exists, logs its browse depth
        // as "dpt=<depth>".
        if (eventId == 0) {
            finish();
            if (mCollectionFragment != null) {
                UserActLogCenter.onEvent(this, "sf_my_remind_return",
                        "dpt=" + mCollectionFragment.getBrowseDepth());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "sf_my_remind_open");
        setView(R.layout.activity_superfan_collection);
        setTitlebar(getString(R.string.superfan_collection_title), R.drawable.icon_back, -1, 0);
        setTitleStyle(20, getResources().getColor(R.color.remind_manager_page_titlt_color), false);
        TextPaint tp = mBaseLayout.mTvTitle.getPaint();
        tp.setTypeface(FontManager.VelronoFont.getFont(FontManager.FontType.TANG_GBK));
        setOnGestureEnable(true);
        if (Utils.isUserOAuthValid()) {
            resumeUI(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void resumeUI(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null bundle means a fresh start: the fragment is built from the intent's extras.
        // Otherwise the restored instance is looked up by tag.
        if (savedInstanceState == null) {
            this.mCollectionFragment =
                    SuperfanProductRemindFragment.newInstance(intentToFragmentArguments(getIntent()));
        } else {
            this.mCollectionFragment =
                    (SuperfanProductRemindFragment) getSupportFragmentManager()
                            .findFragmentByTag(FRAGMENT_TAG);
        }
        // The isAdded check keeps a restored or already added fragment from being added twice to
        // the container.
        if (transaction != null && mCollectionFragment != null
                && !mCollectionFragment.isAdded()) {
            transaction.add(R.id.superfan_collection_container, mCollectionFragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        switch (requestCode) {
            case ACCESS_AUTHORIZE_CLOCK_FROM_PUSH:
                if (resultCode == Activity.RESULT_OK) {
                    // Passing null forces a new fragment to be built from the current intent.
                    resumeUI(null);
                }
                break;

            default:
                break;
        }
    }
}
