/*
 * Shows one ZcDetailFragment built from the launch intent's extras. initData takes the title from
 * the name on the Banner passed in the "extra_banner_event" extra. The fragment is added on a
 * fresh start and looked up by tag after recreation. Activity results reach the fragment before
 * the base class sees them, and setTitle lets the page replace the title later. Only the back
 * button is handled.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.Banner;
import com.velrono.android.fragment.ZcDetailFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class ZhuanChangActivity extends BaseSherlockActivity {
	private ZcDetailFragment mZcDetailFragment;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.activity_detail);
		super.onCreate(savedInstanceState);
		UserActLogCenter.onEvent(ZhuanChangActivity.this, "ths_open");
        // The null second drawable leaves no right-hand button.
        setTitlebar(title, getResources().getDrawable(R.drawable.icon_back), null);
		if (savedInstanceState == null) {
			// Create fragments
			mZcDetailFragment = new ZcDetailFragment();
			mZcDetailFragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, mZcDetailFragment, "zc_fragment")
					.commit();
		} else {
			mZcDetailFragment = (ZcDetailFragment) getSupportFragmentManager().findFragmentByTag("zc_fragment");
		}
		setOnGestureEnable(true);
		
	}

	@Override
	public void initData() {
	    Banner banner = (Banner) getIntent().getSerializableExtra("extra_banner_event");
	    title = banner.getZcName();
	}
	
	
	/**
	 * Overloads Activity.setTitle with a String parameter. Null or empty text is ignored, and the
	 * current title is kept.
	 */
	public void setTitle(String titleStr) {
	    if(!TextUtils.isEmpty(titleStr)) {
	        updateTitle(titleStr, null);
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// The fragment gets the result before super.onActivityResult runs.
		mZcDetailFragment.onActivityResult(requestCode, resultCode, resultIntent);
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		if (eventId == LEFT_BUTTON) {
			finish();
		}
	}

	
}
