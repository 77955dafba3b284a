/*
 * Shows one category's brands as a paged list, with a sub-category header row first and ad banners
 * mixed into the same list, and tracks how far the user browses. Loading starts once, when the
 * view exists and the fragment is visible. After that, pull-to-refresh restarts at page 1, and
 * reaching the list end fetches the next page. A brand task and a banner task each append to the
 * shared mCatRuleList and, when done, hand a fresh copy of it to the adapter. A scroll listener
 * feeds the floating director view, prefetches upcoming images and records the deepest position
 * reached, which onStop and clicks report to UserActLogCenter.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.BannerAdapter;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.BrandGroup;
import com.velrono.android.bean.BrandStruct;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanSearchCategoryBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BrandView;
import com.velrono.android.view.BrandView2;
import com.velrono.android.view.SuperfanCatAdView;
import com.velrono.android.view.SuperfanCategoryHeaderView;
import com.velrono.android.view.SuperfanDirectorView;
import com.velrono.android.view.PullDownShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandCategoryFragment extends BaseSuperfanFragment {

	public final static int LEFT_BUTTON = 0;
	public final static int RIGHT_BUTTON = 1;

	private GetSuperfanBrandsTask mGetSuperfanBrandsTask;
	private CatAdTask mCatAdTask;

	private int mCid;
	private String mAdPos;
	/**
	 * Width-to-height ratio passed to each ad view; CatAdTask replaces it with the server's banner
	 * size when that size has a positive height.
	 */
	private float mRatioAd = 1.9f;

	private ListView mListView;
	private PullDownShowView pullDownView;

	/**
	 * Next page to request, starting at 1; updateUI advances it after each brand page arrives, and
	 * pull-to-refresh resets it.
	 */
	private int m_intPageIndex = 1;
	private int m_intPageSize = 30;
	/**
	 * Total brand count from the last brand response; it stays 0 until the first one arrives,
	 * which keeps next-page loading off until then.
	 */
	private int m_intTotalNum;

	/**
	 * Together with isPrepared and isVisible, this makes initData2 load only once per fragment
	 * instance.
	 */
	private boolean m_bInitFlag = false;
	private boolean isPrepared;
	private boolean isVisible;

	private Adapter mAdapter;

	private SuperfanDirectorView mDirectorView;
	/**
	 * Set by ToucherListener from the last finger swipe and used to choose the director view's
	 * mode.
	 */
	private boolean mIsScrollUp;

	/**
	 * Shared list of brands and banners that both tasks append to; the adapter holds its own copy,
	 * so changes show only after Adapter.notifyDataSetChanged(List) is called.
	 */
	private List<SuperfanCatRule> mCatRuleList;

	private RelativeLayout mRlRoot;

	/**
	 * Last position sent to the director view, so an unchanged position is not resent on every
	 * scroll callback.
	 */
	private int mPrePosition = 1;

	private float marginTop;
	
	private String lc;

	/**
	 * Number of rows at or beyond the last visible one whose images are fetched ahead of time.
	 */
	private final static int NUM_LOAD_IN_ADVANCE = 2;

	private int mBrowseDepth; // 浏览深度
	private int mBannerSize; // banner个数
	private List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> subCats;// 子类目

	@Override
	public void onStop() {
		super.onStop();
		// Reports depth as the deepest position over the list size; for example, depth 14 with 40
		// entries and cid 12 gives dpt=14/40&cid=12. Nothing is logged while the list is empty.
		if (categoryList != null
				&& mCatRuleList.size() != 0) {
			UserActLogCenter.onEvent(getActivity(), "sf_class_view",
					"dpt=" + mBrowseDepth + "/" + mCatRuleList.size() + "&cid="
							+ mCid);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
		Bundle bundle = intent.getExtras();
		// Missing extras leave cid at 0, with no ad position and no top margin.
		if (bundle != null) {
			mCid = bundle.getInt("cid");
			mAdPos = bundle.getString("adPos");
			marginTop = bundle.getFloat("marginTop");
		}
		// Without an explicit ad position, one is built from the category (cid 12 gives sfcat12),
		// so mAdPos is never empty after this.
		if (TextUtils.isEmpty(mAdPos)) {
			mAdPos = "sfcat" + mCid;
		}
		UserActLogCenter.onEvent(getActivity(), "sf_class",
				"cid=" + mCid);
		mCatRuleList = new ArrayList<SuperfanCatRule>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_superfan_category,
				container, false);
		initViews(view);
		// Marks the views as ready before initData2 runs, since loading relies on mListView,
		// mAdapter and pullDownView existing.
		isPrepared = true;
		initData2();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData2 is reached from three lifecycle points because view creation and visibility
		// can arrive in either order; its flags let only the first call with both true load data.
		initData2();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			initData2();
		} else {
			isVisible = false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The director view is added 400 ms after resume; createDirectorView does nothing if the
		// view already exists or the fragment is detached.
		mListView.postDelayed(new Runnable() {
			public void run() {
				createDirectorView();
			}
		}, 400);
	}

	private void initViews(View view) {
		mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);

		// A positive top margin from the arguments shifts the divider line down;
		// createDirectorView also uses it to raise the director view.
		if (marginTop > 0) {
			View line = view.findViewById(R.id.line);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
			params.topMargin = (int) marginTop;
			line.setLayoutParams(params);
		}

		mListView = (ListView) view.findViewById(R.id.lv_superfan_category);
		pullDownView = (PullDownShowView) view.findViewById(R.id.pulldownview);

		mAdapter = new Adapter(getActivity(), mCatRuleList);
		mListView.setAdapter(mAdapter);

		pullDownView.setUpdateHandle(new PullDownShowView.UpdateHandle() {
            
            @Override
            public void onUpdate() {
                // Refresh restarts from page 1 and cancels any brand request in flight; clearing
                // the field lets loadBrand start a new task instead of skipping because one is
                // running.
                m_intPageIndex = 1;
                Utils.cancelTask(mGetSuperfanBrandsTask);
                mGetSuperfanBrandsTask = null;
                loadData(); 
            }
        });
		mListView.setPadding(0, 0, 0, mListView.getPaddingBottom());
		mListView.setOnTouchListener(new ToucherListener());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only brand and banner rows react: the row's action is run with the lc group, and
				// the click is logged.
				Object obj = mAdapter.getItem(arg2);
				if (obj instanceof BrandBean) {
					BrandBean brandBean = (BrandBean) obj;
					Map<String, String> map = new HashMap<String, String>();
					map.put("bid", brandBean.getId() + "");
					map.put("cid", mCid + "");
					if (mDirectorView!=null) {
						map.put("dpt", mDirectorView.getDepth());
					}
					UserActLogCenter.onEvent(getActivity(),
							"sf_class_click", map);
					Utils.doAction((BaseSherlockActivity) getActivity(),
							brandBean.getAction(),lc);
				} else if (obj instanceof Banner) {
					Banner banner = (Banner) obj;
					if (banner.getAction() != null) {
						banner.getAction().getLink();
						Utils.doAction((BaseSherlockActivity) getActivity(),
								banner.getAction(),lc);
					} else if (banner.isZc()) {
						String actionUrl = VelronoConfig.VELRONO_SCHEME
								+ "://m.app.example/app/show/native?name=album99&aid="
								+ banner.getZcId() + "&title=" + banner.getZcName();
						BannerAdapter.onBannerItemClick(getActivity(),
								actionUrl,lc);
					}

					Map<String, String> map = new HashMap<String, String>();
					map.put("adid", banner.getId() + "");
					map.put("cid", mCid + "");
					UserActLogCenter.onEvent(getActivity(),
							"sf_class_ad", map);
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int preLastIndex;
			int lastVisibleIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// When scrolling stops with the row at index total minus one as the last
					// visible row, the director view is hidden.
					if (view.getLastVisiblePosition() == m_intTotalNum - 1) {
						mDirectorView.setVisibility(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Converts the last visible adapter position into a brand position by subtracting
				// the banner count and keeps the maximum as browse depth; for example, last
				// visible 20 with 2 banners gives 18.
				int position = view.getLastVisiblePosition() - mBannerSize;
				if (position > mBrowseDepth) {
					mBrowseDepth = position;
				}
				int total = m_intTotalNum;
				if (mDirectorView != null) {
					mDirectorView.setTotalCount(total);
				}
				if (position != mPrePosition) {
					if (mDirectorView != null) {
						// The director never shows more than the total, even if banner rows push
						// the position past it.
						mDirectorView.setCurrentPosition(position > total ? total
								: position);
					}

					mPrePosition = position;
				}

				if (mDirectorView != null) {
					// Mode follows the last swipe direction from ToucherListener: 1 after an
					// upward finger move, otherwise 0.
					if (!mIsScrollUp) {
						mDirectorView.setMode(0);
					} else {
						mDirectorView.setMode(1);
					}
						// The director appears only once the first visible row is past the banner
						// count.
						if (firstVisibleItem > mBannerSize ) {
						mDirectorView.setVisibility(true);
					} else {
						mDirectorView.setVisibility(false);
					}
				}

				// Load img in advance
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				// Prefetch runs only when the last visible index has grown, that is, while moving
				// down the list.
				if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
					for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1
							+ NUM_LOAD_IN_ADVANCE; i++) {
						// realPos is i minus one, so the loop covers rows lastVisibleIndex and
						// lastVisibleIndex+1. For example, first 5 with 4 visible gives last 8, so
						// rows 8 and 9 are prefetched; the loop stops at the adapter's end.
						int realPos = i - 1;
						int count = mAdapter.getCount();
						if (realPos < count) {
							Object object = mAdapter.getItem(realPos);
							if (object instanceof BrandBean) {
								BrandBean brandBean = (BrandBean) object;
								VelronoBitmapHandler hander = new VelronoBitmapHandler(
										getActivity());
								ImageBean imgBean = brandBean.getNewMainImg();
								String HDImgUrl = null;
								String LDImgUrl = null;
								if (imgBean != null) {
									HDImgUrl = imgBean.getUrl();
									LDImgUrl = imgBean.getUrlLD();
								}

								// On wifi the high-definition image is preferred, with
								// low-definition as fallback; otherwise the order is reversed.
								if (Utils
										.isWifiConnection(getActivity())) {
									if (!TextUtils.isEmpty(HDImgUrl)) {
										hander.downloadImage(HDImgUrl,
												3);
									} else if (!TextUtils.isEmpty(LDImgUrl)) {
										hander.downloadImage(LDImgUrl,
												3);
									}
								} else {
									if (!TextUtils.isEmpty(LDImgUrl)) {
										hander.downloadImage(LDImgUrl,
												3);
									} else if (!TextUtils.isEmpty(HDImgUrl)) {
										hander.downloadImage(HDImgUrl,
												3);
									}
								}
							}
						} else {
							break;
						}
					}
				}
				preLastIndex = lastVisibleIndex;

				if (mGetSuperfanBrandsTask == null
						|| mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
					// The next page loads when the last row is visible, no brand request is
					// running, and the page index does not pass ceil(total/size). For example, 65
					// brands at 30 per page gives (65+29)/30 = 3, so pages 1 to 3 load and index 4
					// stops. Before the first response the total is 0, so the limit is 0.
					if ((firstVisibleItem + visibleItemCount == totalItemCount)
							&& m_intPageIndex != 0
							&& (m_intPageIndex <= (m_intTotalNum
									+ m_intPageSize - 1) / m_intPageSize)) {
						loadNextPage();
					}
				}
			}
		});
	}

	private void createDirectorView() {
		// Created once, and only while attached to an activity; it is pinned to the root's
		// bottom-right corner.
		if (mDirectorView == null && getActivity() != null) {
			mDirectorView = new SuperfanDirectorView(getActivity());
			mDirectorView
					.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {
						@Override
						public void onDirectorClicked() {
							// Tapping the director jumps the list back to the header row.
							mListView.setSelection(0);
						}
					});
			mRlRoot.addView(mDirectorView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDirectorView
					.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Margins are given in dp and converted to pixels: 20dp from the right and 11dp from
			// the bottom.
			float dp = 20f;
			float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp, getResources().getDisplayMetrics());
			float dp2 = 11f;
			float margin2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp2, getResources().getDisplayMetrics());
			// With a top margin set, the bottom margin also grows by the indicator height.
			if (marginTop > 0) {
				margin2+=getResources().getDimension(R.dimen.sf_indicator_height);
			}
			int intmargin = (int) (margin);
			params.setMargins(0, 0, intmargin, (int)margin2);
			mDirectorView.setLayoutParams(params);
		}
	}

	protected void loadNextPage() {
		loadBrand();
	}

	/**
	 * Full reload: empties the shared list, then requests the current brand page and the ad
	 * banners; the adapter keeps showing its old copy until a task finishes.
	 */
	protected void loadData() {
		if (mCatRuleList != null) {
			mCatRuleList.clear();
		}
		loadBrand();
		if (!TextUtils.isEmpty(mAdPos)) {
			loadAdPos();
		}
	}

	private void loadBrand() {
		// Only one brand request runs at a time; a call made while one is running is ignored. The
		// page index is captured when the task is built.
		if (mGetSuperfanBrandsTask == null
				|| mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity(),
					m_intPageIndex, m_intPageSize);
			mGetSuperfanBrandsTask.execute2();
		}
	}

	private void loadAdPos() {
		// Skipped while a banner request is still running.
		if (mCatAdTask == null || mCatAdTask.getStatus() != AsyncTask.Status.RUNNING) {
			mCatAdTask = new CatAdTask(getActivity(), mAdPos);
			mCatAdTask.execute2();
		}
	}

	/**
	 * Flattens all brand groups into one list and appends it to mCatRuleList; the adapter is
	 * refreshed later, in the task's onTaskFinished.
	 */
	public void notifyDataSetChanged(BrandStruct brandStruct) {
		if (brandStruct != null) {
			if (brandStruct.getBrandGroups() != null) {
				List<BrandBean> brandBeans = new ArrayList<BrandBean>();
				for (BrandGroup group : brandStruct.getBrandGroups()) {
					brandBeans.addAll(group.getBrands());
				}

				if (brandBeans != null && brandBeans.size() != 0) {
					mCatRuleList.addAll(brandBeans);
				}

			}
		}
	}

	/**
	 * Runs once per received page: it stores the total for the paging check and advances the page
	 * index before appending the brands.
	 */
	public void updateUI(BrandStruct localBrandStruct) {
		m_intTotalNum = localBrandStruct.getTotalCount();
		m_intPageIndex++;

		notifyDataSetChanged(localBrandStruct);
	}

	public void initData2() {
		if (isPrepared && isVisible) {
			if (!m_bInitFlag) {
				loadData();
				m_bInitFlag = true;
			}
		}
	}

	/**
	 * Row 0 is always the sub-category header; row n shows entry n-1 of the adapter's own copy of
	 * the list, as a brand or as an ad banner.
	 */
	public class Adapter extends BaseAdapter {

		private final int VIEW_TYPE_TAG = 0;
		private final int VIEW_TYPE_BRAND = 1;
		private final int VIEW_TYPE_AD = 2;
		private final int COUNT_VIEW_TYPE = 3;

		private List<SuperfanCatRule> items;

		public Adapter(Context context, List<SuperfanCatRule> items) {
			this.items = new ArrayList<SuperfanCatRule>();
			if (items != null) {
				this.items.addAll(items);
			}
		}

		public int getCount() {
			// Adds one row for the header, so an empty list still has a count of 1.
			return items == null ? 1 : (items.size() + 1);
		}

		public Object getItem(int position) {
			return position == 0 ? categoryList
					: items.get(position - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);

			switch (viewType) {
			case VIEW_TYPE_TAG: {
				if (convertView == null
						|| !(convertView instanceof SuperfanCategoryHeaderView)) {
					convertView = new SuperfanCategoryHeaderView(
							(BaseSherlockActivity) getActivity(), LcGroup.SF_SEARCH);
				}
				SuperfanCategoryHeaderView headView = (SuperfanCategoryHeaderView) convertView;
				headView.updateView(subCats);
				break;
			}
			case VIEW_TYPE_BRAND: {
				// The brand row class depends on a global style flag: b selects BrandView2, and
				// anything else selects BrandView.
				if ("b".equals(SuperfanCategoryList.versionStyle)) {
					if (convertView == null
							|| !(convertView instanceof BrandView2)) {
						convertView = new BrandView2(
								(BaseSherlockActivity) getActivity());
					}
					BrandView2 brandView = (BrandView2) convertView;
					BrandBean bean = (BrandBean) getItem(position);
					brandView.updateView(bean);
				} else {
					if (convertView == null
							|| !(convertView instanceof BrandView)) {
						convertView = new BrandView(
								(BaseSherlockActivity) getActivity(),lc);
					}
					BrandView bandCategoryView = (BrandView) convertView;
					BrandBean brand = (BrandBean) getItem(position);
					bandCategoryView.updateView(brand);
				}
				break;

			}
			case VIEW_TYPE_AD: {
				Banner banner = (Banner) getItem(position);
				// The display event is logged only when a new ad view is created, not when a
				// recycled one is rebound.
				if (convertView == null
						|| !(convertView instanceof SuperfanCatAdView)) {
					convertView = new SuperfanCatAdView(
							(BaseSherlockActivity) getActivity());
					Map<String, String> map = new HashMap<String, String>();
					map.put("adid", banner.getId() + "");
					map.put("cid", mCid + "");
					UserActLogCenter.onEvent(getActivity(),
							"sf_class_ad_display", map);
				}
				SuperfanCatAdView adView = (SuperfanCatAdView) convertView;
				adView.updatePoster(banner, mRatioAd);
				break;
			}
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return COUNT_VIEW_TYPE;
		}

		@Override
		public int getItemViewType(int position) {
			Object object = getItem(position);
			// Past the header, anything that is not a BrandBean is treated as a banner.
			return position == 0 ? VIEW_TYPE_TAG : ((object != null && object instanceof BrandBean) ? VIEW_TYPE_BRAND
					: VIEW_TYPE_AD);
		}

		/**
		 * Replaces the adapter's copy with the given list and redraws; both tasks call this when
		 * they finish.
		 */
		public void notifyDataSetChanged(List<SuperfanCatRule> items) {
			this.items.clear();
			if (items != null) {
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}
	}

	private class ToucherListener implements View.OnTouchListener {

		private float mPositionY;
		private float mCurrentPositionY;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Records where a touch starts and its latest move position. On release, vertical
			// travel above 25 pixels sets the direction; smaller travel leaves it unchanged.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPositionY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mCurrentPositionY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A downward finger move sets mIsScrollUp to false, and an upward one sets it to
				// true.
				if (mCurrentPositionY - mPositionY > 0
						&& (Math.abs(mCurrentPositionY - mPositionY) > 25)) {
					mIsScrollUp = false;
				} else if (mCurrentPositionY - mPositionY < 0
						&& (Math.abs(mCurrentPositionY - mPositionY) > 25)) {
					mIsScrollUp = true;
				}
				break;
			}
			// Returning false lets the ListView handle the event as usual.
			return false;
		}
	}

	/**
	 * Common element type for the mixed list; BrandBean and Banner must implement it, since both
	 * are added to a List of SuperfanCatRule.
	 */
	public interface SuperfanCatRule {
	}

	/**
	 * Fetches one page of brands for mCid, using the page index and size fixed when the task was
	 * created.
	 */
	private class GetSuperfanBrandsTask extends FLGenericTask<BrandStruct> {
		private int requestPageIndex;
		private int requestPageSize;

		public GetSuperfanBrandsTask(Context ctx, int requestPageIndex,
				int requestPageSize) {
			super(ctx);
			this.requestPageIndex = requestPageIndex;
			this.requestPageSize = requestPageSize;
		}

		@Override
		protected BrandStruct getContent() throws HttpException {
			GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(
					getActivity());
			getSuperfanBrandsParams
					.setPageIndex(String.valueOf(requestPageIndex));
			getSuperfanBrandsParams
					.setPageSize(String.valueOf(requestPageSize));
			getSuperfanBrandsParams.setCategoryId(String.valueOf(mCid));
			BrandStruct bs = VelronoApi.getInstance(getActivity())
					.getSuperfanBrands(getSuperfanBrandsParams);
			return bs;
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onSuccess(BrandStruct result) {
			// The header's sub-categories and the title are updated before the brands are
			// appended.
			updateCurrentCategory(result);
			updateUI(result);
		}

		@Override
		protected void onTaskFinished() {
			// Pushes the shared list to the adapter and closes the pull-down refresh, stamping it
			// with the current date.
			mAdapter.notifyDataSetChanged(mCatRuleList);
			pullDownView.endUpdate(VelronoUtils.getNowDate());
		}

		@Override
		protected void onAnyError(int code, String msg) {
			// Errors are shown as a long toast with the message received.
			VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}
	}

	private class CatAdTask extends FLGenericTask<List<Banner>> {

		private String adPos;

		public CatAdTask(Context ctx, String adPos) {
			super(ctx);
			this.adPos = adPos;

		}

		@Override
		protected List<Banner> getContent() throws HttpException {
			GetBannerParam getBannerParam = new GetBannerParam(getActivity());
			getBannerParam.setPos(adPos);
			BannerList posInfo = VelronoApi.getInstance(ctx).getBanners(
					getBannerParam);
			List<Banner> list = null;
			if (posInfo == null) {
				list = null;
			} else {
				int height = posInfo.getHeight();
				if (height > 0) {
					// The ratio is width over height, so 760 by 400 gives 1.9; a zero height keeps
					// the previous ratio and avoids dividing by zero.
					mRatioAd = posInfo.getWidth() / (posInfo.getHeight() * 1.0f);
				}
				list = posInfo.getBannerList();
			}
			return list;
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onSuccess(List<Banner> result) {
			if (result != null && result.size() > 0) {
				// mBannerSize feeds the scroll position arithmetic; an empty or missing result
				// leaves both it and the list unchanged.
				mBannerSize = result.size();
				mCatRuleList.addAll(result);
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
		}

		@Override
		protected void onTaskFinished() {
			mAdapter.notifyDataSetChanged(mCatRuleList);
		}

	}

	/**
	 * Stores the sub-categories for the header row and passes a non-empty title to the fragment
	 * listener.
	 */
	private void updateCurrentCategory(BrandStruct brandStruct) {
		if (brandStruct != null) {
			subCats = brandStruct.getCats();
			if (mIFragmentListener != null
					&& !TextUtils.isEmpty(brandStruct.getTitle())) {
				mIFragmentListener.updateTitle(brandStruct.getTitle(), null);
			}
		}
	}

}
