/*
 * Lists the shops found for a search keyword and opens a tapped shop's link once the user is
 * logged in. The keyword comes from the fragment arguments, and the base list fragment pages
 * results through getListData starting right after activity creation. A tap when not logged in, or
 * a gotoS8 call, shows a login dialog that starts LoginActivity with request code 0 or 16.
 * onActivityResult then takes up that code: 0 reopens the shop held in mdata, and 16 opens the URL
 * carried in the result's "type" extra and finishes the host activity.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.ShopAdapter;
import com.velrono.android.bean.ShopTBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class StoreSearchResultFragment extends
		BaseListFragment<ShopTBean, ShopAdapter> {

	/**
	 * Search keyword read from the "query" extra; every page request sends it.
	 */
	private String mKwd;
	private Context mContext;

	/**
	 * Last tapped shop, kept so that a successful login (request code 0) can open the same URL in
	 * onActivityResult.
	 */
	private ShopTBean mdata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are turned into an Intent so the keyword can be read with getStringExtra.
		Intent intent = BaseSherlockActivity
				.fragmentArgumentsToIntent(getArguments());
		mKwd = intent.getStringExtra("query");
		mContext = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page load starts only once the activity exists, because both the adapter and
		// getListData use getActivity().
		loadNextPage(false, true, false);
	}

	@Override
	protected ShopAdapter getAdapter() {
		return new ShopAdapter(getActivity(), new ArrayList<ShopTBean>());
	}

	@Override
	protected ListData<ShopTBean> getListData(int pageIdx, int pageSize)
			throws HttpException {
		VelronoApi mApi = new VelronoApi(getActivity());
		// A new VelronoApi is built per page call; pageIdx and pageSize pass straight through from
		// the base list fragment.
		return mApi.searchStoreTaobao(getActivity(), mKwd, pageIdx, pageSize);
	}

	@Override
	protected void onContentItemClick(ShopTBean data) {
		mdata = data;
		if (Utils.isUserOAuthValid()) {
			// The target link is the shop URL converted with a location code of VELRONO_LC plus
			// "_search_taoshop"; the raw URL is sent alongside it.
			String lc = Utils.urlToLc(data.getUrl(), VelronoConfig.VELRONO_LC
					+ "_search_taoshop");
			goUrl(lc, data.getUrl());
		} else {
			((BaseSherlockActivity) mContext)
					.showLoginDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(mContext, "FL65");
							Intent i = new Intent(mContext, LoginActivity.class);
							// Request code 0 sends the login result to the branch that reopens
							// mdata.
							startActivityForResult(i, 0);
						}
					});
		}
	}

	private void goUrl(String targetUrl, String orignalUrl) {
		// Any exception while opening the link is printed and swallowed, so the user stays on the
		// result list.
		try {
			((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(
					targetUrl, orignalUrl, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void gotoS8(String url) {
		if (Utils.isUserOAuthValid()) {
			((BaseSherlockActivity) getActivity()).getActivityHelper()
					.goUrlS8(url, url, null,
							getString(R.string.taobao_search));
			getActivity().finish();
		} else {
			((BaseSherlockActivity) getActivity())
					.showLoginDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(getActivity(), "FL65");
							Intent i = new Intent(getActivity(),
									LoginActivity.class);
							// The URL travels in the "type" extra under request code 16, and
							// onActivityResult reads it back from the same key.
							i.putExtra("type", url);
							startActivityForResult(i, 16);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 16:
			if (resultCode == getActivity().RESULT_OK) {

				String url = data.getStringExtra("type");
				// An empty or missing URL skips navigation, but the activity below is still
				// finished.
				if (!TextUtils.isEmpty(url)) {
					((BaseSherlockActivity) getActivity()).getActivityHelper()
							.goUrlS8(Utils.urlToLc(url, VelronoConfig.VELRONO_LC
									+ "_search_taoshop"), url, null,
									getString(R.string.taobao_search));
				}

			} else {
				VelronoToast.makeText(getActivity(),
						getString(R.string.msg_no_auth_error),
						0).show();
			}
			// In case 16 the host activity finishes whether or not login succeeded, as gotoS8 does
			// on its logged-in path.
			getActivity().finish();
			break;
		case 0:
			if (resultCode == getActivity().RESULT_OK) {
				String url = Utils.urlToLc(mdata.getUrl(), VelronoConfig.VELRONO_LC
						+ "_search_taoshop");
				goUrl(url, mdata.getUrl());
			} else {
				VelronoToast.makeText(getActivity(),
						getString(R.string.msg_no_auth_error),
						0).show();
			}
			break;
		}
	}

}
