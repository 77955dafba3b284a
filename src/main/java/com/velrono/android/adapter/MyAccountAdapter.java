/*
 * Builds the rows of an account list from Entry objects followed by two marker strings, then draws
 * each row by the kind of object at its position. notifyDataChanged supplies the entries and
 * rebuilds the row list. updateUserInfo later stores the user data and writes sub-titles into
 * matching entries in place. getItemViewType maps each object to a view type, and getView builds a
 * new view for it on every call. The context is cast to BaseSherlockActivity when the logout
 * confirmation runs.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.lib.R;
import com.velrono.android.util.StringFormater;
import com.velrono.android.view.EntryView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Account page list: the entries come first, then a fixed velrono total row and a logout row. The
 * string constants mark these special rows inside mItemObjList.
 */
public class MyAccountAdapter extends BaseAdapter {

	/** blank */
	private final static String BLANK = "blank";
	/** 返利中心 */
	private final static String VELRONO = "velrono";
	/** logout */
	private final static String LOGOUT = "logout";

	/**
	 * Entry ids whose sub-titles updateUserInfo rewrites. Entries with other ids keep their
	 * sub-titles.
	 */
	private static final int ENTRY_MY_VELRONO = 1001;
	private static final int ENTRY_MY_F_COINS = 1002;
	private static final int ENTRY_MY_ORDERS = 1003;
	
	private static final int COUNT_VIEW_TYPE = 4;
	private static final int VIEW_TYPE_ENTRY = 0;
	private static final int VIEW_TYPE_VELRONO = 1;
	private static final int VIEW_TYPE_LOGOUT = 2;
	private static final int VIEW_TYPE_BLANK = 3;
	private Context mContext;
	/**
	 * Null until updateUserInfo runs with entries present. Until then the velrono row shows a
	 * total of 0.
	 */
	private UserInfo mUserInfoDynamicBean;
	private List<Entry> mEntryList;
	private List<Object> mItemObjList = new ArrayList<Object>();

	public MyAccountAdapter(Context ctx) {
		mContext = ctx;
	}

	@Override
	public int getCount() {

		return mItemObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemObjList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;

		Object obj = getItem(position);
		// Entries map to type 0, and the three marker strings map to their own types by value.
		if (obj instanceof Entry) {
			viewType = VIEW_TYPE_ENTRY;
		} else if (obj instanceof String) {
			String constantIdentifier = obj.toString();
			if (LOGOUT.equals(constantIdentifier)) {
				viewType = VIEW_TYPE_LOGOUT;
			}
			else if (BLANK.equals(constantIdentifier)) {
				viewType = VIEW_TYPE_BLANK;
			} else if (VELRONO.equals(constantIdentifier)) {
				viewType = VIEW_TYPE_VELRONO;
			} else
				viewType = super.getItemViewType(position);
		} else
			viewType = super.getItemViewType(position);

		return viewType;
	}
	
	@Override
	public int getViewTypeCount() {

		// Returns 5, one more than the four types above, which keeps every type returned here
		// below the count, as ListView requires.
		return COUNT_VIEW_TYPE + 1;
	}

