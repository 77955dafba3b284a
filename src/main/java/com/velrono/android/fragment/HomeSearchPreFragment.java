/*
 * Builds the pre-search page shown before the user types, as one list that mixes activity entries,
 * operation posters, a hot-word block, search history and a clear-history row. On activity
 * creation it sets up the list view, starts a thread that reads stored hot words, and runs
 * SearchHotWordTask to fetch hot words. When the task ends, either callback rebuilds mAdapterList
 * in a fixed order and installs a new adapter. On failure, the stored hot words are used instead
 * of fetched ones. HomeSearchPreAdapter picks one of five row views per entry and passes taps to
 * the host through OnSearchAction or Utils.doAction.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.TaobaoHotwordBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSearchHotWordParam;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.view.HomeSearchPreActivitiesView;
import com.velrono.android.view.HomeSearchPreHistoryView;
import com.velrono.android.view.HomeSearchPreHotWordView;
import com.velrono.android.view.HomeSearchPreOperationView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchPreFragment extends BaseFragment {

    /**
     * Set from a string resource in onAttach. It is both the text of the clear row and the marker
     * getItemViewType uses to recognise that row, so both uses must see the same value.
     */
    public static String sClearContent;
    private BaseSherlockActivity mContext;
    private SearchHotWordTask mSearchHotWordTask;
    private List<SearchResultBean> mAdapterList = new ArrayList<SearchResultBean>();
    private List<String> mHotWordsFromLocal;
    private ListView mListView;
    private HomeSearchEditFragment.OnSearchAction mOnSearchAction;
    private HomeSearchPreAdapter mAdapter;
    /**
     * Static, so the 800 ms double-tap window is shared by every instance of this fragment.
     */
    private static long sLastClickTime = 0;
    private List<SearchResultBean> mActivities;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseSherlockActivity) activity;
        sClearContent = mContext.getString(R.string.clear_search_history);
        mOnSearchAction = (HomeSearchEditFragment.OnSearchAction) activity;
        // Activity and operation entries come from the app's loaded configuration; the two kinds
        // are told apart later by getType() 1 or 2.
        mActivities = VelronoApplication.configResource.getGenaral().getTaobaoSearch().getActivities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_home_search_pre, container ,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view must be found before the task callbacks call initListAdapter, which sets
        // the adapter on mListView.
        initContentView();
        initHotWordsFromLocal();
        featchHotWords();
    }

    /**
     * Reads the stored hot words on a separate thread. If the read has not finished when
     * updateLocalHostWord runs, the field is still null and no hot-word row is added from it.
     */
    private void initHotWordsFromLocal() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mHotWordsFromLocal = TaobaoHotwordBean
                            .readFromFile(mContext);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Appends only config entries of type 2; getItemViewType maps these to operation rows.
     */
    private void updateOperationList(){
        if (mActivities != null) {
            int size = mActivities.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    SearchResultBean resultBean = mActivities.get(i);
                    if (resultBean != null && resultBean.getType() == 2) {
                        mAdapterList.add(resultBean);
                    }
                }
            }
        }
    }

    /**
     * A non-empty fetched list is wrapped in one bean whose hotwords are set, so all hot words
     * form a single row. A null or empty result falls back to the stored words.
     */
    private void updateHostWord(List<String> result) {
        if (result != null && result.size() > 0) {
            SearchResultBean resultBean = new SearchResultBean();
            resultBean.setHotwords(result);
            mAdapterList.add(resultBean);
        } else {
            updateLocalHostWord();
        }
    }

    private void updateLocalHostWord() {
        if (mHotWordsFromLocal != null && mHotWordsFromLocal.size() > 0) {
            SearchResultBean resultBean = new SearchResultBean();
            resultBean.setHotwords(mHotWordsFromLocal);
            mAdapterList.add(resultBean);
        }
    }

    /**
     * Removes the old history and clear rows first, then appends fresh history. Only the first
     * history entry shows a title, and a clear row follows the last one. For example, three stored
     * searches add four rows, and no history adds none. Callers pass false when a new adapter will
     * be built right after anyway.
     */
    public void updateHistoryList(boolean notifyAdapter) {
        List<SearchResultBean> histories = VelronoPerference
                .getSearchHistory(mContext);
        resumeHistoryList();
        if (histories != null) {
            int size = histories.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    SearchResultBean resultBean = histories.get(i);
                    if (resultBean != null) {
                        if (i == 0) {
                            resultBean.setShowTitle(true);
                        } else {
                            resultBean.setShowTitle(false);
                        }
                        mAdapterList.add(resultBean);
                    }
                }
                SearchResultBean clearButton = new SearchResultBean();
                clearButton.setContent(sClearContent);
                mAdapterList.add(clearButton);
            }
        }
        if (notifyAdapter && mAdapter != null) {
            mAdapter.updateAdapterData(mAdapterList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only entries whose content is null or empty. This drops the history rows and the clear
     * row, which both carry content, and keeps the content-less hot-word bean. It builds a new
     * list and reassigns the field, so an existing adapter still holds the old list until it is
     * handed the new one. An empty list is left as it is.
     */
    public void resumeHistoryList() {
        int size = mAdapterList.size();
        if (size != 0) {
            List<SearchResultBean> tempList = new ArrayList<SearchResultBean>();
            for (int i = 0; i < size; i++) {
                SearchResultBean searchResultBean = mAdapterList.get(i);
                if (searchResultBean != null) {
                    String content = searchResultBean.getContent();
                    if (TextUtils.isEmpty(content)) {
                        tempList.add(searchResultBean);
                    }
                }
            }
            mAdapterList = tempList;
        }
    }

    /**
     * Drops history rows from the page and refreshes the adapter with the reduced list.
     */
    private void clearHistory() {
        resumeHistoryList();
        if (mAdapter != null) {
            mAdapter.updateAdapterData(mAdapterList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a new task only if none exists or the current one is not RUNNING, so repeated calls
     * do not fetch twice in parallel.
     */
    private void featchHotWords() {
        if (mSearchHotWordTask == null
                || mSearchHotWordTask.getStatus() != AsyncTask.Status.RUNNING) {
            mSearchHotWordTask = new SearchHotWordTask();
            mSearchHotWordTask.execute2();
        }
    }

    private void initContentView() {
        View rootView = getView();
        if (rootView != null) {
            mListView = (ListView) rootView
                    .findViewById(R.id.fragment_home_search_pre_list_view);
            mListView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleSoftInput();
                }
            });
            rootView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleSoftInput();
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    // Only entries that carry an action react to a plain item click; hot-word,
                    // history and clear rows handle their own taps inside their views.
                    SearchResultBean bean = mAdapter.getItem(position);

                    if (bean != null) {
                        SuperfanActionBean action = bean.getAction();
                        if (action != null) {
                            Utils.doAction(mContext, action,
                                    "search_shop_and");
                            UserActLogCenter
                                    .onEvent(
                                            mContext,
                                            "search_footprint_click",
                                            "typ=pic");
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports a tap as a double click when it comes within 800 ms of the last accepted tap, and
     * leaves sLastClickTime unchanged in that case. For example, with the last tap at 1000, a tap
     * at 1500 (difference 500) returns true, and a tap at 1900 (difference 900) returns false and
     * records 1900. A difference of zero or less counts as a new tap.
     */
    public boolean isFastDoubleClick() {
        long time = VelronoUtils.getCurrentTimeMillis();
        long timeD = time - sLastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    /**
     * Same keyboard hiding as in the edit fragment: hide from the focused view's window when the
     * input method is active, and always return false so touches go on to the list.
     */
    private boolean handleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean isOpen = imm.isActive();
        View focusView = mContext.getCurrentFocus();
        if (isOpen && focusView != null) {
            imm.hideSoftInputFromWindow(focusView
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return false;
    }

    public static HomeSearchPreFragment newInstance(Bundle bundle) {
        HomeSearchPreFragment fragment = new HomeSearchPreFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Fetches hot words and, in either callback, rebuilds the whole list from scratch. It captures
     * the fragment's context at construction.
     */
    private class SearchHotWordTask extends
            FLGenericTask<List<String>> {

        private Context context;

        public SearchHotWordTask() {
            super(mContext);
            context = mContext;
        }

        @Override
        protected List<String> getContent() throws HttpException {
            GetSearchHotWordParam params = new GetSearchHotWordParam(context);
            List<String> hotWordList = VelronoBusiness
                    .getInstance(context).getSearchHotWord(params);
            return hotWordList;
        }

        @Override
        protected void onSuccess(List<String> result) {
            // Order sets the row order on screen: activities, operation posters, hot words,
            // history, clear row.
            initAdapterList();
            updateActivityList();
            updateOperationList();
            updateHostWord(result);
            updateHistoryList(false);
            initListAdapter();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Same rebuild as onSuccess, except that only the stored hot words are used.
            initAdapterList();
            updateActivityList();
            updateOperationList();
            updateLocalHostWord();
            updateHistoryList(false);
            initListAdapter();
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * A new adapter is made on each rebuild and shares the mAdapterList instance current at that
     * moment.
     */
    public void initListAdapter() {
        mAdapter = new HomeSearchPreAdapter(mAdapterList);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * Appends only config entries of type 1; getItemViewType maps these to activity rows.
     */
    public void updateActivityList() {
        if (mActivities != null) {
            int size = mActivities.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    SearchResultBean resultBean = mActivities.get(i);
                    if (resultBean != null && resultBean.getType() == 1) {
                        mAdapterList.add(resultBean);
                    }
                }
            }
        }
    }
    
    /**
     * Builds a fresh clear-history row on every call, so clear rows are never recycled. A tap logs
     * the event, deletes stored history through VelronoBusiness, then removes the history rows
     * from the page. The row height comes from the height_list_item_low dimension.
     */
    public View initClearButton() {
        LinearLayout layout = new LinearLayout(mContext);
        TangFontTextView tv = new TangFontTextView(mContext);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(llParams);
        Resources resource = mContext.getResources();
        tv.setText(sClearContent);
        tv.setTextColor(resource.getColor(R.color.text_detail_footer));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (resource != null) {
            int paddingHor = resource
                    .getDimensionPixelSize(R.dimen.clear_search_history_hor_padding);
            int paddingVer = resource
                    .getDimensionPixelSize(R.dimen.clear_search_history_ver_padding);
            tv.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        }
        tv.setLayoutParams(llParams);
        tv.setBackgroundResource(R.drawable.selector_home_search_pre_clear_bg);
        layout.addView(tv);
        layout.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.height_list_item_low));
        layout.setLayoutParams(params);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(mContext,
                        "search_clear_his");
                VelronoBusiness.getInstance(mContext).deleteSearchHistory();
                clearHistory();
            }
        });
        return layout;
    }
    
    /**
     * Empties the list in place, so an adapter still holding this same instance also sees it
     * empty.
     */
    public void initAdapterList(){
        mAdapterList.clear();
    }

    private class HomeSearchPreAdapter extends BaseAdapter {

        private List<SearchResultBean> searchResultList;

        /**
         * Types must stay in the range 0 to VIEW_TYPE_COUNT - 1, because ListView sizes its
         * recycler from getViewTypeCount.
         */
        private final int VIEW_TYPE_OPERATION = 0;
        private final int VIEW_TYPE_HOTWORD = 1;
        private final int VIEW_TYPE_HISTORY = 2;
        private final int VIEW_TYPE_CLEAR = 3;
        private final int VIEW_TYPE_ACTIVITIES = 4;
        private final int VIEW_TYPE_COUNT = 5;

        public HomeSearchPreAdapter(List<SearchResultBean> searchResultList) {
            this.searchResultList = searchResultList;
        }

        public void updateAdapterData(List<SearchResultBean> searchResultList) {
            this.searchResultList = searchResultList;
        }

        @Override
        public int getCount() {
            return searchResultList == null ? 0 : searchResultList.size();
        }

        /**
         * A bean with hotwords is a hot-word row. Otherwise type 2 is an operation row, type 1 is
         * an activity row, content equal to sClearContent is the clear row, and anything else is
         * history. For example, a bean with no hotwords, a type other than 1 or 2 and the content
         * "shoes" is a history row. A null entry falls back to BaseAdapter's default of 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (searchResultList != null) {
                SearchResultBean result = searchResultList.get(position);
                if (result != null) {
                    if(result.getHotwords() == null){
                        return result.getType() == 2 ? VIEW_TYPE_OPERATION : ( result.getType() == 1 ? VIEW_TYPE_ACTIVITIES : ( sClearContent.equals(result.getContent()) ? VIEW_TYPE_CLEAR : VIEW_TYPE_HISTORY ));
                    }else{
                        return VIEW_TYPE_HOTWORD;
                    }
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public SearchResultBean getItem(int position) {
            return searchResultList == null ? null : searchResultList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int viewType = getItemViewType(position);

            SearchResultBean resultBean = getItem(position);

            View layout = convertView;

            switch (viewType) {
                case VIEW_TYPE_CLEAR:
                    layout = initClearButton();

                    break;
                case VIEW_TYPE_HOTWORD:

                    // A recycled view is reused only if it is already a hot-word view, so the cast
                    // below cannot fail.
                    if (convertView == null
                            || !(convertView instanceof HomeSearchPreHotWordView)) {
                        layout = new HomeSearchPreHotWordView(mContext);
                    } else {
                        layout = convertView;
                    }
                    HomeSearchPreHotWordView hotWordView = (HomeSearchPreHotWordView) layout;
                    if (resultBean != null) {
                        hotWordView.updateHotWord(resultBean.getHotwords());
                        // The listener is set again on every bind, so a recycled view never keeps
                        // a handler from its previous row.
                        hotWordView
                                .setOnSearchTagClickLinsener(new HomeSearchPreHotWordView.OnSearchTagClickListener() {

                                    @Override
                                    public void onSearchTagClick(final String tag) {
                                        if(!TextUtils.isEmpty(tag)){
                                            // Drops taps within 800 ms of the last accepted one,
                                            // so a quick double tap starts only one search.
                                            if(!isFastDoubleClick()){
                                                UserActLogCenter
                                                .onEvent(
                                                        mContext,
                                                        "search_hot_word",
                                                        "wd=" + tag);
                                                if (mOnSearchAction != null) {
                                                    mOnSearchAction
                                                            .onSearchKWD(tag);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                    break;
                case VIEW_TYPE_HISTORY:

                    if (convertView == null
                            || !(convertView instanceof HomeSearchPreHistoryView)) {
                        layout = new HomeSearchPreHistoryView(mContext);
                    } else {
                        layout = convertView;
                    }
                    HomeSearchPreHistoryView historyView = (HomeSearchPreHistoryView) layout;
                    // The same view is rebound to this row's bean, and its click listener is
                    // replaced, for the same recycling reason as the hot-word row.
                    historyView.updateHistory(resultBean);
                    historyView
                            .setOnHistoryContentClickListener(new HomeSearchPreHistoryView.OnHistoryContentClickListener() {

                                @Override
                                public void onHistoryContentClick(
                                        CharSequence searchContent) {
                                    UserActLogCenter.onEvent(
                                            mContext,
                                            "search_his_click",
                                            "wd=" + searchContent);
                                    if (mOnSearchAction != null) {
                                        mOnSearchAction
                                                .onSearchKWD(searchContent
                                                        .toString());
                                    }
                                }
                            });
                    break;
                case VIEW_TYPE_OPERATION:
                    if (convertView == null
                            || !(convertView instanceof HomeSearchPreOperationView)) {
                        layout = new HomeSearchPreOperationView(mContext);
                    } else {
                        layout = convertView;
                    }
                    HomeSearchPreOperationView operationView = (HomeSearchPreOperationView) layout;
                    operationView.updatePoster(resultBean);
                    break;
                case VIEW_TYPE_ACTIVITIES:
                    if (convertView == null
                            || !(convertView instanceof HomeSearchPreActivitiesView)) {
                        layout = new HomeSearchPreActivitiesView(mContext);
                    } else {
                        layout = convertView;
                    }
                    HomeSearchPreActivitiesView activityView = (HomeSearchPreActivitiesView) layout;
                    activityView.updateActivity(resultBean);
                    activityView.setOnActivityClickListener(new HomeSearchPreActivitiesView.OnActivityClickListener() {
                        
                        @Override
                        public void onActivityClick(SuperfanActionBean action) {
                            // Activity rows run their action with a null source tag and log
                            // "typ=text"; poster clicks through the list log "typ=pic".
                            if (action != null) {
                                Utils.doAction(mContext, action,
                                        null);
                                UserActLogCenter
                                        .onEvent(
                                                mContext,
                                                "search_footprint_click",
                                                "typ=text");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            return layout;
        }
    }
}
