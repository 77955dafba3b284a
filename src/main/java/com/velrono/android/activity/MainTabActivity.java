/*
 * Hosts the home screen as a SuperHomeFragment in a tab activity and forwards config and
 * foreground events to it.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.fragment.SuperHomeFragment;
import com.velrono.android.lib.R;

public class MainTabActivity extends AbstractMainTabActivity {

	private SuperHomeFragment home;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_main_tabs, 2);
		Intent intent = getIntent();
		handleIntent(intent);

		// After recreation the fragment manager restores the fragment itself, so it is looked up
		// by the "home" tag instead of being added a second time.
		if (savedInstanceState == null) {
			home = new SuperHomeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.main_container, home, "home").commit();
		} else {
			home = (SuperHomeFragment) getSupportFragmentManager().findFragmentByTag("home");
		}

		checkFromSplash(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		handleIntent(newIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
	}
	
	@Override
	protected void onBackToForground() {
		super.onBackToForground();
		// home can be null if no fragment was found under the tag.
		if (home != null) {
			home.resetFlip();
		}
	}

	@Override
	protected void onUpdateConfig(boolean isQuickEntry) {
		// Only quick-entry changes are handled, refreshing the fragment's channels and banner;
		// other config changes are ignored.
		if (home != null && isQuickEntry) {
			home.updateChannelsView(VelronoApplication.entryGroup.get("entry_main"), false);
			home.updateBanner();
		}
	}
	
}
