/*
 * Shows one brand's page as a single scrolling list. The brand detail is fetched first and its
 * floors of products are flattened into mDataList. A chain of tasks, each started when the
 * previous one finishes, then appends shops, recommended brands and recommended products. A header
 * view and a floating tab bar share one click listener and one scroll listener, so both keep the
 * same floor tab selected. The scroll listener fades the host activity's title bar, tracks the
 * deepest row viewed for statistics, drives a position indicator and preloads images below the
 * visible rows. Per-user code state is merged into the product beans whenever either the list or
 * the code state changes.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperfanBrandDetailAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.BrandBean;
import com.velrono.android.bean.BrandGroup;
import com.velrono.android.bean.BrandStruct;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.ProductStyleBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanFloor;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.bean.SuperfanProductRecommend;
import com.velrono.android.bean.SuperfanQcodeStateBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.SuperfanShopBean;
import com.velrono.android.bean.TimeInfoBean;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.CountDownManager;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.InsertCodeManager;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.popup.SuperfanSimplePopUpGuide;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.util.DeviceAdaptUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.OnItemSingleClickListener;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.SuperFanBrandTangHeaderView;
import com.velrono.android.view.SuperfanBrandDetailActivityView;
import com.velrono.android.view.SuperfanBrandPromotionTipsView;
import com.velrono.android.view.SuperfanBrandTabView;
import com.velrono.android.view.SuperfanDirectorView;
import com.velrono.android.view.SuperfanProductSnatchDivBrandView;
import com.velrono.android.view.PullDownShowView;
import com.velrono.android.view.swipemenulistview.SwipeMenu;
import com.velrono.android.view.swipemenulistview.SwipeMenuCreator;
import com.velrono.android.view.swipemenulistview.SwipeMenuItem;
import com.velrono.android.view.swipemenulistview.SwipeMenuListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hosted by SuperfanBrandDetailActivity: several methods cast getActivity() to that class to reach
 * its title bar views and to set its result.
 */
public class SuperfanBrandTangFragment extends BaseFragment {

    private static final int EXTRA_VIEW_COUNT = 0;

	/**
	 * Has two uses: the number of rows whose images are preloaded below the last visible row, and
	 * an offset subtracted when list depth is converted into a depth within the recommended
	 * products.
	 */
	private static final int NUM_LOAD_IN_ADVANCE = 2;

	private SwipeMenuListView mListView;

	/**
	 * Backing rows for the adapter, in this order: floor products, shops, a String header followed
	 * by BrandBean rows, a String header followed by SuperfanProductDouble pairs, then the
	 * category object if there is one. initList clears it each time updateData runs.
	 */
	private List<Object> mDataList = new ArrayList<Object>();

	private SuperfanBrandDetailAdapter mAdapter;

	private SuperfanBrandTabView mSuperfanBrandTabView;
	private SuperfanDirectorView mDirectorView;

	private RelativeLayout mRlRoot;

	public static final String RECOMMEND_PRODUCT_LC = "and_sf_brand_guess";
	/**
	 * Passed to Utils.doAction on every row click. It falls back to LcGroup.getLcSfBrand() when
	 * the arguments carry none.
	 */
	private String mLc;

	/**
	 * Product id from the arguments. updateData moves the matching product to the top of the list.
	 */
	private String mPid;

	private SuperfanBrandDetailActivityView mActivityView;

	/**
	 * Title bar height in pixels, read in onCreate. It offsets floor jumps and sets the thresholds
	 * used for tab selection.
	 */
	private int titleHeight;

	/**
	 * True when the floating bar has something to show: named floors or coupon text. Only then
	 * does the scroll listener manage the bar's visibility and its tab selection.
	 */
	private boolean hasFloat;

	private List<SuperfanFloor> mFloors;
	/**
	 * Maps a floor name to the list position of that floor's first product. It is read back only
	 * when a requested product has been moved and the positions must be recomputed.
	 */
	private Map<String, Integer> floorPosMap = new HashMap<String, Integer>();
	/**
	 * List position of each tab's first row, indexed by tab number. Positions start at 1 because
	 * list position 0 is the header view.
	 */
	private List<Integer> floorPositions = new ArrayList<Integer>();

	private SuperFanBrandTangHeaderView mHeaderView;

	/**
	 * Whether the title bar currently uses its dark icons. Comparing against it means icon
	 * resources are swapped only when the state actually flips.
	 */
	private boolean isTitleShow;
	
	/**
	 * Header bottom, in pixels, at or below which the title bar switches to its solid style: three
	 * title heights plus the tab padding. For example, a 48 px title and 12 px of padding give
	 * 156.
	 */
	private int titleShowPos;

	/**
	 * Copy of the last firstVisibleItem from onScroll, read by updateDirector.
	 */
	private int firstVisibleItem;

	/**
	 * Fixed per-row height that getScrollY uses to estimate the offset of rows above the first
	 * visible one.
	 */
	private int mHeaderHeight = 3000;

	/**
	 * Set by a tab click so that the onScroll triggered by the jump does not recompute the
	 * selected tab. Reset at the end of every onScroll.
	 */
	private boolean isClickFloor;
	
	/**
	 * Last position sent to the director view, so setCurrentPosition runs only when the position
	 * changes.
	 */
	private int mPrePosition = 1;

	/**
	 * Number of rows built from the brand detail, counted before shops and recommendations are
	 * appended. It marks the boundary used by the depth statistics and by the director view.
	 */
	private int mBrandsDetailSize;

	private int mRecommendBrandSize;
	private int mRecommendProductSize;
	/**
	 * Deepest last-visible list position seen so far. It only grows, and onStop reads it.
	 */
	private int mMostDepth = 1;

	private int listPosition;
	/**
	 * Brand id from the arguments, or -1 when the argument is missing.
	 */
	private long mBid;

	private GetBrandDetailTask mTask;
	private GetRecommendedBrandsTask mGetRecommendedBrandsTask;
	private GetRecommendedProductsTask mGetRecommendedProductsTask;
	private GetBrandShopsTask mGetBrandShopsTask;

	/**
	 * Time info gathered from the products and the detail's own node time, handed to the countdown
	 * manager.
	 */
	private List<TimeInfoBean> timeInfoList = new ArrayList<TimeInfoBean>();
	/**
	 * True when coupon text is shown. The scroll listener uses it to bring the tabs back once the
	 * floating bar is visible.
	 */
	private boolean mPromotionKeep;

	private String title;

	/**
	 * Set as soon as a code-state request is sent with a valid login. onResume requests again only
	 * while it is false.
	 */
	private boolean hasQCode;

	private List<SuperfanQcodeStateBean> qCodeList;

	/**
	 * Set once the share guide popup is shown, so later calls in this fragment skip creating
	 * another popup.
	 */
	private boolean mIsGuideShowing;

	/**
	 * Latest bean passed to updateData. It stays null until the first cached or network result
	 * arrives.
	 */
	private SuperfanBrandDetailBean mSuperfanBrandDetailBean;

	private int mTabSize = 0;

	/**
	 * False when the newer of the last two recorded scroll offsets is larger, meaning the list
	 * moved toward later rows; true otherwise.
	 */
	private boolean isScrollUp;

	/**
	 * Reports whether a floor scroll listener started a strip scroll since the last call to
	 * rebackTabScroll.
	 */
	public boolean isTabScroll() {
		return mTabScroll;
	}
	
	public void rebackTabScroll() {
		mTabScroll = false;
	}

	private boolean mTabScroll;

