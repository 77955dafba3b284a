/*
 * Shows paged search results for the keyword passed in EXTRA_KEYWORD. onCreate binds the views,
 * attaches an adapter with no data, starts GetServerTimeTask and then loads page 1 through
 * loadData. Each SearchTask asks for page pidx with PSIZE items; a non-empty result advances pidx
 * and goes to the adapter, and an empty one shows a "no data" toast. The mTaskFree flag, cleared
 * in onTaskBegin and set again in onTaskFinished, keeps requests from overlapping. Tapping a row
 * whose adapter item is null requests the next page, and tapping a product passes it on together
 * with SEARCH_LC.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SearchResultAdapter;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.bean.SuperFanProduct;
import com.velrono.android.bean.SuperFanProductList;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.SearchParam;
import com.velrono.android.superfan.apps.R;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class SearchBrandResultActivity extends BaseSherlockActivity {
    public static final String SPLIT_REGULAR = "--velrono--";

    public static final String EXTRA_KEYWORD = "keyword";

    /**
     * Number of products asked for per page.
     */
    private static int PSIZE = 20;

    /**
     * Tag passed with each product click.
     */
    private final String SEARCH_LC = "and_9_nsuper_search";

    /**
     * 1-based number of the next page to request; it advances only after a non-empty result, so
     * after two successful loads it is 3.
     */
    private int pidx = 1;

    private SearchResultAdapter mAdapter;

    private ListView mListView;

    private TextView mTvBack;

    private TextView mTvSearch;

    private String keyword;

    private SearchTask mSearchTask;

    /**
     * False while a SearchTask runs; loadData returns early in that case, so repeated taps start
     * only one request.
     */
    private boolean mTaskFree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_layout);
        getSupportActionBar().hide();
        MobclickAgent.onEvent(getApplicationContext(), "search3");
        mListView = (ListView) findViewById(R.id.listview);
        mTvSearch = (TextView) findViewById(R.id.tv_search);

        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            mTvSearch.setText(keyword);
        }
        mTvBack = (TextView) findViewById(R.id.tvBack);

        // Tapping the keyword text closes this screen and returns to the one before it.
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBrandResultActivity.this.getActivityHelper().goHome();
            }
        });

        // Starts with no data; the first result arrives through notifyDataChanged.
        mAdapter = new SearchResultAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object obj = mAdapter.getItem(position);
                // A null item triggers loading of the next page instead of opening a product.
                if (obj == null) {
                    loadData();
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "search3_click");
                    final SuperFanProduct clickItem = (SuperFanProduct) obj;
                    Utils.processSuperFanProductClick(SearchBrandResultActivity.this, clickItem,
                            SEARCH_LC);
                }
            }
        });

        new GetServerTimeTask(SearchBrandResultActivity.this).execute2();

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void loadData() {
        if (!mTaskFree) {
            return;
        }
        // Uses the application context and the keyword from the intent.
        mSearchTask = new SearchTask(getApplicationContext(), keyword);
        mSearchTask.execute2();
    }

    private class SearchTask extends FLGenericTask<SuperFanProductList> {

        private String keyword;

        public SearchTask(Context ctx, String keyword) {
            super(ctx);
            this.keyword = keyword;
        }

        @Override
        protected SuperFanProductList getContent() throws HttpException {
            SearchParam param = new SearchParam(ctx);
            param.setPidx(pidx);
            param.setPsize(PSIZE);
            param.setKeyword(keyword);

            return VelronoApi.getInstance(ctx).search(param);
        };

        @Override
        protected void onSuccess(SuperFanProductList result) {
            // Counts as success only when the list and its products are non-null and there is at
            // least one product.
            if (result != null && result.getProducts() != null && result.getProducts().size() > 0) {
                // For example, after page 1 loads pidx becomes 2, so the next loadData asks for
                // page 2.
                pidx++;
                // 更新数据
                mAdapter.notifyDataChanged(result);

            } else {
                // 如果没有更多产品提示没有更多产品
                Toast.makeText(ctx, com.velrono.android.lib.R.string.search_nodata, Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        protected void onAnyError(int code, String msg) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        };

        @Override
        protected void onTaskBegin() {
            mTaskFree = false;
        };

        @Override
        protected void onTaskFinished() {
            mTaskFree = true;
        }

    };
    
    @Override
    protected void cancelTask() {
        // The base class cancels its own tasks first, then the search task is stopped.
        super.cancelTask();
        Utils.cancelTask(mSearchTask);
    }
}
