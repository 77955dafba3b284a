/*
 * Superfan screen fixed to the "limited" tab. It hides the second indicator, shows no guide popup,
 * and sends every tab change to that key. buildFragment finds the tab whose key matches and
 * creates at most one SuperfanFragment per key, caching it in mFragments.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.bean.TabBean;
import com.velrono.android.fragment.BaseSuperfanFragment;
import com.velrono.android.fragment.SuperfanFragment;

public class SfLimitActivity extends SuperFanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIndicator2.setVisibility(View.GONE);
		// Set after super.onCreate; the value matches the key that changeFragment always passes
		// on.
		selectedTab = "limited";
		selectedTabOutside = selectedTab;
	}
	
	@Override
	protected void showGuidePop(String versionStyle) {
		
	}

	@Override
	protected void changeFragment(String key) {
		super.changeFragment("limited");
	}

	@Override
	protected BaseSuperfanFragment buildFragment(String key) {
		BaseSuperfanFragment f = null;
		if(!TextUtils.isEmpty(key)){
			TabBean tabBean = null;
			// A null tabs list returns null; a key with no matching tab also leaves f null.
			if(TextUtils.isEmpty(key) || tabs == null){
				return f;
			}
			for(int i = 0; i < tabs.size(); i++){
				if(key.equals(tabs.get(i).getKey())){
					tabBean = tabs.get(i);
					break;
				}
			}
			if(tabBean != null){
				// The matched tab is marked with setShowActivity(false) before any fragment is
				// returned or built from it.
				tabBean.setShowActivity(false);
				// The fragment already built for the key stays; a second one would be stacked over it.
				if (mFragments.get(key) != null) {
					return mFragments.get(key);
				}
				f = new SuperfanFragment();
				// The new fragment gets the intent's extras plus the matched tab under
				// "extra_tab", and is shown without a bottom tab.
				Bundle params = intentToFragmentArguments(getIntent());
				params.putSerializable("extra_tab", tabBean);
				f.setArguments(params);
				f.setUserVisibleHint(true);
				f.setIFragmentListener(this);
				f.setHasBottomTab(false);
				mFragments.put(key, f);
			}		
		}
		return f;
	}

}
