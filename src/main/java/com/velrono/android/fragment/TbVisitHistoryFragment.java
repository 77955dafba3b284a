/*
 * Pages through the user's browsing history. onActivityCreated loads page 1 when the list is
 * empty, and the scroll listener asks for the next page whenever the last row is visible. loadPage
 * runs at most one GetHistoryTask at a time and never asks past mPageCount. onSuccess appends the
 * items, stores the page number and takes the page bound from the result; onAnyError caps
 * mPageCount at the last loaded page, so scrolling stops asking. A clicked item runs its action or
 * opens its page through goUrl, passing through the login screen first when the OAuth check fails.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.TbVisitHistoryParam;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝浏览历史：分页的商品列表（userItemHistory）。点商品执行它的 action，没有 action 时
 * 打开商品页（需要登录，登录页请求码 0，回来后再打开）。
 */
public class TbVisitHistoryFragment extends BaseFragment {

    /**
     * Number of items requested per page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code of the login screen. A RESULT_OK with this code resumes the pending goUrl.
     */
    private static final int REQUEST_LOGIN = 0;

    private ListView mListView;
    private TextView mTvEmpty;
    private ItemAdapter mAdapter;
    /**
     * Passed to the adapter. Pages are appended here, and then notifyDataSetChanged is called.
     */
    private final List<ItemBean> mItems = new ArrayList<ItemBean>();
    /**
     * Last page loaded successfully; 0 before the first one.
     */
    private int mPage;
    /**
     * Highest page that loadPage will request. It starts at 1 so the first page can be asked for,
     * and afterwards follows the server's count.
     */
    private int mPageCount = 1;
    /**
     * The item clicked last, which goUrl reads after login returns.
     */
    private ItemBean mCurrentItem;
    private GetHistoryTask mTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scr_activity_list, container, false);
        mListView = (ListView) rootView.findViewById(R.id.list);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        mTvEmpty.setText(R.string.scr_tb_history_empty);
        mAdapter = new ItemAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemBean item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Remembered before branching, so goUrl opens this item after a successful login.
                mCurrentItem = item;
                if (item.getAction() != null) {
                    Utils.doAction((BaseSherlockActivity) getActivity(), item.getAction(), getLc());
                } else if (Utils.isUserOAuthValid()) {
                    goUrl();
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last row is visible, and loadPage drops
                // the calls while a task runs or once the bound is reached. With 20 rows loaded
                // and 8 rows visible from row 12, 12 + 8 >= 20 asks for page mPage + 1.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(mPage + 1);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when items are already held by this fragment instance, so pages already shown
        // are not loaded again.
        if (mItems.isEmpty()) {
            mPage = 0;
            mPageCount = 1;
            loadPage(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reopens the remembered item; a cancelled login does nothing.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            goUrl();
        }
    }

    private String getLc() {
        return VelronoConfig.VELRONO_LC + "_tb_history";
    }

    private void goUrl() {
        // Also returns when the fragment is no longer attached by the time login returns.
        if (mCurrentItem == null || getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("url", mCurrentItem.getTargeturl());
        args.putString("lc", getLc());
        args.putLong("num_id", mCurrentItem.getId());
        ((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(args, true);
    }

    private void loadPage(int page) {
        // A page past mPageCount, or a task not yet FINISHED, returns without a request. For
        // example, with mPageCount 3 and mPage 3, page 4 is refused.
        if (page > mPageCount || (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mTask = new GetHistoryTask(getActivity(), page);
        mTask.execute2();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(mTask);
    }

    private class GetHistoryTask extends FLGenericTask<BaseListFragment.ListData<ItemBean>> {

        private int page;

        public GetHistoryTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected BaseListFragment.ListData<ItemBean> getContent() throws HttpException {
            TbVisitHistoryParam param = new TbVisitHistoryParam(ctx);
            param.setPage(page);
            param.setPageSize(PAGE_SIZE);
            return VelronoApi.getInstance(ctx).getTbVisitHistory(param);
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<ItemBean> result) {
            if (!isAdded()) {
                return;
            }
            // mPage advances even when the result is null.
            mPage = page;
            if (result != null) {
                // The result's total count becomes the page bound that loadPage checks.
                mPageCount = result.getTotalCnt();
                if (result.getDataset() != null) {
                    mItems.addAll(result.getDataset());
                }
            } else {
                // A null result ends paging at this page.
                mPageCount = page;
            }
            mAdapter.notifyDataSetChanged();
            // The empty text shows only while no item at all has been loaded.
            mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (!isAdded()) {
                return;
            }
            // After a failure, no later page is requested: with mPage 2, mPageCount drops to 2. A
            // failure before any success sets it to 0, which blocks even page 1 until
            // onActivityCreated resets the counters.
            mPageCount = mPage;
            mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }
}