	/**
	 * Created lazily on first use and reused after that.
	 */
	private PopupWindow mTipsPopup;

	/**
	 * Pull-to-refresh view. endUpdate is called when the task chain ends or fails.
	 */
	private PullDownShowView pullDownView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so that titleHeight and titleShowPos are ready before the scroll listener
		// first runs.
		titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
		titleShowPos =  titleHeight * 3 + getResources().getDimensionPixelSize(R.dimen.sf_brand_tab_padding);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment arguments are converted to an Intent so its typed extra getters can read
		// bid, lc and pid.
		Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
		mBid = intent.getLongExtra("bid", -1);
		mLc = intent.getStringExtra("lc");
		mPid = intent.getStringExtra("pid");
		
		UserActLogCenter.onEvent(getActivity(), "sf_brand", "bid=" + mBid);
		
		SubscribeManager.VelronoSubscribe.initCount();
		
        if (TextUtils.isEmpty(mLc)) {
            mLc = LcGroup.getLcSfBrand();
        }
		
		View v = inflater.inflate(R.layout.fragment_superfan_brand_tang,
				container, false);

		mRlRoot = (RelativeLayout) v.findViewById(R.id.rl_root);
		mListView = (SwipeMenuListView) v.findViewById(R.id.listview);
		pullDownView = (PullDownShowView) v.findViewById(R.id.pulldownview);
		mSuperfanBrandTabView = (SuperfanBrandTabView) v.findViewById(R.id.float_view);
		mSuperfanBrandTabView.setBid(mBid);
		
		// The floating bar and the header both route promotion taps to the same handler. Each
		// passes its own icon as the anchor, so the popup drops below whichever icon was tapped.
		mSuperfanBrandTabView.setPromotionClickListener(new SuperfanBrandTabView.PromotionClickListener() {
			
			@Override
			public void onPromotionClick() {
				promotionClickListener(mSuperfanBrandTabView.getPromotionIconView());
			}
		});
		mHeaderView = new SuperFanBrandTangHeaderView(getActivity());
		mHeaderView.setBid(mBid);
		mHeaderView.setOnPromotionClick(new SuperfanBrandTabView.PromotionClickListener() {
			
			@Override
			public void onPromotionClick() {
				promotionClickListener(mHeaderView.getPromotionIconView());
			}
		});
		
		// Shared by both tab strips. It jumps the list to the first row of the tapped floor,
		// leaving two title heights above it, and marks that tab in both strips.
		SuperfanBrandTabView.TabViewClickListener tabClickListener = new SuperfanBrandTabView.TabViewClickListener() {
			
			@Override
			public void onClick(int pos) {
				// pos is a tab index. Taps beyond the known floor positions are ignored.
				if (pos < 0 || pos > floorPositions.size() - 1) {
					return;
				}
				
				if (mFloors != null && mFloors.get(pos) != null) {
					UserActLogCenter.onEvent(getActivity(), "sf_brand_flow", "flow=" + mFloors.get(pos).getName());
				}

				// Set before setSelectionFromTop so the scroll callback caused by the jump does
				// not override the tab the user chose.
				isClickFloor = true;
				mListView.closeMenu();
				mListView.setSelectionFromTop(floorPositions.get(pos), titleHeight * 2);
				mSuperfanBrandTabView.updateSelectedTab(pos);
				mHeaderView.updateSelectedTab(pos);
			}
		};
		
		// Keeps the horizontal tab strips of the header and the floating bar at the same scroll
		// distance. Each strip is scrolled only when its distance differs, so the strip that
		// reported the scroll is left where it is.
		SuperfanBrandTabView.FloorScrollListener scrollListener = new SuperfanBrandTabView.FloorScrollListener() {
			
			@Override
			public void onScroll(int distance) {
				if (mHeaderView.getFloorScrollDistance() != distance) {
					mHeaderView.startScroll(distance);
					mTabScroll = true;
				}
				if (mSuperfanBrandTabView.getScrollDistance() != distance) {
					mSuperfanBrandTabView.startScroll(distance);
					mTabScroll = true;
				}
			}
		};
		mHeaderView.setTabViewClickListener(tabClickListener);
		mHeaderView.setFloorScrollListener(scrollListener);
		mSuperfanBrandTabView.setTabViewClickListener(tabClickListener);
		mSuperfanBrandTabView.setScrollListener(scrollListener);
		
		// Added before setAdapter, which older ListView versions require. From here on, list
		// position 0 is this header and adapter item i sits at list position i + 1.
		mListView.addHeaderView(mHeaderView, null, true);

		// Starts with no rows. Rows arrive through notifyDataChanged.
		mAdapter = new SuperfanBrandDetailAdapter((BaseSherlockActivity) getActivity(), null, refreshForQcodeCallback);

