/*
 * Shows search categories in a ListView, first from the list read by
 * SuperfanSearchCategoryBeanList.readFromFile and then from a network refresh. The refresh task
 * starts from whichever of setUserVisibleHint or onActivityCreated first sees the fragment visible
 * with no task yet. Because the task field is never cleared, the refresh does not repeat while the
 * fragment lives. A non-null result replaces categories, rebuilds the adapter and saves the
 * refresh time under CATEGORY_LAST_UPDATE_TIME. A fling hides the soft keyboard and clears focus
 * from the host activity's search field.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.SuperfanSearchCategoryBean;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperfanCategoryView;

import java.util.List;

public class SuperfanSearchCategoryFragment extends BaseFragment {

    private ListView mGridView;
    private CategoryListAdapter mAdapter;
    private SuperfanSearchCategoryBeanList categories;
    private GetSuperfanCategoryTask task;
    private SharedPreferences updateTimePreference;
    /**
     * Preference key for the time, in milliseconds, of the last successful category refresh. It is
     * public, so it can be read from the default shared preferences elsewhere.
     */
    public final static String CATEGORY_LAST_UPDATE_TIME = "categoryLastUpdateTime";
    private InputMethodManager mInputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved list may be null. In that case updateUI sets no adapter, and onTaskBegin shows
        // the progress bar.
        categories = SuperfanSearchCategoryBeanList.readFromFile(getActivity());
        updateTimePreference = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_superfan_search_cat,
                container, false);
        mGridView = (ListView) rootView.findViewById(R.id.gridview);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling hides the keyboard. The cast requires the host activity to be
                // SuperfanSearchActivity.
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    mInputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
                    ((SuperfanSearchActivity)getActivity()).getEditText().clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        updateUI(categories);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the fragment is attached. The activity check then
        // leaves the start to onActivityCreated.
        if (isVisibleToUser && task == null && getActivity() != null) {
            task = new GetSuperfanCategoryTask(getActivity());
            task.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && task == null) {
            task = new GetSuperfanCategoryTask(getActivity());
            task.execute();
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(task);
    }

    private void updateUI(SuperfanSearchCategoryBeanList list) {
        if (list != null) {
            // The adapter is built from the categories field. onCreate and onSuccess keep that
            // field equal to the list passed in.
            mAdapter = new CategoryListAdapter(categories.getCategoryList());
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class CategoryListAdapter extends BaseAdapter {

        private List<SuperfanSearchCategoryBean> localCategories;

        public CategoryListAdapter(List<SuperfanSearchCategoryBean> categories) {
            localCategories = categories;
        }

        @Override
        public int getCount() {
            // A null category list shows as an empty list.
            return localCategories != null ? localCategories.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return localCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuperfanSearchCategoryBean localCategory = (SuperfanSearchCategoryBean) getItem(position);
            // convertView is reused when present, and every row is a SuperfanCategoryView.
            if (localCategory == null)
                return null;
            if (convertView == null)
                convertView = new SuperfanCategoryView(getActivity());
            ((SuperfanCategoryView) convertView).updateView(localCategory);
            return convertView;
        }
    }

    private class GetSuperfanCategoryTask extends
            FLGenericTask<SuperfanSearchCategoryBeanList> {

        public GetSuperfanCategoryTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected SuperfanSearchCategoryBeanList getContent()
                throws HttpException {
            return VelronoBusiness.getInstance(getActivity())
                    .getSuperfanAllCats();
        }

        @Override
        protected void onSuccess(SuperfanSearchCategoryBeanList result) {
            // A null result keeps the categories already shown and leaves the saved update time
            // unchanged.
            if (result != null) {
                categories = result;
                updateUI(categories);
                SharedPreferences.Editor editor = updateTimePreference.edit();
                editor.putLong(CATEGORY_LAST_UPDATE_TIME,
                        System.currentTimeMillis());
                editor.commit();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }

        @Override
        protected void onTaskBegin() {
            if (categories == null) {
                ((BaseSherlockActivity)getActivity()).showProgressBar();
            }
        }

        @Override
        protected void onTaskFinished() {
            // The activity may be gone when the task ends, in which case hiding the progress bar
            // is skipped.
            if (getActivity() != null) {
                ((BaseSherlockActivity)getActivity()).hideProgressBar();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
