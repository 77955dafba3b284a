/*
 * Shows the all-brands list with a letter index. onCreateView builds the adapter from the brand
 * list cached in preferences under SuperfandAllBrandList.KEY_CACHE, if one is there and readable.
 * onActivityCreated then starts GetAllBrandsTask, whose result replaces the adapter's data and the
 * index letters. Touching the index bar calls onIndexChange, which shows the touched letter over
 * the list and jumps to that letter's header row. cancelTask stops the request whenever the base
 * fragment cancels its work.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SearchBrandAdapter;
import com.velrono.android.bean.Brand;
import com.velrono.android.bean.BrandAll;
import com.velrono.android.bean.LetterIndex;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.view.LetterIndexBar;

import java.util.List;

/**
 * 超级返利搜索页的"全部品牌"：按字母分组的特卖品牌列表和字母索引条，点品牌执行它的 action。
 * 先显示上次缓存的品牌（allBrands.htm 的 data 存在 all_brands 里），再用网络结果刷新。
 */
public class SuperfanSearchBrandsFragment extends BaseFragment implements LetterIndexBar.OnIndexChangeListener {

    private ListView mListView;
    private LetterIndexBar mLetterIndexBar;
    private TextView mTvIndex;
    private SearchBrandAdapter mAdapter;
    /**
     * Kept so that cancelTask can stop the request.
     */
    private GetAllBrandsTask mTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scr_fragment_superfan_search_brands, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mLetterIndexBar = (LetterIndexBar) rootView.findViewById(R.id.letterIndexbar);
        mTvIndex = (TextView) rootView.findViewById(R.id.tvIndexLetter);
        mLetterIndexBar.setIndexChangeListener(this);

        // A missing or unreadable cache leaves cached null, so the adapter starts empty until the
        // request returns.
        BrandAll cached = null;
        String cache = VelronoPerference.getString(getActivity(), SuperfandAllBrandList.KEY_CACHE, "");
        if (!TextUtils.isEmpty(cache)) {
            try {
                // An HttpException here means the cached text did not parse, and the cache is then
                // ignored.
                cached = new SuperfandAllBrandList(cache);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        mAdapter = new SearchBrandAdapter(getActivity(), cached);
        mAdapter.setLc(LcGroup.SF_SEARCH);
        mListView.setAdapter(mAdapter);
        // Fills the index bar from the cached data right away, before any network result arrives.
        updateIndex();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTask = new GetAllBrandsTask(getActivity());
        mTask.execute2();
    }

    @Override
    public void onIndexChange(int index) {
        // An index of -1 hides the floating letter and leaves the list where it is.
        if (index == -1) {
            mTvIndex.setVisibility(View.GONE);
            return;
        }
        String[] letters = mAdapter.getIndexLetter();
        // An index out of range skips the letter update but still reaches the group check below.
        if (letters != null && index < letters.length) {
            mTvIndex.setVisibility(View.VISIBLE);
            mTvIndex.setText(letters[index]);
        }
        List<Brand>[] brandGroups = mAdapter.getBrandGroups();
        List<LetterIndex> indexList = mAdapter.getIndexList();
        // The list jumps only for letters that have a brand group.
        if (brandGroups != null && index < brandGroups.length && brandGroups[index] != null
                && indexList != null) {
            // The target row is the first entry of the index list equal to LetterIndex(index, -1).
            // When no entry matches, indexOf gives -1.
            mListView.setSelection(indexList.indexOf(new LetterIndex(index, -1)));
        }
    }

    private void updateIndex() {
        // When the adapter has no letters, the bar keeps the letters it already shows.
        if (mAdapter.getIndexLetter() != null) {
            mLetterIndexBar.setIndexLetter(mAdapter.getIndexLetter());
        }
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(mTask);
    }

    private class GetAllBrandsTask extends FLGenericTask<SuperfandAllBrandList> {

        public GetAllBrandsTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected SuperfandAllBrandList getContent() throws HttpException {
            return VelronoBusiness.getInstance(ctx).getSuperfanAllBrands();
        }

        @Override
        protected void onSuccess(SuperfandAllBrandList result) {
            // isAdded drops a result that arrives after the fragment left its activity. A null
            // result keeps the cached list.
            if (result != null && isAdded()) {
                mAdapter.notifyDataChanged(result);
                updateIndex();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // An error only shows its message; the list on screen, cached or empty, stays.
            if (isAdded() && !TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * No loading indicator is shown, so the cached list stays visible during the request.
         */
        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }
}
