/*
 * Displays today's new superfan brands as one tab of a header-and-tabs layout, loading them page
 * by page. Becoming visible calls initData, which runs loadNextPage; that starts a
 * GetSuperfanNewsTask, and the task's onSuccess passes each page to updateUI, which counts the
 * loaded pages and fills the adapter. The scroll listener shows a back-to-top button,
 * pre-downloads images for rows just below the screen, and asks for the next page when the last
 * row comes into view. It forwards scroll events to mScrollTabHolder only after a touch.
 * loadNextPage starts a fetch only when none is running, and the time of the last successful load
 * is stored in preferences to decide on a refresh.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperFanTodayNewAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperFanTodayNewBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuperFanTodatNewFragment extends ScrollTabHolderFragment {

	private final String TAG = "SuperFanNewFragment";

	private BaseSherlockActivity mContext;

	private View mMainView;
	private View placeHolderView;
	private ListView mListView;
	private SuperFanTodayNewAdapter mAdapter;
	private Button m_btnToTop;
	private View viewLoadingBar;

	private int m_intCatId;
	private int m_intPageIndex = 0;
	private int m_intTotalNum;
	/**
	 * Rows per request; the scroll listener also uses it to derive the page count.
	 */
	private int m_intPageSize = 40;
	/**
	 * Set after the first successful load; until then, becoming visible always loads the first
	 * page.
	 */
	private boolean m_bInitFlag = false;

	/**
	 * Density scale, e.g. 480 dpi gives 480 / 160 = 3.0.
	 */
	private double pixelsPerDp;

	/**
	 * How many rows past the last visible one have their images fetched in advance.
	 */
	private static final int NUM_LOAD_IN_ADVANCE = 2;
	/**
	 * Preference key holding the time of the last successful load, compared against
	 * REFRESH_TIME_INTERNAL.
	 */
	private static final String NEW_LAST_TIME_VISIBLE = "new_last_time_visible";

	final String VELRONO_PREFIX = "velronoPrefix";
	final String VELRONO_SUFFIX = "velronoSuffix";
	final String DISCOUNT_PREFIX = "discountPrefix";
	final String DISCOUNT_SUFFIX = "discountSuffix";

	/**
	 * 品牌列表
	 */
	private List<SuperFanTodayNewBean> mListBrands;

	public SuperFanTodatNewFragment() {
	}

	/**
	 * mContext is set here. With the no-argument constructor it is taken from the host activity
	 * in onCreate, and it is what the adapter receives.
	 */
	public SuperFanTodatNewFragment(BaseSherlockActivity mContext) {
		this.mContext = mContext;
	}

	@Override
	protected void cancelTask() {
		super.cancelTask();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListBrands = new ArrayList<SuperFanTodayNewBean>();
		if (mContext == null) {
			mContext = (BaseSherlockActivity) getActivity();
		}

		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		pixelsPerDp = (double) dm.densityDpi / 160;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_superfan_category_item,
				container, false);

		initViews(inflater);
		return mMainView;
	}

	/**
	 * 点击品牌项事件
	 * 
	 * @param brandData
	 */
	protected void itemClick(SuperfanBrandBean brandData) {

		if (brandData == null) {
			return;
		}
		
		if(Utils.isFastDoubleClick(800)){
			return;
		}

		SuperfanActionBean actionBean = brandData.getAction();
		if (actionBean != null) {
			int type = actionBean.getType();
			// Only action type 2 does anything: its link is opened as an app scheme.
			if (type == 2) {
				Utils.openVelronoScheme(getActivity(), actionBean.getLink());
			}
		}
	}

	// 初始化控件
	private void initViews(LayoutInflater inflater) {
		viewLoadingBar = mMainView.findViewById(R.id.ll_loading_bar);

		m_btnToTop = (Button) mMainView.findViewById(R.id.btn_to_top);
		m_btnToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListView.setSelection(0);
			}

		});

		mListView = (ListView) mMainView
				.findViewById(R.id.lv_superfan_category_item);

		placeHolderView = inflater.inflate(R.layout.view_header_placeholder,
				mListView, false);
		// The placeholder takes list position 0, so adapter positions are one lower than list
		// positions; the prefetch loop subtracts 1 for this reason.
		mListView.addHeaderView(placeHolderView);

		mAdapter = new SuperFanTodayNewAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// The rows lived in the old adapter only, so a rebuilt view loads them again.
		m_bInitFlag = false;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部占位，图片不做反应
				if (!(view instanceof RelativeLayout)) {
					// parent.getAdapter() is the header-aware wrapper made by addHeaderView, so
					// the list position is used without adjusting for the header.
					itemClick((SuperfanBrandBean) parent.getAdapter().getItem(
							position));
				}
			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Scroll events are forwarded to the tab holder only after a real touch, and
				// setUserVisibleHint clears the flag again.
				hasOnTouched = true;
				return false;
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int preLastIndex;
			private int lastVisibleIndex;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mScrollTabHolder != null && hasOnTouched)
					mScrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount, position);

				// The button appears once the first visible position is past the placeholder and
				// the first row.
				if (firstVisibleItem > 1) {
					m_btnToTop.setVisibility(View.VISIBLE);
				} else {
					m_btnToTop.setVisibility(View.GONE);
				}

				// Example: first visible 3 with 5 visible gives last index 7; if that grew since
				// the last callback, i runs over 8 and 9, so adapter rows 7 and 8 get images. The
				// loop stops once realPos reaches the adapter count.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
					for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1
							+ NUM_LOAD_IN_ADVANCE; i++) {
						int realPos = i - 1;
						int count = mAdapter.getCount();
						if (realPos < count) {
							Object obj = mAdapter.getItem(realPos);
							if (obj instanceof SuperfanBrandBean) {
								SuperfanBrandBean brandBean = (SuperfanBrandBean) obj;
								VelronoBitmapHandler hander = new VelronoBitmapHandler(
										getActivity());
								String urlHD = brandBean.getMainImageUrlHD();
								String urlLD = brandBean.getMainImageUrlLD();

								// On Wi-Fi the HD image is preferred and LD is the fallback;
								// otherwise the order is reversed, and an empty URL is skipped.
								if (Utils.isWifiConnection(getActivity())) {
									if (!TextUtils.isEmpty(urlHD)) {
										hander.downloadImage(urlHD, 3);
									} else if (!TextUtils.isEmpty(urlLD)) {
										hander.downloadImage(urlLD, 3);
									}
								} else {
									if (!TextUtils.isEmpty(urlLD)) {
										hander.downloadImage(urlLD, 3);
									} else if (!TextUtils.isEmpty(urlHD)) {
										hander.downloadImage(urlHD, 3);
									}
								}
							}
						} else {
							break;
						}
					}
				}

				// Updated on every callback, so prefetching happens only while new rows appear
				// below.
				preLastIndex = lastVisibleIndex;

				// The next page is requested only when no fetch is running, the last row is
				// visible, and at least one page has loaded.
				if (!(mGetSuperfanBrandsTask != null && mGetSuperfanBrandsTask
						.getStatus() == AsyncTask.Status.RUNNING)
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& m_intPageIndex != 0) {
					int pageCnt = 0;
					// Ceiling division: a total of 85 with size 40 gives 2 + 1 = 3 pages, while a
					// total of 80 gives exactly 2.
					if (m_intTotalNum % m_intPageSize == 0) {
						pageCnt = m_intTotalNum / m_intPageSize;
					} else {
						pageCnt = m_intTotalNum / m_intPageSize + 1;
					}
					if (m_intPageIndex < pageCnt) {
						loadNextPage(true);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The scroll state is kept for use outside this listener.
				mScrollState = scrollState;
			}
		});
	}

	/**
	 * 加载下一页数据
	 */
	protected void loadNextPage(boolean append) {
		// While a fetch runs, calls are dropped, including a refresh asked for during that load.
		if (mGetSuperfanBrandsTask == null
				|| !(mGetSuperfanBrandsTask.getStatus() == AsyncTask.Status.RUNNING)) {

			int requestPage = 0;
			if (!append) {
				// A non-append load restarts from page 1, and updateUI then sets the index back to
				// 1.
				m_intPageIndex = 0;
			}
			requestPage = m_intPageIndex + 1;

			mGetSuperfanBrandsTask = new GetSuperfanNewsTask(getActivity(),
					requestPage, m_intPageSize, append);

			mGetSuperfanBrandsTask.execute2();
		}
	}

	public void initData(boolean needRefresh) {
		// The first time, data loads unconditionally; after that, only when a refresh is due.
		if (!m_bInitFlag) {
			// 若没有初始化数据，就加载数据
			loadNextPage(false);
		} else {
			if (needRefresh) {
				loadNextPage(false);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			long now = System.currentTimeMillis();
			long last = VelronoPerference.getLong(getActivity(),
					NEW_LAST_TIME_VISIBLE, 0L);
			boolean needRefresh = false;
			// A stored time of 0 means no load has been recorded, so no refresh is forced;
			// initData still loads if nothing is loaded yet.
			if (last != 0) {
				long time = now - last;
				if (time > REFRESH_TIME_INTERNAL) {
					needRefresh = true;
				}
			}
			initData(needRefresh);
		}

		// Cleared on every visibility change, so forwarding waits for a fresh touch.
		hasOnTouched = false;
	}

	private GetSuperfanNewsTask mGetSuperfanBrandsTask;

	private class GetSuperfanNewsTask extends
			FLGenericTask<BaseListFragment.ListData<SuperFanTodayNewBean>> {

		private int requestPageIndex;
		private int requestPageSize;
		private boolean append;

		public GetSuperfanNewsTask(Context ctx, int pageIndex, int pageSize,
				boolean append) {
			super(ctx);
			requestPageIndex = pageIndex;
			requestPageSize = pageSize;
			this.append = append;
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected BaseListFragment.ListData<SuperFanTodayNewBean> getContent()
				throws HttpException {
			GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(
					getActivity());
			getSuperfanBrandsParams.setPageIndex(String
					.valueOf(requestPageIndex));
			getSuperfanBrandsParams.setPageSize(String.valueOf(requestPageSize));
			return VelronoApi.getInstance(getActivity()).getSuperfanTodayNew(
					getSuperfanBrandsParams);
		}

		@Override
		protected void onSuccess(BaseListFragment.ListData<SuperFanTodayNewBean> result) {
			// The page is applied before the flag is set, then the list scrolls by the header's
			// current translation to stay lined up with it.
			updateUI(result, append);
			m_bInitFlag = true;
			
			mListView.smoothScrollBy(-SuperfanFragment.translationY, 1);
			// The load time is saved through the application instance rather than the activity.
			VelronoPerference.saveLong(VelronoApplication.instance,
					NEW_LAST_TIME_VISIBLE, System.currentTimeMillis());

		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(ctx, msg, 1).show();
			if (1 == requestPageIndex) {
				// 第一次请求
			}
		}

		@Override
		protected void onTaskFinished() {
			// The loading bar is hidden here once the task ends.
			viewLoadingBar.setVisibility(View.GONE);
		}

	}

	private void updateUI(BaseListFragment.ListData<SuperFanTodayNewBean> result,
			boolean append) {

		// Each response overwrites the total, and the page index counts the pages applied so far.
		m_intTotalNum = result.getTotalCnt();
		m_intPageIndex++;
		mAdapter.notifyDataChanged(result.getDataset(), append);
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// A zero scroll height while the list is past the placeholder leaves the list where it is.
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		// If the header is not at its minimum height, row 1 (the first one after the placeholder)
		// is placed scrollHeight pixels from the top; otherwise the list scrolls by the header's
		// translation.
		if (Math.abs(SuperfanFragment.translationY) != getResources().getDimensionPixelSize(R.dimen.min_header_height)) {

			mListView.setSelectionFromTop(1, scrollHeight);
		}else{
			mListView.smoothScrollBy(-SuperfanFragment.translationY, 1);
		}
	}
}
