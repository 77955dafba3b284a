/*
 * Hosts a single FragmentWebView in root_container under the tag "single_pane". The fragment is
 * built from the intent on first creation, and from a new intent if none exists yet. Otherwise the
 * existing fragment is found by its tag and refreshed with the new intent, and back presses go to
 * it.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.lib.R;

public class EmbededBrowser extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so only the reference
        // is recovered by tag; adding another would create a duplicate.
        if (savedInstanceState == null) {
            // Create the web view fragment
            onCreatePane();

            // Pass on the parameters to the fragment
            mFragmentWebview.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mFragmentWebview,
                            "single_pane").commit();
        } else {
            mFragmentWebview = (FragmentWebView) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one.
        setIntent(intent);
        if (mFragmentWebview == null) {
            onCreatePane();
            mFragmentWebview.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mFragmentWebview,
                            "single_pane").commit();
        } else {
            mFragmentWebview = (FragmentWebView) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
        mFragmentWebview.initData(intent);
    }

    protected Fragment onCreatePane() {
        mFragmentWebview = new FragmentWebView();
        mFragmentWebview.setIFragmentListener(this);
        return mFragmentWebview;
    }

    public void onBackPressed() {
        // Super is not called, so only the fragment decides what a back press does.
        mFragmentWebview.onBackPressed();
    }

    protected void handleTitleBarEvent(final int action) {
    }

}
