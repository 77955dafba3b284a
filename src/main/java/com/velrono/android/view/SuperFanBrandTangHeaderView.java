/*
 * Builds a brand-detail header and fills it from a SuperfanBrandDetailBean: banner and logo
 * images, brief, percentage and discount texts, a description that expands and collapses, a
 * remaining-days badge, and a tab strip held by SuperfanBrandTabView. updateData fills the
 * content. initSubscribeUI shows either the subscribe or the subscribed button and wires both;
 * each button either opens LoginActivity for a result or sends a concern or unconcern request, and
 * the request's callback swaps the buttons and shows a toast. Tab, scroll and bid calls are
 * forwarded to mTabView. Both constructors cast the Context to Activity, so the view must be built
 * with an Activity context.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.SubscribeManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperFanBrandTangHeaderView extends LinearLayout implements View.OnClickListener {

	private LayoutInflater mInflater;
	private View descriptionArea;
	private TextView descriptionTxt;
	private TextView visonTxt;
	private TextView velronoTxt;
	private TextView discountTxt;
	private TextView discountSuffTxt;
	private TextView restTxt;
	private SuperfanBrandTabView mTabView;
	private ImageView logoImg;
	private ImageView bannerArea;
	private ImageView showDesImg;
	private ImageView hideDesImg;
	private RelativeLayout restArea;
	private LinearLayout adArea;
	private boolean isSmallScreen;
	/**
	 * Lets updateData reveal the "show description" arrow only once, on the first call that has a
	 * non-empty description; later calls leave the arrow as the user last set it.
	 */
	private boolean isFirstTime = true;
	/**
	 * True while the description area is expanded; set by showDescriptionArea and
	 * hideDescriptionArea and read through isDescriptionShown().
	 */
	private boolean isDescriptionShown;

	private View mSubscribe;
	private View mSubscribed;
	private View mLeftTipsContainer;
	private View mRightTipsContainer;
	/**
	 * Activity rather than Context because the subscribe buttons call startActivityForResult; a
	 * non-Activity context makes the constructor throw ClassCastException.
	 */
	private Activity context;
	/**
	 * Brand id that setBid stores; here it is used only in the click-log strings of the two tip
	 * containers.
	 */
	private long mBid;

	public SuperFanBrandTangHeaderView(Context context) {
		super(context);
		this.context = (Activity) context;
		initLayout();
	}

	public SuperFanBrandTangHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initLayout();
	}

	/**
	 * Handles the collapse arrow and both tip containers; the two tips open the same scheme and
	 * differ only in the logged event name.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_show_description_up) {
			hideDescriptionArea();
		}

		if (viewId == R.id.lt_left_tips_container) {
			Utils.openVelronoScheme(getContext(), Const.IFANLI__PING_AN);
			UserActLogCenter.onEvent(context, "sf_brand_zhenpin_click", "bid=" + mBid);
		}

		if (viewId == R.id.lt_right_tips_container) {
			Utils.openVelronoScheme(getContext(), Const.IFANLI__PING_AN);
			UserActLogCenter.onEvent(context, "sf_brand_pingan_click", "bid=" + mBid);
		}
	}

	private void initLayout() {
		mInflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout as children of this LinearLayout, so
		// rootView is this view and every findViewById below searches its own children.
		View rootView = mInflater.inflate(R.layout.view_superfan_brand_head_tang, this);
		bannerArea = (ImageView) rootView.findViewById(R.id.iv_area_banner);
		showDesImg = (ImageView) rootView.findViewById(R.id.iv_show_description_down);
		hideDesImg = (ImageView) rootView.findViewById(R.id.iv_show_description_up);
		hideDesImg.setOnClickListener(this);
		descriptionArea = rootView.findViewById(R.id.area_description);
		descriptionTxt = (TextView) rootView.findViewById(R.id.tv_description);
		logoImg = (ImageView) rootView.findViewById(R.id.icon_logo);
		visonTxt = (TextView) rootView.findViewById(R.id.tv_brand_vision);
		velronoTxt = (TextView) rootView.findViewById(R.id.tv_brand_velrono);
		discountTxt = (TextView) rootView.findViewById(R.id.tv_brand_discount);
		discountSuffTxt = (TextView) rootView.findViewById(R.id.tv_brand_discount_suff);
		mTabView = (SuperfanBrandTabView) rootView.findViewById(R.id.tabview);
		// The cast requires the layout to declare a TangFontTextView at this id; any other type
		// fails here at construction.
		restTxt = (TangFontTextView) rootView.findViewById(R.id.iv_rest_day);
		restArea = (RelativeLayout) rootView.findViewById(R.id.rest_area);
		adArea = (LinearLayout) rootView.findViewById(R.id.ad_area);
		// Screens narrower than 720 px set isSmallScreen, which makes updateData shrink the logo's
		// left margin to sf_8dp.
		if (UIUtils.getScreenWidth(context) < 720) {
			isSmallScreen = true;
		}

		mSubscribe = rootView.findViewById(R.id.superfan_brand_subscribe);
		mSubscribed = rootView.findViewById(R.id.superfan_brand_subscribed);

		mLeftTipsContainer = rootView.findViewById(R.id.lt_left_tips_container);
		mRightTipsContainer = rootView.findViewById(R.id.lt_right_tips_container);
		// The tip containers are optional in the layout, so listeners are attached only when the
		// views exist.
		if (mLeftTipsContainer != null) {
			mLeftTipsContainer.setOnClickListener(this);
		}
		if (mRightTipsContainer != null) {
			mRightTipsContainer.setOnClickListener(this);
		}
	}

	/**
	 * The field is read when the click happens, not when updateData runs, so setOnPromotionClick
	 * works whether it is called before or after updateData.
	 */
	private SuperfanBrandTabView.PromotionClickListener mPromotionClickListener;

	public void setOnPromotionClick(SuperfanBrandTabView.PromotionClickListener l) {
		mPromotionClickListener = l;
	}

	public View getPromotionContainer() {
		return mTabView != null ? mTabView.getPromotionContainer() : null;
	}

	public View getPromotionIconView() {
		return mTabView != null ? mTabView.getPromotionIconView() : null;
	}

	/**
	 * 更新头部视图中的文案与图片信息
	 */
	public void updateData(final SuperfanBrandDetailBean bean, List<String> tabs) {
		// A null bean leaves every field of the header as it was.
		if (null != bean) {
			if (mTabView != null) {
				mTabView.setPromotionClickListener(new SuperfanBrandTabView.PromotionClickListener() {
					@Override
					public void onPromotionClick() {
						if (mPromotionClickListener != null) {
							mPromotionClickListener.onPromotionClick();
						}
					}
				});
			}
			if (bean.getBrandMainImage() != null) {
				VelronoBitmapHandler handlerBanner = new VelronoBitmapHandler(context);
				handlerBanner.displayImage(bannerArea, bean.getBrandMainImage().getImageUrlHD(), -1, 3, 0);
			}
			// An empty description hides the arrow. A non-empty one sets the text but shows the
			// arrow only if it is GONE on the first such call, so a collapsed or expanded state is
			// not reset by a refresh.
			if (TextUtils.isEmpty(bean.getDescription())) {
				showDesImg.setVisibility(View.GONE);
			} else {
				descriptionTxt.setText(bean.getDescription());
				if (showDesImg.getVisibility() == View.GONE && isFirstTime) {
					showDesImg.setVisibility(View.VISIBLE);
					isFirstTime = false;
				}
			}
			// The listener captures this bean, so the logged brand id comes from the latest
			// updateData call; each call replaces the listener.
			showDesImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserActLogCenter.onEvent(getContext(), "sf_brand_story", "bid=" + bean.getBrandId());
					showDescriptionArea();
				}
			});
			// With no circle image, an empty URL is passed with the same stub_circle drawable, so
			// the logo still goes through the same display call.
			VelronoBitmapHandler handlerlogo = new VelronoBitmapHandler(context);
			if (bean.getBrandCircleImage() != null) {
				handlerlogo.displayImage(logoImg, bean.getBrandCircleImage().getImageUrlHD(), R.drawable.stub_circle, 3, 0);
			} else {
				handlerlogo.displayImage(logoImg, "", R.drawable.stub_circle, 3, 0);
			}
			if (isSmallScreen) {
				// The cast assumes the logo's parent is a RelativeLayout.
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) logoImg.getLayoutParams();
				layoutParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sf_8dp);
				logoImg.setLayoutParams(layoutParam);
			}
			visonTxt.setText(bean.getBrief());
			velronoTxt.setText(bean.getBrandVelronoValue() + "%");
			discountTxt.setText(bean.getDiscountValue());
			discountSuffTxt.setText(bean.getDiscountSuffixTip());
			adArea.setVisibility(View.GONE);
			// Times are in seconds, and the badge shows only while now lies strictly between start
			// and end and at most 2 whole days remain. Example: timeDue 200000 s gives dayDue
			// 200000/86400 = 2, shown as "仅剩 3天"; timeDue 300000 s gives 3, so the badge is
			// hidden.
			long currentTime = VelronoUtils.getCurrentTimeSeconds();
			long timeDue = bean.getEndTime() - currentTime;
			long timeStartDis = currentTime - bean.getStartTime();
			if (timeDue > 0 && timeStartDis > 0) {
				int dayDue = (int) timeDue / (24 * 60 * 60);
				if (dayDue <= 2) {
					String salesInfo = String.format("仅剩 %1$s天", String.valueOf(dayDue + 1));
					restTxt.setText(salesInfo);
					restArea.setVisibility(View.VISIBLE);
				} else {
					restArea.setVisibility(View.GONE);
				}
			} else {
				restArea.setVisibility(View.GONE);
			}

			// A null or empty list leaves the tab strip untouched; a single empty string hides the
			// tabs instead of building one blank tab.
			if (tabs != null && tabs.size() > 0) {
				if (tabs.size() == 1 && TextUtils.isEmpty(tabs.get(0))) {
					mTabView.setTabVisibility(View.GONE);
				} else {
					mTabView.updateTabView(tabs);
				}
			}
			// Trimming runs only for non-empty text; null reaches updatePromotionView unchanged.
			String couponInf = bean.getCouponInfo();
			if (!TextUtils.isEmpty(couponInf)) {
				couponInf = couponInf.trim();
			}

			mTabView.updatePromotionView(couponInf, bean.getCouponInfoDesc());

			// The whole tab view is hidden only when both its tab and promotion parts are gone; no
			// path in this method makes it visible again.
			if (mTabView.isTabGone() && mTabView.isPromotionGone()) {
				mTabView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Returns at once when the subscribe switch is 0, leaving both buttons as the layout defines
	 * them and without listeners. Otherwise bean must be non-null, because its brand id is read
	 * first.
	 */
	public void initSubscribeUI(final SuperfanBrandDetailBean bean) {
		if (VelronoApplication.configResource.getSwitchs().getSubscribe() == 0) {
			return;
		}

		final String brandId = String.valueOf(bean.getBrandId());
		final long now = VelronoUtils.getCurrentTimeSeconds();
		// The timestamp is captured once, when this method runs; the user id is read at the tap,
		// as the user may log in from this page.
		final String time = String.valueOf(now);

		// The starting state comes from SubscribeManager's query for this brand id, not from the
		// bean.
		if (SubscribeManager.VelronoSubscribe.queryBrandId(brandId)) {
			mSubscribe.setVisibility(View.GONE);
			mSubscribed.setVisibility(View.VISIBLE);

		} else {
			mSubscribe.setVisibility(View.VISIBLE);
			mSubscribed.setVisibility(View.GONE);
		}

		mSubscribed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without valid auth, the tap opens LoginActivity with request code 5 and the
				// brand id as an extra, and no request is sent.
				if (!Utils.isUserOAuthValid()) {
					Intent i = new Intent(context, LoginActivity.class);
					i.putExtra("super_fan_brand_detail_authvalid", brandId);
					context.startActivityForResult(i, 5);
				} else {
					String userId = String.valueOf(VelronoApplication.userAuthdata.id);
					Map<String, String> eventData = new HashMap<String, String>();
					eventData.put("bid", "" + brandId);
					UserActLogCenter.onEvent(getContext(), "sf_brand_cancel_concern", eventData);
					// The buttons are not changed on tap; only the callback swaps them, on
					// success, or restores them, on any error.
					SubscribeManager.VelronoSubscribe.requestUnConcernBrand(userId, time, brandId, new SubscribeManager.OnUnConcernUIRefrshListener() {

						@Override
						public void onSuccess() {
							updateUnConcernSuccessUI();
						}

						@Override
						public void onAnyError(int code, String msg) {
							updateUnConcernFailedUI();
						}
					});
				}
			}
		});

		mSubscribe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isUserOAuthValid()) {
					Intent i = new Intent(context, LoginActivity.class);
					i.putExtra("super_fan_brand_detail_authvalid", brandId);
					context.startActivityForResult(i, 5);
				} else {
					String userId = String.valueOf(VelronoApplication.userAuthdata.id);
					Map<String, String> eventData = new HashMap<String, String>();
					eventData.put("bid", "" + brandId);
					UserActLogCenter.onEvent(getContext(), "sf_brand_concern", eventData);
					SubscribeManager.VelronoSubscribe.requestConcernBrand(userId, time, brandId, new SubscribeManager.OnConcernUIRefrshListener() {
						@Override
						public void onSuccess() {
							updateConcernSuccessUI();
						}

						@Override
						public void onAnyError(int code, String msg) {
							updateConcernFailedUI();
						}
					});
				}
			}
		});
	}

	/**
	 * Shows the subscribed button and a success toast; public, so it can be called from outside as
	 * well as from the concern callback.
	 */
	public void updateConcernSuccessUI() {
		mSubscribe.setVisibility(View.GONE);
		mSubscribed.setVisibility(View.VISIBLE);
		String successToast = context.getString(R.string.superfan_search_subscribe_success_brand);
		Toast toast1 = CustomToast.createToast(successToast, context);
		toast1.show();
	}

	/**
	 * Puts the subscribe button back so the user can retry, and shows a failure toast.
	 */
	public void updateConcernFailedUI() {
		mSubscribe.setVisibility(View.VISIBLE);
		mSubscribed.setVisibility(View.GONE);
		String failedToast = context.getString(R.string.superfan_search_subscribe_failed);
		Toast toast1 = CustomToast.createToast(failedToast, context);
		toast1.show();
	}

	/**
	 * After a successful unconcern, shows the subscribe button again and a removal toast.
	 */
	public void updateUnConcernSuccessUI() {
		mSubscribe.setVisibility(View.VISIBLE);
		mSubscribed.setVisibility(View.GONE);
		String successToast = context.getString(R.string.superfan_search_remove_subscribe_success_brand);
		Toast toast1 = CustomToast.createToast(successToast, context);
		toast1.show();
	}

	/**
	 * Keeps the subscribed button visible, since the brand is still followed, and shows a failure
	 * toast.
	 */
	public void updateUnConcernFailedUI() {
		mSubscribe.setVisibility(View.GONE);
		mSubscribed.setVisibility(View.VISIBLE);
		String failedToast = context.getString(R.string.superfan_search_remove_subscribe_failed);
		Toast toast1 = CustomToast.createToast(failedToast, context);
		toast1.show();
	}

	public void setTabViewClickListener(SuperfanBrandTabView.TabViewClickListener listener) {
		mTabView.setTabViewClickListener(listener);
	}

	public void setFloorScrollListener(SuperfanBrandTabView.FloorScrollListener listener) {
		mTabView.setScrollListener(listener);
	}

	public void updateSelectedTab(int pos) {
		mTabView.updateSelectedTab(pos);
	}

	/**
	 * Hiding the down arrow while the area is open means showDesImg and descriptionArea are never
	 * visible together through these two methods.
	 */
	private void showDescriptionArea() {
		isDescriptionShown = true;
		descriptionArea.setVisibility(View.VISIBLE);
		showDesImg.setVisibility(View.GONE);
	}

	private void hideDescriptionArea() {
		isDescriptionShown = false;
		descriptionArea.setVisibility(View.GONE);
		showDesImg.setVisibility(View.VISIBLE);
	}

	public int getFloorScrollDistance() {
		return mTabView.getScrollDistance();
	}

	public void startScroll(int distance) {
		mTabView.startScroll(distance);
	}

	public boolean isDescriptionShown() {
		return isDescriptionShown;
	}

	/**
	 * Stored here for the tip-click logs and also passed to the tab view when it exists.
	 */
	public void setBid(long bid) {
		mBid = bid;
		if (mTabView != null) {
			mTabView.setBid(bid);
		}
	}

}
