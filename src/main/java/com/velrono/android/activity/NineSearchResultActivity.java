/*
 * Searches 9.9 products by the keyword passed in EXTRA_KEYWORD, PAGE_SIZE items per page, and
 * appends each page to a grid that uses ThsGridAdapter. Scrolling to the end asks for the next
 * page. loadPage lets only one SearchTask run at a time and stops past the last page, which it
 * works out from mTotalCnt. Tapping an item starts doGenDan with LC and remembers the item, so a
 * later result with REQUEST_LOGIN and RESULT_OK can repeat that call.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.ThsGridAdapter;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.NineSearchParam;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 9块9搜索结果：按关键词（extra_keyword）分页搜索（9/search.htm），商品格子与 9块9 列表相同，
 * 点商品按它的 action 跟单打开。
 */
public class NineSearchResultActivity extends BaseSherlockSubActivity {

    public static final String EXTRA_KEYWORD = "extra_keyword";

    private static final int PAGE_SIZE = 20;
    /**
     * A result with this request code and RESULT_OK makes onActivityResult repeat doGenDan for
     * mCurrentItem.
     */
    private static final int REQUEST_LOGIN = 0;
    /** 商品没有 lc 时跟单用的 lc */
    private static final String LC = VelronoConfig.VELRONO_LC + "_nine_search";

    private String mKeyword;
    private GridView mGridView;
    private TextView mTvEmpty;
    private ThsGridAdapter mAdapter;
    /**
     * The adapter's backing list. Pages are appended in place and the adapter is then notified.
     */
    private final List<ItemTHSBean> mItems = new ArrayList<ItemTHSBean>();
    private int mPage;
    /**
     * Total item count from the last successful page. After an error it is reduced to the number
     * already loaded, which stops further paging.
     */
    private int mTotalCnt;
    /**
     * Remembered so that onActivityResult can repeat doGenDan for the same item.
     */
    private ItemTHSBean mCurrentItem;
    private SearchTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mKeyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        setView(R.layout.scr_activity_nine_search_result);
        setTitlebar(TextUtils.isEmpty(mKeyword) ? getString(R.string.scr_nine_search_title) : mKeyword,
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mGridView = (GridView) findViewById(R.id.grid);
        mAdapter = new ThsGridAdapter(this, mItems, false);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentItem = (ItemTHSBean) parent.getAdapter().getItem(position);
                Utils.doGenDan(NineSearchResultActivity.this, mCurrentItem, LC);
            }
        });
        mGridView.setOnScrollListener(new ThsGridAdapter.PagingScrollListener(mAdapter) {
            @Override
            protected void onScrolledToEnd() {
                // Asks for the page after the last loaded one. loadPage drops the call while a
                // page is still loading or when no page is left.
                loadPage(mPage + 1);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Resets the paging state before the first page is requested. With no keyword, the empty
        // view is shown and nothing is fetched.
        mItems.clear();
        mPage = 0;
        mTotalCnt = 0;
        if (TextUtils.isEmpty(mKeyword)) {
            mTvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        loadPage(1);
    }

    /**
     * totalCnt 是商品总数，最后一页为 ceil(totalCnt / PAGE_SIZE)。
     */
    private void loadPage(int page) {
        // Three guards. First, there must be a keyword. Second, the page must be within the total:
        // for example, mTotalCnt 45 gives (45 + 19) / 20 = 3 pages, so page 4 is refused, while
        // page 1 is always allowed. Third, any earlier task must be FINISHED, so scrolling cannot
        // start two loads of the same page.
        if (TextUtils.isEmpty(mKeyword)
                || (page > 1 && page > (mTotalCnt + PAGE_SIZE - 1) / PAGE_SIZE)
                || (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        mTask = new SearchTask(this, page);
        mTask.execute2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats doGenDan only for this request code and only on RESULT_OK.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            Utils.doGenDan(this, mCurrentItem, LC);
        }
    }

    @Override
    protected void cancelTask() {
        // Stops any page still loading before the base class cancels its own work.
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    private class SearchTask extends FLGenericTask<NineDotNineProductsBean> {

        private int page;

        public SearchTask(Context ctx, int page) {
            super(ctx);
            this.page = page;
        }

        @Override
        protected NineDotNineProductsBean getContent() throws HttpException {
            NineSearchParam param = new NineSearchParam(ctx);
            param.setKeyword(mKeyword);
            param.setPidx(String.valueOf(page));
            param.setPsize(String.valueOf(PAGE_SIZE));
            return VelronoBusiness.getInstance(ctx).searchNinewords(param);
        }

        @Override
        protected void onSuccess(NineDotNineProductsBean result) {
            // The page counts as loaded even when the result is null, so the next scroll asks for
            // the page after it.
            mPage = page;
            if (result != null) {
                mTotalCnt = result.getTotalCnt();
                if (result.itemBeanList != null) {
                    // Each product is converted with thsBeanAdapter so the shared grid adapter can
                    // show it. A null item list adds nothing.
                    for (NineDotNineProductItemBean itemBean : result.itemBeanList) {
                        mItems.add(ItemTHSBean.thsBeanAdapter(itemBean));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // The total is set to the items already shown. For example, with 40 loaded, (40 + 19)
            // / 20 = 2, so the next page, 3, is refused. With nothing loaded, page 1 can still be
            // tried again.
            mTotalCnt = mItems.size();
            // An empty server message is replaced by the generic network error text.
            VelronoToast.makeText(ctx, TextUtils.isEmpty(msg) ? getString(R.string.net_data_error) : msg,
                    Toast.LENGTH_SHORT).show();
            mTvEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }
}
