/*
 * Hosts a SuperVelronoFragmentWebview in root_container under the tag "single_pane" and can layer
 * a second browser over it. openOutBrowser either shows a side browser or adds a
 * BrowserThridFragment on top of the hidden main fragment. closeOutBrowser removes that overlay
 * and tells the main fragment through onOutBrowserClose. Back presses go to the overlay while it
 * exists, otherwise to the main fragment.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.AnimationUtils;

import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.webview.handler.IInnerBrowser;

public class SuperVelronoBrowserActivity extends BaseBrowserActivity implements
		BaseSherlockActivity.ISideListener, IInnerBrowser {

	/**
	 * Non-null only while the overlay fragment is attached; closeOutBrowser sets it back to null.
	 */
	private BaseFragmentWebview outerBrowserFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnGestureEnable(true);
		// On a fresh start the fragment is created and added. After recreation the fragment
		// manager restores it, so it is found by tag instead, which avoids adding a second copy.
		if (savedInstanceState == null) {
			onCreatePane();
			mFragmentWebview.setArguments(intentToFragmentArguments(intent));
			getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragmentWebview, "single_pane").commit();
		} else {
			mFragmentWebview = (SuperVelronoFragmentWebview) getSupportFragmentManager().findFragmentByTag("single_pane");
		}
		// Registers this activity as the side listener, so side-browser events arrive in the
		// onSide methods.
		mSideListener = this;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Recovers the fragment by tag, and creates it only if none exists, before the new intent
		// is passed to initData.
		if (mFragmentWebview == null){
			mFragmentWebview = (SuperVelronoFragmentWebview) getSupportFragmentManager().findFragmentByTag("single_pane");
			if (mFragmentWebview == null){
				onCreatePane();
				mFragmentWebview.setArguments(intentToFragmentArguments(intent));
				getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragmentWebview, "single_pane").commit();
			}

		}
		mFragmentWebview.initData(intent);
	}

	/**
	 * Assigns mFragmentWebview as a side effect and links the fragment back to this activity as
	 * its listener.
	 */
	protected Fragment onCreatePane() {
		mFragmentWebview  = new SuperVelronoFragmentWebview();
		mFragmentWebview.setIFragmentListener(this);
		return mFragmentWebview;
	}

	@Override
	public void onBackPressed() {
		if (outerBrowserFragment != null){
			outerBrowserFragment.onBackPressed();
		}else{
			mFragmentWebview.onBackPressed();
		}
	}


	@Override
	protected void handleTitleBarEvent(int eventId) {

	}

	@Override
	public void onSideCreate() {

	}

	/**
	 * Closing or hiding the side browser both run closeOutPage on the main fragment.
	 */
	@Override
	public void onSideDestory() {
		((SuperVelronoFragmentWebview) mFragmentWebview).closeOutPage();
	}

	@Override
	public void onSideHide() {
		((SuperVelronoFragmentWebview) mFragmentWebview).closeOutPage();
	}

	@Override
	public void onSideShow() {

	}

	@Override
	public void onOutBrowserClose() {
		((SuperVelronoFragmentWebview) mFragmentWebview).onOutBrowserClose();

	}

	@Override
	public void onOutBrowserOpen() {
		((SuperVelronoFragmentWebview) mFragmentWebview).onOutBrowserOpen();
	}

	@Override
	public void openOutBrowser(Bundle bundle) {
		// Debug builds use the overlay fragment. Otherwise a rule switch of 1 picks the overlay
		// and any other value the side browser. Example: isDebug false and getRuleSwitch()
		// returning 0 give openType 1, so showSideBrowser runs.
		int openType = 0;
		if (VelronoConfig.isDebug)
			openType = 2;
		else
			openType = VelronoApplication.velronoRuleConfig.getRuleSwitch() == 1 ? 2 : 1;
		if (openType == 1) {// 1：侧边浏览器，2：第三方页面
			showSideBrowser(bundle);
		} else if (openType == 2) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (outerBrowserFragment == null) {
				outerBrowserFragment = new BrowserThridFragment();
				outerBrowserFragment.setIFragmentListener(this);
				outerBrowserFragment.setArguments(bundle);
				fragmentTransaction.add(R.id.root_container, outerBrowserFragment, "outbrowser");
				fragmentTransaction.hide(mFragmentWebview);
				// commitAllowingStateLoss lets the overlay be added even after the activity state
				// was saved.
				fragmentTransaction.commitAllowingStateLoss();
			} else {
				// An overlay already exists, so it is fetched again by tag and the new bundle is
				// not applied.
				outerBrowserFragment = (BrowserThridFragment) getSupportFragmentManager().findFragmentByTag("outbrowser");
			}
			// anim
			rootLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.browser_in_from_bottom));
		}
		// Runs for both open types.
		onOutBrowserOpen();
	}

	@SuppressLint("Recycle")
	@Override
	public void closeOutBrowser() {
		// Does nothing when there is no overlay fragment, which includes the side-browser case.
		if (outerBrowserFragment != null) {
			// anim
			rootLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.browser_out_from_top));
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(outerBrowserFragment);
			fragmentTransaction.show(mFragmentWebview);
			fragmentTransaction.commit();
			outerBrowserFragment = null;
			onOutBrowserClose();
		}
	}
}
