/*
 * Opens the main tab activity class given by VelronoApplication.mIGetActivityClass in a new task
 * and finishes itself at once, so it leaves nothing on the back stack.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;

public class VisualUserSelectActivity extends BaseSherlockActivity{
    Intent intentMain = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        intentMain = new Intent(this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentMain);

        finish();
    }
}
