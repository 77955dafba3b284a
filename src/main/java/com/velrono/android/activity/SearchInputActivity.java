/*
 * Search entry screen that keeps a search history. The trimmed input from the search button or the
 * Enter key is appended to one preference string, "brand_search_history", joined with
 * SPLIT_REGULAR, and then SearchBrandResultActivity opens with it. onResume rebuilds historyList
 * from that string newest-first and without duplicates. SearchHistoryAdapter adds one extra last
 * row that clears the history; each other row searches its keyword again. The clear icon in the
 * text field is shown only while the field has text.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.superfan.apps.R;
import com.velrono.android.view.SearchRecordItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchInputActivity extends BaseSherlockActivity {

    /**
     * Joins entries in the stored history; onResume splits on it with String.split, which reads it
     * as a regex that here matches only itself. A keyword containing it would come back as two
     * entries.
     */
    public static final String SPLIT_REGULAR = "--velrono--";

    private ListView mListView;

    private EditText mEtSearch;

    private TextView mTvSearch;

    private SearchHistoryAdapter mAdapter;

    /**
     * Shared by the adapter and onResume and changed in place, so the adapter always sees the
     * current list.
     */
    private List<String> historyList = new ArrayList<String>();
    private ImageView mIvClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_input_layout);
        getSupportActionBar().hide();
        mListView = (ListView) findViewById(R.id.listview);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvSearch = (TextView) findViewById(R.id.btn_search);
        mIvClear = (ImageView) findViewById(R.id.ivClear);

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TextWatcher then sees empty text and hides this icon.
                mEtSearch.setText("");
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIvClear.setVisibility(View.GONE);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean r = false;
                // Handles only key events carrying KEYCODE_ENTER; editor actions with a null event
                // return false and get the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Reuses the search button's logic, so Enter and the button behave the same.
                    mTvSearch.performClick();
                    r = true;
                }
                return r;
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed first; empty or blank input saves nothing and starts no search.
                String input = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    String history = VelronoPerference.getString(
                            SearchInputActivity.this.getApplicationContext(),
                            "brand_search_history",
                            "");

                    // The first entry is stored alone so the string has no leading separator:
                    // saving "a" gives "a", then "b" gives "a--velrono--b". Repeated keywords are
                    // stored again and only removed when the history is read back.
                    if (TextUtils.isEmpty(history)) {
                        VelronoPerference
                                .saveString(
                                        SearchInputActivity.this.getApplicationContext(),
                                        "brand_search_history",
                                        input);
                    } else {
                        VelronoPerference.saveString(SearchInputActivity.this.getApplicationContext(),
                                "brand_search_history", history + SPLIT_REGULAR
                                        + input);
                    }
                    goToSearchResult(input);
                    MobclickAgent.onEvent(SearchInputActivity.this,
                            "search2_searchbtn");
                }
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is the clear row, because getCount adds one to the history size.
                if (position == mAdapter.getCount() - 1) {// 清除搜索历史
                    VelronoPerference.remove(SearchInputActivity.this.getApplicationContext(),
                            "brand_search_history");
                    historyList.clear();
                    mAdapter.notifyDataSetChanged();
                    MobclickAgent.onEvent(SearchInputActivity.this.getApplicationContext(),
                            "clean_history");
                } else {
                    MobclickAgent.onEvent(SearchInputActivity.this.getApplicationContext(),
                            "search_via_history");
                    // For a history row the item is the keyword string itself.
                    goToSearchResult(mAdapter.getItem(position).toString());
                }
            }
        });

        mAdapter = new SearchHistoryAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume, so keywords searched before leaving this screen appear when
        // the user comes back.
        String history = VelronoPerference.getString(this.getApplicationContext(),
                "brand_search_history", "");
        historyList.clear();
        if (!TextUtils.isEmpty(history)) {
            // "a--velrono--b--velrono--a" gives [a, b]. Reading back to front puts the newest first,
            // and later duplicates are skipped, so each keyword keeps its most recent position.
            String[] array = history.split(SPLIT_REGULAR);
            for (int i = array.length - 1; i >= 0; i--) {// 逆序
                if (!historyList.contains(array[i])) {
                    historyList.add(array[i]);
                }
            }

            mAdapter.notifyDataSetChanged();

        }
    }

    private void goToSearchResult(String keyword) {
        Intent intent = new Intent(SearchInputActivity.this,
                SearchBrandResultActivity.class);
        intent.putExtra(SearchBrandResultActivity.EXTRA_KEYWORD, keyword);

        // If the result screen is already in the task, the activities above it are closed and it
        // receives this intent rather than a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class SearchHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // With 3 keywords there are 4 rows, the last one being the clear row; with no history
            // the count is 0, so the clear row is not shown either.
            return historyList == null || historyList.size() == 0 ? 0 : historyList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The clear row has no keyword and returns an empty string.
            return position == historyList.size() ? "" : historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The clear row is inflated fresh each time instead of reusing convertView.
            if (position == historyList.size()) {
            	convertView = LayoutInflater.from(SearchInputActivity.this).inflate(R.layout.search_record_clear, null);
            } else {
                // A recycled view may be the clear row's layout, so it is reused only when it is a
                // SearchRecordItemView.
                if(convertView == null || !(convertView instanceof SearchRecordItemView)) {
        
                    convertView = new SearchRecordItemView(SearchInputActivity.this);
                }

                ((SearchRecordItemView)convertView).updateView((String) getItem(position));
            }
            return convertView;
        }

    }

}
