/*
 * Search screen for superfan keywords, made of a text field, a suggestion list of stored history,
 * and a one-page ViewPager holding SuperfanSearchBrandsFragment. Focusing, tapping or clearing the
 * field refills the suggestion adapter from histories, which onResume reloads, and shows the list
 * area. A keyword from the search button, a history row or the "keyword" extra goes through
 * searchKwd. searchKwd stores the word, opens a VELRONO_SCHEME URL, and hides the list area after
 * 500 ms. Every listener uses suggestionAdapter, which only initData creates.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.adapter.SuggestionItemSimpleAdapter;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.fragment.SuperfanSearchBrandsFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SuperfanSearchActivity extends BaseSherlockSubActivity {

    interface SuperfanSuggestionQuery {
        final int _TOKEN = 1;

        static final String[] PROJECTION =
                {
                        "keyword"
                };

        static final int KEYWORD = 0;
        static final int KEYWORD_CATALOG = 1;
    }

    /**
     * Boolean intent extra; when true, onResume focuses and clicks the field so the history list
     * opens at once.
     */
    public static final String SHOW_HISTORY = "show_history";

    private ListView suggentionList;
    private List<Fragment> mFragments;
    private TabAdapter mAdapter;
    private ViewPager mViewPager;

    private EditText mEdtSearch;
    private ImageView mBtnClear;
    private TangFontTextView mBtnSearch;
    private SuggestionItemSimpleAdapter suggestionAdapter;

    private View suggentionListArea;

    /**
     * Reloaded on every resume; when it is null or empty, no history rows are added.
     */
    private List<SearchResultBean> histories;
    @Override
    @SuppressLint({
        "ClickableViewAccessibility", "ClickableViewAccessibility"
    })
    protected void onCreate(Bundle savedInstanceState) {
        // The views, listeners and fragment list are all set up here, before super.onCreate runs
        // at the end of the method.
        this.setView(R.layout.activity_superfan_search, 2);

        mEdtSearch = (EditText) findViewById(R.id.et_search);
        mBtnClear = (ImageView) findViewById(R.id.ivClear);
        suggentionList = (ListView) findViewById(R.id.list_search);
        suggentionListArea = findViewById(R.id.list_search_area);

        ImageView mCancel;
        mCancel = (ImageView) findViewById(R.id.ivBack);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEdtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(context, "sf_search_input");
                // The adapter is cleared and refilled with history; with no history an empty list
                // is appended, so the area opens with no rows.
                suggestionAdapter.clear();
                if (histories != null && !histories.isEmpty()){
                    suggestionAdapter.append(histories);
                    suggestionAdapter.notifyDataSetChanged();
                } else {
                    suggestionAdapter.append(new ArrayList<SearchResultBean>());
                }
                setEditAreaVisible();
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear button. Empty text hides it and puts the history
                // rows back.
                if (s.length() != 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                } else {
                    suggestionAdapter.clear();
                    if (histories != null && !histories.isEmpty()) {
                        suggestionAdapter.append(histories);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                    mBtnClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    suggestionAdapter.clear();
                    if (histories != null && !histories.isEmpty()){
                        suggestionAdapter.append(histories);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                    setEditAreaVisible();
                }
            }
        });
        mBtnSearch = (TangFontTextView) findViewById(R.id.btn_search);

        mBtnSearch.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String kwd = mEdtSearch.getText().toString();

                // Blank or whitespace-only input shows a toast instead of searching. The keyword
                // is trimmed before it is logged and searched.
                if (!TextUtils.isEmpty(kwd.trim())) {
                    UserActLogCenter.onEvent(SuperfanSearchActivity.this, "search2_searchbtn",
                            "wd=" + kwd.trim());
                    searchKwd(kwd.trim());
                } else {
                    VelronoToast.makeText(SuperfanSearchActivity.this,
                            getResources().getString(R.string.search_box_null),
                            Toast.LENGTH_SHORT).show();

                }
                // Returning false leaves the touch to the button's own handling.
                return false;
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtSearch.setText("");
            }
        });
        suggentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is treated as the clear-history row: it wipes the stored words, the
                // adapter and the in-memory histories.
                SearchResultBean bean = suggestionAdapter.getItem(position);
                if (bean != null) {
                    UserActLogCenter.onEvent(SuperfanSearchActivity.this, "search_via_history",
                            "wd=" + bean.getContent());

                    searchKwd(bean.getContent());
                } else {
                    UserActLogCenter.onEvent(SuperfanSearchActivity.this, "clean_history");
                    VelronoBusiness.getInstance(SuperfanSearchActivity.this).clearSfSearchWords();
                    suggestionAdapter.clear();
                    histories.clear();
                }
            }
        });

        initView();

        mFragments = new ArrayList<Fragment>();
        mFragments.add(new SuperfanSearchBrandsFragment());

        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the caret at the end of the current text and makes the field focusable again after
     * setEditAreaGone.
     */
    private void setEditAreaVisible() {
        suggentionListArea.setVisibility(View.VISIBLE);
        mEdtSearch.setSelection(mEdtSearch.length());
        mEdtSearch.setFocusable(true);
        mEdtSearch.setFocusableInTouchMode(true);
    }

    private void setEditAreaGone() {
        suggentionListArea.setVisibility(View.GONE);
        // setText("") fires afterTextChanged with empty text, which hides the clear button and
        // refills the adapter with history.
        mEdtSearch.setText("");
        mEdtSearch.clearFocus();
        mEdtSearch.setHint(getString(R.string.sf_search_hint));
        // Makes the search button focusable, so it can take focus from the cleared field.
        mBtnSearch.setFocusable(true);
        mBtnSearch.setFocusableInTouchMode(true);
    }

    @Override
    public void onResume() {
        // Reloading here makes words saved by an earlier searchKwd appear when the screen comes
        // back.
        histories = VelronoBusiness.getInstance(this).getSfSearchHistory();

        boolean showEditArea = getIntent().getBooleanExtra(SHOW_HISTORY, false);
        if (showEditArea) {
            mEdtSearch.requestFocus();
            mEdtSearch.callOnClick();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        UserActLogCenter.onEvent(this, "sf_search_return");
        super.onDestroy();
    }

    public void searchKwd(String sugg) {
        // A null keyword does nothing. A blank one is not saved but still opens the URL with an
        // empty keyword.
        if (sugg != null) {
            String keywordOriginal = sugg.trim();
            if (!TextUtils.isEmpty(keywordOriginal)) {
                VelronoBusiness.getInstance(this).addSfSearchWordToDb(keywordOriginal);
            }

            String encodedKeyword = "";
            try {
                // URLEncoder turns spaces into '+' and escapes other characters, so "red shoes"
                // becomes keyword=red+shoes.
                encodedKeyword = URLEncoder.encode(keywordOriginal, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String ifanli = VelronoConfig.VELRONO_SCHEME
                    + "://m.rebate.example/app/show/native?"
                    + "name=sfsearch&keyword=" + encodedKeyword + "&lc="
                    + LcGroup.SF_SEARCH;

            Utils.openVelronoScheme(this, ifanli);

            // Waits 500 ms before hiding the list area and clearing the field.
            Utils.executeDelayTaskOnUIThread(new Runnable() {

                @Override
                public void run() {
                    setEditAreaGone();
                }
            }, 500);

        }
    }

    @Override
    public void initData() {
        // Starts with an empty list; the field listeners fill it later.
        suggestionAdapter = new SuggestionItemSimpleAdapter(this, new ArrayList<SearchResultBean>(),
                true);
        suggentionList.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
        setEditAreaGone();

        // A "keyword" extra runs a search right away, once the adapter exists.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getString("keyword") != null) {
            searchKwd(getIntent().getExtras().getString("keyword"));
        }
    }

    private void initView() {

        mViewPager = (ViewPager) findViewById(R.id.pager);


        mAdapter = new TabAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Marks the newly selected page's fragment as visible to the user.
            @Override
            public void onPageSelected(int position) {
                mFragments.get(position).setUserVisibleHint(true);
            }
        });


    }

    /**
     * Always one page, taken from mFragments at index 0. POSITION_NONE makes the ViewPager treat
     * the item as changed and rebuild it on notifyDataSetChanged.
     */
    public class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first. Then one back press closes the open suggestion area, and a
        // second one finishes the screen.
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);

        if (suggentionListArea.getVisibility() == View.VISIBLE) {
            setEditAreaGone();
        } else {
            finish();
        }
    }

    /**
     * Title bar events are ignored here.
     */
    @Override
    protected void handleTitleBarEvent(int eventId) {

    }

    /**
     * Gives other components access to the search field.
     */
    public EditText getEditText() {
        return mEdtSearch;
    }
}
