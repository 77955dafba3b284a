/*
 * Hosts a single BrowserThridFragment in root_container under the tag single_pane, creating it
 * from the intent on first launch, finding it again after recreation, and passing later intents
 * and back presses on to it.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.lib.R;

/**
 * 第三方商家页面：单独承载 BrowserThridFragment（返利规则面板、提示等都在 fragment 里）。
 * 关闭由 fragment 完成（finish 加 browser_out_from_top 动画）。
 */
public class BrowserThridActivity extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the fragment itself, so it is looked up by
        // tag instead of being added a second time.
        if (savedInstanceState == null) {
            onCreatePane();
            mFragmentWebview.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mFragmentWebview, "single_pane").commit();
        } else {
            mFragmentWebview = (BrowserThridFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can arrive while no fragment is held, in which case it is built and added
        // here first.
        if (mFragmentWebview == null) {
            onCreatePane();
            mFragmentWebview.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mFragmentWebview, "single_pane").commit();
        }
        // The fragment is told about every new intent, including the one it was just built with.
        mFragmentWebview.initData(intent);
    }

    protected Fragment onCreatePane() {
        mFragmentWebview = new BrowserThridFragment();
        mFragmentWebview.setIFragmentListener(this);
        return mFragmentWebview;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only when the fragment closes it.
        mFragmentWebview.onBackPressed();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
    }
}
