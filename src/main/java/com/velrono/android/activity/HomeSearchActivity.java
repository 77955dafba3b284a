/*
 * Drives a search screen with two fragments in one container. A pre-search fragment holds history,
 * and it is swapped for an edit fragment while the box has text; mEditFragmentAdded records which
 * one is showing. Typed text is re-encoded and sent to a content provider through
 * NotifyingAsyncQueryHandler, and the rows returned in onQueryComplete become the edit fragment's
 * suggestion list. Submitting a keyword records it in history, then the configured search type
 * decides the next step. It either opens a wrapped web link through the app scheme or runs
 * HomeSearchTaobaoTask, whose success and error callbacks both launch HomeSearchResultActivity. A
 * preset keyword can come from the config at creation or from the static key cache on resume.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.HomeSearchTaobaoTask;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.fragment.HomeSearchEditFragment;
import com.velrono.android.fragment.HomeSearchPreFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.NotifyingAsyncQueryHandler;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseSherlockSubActivity implements NotifyingAsyncQueryHandler.AsyncQueryListener, HomeSearchEditFragment.OnSearchAction {

    /**
     * The tag is the class's simple name and is used to find the pre-search fragment again after a
     * restore.
     */
    private static final String SEARCH_PRE_FRAGMENT_TAG = HomeSearchActivity.class.getSimpleName();

    /**
     * Fallback search type, used by onSearchKWD when the string resource resolves to an empty
     * value.
     */
    public static final String SEARCH_DEFAULT_TYPE = "宝贝";

    private EditText mEditText;
    private View mSearchButton;
    private HomeSearchPreFragment mSearchPreFragment;
    private HomeSearchEditFragment mSearchEditFragment;
    private boolean mEditFragmentAdded = false;

    private NotifyingAsyncQueryHandler mQueryHandler;
    private View mClearButton;

    private String mType;
    private String mSearchType;

    private HomeSearchTaobaoTask mSearcTaobaoTask;

    @Override
    protected void handleTitleBarEvent(int id) {
        // Title bar id 0 closes the screen; every other id is ignored.
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "fl10");
        setView(R.layout.activity_home_search, 2);
        setOnGestureEnable(true);

        // This activity is the handler's listener, so completed queries arrive in onQueryComplete.
        mQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(), this);

        mType = getString(R.string.baobei);
        mSearchType = VelronoApplication.configResource.getGenaral().getTaobaoSearch().type;
        // The order matters. chargeGoEditPage uses mEditText, which initTitleView looks up, and
        // the pre-search fragment must exist before the edit fragment can hide it.
        fillSearchPreFragment(savedInstanceState);
        initTitleView();
        chargeGoEditPage();
    }

    /**
     * With a configured searchkey, goEditPage shows suggestions right away. The following setText
     * then fires the text watcher, which calls goEditPage again: the fragment add is skipped
     * because the flag is set, but a second suggestion query starts.
     */
    private void chargeGoEditPage() {
        String searchkey = VelronoApplication.configResource.getGenaral().getTaobaoSearch().searchkey;
        if (!TextUtils.isEmpty(searchkey)) {
            goEditPage(searchkey);
            mEditText.setText(searchkey);
        }
    }

    private void initTitleView() {
        mSearchButton = findViewById(R.id.home_search_pre_edit_head_search_btn);
        mEditText = (EditText) findViewById(R.id.home_search_pre_edit_head_search_edit_btn);
        mClearButton = findViewById(R.id.home_search_pre_edit_head_search_clear_btn);
        View backBtn = findViewById(R.id.home_search_pre_edit_head_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserActLogCenter.onEvent(HomeSearchActivity.this, "search_cancel");
                    finish();
                }
            });
        }

        // Listeners are attached only when all three title views exist, so a layout without any of
        // them gets no input handling.
        if (mSearchButton != null && mEditText != null && mClearButton != null) {

            mEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text shows the edit page and queries suggestions on every change.
                    // Empty text returns to the pre-search fragment, hides the clear button and
                    // refreshes history, but only if the edit fragment was showing.
                    if (s.length() != 0) {
                        goEditPage(s.toString());
                    } else {
                        if (mEditFragmentAdded) {
                            removeSearchEditFragment();
                            if (mClearButton != null) {
                                mClearButton.setVisibility(View.GONE);
                            }
                            updateHistory();
                        }
                    }
                }

            });
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the IME search action is consumed; other actions return false so
                    // default editor handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        goSearch();
                        handled = true;
                    }

                    return handled;
                }
            });
            // Logs an input click only when focus arrives while suggestions are already showing.
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mEditFragmentAdded) {
                        UserActLogCenter.onEvent(HomeSearchActivity.this, "app_search_input_click");
                    }
                }
            });

            mSearchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goSearch();

                }
            });
            // setText("") fires the watcher first, which removes the edit fragment and clears the
            // flag. The check below therefore usually finds the flag false and skips a second
            // removal.
            mClearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEditText.setText("");
                    UserActLogCenter.onEvent(HomeSearchActivity.this, "search_clear_his");
                    if (mEditFragmentAdded) {
                        removeSearchEditFragment();
                    }
                }
            });
        }
    }

    private void goEditPage(String key) {
        addSearchEditFragment();
        startQuery(key);
        if (mClearButton != null) {
            mClearButton.setVisibility(View.VISIBLE);
        }
    }

    private void goSearch() {
        // Whitespace-only text passes this check but does nothing later, because the
        // three-argument onSearchKWD requires a non-empty trimmed keyword; no toast is shown in
        // that case.
        String kwd = mEditText.getText().toString();
        if (!TextUtils.isEmpty(kwd)) {
            onSearchKWD(kwd);
            UserActLogCenter.onEvent(HomeSearchActivity.this, "fl13",
                    "wd=" + kwd.trim());
        } else {
            VelronoToast.makeText(this, getResources().getString(R.string.search_box_null), Toast.LENGTH_SHORT).show();
        }
    }

    private void startQuery(String key) {
        // The key is decoded before encoding, so already-encoded input is not encoded twice. For
        // example, "a%20b" decodes to "a b" and encodes to "a+b". A malformed escape such as "50%"
        // throws IllegalArgumentException, which is caught, and no query is started.
        if (!TextUtils.isEmpty(key) && mQueryHandler != null) {
            String s = key.trim();
            String keyEncoed;
            try {
                keyEncoed = URLEncoder.encode(URLDecoder.decode(s, "UTF-8"), "UTF-8");
                VelronoContract.Suggestion suggest = new VelronoContract().new Suggestion();
                mQueryHandler.startQuery(SuggestionQuery._TOKEN, suggest.buildKeywordUri(keyEncoed),
                        SuggestionQuery.PROJECTION);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    protected void updateHistory() {
        // Asks the pre-search fragment to reload its history list; nothing happens before that
        // fragment exists.
        if (mSearchPreFragment != null) {
            mSearchPreFragment.updateHistoryList(true);
        }
    }

    private void fillSearchPreFragment(Bundle savedInstanceState) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A first launch creates the fragment from the intent's extras. A restore reuses the
        // instance the fragment manager kept under the tag, and replace puts it back under the
        // same tag.
        if (savedInstanceState == null) {
            mSearchPreFragment = HomeSearchPreFragment.newInstance(intentToFragmentArguments(getIntent()));
        } else {
            mSearchPreFragment = (HomeSearchPreFragment) getSupportFragmentManager().findFragmentByTag(
                    SEARCH_PRE_FRAGMENT_TAG);
        }
        if (transaction != null) {
            transaction.replace(R.id.activity_home_search_content, mSearchPreFragment, SEARCH_PRE_FRAGMENT_TAG)
                    .commit();
        }

    }

    private void addSearchEditFragment() {
        // The flag keeps the edit fragment from being added twice. It is added to the same
        // container that holds the pre-search fragment.
        if (!mEditFragmentAdded) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            mSearchEditFragment = HomeSearchEditFragment.newInstance(intentToFragmentArguments(getIntent()));
            if (transaction != null) {
                transaction.add(R.id.activity_home_search_content, mSearchEditFragment).commit();
                transaction.hide(mSearchPreFragment);
                transaction.show(mSearchEditFragment);
                mEditFragmentAdded = true;
            }
        }
    }

    private void removeSearchEditFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The flag is cleared only when an edit fragment instance exists to remove.
        if (transaction != null && mSearchEditFragment != null) {
            transaction.remove(mSearchEditFragment).commit();
            transaction.hide(mSearchEditFragment);
            transaction.show(mSearchPreFragment);
            mEditFragmentAdded = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // mKeyCache is a static hand-off of a URL-encoded keyword. It is decoded, falling back to
        // the raw string if decoding fails, then placed in the box, which also triggers the
        // watcher. It is cleared afterwards so it applies to one resume only.
        if (!TextUtils.isEmpty(VelronoApplication.mKeyCache)) {
            toggleSoftInput(mEditText);
            String key = VelronoApplication.mKeyCache;
            try {
                key = URLDecoder.decode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mEditText.setText(key);
            startQuery(key);

        }
        // The cursor goes to the end of the text on every resume, whether or not a cached key was
        // applied.
        mEditText.setSelection(mEditText.length());
        VelronoApplication.mKeyCache = null;
        updateHistory();
    }

    private void toggleSoftInput(final View view) {

        if (view != null) {
            // The keyboard request is delayed 400 ms after posting. Flag 1 is
            // InputMethodManager.SHOW_IMPLICIT.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(view, 1);
                    }
                }

            }, 400);
        }

    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Only the suggestion token is handled; a cursor from any other token is closed without
        // being read.
        if (token == SuggestionQuery._TOKEN) {
            onSuggestionQueryComplete(cursor);
        } else {

            cursor.close();
        }

    }

    /**
     * Builds one SearchResultBean per row. i is the 1-based row position, used as a string key
     * into the static mMagicHashMap, so the third row looks up "3". The map is cleared after every
     * non-null result, with or without rows. A null cursor leaves both the list and the map
     * untouched.
     */
    private void onSuggestionQueryComplete(Cursor cursor) {

        List<SearchResultBean> suggestionHistories = new ArrayList<SearchResultBean>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int i = 1;
                do {
                    SearchResultBean bean = new SearchResultBean();
                    bean.setContent(cursor.getString(SuggestionQuery.KEYWORD));
                    int size = VelronoApplication.mMagicHashMap.size();
                    if (size > 0) {
                        List<String> magicList = VelronoApplication.mMagicHashMap.get(String.valueOf(i));
                        if (magicList != null && magicList.size() > 0) {
                            bean.setMagicData(magicList);
                        }
                    }
                    suggestionHistories.add(bean);
                    i++;

                } while (cursor.moveToNext());

                if (mSearchEditFragment != null) {
                    mSearchEditFragment.updateList(suggestionHistories);
                }
                VelronoApplication.mMagicHashMap.clear();

            } else {

                if (mSearchEditFragment != null) {
                    mSearchEditFragment.updateList(suggestionHistories);
                }
                VelronoApplication.mMagicHashMap.clear();
            }
            cursor.close();
        }

    }

    /**
     * Describes the suggestion query: the projected column names, the column indexes read from its
     * rows, and the token that identifies its completions.
     */
    public interface SuggestionQuery {

        String[] PROJECTION = new String[] { "keywordCataLog", // 0
                "keyword" // 1

        };

        int KEYWORD = 0;

        int KEYWORD_CATALOG = 1;

        int _TOKEN = 1;
    }

    @Override
    public void onSearchKWD(String kwd) {

        if (!TextUtils.isEmpty(kwd)) {
            // An empty type resource falls back to the default type. The search type always comes
            // from the general config.
            if (TextUtils.isEmpty(mType)) {
                mType = SEARCH_DEFAULT_TYPE;
            }
            onSearchKWD(mType, kwd, mSearchType);
        }

    }

    @Override
    public void onSearchKWD(String type, String kwd, String searchType) {
        // The trimmed original keyword goes into history, and its UTF-8 URL-encoded form goes into
        // the search. The config URL's "{?}" placeholder is replaced with the encoded keyword, so
        // "red shoes" becomes "red+shoes". The first-search preference is cleared on every path.
        if (!TextUtils.isEmpty(kwd) && kwd.trim().length() > 0) {
            String keywordOriginal = kwd.trim();
            String keyword = null;
            if (!TextUtils.isEmpty(keywordOriginal)) {
                try {
                    keyword = URLEncoder.encode(keywordOriginal, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            VelronoPerference.appendSearchHistory(context, type, keywordOriginal);
            String url = VelronoApplication.configResource.getGenaral().getTaobaoSearch().url;
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("{?}", keyword);
                // With "s8", the URL is wrapped as a goshop link unless it already is one, then
                // opened through the Velrono scheme with the whole URL encoded as the url parameter.
                // "native" runs the native search with the config URL. Any other type, or a
                // missing URL, runs it with an empty URL.
                if ("s8".equals(searchType)) {
                    if (!WebUtils.isGoshop(url)) {
                        // A URL that is not already a goshop link is wrapped by
                        // Utils.getAuthPacketGoshop with the search group; the "712" literal is
                        // passed as is.
                        url = Utils.getAuthPacketGoshop(context, url, LcGroup.SEARCH_TAO, "712");
                    }
                    try {
                        String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/web?wb=1&url="
                                + URLEncoder.encode(url, "UTF-8");
                        Utils.openVelronoScheme(context, ifanli);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if ("native".equals(searchType)) {
                    SearchKwdNative(keyword, url);
                } else {
                    SearchKwdNative(keyword, "");
                }

            } else {
                SearchKwdNative(keyword, "");
            }
            VelronoPerference.setFirstSearch(context, false);
        }

    }

    private void SearchKwdNative(final String keyword, final String url) {
        // Only one native search runs at a time; a request made while the task is RUNNING is
        // dropped. The task's callbacks toggle the progress bar, and success and error both open
        // the result screen.
        if (mSearcTaobaoTask == null || mSearcTaobaoTask.getStatus() != AsyncTask.Status.RUNNING) {
            mSearcTaobaoTask = new HomeSearchTaobaoTask(this, keyword, url, new HomeSearchTaobaoTask.HomeSearchTaobaoRequestListener() {

                @Override
                public void onTaskFinished() {
                    hideProgressBar();
                }

                @Override
                public void onTaskBegin() {
                    showProgressBar();
                }

                @Override
                public void onSuccess(String key, String url, BaseListFragment.ListData<ItemBean> result, int totalPageNum) {
                    startResultActivity(key, url, result);
                }

                @Override
                public void onAnyError(String key, String url, SearchResultExtraData result) {
                    startResultActivity(key, url, result);
                }

                @Override
                public void onCancelled() {
                    hideProgressBar();
                }
            });
            mSearcTaobaoTask.execute2();
        }
    }

    /**
     * Opens results carrying error-side extra data. Each extra is added only when it is non-empty
     * or non-null, and CLEAR_TOP reuses a result activity already in the task, removing any
     * activities above it.
     */
    public void startResultActivity(String key, String url, SearchResultExtraData result) {
        Intent intent = new Intent(this, HomeSearchResultActivity.class);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra("query", key);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("homeSearchResultActivity_extra_url", url);
        }
        if (result != null) {
            intent.putExtra("homeSearchResultActivity_extra_data", result);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Same as the other overload, except a successful item list goes under the list-data extra key
     * instead of the extra-data key.
     */
    public void startResultActivity(String key, String url, BaseListFragment.ListData<ItemBean> result) {
        Intent intent = new Intent(this, HomeSearchResultActivity.class);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra("query", key);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("homeSearchResultActivity_extra_url", url);
        }
        if (result != null) {
            intent.putExtra("homeSearchResultActivity_extra_list_data", result);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
