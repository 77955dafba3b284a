/*
 * Shows a fixed help page about fb. All the text comes from the layout, so no data is loaded, and
 * the back button only closes the screen.
 */
package com.velrono.android.activity;

import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;

/**
 * 返币说明：一页固定的说明文字。
 */
public class FBHelpActivity extends BaseSherlockSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_fb_help);
        setTitlebar(getString(R.string.scr_fb_help_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
