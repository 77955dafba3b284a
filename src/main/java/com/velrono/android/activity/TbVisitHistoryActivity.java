/*
 * Shows the visit history as the only page of a ViewPager, under a title bar with a back button.
 * Page 0 of the adapter builds a TbVisitHistoryFragment from the launch intent's extras.
 * onAttachFragment also catches the instance that the fragment manager restores, so
 * tbHsitoryFragment points at the live page in both cases. onActivityResult forwards results to
 * that page.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.TbVisitHistoryFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class TbVisitHistoryActivity extends BaseSherlockSubActivity{

    private ViewPager mViewPager;
    private HistoryFragmentAdapter mAdapter;
    private TbVisitHistoryFragment tbHsitoryFragment;
    private Intent intent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(TbVisitHistoryActivity.this, "taobao_history");
        // Cached before the adapter is set, because getItem reads it when the pager asks for its
        // page.
        intent = getIntent();
        setView(R.layout.fragment_tabs_history);
        // -1 leaves the right title button empty.
        setTitlebar(getString(R.string.tb_visit_history), R.drawable.ico_title_back, -1, 0);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
        mAdapter = new HistoryFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        
    }


    @Override
    public void initData() {

    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
           if (eventId ==LEFT_BUTTON) {
               finish();
           }
    }


    /**
     * Serves exactly one page; any position other than 0 yields null.
     */
    public class HistoryFragmentAdapter extends FragmentStatePagerAdapter {

        public HistoryFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(final Object object) {
            // POSITION_NONE makes the pager treat its page as changed on notifyDataSetChanged. It
            // then rebuilds the page through getItem, which replaces tbHsitoryFragment.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    tbHsitoryFragment = new TbVisitHistoryFragment();
                    tbHsitoryFragment.setArguments(intentToFragmentArguments(intent));
                    fragment = tbHsitoryFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

    }

    
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Also picks up the page when the fragment manager restores it without getItem.
        if (fragment instanceof TbVisitHistoryFragment) {
            tbHsitoryFragment = (TbVisitHistoryFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // tbHsitoryFragment is set by getItem or by onAttachFragment when the page is restored.
        tbHsitoryFragment.onActivityResult(requestCode, resultCode, data);
    }
}
