/*
 * Shows the about screen: lays out the view and title bar, fills the version line from
 * Utils.getVersionStr through a formatted string, and closes when the title bar's left button is
 * pressed.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

/**
 * 关于：应用名和版本号。
 */
public class AboutActivity extends BaseSherlockSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_about);
        setTitlebar(getString(R.string.scr_about_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        tvVersion.setText(getString(R.string.scr_about_version, Utils.getVersionStr(this)));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Only the left (back) button is handled; other title bar events are ignored.
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
