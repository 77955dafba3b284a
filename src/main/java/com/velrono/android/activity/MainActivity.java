/*
 * Builds the home screen as a pull list whose two headers are a banner carousel and an entry grid,
 * followed by activity cards from a HomeAdapter. onCreate first fills the banner list, activity
 * list and user info from local caches, then builds the views from that data, then starts the
 * banner and activity tasks whose results replace the cached data and refresh the views. Scrolling
 * blends the title bar background from transparent to opaque as the banner scrolls away, and
 * pulling shows or hides the search bar. onResume re-applies the search bar setting and reloads
 * account info when the user is logged in.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.adapter.HomeAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetActivityTask;
import com.velrono.android.asynctask.GetBannerTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.ActivityBean;
import com.velrono.android.bean.ActivityDetailBean;
import com.velrono.android.bean.ActivityStruct;
import com.velrono.android.bean.ActivityStructGroup;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.EventBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageAccountController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.HomeAnimController;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Const;
import com.velrono.android.util.DataUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;
import com.velrono.android.view.EntryGroupView;
import com.velrono.android.view.HomePage.CardBaseView;
import com.velrono.android.view.MyAccountBarView;
import com.velrono.android.view.PullListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类说明： 返利网第一个页面
 */
public class MainActivity extends AbstractMainTabActivity {

	private PullListView mListView;

	/**
	 * Banner height in pixels used to scale the title fade; first estimated as screen width times
	 * banners.gethDw(), then replaced by the measured height on each layout pass.
	 */
	private int mBannerHeight;

	private View mTitleBg;

	private View mTitleBg2;

	private HomeAdapter mAdapter;

	private MyAccountBarView mAccountView;

	private View titleView;

	private BannerList banners;

	private GetBannerTask bannertask;

	private GetActivityTask mGetActivityTask;

	private EntryGroupView mEntryGroupView;

	private BannerView mBannerView;

	private HomeAnimController mAnimController;

	/**
	 * Set while the search bar is faded out, so repeated pull-down events past the top start the
	 * fade-out only once.
	 */
	private boolean isTitleBarGone;

	private Animation mAnimSearchBarIn;

	private Animation mAnimSearchBarOut;

	private EntryList mEntryList;

	private UserInfo mUserInfo;

	/**
	 * Set when the account bar is tapped; the next onResume passes it to the account request to
	 * skip its last-modified check, then clears it.
	 */
	private boolean refreshImmediate = false;

	/**
	 * Activity groups shown by the adapter; only groups whose activity count matches their style
	 * survive the filter in updateActivity(ActivityStructGroup).
	 */
	private List<ActivityBean> mActivityList;

	/**
	 * Height-to-width ratio handed to DataUtils.confirmBannerData with the banner data.
	 */
	private static float sDefaultHDw = 0.45f;

