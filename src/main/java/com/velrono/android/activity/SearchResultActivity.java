/*
 * Shows search results in a one-page ViewPager whose only page is a SearchResultFragmentTaobao,
 * built from the launching intent's extras. Four sort tabs and a price arrow map to five sort
 * indexes: 0 default, 1 volume sold, 2 credit, and 3 and 4 the two price orders. convert2Sort
 * turns an index into the sort string the fragment uses. The chosen index is kept in a static
 * field, so a new instance or a new intent starts with the last sort used. Every setTopTab call
 * makes the tabs unclickable, and they become clickable again only when onDataloaded is called.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.fragment.SearchResultFragmentBase;
import com.velrono.android.fragment.SearchResultFragmentTaobao;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.view.TangFontTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseSherlockSubActivity implements View.OnClickListener {
    
    private static final String TAG = "SearchResultActivity";
    private static int[] formerSortIndex = new int[] { -1 , -1};
    /**
     * Shared by all instances: the last chosen sort index, 0 to 4, which setTopTab restores in
     * initViews and onNewIntent and which getItem applies to new fragments.
     */
    private static int formerSortIndexNew = 0;

    /**
     * Extra keys that SearchActivity also uses when it fills EXTRA_DATA and EXTRA_URL.
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_URL = "api_url";
    public static final String IS_MERCHANT = "is_merchant";
    public static final String FROM_SOURCE = "from_source";

    private TextView mEdtSearch;
    private TextView popularBtn;
    private TextView countBtn;
    private TextView creditBtn;
    private TextView priceBtn;
    private TextView filterBtn;
    private ImageView mTvBack;
    private ImageView updownImg;
    private Intent intent;
    /**
     * True only while price ascending (index 4) is active; it decides which price order the next
     * price tap picks.
     */
    private boolean downOrUp;
    private List<TextView> mLineList;
    private List<TextView> mTabList;
    
    /**
     * The only result page; getCurrentSelectedPage returns it, and it stays null until the pager
     * creates the page.
     */
    private SearchResultFragmentTaobao fragmentTaobao;
    
    private MyAdapter adapter;
    
    ViewPager mViewPager;
    
    /**
     * Sort strings passed to the fragment; index 0 passes null, meaning no explicit sort.
     */
    private static final String SORT_TYPE_PRICE_ASC = "price_asc";
    private static final String SORT_TYPE_PRICE_DESC = "price_desc";
    private static final String SORT_TYPE_CREDIT_DESC = "credit_desc";
    private static final String SORT_TYPE_VOLUME_SOLD_DESC = "commissionNum_desc";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.fragment_tabs_pager, 2);
        intent = getIntent();
        // The query is decoded as UTF-8 only for logging; if decoding fails, the raw text is
        // logged.
        String kwd = intent.getStringExtra("query");
        if (kwd != null) {
            String decoded = kwd;
            try {
                decoded = URLDecoder.decode(kwd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            UserActLogCenter.onEvent(SearchResultActivity.this, "search_result_open", "wd=" + decoded);
        }
        initViews();

    }

    private void initViews() {

        mEdtSearch = (TextView) findViewById(R.id.et_input);
        popularBtn = (TextView) findViewById(R.id.btn_popular);
        countBtn = (TextView) findViewById(R.id.btn_count);
        creditBtn = (TextView) findViewById(R.id.btn_credit);
        priceBtn = (TextView) findViewById(R.id.btn_price);
        mTvBack = (ImageView) findViewById(R.id.tvBack);
        mTvBack.setOnClickListener(this);
        mLineList = new ArrayList<TextView>();
        mLineList.add((TextView)findViewById(R.id.tvLine1));
        mLineList.add((TextView)findViewById(R.id.tvLine2));
        mLineList.add((TextView)findViewById(R.id.tvLine3));
        mLineList.add((TextView)findViewById(R.id.tvLine4));
        mTabList = new ArrayList<TextView>();
        mTabList.add(popularBtn);
        mTabList.add(countBtn);
        mTabList.add(creditBtn);
        mTabList.add(priceBtn);
        updownImg = (ImageView) findViewById(R.id.iv_price);
        filterBtn = (TangFontTextView) findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);
        // Touching the search box goes back to the search screen
        mEdtSearch.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivity(new Intent(SearchResultActivity.this, SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
                }
                // Returning true consumes every touch, so the box never takes input here and a
                // lift only reopens SearchActivity.
                return true;
            }
        });
        // Restores the shared sort index before the pager exists, so the page getItem builds
        // starts with the same sort.
        setTopTab(formerSortIndexNew);
        popularBtn.setOnClickListener(this);
        countBtn.setOnClickListener(this);
        creditBtn.setOnClickListener(this);
        priceBtn.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        List<String> titles = new ArrayList<String>();

        // One title means one page, since getCount returns the size of this list.
        titles.add(getString(R.string.search_rslt_tab_taobao));

        adapter = new MyAdapter(getSupportFragmentManager(), titles);
        mViewPager.setAdapter(adapter);
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        private List<String> mTitles;

        public MyAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.mTitles = titles;
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        // Forces the pages to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // Keeps the field pointing at the page, including one restored from saved state
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (position == 0 && obj instanceof SearchResultFragmentTaobao) {
                fragmentTaobao = (SearchResultFragmentTaobao) obj;
            }
            return obj;
        }

        /**
         * Only position 0 yields a fragment. It gets the sort without starting a load, and the
         * current intent's extras become its arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragmentTaobao = new SearchResultFragmentTaobao();
                    fragmentTaobao.setSortTypeNoLoad(convert2Sort(formerSortIndexNew));
                    fragmentTaobao.setArguments(BaseSherlockActivity.intentToFragmentArguments(intent));
                    fragment = fragmentTaobao;
                    break;
                default:
                    break;
            }
            return fragment;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        String kwd = intent.getStringExtra("query");
        if (kwd != null) {
            setTopTab(formerSortIndexNew);
            List<String> titles = new ArrayList<String>();

            titles.add(getString(R.string.search_rslt_tab_taobao));

            // Stored before the rebuild because getItem reads this.intent for the new page's
            // arguments.
            this.intent = intent;
            // Setting the same adapter again and notifying it, combined with POSITION_NONE, makes
            // the pager rebuild the page from the new intent through getItem.
            mViewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            String decoded = kwd;
            try {
                decoded = URLDecoder.decode(kwd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            UserActLogCenter.onEvent(SearchResultActivity.this, "search_result_open", "wd=" + decoded);
        }
        super.onNewIntent(intent);
    }
    
    @Override
    public void onResume() {
        // After any search, the box shows the first stored history entry, which SearchActivity
        // filled when the search was made.
        if (!VelronoPerference.isFirstSearch(this)) {
            List<SearchResultBean> list = VelronoPerference.getSearchHistory(this);
            if (list.size() > 0) {
                mEdtSearch.setText(list.get(0).getContent());
            }
        }
        super.onResume();
    }

    /**
     * Records index as the shared sort, highlights the matching tab and underline, sets the price
     * arrow and disables all tabs. For example, index 4 highlights tab 3, sets downOrUp to true
     * and shows the up arrow, while index 3 highlights the same tab with the down arrow.
     */
    private void setTopTab(int index) {
        formerSortIndexNew = index;
        // Both price sort orders (3 and 4) share the price tab
        int tabIndex = index;
        if(tabIndex == 4)
            tabIndex = 3;
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == tabIndex) {
                mTabList.get(i).setSelected(true);
                mLineList.get(i).setVisibility(View.VISIBLE);
            } else {
                mTabList.get(i).setSelected(false);
                mLineList.get(i).setVisibility(View.GONE);
            }
        }
        if (index == 4) {
            downOrUp = true;
        } else {
            downOrUp = false;
        }
        if (index == 3) {
            updownImg.setImageDrawable(getResources().getDrawable(R.drawable.price_down));
        } else if (index == 4) {
            updownImg.setImageDrawable(getResources().getDrawable(R.drawable.price_up));
        } else {
            updownImg.setImageDrawable(getResources().getDrawable(R.drawable.price_up_down));
        }
        // Tabs stay disabled until onDataloaded
        popularBtn.setClickable(false);
        countBtn.setClickable(false);
        creditBtn.setClickable(false);
        priceBtn.setClickable(false);
    }

    public void initPage() {
    }

    /**
     * Always returns the single page field, which may be null before the pager has created the
     * page.
     */
    private SearchResultFragmentBase getCurrentSelectedPage() {
            return fragmentTaobao;
    }

    /**
     * Makes the sort tabs clickable again after setTopTab disabled them.
     */
    public void onDataloaded() {
        popularBtn.setClickable(true);
        countBtn.setClickable(true);
        creditBtn.setClickable(true);
        priceBtn.setClickable(true);

    }

    /**
     * Maps a tab index to a sort string: 1 volume sold, 2 credit, 3 price descending and 4 price
     * ascending. Index 0 and any index out of range give null.
     */
    private String convert2Sort(int itemPosition) {
            String sort = null;
            switch (itemPosition) {
                case 0:
                    sort = null;
                    break;

                case 1:
                    sort = SORT_TYPE_VOLUME_SOLD_DESC;
                    break;

                case 2:
                    sort = SORT_TYPE_CREDIT_DESC;
                    break;

                case 3:
                    sort = SORT_TYPE_PRICE_DESC;
                    break;

                case 4:
                    sort = SORT_TYPE_PRICE_ASC;
                    break;

                default:
                    break;
            }
            return sort;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Label for the log event; it stays null when a tap changes nothing, so no event is sent.
        String item = null;
        if (v == mTvBack) {
            finish();
        } else if (v == filterBtn) {
            UserActLogCenter.onEvent(SearchResultActivity.this, "fl20");
                if (getCurrentSelectedPage() != null) {
                    getCurrentSelectedPage().goFilter();
                }
        } else if (v == popularBtn) {
            // Tapping the tab that is already active does nothing.
            if (formerSortIndexNew != 0) {
                item = "\u4eba\u6c14";
                setTopTab(0);
                if (getCurrentSelectedPage() != null) {
                        getCurrentSelectedPage().setSortType(convert2Sort(0));
                }
            }
        } else if (v == countBtn) {
            if (formerSortIndexNew != 1) {
                item = "\u9500\u91cf";
                setTopTab(1);
                if (getCurrentSelectedPage() != null) {
                        getCurrentSelectedPage().setSortType(convert2Sort(1));
                }
            }
        } else if (v == creditBtn) {
            if (formerSortIndexNew != 2) {
                item = "\u4fe1\u7528";
                setTopTab(2);
                if (getCurrentSelectedPage() != null) {
                        getCurrentSelectedPage().setSortType(convert2Sort(2));
                }
            }
        } else if (v == priceBtn) {
            // The price tab toggles: from ascending (downOrUp true) it goes to index 3, and from
            // any other state to index 4. For example, from the default sort the first price tap
            // gives 4, the next gives 3, and the next gives 4 again.
            if (downOrUp) {
                if (formerSortIndexNew != 3) {
                    item = "\u4ef7\u683c\u5347\u5e8f";
                    setTopTab(3);
                    if (getCurrentSelectedPage() != null) {
                            getCurrentSelectedPage().setSortType(convert2Sort(3));
                    }
                }
            } else {
                if (formerSortIndexNew != 4) {
                    item = "\u4ef7\u683c\u964d\u5e8f";
                    setTopTab(4);
                    if (getCurrentSelectedPage() != null) {
                            getCurrentSelectedPage().setSortType(convert2Sort(4));
                    }
                }
            }
        }
        if(item != null)
            UserActLogCenter.onEvent(SearchResultActivity.this, "fl19", "otyp=" + item);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Title-bar event 0 finishes the activity; other ids have no effect.
        if (eventId == 0) {
            finish();
        }
    }


}
