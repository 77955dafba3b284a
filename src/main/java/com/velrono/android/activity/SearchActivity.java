/*
 * Drives the search input screen. Typing queries a content provider for keyword suggestions
 * through NotifyingAsyncQueryHandler, while an empty or newly focused box shows the stored search
 * history instead. Both lists go through updateList, which puts the configured activity entries on
 * top. Submitting a keyword, by the button or by tapping a list row, goes through searchKwd to
 * SearchKwd. SearchKwd saves the keyword to history and, depending on the configured type and url,
 * either opens a wrapped web url through the app scheme or runs SearchTaobaoTask. That task
 * fetches the first page of results in the background and opens SearchResultActivity with them.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuggestionItemSimpleAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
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
import com.velrono.android.view.TangFontTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseSherlockSubActivity implements NotifyingAsyncQueryHandler.AsyncQueryListener {

    private NotifyingAsyncQueryHandler mQueryHandler;
    private ListView suggentionList;
    private SuggestionItemSimpleAdapter suggestionAdapter;
    private EditText mEdtSearch;
    private ImageView mBtnClear;
    private TangFontTextView mBtnSearch;
    /**
     * True while the list shows provider suggestions rather than history; it only decides which
     * log event a tapped keyword row reports.
     */
    private boolean mIsSuggestionList;
    /**
     * Catalog label read from a string resource; SearchKwd passes it to appendSearchHistory as the
     * history type.
     */
    private String catalog;
    /**
     * Size of the single page the task requests; the request always asks for page 1.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Configured entries that updateList inserts at the top of every list it shows; null or empty
     * means nothing is inserted.
     */
    private List<SearchResultBean> activities;

    /**
     * Configured mode that SearchKwd compares with "s8" and "native" to choose how a search runs.
     */
    private String searchType;

    /**
     * Query token and cursor column indexes for the suggestion lookup; the two column constants
     * index into PROJECTION, and only KEYWORD is read back.
     */
    interface SuggestionQuery {
        public final static int _TOKEN = 0x01;
        public final static int KEYWORD_CATALOG = 0x01;
        public final static int KEYWORD = 0x00;
        public static final String[] PROJECTION = new String[] {
                "keywordCataLog", "keyword",
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setView(R.layout.activity_search_main, 2);

        catalog = getString(R.string.baobei);
        UserActLogCenter.onEvent(SearchActivity.this, "fl10");

        // Read once per creation, but updateList prepends these on every refresh, so they reappear
        // after each suggestion or history update.
        activities = VelronoApplication.configResource.getGenaral().getTaobaoSearch().getActivities();

        searchType = VelronoApplication.configResource.getGenaral().getTaobaoSearch().type;

        mQueryHandler = new NotifyingAsyncQueryHandler(getContentResolver(), this);

        mEdtSearch = (EditText) findViewById(R.id.et_search);
        mBtnClear = (ImageView) findViewById(R.id.ivClear);
        String hintText = VelronoApplication.configResource.getGenaral().getTaobaoSearch().placeHolder;
        if (!TextUtils.isEmpty(hintText)) {
            mEdtSearch.setHint(hintText);
        }
        String searchkey = VelronoApplication.configResource.getGenaral().getTaobaoSearch().searchkey;
        if (!TextUtils.isEmpty(searchkey)) {
                // The prefill happens before the text watcher below is attached, so it starts no
                // suggestion query.
                mEdtSearch.setText(searchkey);
        } 

        mEdtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input shows suggestions, empty input shows the search history
                if (s.length() != 0) {
                    mIsSuggestionList = true;
                    // Builds a provider uri from the typed text; the cursor comes back
                    // asynchronously through onQueryComplete under _TOKEN.
                    VelronoContract.Suggestion suggest = new VelronoContract().new Suggestion();
                    mQueryHandler.startQuery(SuggestionQuery._TOKEN, suggest.buildKeywordUri(s
                                    .toString()),
                            SuggestionQuery.PROJECTION);
                    mBtnClear.setVisibility(View.VISIBLE);
                } else {
                    mIsSuggestionList = false;
                    List<SearchResultBean> histories = VelronoPerference
                            .getSearchHistory(SearchActivity.this);
                    updateList(histories);
                    mBtnClear.setVisibility(View.GONE);
                }
            }
        });
        
        mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the box gains focus the list switches back to history, even if text is
                // present, until the next edit.
                if (hasFocus) {
                    UserActLogCenter.onEvent(SearchActivity.this, "app_search_input_click");
                    List<SearchResultBean> histories = VelronoPerference
                            .getSearchHistory(SearchActivity.this);
                    mIsSuggestionList = false;
                    updateList(histories);
                }
            }
        });
        mBtnSearch = (TangFontTextView) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kwd = mEdtSearch.getText().toString();
                // Whitespace-only input counts as empty; for example "  shoes " is logged and
                // searched as "shoes".
                if (!TextUtils.isEmpty(kwd.trim())) {
                    UserActLogCenter.onEvent(SearchActivity.this, "fl13", "wd=" + kwd.trim());
                    searchKwd(kwd.trim());
                } else {
                    VelronoToast.makeText(SearchActivity.this, 
                            getResources().getString(R.string.search_box_null), 
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        mBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(SearchActivity.this, "search_clear_his");
                mEdtSearch.setText("");
            }
        });

        suggentionList = (ListView) findViewById(R.id.list_search);
        suggentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carrying an action, such as the prepended configured entries, run that
                // action instead of starting a keyword search.
                SearchResultBean bean = suggestionAdapter.getItem(position);
                if (bean != null) {
                    if (bean.getAction() != null) {
                        Utils.doAction(SearchActivity.this, bean.getAction(), null);
                        UserActLogCenter.onEvent(context, "search_footprint_click");
                    } else {
                        if (mIsSuggestionList) {
                            UserActLogCenter.onEvent(SearchActivity.this, "search_sug_click", "wd=" + bean.getContent());
                        } else {
                            UserActLogCenter.onEvent(SearchActivity.this, "search_his_click", "wd=" + bean.getContent());
                        }
                        searchKwd(bean.getContent());
                    }
                } else {
                    // A null item is the "clear history" entry
                    UserActLogCenter.onEvent(SearchActivity.this, "search_clear_his");
                    // Removes the stored history first, then empties the visible list in place.
                    VelronoBusiness.getInstance(SearchActivity.this).deleteSearchHistory();
                    suggestionAdapter.clear();
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        UserActLogCenter.onEvent(this, "search_cancel");
        super.onBackPressed();
    }

    /**
     * Replaces the adapter contents with list, treating null as empty. The passed list itself gets
     * the activity entries inserted at index 0. For example, two history rows and one activity
     * give three rows with the activity first. The adapter must already exist, which initData
     * ensures.
     */
    private void updateList(List<SearchResultBean> list) {
        
        suggestionAdapter.clear();
        if (list == null) {
            list = new ArrayList<SearchResultBean>();
        }
        // Configured activity entries are shown on top of the list
        if (activities != null && activities.size() > 0) {
            UserActLogCenter.onEvent(context, "search_footprint_display");
            list.addAll(0, activities);
        }
        suggestionAdapter.append(list);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty keywords are ignored; otherwise the search runs with the fixed catalog and the
     * configured type.
     */
    public void searchKwd(String sugg) {
        if (TextUtils.isEmpty(sugg)) {
            return;
        }
        SearchKwd(catalog, sugg, searchType);
    }
    
    @Override
    public void onResume() {
        // Moves the cursor to the end of any prefilled or restored text.
        mEdtSearch.setSelection(mEdtSearch.length());
        super.onResume();
    }

    /**
     * Turns each cursor row's KEYWORD column into a SearchResultBean and closes the cursor. A null
     * or empty cursor yields an empty list, which updateList still tops with the activity entries.
     */
    private void onSuggestionQueryComplete(Cursor cursor) {
        List<SearchResultBean> histories = new ArrayList<SearchResultBean>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SearchResultBean bean = new SearchResultBean();
                    bean.setContent(cursor
                            .getString(SuggestionQuery.KEYWORD));
                    histories.add(bean);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        updateList(histories);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Only _TOKEN queries are started in this class; any other token just has its cursor
        // closed.
        if (token == SuggestionQuery._TOKEN) {
            onSuggestionQueryComplete(cursor);
        } else {
            cursor.close();
        }
    }

    @Override
    public void initData() {
        List<SearchResultBean> temp = new ArrayList<SearchResultBean>();
        // Creates the adapter before the first updateList call, which relies on it.
        suggestionAdapter = new SuggestionItemSimpleAdapter(this, temp, true);
        suggentionList.setAdapter(suggestionAdapter);
        updateList(temp);
        // A "keyword" extra from the launching intent starts a search at once; for example "bag"
        // opens results for "bag" without any typing.
        if (getIntent().getExtras() != null) {
            String keyword = getIntent().getExtras().getString("keyword");
            searchKwd(keyword);
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Title-bar event 0 closes the screen; other ids are ignored.
        if (eventId == 0) {
            finish();
        }
    }

    /**
     * Trims the keyword and URL-encodes it as UTF-8, so "red shoe" becomes "red+shoe", then saves
     * the unencoded text to history. With a configured url, type "s8" wraps the url in the app
     * scheme and opens it, while "native" passes the url to the task. Any other type, or no url,
     * runs the task with an empty url. Whitespace-only input leaves keyword null.
     */
    public void SearchKwd(String type, String kwd, String searchType) {
        if (kwd != null) {
            String keywordOriginal = kwd.trim();
            String keyword = null;
            if (!TextUtils.isEmpty(keywordOriginal)) {
                try {
                    keyword = URLEncoder.encode(keywordOriginal, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // History stores the trimmed text before encoding, so the history list shows the words
            // as typed.
            VelronoPerference.appendSearchHistory(context, type, keywordOriginal);
            String url = VelronoApplication.configResource.getGenaral().getTaobaoSearch().url;
            if (!TextUtils.isEmpty(url)) {
                // "{?}" in the configured url is the keyword placeholder
                url = url.replace("{?}", keyword);
                if  ("s8".equals(searchType)) {
                    // A url that WebUtils.isGoshop does not accept is first passed through
                    // getAuthPacketGoshop.
                    if(!WebUtils.isGoshop(url))
                        url = Utils.getAuthPacketGoshop(context, url, LcGroup.SEARCH_TAO, "712"); 
                    try {
                        // The target url is encoded again because it travels as the url query
                        // parameter of the scheme link.
                        String ifanli = VelronoConfig.VELRONO_SCHEME
                                + "://m.velrono.com/app/show/web?wb=1&url="
                                + URLEncoder.encode(url, "UTF-8");
                        Utils.openVelronoScheme(context, ifanli);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if("native".equals(searchType)) {
                    SearchKwdNative(keyword, url);
                } else {
                    SearchKwdNative(keyword, "");
                }
            } else {
                SearchKwdNative(keyword, "");
            }
            // Records that a search has happened; SearchResultActivity fills its box from history
            // only once this flag is false.
            VelronoPerference.setFirstSearch(context, false);
        }
    }

    /**
     * Keeps the latest task so that a new search can check whether the previous one is still
     * running.
     */
    private SearchTaobaoTask searcTask;

    private void SearchKwdNative(String keyword, String url) {
        // A request made while the previous task is RUNNING is dropped, not queued.
        if(searcTask == null || searcTask.getStatus() != AsyncTask.Status.RUNNING) {
            searcTask = new SearchTaobaoTask(context, keyword, url);
            searcTask.execute2();
        }
    }

    /**
     * Background search whose result decides between running a returned action and opening
     * SearchResultActivity.
     */
    class SearchTaobaoTask extends FLGenericTask<BaseListFragment.ListData<ItemBean>> {

        private String key;
        private String url;

        public SearchTaobaoTask(Context ctx, String key, String url) {
            super(ctx);
            this.key = key;
            this.url = url;
        }

        @Override
        protected BaseListFragment.ListData<ItemBean> getContent() throws HttpException {
            BaseListFragment.ListData<ItemBean> data = null;
            // A null key, as produced by whitespace-only input, yields null data, which onSuccess
            // turns into an empty result list.
            if (key != null) {
                VelronoApi mApi = new VelronoApi(context);
                // Asks for page 1 with PAGE_SIZE items, passing the configured url, which may be
                // empty.
                data = mApi
                        .searchTaobao(key, null, null, null, null, 1, PAGE_SIZE, url);
            }
            return data;
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<ItemBean> result) {
            if (result != null) {
                SearchResultExtraData mExtraData = result.getSearchResultExtraData();
                // Type 2 results carry an action instead of a result list
                if(mExtraData != null && mExtraData.type == 2) {
                    if(mExtraData.action != null) {
                        // The action branch returns early, so no result screen opens for this
                        // response.
                        Utils.doAction((BaseSherlockActivity) context, mExtraData.action, "");
                    }
                    return;
                }
            } else {
                // A null result still opens the result screen, with an empty item list.
                result = new BaseListFragment.ListData<ItemBean>(new ArrayList<ItemBean>());
            }
            Intent intent = new Intent(context,
                    SearchResultActivity.class).putExtra("query", key)
                    .putExtra(SearchResultActivity.EXTRA_URL, url)
                    .putExtra(SearchResultActivity.EXTRA_DATA, result);

            // CLEAR_TOP removes any activities stacked above an existing SearchResultActivity,
            // such as this search screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT)
                        .show();
            }
            // Error code 10000 still opens the result screen, with an empty SearchResultExtraData
            // in place of a result list.
            if (code == 10000) {
                SearchResultExtraData result = new SearchResultExtraData();

                Intent intent = new Intent(context,
                        SearchResultActivity.class).putExtra("query", key)
                        .putExtra(SearchResultActivity.EXTRA_URL, url)
                        .putExtra(SearchResultActivity.EXTRA_DATA, result);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }

        @Override
        protected void onTaskBegin() {
            // The progress bar stays visible for the whole request and is hidden in
            // onTaskFinished.
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }

}
