/*
 * Search entry page for the 9.9 section. Hot words are shown first from the file cache in
 * initData, then replaced by GetHotwordsTask if it returns a list. History is reloaded from
 * VelronoBusiness on every onResume. Every path — the search key, the button, a hot word or a
 * history row — goes through search(), which trims the text, saves it to history and opens
 * NineSearchResultActivity.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 9块9搜索：搜索框、热门搜索词（9/hotwords.htm，先显示缓存）和本地搜索历史（可清空）。
 * 搜索词记入历史后打开 NineSearchResultActivity。
 */
public class NineSearchActivity extends BaseSherlockSubActivity {

    private EditText mEtSearch;
    /**
     * The two lists are the adapters' own backing lists. They are cleared and refilled in place
     * and then notified, never replaced, so the adapters keep showing them.
     */
    private final List<String> mHotwords = new ArrayList<String>();
    private final List<String> mHistory = new ArrayList<String>();
    private ArrayAdapter<String> mHotAdapter;
    private ArrayAdapter<String> mHistoryAdapter;
    private View mHistoryArea;
    private GetHotwordsTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_nine_search);
        setTitlebar(getString(R.string.scr_nine_search_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Other actions return false and
                // keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mEtSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEtSearch.getText().toString());
            }
        });
        GridView hotGrid = (GridView) findViewById(R.id.grid_hotwords);
        mHotAdapter = new ArrayAdapter<String>(this, R.layout.scr_item_text, R.id.tv_text, mHotwords);
        hotGrid.setAdapter(mHotAdapter);
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hot-word taps are logged with the word before the search. History taps are not
                // logged.
                UserActLogCenter.onEvent(NineSearchActivity.this, "nine_search_hotword", "wd=" + mHotwords.get(position));
                search(mHotwords.get(position));
            }
        });
        mHistoryArea = findViewById(R.id.ll_history);
        ListView historyList = (ListView) findViewById(R.id.list_history);
        mHistoryAdapter = new ArrayAdapter<String>(this, R.layout.scr_item_text, R.id.tv_text, mHistory);
        historyList.setAdapter(mHistoryAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mHistory.get(position));
            }
        });
        findViewById(R.id.tv_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared in storage first, then reloaded, which empties the list and
                // hides the history area.
                VelronoBusiness.getInstance(NineSearchActivity.this).clearNineHistory();
                loadHistory();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Shows the cached hot words right away. The network result overwrites them later, and a
        // null or failed fetch keeps the cache on screen.
        updateHotwords(NineHotwordBeanList.readFromFile(this));
        mTask = new GetHotwordsTask(this);
        mTask.execute2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes words saved by search() appear when the user comes back from the
        // results screen.
        loadHistory();
    }

    private void loadHistory() {
        mHistory.clear();
        List<String> history = VelronoBusiness.getInstance(this).getNineSearchHistory();
        if (history != null) {
            mHistory.addAll(history);
        }
        mHistoryAdapter.notifyDataSetChanged();
        // The whole history block, including the clear button, is hidden when there is no history.
        mHistoryArea.setVisibility(mHistory.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateHotwords(NineHotwordBeanList hotwords) {
        // A null bean or null list leaves the current words untouched, so the cached words survive
        // a missing fetch result.
        if (hotwords == null || hotwords.getList() == null) {
            return;
        }
        mHotwords.clear();
        mHotwords.addAll(hotwords.getList());
        mHotAdapter.notifyDataSetChanged();
    }

    private void search(String keyword) {
        // Null is treated as empty and the text is trimmed: "  shoes " is searched and saved as
        // "shoes", while all-blank input only shows a toast.
        String kwd = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(kwd)) {
            VelronoToast.makeText(this, R.string.search_box_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // The word is saved to history before the results screen opens, so it is already stored
        // when onResume reloads the list.
        VelronoBusiness.getInstance(this).addNineSearchHistory(kwd);
        Intent intent = new Intent(this, NineSearchResultActivity.class);
        intent.putExtra(NineSearchResultActivity.EXTRA_KEYWORD, kwd);
        startActivity(intent);
    }

    @Override
    protected void cancelTask() {
        // The hot-word request is cancelled along with whatever the base class cancels.
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    /**
     * Fetches hot words in the background. Start, end and errors are all silent, so the cached
     * words stay if the fetch fails.
     */
    private class GetHotwordsTask extends FLGenericTask<NineHotwordBeanList> {

        public GetHotwordsTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected NineHotwordBeanList getContent() throws HttpException {
            return VelronoBusiness.getInstance(ctx).getNineHotwords();
        }

        @Override
        protected void onSuccess(NineHotwordBeanList result) {
            updateHotwords(result);
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }
}
