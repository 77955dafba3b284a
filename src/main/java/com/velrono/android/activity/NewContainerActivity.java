/*
 * Hosts a fragment chosen by the "fgmFlag" extra; only "account" is handled, adding a
 * NewAccountFragment to the container and passing the progress-bar flag through a static field.
 * Title bar event 0 closes the activity.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.NewAccountFragment;
import com.velrono.android.lib.R;
import com.velrono.android.util.Const;

public class NewContainerActivity extends BaseSherlockSubActivity {

	private boolean refresh;
	private String fgmFlag;
	private String mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.activity_new_container);
		Intent intent = getIntent();
		// The launching intent must carry extras; a missing "fgmFlag" leaves the flag null, so no
		// fragment is added.
		fgmFlag = intent.getExtras().getString("fgmFlag");
		refresh = intent.getExtras().getBoolean(Const.EXTRA_SHOW_PROGRESSBAR,
				false);

		super.onCreate(savedInstanceState);
		setTitlebar(null, com.velrono.android.superfan.apps.R.drawable.icon_back, -1, 0);
	}

	@Override
	public void initData() {
		if ("account".equals(fgmFlag)) {
			mode = "0";
			NewAccountFragment newAccountFragment = new NewAccountFragment();
			NewAccountFragment.showProgressBar = refresh;
			// The container check prevents a second fragment from being added when one is already
			// there, as after recreation.
			if (getSupportFragmentManager().findFragmentById(
					com.velrono.android.superfan.apps.R.id.container) == null) {
				getSupportFragmentManager()
						.beginTransaction()
						.add(com.velrono.android.superfan.apps.R.id.container,
								newAccountFragment).commitAllowingStateLoss();
			}
		}
		// For any flag other than "account", mode stays null and is passed as is.
		mSchemeName = loadSchemeName(mode);
	}

	@Override
	protected void handleTitleBarEvent(int id) {
		switch (id) {
		case 0:
			finish();
			break;
		}
	}
}
