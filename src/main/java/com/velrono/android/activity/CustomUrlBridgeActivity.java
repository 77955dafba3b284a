/*
 * Hands its launch intent to a CustomUrlBridgeController and closes at once if the controller
 * reports no target. After that it closes on any restart unless an accepted result for request 36
 * has set needNotFinish, and it forwards any other result to its caller before closing.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.util.ActivityHelper;

public class CustomUrlBridgeActivity extends BaseSherlockActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		engine = new CustomUrlBridgeController(this, getIntent());
		Boolean result = engine.getIntentTarget();
		if (!result) {
			finish();
		}
	}
	
	public static final int REQUEST_CODE_IGNORE = 9999;

    private boolean needNotFinish;
    
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	    // The flag spares a single restart and is cleared right after.
	    if (needNotFinish == false) {
	        finish();
	    }
	    needNotFinish = false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    	switch (requestCode) {
    	// If any of these checks fails, control falls through to default.
    	case 36:
    	    if ((resultCode == RESULT_OK) && (intent != null) && (engine != null)) {
    	        needNotFinish = true;
    	        return;
    	    }
		default:
			setResult(resultCode, intent);
			finish();
		}
    }
	
	final ActivityHelper mActivityHelper = ActivityHelper
			.createInstance(this);

	protected void handleTitleBarEvent(int item) {
		switch (item) {
		case 0:
			finish();
			break;
		}
	}

}
