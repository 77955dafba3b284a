/*
 * Shows every superfan brand grouped by letter, with a side letter bar that jumps the list to a
 * letter's group. onCreateView builds the list at once from the brand JSON cached under the
 * "all_brands" preference key. onActivityCreated then starts GetAllBrandsTask, which fetches the
 * full list and swaps it into the adapter and the letter bar. That order matters, because
 * onSuccess writes to mAdapter, which only exists once onCreateView has run. The search button
 * opens SearchInputActivity.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.SearchInputActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SearchBrandAdapter;
import com.velrono.android.bean.Brand;
import com.velrono.android.bean.BrandAll;
import com.velrono.android.bean.LetterIndex;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.superfan.apps.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.LetterIndexBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SuperFanSearchFragment extends BaseFragment implements
		LetterIndexBar.OnIndexChangeListener {

	private ListView mListView;
	private SearchBrandAdapter mAdapter;
	private BrandAll mBrandAll;
	private LetterIndexBar mLetterIndexBar;
	private TextView mTvIndex;
	private TextView mTvSearch;

	/**
	 * Location code handed to the adapter through setLc.
	 */
	private final String SEARCH_LC = "and_9_nsuper_search";

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void cancelTask() {
		super.cancelTask();
		// Besides the base class tasks, the brand fetch started in onActivityCreated is cancelled
		// too.
		Utils.cancelTask(mGetAllBrandsTask);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started after onCreateView, so mAdapter already exists when onSuccess updates it.
		mGetAllBrandsTask = new GetAllBrandsTask(getActivity());
		mGetAllBrandsTask.execute2();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.superfan_search_fragment,
				container, false);
		mListView = (ListView) rootView.findViewById(R.id.listview);
		mLetterIndexBar = (LetterIndexBar) rootView
				.findViewById(R.id.letterIndexbar);
		mTvIndex = (TextView) rootView.findViewById(R.id.tvIndexLetter);
		mTvSearch = (TextView) rootView.findViewById(R.id.btn_search);
		mTvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "FL53");
				Intent intent = new Intent(getActivity(),
						SearchInputActivity.class);
				startActivity(intent);
			}
		});
		mLetterIndexBar.setIndexChangeListener(this);

		try {
			// The cached string defaults to ""; if BrandAll throws while parsing it, the trace is
			// printed and mBrandAll keeps its previous value (null on first creation).
			mBrandAll = new BrandAll(VelronoPerference.getString(getActivity(),
					"all_brands", ""));
		} catch (HttpException e) {
			e.printStackTrace();
		}
		mAdapter = new SearchBrandAdapter(getActivity(), mBrandAll);

		mListView.setAdapter(mAdapter);

		mAdapter.setLc(SEARCH_LC);
		// The letter bar gets letters only if the adapter derived any; otherwise it waits for the
		// fetch to succeed.
		updateIndex();

		return rootView;
	}

	@Override
	public void onIndexChange(int index) {
		// Index -1 hides the floating letter; any other index shows that letter and may move the
		// list.
		if (index == -1) {
			mTvIndex.setVisibility(View.GONE);
		} else {
			if (mAdapter.getIndexLetter() != null) {
				mTvIndex.setVisibility(View.VISIBLE);
				mTvIndex.setText(mAdapter.getIndexLetter()[index]);
			}
			List<Brand>[] brandGroups = mAdapter.getBrandGroups();
			List<LetterIndex> indexList = mAdapter.getIndexList();
			// The list moves only for letters that have a brand group, so touching an empty letter
			// just shows the letter.
			if (brandGroups != null && index < brandGroups.length
					&& brandGroups[index] != null && indexList != null) {
				// LetterIndex(index, -1) acts as a lookup key for indexOf, so finding a match
				// depends on how LetterIndex defines equality; the position found becomes the list
				// selection.
				LetterIndex indexPara = new LetterIndex(index, -1);
				mListView.setSelection(indexList.indexOf(indexPara));
			}
		}
	}

	private void updateIndex() {
		if (mAdapter.getIndexLetter() != null) {
			mLetterIndexBar.setIndexLetter(mAdapter.getIndexLetter());
		}
	}

	private GetAllBrandsTask mGetAllBrandsTask;

	private class GetAllBrandsTask extends FLGenericTask<BrandAll> {

		public GetAllBrandsTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected BrandAll getContent() throws HttpException {
			// ctx is the context that FLGenericTask keeps from the constructor.
			return VelronoApi.getInstance(ctx).getSuperfanAllBrands();
		}

		@Override
		protected void onSuccess(BrandAll result) {
			// A null result is ignored, so the cached brands stay on screen.
			if (result != null) {
				mBrandAll = result;
				mAdapter.notifyDataChanged(mBrandAll);
				updateIndex();
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			// The error message is shown as a long toast, and the list keeps whatever it already
			// showed.
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onTaskFinished() {
		}
	}
}