		mListView.setAdapter(mAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create share item
				if (menu.getViewType() == 0) {
					SwipeMenuItem openItem = new SwipeMenuItem(mListView.getContext());
					// set item background
					openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.app_primary_background)));
					// set item width
					openItem.setWidth((int)getResources().getDimension(R.dimen.sf_swipe_share_button_width));

					// set a icon
					openItem.setIcon(R.drawable.sf_share);
					// add to menu
					menu.addMenuItem(openItem);
				}
			}
		};

		// set creator
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Logs the brand and product ids of the swiped row, then opens the share flow for
				// that product.
				int type = mAdapter.getItemViewType(position);

				switch (type) {
				case 0:
					switch (index) {
					case 0:
						SuperfanProductBean productBean = (SuperfanProductBean) mAdapter.getItem(position);
						HashMap<String, String> eventData = new HashMap<String, String>();
						eventData.put("bid", productBean.getBrandId() + "");
						eventData.put("pid", productBean.getProductId());
						UserActLogCenter.onEvent(mListView.getContext(),
								"sf_brand_share", eventData);
						WebUtils.processSfShareScheme(mListView.getContext(), productBean);
						break;
					}
					break;
				}

				return false;
			}
		});

		mListView.setOnScrollListener(new ScrollListener());

		mListView.setOnItemClickListener(new OnItemSingleClickListener() {

			@Override
			public void onItemSingleClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the header, so it is ignored. Other positions are shifted down by
				// one to index the adapter.
				if (arg2 == 0) {
					return;
				}
				Object obj = mAdapter.getItem(arg2 - 1);
				if (obj instanceof SuperfanProductBean) {
					SuperfanProductBean product = (SuperfanProductBean) obj;
					// startTime stays 0 when there is no time info, so such products use
					// getAction. For example, a start of 1000 against a current time of 900
					// selects getPreAction.
					long startTime = 0;
					if (product.getTimeInfo() != null) {
						startTime = product.getTimeInfo().getStartTime();
					}
					long now = VelronoUtils.getCurrentTimeSeconds();

					SuperfanActionBean actionBean = null;
					if (startTime > now) {
						actionBean = product.getPreAction();
					} else {
						actionBean = product.getAction();
					}
					HashMap<String, String> eventData = new HashMap<String, String>();
					eventData.put("bid", product.getBrandId() + "");
					eventData.put("pid", product.getProductId());
					// The director view exists only after createDirectorView has run, posted from
					// onResume, so the depth is omitted before that.
					if (mDirectorView != null) {
						eventData.put("dpt", mDirectorView.getDepth());
					}
					UserActLogCenter.onEvent(getActivity(), "sf_brand_product", eventData);
					Utils.doAction((BaseSherlockActivity)getActivity(), actionBean, mLc);

				} else if (obj instanceof BrandBean) {
					UserActLogCenter.onEvent(getActivity(), "sf_brand_linked", "bid=" + ((BrandBean) obj).getId());
					Utils.doAction((BaseSherlockActivity)getActivity(), ((BrandBean)obj).getAction(), mLc);
				} else if (obj instanceof SuperfanShopBean) {
					SuperfanShopBean shopBean = (SuperfanShopBean) obj;
					HashMap<String, String> eventData = new HashMap<String, String>();
					eventData.put("bid", mBid + "");
					eventData.put("sid", shopBean.getId() + "");
					UserActLogCenter.onEvent(getActivity(), "sf_brand_shop");
					Utils.doAction((BaseSherlockActivity) getActivity(), shopBean.getAction(), mLc);
				} else if (obj instanceof SuperfanCategoryBean) {
					UserActLogCenter.onEvent(getActivity(), "sf_brand_fl", "cid=" + ((SuperfanCategoryBean) obj).getId());
					// Builds an in-app scheme URL carrying the category id and opens it.
					String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.app.example/app/show/native?name=sfCategoty&cid="
							+ ((SuperfanCategoryBean) obj).getId();
					Utils.openVelronoScheme(getActivity(), ifanli);
				}				
			}
		});
		
		pullDownView.setUpdateHandle(new PullDownShowView.UpdateHandle() {
			
			@Override
			public void onUpdate() {
				// Passes refresh=false, so a cached bean may be shown before the network result.
				// fetchData does nothing while a detail task is still running.
				fetchData(mBid + "", false);
				requestQcodeData();
			}
		});

		return v;
	}
	
	/**
	 * Shares using the first product row and the current detail bean. It does nothing when the
	 * list has no product row.
	 */
	public void share(Context context) {
		Iterator<Object> it =  mDataList.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof SuperfanProductBean) {
				WebUtils.processSfShareScheme(context, mSuperfanBrandDetailBean, (SuperfanProductBean)obj);
				break;
			}
		}
	}

	private void promotionClickListener(View target) {
		Context context = getActivity();

		// Returns when the fragment is detached or no detail has loaded yet. The popup is shown
		// only when the coupon description is non-empty.
		if (context == null || mSuperfanBrandDetailBean == null) return;

		String tipsStr = mSuperfanBrandDetailBean.getCouponInfoDesc();
		if (!TextUtils.isEmpty(tipsStr)) {
			SuperfanBrandPromotionTipsView tipsView = new SuperfanBrandPromotionTipsView(context);
			tipsView.initTips(tipsStr);
			tipsView.setOnCloseViewClickListener(new SuperfanBrandPromotionTipsView.OnCloseViewClickListener() {

				@Override
				public void onCloseViewClick() {
					if (mTipsPopup != null && mTipsPopup.isShowing()) {
						mTipsPopup.dismiss();
					}
				}
			});
			showTipsPopup(context, target, tipsView);
		}
	}

	/**
	 * Toggles the popup: a tap while it is showing dismisses it. The window is built only on first
	 * use, around the view passed at that time, and later calls show that same window.
	 */
	private void showTipsPopup(Context context, View anchor, View view) {
		if (mTipsPopup != null && mTipsPopup.isShowing()) {
			mTipsPopup.dismiss();
			return;
		} else {
			if (mTipsPopup == null) {
				mTipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background, focusable and outside-touchable are set together; on older
				// platform versions PopupWindow dismisses on outside touches only when a
				// background is present.
				mTipsPopup.setBackgroundDrawable(new BitmapDrawable());
				mTipsPopup.setFocusable(true);
				mTipsPopup.setClippingEnabled(true);
				mTipsPopup.setOutsideTouchable(true);
			}
			mTipsPopup.update();
			if (anchor != null) {
				// Shifts the popup left by the screen width divided by 5.454 and 2 px down. For
				// example, 1080 / 5.454 gives about 198 px, which the int cast makes 198.
				mTipsPopup.showAsDropDown(anchor, -(int)(VelronoApplication.SCREEN_WIDTH / 5.454), 2);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load uses refresh=false, so the progress bar is not shown and a cached bean
		// may be delivered through showCache.
		fetchData(String.valueOf(mBid), false);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mAdapter != null) {
			// Redraws the existing rows from the current data each time the fragment resumes.
			mAdapter.notifyDataSetChanged();
		}

		// Creation is posted on the list with a 300 ms delay. createDirectorView creates the view
		// only once, so repeated resumes add nothing.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				createDirectorView();
			}
		}, 300);

		if (!hasQCode) {
			requestQcodeData();
		}
	}

	private void showShareGuide() {
		// Shows the share guide until a preference flag is saved. The flag is written only when
		// the popup is dismissed.
		if (! VelronoPerference.getBoolean(mListView.getContext(), "has_shown_sf_share_guide", false)) {
			mListView.postDelayed(new Runnable() {

				@SuppressLint("InflateParams")
				@Override
				public void run() {
					// The count is higher than the header count only when at least one data row
					// exists.
					if (mListView.getAdapter().getCount() > mListView.getHeaderViewsCount()) {
						View contentView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.view_sf_share_guide, null);
						View childView = mListView.getChildAt(mListView.getHeaderViewsCount());
						if (childView != null && ! mIsGuideShowing) {
							Rect rect = new Rect();     
							childView.getGlobalVisibleRect(rect);  
							float statusBarHeight = 0;
							if (DeviceAdaptUtils.isCoolpadF2()) {
								statusBarHeight = DeviceAdaptUtils.getCoolpadStatusBarHeight();
							}
							// This local titleHeight is the guide's top margin: the first data
							// row's visible top plus 7 dp, minus a status bar height on one device
							// type. For example, a top of 300 px at density 3 gives 321.
							float titleHeight = rect.top + 7 * VelronoApplication.SCREEN_DENSITY - (int) statusBarHeight;
							View view = contentView.findViewById(R.id.ll_guide);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
							params.topMargin = (int) titleHeight;
							params.gravity = Gravity.TOP;
							view.setLayoutParams(params);
							SuperfanSimplePopUpGuide popup = new SuperfanSimplePopUpGuide(mListView.getContext());
							popup.setContentView(contentView);
							popup.show(mListView);
							mIsGuideShowing = true;
							popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									VelronoPerference.saveBoolean(mListView.getContext(), "has_shown_sf_share_guide", true);
								}
							});
						}
					}
				}
			}, 500);
		}
	}

	private void createDirectorView() {
		// Builds the indicator once, at the bottom-right with 14 dp and 11 dp margins. Tapping it
		// scrolls the list back to the top.
		if (mDirectorView == null && getActivity() != null) {
			mDirectorView = new SuperfanDirectorView(getActivity());
			mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {
				
				@Override
				public void onDirectorClicked() {
					mListView.setSelection(0);
				}
			});
			mRlRoot.addView(mDirectorView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDirectorView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			float right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
					.getDisplayMetrics());
			float bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources()
					.getDisplayMetrics());
			params.setMargins(0, 0, (int)right, (int)bottom);
			mDirectorView.setLayoutParams(params);
		}
	}

	@Override
	public void onStop() {

		// Reports how far the user scrolled. With 10 own rows and 6 recommended brands, a deepest
		// position of 19 (greater than 18) takes the product branch, and 12 (greater than 11)
		// takes the brand branch.
		if (mMostDepth > mBrandsDetailSize + mRecommendBrandSize + NUM_LOAD_IN_ADVANCE) {
			trackRecommendProduct();

			StringBuilder sb = new StringBuilder(10);
			sb.append(mRecommendBrandSize).append("/").append(mRecommendBrandSize);
			UserActLogCenter.onEvent(getActivity(), "sf_brand_liked_view", "dpt=" + sb.toString());
		} else if (mMostDepth > mBrandsDetailSize + 1) {
			trackRecommendBrand();
		} 

		if (mDirectorView != null) {
			UserActLogCenter.onEvent(getActivity(), "sf_brand_product_view", "dpt=" + mDirectorView.getDepth());
		}

		UserActLogCenter.onEvent(getActivity(), "sf_brand_return");

		super.onStop();
	}

	private void trackRecommendProduct() {
		// Depth in rows past the brand section. A negative value becomes 1. Each row holds two
		// products, so the depth is doubled and capped at the total: a deepest position of 22 with
		// sizes 10 and 6 gives 4 rows, doubled to 8, and with 6 products the log reads "6/6".
		int temp = mMostDepth - mBrandsDetailSize - mRecommendBrandSize - NUM_LOAD_IN_ADVANCE;
		int depth = temp < 0 ? 1 : temp;
		// A zero size is stored as 1 so the logged ratio never has a zero denominator. This also
		// changes the field.
		if (mRecommendProductSize == 0) mRecommendProductSize = 1;
		int depthForLog = depth * 2;
		StringBuilder sb = new StringBuilder(10);
		sb.append(depthForLog > mRecommendProductSize ?
				mRecommendProductSize : depthForLog)
		.append("/").append(mRecommendProductSize);
		UserActLogCenter.onEvent(getActivity(), "sf_brand_liked_product_view", "dpt=" + sb.toString());
	}

	private void trackRecommendBrand() {
		StringBuilder sb = new StringBuilder(10);

		// The extra 1 skips the String header row. For example, a deepest position of 13 with 10
		// own rows and 6 brands logs "2/6".
		int temp = mMostDepth - mBrandsDetailSize - 1;
		int depth = temp < 0 ? 1 : temp;		

		if (mRecommendBrandSize == 0) mRecommendBrandSize = 1;
		sb.append(depth).append("/").append(mRecommendBrandSize);
		UserActLogCenter.onEvent(getActivity(), "sf_brand_liked_view", "dpt=" + sb.toString());
	}

	@Override
	protected void cancelTask() {
		// Cancels all four tasks of the load chain.
		Utils.cancelTask(mTask);
		Utils.cancelTask(mGetRecommendedBrandsTask);
		Utils.cancelTask(mGetRecommendedProductsTask);
		Utils.cancelTask(mGetBrandShopsTask);
		
		super.cancelTask();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so its callback cannot call updateData after the fragment is
		// destroyed.
		mCountDownManager.stop();
		super.onDestroy();
	}

	/**
	 * When the manager reports a countdown end, updateData reruns on the stored bean. That
	 * rebuilds the product rows and restarts the countdown with fresh time info.
	 */
	private CountDownManager mCountDownManager = new CountDownManager(null, new CountDownManager.CountDownCallback() {

		@Override
		public void onCountDownEnd() {
			updateData(mSuperfanBrandDetailBean);
		}

	});

	private void initList() {
		mDataList.clear();
		floorPosMap.clear();
		floorPositions.clear();
		timeInfoList.clear();
	}

	@SuppressLint("NewApi")
	private void updateData(SuperfanBrandDetailBean data) {
		// Skipped when there is no data or the fragment is detached, because the title and views
		// belong to the activity.
		if (data == null || getActivity() == null) return;
		title = data.getBrandName();

		((SuperfanBrandDetailActivity)getActivity()).mTvTitle.setText(title);
		mSuperfanBrandDetailBean = data;
		initList();

		mFloors = data.getFloors();
		// List position where the next product row will go. It starts at 1 because the header
		// takes position 0.
		int depth = 1;
		List<String> floorNames = new ArrayList<String>();

		updateActivities(data);

		if (mFloors != null && mFloors.size() > 0) {
			boolean hasShow = false;
			int position = 0;
			for (int i = 0; i < mFloors.size(); i++) {
				floorPosMap.put(mFloors.get(i).getName(), depth);
				floorPositions.add(depth);
				List<SuperfanProductBean> productList = mFloors.get(i).getProducts();
				int size = 0;
				if (productList != null) {
					size = productList.size();
					if (productList != null && productList.size() > 0) {
						for (int j = 0; j < productList.size(); j++) {
							SuperfanProductBean productBean = productList.get(j);

							productBean.setBrandName(data.getBrandName());

							// The share map is rebuilt from getShareList for each product. Entries
							// with the same key overwrite earlier ones.
							Map<String, SuperfanShareBean> map = new HashMap<String, SuperfanShareBean>();
							for (SuperfanShareBean shareBean : data.getShareList()) {
								map.put(shareBean.key, shareBean);
							}
							productBean.setShareList(map);

							productBean.setBrandId((int)mBid);

							// The first product of the first floor is appended in order. A product
							// matching mPid in any other slot is inserted at index 0: floors
							// A[a1,a2] and B[b1] with pid b1 give b1, a1, a2.
							if (i == 0 && j == 0) {
								mDataList.add(productBean);
							} else if (!TextUtils.isEmpty(mPid) && mPid.equals(productBean.getProductId())) {
								// the requested product is moved to the top of the list
								mDataList.add(0, productBean);
								// hasShow is set only when the moved product came from a later
								// floor, and position records that floor's index.
								if (i > 0) {
									hasShow = true;
									position = i;
								}
							} else {
								mDataList.add(productBean);
							}
							if (productBean.getTimeInfo() != null) {
								timeInfoList.add(productBean.getTimeInfo());
							}
						}
						depth = depth + productList.size();					
					}

				}
				// Once a product has been moved out of a later floor, floors with a single product
				// are left out of the tab names. Before that point every floor name is kept.
				if (hasShow) {
					if (size > 1) {
						floorNames.add(mFloors.get(i).getName());
					}
				} else {
					floorNames.add(mFloors.get(i).getName());
				}
			}
			if (hasShow) {
				// floors after the moved product shift by one position
				floorPositions.clear();
				floorPositions.add(1);
				boolean hasAddOne = false;
				for (int k = 1; k < mFloors.size(); k++) {
					List<SuperfanProductBean> productList = mFloors.get(k).getProducts();
					if (productList == null) {
						continue;
					}
					int size = productList.size();
					if (position == k && size == 1) {
						hasAddOne = true;
						continue;
					}
					String name = mFloors.get(k).getName();
					if (!TextUtils.isEmpty(name)) {
						Integer oriPostion = floorPosMap.get(name);
						int realPositon = hasAddOne ? oriPostion : oriPostion + 1;
						floorPosMap.put(name, realPositon);
						floorPositions.add(realPositon);
					}
				}
			}
		}

		// The detail's own node time is counted down alongside the product times.
		if (data.gettNodeTime() != null) {
			timeInfoList.add(data.gettNodeTime());
		}
		// Reset before adding, so times from the previous bean are dropped.
		mCountDownManager.reset();
		mCountDownManager.addCountTimes(timeInfoList);
		mCountDownManager.start();

		mHeaderView.updateData(data, floorNames);
		mHeaderView.initSubscribeUI(data);
		mTabSize  = floorNames.size();
		// A single unnamed floor means no tabs are shown.
		if (floorNames.size() == 1 && TextUtils.isEmpty(floorNames.get(0))) {
			hasFloat = false;
			mSuperfanBrandTabView.setTabVisibility(View.GONE);
		} else {
			hasFloat = true;
			mSuperfanBrandTabView.updateTabView(floorNames);
		}
		String couponInf = data.getCouponInfo();
		String couponInfDesc = data.getCouponInfoDesc();
		// The coupon text is trimmed before the emptiness check, so text made only of whitespace
		// counts as absent.
		if (!TextUtils.isEmpty(couponInf) && !TextUtils.isEmpty(couponInf = couponInf.trim())) {
			mPromotionKeep = true;
			mSuperfanBrandTabView.setPromotionVisibility(View.VISIBLE);
			mSuperfanBrandTabView.updatePromotionView(couponInf, couponInfDesc);
			hasFloat = true;
		} else {
			mSuperfanBrandTabView.setPromotionVisibility(View.GONE);
			mPromotionKeep = false;
		}
		// The whole floating bar is hidden when both the tabs and the promotion are gone.
		if (mSuperfanBrandTabView.isTabGone() && mSuperfanBrandTabView.isPromotionGone()) {
			mSuperfanBrandTabView.setVisibility(View.GONE);
		} else {
			mSuperfanBrandTabView.setVisibility(View.VISIBLE);
		}

		// Counted here, before the shop and recommendation sections are appended.
		mBrandsDetailSize = mDataList.size();
		updateDirector();

		// Codes are merged before notifying the adapter, so the first draw already carries them.
		mergeQCode();

		mAdapter.notifyDataChanged(mDataList, convertProductStyle(data));

		showShareGuide();
	}

	/**
	 * Shows the first non-null entry that has no time info, has a start or end of 0, or whose
	 * range strictly contains the current time. It stops at the first match: with start 100 and
	 * end 200, a time of 150 shows the entry and 200 skips it.
	 */
	private void updateActivities(SuperfanBrandDetailBean data) {
		if (data == null) {
			return;
		}
		List<SuperfanBrandDetailActivityPosition> activities = data.getActivities();
		if (activities == null || activities.size() == 0) {
			return;
		}

		for (int i = 0; i < activities.size(); i++) {
			SuperfanBrandDetailActivityPosition item = activities.get(i);
			if (item == null) {
				continue;
			}
			TimeInfoBean timeInfo = item.getTimeInfo();
			if (timeInfo == null) {
				initActivity(item);
				return;
			}
			long start = timeInfo.getStartTime();
			long end = timeInfo.getEndTime();
			if (start == 0 || end == 0) {
				initActivity(item);
				return;
			}
			long current = VelronoUtils.getCurrentTimeSeconds();
			if (start < current && current < end) {
				initActivity(item);
				return;
			}
		}

	}

	private void initActivity(SuperfanBrandDetailActivityPosition data) {
		Context context = getActivity();

		// Built at most once per fragment. It needs a non-null first main image, is sized as a
		// square from a dimension, and is placed bottom-right 76 dp up, higher than the director
		// view's 11 dp margin.
		if (mActivityView == null && context != null) {
			List<SuperfanBrandDetailActivityPosition.MainImage> mainImgs = data.getMainImgs();
			if (mainImgs == null || mainImgs.size() == 0) {
				return;
			}

			SuperfanBrandDetailActivityPosition.MainImage mainImg = mainImgs.get(0);
			if (mainImg == null) {
				return;
			}			
			mActivityView = new SuperfanBrandDetailActivityView(context);
			mRlRoot.addView(mActivityView);
			try {
				DisplayMetrics outMetrics = getResources().getDisplayMetrics();
				float width = getResources().getDimension(R.dimen.sf_brand_detail_activity_size);
				float height = width;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mActivityView.getLayoutParams();
				params.width = (int)width;
				params.height = (int)height;
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				float right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, outMetrics);
				float bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, outMetrics);
				params.setMargins(0, 0, (int)right, (int)bottom);
				mActivityView.setLayoutParams(params);
				mActivityView.updateActivity(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses the bean's own ProductStyle when it has one, overwriting that style's discount part
	 * with the bean's prefix and suffix tips.
	 */
	private ProductStyle convertProductStyle(SuperfanBrandDetailBean bean) {
		if (bean == null)
			return null;
		ProductStyle productStyle = bean.getProductStyle();
		if (productStyle == null) {
			productStyle = new ProductStyle();
		}
		ProductStyleBean styleBean = new ProductStyleBean();
		styleBean.setPrefixTip(bean.getDiscountPrefixTip());
		styleBean.setSuffixTip(bean.getDiscountSuffixTip());

		productStyle.setDiscountStyle(styleBean);
		return productStyle;
	}

	private void updateShop(SuperfanBrandShop data) {
		if (data == null) {
			return;
		}
		List<SuperfanShopBean> shops = data.getShops();
		if (shops != null) {
			for (int i = 0; i < shops.size(); i++) {
				mDataList.add(shops.get(i));
			}
		}
		mAdapter.notifyDataChanged(mDataList);
	}

	/**
	 * Adds a String header row, then pairs the products two per row. An odd count drops the last
	 * item: 5 products give 2 pairs and mRecommendProductSize 4.
	 */
	private void updateRecommendProducts(List<SuperfanProductBean> list) {
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				mDataList.add("您也可能感兴趣的商品");

				mRecommendProductSize = ( size % 2 == 0 ? size : size - 1 );

				for (int i = 0; i < size; i++) {
					SuperfanProductDouble item = null;
					if (size % 2 == 0) {
						item = new SuperfanProductDouble();
						item.setProductLeft(list.get(i));
						i++;
						item.setProductRight(list.get(i));
						mDataList.add(item);
					} else {
						if (i == size - 1) {
							break;
						} else {
							item = new SuperfanProductDouble();
							item.setProductLeft(list.get(i));
							i++;
							item.setProductRight(list.get(i));
							mDataList.add(item);
						}
					}
				}
			}
		}
		
		// The category row is appended whether or not any products arrived, so it ends up after
		// the recommended products.
		if (mSuperfanBrandDetailBean.getCat() != null) {
			mDataList.add(mSuperfanBrandDetailBean.getCat());
		}
		
		mAdapter.notifyDataChanged(mDataList);
	}

	/**
	 * Flattens all brand groups into one list. The header row and the size are set only when at
	 * least one brand exists.
	 */
	private void updateRecommend(BrandStruct data) {
		if (data == null || data.getBrandGroups() == null) {
			return;
		}
		List<BrandBean> list = new ArrayList<BrandBean>();
		for (BrandGroup group : data.getBrandGroups()) {
			list.addAll(group.getBrands());
		}
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				mRecommendBrandSize = size;
				mDataList.add("您也可能感兴趣的品牌");
				for (int i = 0; i < size; i++) {
					mDataList.add(list.get(i));
				}
				mAdapter.notifyDataChanged(mDataList);
			}
		}
	}

	/**
	 * Ignored while a detail task is running, so overlapping requests start nothing new.
	 */
	public void fetchData(String bid, boolean refresh) {
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new GetBrandDetailTask(getActivity(), bid, refresh);
			mTask.execute2();
		}
	}

