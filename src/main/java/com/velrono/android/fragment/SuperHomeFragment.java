/*
 * Builds a home screen from a configurable search bar, a banner carousel and a channels grid, all
 * inside a pull-to-refresh scroll view. Banners are first read from a preferences cache, then
 * fetched by a GetBannerTask; the channels view is sized to the height the banner leaves free and
 * re-added to home_dash whenever that changes. Pulling the scroll view shrinks the channels view
 * vertically from its top edge. A handler loop animates the channels every five seconds once
 * started for new users, and resetFlip stops it.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.widget.PullToRefreshScrollView;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetBannerTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.EventBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Const;
import com.velrono.android.util.DataUtils;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;
import com.velrono.android.view.NewChannelsView;
import com.velrono.android.view.TangFontTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.view.ViewHelper;

import java.util.Iterator;
import java.util.List;

public class SuperHomeFragment extends BaseFragment {
	/**
	 * Passed as the second argument to every DataUtils.confirmBannerData call; the resulting
	 * gethDw is inverted for the channel height, e.g. 1/0.3125 = 3.2.
	 */
	private static float sDefaultHDw = 0.3125f;

	private View mainView;
	private RelativeLayout rly_search;
	private NewChannelsView channelsView;
	private EntryList defaultchannelEntries;
	private BannerView mBannerView;
	private LinearLayout home_dash;
	private View mChannelsView;
	private GetBannerTask bannertask;
	private BannerList banners;
	private View titleView;
	private TangFontTextView titleText;
	private PullToRefreshScrollView mPullDownShowView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Each message animates the channels and schedules the next one, so once started the loop runs
	 * until resetFlip removes all messages.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (channelsView != null) {
				channelsView.startAnimate();
			}
			// Message what=1 again after 5 seconds keeps the loop going.
			sendEmptyMessageDelayed(1, 5*1000);
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		UserActLogCenter.onEvent(getActivity(), "home");
		
		mainView = inflater.inflate(R.layout.super_home_dash, container, false);

        titleView = mainView.findViewById(R.id.home_title_layout);

		rly_search = (RelativeLayout) titleView.findViewById(com.velrono.android.superfan.apps.R.id.rly_search);
		rly_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UserActLogCenter.onEvent(getActivity(), "fl52");

				String url = VelronoApplication.configResource.getGenaral().getTaobaoSearch().url;
				String type = VelronoApplication.configResource.getGenaral().getTaobaoSearch().type;
				// The configured scheme opens only when the type is "tbfanli", the url is
				// non-empty and it passes isVelronoScheme. Anything else falls back to the built-in
				// search screen.
				if("tbfanli".equals(type) && !TextUtils.isEmpty(url) && Utils.isVelronoScheme(url)){
					Utils.openVelronoScheme(getActivity(), url);
				}else{
					startActivity(new Intent(getActivity(), HomeSearchActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					getActivity().overridePendingTransition(com.velrono.android.superfan.apps.R.anim.push_left_in_search,
							com.velrono.android.superfan.apps.R.anim.push_left_out_search);
				}

			}
		});
		home_dash = (LinearLayout) mainView.findViewById(R.id.home_dash);

		mPullDownShowView = (PullToRefreshScrollView) mainView.findViewById(R.id.pd);
		// The refresh header is hidden; the pull gesture is used only for the scaling effect
		// below.
		mPullDownShowView.setHeaderInvisible();
		mPullDownShowView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mPullDownShowView.setOnPullListener(new PullToRefreshBase.OnPullListener() {
            @SuppressLint("NewApi")
            @Override
            public void onPull(float dy) {
                // Taking the absolute value makes pulls in either direction shrink the view.
                dy = Math.abs(dy);
                if (mChannelsView != null) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        // A pull of a full screen height gives scale 0.8, half a screen gives 0.9;
                        // the pivot set in initChannelsView keeps the top edge fixed.
                        mChannelsView.setScaleY(1 - 0.2f * dy/VelronoApplication.SCREEN_HEIGHT);
                    } else {
                        ViewHelper.setScaleY(mChannelsView, 1 - 0.2f * dy/VelronoApplication.SCREEN_HEIGHT);
                    }
                }
            }
        });
		
		titleText = (TangFontTextView) titleView.findViewById(com.velrono.android.superfan.apps.R.id.tv_title);

		String hint = VelronoApplication.configResource.getGenaral().getTaobaoSearch().placeHolder;
		if (!TextUtils.isEmpty(hint)) {
			titleText.setText(hint);
			titleText.setTextColor(VelronoApplication.configResource.getGenaral().getTaobaoSearch().placeHolderColor);
		}

		// Only the value 1 shows the title bar; any other value hides it.
		boolean showSearch = VelronoApplication.configResource.getGenaral().getTaobaoSearch().show  == 1;
		if(showSearch){
			titleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
		}
		// Runs before updateChannelsView so the first channel height already accounts for cached
		// banners.
		loadBannerCache();

		// Only Resources.NotFoundException is caught; the channels view is then simply not built.
		try {
			defaultchannelEntries = VelronoApplication.entryGroup
					.get("entry_main");
			updateChannelsView(defaultchannelEntries, true);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}

		mBannerView = (BannerView) mainView.findViewById(com.velrono.android.superfan.apps.R.id.bannerView);
		mBannerView.setDefaultBgResId(R.drawable.banner);
		mBannerView.setLc(LcGroup.BANNER_TAO);
	    mBannerView.setEventBean(new EventBean("appbanner_click"));
		
		// Same normalisation as in updateChannelsView, so banner visibility matches the height the
		// channels were sized for.
		banners = DataUtils.confirmBannerData(banners, sDefaultHDw);

		if (!banners.isNeedShow()) {
			mBannerView.setVisibility(View.GONE);
		} else {
			mBannerView.setVisibility(View.VISIBLE);
			
			mBannerView.updateView(banners);
			
			// Resumes the banner only if it is not already running.
			if(!mBannerView.isResume()){
				mBannerView.onResume();
			}
		}
		
		// Starts the network fetch, whose result may replace the cached banners set up above.
		updateBanner();

		return mainView;
	}

	/**
	 * Requires channelsView to be set; removes the previous view first so repeated calls do not
	 * stack copies in home_dash.
	 */
	@SuppressLint("NewApi")
    private void initChannelsView(boolean isCache) {
		if (mChannelsView != null) {
			home_dash.removeView(mChannelsView);
		}
		channelsView.setCache(isCache);
		mChannelsView = channelsView.getView();
        if (Build.VERSION.SDK_INT >= 11) {
            // A pivot of 0 makes setScaleY in onPull shrink the view toward its top edge.
            mChannelsView.setPivotY(0);
        } else {
            ViewHelper.setPivotY(mChannelsView, 0);
        }
		home_dash.addView(mChannelsView);
	}

	/**
	 * Rebuilds the channels view for the given entries, sizing it to the space left by the banner.
	 * 
	 * @param entryList
	 * @param isCache
	 */
	public void updateChannelsView(EntryList entryList, boolean isCache) {
		// A null list leaves the current channels view untouched.
		if (entryList != null) {
			channelsView = new NewChannelsView(getActivity(), entryList);
			banners = DataUtils.confirmBannerData(banners, sDefaultHDw);
			if (!banners.isNeedShow()) {
				channelsView.setAvaiableHeight(NewChannelsView.getAvaiableHeight(getActivity(),0));
			} else {
				// The guard avoids dividing by zero; with a non-positive hDw and visible banners
				// the available height is not set here.
				if(banners.gethDw()>0)
					channelsView.setAvaiableHeight(NewChannelsView.getAvaiableHeight(getActivity(),1/banners.gethDw()));
			}

			initChannelsView(isCache);
		}
	}

	private void loadBannerCache() {
		// An empty default means no cache, and banners keeps its previous value.
		String bannerData = VelronoPerference.getString(getActivity(), "banneroldindex", "");
		if (!TextUtils.isEmpty(bannerData)) {
			try {
				BannerList bannerList = new BannerList(bannerData);
				List<Banner> list = bannerList.getBannerList();
				if (list != null) {
					Iterator<Banner> it = list.iterator();
					while (it.hasNext()) {
						Banner banner = it.next();
						// Removing through the iterator drops invalid banners during the loop
						// without a ConcurrentModificationException.
						if (!banner.isValid()) {
							it.remove();
						}
					}

					banners = bannerList;
				}

			} catch (HttpException e) {
				e.printStackTrace();
			}
		}

	}
    
    @Override
    public void onResume() {
        super.onResume();
        // The static flag limits the animation loop to one start per process, first firing after
        // 2.5 seconds.
        if(VelronoApplication.isNewDevice && Const.isNewUser && !Const.hasShownNewUserFlip){
            mHandler.sendEmptyMessageDelayed(1, (long)(2.5f*1000));
            Const.hasShownNewUserFlip = true;
        }
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void cancelTask() {

		// Cancels the banner fetch before the base class cleanup.
		Utils.cancelTask(bannertask);

		super.cancelTask();
	}

	@Override
	public void onDestroy() {
        // Stops the animation loop and pauses the banner carousel before the fragment goes away.
        resetFlip();
		mBannerView.onPause();
		super.onDestroy();
	}

	public void updateBanner() {
		// A new task is created only when none exists or the last one is not running, so two
		// fetches never run at once.
		if (bannertask == null
				|| bannertask.getStatus() != AsyncTask.Status.RUNNING) {
			bannertask = new GetBannerTask(getActivity(), "oldindex",
					new ITaskListener() {

						@Override
						public void onSuccess(Object obj) {
							if (obj instanceof BannerList) {
								BannerList result = (BannerList) obj;
								// Normalised like the cached data so the comparison with banners
								// below is like for like.
								result = DataUtils.confirmBannerData(result, sDefaultHDw);
								if (!result.isNeedShow()) {
									mBannerView.setVisibility(View.GONE);

									// Clears the container and re-adds the channels sized for no
									// banner (argument 0).
									home_dash.removeAllViews();
									if (channelsView != null) {
										channelsView.setAvaiableHeight(NewChannelsView.getAvaiableHeight(getActivity(), 0));
										initChannelsView(false);
									}

								} else {
									mBannerView.setVisibility(View.VISIBLE);
									// Unchanged banners skip the rebuild, avoiding relayout and a
									// carousel restart.
									if (!result.equals(banners)) {
										banners = result;

										home_dash.removeAllViews();
										if (channelsView != null) {
											// The channels are resized for the new ratio, e.g. hDw
											// 0.3125 passes 3.2.
											channelsView.setAvaiableHeight(NewChannelsView.getAvaiableHeight(getActivity(), 1/banners.gethDw()));
											initChannelsView(false);
										}

										mBannerView.updateView(banners);
										mBannerView.onResume();

									}
								}
							}

						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onException(int code, String msg) {

						}
					});
			// execute2 is the call that starts the task.
			bannertask.execute2();
		}
	}
	public void resetFlip() {
	    // Passing null clears every pending message and callback, which ends the five-second
	    // animation loop.
	    mHandler.removeCallbacksAndMessages(null);
	    // The channel flip state is reset 10 ms later, after the queue has been cleared.
	    mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if(channelsView!=null){
                    channelsView.resetFlip();
                }
                
            }
        }, 10);
    }

}
