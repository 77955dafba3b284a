/*
 * Switches message notifications on or off. The checkbox is loaded from
 * VelronoPerference.getMsgFlag and writes straight back under KEY_MSG_FLAG on every change, and
 * each change is also logged.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

/**
 * 消息设置：消息通知开关，存在推送代码读取的 msg_flag（VelronoPerference.getMsgFlag）里。
 */
public class MsgSettingActivity extends BaseSherlockSubActivity {

    private CheckBox mCbMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_msg_setting);
        setTitlebar(getString(R.string.scr_msg_setting_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mCbMsg = (CheckBox) findViewById(R.id.cb_msg_notify);
        // The saved state is applied before the listener is attached, so opening the screen
        // neither saves nor logs a change.
        mCbMsg.setChecked(VelronoPerference.getMsgFlag(this));
        mCbMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once on every toggle. There is no separate save step, so leaving the
                // screen keeps the last state.
                VelronoPerference.saveBoolean(MsgSettingActivity.this, VelronoPerference.KEY_MSG_FLAG, isChecked);
                UserActLogCenter.onEvent(MsgSettingActivity.this, "msg_setting", "on=" + isChecked);
            }
        });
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