	/**
	 * Mask shown while pulling up and hidden on pull-down, tinted with the entry grid's space
	 * color.
	 */
	private View bgMask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.home_layout, 2);

		UserActLogCenter.onEvent(getApplicationContext(), "home_view");

		// init must run before initViews because initViews reads banners, mEntryList,
		// mActivityList and mUserInfo to build its views and adapter.
		init();
		initViews();

		Intent intent = getIntent();
		handleIntent(intent);

		// The tasks run after the views are built from cached data, so their callbacks can update
		// mBannerView and mAdapter directly.
		updateBanner();
		updateActivity();
		checkFromSplash(intent);
	}

	private void init() {
		loadBannerCache();
		loadActivityCache();
		if (Utils.isUserOAuthValid()) {// 已经登录了，才把缓存数据显示
			loadUserInfoCache();
		} else {
			mUserInfo = null;
		}
		mEntryList = VelronoApplication.entryGroup.get("entry_montanus");

		mAnimSearchBarIn = new AlphaAnimation(0, 1);
		mAnimSearchBarIn.setDuration(300L);
		mAnimSearchBarIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.VISIBLE);
			}
		});

		mAnimSearchBarOut = new AlphaAnimation(1, 0);
		mAnimSearchBarOut.setDuration(300L);
		mAnimSearchBarOut.setFillAfter(true);
		mAnimSearchBarOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleView.setVisibility(View.GONE);
			}
		});
	}

	private void loadBannerCache() {
		String bannerData = VelronoPerference.getString(this,
				"bannerapphome9index", "");
		// With no cached string, banners keeps its prior value and the cache is not parsed.
		if (!TextUtils.isEmpty(bannerData)) {
			BannerList bannerList = null;
			try {
				bannerList = new BannerList(bannerData);
				List<Banner> list = bannerList.getBannerList();
				if (list != null) {
					for (Iterator<Banner> iterator = list.iterator(); iterator
							.hasNext();) {
						Banner banner = iterator.next();
						// Invalid banners are dropped before display; the iterator's remove is
						// used so the list can shrink while being walked.
						if (!banner.isValid()) {
							iterator.remove();
						}
					}
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// If parsing threw, bannerList is still null here, so banners is set to null.
			banners = bannerList;
		}
	}

	private void loadActivityCache() {
		String cache = JsonDataObject.readFromFile(context,
				"activityappindex");
		if (!TextUtils.isEmpty(cache)) {
			try {
				// Parses and filters the cached groups into mActivityList before initViews hands
				// that list to the adapter.
				updateActivity(new ActivityStructGroup(cache));
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadUserInfoCache() {
		mUserInfo = VelronoPerference.getUserInfo(this);
	}

	private void initViews() {
		titleView = findViewById(com.velrono.android.superfan.apps.R.id.title);
		String hint = VelronoApplication.configResource.getGenaral()
				.getTaobaoSearch().placeHolder;
		if (!TextUtils.isEmpty(hint)) {
			TextView titleTxtView = (TextView) findViewById(R.id.tv_search_hint);
			titleTxtView.setText(hint);
			titleTxtView.setTextColor(VelronoApplication.configResource
					.getGenaral().getTaobaoSearch().placeHolderColor);
		}

		mTitleBg = findViewById(com.velrono.android.superfan.apps.R.id.title_bg);
		mTitleBg2 = findViewById(R.id.title_bg2);

		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActLogCenter.onEvent(getApplicationContext(),
						"fl52");
				String url = VelronoApplication.configResource.getGenaral()
						.getTaobaoSearch().url;
				String type = VelronoApplication.configResource.getGenaral()
						.getTaobaoSearch().type;
				if ("tbfanli".equals(type) && !TextUtils.isEmpty(url)
						&& Utils.isVelronoScheme(url)) {
					Utils.openVelronoScheme(MainActivity.this, url);
				} else {
					startActivity(new Intent(MainActivity.this, HomeSearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					overridePendingTransition(com.velrono.android.superfan.apps.R.anim.push_left_in_search,
							com.velrono.android.superfan.apps.R.anim.push_left_out_search);
				}
			}
		});

		mListView = (PullListView) findViewById(R.id.lvMain);

		// 调整广告背景的宽高
		ImageView bgAd = (ImageView) findViewById(R.id.bg_ad);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgAd.getLayoutParams();
		params.width = VelronoApplication.SCREEN_WIDTH;
		// The ad background keeps a 720:300 shape, so a 1080 pixel wide screen gives a height of
		// 1080 * 300 / 720 = 450.
		params.height = VelronoApplication.SCREEN_WIDTH
				* 300 / 720;
		bgAd.setLayoutParams(params);

		mBannerView = new BannerView(this);
		int defaultRes = com.velrono.android.superfan.apps.R.drawable.banner_bg;// 默认背景图片
		if ("3".equals(Const.homePageStyle)) {
			defaultRes = R.drawable.banner_grey;
		} else if ("4".equals(Const.homePageStyle)) {
			defaultRes = R.drawable.banner_black;
		}
		mBannerView.setDefaultBgResId(defaultRes);
		mBannerView.setLc(LcGroup.BANNER_TAO);
		mBannerView.setPaddingWidth(0);
		mBannerView.setTopOffset();
		mBannerView.setEventBean(new EventBean("appbanner_click"));
		// The result, not the loaded cache, is what the view and the height estimate below use.
		banners = DataUtils.confirmBannerData(banners, sDefaultHDw);
		mBannerView.updateView(banners);
		// The listener fires on every layout pass and overwrites the estimate below with the real
		// banner height.
		mBannerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int headerHeight = mBannerView.getHeight();
						mBannerHeight = headerHeight;
					}
				});
		mBannerHeight = (int) (VelronoApplication.SCREEN_WIDTH * banners.gethDw());

		setListViewPadding();

		mEntryGroupView = new EntryGroupView(this);
		mEntryGroupView.updateView(mEntryList);

		bgMask = findViewById(R.id.bg_mask);
		bgMask.setBackgroundColor(EntryGroupView.spaceColor);

		mListView.setOnPullListener(new PullListView.OnPullListener() {

			@Override
			public void onPullUp(int position) {
				if (bgMask.getVisibility() != View.VISIBLE) {
					bgMask.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPullDown(int position) {
				if (bgMask.getVisibility() == View.VISIBLE) {
					bgMask.setVisibility(View.GONE);
				}
				// At or above the top the search bar fades back in; further down it fades out only
				// when a banner is shown.
				if (position <= 0) {
					titleView.startAnimation(mAnimSearchBarIn);
					isTitleBarGone = false;
				} else if (banners != null && banners.isNeedShow()) {
					if (!isTitleBarGone) {
						isTitleBarGone = true;
						titleView.startAnimation(mAnimSearchBarOut);
					}
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Logs when scrolling stops with the last item visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						UserActLogCenter.onEvent(MainActivity.this,
								"home_toend");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mBannerView != null) {
					if (banners != null && banners.isNeedShow()) {
						int bottom = mBannerView.getBottom();
						// Once the list is past its first three rows the banner view may be
						// recycled or off screen, so bottom is forced to 0 and the title becomes
						// fully opaque.
						if (firstVisibleItem > 2) {
							bottom = 0;
						}
						updateTitleBg(mBannerHeight - bottom);
					}
				}
			}
		});

		if (!mBannerView.isResume()) {
			mBannerView.onResume();
		}

		// Headers are added before setAdapter, and header positions count in firstVisibleItem,
		// which the scroll check above relies on.
		mAdapter = new HomeAdapter(this, mActivityList);
		mListView.addHeaderView(mBannerView, null, true);
		mListView.addHeaderView(mEntryGroupView, null, true);
		mListView.setAdapter(mAdapter);
		mListView.setHeaderDividersEnabled(false);

		mAccountView = (MyAccountBarView) findViewById(R.id.my_account_view);
		mAccountView.update(mUserInfo);
		mAccountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActLogCenter.onEvent(MainActivity.this,
						"home_setting");
				// Forces a full account refresh on the next onResume, after returning from the
				// account page.
				refreshImmediate = true;
				if (mEntryList != null && mEntryList.getUserAction() != null) {
					Utils.doAction(MainActivity.this,
							mEntryList.getUserAction(), null);
				} else {
					Utils.openVelronoScheme(
							MainActivity.this,
							"ifanli://m.velrono.com/app/show/web?url=http%3A%2F%2Fm.velrono.com%2Fcenter%3Flc%3Dh5_list&wb=2&nologin=0&nn=account");
				}
			}
		});

		// Its onResume is called either here in onResume when logged out or in
		// userListener.requestEnd after the account request finishes.
		mAnimController = new HomeAnimController(mEntryGroupView, mAccountView);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applied on every resume, so it overrides any visibility left by the search bar
		// animations.
		boolean isShowSearchBar = VelronoApplication.configResource.getGenaral()
				.getTaobaoSearch().show == 1;
		if (isShowSearchBar) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// refreshImmediate is cleared right after the request is built, so only one request skips
		// the last-modified check.
		if (Utils.isUserOAuthValid()) {
			updateUserInfo();
			refreshImmediate = false;
		} else {
			mUserInfo = null;
			mAccountView.update(null);
			// Logged out there is no account request, so the animation controller resumes here
			// instead of in requestEnd.
			mAnimController.onResume();
		}
		if (!mBannerView.isResume()) {
			mBannerView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mAnimController.onPause();
	}

	@Override
	public void goHome() {
		gotoPage(0); // MainActivity页面是最前端页面，没有Tab页面，无需处理
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.onDestroy();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		handleIntent(newIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initData() {

	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void gotoPage(int index) {

	}

	@SuppressLint("NewApi")
	private void updateTitleBg(int dy) {
		// dy is clamped to 0..mBannerHeight so the blend ratio stays within 0..1.
		if (dy > mBannerHeight) {
			dy = mBannerHeight;
		}
		if (dy < 0) {
			dy = 0;
		}

		// 透明度变换增加
		int a = 16777216
				* (int) (0xf2 * (dy * 1.0f / mBannerHeight))
				+ 65536
				* (int) (0x3c * (dy * 1.0f / mBannerHeight))
				+ (int) (0xb1 * (dy * 1.0f / mBannerHeight))
				* 256 + (int) (0x47 * (dy * 1.0f / mBannerHeight)) * 1;
		// a scales each channel of 0xf23cb147 by dy / mBannerHeight; with a height of 300 and dy
		// 150 the ratio is 0.5, giving alpha 121, red 30, green 88 and blue 35, and at dy equal to
		// the height it is exactly 0xf23cb147, the solid color set in setListViewPadding;
		// multiplying the alpha by 16777216 can wrap into the sign bit, which still gives the same
		// ARGB bits.
		mTitleBg.setBackgroundColor(a);

		if (Build.VERSION.SDK_INT >= 11) {
			// The second background fades opposite to the first, fully opaque at dy 0 and
			// transparent at the banner height; Math.max guards a zero height.
			mTitleBg2.setAlpha((mBannerHeight - dy) * 1.0f / Math.max(mBannerHeight, 1));
		}
	}

	private void setListViewPadding() {
		// With a banner shown the title overlays it, so the list gets no top padding and the title
		// starts transparent; otherwise the title is solid and the list is pushed 54dp down to sit
		// below it.
		if (banners != null && banners.isNeedShow()) {
			mTitleBg.setBackgroundColor(0x00000000);
			mTitleBg2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.titel_bg));
			mListView.setPadding(0, 0, 0, 0);
		} else {
			mTitleBg.setBackgroundColor(0xf23cb147);
			mTitleBg2.setBackgroundDrawable(null);
			mListView.setPadding(0,
					Utils.dip2px(getApplicationContext(), 54.0f), 0, 0);
		}
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
	}

	@Override
	public void onClickEvent() {
		super.onClickEvent();
	}

	@Override
	protected void cancelTask() {
		super.cancelTask();
		Utils.cancelTask(bannertask);
		Utils.cancelTask(mGetActivityTask);
	}

	@Override
	protected void onLoginSuccess() {
		super.onLoginSuccess();
	}

	@Override
	protected void onLogout() {
		super.onLogout();
	}

	private void updateBanner() {
		// A new task starts only when none is running, so overlapping calls from onCreate and
		// onUpdateConfig don't run two fetches at once.
		if (bannertask == null
				|| bannertask.getStatus() != AsyncTask.Status.RUNNING) {
			bannertask = new GetBannerTask(MainActivity.this,
					"apphome9index", new ITaskListener() {

						@Override
						public void onSuccess(Object obj) {
							if (obj instanceof BannerList) {
								BannerList result = (BannerList) obj;
								result = DataUtils.confirmBannerData(result,
										sDefaultHDw);
								// The views are rebuilt only when the fetched banners differ from
								// the current ones, which avoids restarting the carousel for
								// unchanged data.
								if (!result.equals(banners)) {
									banners = result;
									mBannerHeight = (int) (VelronoApplication.SCREEN_WIDTH * banners
											.gethDw());
									mBannerView.updateView(banners);
									mBannerView.onResume();
									setListViewPadding();
								}
							}
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onException(int error, String arg1) {
						}

					});
			bannertask.execute2();
		}
	}

	private void updateActivity() {
		if (mGetActivityTask == null
				|| mGetActivityTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetActivityTask = new GetActivityTask(getApplicationContext(),
					"appindex", new ITaskListener() {

						@Override
						public void onSuccess(Object arg0) {
							// Filters the result into mActivityList first, then hands the new list
							// to the adapter.
							updateActivity((ActivityStructGroup) arg0);
							mAdapter.notifyDataChanged(mActivityList);
						}

						@Override
						public void onException(int errorNo, String errorMsg) {
						}

						@Override
						public void onFinish() {
						}
					});
			mGetActivityTask.execute2();
		}
	}

	private void updateUserInfo() {
		PageAccountController controller = new PageAccountController(context,
				userListener);
		// true only after the account bar was tapped; see refreshImmediate.
		controller.setDoNotCheckLastModify(refreshImmediate);
		controller.requestUserAccountInfo("main");
	}

	private AbstractController.IAdapter<UserInfo> userListener = new PageAccountController.UserAdapter() {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestError(int errorNo, String err) {
		}

		@Override
		public void requestSuccess(UserInfo result) {
			// A null result keeps the previously shown user info.
			if (result != null) {
				mUserInfo = result;
				mAccountView.update(mUserInfo);
			}
		}

		@Override
		public void requestEnd() {
			// Runs at the end of the request, so the animation controller resumes after any
			// account update.
			mAnimController.onResume();
		}
	};

	private void updateActivity(ActivityStructGroup activityStructGroup) {
		if (activityStructGroup != null) {
			Map<String, ActivityStruct> structMap = activityStructGroup
					.getActivityStructMap();
			if (structMap != null) {
				ActivityStruct struct = structMap
						.get("appindex");
				if (struct != null) {
					if (!TextUtils.isEmpty(struct.getBgColor())) {
						CardBaseView.bgColor = Utils.parseColor(
								struct.getBgColor(), "ff");
					}
					mActivityList = struct.getGroups();
					// Only groups keyed "appindex" are used; groups without an activity list are
					// dropped.
					if (mActivityList != null && mActivityList.size() > 0) {
						for (Iterator<ActivityBean> i = mActivityList
								.iterator(); i.hasNext();) {
							ActivityBean activityBean = i.next();

							int count = 0;
							// Each style needs a fixed number of activities; an unlisted style
							// leaves count at 0.
							switch (activityBean.getStyle()) {
							case 2:
								count = 1;
								break;
							case 3:
								count = 2;
								break;
							case 4:
								count = 2;
								break;
							case 5:
								count = 3;
								break;
							case 6:
								count = 4;
								break;
							}

							List<ActivityDetailBean> activityList = activityBean
									.getActivities();
							if (activityList == null) {
								i.remove();
							} else {
								// A group is kept only when its activity count matches its style,
								// so a style 5 group with 2 activities is removed, and a group of
								// an unlisted style survives only with an empty list.
								if (activityList.size() != count) {
									i.remove();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onUpdateConfig(boolean isQuickEntry) {
		// A quick-entry config change reloads the entry grid and banners; any other change only
		// reloads the activity cards.
		if (isQuickEntry) {
			mEntryList = VelronoApplication.entryGroup.get("entry_montanus");
			if (mEntryList != null) {
				mEntryGroupView.updateView(mEntryList);
				bgMask.setBackgroundColor(EntryGroupView.spaceColor);
			}

			updateBanner();
		} else {
			updateActivity();
		}
	}

}