	/**
	 * Entry, velrono, logout and blank rows are built fresh each time and convertView is ignored.
	 * Only the default branch hands convertView back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertedView = null;

		int viewType = getItemViewType(position);

		switch (viewType) {
		case VIEW_TYPE_ENTRY: {
			Entry entry = (Entry) getItem(position);
			 convertedView = new EntryView(mContext);
			((EntryView) convertedView).updateView(entry);
		}
			break;

		case VIEW_TYPE_VELRONO:
			convertedView = getVelronoView();
			break;

		case VIEW_TYPE_LOGOUT:
			convertedView = getLogoutView();
			break;
		case VIEW_TYPE_BLANK:
			convertedView = getBlankView();
			break;
		default:
			convertedView = convertView;
			break;
		}

		return convertedView;
	}
	
	private View getBlankView() {
		View convertedView = LayoutInflater.from(mContext).inflate(R.layout.blank_view, null);
		return convertedView;
	}

	private View getVelronoView() {
		// The total is wrapped in a font tag before it is formatted into the string resource. A
		// total of 12.5 becomes "<font color='#ff5500'>12.5</font>" inside total_fannli_info, and
		// Html.fromHtml then renders it.
		double velronoTotal = 0d;
		if (null != mUserInfoDynamicBean) {
			velronoTotal = mUserInfoDynamicBean.getVelronoTotal();
		}

		final TangFontTextView view = new TangFontTextView(mContext);
		view.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.total_fannli_info),
				"<font color='#ff5500'>" + velronoTotal + "</font>")));
		view.setTextColor(mContext.getResources().getColor(
				R.color.textcolor_myaccount_title));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setGravity(Gravity.CENTER);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, mContext.getResources()
						.getDimensionPixelSize(R.dimen.main_tab_height));

		view.setLayoutParams(params);

		return view;
	}

	private View getLogoutView() {
		// The login type is read when the row is built, so the text and click behaviour reflect
		// that moment until the list redraws.
		final short loginType = VelronoApplication.userAuthdata.loginType;
		final TangFontTextView view = new TangFontTextView(mContext);
		// Login type 0 shows the logout label and opens a confirmation dialog on click. Any other
		// type shows the updata_title text, and the click does nothing.
		if (loginType == 0) {
			view.setText(R.string.logout);
		} else {
			view.setText(com.velrono.android.superfan.apps.R.string.updata_title);
		}
		view.setTextColor(mContext.getResources().getColor(
				R.color.textcolor_myaccount_logout));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundDrawable(mContext.getResources().getDrawable(
				com.velrono.android.superfan.apps.R.drawable.selector_list_item_bg_middle));

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, mContext.getResources()
						.getDimensionPixelSize(R.dimen.main_title_height));
		view.setLayoutParams(params);
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginType == 0) {
					((BaseSherlockActivity) mContext).showVelronoDialog(
							mContext, R.string.message_dlg_logout_confirm,
							com.velrono.android.superfan.apps.R.string.button_confirm,
							com.velrono.android.superfan.apps.R.string.button_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// On confirm it shows a toast, runs
									// PageLoginController.onLogout and then returns home. The
									// dialog has no cancel listener.
									Toast.makeText(
											mContext,
											mContext.getString(R.string.menu_toast_logout),
											Toast.LENGTH_SHORT).show();
									PageLoginController.onLogout(mContext);
									((BaseSherlockActivity) mContext)
											.getActivityHelper().goHome();
								}

							}, null);
				}
			}
		});
		

		return view;
	}

	/**
	 * Rebuilds the rows from scratch: entries in their given order, then VELRONO, then LOGOUT. BLANK
	 * is never added here. Entry objects are shared with mEntryList, so later sub-title edits show
	 * up without a rebuild.
	 */
	private void buildData() {
		// Clearing first stops repeated calls from appending duplicate rows.
		mItemObjList.clear();

		if (null != mEntryList) {
			for (int i = 0; i < mEntryList.size(); i++) {
				Entry entry = mEntryList.get(i);
				mItemObjList.add(entry);
			}
		}

		mItemObjList.add(VELRONO);
		mItemObjList.add(LOGOUT);
	}

	public void notifyDataChanged(List<Entry> entryList) {
		// Stores the given list by reference, so updateUserInfo edits these same Entry objects.
		mEntryList = entryList;
		buildData();
		notifyDataSetChanged();
	}

	public void updateUserInfo(UserInfo userInfoDynamicBean) {
		// Ignored until notifyDataChanged has set entries, so calling it first drops the user
		// data, including the velrono total.
		if(userInfoDynamicBean == null || mEntryList == null){
			return;
		}
		
		mUserInfoDynamicBean = userInfoDynamicBean;

		for (Entry entry : mEntryList) {
			// Id 1001 gets the formatted getVelronoGot amount, 1002 the getVelronoFb value and
			// 1003 the order total, each placed into its own string resource.
			if (entry.getId() == ENTRY_MY_VELRONO) {
				entry.setSub_title(mContext
						.getString(
								R.string.velrono_available_yuan,
								StringFormater
										.getFormatPriceOrder(mUserInfoDynamicBean
												.getVelronoGot())));
			} else if (entry.getId() == ENTRY_MY_F_COINS) {
				entry.setSub_title(mContext
						.getString(
								R.string.velrono_available_fb,
								String.valueOf(mUserInfoDynamicBean.getVelronoFb())));
			} else if (entry.getId() == ENTRY_MY_ORDERS) {
				entry.setSub_title(mContext
						.getString(
								R.string.orders_available_bi,
								String.valueOf(mUserInfoDynamicBean.getOrderTotal())));
			}
		}
		
		// A plain refresh is enough because getView builds a new EntryView from the edited entry
		// each time.
		notifyDataSetChanged();
	}

}
