/*
 * Shows a three-column grid of shops for one category chosen by the FLAG argument (0 hot shops, 1
 * group buying, 2 travel) and opens the tapped shop. onCreateView reads the arguments, initView
 * wires the adapter and clicks, and requery starts a content-provider query whose completion calls
 * getHotMerchant. getHotMerchant uses the application-wide list cached for the category if there
 * is one, and otherwise fetches from the server, caches the result and writes it to the database
 * before filling the adapter. A click stores the tapped item in shopRule, which toTaobao, the
 * install-check handler and onActivityResult all read later, so it must be set before any of them
 * runs.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.task.FLGenericTask2;
import com.velrono.android.adapter.SimpleThumbAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.ShopADBean;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.RequestListener;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.NotifyingAsyncQueryHandler;
import com.velrono.android.util.Utils;
import com.velrono.android.view.HeaderGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 购物中心
 */
@SuppressLint("InflateParams")
public class MallListFragment extends BaseFragment implements ViewTreeObserver.OnScrollChangedListener,
		NotifyingAsyncQueryHandler.AsyncQueryListener {
	/**
	 * Argument key for the category; a missing value gives -1, which matches no case in
	 * getHotMerchant and leaves its URL empty.
	 */
	public static final String FLAG = "flag";
	/**
	 * Argument key for the string sent as "pty" in every shop-click log event.
	 */
	public static final String PTY_NAME = "b2c_shop_click_pty";

	/**
	 * Column indexes follow the order of PROJECTION; _TOKEN is the token requery passes to
	 * startQuery.
	 */
	public interface ShopsQuery {
		int ID = 0;
		int NAME = 1;
		int URL = 2;
		int THUMB = 3;
		int VELRONO = 4;
		int UPDATED = 5;

		int _TOKEN = 3;
		String[] PROJECTION = { "id", 
				"name", 
				"url",
				"thumb",
				"velrono",
				"updated" };
	}

	private HeaderGridView gridlist;

	private NotifyingAsyncQueryHandler mQueryHandler;

	private SimpleThumbAdapter mHotMerchant;
	private SetShopTask mSetShopTask;

	private View mProgressBar;
	
	/**
	 * Reset to an empty list in onQueryComplete, then replaced either by the cached list for the
	 * category (the same list object held in shopbeanCatch) or by the list parsed from the server;
	 * both adapter fills read it.
	 */
	private List<ShopsRule> mHotShopRuleList;
	
	private FLGenericTask2 mGetHotMerchantTask;

	/**
	 * The last tapped item; toTaobao and onActivityResult act on it, so a login round trip resumes
	 * with the shop tapped before it.
	 */
	private ShopsRule shopRule;

	private ViewGroup mRootContainer;

	/**
	 * Filled from the ShopBean in toTaobao so onActivityResult can build the same bundle after
	 * login.
	 */
	private String mVelrono;

	private int mIsWap;

	private String mPty;

	/**
	 * Set by the install-check thread; message 0 is only sent when it holds at least one entry, so
	 * get(0) in the handler has an element.
	 */
	private List<AppModel> taobaoApp;

	private ProgressDialog progressDialog;

	private int flag;

	/**
	 * Runs on the looper of the thread that built the fragment and carries results of the
	 * install-check thread back to the UI: what 0 means the app was found, 1 not found, 2 open the
	 * shop directly.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Dismisses the non-cancelable dialog the click handler showed before starting the
				// check thread.
				progressDialog.dismiss();
				boolean taobaoVersion = true;
				// Compares the installed version name with the taobao_ver resource; a false result
				// takes the same dialog path as a missing app.
				taobaoVersion = Utils.compare(taobaoApp.get(0).getVersionName(), getResources()
						.getString(R.string.taobao_ver));
				if (!taobaoVersion) {
					UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
					showDialog();
				} else {
					// Records that the check passed so later clicks skip the thread and the
					// progress dialog.
					VelronoApplication.taobaoFlag = true;
					// When infoFlag is already set the shop opens at once; otherwise the
					// confirmation dialog from Utils.showGoTaobaoDialog calls toTaobao when
					// confirmed.
					if (VelronoApplication.infoFlag) {
						toTaobao();
					} else {
						Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {
							@Override
							public void onClick() {
								toTaobao();
							}

						});
					}
				}
				break;
			case 1:
				progressDialog.dismiss();
				UserActLogCenter.onEvent(getActivity(), "notaobao_open");
				showDialog();
				break;
			case 2:
				toTaobao();
				break;
			}
			return false;
		}
	});

	/**
	 * 购物中心里面的商品抽象
	 */
	public static interface ShopsRule {
		int getShopType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.mQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);

		mRootContainer = (ViewGroup) inflater.inflate(R.layout.activity_mall_fgm, null);
		
		Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
		flag = intent.getIntExtra(FLAG, -1);
		mPty = intent.getStringExtra(PTY_NAME);
		
		initView();
		requery();
		
		UserActLogCenter.onEvent(getActivity(), "b2c_home_open");
		return mRootContainer;
	}

	@Override
	public void onDestroy() {
		// Drops pending install-check results so none is handled after the fragment is destroyed.
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		gridlist = (HeaderGridView) mRootContainer.findViewById(R.id.gridlist);
		mRootContainer.findViewById(R.id.emptyView).setVisibility(View.GONE);
		gridlist.setNumColumns(3);
		// Starts empty; getHotMerchant later clears and refills it.
		mHotMerchant = new SimpleThumbAdapter(getActivity(), new ArrayList<ShopsRule>());
				
		mHotMerchant.setFlag(flag);
	
		mProgressBar = mRootContainer.findViewById(R.id.listLoadingBar);
		gridlist.setAdapter(mHotMerchant);

		// A transparent selector, so tapped cells show no highlight.
		gridlist.setSelector(new ColorDrawable(0));
		
		gridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The last mPlus adapter positions take no clicks; with 12 items and mPlus 2,
				// positions 0 to 9 respond, and for category 0 position 9 opens shop search
				// instead of a shop.
				if (position < mHotMerchant.getCount() - mHotMerchant.mPlus) {
					if (flag == 0 && position == mHotMerchant.getCount() - mHotMerchant.mPlus - 1) {
						startActivity(new Intent(getActivity(), SearchShopActivity.class));
					} else {
						shopRule = (ShopsRule) mHotMerchant.getItem(position);
						StringBuilder builder = new StringBuilder();

						// One-based position over the total count, so the fifth of 12 cells logs
						// "dpt=5/12".
						builder.append("dpt=" + (position + 1) + "/" + mHotMerchant.getCount());
						if (shopRule instanceof ShopBean) {
							ShopBean shopBean = (ShopBean) shopRule;
							
							builder.append("&sid=" + shopBean.getId() + "&pty=" + mPty);
							String eventValue = builder.toString(); 
							UserActLogCenter.onEvent(getActivity(), "b2c_shop_click", eventValue);
						
							// Only URLs containing the marketplace host go through the install
							// check, and only when updateInfo asks for it; with updateInfo null,
							// sucked stays false and the shop opens directly.
							if (shopBean.getUrl().contains("taobao.com")) {
								boolean sucked = false;
								if (VelronoApplication.updateInfo != null) {
									sucked = VelronoApplication.updateInfo.isSuckByTb();
								}
								if(sucked){
									if (VelronoApplication.taobaoFlag) {
										if (VelronoApplication.infoFlag) {
											toTaobao();
										} else {
											Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {
												@Override
												public void onClick() {
													toTaobao();
												}

											});
										}
									} else {
										// Indeterminate and not cancelable, so it stays until the
										// handler dismisses it on message 0 or 1.
										progressDialog = ProgressDialog.show(getActivity(),
												getString(R.string.check_taobao),
												getString(R.string.search_taobao), true, false);
										// 后台查询是否安装了淘宝客户端
										new Thread() {
											public void run() {
												taobaoApp = Utils.queryAppInfo(getActivity());
												if (taobaoApp.size() > 0) {
													handler.sendEmptyMessage(0);
												} else {
													handler.sendEmptyMessage(1);
												}
											}

										}.start();
									}
								} else {
									toTaobao();
								}
							} else {
								toTaobao();
							}
						} else if (shopRule instanceof ShopADBean) {
							Context context = getActivity();
							// activity可能已为null
							if (context != null) {
								ShopADBean shopADBean = (ShopADBean) shopRule;
								SuperfanActionBean action = new SuperfanActionBean();
								builder.append("&zc=" + shopADBean.getTitle()+"&pty="+mPty);
								String eventValue = builder.toString();
								UserActLogCenter.onEvent(context, "b2c_shop_click", eventValue);
								action.setType(shopADBean.getActionType());
								action.setLink(shopADBean.getActionLink());
								Utils.doAction((BaseSherlockActivity) context, action ,LcGroup.HOTMALL_WV);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onScrollChanged() {
	}

	/**
	 * 查询数据库
	 */
	private void requery() {
		// The query uses no projection; onQueryComplete is called back through the listener passed
		// to the handler in onCreateView.
		VelronoContract.Shops shops = new VelronoContract().new Shops();
		mQueryHandler.startQuery(ShopsQuery._TOKEN, shops.CONTENT_URI, null);
	}

	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// A fresh empty list means getHotMerchant goes to the server unless the cache has a list
		// for the category.
		mHotShopRuleList = new ArrayList<ShopsRule>();
		getHotMerchant();
	}

	/**
	 * Writes the cached list to the database through VelronoBusiness and returns an empty string;
	 * onTaskFinished then replaces the adapter contents and hides the loading bar.
	 */
	private class SetShopTask extends FLGenericTask<String> {

		public SetShopTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected String getContent() throws HttpException {

			VelronoBusiness.getInstance(getActivity()).updateHotShotInDb(mHotShopRuleList);
			return "";
		}

		@Override
		protected void onSuccess(String taobaoCatalogs) {
		}

		@Override
		protected void onAnyError(int code, String msg) {
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
			mHotMerchant.clear();
			mHotMerchant.append(mHotShopRuleList);
			mProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取热门商家的数据
	 */
	public void getHotMerchant() {
				
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

		// 判断是否有auth的数据
		if (Utils.isUserOAuthValid()) {
			postParams.add(new BasicNameValuePair("u_id", String.valueOf(VelronoApplication.userAuthdata.id)));
		}
		postParams.add(new BasicNameValuePair("track_code", VelronoConfig.VELRONO_LC + "_home_hotmall"));
		postParams.add(new BasicNameValuePair("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID)));
		String url = "";
		switch (flag) {
		case 0:// 热门商家
			url = "http://api.mall.example/api/shop/getHotShopsForApp";
			break;
		case 1:// 团购
			url = "http://api.mall.example/api/tuangou/getShopsForApp";
			break;
		case 2:// 旅行
			url = "http://api.mall.example/api/shop/getTravelShops";
			break;
		}

		// Cache keys match the ones written in onCompleteBackground, so a list fetched once is
		// reused for the same category on later openings.
		if (flag == 0) {
			if (VelronoApplication.shopbeanCatch.containsKey("hotshopbeans")) {
				// 获取缓存的数据
				mHotShopRuleList = VelronoApplication.shopbeanCatch.get("hotshopbeans");
			}
		} else if (flag == 1) {
			if (VelronoApplication.shopbeanCatch.containsKey("tgshopbeans")) {
				mHotShopRuleList = VelronoApplication.shopbeanCatch.get("tgshopbeans");
			}
		} else if (flag == 2) {
			if (VelronoApplication.shopbeanCatch.containsKey("trashopbeans")) {
				mHotShopRuleList = VelronoApplication.shopbeanCatch.get("trashopbeans");
			}
		}

		// An empty cached list also counts as missing and is fetched again.
		if (mHotShopRuleList.size() == 0) {
			RequestListener li = new RequestListener() {

				@Override
				public void onComplete(VelronoMsg response) {
					// Refills the adapter with whatever onCompleteBackground left in
					// mHotShopRuleList and hides the loading bar.
					mHotMerchant.clear();
					mHotMerchant.append(mHotShopRuleList);
					mProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onCompleteBackground(VelronoMsg response) {
					try {
						// Parsing, caching and the database write happen together; if an exception
						// is thrown the list keeps its previous value and onComplete shows that
						// instead.
						mHotShopRuleList = ShopBean.extractFromJsonArray(response.content.getJSONArray("shops_list"));
						switch (flag) {
						case 0:
							VelronoApplication.shopbeanCatch.put("hotshopbeans", mHotShopRuleList);
							break;
						case 1:
							VelronoApplication.shopbeanCatch.put("tgshopbeans", mHotShopRuleList);
							break;
						case 2:
							VelronoApplication.shopbeanCatch.put("trashopbeans", mHotShopRuleList);
							break;
						}
						VelronoBusiness.getInstance(getActivity()).updateHotShotInDb(mHotShopRuleList);// 将列表插入数据库中

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onIOException(IOException ioe) {

				}

				@Override
				public void onError(HttpException e) {
				}
			};

			mGetHotMerchantTask = new FLGenericTask2(getActivity(), url, postParams, false, li);
			mGetHotMerchantTask.execute2();
		} else {
			mSetShopTask = new SetShopTask(getActivity());
			mSetShopTask.execute2();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录成功后继续打开所选的商家
		if (resultCode == Activity.RESULT_OK && requestCode == 8) {
			Context context = getActivity();
			// activity可能已为null
			if (context != null) {
				if (this.shopRule instanceof ShopBean) {
					ShopBean shopBean = (ShopBean) shopRule;
					Bundle bundle = new Bundle();
					bundle.putString("url", shopBean.url);
					bundle.putString("lc", LcGroup.HOTMALL_WV);
					bundle.putString("shop_id", String.valueOf(shopBean.getId()));
					bundle.putString("shop_title", mVelrono);
					bundle.putString("velrono", mVelrono);
					bundle.putInt("iswap", mIsWap);
					((BaseSherlockActivity) context).getActivityHelper().goUrl(bundle ,true);
				}else if (this.shopRule instanceof ShopADBean) {
					ShopADBean shopADBean = (ShopADBean) shopRule;
					SuperfanActionBean action = new SuperfanActionBean();
					action.setType(shopADBean.getActionType());
					action.setLink(shopADBean.getActionLink());
					Utils.doAction((BaseSherlockActivity) context, action ,LcGroup.HOTMALL_WV);
				}
			}
		}
	}

	/**
	 * For a shop, logs FL17 with its name and opens its URL when logged in, or starts
	 * LoginActivity with request code 8 so onActivityResult can continue; for an ad, runs its
	 * action.
	 */
	private void toTaobao() {
		Context context = getActivity();

		// activity可能已为null
		if (context != null) {
			if (this.shopRule instanceof ShopBean) {
				ShopBean shopBean = (ShopBean) shopRule;
				UserActLogCenter.onEvent(getActivity(), "FL17", shopBean.getName());

				this.mVelrono = shopBean.getVelrono();
				this.mIsWap = shopBean.isWap();
				//判断是否已登录，没有就跳转到登录界面，登陆成功后返回界面并跳转到url
				if (Utils.isUserOAuthValid()) {
					Bundle bundle = new Bundle();
					bundle.putString("url", shopBean.url);
					bundle.putString("lc", LcGroup.HOTMALL_WV);
					bundle.putString("shop_id", String.valueOf(shopBean.getId()));
					bundle.putString("shop_title", mVelrono);
					bundle.putString("velrono", mVelrono);
					bundle.putInt("iswap", mIsWap);
					((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(bundle ,true);
				} else {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(i, 8);
				}
				
			} else if (this.shopRule instanceof ShopADBean) {
				ShopADBean shopADBean = (ShopADBean) shopRule;
				SuperfanActionBean action = new SuperfanActionBean();
				action.setType(shopADBean.getActionType());
				action.setLink(shopADBean.getActionLink());
				Utils.doAction((BaseSherlockActivity) context, action ,LcGroup.HOTMALL_WV);
			}
		}
	}

	@Override
	protected void cancelTask(){
		// Both network tasks are cancelled before the base class cleans up.
		Utils.cancelTask(mSetShopTask);
		Utils.cancelTask(mGetHotMerchantTask);
		super.cancelTask();
	}
}