/**
 * Starts the load chain: its success calls updateData, then loadShopData, which leads to the
 * recommended brands and then the recommended products.
 */
private class GetBrandDetailTask extends FLGenericTask<SuperfanBrandDetailBean> {
	
	String bid;
	boolean refresh;
	
	public GetBrandDetailTask(Context ctx, String bid, boolean refresh) {
		super(ctx);
		this.bid = bid;
		this.refresh = refresh;
	}

	@Override
	protected SuperfanBrandDetailBean getContent() throws HttpException {
        GetSuperfanBrandDetailParam params = new GetSuperfanBrandDetailParam(ctx);
        params.setBid(bid);
        // With preLocal set, showCache may deliver a cached bean off the UI thread. It is posted
        // to the UI thread, and updateData can then run twice: once for the cache and once for the
        // network result.
        params.setPreLocal(!refresh);
        params.setCallBack(new AbstractRequestParams.CallBack() {
            @Override
            public void showCache(final Object obj) {
                if (obj instanceof SuperfanBrandDetailBean
                        && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateData((SuperfanBrandDetailBean) obj);
                        }
                    });
                }
            }
        });
        return VelronoBusiness.getInstance(ctx).getSuperfanBrandDetailBean(params);
	}

	@Override
	protected void onTaskFinished() {
		if (getActivity() != null) {
			((BaseSherlockActivity) getActivity()).hideProgressBar();
		}
	}

	@Override
	protected void onTaskBegin() {
		// The progress bar is shown only for explicit refreshes, and it is hidden on finish
		// whenever the activity is still attached.
		if (refresh) {
			((BaseSherlockActivity) getActivity()).showProgressBar();
		}
	}

	@Override
	public void onAnyError(int arg0, String arg1) {
		pullDownView.endUpdate(VelronoUtils.getNowDate());
		// On failure the category row is still appended, after whatever rows the list already
		// holds.
		if (mSuperfanBrandDetailBean != null && mSuperfanBrandDetailBean.getCat() != null) {
			mDataList.add(mSuperfanBrandDetailBean.getCat());
			mAdapter.notifyDataChanged(mDataList);
		}
	}

	@Override
	protected void onSuccess(SuperfanBrandDetailBean result) {
		if (result != null) {
			updateData(result);
			// A null result ends the pull state here. Otherwise the pull state is ended later by
			// the products task.
			loadShopData();
		} else {
			pullDownView.endUpdate(VelronoUtils.getNowDate());
		}
	}
}

	private class GetBrandShopsTask extends FLGenericTask<SuperfanBrandShop> {

		private long brandId;

		public GetBrandShopsTask(Context ctx, long id) {
			super(ctx);
			brandId = id;
		}
		@Override
		protected SuperfanBrandShop getContent() throws HttpException {
			GetSuperfanBrandRelatedParam params = new GetSuperfanBrandRelatedParam(ctx);
			params.setBrandId(String.valueOf(brandId));
			return VelronoBusiness.getInstance(ctx).getSuperfanBrandShops(params);
		}
		@Override
		protected void onTaskBegin() {
		}
		@Override
		protected void onSuccess(SuperfanBrandShop result) {
			if (result != null) {
				updateShop(result);
			}
		}
		@Override
		protected void onAnyError(int errorCode, String errorMsg) {
		}
		@Override
		protected void onTaskFinished() {
			// Moves on to the recommended brands whether the shop request succeeded or failed.
			loadRecommendData();
		}

	}

	private void loadShopData() {
		if (mGetBrandShopsTask == null || mGetBrandShopsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetBrandShopsTask = new GetBrandShopsTask(getActivity(), mBid);
			mGetBrandShopsTask.execute2();
		}
	}

	private class GetRecommendedBrandsTask extends FLGenericTask<BrandStruct> {

		private long brandId;

		public GetRecommendedBrandsTask(Context ctx, long id) {
			super(ctx);
			brandId = id;
		}
		@Override
		protected BrandStruct getContent() throws HttpException {
			GetSuperfanBrandRelatedParam params = new GetSuperfanBrandRelatedParam(ctx);
			params.setBrandId(String.valueOf(brandId));
			return VelronoBusiness.getInstance(ctx).getSuperfanRecommendBrands(params);
		}
		@Override
		protected void onTaskBegin() {
		}
		@Override
		protected void onSuccess(BrandStruct result) {
			updateRecommend(result);
		}
		@Override
		protected void onAnyError(int errorCode, String errorMsg) {
			// Ends the pull state early; onTaskFinished still requests the recommended products.
			pullDownView.endUpdate(VelronoUtils.getNowDate());
		}
		@Override
		protected void onTaskFinished() {
			loadRecommendProducts();
		}

	}

	private void loadRecommendData() {
		if (mGetRecommendedBrandsTask == null || mGetRecommendedBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetRecommendedBrandsTask = new GetRecommendedBrandsTask(getActivity(), mBid);
			mGetRecommendedBrandsTask.execute2();
		}
	}

	private class GetRecommendedProductsTask extends FLGenericTask<SuperfanProductRecommend> {

		private long brandId;

		public GetRecommendedProductsTask(Context ctx, long id) {
			super(ctx);
			brandId = id;
		}
		@Override
		protected SuperfanProductRecommend getContent() throws HttpException {
			GetSuperfanBrandRelatedParam params = new GetSuperfanBrandRelatedParam(ctx);
			params.setBrandId(String.valueOf(brandId));
			return VelronoBusiness.getInstance(ctx).getSuperfanBrandRecommenedProducts(params);
		}
		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onSuccess(SuperfanProductRecommend result) {
			if (result != null) {
				updateRecommendProducts(result.getProductList());
			}
		}
		@Override
		protected void onAnyError(int errorCode, String errorMsg) {
			pullDownView.endUpdate(VelronoUtils.getNowDate());
			if (mSuperfanBrandDetailBean.getCat() != null) {
				mDataList.add(mSuperfanBrandDetailBean.getCat());
				mAdapter.notifyDataChanged(mDataList);
			}
		}
		@Override
		protected void onTaskFinished() {
			// The last link of the chain, so it ends the pull-to-refresh state whatever the
			// outcome.
			pullDownView.endUpdate(VelronoUtils.getNowDate());
		}
	}

	private void loadRecommendProducts() {
		if (mGetRecommendedProductsTask == null || mGetRecommendedProductsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetRecommendedProductsTask = new GetRecommendedProductsTask(getActivity(), mBid);
			mGetRecommendedProductsTask.execute2();
		}
	}

	/**
	 * Returns an estimate rather than an exact pixel offset. With first visible row 0 and a child
	 * top of -120, it gives 120. From row 1 on, the fixed mHeaderHeight terms make the value far
	 * larger than the title fade range, so the fade stays at its end.
	 */
	public int getScrollY(AbsListView view, int firstVisibleItem) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int totalY = -top + mHeaderHeight * 2 * firstVisiblePosition
				+ (firstVisiblePosition >= 1 ? mHeaderHeight : 0);

		return totalY;

	}

	private class ScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Holds the last two distinct scroll offsets, oldest first.
		 */
		List<Integer> history = new ArrayList<Integer>();

		public ScrollListener() {
		}

		int lastScrollY;
		/**
		 * The first positive header bottom seen, and the first larger one after it. They are taken
		 * as the collapsed and expanded header heights, and isDescriptionShown chooses between
		 * them.
		 */
		int headerBottom1;
		int headerBottom2;
		int headerBottom;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			SuperfanBrandTangFragment.this.firstVisibleItem = firstVisibleItem;

			int headerPaddingBottom = mHeaderView.getBottom();
			if (headerPaddingBottom > 0 && headerBottom1 == 0) {
				headerBottom1 = headerPaddingBottom;
			}
			
			if (headerPaddingBottom > headerBottom1 && headerBottom2 == 0) {
				headerBottom2 = headerPaddingBottom;
			}
			
			headerBottom = mHeaderView.isDescriptionShown() ? headerBottom2 : headerBottom1; 
			
			if (hasFloat) {
				// The title height plus the heights of whichever floating parts are visible. The
				// bar appears once the header bottom reaches this line or the list passes row 1,
				// and the tabs come back when coupon text is kept and there is more than one
				// floor.
				int titlePos = 0;
				if (!mSuperfanBrandTabView.isPromotionGone() && mSuperfanBrandTabView.isTabGone()) {
					titlePos =  titleHeight + mSuperfanBrandTabView.getPromotionHeight();
				} else if (mSuperfanBrandTabView.isPromotionGone() && !mSuperfanBrandTabView.isTabGone()) {
					titlePos =  titleHeight + mSuperfanBrandTabView.getTabHeight();
				} else if (!mSuperfanBrandTabView.isPromotionGone() && !mSuperfanBrandTabView.isTabGone()) {
					titlePos =  titleHeight + mSuperfanBrandTabView.getTabHeight() + mSuperfanBrandTabView.getPromotionHeight();
				} else {
					titlePos =  titleHeight;
				}
	            if (headerPaddingBottom <= titlePos
	                || firstVisibleItem > 1) {
	                if (mSuperfanBrandTabView.getVisibility() != View.VISIBLE)
	                    mSuperfanBrandTabView.setVisibility(View.VISIBLE);
	                if (mPromotionKeep
	                    && mSuperfanBrandTabView.isTabGone() && mTabSize > 1) {
	                    mSuperfanBrandTabView
	                        .setTabVisibility(View.VISIBLE);
	                }
	            } else {
	                mSuperfanBrandTabView.setVisibility(View.INVISIBLE);
	            }
	            // The bar is also hidden when the row at firstVisibleItem is not of view type 0.
	            if (mAdapter.getItemViewType(firstVisibleItem) != 0) {
	            	mSuperfanBrandTabView.setVisibility(View.GONE);
	            }
			}
			

			int scrollY = getScrollY(view, firstVisibleItem);

			// Length of the title fade. For example, a header bottom of 600 and a titleShowPos of
			// 156 give 444.
			int stopPostion = headerBottom - titleShowPos;
			int value = Math.min(scrollY, stopPostion);

			updateTitleBg(value, stopPostion);

			// The direction is read before the current offset is added, so it reflects the two
			// previous distinct offsets.
			if (history.size() >= 2) {
				if (history.get(1) > history.get(0)) {
					isScrollUp = false;
				} else {
					isScrollUp = true;
				}
			}

			if (lastScrollY != scrollY) {
				history.add(scrollY);
			}

			lastScrollY = scrollY;

			if (history.size() > 2) {
				history.remove(0);
			}

			SuperfanBrandDetailActivity activity = (SuperfanBrandDetailActivity) getActivity();
			if (activity != null) {
				// Light icons stay while the header is still tall below titleShowPos and the first
				// visible row is at most 1. Otherwise the dark icons are used.
				if (headerPaddingBottom > titleShowPos
						&& firstVisibleItem <= 1) {
					if ( isTitleShow) {
						activity.mTitlebar.setBackgroundDrawable(null);
						activity.mIvLeft.setImageResource(R.drawable.icon_back_white);
						activity.mIvRemind.setImageResource(R.drawable.icon_superfan_remind_white);
						activity.mShareButton.setImageResource(R.drawable.browser_menu_share);
						activity.mLineBottom.setVisibility(View.GONE);
					}
					isTitleShow = false;
				} else {
					if (! isTitleShow) {
						activity.mTitlebar.setBackgroundDrawable(null);
						activity.mIvLeft.setImageResource(R.drawable.icon_back);
						activity.mIvRemind.setImageResource(R.drawable.icon_superfan_remid);
						activity.mShareButton.setImageResource(R.drawable.superfan_share_black);
						activity.mLineBottom.setVisibility(View.VISIBLE);
					}
					isTitleShow = true;
				}
			}

			int bottom = 0;
			// Bottom of the first visible child. Comparing it with two title heights decides
			// whether that row has passed beneath the title bar and tabs.
			View heavyView = view.getChildAt(0);
			if (heavyView != null) {
				bottom = heavyView.getBottom();
			}

			if (! isClickFloor && hasFloat && floorPositions != null && floorPositions.size() > 1) {
				if (isScrollUp) {
					for (int i = 0; i < floorPositions.size() - 1; i++) {
						// Picks tab i when firstVisibleItem lies in [pos(i) - 1, pos(i+1)) and the
						// first child's bottom is at least two title heights. For example,
						// positions [1, 5, 9], row 5 and a bottom of 200 with a 48 px title select
						// tab 1.
						if (firstVisibleItem >= floorPositions.get(i) - 1
								&& firstVisibleItem < floorPositions.get(i + 1)
								&& bottom >= titleHeight * 2) {
							mSuperfanBrandTabView.updateSelectedTab(i);
							mHeaderView.updateSelectedTab(i);
							break;
						}
					}
				} else {

					// In this direction the ranges end one row earlier. The last tab is chosen
					// once firstVisibleItem reaches its start minus one and the first child's
					// bottom is within two title heights.
					if (firstVisibleItem < floorPositions.get(floorPositions.size() - 1) - 1) {
						for (int i = 0; i < floorPositions.size() - 1; i++) {
							if (firstVisibleItem >= floorPositions.get(i) - 1
									&& firstVisibleItem < floorPositions.get(i + 1) - 1
									&& bottom <= titleHeight * 2) {
								mSuperfanBrandTabView.updateSelectedTab(i);
								mHeaderView.updateSelectedTab(i);
								break;
							}
						}
					} else {
						if (bottom <= titleHeight * 2) {
							mSuperfanBrandTabView.updateSelectedTab(floorPositions.size() - 1);
							mHeaderView.updateSelectedTab(floorPositions.size() - 1);
						}
					}
				}
			}

			isClickFloor = false;

			// track the deepest visible position for the recommend statistics
			int position = view.getLastVisiblePosition();
			if (position > mMostDepth) {
				mMostDepth = position;
			}
			// Past the brand section, the adapter is told how deep into the recommended products
			// the user has scrolled.
			if (position > mBrandsDetailSize + mRecommendBrandSize) {
				mAdapter.setRecommendProductDepth(position - mBrandsDetailSize - mRecommendBrandSize - NUM_LOAD_IN_ADVANCE, mRecommendProductSize);
			}

			listPosition = position;
			updateDirector();

			// preload images of the next items below the visible area
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex && mScrollState != SCROLL_STATE_FLING) {
				for (int nextPosition = lastVisibleIndex + 1; nextPosition < lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE; nextPosition++) {
					int realIndex = nextPosition - 1;
					if (realIndex >= mAdapter.getCount()) {
						break;
					} else {
						Object data = mAdapter.getItem(realIndex);
						String urlLD = null;
						String urlHD = null;
						VelronoBitmapHandler handler = null;
						if (data instanceof SuperfanProductBean) {
							handler = ImageUtil.getBitmapHandler(
									getActivity(), true, true, false, false);
							List<SuperfanImageBean> imgList = ((SuperfanProductBean) data).getImageList();
							if (imgList != null && !imgList.isEmpty()) {
								SuperfanImageBean image = imgList.get(0);
								if (image != null) {
									urlHD = image.getImageUrlHD();
									urlLD = image.getImageUrlLD();
									
								}
							}
						} else if (data instanceof com.velrono.android.bean.BrandBean) {
							handler = ImageUtil.getBitmapHandler(
									getActivity(), true, true, false, false);
							com.velrono.android.bean.BrandBean brand = (com.velrono.android.bean.BrandBean) data;
							ImageBean image = brand.getNewMainImg();
							if (image != null) {
								urlHD = image.getUrl();
								urlLD = image.getUrlLD();
							}
						}
	
						// On Wi-Fi the HD image is preferred, and the LD image goes through a
						// plain handler. Off Wi-Fi, if the HD file is not cached, the LD image is
						// tried first and then HD. Rows other than products and brands leave both
						// URLs null.
						if (Utils.isWifiConnection(getActivity())) {
							if (!TextUtils.isEmpty(urlHD)) {
								handler.downloadImage(urlHD, 3);
							} else if (!TextUtils.isEmpty(urlLD)) {
								VelronoBitmapHandler hander2 = new VelronoBitmapHandler(getActivity());
								hander2.downloadImage(urlLD, 3);
							}
						} else {
							if (!FileCache.isPicExist(getActivity(), urlHD, false)) {
								if (!TextUtils.isEmpty(urlLD)) {
									handler.downloadImage(urlLD, 3);
								} else if (!TextUtils.isEmpty(urlHD)) {
									handler.downloadImage(urlHD, 3);
								}
							}
						}
					}
				}
			}
			preLastIndex = lastVisibleIndex;
		}

		int lastVisibleIndex;
		int preLastIndex;
		int mScrollState;
	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// Fast-scroll mode is on only during a fling. When the list goes idle, the rows are
			// redrawn once if that mode had been set.
			mScrollState = scrollState;
			
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (mAdapter != null && mAdapter.isFastScroll()) {
					mAdapter.setFastScroll(false);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				if (mAdapter != null) {
					mAdapter.setFastScroll(false);
				}
				break;
			case SCROLL_STATE_FLING:
				if (mAdapter != null) {
					mAdapter.setFastScroll(true);
				}
				break;
			default:
				if (mAdapter != null) {
					mAdapter.setFastScroll(false);
				}
				break;
			}
			// Reaching the last row while idle switches the director view to mode 1.
			if (scrollState == SCROLL_STATE_IDLE && mAdapter != null
					&& view.getLastVisiblePosition() == mAdapter.getCount() - 1) {
				if (mDirectorView != null) {
					mDirectorView.setMode(1);
				}
			}
		}

	}

	public void updateConcernSuccessUI() {
		if (mHeaderView != null) {
			mHeaderView.updateConcernSuccessUI();
		}
	}

	private void updateTitleBg(int value, int end) {
		// Clamps value to end, and pulls values within 10 px of end back by 10. With end 444, 440
		// becomes 430 and 444 stays 444.
		value = value >= end ? end : ( end - value < 10 ? value - 10 : value);

		// Converts the fraction to 0 to 255. Multiplying by 0x01010101 writes that level into all
		// four ARGB bytes: 255 gives 0xFFFFFFFF and 128 gives 0x80808080. The title text alpha
		// follows the same fraction.
		int delta = (int)(( 1 * 1.0f * value / end )*0xff);
		// the same level is written into every ARGB channel
		int color = 0x01010101 * delta;

		Activity act = getActivity();
		if (act != null && act instanceof SuperfanBrandDetailActivity) {
			SuperfanBrandDetailActivity acti = ((SuperfanBrandDetailActivity)act);
			if (acti.mTitleBg.getVisibility() != View.VISIBLE) {
				acti.mTitleBg.setVisibility(View.VISIBLE);
			}
			acti.mTitleBg.setBackgroundColor(color);			
			ViewHelper.setAlpha(acti.mTvTitle, 1 * 1.0f * value / end);
		}
	}

	private void updateDirector() {
		if (mDirectorView != null) {
			int position = mBrandsDetailSize;
			int directorCount = mBrandsDetailSize;
			// Within the brand's own rows, the indicator shows listPosition, and its mode follows
			// the scroll direction. Past those rows it uses mode 0 and shows the total, capped to
			// directorCount.
			if (listPosition <= mBrandsDetailSize) {
				position = listPosition;
				directorCount = mBrandsDetailSize;
				if (isScrollUp) {
					mDirectorView.setMode(0);
				} else {
					if (mDirectorView != null) {
						mDirectorView.setMode(1);
					}
				}
			} else {
				if (mDirectorView != null) {
					mDirectorView.setMode(0);
				}
			}
			if (mDirectorView != null) {
				mDirectorView.setTotalCount(directorCount);
			}

			if (position != mPrePosition) {
				if (mDirectorView != null) {
					mDirectorView.setCurrentPosition(position > directorCount ? directorCount : position);
				}
				mPrePosition = position;
			}

			if (mDirectorView != null) {
				// The indicator becomes visible only once the header has scrolled off, that is,
				// when firstVisibleItem is greater than 0.
				if (firstVisibleItem > 0) {
					mDirectorView.setVisibility(true);
				} else {
					mDirectorView.setVisibility(false);
				}
			}
		}
	}

	public void updateConcernFailedUI() {
		if (mHeaderView != null) {
			mHeaderView.updateConcernFailedUI();
		}
	}


	/**
	 * After a code is used from a row, the host activity's result is set to RESULT_OK and the code
	 * state is fetched again.
	 */
	SuperfanProductSnatchDivBrandView.RefreshForQcodeCallback refreshForQcodeCallback = new SuperfanProductSnatchDivBrandView.RefreshForQcodeCallback() {

		@Override
		public void onRefreshAfterQcodeUsed() {
			((SuperfanBrandDetailActivity) getActivity()).setResult(Activity.RESULT_OK);
			requestQcodeData();
		}
	};

	private void requestQcodeData() {
		// Requests code state only with a valid login. hasQCode is set before any response
		// arrives.
		if(Utils.isUserOAuthValid()) {
			hasQCode = true;
			InsertCodeManager.VelronoInsertCode.requestInsertCodeState(new AbstractController.IAdapter<UserdataBean>() {
				@Override
				public void requestSuccess(UserdataBean data) {
					if (data != null) {
						qCodeList = data.getQcodeList();
						if (mergeQCode()) {
							mAdapter.notifyDataChanged(mDataList, convertProductStyle(mSuperfanBrandDetailBean));
						}
					}
				}

				@Override
				public void requestStart() {

				}

				@Override
				public void requestError(int statusCode, String status) {

				}

				@Override
				public void requestEnd() {

				}
			});
		}
	}

	private boolean mergeQCode() {
		// Returns false when there is nothing to merge, so callers skip redrawing. It returns true
		// after a merge.
		if (mDataList == null || mDataList.size() == 0 || qCodeList == null || qCodeList.size() == 0) {
			return false;
		}
		
		// All product code beans are cleared first, so products whose code disappeared from the
		// new list lose it.
		for (int i = 0; i < mDataList.size(); i ++) {
			Object data = mDataList.get(i);
			if (data instanceof SuperfanProductBean) {
				((SuperfanProductBean) data).setqCodeBean(null);
			}
		}
		
		for (int i = 0; i < mDataList.size(); i ++) {
			Object data = mDataList.get(i);
			if (data instanceof SuperfanProductBean) {
				SuperfanProductBean product = (SuperfanProductBean) data;
				for (SuperfanQcodeStateBean qCode : qCodeList) {
					// The pid is compared as a string: a pid of 12345 matches the product id
					// "12345". Matched products also get the detail's node time.
					if (String.valueOf(qCode.getPid()).equals(product.getProductId())) {
						product.setqCodeBean(qCode);
						if (mSuperfanBrandDetailBean != null) {
							product.setNodeTime(mSuperfanBrandDetailBean.gettNodeTime());
						}
						break;
					}
				}
			}
		}
		return true;
	}

	public SwipeMenuListView getListView() {
		return mListView;
	}

}
