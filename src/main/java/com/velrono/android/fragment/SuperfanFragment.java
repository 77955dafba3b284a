/*
 * Shows the superfan limited-sale screen: a ListView whose header holds group tabs plus either
 * common activities or banners, a floating copy of those tabs, a SuperfanDirectorView fed with
 * total and current positions, and product rows in list or grid mode. GetSuperfanLimitedTask loads
 * the data, cached first and then from the server, and hands it to updateLimited. updateLimited
 * rebuilds the per-group lists in the shared SuperFanBean and renders the current group through
 * switchShowType and notifyDataChanged. ScrollListener drives everything tied to scrolling:
 * floating tabs, browse depth, partial product loading and image preloading. View creation waits
 * for runAfterActivityVisible, and EventBus events and mHandler messages feed back into the same
 * render path.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperFanAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetBannerTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.AttributeBean;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperSubGroupInfo;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.TabBean;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.bean.custom.SuperFanBean;
import com.velrono.android.bean.event.SuperFanFragmentEvent;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.service.BusinessIntentService;
import com.velrono.android.util.DataUtils;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.util.superfan.CatsFilterHelper;
import com.velrono.android.util.superfan.PartialProductsHelper;
import com.velrono.android.util.superfan.PreLoadImageHelper;
import com.velrono.android.util.superfan.SuperFanUtils;
import com.velrono.android.view.SuperFanHeaderView;
import com.velrono.android.view.SuperFanTabView;
import com.velrono.android.view.SuperfanDateView;
import com.velrono.android.view.SuperfanDirectorView;
import com.velrono.android.view.PullDownShowView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SuperfanFragment extends BaseSuperfanFragment {

	/**
	 * Message codes handled by mHandler; the adapter and the floating tab bar receive this handler
	 * through setHandler and setHanlder.
	 */
	public static final int WHAT_UPDATE_QCODE = 0;

	public static final int WHAT_UPDATE_LIST = 1;

	public static final int WHAT_UPDATE_LIST_ALL_SELECT = 2;

	/**
	 * Read by loadLimitedDataCache; when non-null it is rendered at once as cache data before the
	 * network load finishes.
	 */
	public static SuperfanLimitedBean LIMITED_DATA = null;

	public static int translationY;

	/**
	 * Shared state for the whole screen, holding per-group lists, filter selections, browse depth
	 * and view flags; the helpers built in onCreate hold this same instance.
	 */
	private SuperFanBean mSuperFanBean;

	private RelativeLayout mRlRoot;

	private ListView mListView;

	private SuperFanTabView mFloatView;

	private SuperFanHeaderView mHeaderView;

	private GetSuperfanLimitedTask mGetSuperfanLimitedTask;

	private View mFilterTipView;

	private GetBannerTask mGetBanenrTask;

	private SuperfanDirectorView mDirectorView;

	private CatsFilterHelper mCatsFilterHelper;

	public static final int FLOAT_VIEW_ID = 10000;

	private SuperFanTabView.FloatViewClickListener mFloatViewClickListener;

	private PartialProductsHelper mPartialProductsHelper;

	private PreLoadImageHelper mPreLoadImageHelper;

	/**
	 * Set when a tab is tapped and cleared in onTouch; while it is set, onScroll stops showing and
	 * hiding the floating tab strip by scroll direction.
	 */
	private boolean isClickTab;

	private PullDownShowView pullDownView;

	/**
	 * Re-renders in response to messages; onDestroy and every non-cache updateLimited drop pending
	 * messages with removeCallbacksAndMessages(null).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_QCODE:
				// arg1 == 1 re-renders the stored bean as cache data, which also clears each
				// product's qCode in updateLimited; any other value renders it as fresh data.
				if (msg.arg1 == 1)
					updateLimited(mSuperFanBean.localLimitedBean, true);
				else
					updateLimited(mSuperFanBean.localLimitedBean, false);
				break;
			case WHAT_UPDATE_LIST:
				if (mSuperFanBean.mAdapter != null) {
					mSuperFanBean.mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_UPDATE_LIST_ALL_SELECT:
				// 把被选中的分类和attribute更新为最新的
				mSuperFanBean.selectedMapOk.put(mSuperFanBean.currentGroupId, mSuperFanBean.cats);
				mSuperFanBean.selectedAttrMapOk.put(mSuperFanBean.currentGroupId, mSuperFanBean.attributeItems);

				// The key currentGroupId + 1000 holds the group's filtered list; removing it makes
				// switchShowType and updateYyg fall back to the unfiltered list stored at
				// currentGroupId.
				mSuperFanBean.mListMaps.remove(mSuperFanBean.currentGroupId + 1000);
				notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId));
				mSuperFanBean.hasFilterMap.put(mSuperFanBean.currentGroupId, false);// 关闭快捷选择状态
				updateFilterState();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helpers below share this bean, so it must exist before they are built.
		mSuperFanBean = new SuperFanBean();
		mPartialProductsHelper = new PartialProductsHelper(mSuperFanBean);
		mCatsFilterHelper = new CatsFilterHelper(getActivity(), mSuperFanBean);
		mPreLoadImageHelper = new PreLoadImageHelper();

		// Restores list (0) or grid (1) mode as saved by switchShowType.
		mSuperFanBean.showType = VelronoPerference.getInt(getActivity(), "super_show_type", 0);

		Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
		mTabBean = (TabBean) intent.getSerializableExtra("extra_tab");

		// Starts with no data; updateLimited fills it later through notifyDataChanged.
		mSuperFanBean.mAdapter = new SuperFanAdapter((BaseSherlockActivity) getActivity(), null);
		mSuperFanBean.mAdapter.setHandler(mHandler);
		mSuperFanBean.mAdapter.setShowType(mSuperFanBean.showType);
		// The 42dp and 87dp heights are the header-bottom thresholds onScroll uses to show and
		// hide the floating tabs; floatHeight2 applies while scrollUpStat is 2.
		mSuperFanBean.floatHeight = Utils.dip2px(getActivity(), 42);
		mSuperFanBean.floatHeight2 = Utils.dip2px(getActivity(), 87);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserActLogCenter.onEvent(getActivity(), "sf_home");
		SubscribeManager.VelronoSubscribe.initCount();
		View root = inflater.inflate(R.layout.fragment_superfan, container, false);
		mRlRoot = (RelativeLayout) root.findViewById(R.id.rl_root);
		mListView = (ListView) root.findViewById(R.id.listview);
		// With version style "b" and a bottom tab, the bottom padding also includes the indicator
		// height so the last row stays reachable; updateCats repeats this once categories arrive.
		if("b".equals(SuperfanCategoryList.versionStyle) && hasBottomTab()) {
			mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 10) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height));
		} else {
			mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 10));
		}
		pullDownView = (PullDownShowView) root.findViewById(R.id.pulldownview);
		pullDownView.setUpdateHandle(new PullDownShowView.UpdateHandle() {

			@Override
			public void onUpdate() {
				onRefresh();
			}
		});

		// Shared by the header and the floating tab bar, so a tap on either runs the same logic.
		mFloatViewClickListener = new SuperFanTabView.FloatViewClickListener() {

			@Override
			public void onClick(SuperFanLimitGroup tab, int clickType) {
				if (tab == null)
					return;
				isClickTab = true;// 不再根据上下滑动来控制浮层tab的显示

				UserActLogCenter.onEvent(getActivity(), "sf_home_time", "grp=" + tab.getId());

				// 标记floatview显示状态
				boolean floatViewVisible = isFloatViewVisible();

				// clickType 0 selects a group tab, 1 opens the quick-select popup and 2 toggles
				// list and grid. Visibility is captured first because switchShowType positions the
				// list differently depending on whether the floating tabs were showing.
				if (clickType == 0) {
					// smoothScrollBy(0, 0) halts any scroll in progress before the list is
					// repositioned.
					mListView.smoothScrollBy(0, 0);
					// Tapping the tab that is already current changes nothing.
					if (mSuperFanBean.currentGroupId != tab.getId()) {
						mSuperFanBean.currentGroupId = tab.getId();
						mSuperFanBean.currentGroup = tab;
						
						if(mFloatView != null) {
							mFloatView.updateSelectedTab(tab);
						}
						mHeaderView.updateSelectedTab(tab);
						
						switchShowType(mSuperFanBean.showType, floatViewVisible);
					}
				} else if (clickType == 1) {// 快捷选择
					// Opening the popup dismisses the one-time filter tip and records that it was
					// seen.
					closeFilterTip();
					if (floatViewVisible) {
						mCatsFilterHelper.showPop(mHeaderView, mFloatView);
					} else {
						mCatsFilterHelper.showPop(mHeaderView, mFloatView);
					}
				} else if (clickType == 2) {// 切换效果
					// 1 - showType flips 0 to 1 and 1 to 0; the log entry records the mode being
					// left, not the new one.
					int showType = 1 - mSuperFanBean.showType;
					UserActLogCenter.onEvent(getActivity(), "sf_home_viewmode",
							"vm=" + SuperFanUtils.getSuperfanShowType(mSuperFanBean.showType));
					switchShowType(showType, floatViewVisible);
				}
			}

		};
		
		// Header type 1 shows the common activity bean. Type 2 starts empty and gets banners from
		// the banner cache or loadLimitedBanner. runAfterActivityVisible resets the type when the
		// tab changes.
		if (mTabBean.isShowActivity()) {
			mHeaderView = new SuperFanHeaderView(getActivity(), commonActivityBean);
			mHeaderView.setType(1);
		} else {
			mHeaderView = new SuperFanHeaderView(getActivity(), null);
			mHeaderView.setType(2);
		}
		mHeaderView.setFloatViewClickListener(mFloatViewClickListener);
		// The header takes ListView position 0, so every adapter index is one less than its list
		// position; onItemClick, onScroll and addProductDateInfo all account for this.
		mListView.addHeaderView(mHeaderView, null, true);

		mListView.setAdapter(mSuperFanBean.mAdapter);
		mListView.setOnScrollListener(new ScrollListener());

		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view itself.
				if (position == 0) {
					return;
				}
				if (parent == mListView) {
					Object obj = mSuperFanBean.mAdapter.getItem(position - 1);
					if (obj instanceof SuperfanProductBean) {
						SuperfanProductBean bean = (SuperfanProductBean) obj;
						// A product carrying a one-dollar-buy bean is the entry built by updateYyg
						// and runs its own action; other products open through SuperFanUtils with
						// the group's browse depth for logging.
						if (bean.getOneDollarBuyBean() != null) {
							UserActLogCenter.onEvent(getActivity(), "sf_home_product", "pty=一元购");
							Utils.doAction((BaseSherlockActivity) getActivity(), bean.getOneDollarBuyBean()
									.getAction(), LcGroup.getLcSfHot());
						} else {
							SuperFanUtils.clickProcutItem(getActivity(), bean, mSuperFanBean.showType,
									getBrowseDepthString(mSuperFanBean.currentGroupId));
						}
					}
				}
			}
		});

		return root;
	}


	/**
	 * Shows banners saved under the "bannerlimited" preference before the network answer arrives.
	 * Invalid banners are dropped. An empty preference, a list without banners or a parse error
	 * instead gives a new BannerList marked setNeedShow(false).
	 */
	private void loadLimitedBannerCache() {
		String limitedBannerListString = VelronoPerference.getString(getActivity(),
				"bannerlimited", "");
		BannerList bannerList = null;
		if (!TextUtils.isEmpty(limitedBannerListString)) {
			try {
				BannerList cachedBannerList = new BannerList(limitedBannerListString);
				List<Banner> originalList = cachedBannerList.getBannerList();
				if (originalList != null) {
					for (Iterator<Banner> iterator = originalList.iterator(); iterator.hasNext();) {
						Banner banner = iterator.next();

						if (!banner.isValid()) {
							iterator.remove();
						}
					}
					bannerList = cachedBannerList;
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		if (bannerList == null) {
			bannerList = new BannerList();
			bannerList.setNeedShow(false);
		}
		mHeaderView.updateBanner(bannerList);
	}

	@Override
	protected void updateActivities(CommonActivityBean commanActivityBean) {
		mHeaderView.updateCommonActivity(commanActivityBean);
	}


	/**
	 * 切换显示模式
	 * @param type 0：列表；1：网格
	 * @param isShowFloatView 浮层是否显示
	 */
	private void switchShowType(int type, boolean isShowFloatView) {
		// 存储当前显示状态，以便下次启动恢复
		VelronoPerference.saveInt(VelronoApplication.instance, "super_show_type", type);
		// Renders the filtered list at currentGroupId + 1000 when one exists, otherwise the base
		// list; both modes make the same choice and differ only in the adapter's show type.
		// Afterwards both switch icons follow the type and positionListView restores the scroll
		// position.
		mSuperFanBean.showType = type;
		updateFilterState();
		
		// The tip can appear only over the floating tabs, and only if showFilterTip's conditions
		// hold.
		if(isFloatViewVisible()){
			showFilterTip();
		}
		if (type == 1) {
			mSuperFanBean.mAdapter.setShowType(1);
			if (mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000) == null) {
				notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId));
			} else {
				notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000));
			}
		} else {
			mSuperFanBean.mAdapter.setShowType(0);
			if (mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000) == null) {
				notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId));
			} else {
				notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000));
			}
		}

		if (mFloatView != null) {
			mFloatView.updateSwitchState(type);
		}

		mHeaderView.updateSwitchState(type);

		positionListView(isShowFloatView, false);
	}

	@SuppressLint("NewApi")
	private void positionListView(boolean floatViewVisible, boolean needFillterPosition) {
		// With the floating tabs visible, scrolls to the product recordFirstVisibleItem remembered
		// for this group, matching single rows and both halves of grid rows. If nothing was
		// remembered it goes to position 1, the first row below the header. Otherwise it returns
		// to the header at the offset saved in onScroll. A remembered product missing from the
		// current data leaves position at 0.
		int currentId = mSuperFanBean.currentGroupId;

		int id = currentId;

		if (floatViewVisible) {
			if (needFillterPosition && needFillterPosition) {
				recordFirstVisibleItem(1);
			}
			SuperfanProductBean bean = mSuperFanBean.localFirstVisibleItemMap.get(id, null);
			if (bean != null) {
				int position = 0;
				for (int i = 0; i < mSuperFanBean.mAdapter.getCount(); i++) {
					Object obj = mSuperFanBean.mAdapter.getItem(i);
					if (obj instanceof SuperfanProductBean) {
						SuperfanProductBean product = (SuperfanProductBean) obj;
						if (bean.getProductId().equals(product.getProductId())) {
							position = i;
							break;
						}
					} else if (obj instanceof SuperfanProductDouble) {
						SuperfanProductDouble product = (SuperfanProductDouble) obj;
						if (product.getProductLeft() != null
								&& product.getProductLeft().getProductId().equals(bean.getProductId())) {
							position = i;
							break;
						} else if (product.getProductRight() != null
								&& product.getProductRight().getProductId().equals(bean.getProductId())) {
							position = i;
							break;
						}
					}
				}
				// A y of -1 places the row one pixel above the list's top edge.
				mListView.setSelectionFromTop(position, -1);
			} else {
				mListView.setSelectionFromTop(1, -1);
			}
		} else {
			mListView.setSelectionFromTop(0, mSuperFanBean.headerOffset);
		}
	}

	/**
	 * In list mode, inserts a SuperSubGroupInfo title before the first product of each distinct
	 * date text, if shouldShowGroupTitle accepts that time against the current group's time info.
	 * All other items pass through in order. Null or empty input is returned as is; otherwise a
	 * new list is returned and the input stays untouched.
	 */
	private List<Object> addProductDateInfo(List<Object> list) {
		if (list != null && list.size() != 0) {
			List<Object> newList = new ArrayList<Object>();
			List<Integer> groupTitlePos = new ArrayList<Integer>();
			List<String> timeList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				if (obj instanceof SuperfanProductBean) {
					SuperfanProductBean product = (SuperfanProductBean) obj;
					SuperSubGroupInfo subGroupInfo = product.getSubGroupInfo();
					if (subGroupInfo != null && mSuperFanBean.currentGroup != null) {
						String text = SuperfanDateView.getDateText(subGroupInfo.getTime());
						if (!timeList.contains(text) && SuperFanUtils.shouldShowGroupTitle(mSuperFanBean.currentGroup.getTimeInfo(), subGroupInfo.getTime())) {
							newList.add(product.getSubGroupInfo());

							// 记录滑动效果的条目位置
							groupTitlePos.add(newList.size());
							timeList.add(text);
						}
					}
				}
				newList.add(obj);
			}
			if (mDirectorView != null) {
				mDirectorView.setGroupTitlePos(groupTitlePos);
			}
			list = newList;
			return list;
		}
		return list;
	}

	/**
	 * Built once, and only while the fragment is added. It is aligned to the bottom right above
	 * R.id.bottom with 11dp right and 14dp bottom margins, and the bottom margin grows by the
	 * indicator height for style "b" with a bottom tab.
	 */
	private void createDirectorView() {
		if (isAdded() && mDirectorView == null) {
			mDirectorView = new SuperfanDirectorView(getActivity());
			mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {

				@Override
				public void onDirectorClicked() {
					// Shows the title bar and indicator when hosted by SuperFanActivity, then
					// jumps back to the header row.
					if (getActivity() instanceof SuperFanActivity) {
						((SuperFanActivity) getActivity()).showTitleBarAndIndicator();
					}
					mListView.setSelection(0);
				}
			});

			mRlRoot.addView(mDirectorView);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ABOVE, mRlRoot.findViewById(R.id.bottom).getId());
			float directorMarginRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
					getResources().getDisplayMetrics());
			float directorMarginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					getResources().getDisplayMetrics());
			if("b".equals(SuperfanCategoryList.versionStyle) && hasBottomTab()) {
				directorMarginBottom = Utils.dip2px(getActivity(), 14) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
			}
			lp.setMargins(0, 0, (int) directorMarginRight, (int) directorMarginBottom);
			mDirectorView.setLayoutParams(lp);
		}
	}

	/**
	 * Recomputes only the bottom margin, keeping the right margin set in createDirectorView.
	 */
	private void updateDirectorPos() {
		// The tabs can arrive before the fragment is first shown; createDirectorView places it then.
		if (mDirectorView == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
		int directorMarginBottom = Utils.dip2px(getActivity(), 14);
		if("b".equals(SuperfanCategoryList.versionStyle) && hasBottomTab()) {
			directorMarginBottom = Utils.dip2px(getActivity(), 14) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
		}
		lp.setMargins(0, 0, lp.rightMargin, directorMarginBottom);
		mDirectorView.setLayoutParams(lp);
	}

	/**
	 * mIsTabHidden makes this and onHideBottomBar act only on a real change, so repeated calls do
	 * not rewrite layout params.
	 */
	@Override
	public void onShowBottomBar() {
		if (mSuperFanBean.mIsTabHidden) {
			mSuperFanBean.mIsTabHidden = false;
			showBottomBar();
		}

	}

	/**
	 * Lifts the director view above the bottom tab indicator. It has no mIsTabHidden check, so the
	 * first-setup call in runAfterActivityVisible always applies it when a bottom tab exists.
	 */
	private void showBottomBar() {
		if (mDirectorView != null && hasBottomTab()) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
			lp.bottomMargin = Utils.dip2px(getActivity(), 14)
					+ getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
			mDirectorView.setLayoutParams(lp);
		}

	}

	@Override
	public void onHideBottomBar() {
		// Without a bottom tab nothing moves, and mIsTabHidden also stays unchanged.
		if (!mSuperFanBean.mIsTabHidden && hasBottomTab()) {
			mSuperFanBean.mIsTabHidden = true;
			if (mDirectorView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
				lp.bottomMargin = Utils.dip2px(getActivity(), 14);
				mDirectorView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * The floating tab bar starts GONE; onScroll makes it visible once the header has mostly
	 * scrolled away. It receives mHandler and the shared click listener.
	 */
	private void createFloatView() {
		if (isAdded()) {
			mFloatView = new SuperFanTabView(getActivity());
			mFloatView.setId(FLOAT_VIEW_ID);
			mFloatView.setVisibility(View.GONE);

			mRlRoot.addView(mFloatView);

			mFloatView.setShadeViewVisible(true);

			mFloatView.setHanlder(mHandler);
			mFloatView.setFloatViewClickListener(mFloatViewClickListener);
			mFloatView.setFloatTabStyle();
		}

	}

	/**
	 * Starts hidden; showFilterTip decides when it appears.
	 */
	private void createFilterTipView() {
		if (isAdded()) {
			mFilterTipView = SuperFanUtils.getFilterTipView(getActivity());
			mFilterTipView.setVisibility(View.GONE);
			mRlRoot.addView(mFilterTipView);

		}
	}

	/**
	 * @return floatView是否显示中
	 */
	private boolean isFloatViewVisible() {
		if (mFloatView != null && mFloatView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recorded both in the static flag and in the preference that runAfterActivityVisible reloads,
	 * so the tip stays hidden in later sessions.
	 */
	private void closeFilterTip() {
		if (mFilterTipView != null && mFilterTipView.getVisibility() == View.VISIBLE) {
			mFilterTipView.setVisibility(View.GONE);
			SuperFanBean.hasShownFilterTip = true;
			VelronoPerference.saveBoolean(getActivity(), "com.velrono.android.io.VelronoPerference.has_shown_filter_tip", true);
		}
	}

	/**
	 * Renders LIMITED_DATA at once if present, then starts a non-refresh load, which may render
	 * locally cached data before the server result.
	 */
	private void loadLimitedDataCache() {
		if (LIMITED_DATA != null) {
			updateLimited(LIMITED_DATA, true);
		}
		loadLimitedData(false);
	}

	/**
	 * Pull-down refresh reloads the limited data without the local-cache pass and reloads the
	 * header content: activities for activity tabs, banners otherwise.
	 */
	private void onRefresh() {
		loadLimitedData(true);

		if(mTabBean.isShowActivity()) {
			if (mIFragmentListener != null) {
				mIFragmentListener.onRefresh();
			}
			loadActivities();
		} else {
			loadLimitedBanner();
		}

	}

	private void loadLimitedData(boolean refresh) {
		// A task still RUNNING is kept, so overlapping requests collapse into one; lastTimeUpdate
		// marks the start for the 300-second check in onResume.
		if(mGetSuperfanLimitedTask == null 
				|| mGetSuperfanLimitedTask.getStatus() != AsyncTask.Status.RUNNING) {
			SuperFanBean.lastTimeUpdate = VelronoUtils.getCurrentTimeSeconds();
			mGetSuperfanLimitedTask = new GetSuperfanLimitedTask(this, refresh);
			mGetSuperfanLimitedTask.execute2();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void runAfterActivityVisible() {
		// Waits until the fragment is prepared, visible, focused and attached. tabChanged reloads
		// the header content, and hasInit guards the one-time creation of views and the first data
		// load.
		if (isPrepared && isVisible && hasWindowFocus && getActivity() != null) {
			if (tabChanged) {
				if (mTabBean.isShowActivity()) {
					loadActivityCache();
					mHeaderView.setType(1);
					loadActivities();
				} else {
					mHeaderView.setType(2);
					loadLimitedBannerCache();
					loadLimitedBanner();
				}
				tabChanged = false;
			}

			if (!mSuperFanBean.hasInit) {
				SuperFanBean.hasShownFilterTip = VelronoPerference.getBoolean(getActivity(),
						"com.velrono.android.io.VelronoPerference.has_shown_filter_tip", false);
				createDirectorView();
				createFloatView();
				// The views must exist before loadLimitedDataCache, because updateLimited only
				// updates mFloatView and the tip when they are non-null.
				createFilterTipView();
				loadLimitedDataCache();
				updateCats(categoryList);
				showBottomBar();
				mSuperFanBean.hasInit = true;
			}
		}
	}
	
	@Override
	public void onPause() {
		mHeaderView.onPause();
		// Pairs with the register call in onResume, so events reach only a resumed fragment.
		EventBusManager.getInstance().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The filter popup of the screen in front posts its results as SuperFanFragmentEvent (see
		// onEvent); a limited list behind it does not take them.
		EventBusManager.getInstance().register(this);
		
		mHeaderView.onResume();

		// A refresh happens when more than 300 seconds passed since the last load started; e.g.
		// started at 1000 s, resuming at 1301 s refreshes but at 1300 s does not. A lastTimeUpdate
		// of 0 skips this check.
		long now = VelronoUtils.getCurrentTimeSeconds();

		if (SuperFanBean.lastTimeUpdate > 0) {
			if (now - SuperFanBean.lastTimeUpdate > 300) {
				onRefresh();
			}
		}
		
		// Redraws the rows and reapplies the current group to both tab bars.
		if (mSuperFanBean.mAdapter != null) {
			mSuperFanBean.mAdapter.notifyDataSetChanged();
		}
		
		if (mSuperFanBean.currentGroup != null) {
			if(mFloatView != null) {
				mFloatView.updateSelectedTab(mSuperFanBean.currentGroup);
			}
			if(mHeaderView != null) {
				mHeaderView.updateSelectedTab(mSuperFanBean.currentGroup);
			}
		}
	}

	/**
	 * Logs one sf_home_view event for every group in mBrowseDepth, with view mode, group id and
	 * depth string, each time the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();

		// key：sf_home_view
		if (mSuperFanBean.groups != null) {

			// 每次都要提交所有在mBrowseDepth中的数据
			for (int i = 0; i < mSuperFanBean.mBrowseDepth.size(); i++) {

				int gid = mSuperFanBean.mBrowseDepth.keyAt(i);

				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("vm", SuperFanUtils.getSuperfanShowType(mSuperFanBean.showType));
				maps.put("grp", "" + gid);
				maps.put("dpt", getBrowseDepthString(gid));

				UserActLogCenter.onEvent(getActivity(), "sf_home_view", maps);
			}
		}
	}

	/**
	 * 
	 * @param gid
	 *            分组组id
	 * @return 组的 [浏览条目数/总条目数]
	 */
	private String getBrowseDepthString(int gid) {
		// Returns the deepest ListView position reached in the group over the group's product
		// count, e.g. depth 12 in a group of 40 products gives "12/40". Before groups load it
		// gives "0". A group id not found in groups, or one with null products, leaves just the
		// depth and slash, such as "12/".
		Integer depthValue = mSuperFanBean.mBrowseDepth.get(gid, 0);

		String value;
		if (depthValue == null) {
			value = "0";
		} else {
			value = depthValue + "/";
			if (mSuperFanBean.groups == null) {
				value = "0";
			} else {
				for (SuperFanLimitGroup group : mSuperFanBean.groups) {
					if (group != null) {
						if (gid == group.getId()) {
							if (group.getProducts() != null) {
								value += group.getProducts().size();
							}
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Saves state first, then drops pending handler messages so none reach torn-down views;
	 * hasInit is reset for a later recreation.
	 */
	@Override
	public void onDestroy() {
		saveDataAsyncOnDestroy();
		mHandler.removeCallbacksAndMessages(null);
		mHeaderView.onDestroy();
		if (mFloatView != null) {
			mFloatView.onDestroy();
		}
		mPartialProductsHelper.onDestroy();
		mSuperFanBean.hasInit = false;
		super.onDestroy();
	}

	/**
	 * Sends the partially completed products and the confirmed cat and attribute selections to
	 * BusinessIntentService with intent_action 1. It uses the same keys GetSuperfanLimitedTask
	 * reads from FileCache on a non-refresh load. The casts require the stored collections to be
	 * Serializable.
	 */
	private void saveDataAsyncOnDestroy() {
		Intent serviceIntent = new Intent(getActivity(), BusinessIntentService.class);
		serviceIntent.putExtra("intent_action", 1);
		Bundle extra = new Bundle();
		extra.putSerializable("path_partial_complete_products",
				(Serializable) mSuperFanBean.mPartialCompleteProducts);
		extra.putSerializable("path_selected_cats", (Serializable) mSuperFanBean.selectedMapOk);
		extra.putSerializable("path_selected_attrs",
				(Serializable) mSuperFanBean.selectedAttrMapOk);
		serviceIntent.putExtra("bundle_extra", extra);
		getActivity().startService(serviceIntent);
	}

	/**
	 * Shows the tip only if it was never dismissed and the current group is in quick-select mode;
	 * every other case hides it.
	 */
	private void showFilterTip() {
		if (SuperFanBean.hasShownFilterTip || !mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId)) {
			if (mFilterTipView != null) {
				mFilterTipView.setVisibility(View.GONE);
			}
		} else {
			if (mFilterTipView != null) {
				mFilterTipView.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 returning RESULT_OK re-renders the stored bean as fresh data.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				updateLimited(mSuperFanBean.localLimitedBean, false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * One instance serves the list for its lifetime, so its fields carry state from one scroll
	 * callback to the next.
	 */
	private class ScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Last visible ListView position computed in onScroll.
		 */
		int lastVisibleIndex;

		/**
		 * Latest state from onScrollStateChanged; the value 2 equals SCROLL_STATE_FLING, which
		 * suppresses image preloading.
		 */
		int mScrollState;

		/**
		 * lastVisibleIndex from the previous onScroll call, compared to detect that more rows came
		 * into view below.
		 */
		int preLastIndex;

		/**
		 * The last two scroll samples per group; the oldest is removed once a third arrives.
		 */
		private Map<Integer, List<Integer>> historyMap = new HashMap<Integer, List<Integer>>();
		/**
		 * Scroll value at the previous onScroll call, not the last stored sample.
		 */
		int lastScrollY;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int position = view.getLastVisiblePosition();
			if (mSuperFanBean.mBrowseDepth == null) {
				mSuperFanBean.mBrowseDepth = new SparseArray<Integer>();
			}
			// Keeps the maximum last visible position per group, so scrolling back never lowers
			// it.
			int lastDepth = mSuperFanBean.mBrowseDepth.get(mSuperFanBean.currentGroupId, 0);
			if (position > lastDepth) {
				mSuperFanBean.mBrowseDepth.put(mSuperFanBean.currentGroupId, position);
			}
			mSuperFanBean.mAdapter.setEventBean(new EventBean("dpt", getBrowseDepthString(mSuperFanBean.currentGroupId)));

			if (historyMap.get(mSuperFanBean.currentGroupId) == null) {
				historyMap.put(mSuperFanBean.currentGroupId, new ArrayList<Integer>());
			}
			if (historyMap.size() > 0) {
				// With two samples stored, a newer value larger than the older one sets
				// scrollUpStat to 1 and anything else to 2, e.g. samples 100 then 160 give 1. The
				// pair is judged before the current sample is added.
				int scroll = getScrollY(view, firstVisibleItem);
				if (historyMap.get(mSuperFanBean.currentGroupId).size() >= 2) {
					if (historyMap.get(mSuperFanBean.currentGroupId).get(1) > historyMap
							.get(mSuperFanBean.currentGroupId).get(0)) {
						scrollUpStat = 1;
					} else {
						scrollUpStat = 2;
					}
				}
				// Moves of 20 or less since the previous callback are not stored, so small jitter
				// does not flip the direction.
				if (Math.abs(lastScrollY - scroll) > 20) {
					historyMap.get(mSuperFanBean.currentGroupId).add(scroll);
				}
				lastScrollY = scroll;
				if (historyMap.get(mSuperFanBean.currentGroupId).size() > 2) {
					historyMap.get(mSuperFanBean.currentGroupId).remove(0);
				}
			}

			// The header's top is saved so positionListView can restore the header at the same
			// offset.
			int headerBottom = mHeaderView.getBottom();
			mSuperFanBean.headerOffset = mHeaderView.getTop();

			// A header bottom inside (0, floatHeight) shows the floating tabs. Outside that band
			// they hide only when the header bottom reaches the threshold, which is floatHeight2
			// while scrollUpStat is 2. Between the two heights the state is kept; e.g. with
			// thresholds of 42 and 87 px, a header bottom of 60 px changes nothing.
			if (headerBottom > 0 && headerBottom < mSuperFanBean.floatHeight) {
				if (!isFloatViewVisible()) {
					if (mFloatView != null) {
						mFloatView.setVisibility(View.VISIBLE);
					}
					showFilterTip();
				}
			} else {
				int tabHeight = mSuperFanBean.floatHeight;
				if (scrollUpStat == 2) {
					tabHeight = mSuperFanBean.floatHeight2;
				} else {
					tabHeight = mSuperFanBean.floatHeight;
				}

				if (headerBottom >= tabHeight) {
					if (isFloatViewVisible()) {
						if (mFloatView != null) {
							mFloatView.setVisibility(View.GONE);
						}
						if (mFilterTipView != null) {
							mFilterTipView.setVisibility(View.GONE);
						}
					}
				}
			}
			// Once the header row is off screen the floating tabs always show.
			if (firstVisibleItem > 0) {
				if (!isFloatViewVisible()) {
					if (mFloatView != null) {
						mFloatView.setVisibility(View.VISIBLE);
					}
					showFilterTip();
				}
			}

			// scrollUpStat 2 shows the floating bar's tab strip and 1 hides it, unless a tab tap
			// has pinned it.
			if(!isClickTab) {
				if (scrollUpStat == 2) {
					if (mFloatView != null) {
						mFloatView.setTabVisible(true);
					}
				} else {
					if (mFloatView != null) {
						mFloatView.setTabVisible(false);
					}

				}
			}

			// The key combines group and mode, e.g. group 5 in grid mode uses 105, so list and
			// grid keep separate first positions.
			int oldPosition = mSuperFanBean.firstVisibleItemMap.get(mSuperFanBean.currentGroupId
					+ mSuperFanBean.showType * 100);

			// The leading product is re-recorded only when the first visible row changes.
			if (oldPosition != firstVisibleItem) {
				recordFirstVisibleItem(firstVisibleItem);
			}

			mSuperFanBean.firstVisibleItemMap.put(mSuperFanBean.currentGroupId
					+ mSuperFanBean.showType * 100, firstVisibleItem);

			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

			// start and end turn ListView positions into adapter indices by removing the header
			// row. E.g. first 3 with 5 visible gives last 7, so adapter items 2 through 6 are
			// asked for partial details; cache data skips this.
			if (mSuperFanBean.mAdapter.getCount() > 0) {
				int start = firstVisibleItem - 1 < 0 ? 0 : firstVisibleItem - 1;
				int end = lastVisibleIndex - 1;
				int count = end - start;

				if (end > start && !mSuperFanBean.isCache) {
					for (int i = 0; i <= count; i++) {
						mPartialProductsHelper.loadPartialProductsByPos(start + i, start);
					}
				}
			}
			processDirectorVew(mSuperFanBean.mAdapter.getCount(), firstVisibleItem, position);

			// Preloads the two items just past the visible area when more rows came into view and
			// the list is not flinging. E.g. last visible 7 preloads adapter items 7 and 8,
			// stopping at the adapter's end.
			if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
				if (mScrollState != 2) {
					int count = 2;
					for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1 + count; i++) {
						int index = i - 1;
						if (index >= mSuperFanBean.mAdapter.getCount()) {
							break;
						}
						Object o = mSuperFanBean.mAdapter.getItem(index);
						mPreLoadImageHelper.preLoadImage(o);
					}
				}

			}
			preLastIndex = lastVisibleIndex;

			// Reaching the very end hides the director view, overriding what processDirectorVew
			// set earlier in this call.
			if (totalItemCount > 0 && visibleItemCount + firstVisibleItem == totalItemCount) {
				if (mDirectorView != null) {
					mDirectorView.setVisibility(false);
				}
			}

			handleBottomEvent();
		}

		/**
		 * A fling sets the adapter's fastScroll flag; settling after a fling clears it and redraws
		 * all rows with the flag off.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			mScrollState = scrollState;

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (mSuperFanBean.mAdapter != null) {
					mSuperFanBean.mAdapter.setFastScroll(true);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (mSuperFanBean.mAdapter != null) {
					mSuperFanBean.mAdapter.setFastScroll(false);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (mSuperFanBean.mAdapter != null && mSuperFanBean.mAdapter.isFastScroll()) {
					mSuperFanBean.mAdapter.setFastScroll(false);
					mSuperFanBean.mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				if (mSuperFanBean.mAdapter != null) {
					mSuperFanBean.mAdapter.setFastScroll(false);
				}
				break;
			}

			// Settling with getLastVisiblePosition equal to the adapter count minus one switches
			// the director view to mode 1.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mSuperFanBean.mAdapter != null && view.getLastVisiblePosition() == mSuperFanBean.mAdapter.getCount() - 1) {
					if (mDirectorView != null) {
						mDirectorView.setMode(1);
					}
				}
			}
		}

	}

	/**
	 * Remembers the product at the given adapter index for the current group: a single product, or
	 * the left product of a grid row. For titles and markers it recurses forward to the next
	 * product. Past the adapter's end nothing is recorded.
	 */
	private void recordFirstVisibleItem(int firstVisibleItem) {
		if (mSuperFanBean.mAdapter != null && firstVisibleItem < mSuperFanBean.mAdapter.getCount()) {
			Object obj = mSuperFanBean.mAdapter.getItem(firstVisibleItem);
			if (obj instanceof SuperfanProductBean) {
				mSuperFanBean.localFirstVisibleItemMap.put(mSuperFanBean.currentGroupId, (SuperfanProductBean) obj);
			} else if (obj instanceof SuperfanProductDouble) {
				mSuperFanBean.localFirstVisibleItemMap.put(mSuperFanBean.currentGroupId,
						((SuperfanProductDouble) obj).getProductLeft());
			} else {
				// 跳过非商品条目
				recordFirstVisibleItem(firstVisibleItem + 1);
			}
		}
	}

	/**
	 * A null list changes nothing beyond the superclass. Otherwise it refreshes padding and the
	 * director margin, stores cats, and flattens every AttributeBean's items into attributeItems,
	 * which WHAT_UPDATE_LIST_ALL_SELECT commits as a group's selection. Empty attributes leave the
	 * previous attributeItems in place.
	 */
	@Override
	public void updateCats(SuperfanCategoryList categoryList) {
		super.updateCats(categoryList);
		if (categoryList != null) {
			if("b".equals(SuperfanCategoryList.versionStyle) && hasBottomTab()) {
				mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 10) + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height));
			} else {
				mListView.setPadding(0, 0, 0, Utils.dip2px(getActivity(), 10));
			}
			updateDirectorPos();
			mSuperFanBean.cats = categoryList.getCats();
			mSuperFanBean.attributes = categoryList.getAttributes();

			if (mSuperFanBean.attributes != null && mSuperFanBean.attributes.size() > 0) {
				mSuperFanBean.attributeItems = new ArrayList<>();
				for (AttributeBean bean : mSuperFanBean.attributes) {
					mSuperFanBean.attributeItems.addAll(bean.getItems());
				}
			}

			mHeaderView.updateCats(mSuperFanBean.cats);
		}
	}

	/**
	 * Counts items without the "empty" padding. Exactly two items with a String first is the empty
	 * state and hides the view. A String second or third item is padding after one or two products
	 * and is not counted, e.g. [product, "empty"] counts 1.
	 */
	private void processDirectorVew(int total, int firstVisibleItem, int position) {
		boolean isEmpty = false;
		
		if (total == 2) {
			Object firstity = mSuperFanBean.mAdapter.getItem(0);

			if (null != firstity && (firstity instanceof String)) {
				isEmpty = true;
			}

			Object secondity = mSuperFanBean.mAdapter.getItem(1);

			if (null != secondity && (secondity instanceof String)) {
				total--;
			}
		} else if(total == 3){
			Object thirdity = mSuperFanBean.mAdapter.getItem(2);

			if (null != thirdity && (thirdity instanceof String)) {
				total--;
			}
		}
		if (isEmpty || total <= 0) {
			if (mDirectorView != null) {
				mDirectorView.setVisibility(false);
			}
		} else {
			if (mDirectorView != null) {
				// In grid mode total counts rows, so the item total is twice the rows, less one
				// when the last row has no right product; e.g. 3 rows ending with a single product
				// give 5.
				if (mSuperFanBean.showType == 0) {
					mDirectorView.setTotalCount(total);
				} else {
					Object obj = mSuperFanBean.mAdapter.getItem(mSuperFanBean.mAdapter.getCount() - 1);
					if (obj instanceof SuperfanProductDouble) {
						SuperfanProductDouble productDouble = (SuperfanProductDouble) obj;
						if (productDouble.getProductRight() != null) {
							mDirectorView.setTotalRaw(2 * total);
						} else {
							mDirectorView.setTotalRaw(2 * total - 1);
						}
					}
				}
			}

			if (mDirectorView != null) {
				if (mSuperFanBean.showType == 0) {
					// The current position is capped at the total, doubled in grid mode; e.g. grid
					// position 4 with 3 rows gives min(8, 6) = 6.
					mDirectorView.setCurrentPosition(position <= total ? position : total);
				} else {
					mDirectorView.setCurrentPosition(position * 2 > (total * 2) ? (total * 2) : (position * 2));
				}
			}

			if (mDirectorView != null) {
				// The mode follows the scroll direction stored in scrollUpStat.
				if (scrollUpStat == 2) {
					mDirectorView.setMode(0);
				} else {
					mDirectorView.setMode(1);
				}

				// 首项滚出屏幕后才显示
				if (firstVisibleItem > 0) {
					mDirectorView.setVisibility(true);
				} else {
					mDirectorView.setVisibility(false);
				}
			}
		}
	}

	/**
	 * 按当前显示模式刷新列表数据
	 * 
	 * @param list
	 */
	private void notifyDataChanged(List<Object> list) {
		// A null or empty list becomes marker strings: "empty_tip" then "empty" for fresh data,
		// only "empty" for cache data. A non-null empty list receives the markers itself, so a
		// stored group list keeps them, and a later render passes it through the "empty_tip"
		// branch unchanged.
		if (list == null || list.size() == 0) {
			if (list == null) {
				list = new ArrayList<Object>();
			}
			if (!mSuperFanBean.isCache) {
				list.add("empty_tip");
			}
			list.add("empty");
			mSuperFanBean.mAdapter.notifyDataChanged(list);
		} else {
			if (list.contains("empty_tip")) {
				mSuperFanBean.mAdapter.notifyDataChanged(list);
			} else {
				List<Object> list2 = null;
				// List mode adds date titles. Grid mode keeps only products via getProductsOnly
				// and clears the director's title positions.
				if (mSuperFanBean.showType == 0) {// 列表模式
					list2 = addProductDateInfo(list);
				} else if (mSuperFanBean.showType == 1) {

					if (mDirectorView != null) {
						mDirectorView.setGroupTitlePos(null);
					}

					list2 = SuperFanUtils.getProductsOnly(list);
				}
				// Fewer than three items get an "empty" padding entry, which processDirectorVew
				// leaves out of its count.
				if (list2 != null && list2.size() < 3) {
					list2.add("empty");
				}
				// In quick-select mode the one-dollar product is removed. Otherwise it is put
				// first, once, and only for the group the server marked as selected.
				if (mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId, false)) {// 快捷选择模式下，去除一元购
					if (mOneDollarProduct != null && list2.contains(mOneDollarProduct)) {
						list2.remove(mOneDollarProduct);
					}
				} else if (mSuperFanBean.localLimitedBean != null
						&& mSuperFanBean.currentGroupId == mSuperFanBean.localLimitedBean.getSelectedGroupId()) {
					if (mOneDollarProduct != null && !list2.contains(mOneDollarProduct)) {
						list2.add(0, mOneDollarProduct);
					}
				}
				mSuperFanBean.mAdapter.notifyDataChanged(list2, mSuperFanBean.productStyle);
			}
		}
	}

	/**
	 * Receives SuperFanFragmentEvent through EventBus while resumed: 241 sets the floating bar's
	 * shade, 242 repositions the list, 243 updates filter state, 244 scrolls by event.distance and
	 * 245 renders event.list.
	 */
	public void onEvent(SuperFanFragmentEvent event) {
		switch (event.action) {
		case 241:
			if (mFloatView != null) {
				mFloatView.setShadeViewVisible(event.shadeViewVisible);
			}
			break;
		case 242:
			positionListView(event.floatVisible, event.isFilter);
			break;
		case 243:
			updateFilterState();
		case 244:
			mListView.smoothScrollBy(event.distance, 1);
			break;
		case 245:
			notifyDataChanged(event.list);
			break;
		}
	}

	/**
	 * Rebuilds the one-dollar product whenever non-null user data arrives.
	 */
	@Override
	public void updateUserdata(UserdataBean userdata) {
		super.updateUserdata(userdata);
		if (userdata != null) {
			updateYyg(userdata);
		}
	}

	/**
	 * When the tab turns the one-dollar entry off, it is removed from the adapter's current data
	 * and the product reference is cleared, so later renders do not add it back.
	 */
	@Override
	public void updateTabBean(TabBean tabBean) {
		super.updateTabBean(tabBean);

		if (!tabBean.isShowYyg()) {
			if (mSuperFanBean != null && mSuperFanBean.mAdapter != null && mOneDollarProduct != null) {
				if (mSuperFanBean.mAdapter.getDataList() != null
						&& mSuperFanBean.mAdapter.getDataList().contains(mOneDollarProduct)) {
					mSuperFanBean.mAdapter.getDataList().remove(mOneDollarProduct);
					mSuperFanBean.mAdapter.notifyDataSetChanged();
				}
				mOneDollarProduct = null;
			}

		}
	}

	/**
	 * Builds the one-dollar product only when both images have URLs, with its product id fixed to
	 * "1". It is then put first in the server-selected group's list, preferring the filtered list
	 * at groupId + 1000, and rendered if that group is current. Nothing is inserted before groups
	 * load, while the current group is in quick-select mode, or into an empty list.
	 */
	private void updateYyg(UserdataBean userdata) {
		if (mTabBean != null && !mTabBean.isShowYyg()) {
			return;
		}
		mOneDollarBuyBean = userdata.getYiyuangou();
		if (mOneDollarBuyBean != null) {
			ImageBean img1 = mOneDollarBuyBean.getImage();
			if (img1 == null || TextUtils.isEmpty(img1.getUrl())) {
				return;
			}
			ImageBean img2 = mOneDollarBuyBean.getSmallerImage();
			if (img2 == null || TextUtils.isEmpty(img2.getUrl())) {
				return;
			}
			mOneDollarProduct = new SuperfanProductBean();
			mOneDollarProduct.setProductId("1");
			mOneDollarProduct.setOneDollarBuyBean(mOneDollarBuyBean);
		}

		if (mSuperFanBean.groups == null || mSuperFanBean.groups.size() == 0) {
			return;
		}

		if (mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId)) {
			return;
		}

		int groupId = -1;
		if (mSuperFanBean.localLimitedBean != null) {
			groupId = mSuperFanBean.localLimitedBean.getSelectedGroupId();
		}

		List<Object> data = null;
		if (mSuperFanBean.mListMaps.get(groupId + 1000) == null) {
			data = mSuperFanBean.mListMaps.get(groupId);
		} else {
			data = mSuperFanBean.mListMaps.get(groupId + 1000);
		}

		if (data == null || data.size() == 0) {
			return;
		}

		if (mOneDollarProduct != null) {
			data.add(0, mOneDollarProduct);
			if (mSuperFanBean.currentGroupId == groupId) {
				notifyDataChanged(data);
			}
		}
	}

	/**
	 * Fetches banners for "limited". A result that is not a BannerList becomes an empty one before
	 * confirmBannerData. Errors leave the header unchanged.
	 */
	private void loadLimitedBanner() {
		mGetBanenrTask = new GetBannerTask(getActivity(), "limited", new ITaskListener() {

			@Override
			public void onSuccess(Object obj) {
				BannerList bannerList;
				if (obj instanceof BannerList) {
					bannerList = (BannerList) obj;
				} else {
					bannerList = new BannerList();
				}
				bannerList = DataUtils.confirmBannerData(bannerList, 0.3125F);
				mHeaderView.updateBanner(bannerList);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onException(int code, String msg) {
			}
		});
		mGetBanenrTask.execute2();
	}

	/**
	 * Also cancels the limited-data and banner tasks whenever the base class cancels its own.
	 */
	@Override
	protected void cancelTask() {
		super.cancelTask();
		Utils.cancelTask(mGetSuperfanLimitedTask);
		Utils.cancelTask(mGetBanenrTask);
	}

	/**
	 * Both tab bars get the current group's quick-select flag.
	 */
	private void updateFilterState() {
		if (mFloatView != null ) {
			mFloatView.updateFilterState(false, mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId));
		}
		if (mHeaderView != null) {
			mHeaderView.updateFilterState(false, mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId));
		}
	}

	/**
	 * Rebuilds everything derived from a limited-sale bean and renders the current group. cache
	 * marks local data, which clears qCode and makes onScroll skip partial loading. Every group
	 * first gets empty lists at id and id + 1000, so lists from an earlier bean never survive.
	 */
	private void updateLimited(SuperfanLimitedBean data, boolean cache) {
		// Ignored once detached, since rendering needs the activity.
		if (data == null || getActivity() == null) {
			return;
		}

		mSuperFanBean.isCache = cache;
		mSuperFanBean.localLimitedBean = data;
		mSuperFanBean.productStyle = data.getProductStyle();
		mSuperFanBean.groups = data.getLimitedGroups();
		mSuperFanBean.productPartialMap.clear();
		mSuperFanBean.productPartialGroupMap.clear();
		mSuperFanBean.partialTaskRunningMap.clear();
		mSuperFanBean.mLimitedProducts.clear();
		mSuperFanBean.mListMaps.clear();
		mSuperFanBean.proGroupMap.clear();

		if (mSuperFanBean.groups != null && mSuperFanBean.groups.size() > 0) {
			for (int i = 0; i < mSuperFanBean.groups.size(); i++) {
				mSuperFanBean.mListMaps.put(mSuperFanBean.groups.get(i).getId(), new ArrayList<Object>());
				mSuperFanBean.mListMaps.put(mSuperFanBean.groups.get(i).getId() + 1000, new ArrayList<Object>());
			}
		}

		if (mSuperFanBean.groups != null && mSuperFanBean.groups.size() > 0) {
			for (int i = 0; i < mSuperFanBean.groups.size(); i++) {

				SuperFanLimitGroup group = mSuperFanBean.groups.get(i);

				// For each group this stores its sub-group info, opens its partial lists, and
				// restores its confirmed cat and attribute selections into the filter helper
				// before the products are filled in.
				mSuperFanBean.proGroupMap.put(group.getId(), group.getProGroup());

				mSuperFanBean.productPartialMap.put(group.getId(), new ArrayList<SuperfanProductBean>());
				mSuperFanBean.productPartialGroupMap.put(group.getId(), new ArrayList<List<SuperfanProductBean>>());

				// 添加快捷选择刷新

				mCatsFilterHelper.updateFilterData(mSuperFanBean.selectedMapOk.get(group.getId()), mSuperFanBean.selectedAttrMapOk.get(group.getId()), group.getId());

				List<SuperfanProductBean> products = group.getProducts();
				if (products != null) {
					
					// 用已补全过部分信息的商品回填当前数据
					if (mSuperFanBean.mPartialCompleteProducts != null && mSuperFanBean.mPartialCompleteProducts.size() > 0) {
						// Each partial product is filled from a saved copy with the same shop id,
						// product id and group id; it stays marked partial afterwards.
						for (int j = 0; j < products.size(); j++) {
							SuperfanProductBean bean = products.get(j);
							// The group id is set before matching, since the match compares it.
							bean.setGroupId(group.getId());
							if (bean.getPartial() == 1) {
								Iterator<SuperfanProductBean> it = mSuperFanBean.mPartialCompleteProducts.iterator();
								while (it.hasNext()) {
									SuperfanProductBean tmp = it.next();
									if (tmp.getShopId() == bean.getShopId()
											&& tmp.getProductId() != null && tmp.getProductId().equals(bean.getProductId())
											&& tmp.getGroupId() == bean.getGroupId()) {
										// 把部分商品信息全部拷贝在bean中
										SuperfanProductBean.cloneProduct(bean, tmp);
										bean.setPartial(1);
										break;
									}
								}
							}
							bean.setGroupId(group.getId());
						}
					}

					for (int j = 0; j < products.size(); j++) {
						SuperfanProductBean bean = products.get(j);
						// Cached products have their qCode cleared.
						if (cache) {
							bean.setqCodeBean(null);
						}

						// The share map is built from data.getShareList(), keyed by each share
						// bean's key, and the same map is attached to every product.
						mSuperFanBean.shareMap = new HashMap<String, SuperfanShareBean>();

						List<SuperfanShareBean> beans = data.getShareList();
						for (SuperfanShareBean shareBean : beans) {
							mSuperFanBean.shareMap.put(shareBean.key, shareBean);
						}

						bean.setShareList(mSuperFanBean.shareMap);

						bean.setGroupId(group.getId());

						if (bean.getPartial() == 1) {
							mSuperFanBean.productPartialMap.get(group.getId()).add(bean);
						}

						// 给每一条信息设定所属的子分组，用于显示子分组标题
						if (mSuperFanBean.proGroupMap.get(group.getId()) != null && mSuperFanBean.proGroupMap.get(group.getId()).size() > 0) {
							// Sub-groups are assigned by cumulative size: sizes 3 and 5 give
							// indexes 0–2 to the first and 3–7 to the second, and products from
							// index 8 on get none.
							List<SuperSubGroupInfo> subGroups = mSuperFanBean.proGroupMap.get(group.getId());
							int subGroupStartPostion = 0;
							for (int m = 0; m < subGroups.size(); m++) {
								SuperSubGroupInfo info = subGroups.get(m);
								subGroupStartPostion += info.getSize();
								if (j < subGroupStartPostion) {
									bean.setSubGroupInfo(info);
									break;
								}
							}
						}

					}
					// The base list and mLimitedProducts both receive the group's products;
					// removeOldProducts compares against mLimitedProducts.
					mSuperFanBean.mListMaps.get(group.getId()).addAll(products);
					mSuperFanBean.mLimitedProducts.addAll(products);
				}
				
				/** 按COUNT_PER_GROUP把每组需要补全partial信息的商品再分成小组，
				 * group id 为key */
				List<SuperfanProductBean> csubGroups = null;
                // n % COUNT_PER_GROUP == 0 opens a new chunk; with COUNT_PER_GROUP of 3, seven
                // partial products give chunks of 3, 3 and 1.
                for (int n = 0; n < mSuperFanBean.productPartialMap.get(group.getId()).size(); n++) {
                    if (n % SuperFanBean.COUNT_PER_GROUP == 0) {
                        csubGroups = new ArrayList<SuperfanProductBean>();
                        mSuperFanBean.productPartialGroupMap.get(group.getId()).add(csubGroups);
                    }
                    csubGroups.add(mSuperFanBean.productPartialMap.get(group.getId()).get(n));
                }
				
			}
		}

		// selectGroup reads isCacheData before it is set to this call's flag below, so it sees the
		// value left by the previous call.
		selectGroup(data);

		if (mFloatView != null) {
			mFloatView.updateTabView(data);
			mFloatView.setFloatTabStyle();
		}

		mHeaderView.updateTabView(data);


		// Groups in quick-select mode get their filtered list rebuilt by CatsFilterHelper; the
		// others lose the empty id + 1000 list, so renders use the base list.
		if (mSuperFanBean.groups != null && mSuperFanBean.groups.size() > 0) {
			for (int i = 0; i < mSuperFanBean.groups.size(); i++) {
				if (mSuperFanBean.hasFilterMap.get(mSuperFanBean.groups.get(i).getId(), false)) {
					// 有快捷选择， 调用CatsFilterHelper.updateFilterProducts去过滤
					mCatsFilterHelper.updateFilterProducts(mSuperFanBean.groups.get(i));
				} else {
					mSuperFanBean.mListMaps.remove(mSuperFanBean.groups.get(i).getId() + 1000);
				}
			}
		}

		mListView.setVerticalScrollBarEnabled(true);

		if (mFloatView != null) {
			mFloatView.updateSelectedTab(mSuperFanBean.currentGroup);
		}
		mHeaderView.updateSelectedTab(mSuperFanBean.currentGroup);
		boolean isLoadingViewVisible = isFloatViewVisible();
		// Renders the current group and restores the scroll position.
		switchShowType(mSuperFanBean.showType, isLoadingViewVisible);

		mSuperFanBean.isCacheData = cache;

		// Fresh data prunes saved partial products and drops queued handler messages, so
		// re-renders queued against the previous data are not applied.
		if (!cache) {
			removeOldProducts();
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	

	/**
	 * Keeps only saved partial products whose product id and shop id still appear among the new
	 * products; nothing is pruned when either list is empty.
	 */
	private void removeOldProducts() {
		if (mSuperFanBean.mLimitedProducts.size() > 0 && mSuperFanBean.mPartialCompleteProducts.size() > 0) {
			Iterator<SuperfanProductBean> it = mSuperFanBean.mPartialCompleteProducts.iterator();
			while (it.hasNext()) {
				SuperfanProductBean tmp = it.next();
				boolean isHasSame = false;
				for (Object obj : mSuperFanBean.mLimitedProducts) {
					if (obj instanceof SuperfanProductBean) {
						if (TextUtils.equals(tmp.getProductId(), ((SuperfanProductBean) obj).getProductId())
								&& tmp.getShopId() == ((SuperfanProductBean) obj).getShopId()) {
							isHasSame = true;
							break;
						}
					}
				}

				if (!isHasSame) {
					it.remove();
				}
			}
		}
	}

	/**
	 * After fresh data it keeps the current group while it still exists, else falls back to the
	 * server's selected group. After cache data it always takes the server's selection.
	 * defaultCurrentGroup leaves the group unchanged if the selected id is not among the groups.
	 */
	private void selectGroup(SuperfanLimitedBean data) {
		if (mSuperFanBean.isCacheData) {
			defaultCurrentGroup(data);
		} else {
			// 已有选中分组时，尽量保留
			if (mSuperFanBean.currentGroupId != -1) {
				boolean hasThisGroup = false;
				for (SuperFanLimitGroup group : mSuperFanBean.groups) {
					if (group.getId() == mSuperFanBean.currentGroupId) {
						mSuperFanBean.currentGroup = group;
						hasThisGroup = true;
						break;
					}
				}
				if (!hasThisGroup) {
					defaultCurrentGroup(data);
				}
			} else {
				defaultCurrentGroup(data);
			}

		}
	}

	private void defaultCurrentGroup(SuperfanLimitedBean data) {
		if (mSuperFanBean.groups != null) {
			for (SuperFanLimitGroup g : mSuperFanBean.groups) {
				if (g.getId() == data.getSelectedGroupId()) {
					mSuperFanBean.currentGroupId = data.getSelectedGroupId();
					mSuperFanBean.currentGroup = g;
				}
			}
		}
	}

	/**
	 * The fragment is held only through a WeakReference, so the task does not keep it alive; each
	 * callback checks for null.
	 */
	private static class GetSuperfanLimitedTask extends FLGenericTask<SuperfanLimitedBean> {


		WeakReference<SuperfanFragment> weakReference;

		boolean refresh = false;

		/**
		 * Uses the application context, but calls getActivity() once, so the fragment must be
		 * attached when the task is created.
		 */
		public GetSuperfanLimitedTask(SuperfanFragment sfFragment, boolean refresh) {
			super(sfFragment.getActivity().getApplicationContext());
			weakReference = new WeakReference<SuperfanFragment>(sfFragment);
			this.refresh = refresh;
		}

		@Override
		protected SuperfanLimitedBean getContent() throws HttpException {
			if (weakReference != null) {
				final SuperfanFragment sfFragment = weakReference.get();
				if (sfFragment != null) {
					// Non-refresh loads first restore saved partial products and selections from
					// FileCache; a failed read leaves that field as it was.
					if (!refresh) {
						try {
							Object o = FileCache.get(ctx).getAsObject("path_partial_complete_products");

							if (o != null) {
								sfFragment.mSuperFanBean.mPartialCompleteProducts.addAll((List<SuperfanProductBean>) o);
							}
						} catch (Exception e) {
						}

						try {
							Object optionMap = FileCache.get(ctx).getAsObject("path_selected_attrs");
							if (optionMap != null) {
								sfFragment.mSuperFanBean.selectedAttrMapOk = (HashMap) optionMap;
							}
						} catch (Exception e) {
						}

						try {
							Object o = FileCache.get(ctx).getAsObject("path_selected_cats");
							if (o != null) {
								sfFragment.mSuperFanBean.selectedMapOk = (HashMap) o;
							}
						} catch (Exception e) {
						}
					}
					
					GetSuperfanCommonParam getSuperfanLimitedParams = new GetSuperfanCommonParam(ctx);
					// setPreLocal gets true on non-refresh loads; a cached bean reported through
					// showCache is rendered as cache data via runOnUiThread, before the server
					// answer is returned.
					getSuperfanLimitedParams.setPreLocal(!refresh);
					getSuperfanLimitedParams.setCallBack(new AbstractRequestParams.CallBack() {
						
						@Override
						public void showCache(final Object obj) {
							if(obj instanceof SuperfanLimitedBean) {
								if(sfFragment.getActivity() != null) {
									sfFragment.getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											sfFragment.updateLimited(((SuperfanLimitedBean)obj), true);
										}
									});
								}
							}
						}
					});
					return VelronoBusiness.getInstance(ctx).getSuperfanLimited(getSuperfanLimitedParams);

				}
			}
			return null;
		}

		@Override
		protected void onSuccess(SuperfanLimitedBean result) {
			if (weakReference != null) {
				SuperfanFragment sfFragment = weakReference.get();
				if (sfFragment != null) {
					if (result == null && !sfFragment.isAdded())
						return;

					// Renders the server result as fresh data, then loads the one-dollar-buy data.
					sfFragment.updateLimited(result, false);

					sfFragment.loadYiyuanGou();

				}
			}
		}
		
		@Override
		protected void onAnyError(int arg0, String arg1) {
			// Non-empty error messages are shown as a long toast using the application context.
			if (!TextUtils.isEmpty(arg1)) {
				VelronoToast.makeText(ctx, arg1, Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
			// Finishing and cancelling both end the pull-down indicator with the current date.
			if (weakReference != null) {
				SuperfanFragment sfFragment = weakReference.get();
				if (sfFragment != null && sfFragment.pullDownView != null) {
					sfFragment.pullDownView.endUpdate(VelronoUtils.getNowDate());
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (weakReference != null) {
				SuperfanFragment sfFragment = weakReference.get();
				if (sfFragment != null && sfFragment.pullDownView != null) {
					sfFragment.pullDownView.endUpdate(VelronoUtils.getNowDate());
				}
			}
		}

	}

	/**
	 * A touch hands control of the floating tab strip back to scroll direction.
	 */
	@Override
	public void onTouch() {
		isClickTab = false;
		super.onTouch();
	}
}
