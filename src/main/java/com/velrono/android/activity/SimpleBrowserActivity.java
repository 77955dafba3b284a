/*
 * Hosts a single SimpleBrowserFragment. On a fresh start it builds the fragment, gives it the
 * intent's extras as arguments, and adds it under the tag "single_pane". When recreated with saved
 * state, it finds that fragment by the same tag instead. Back presses go to the fragment.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.fragment.SimpleBrowserFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class SimpleBrowserActivity extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UserActLogCenter.onEvent(this, "webview_open");
        // Only a fresh start adds a fragment; on recreation the fragment manager has already
        // restored it, and adding another would stack a second one.
        if (bundle == null) {
            onCreatePane();
            mFragmentWebview.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
            .add(R.id.root_container, mFragmentWebview, "single_pane")
            .commit();
        } else {
            //activity被杀死后重新生成会调用这个
            mFragmentWebview = (SimpleBrowserFragment) getSupportFragmentManager()
            .findFragmentByTag("single_pane");
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
    }

    @Override
    public void onBackPressed() {
        // Back is handled entirely by the fragment; super.onBackPressed is not called here.
        mFragmentWebview.onBackPressed();
    }

    protected Fragment onCreatePane() {
        mFragmentWebview = new SimpleBrowserFragment();
        mFragmentWebview.setIFragmentListener(this);
        return mFragmentWebview;
    }
}
