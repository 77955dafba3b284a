/*
 * Shows the suggestion list under the search box and turns taps on it into searches or actions.
 * onAttach casts the host activity to both BaseSherlockActivity and OnSearchAction, so the host
 * must be both. onActivityCreated then builds the list, its adapter and the listeners. The host
 * pushes new suggestions in through updateList. Touches on the list or the root hide the soft
 * keyboard but are not consumed, so scrolling and item clicks still happen.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.HomeSearchEditAdapter;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchEditFragment extends BaseFragment {

    private BaseSherlockActivity mContext;

    private ListView mListView;
    private List<SearchResultBean> mSuggentsionList = new ArrayList<SearchResultBean>();
    private HomeSearchEditAdapter mSuggestionAdapter;
    private OnSearchAction mOnSearchAction;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException at attach time if the host activity is not a
        // BaseSherlockActivity that also implements OnSearchAction.
        mContext = (BaseSherlockActivity) activity;
        mOnSearchAction = (OnSearchAction) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_home_search_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the inflated layout by this point, which initContentView needs to find
        // the list.
        initContentView();
    }

    private void initContentView() {
        View rootView = getView();
        if (rootView != null) {
            mListView = (ListView) rootView
                    .findViewById(R.id.fragment_home_search_edit_list_view);
            mSuggestionAdapter = new HomeSearchEditAdapter(mContext,
                    mSuggentsionList);
            mListView.setAdapter(mSuggestionAdapter);
            mSuggestionAdapter
                    .setOnSuggestWordClickListener(new HomeSearchEditAdapter.OnSuggestWordClickListener() {

                        @Override
                        public void onSuggestWordClick(CharSequence keyWord,
                                CharSequence suggestWord) {
                            // Both parts must be non-empty; the query joins them with a space, so
                            // keyWord "shoes" and suggestWord "red" become the search "shoes red".
                            if (!TextUtils.isEmpty(suggestWord)
                                    && !TextUtils.isEmpty(keyWord)) {
                                mOnSearchAction.onSearchKWD(keyWord + " "
                                        + suggestWord);

                                UserActLogCenter.onEvent(mContext,
                                        "search_sug_hot_word",
                                        "wd=" + keyWord + "," + suggestWord);
                            }
                        }
                    });
            mListView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // handleSoftInput always returns false, so the touch still reaches the list's
                    // own scrolling and item-click handling.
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
                    // Both fields are set only after onAttach and initContentView have run.
                    if (mOnSearchAction == null
                            || mSuggestionAdapter == null) {
                        return;
                    }
                    SearchResultBean searchResult = mSuggestionAdapter
                            .getItem(position);
                    if (searchResult != null) {
                        SuperfanActionBean action = searchResult.getAction();
                        // An entry with an action runs that action instead of searching; otherwise
                        // its content text becomes the search keyword.
                        if (action != null) {
                            Utils.doAction(mContext, action,
                            		"search_shop_and");
                            UserActLogCenter.onEvent(mContext,
                                    "search_sug_click");
                        } else {
                            String key = searchResult.getContent();
                            if (!TextUtils.isEmpty(key)) {
                                mOnSearchAction.onSearchKWD(key);
                                UserActLogCenter.onEvent(mContext,
                                        "search_sug_click",
                                        "wd=" + key);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides the keyboard from the window of the currently focused view, if the input method is
     * active and a view has focus. It returns false so callers leave the touch event unconsumed.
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

    /**
     * With a null bundle, no arguments are set on the fragment.
     */
    public static HomeSearchEditFragment newInstance(Bundle bundle) {
        HomeSearchEditFragment fragment = new HomeSearchEditFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Implemented by the host activity; only the single-argument form is called in this file.
     */
    public interface OnSearchAction {

    	public void onSearchKWD(String keyWord);

        /**
         * 搜索
         *
         * @param keyWord
         *            String 搜索关键字
         * @param suggestedKWD
         *            String 提示源关键字
         * @param type
         *            String 搜索类型
         */
        public void onSearchKWD(String keyWord, String suggestedKWD, String type);
    }

    /**
     * Must run after onActivityCreated, since mSuggestionAdapter is null before that. The old list
     * is emptied, and then the field and the adapter both point at the caller's list.
     */
    public void updateList(List<SearchResultBean> suggestionHistories) {
        mSuggentsionList.clear();
        mSuggentsionList = suggestionHistories;
        mSuggestionAdapter.updateListData(suggestionHistories);
        mSuggestionAdapter.notifyDataSetChanged();
    }
}
