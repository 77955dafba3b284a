/*
 * Account page: a list of account entries plus the user's name in the title, refreshed through a
 * PageAccountController. onCreate builds the controller around userListener and loads the
 * "entry_user" entries; onCreateView shows the list, shows the user info saved in preferences and
 * sends a promotion request broadcast. Fresh account info is requested in onResume when the host
 * is not an AbstractMainTabActivity or right after a login result, and whenever the page becomes
 * visible; results reach setUserInfo through userListener. The promotion receiver is registered in
 * onResume and unregistered in onPause, so the two must stay paired.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.MyAccountAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageAccountController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.util.List;

/**
 * 账户页面
 */
public class NewAccountFragment extends BaseFragment {
	/**
	 * Preference key under which setUserInfo saves the current username.
	 */
	public static String SP_USER_NAME = "user_name";
	/**
	 * Static and shared across instances; set true in onCreateView and checked in requestStart
	 * before the progress bar is shown.
	 */
	public static boolean showProgressBar = false;

	/**
	 * Set when request code 0 returns RESULT_OK and cleared by the next onResume, so one login
	 * triggers one refresh.
	 */
	private boolean loginSuccess;
	private BaseSherlockActivity mContext;


	/**
	 * True for a login with type 1, a non-negative id and a verify code; setUserInfo then keeps
	 * the fixed "普通用户" title instead of the username.
	 */
	private boolean usernameFlag;
	private View accountView;

	private ListView mListView;
	private MyAccountAdapter mAdapter;
	
	private EntryList mEntryList;
	private List<Entry> mEntries;

	/**
	 * Every callback first checks isAdded, so a reply arriving after the fragment is detached
	 * touches no view; a null result shows a toast and setUserInfo then ignores it.
	 */
	private AbstractController.IAdapter<UserInfo> userListener = new PageAccountController.UserAdapter() {

		@Override
		public void requestStart() {
			if (isAdded() && showProgressBar)
				mContext.showProgressBar();
		}

		@Override
		public void requestEnd() {
			if (isAdded())
				mContext.hideProgressBar();
		}

		@Override
		public void requestError(int code, String msg) {
			if (isAdded())
				VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(UserInfo data) {
			if (!isAdded())
				return;
			if (data == null) {
				VelronoToast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			}
			setUserInfo(data);
		}
	};
	
	private BroadcastReceiver promotionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			PromotionBean bean = (PromotionBean) intent
					.getSerializableExtra("data");
			mContext.hideProgressBar();
			Utils.doPromotion(getActivity(), bean);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate; the host activity must be a BaseSherlockActivity or this
		// cast fails.
		mContext = (BaseSherlockActivity) getActivity();
		this.controller = new PageAccountController(mContext, userListener);
		mEntryList = VelronoApplication.entryGroup.get("entry_user");
		
		// Without an "entry_user" group mEntries stays null and the adapter is given null.
		if (mEntryList != null) {
			mEntries = mEntryList.getEntry_list();
		}
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserActLogCenter.onEvent(mContext, "FL27");
		
		accountView = inflater.inflate(R.layout.activity_account_center, container, false);
		FrameLayout.LayoutParams layoutP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutP.gravity = Gravity.TOP;
		// The top margin of one title height keeps the list below the title bar.
		layoutP.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.main_title_height);
		accountView.setLayoutParams(layoutP);
		
		showProgressBar = true;
		
		mListView = (ListView) accountView.findViewById(com.velrono.android.superfan.apps.R.id.listview);
		mAdapter = new MyAccountAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataChanged(mEntries);

		initView();
		checkDoPromotion();
		
		return accountView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		
		// 不在主tab中，或刚登录成功时，刷新账户信息
		if (!(getActivity() instanceof AbstractMainTabActivity) || loginSuccess) {
			((PageAccountController) this.controller).requestUserAccountInfo();
			loginSuccess = false;
		}
		
		IntentFilter promotionIntentFilter = new IntentFilter();
		promotionIntentFilter.addAction(BaseSherlockActivity.ACTION_PROMOTION_ACCOUNT);
		
		mContext.registerReceiver(promotionReceiver, promotionIntentFilter);
		
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The controller is null until onCreate, and visibility hints can arrive before that.
		if (isVisibleToUser && this.controller != null) {
			((PageAccountController) this.controller).requestUserAccountInfo();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void checkDoPromotion() {
		PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
		// No promotion data, or exsit 0, means nothing to do.
		if(null == promotionStruct || 0 == promotionStruct.exsit) {
			return;
		}
		
		String pos = "account";
		PromotionBean bean = promotionStruct.map.get(pos);
		if(null == bean) {
			return;
		}
		
		// A blocking promotion (block 1) shows the progress bar that promotionReceiver hides.
		if(bean.block == 1) {
			mContext.showProgressBar();
		}
				
		// The "account" position and block flag are broadcast with the PullService action.
		Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
		
		intent.putExtra("pos", pos);
		intent.putExtra("block", bean.block);
		mContext.sendBroadcast(intent);
	}
	
	@Override
	protected void cancelTask() {
		((PageAccountController) this.controller).stopRequest();
		super.cancelTask();
	}

	public void setCustomTitle(String title) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setTitle(title);
		} else {
			((BaseSherlockActivity) getActivity()).updateTitle(title, null);
		}

	}

	@Override
	public void onPause() {
		// Clears bitmap memory each time the page leaves the foreground.
		VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
		handler.clearMemory();
		
		mContext.unregisterReceiver(promotionReceiver);
		
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 is the login result; RESULT_OK clears usernameFlag so the title switches
		// to the username on the next refresh.
		case 0:
			if (resultCode == Activity.RESULT_CANCELED) {
				// no-op
			} else if (resultCode == Activity.RESULT_OK) {
				usernameFlag = false;
				loginSuccess = true;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initView() {
		if (Utils.isUserOAuthValid()) {
			long id = VelronoApplication.userAuthdata.id;
			String vVerifyCode = VelronoApplication.userAuthdata.verifyCode;
			short loginType = VelronoApplication.userAuthdata.loginType;
			if (id > -1 && !TextUtils.isEmpty(vVerifyCode) && loginType == 1) {
				usernameFlag = true;
				setCustomTitle("普通用户");
			}
		}

		setUserInfo(VelronoPerference.getUserInfo(mContext));
	}

	/**
	 * A null result changes nothing; otherwise the username is saved and passed to the adapter.
	 */
	private void setUserInfo(UserInfo result) {
		if (result != null) {
			if (!usernameFlag) {
				setCustomTitle(result.getUsername());
			}
			Utils.spSave(SP_USER_NAME, result.getUsername(),getActivity());
			mAdapter.updateUserInfo(result);
		}
	}
}
