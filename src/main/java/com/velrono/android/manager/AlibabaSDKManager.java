/*
 * Connects a WebView page to the Alibaba trade SDK. Each public method takes a url and reads its
 * query parameters through UrlUtils.getParamsFromUrl: item ids, titles, taoke pid and union ids,
 * and the names of JavaScript success and failure functions (scb, fcb). It then fetches the
 * matching SDK service (LoginService, OrderService, CartService or ItemService) and starts that
 * native flow. When the flow ends, it loads a javascript: URL into the same WebView that calls scb
 * with the JSON from buildTradeResultStr, or calls fcb with the error code and message. No state
 * is kept between calls, and every url-taking method does nothing when url is empty.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.OrderService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibabaSDKManager {

	/**
	 * Holds a comma. It separates the fields inside one item (itemId, skuId, quantity) and joins
	 * order ids in buildTradeResultStr.
	 */
	public static final String SPLIT_DOT = ",";
	/**
	 * The literal text TAB, not a tab character, separates items in the items parameter, as in
	 * "111,222,3TAB444".
	 */
	public static final String SPLIT_TAB = "TAB";
	public static final String CB = "cb";
    /**
     * showTaokeItemDetailByOpenItemId picks one of these two pids from the flag parameter; no
     * other method reads them, because the rest take the pid from the url.
     */
    private static final String PID_VELRONO = "YOUR_PID_VELRONO";
    private static final String PID_BUDOU = "YOUR_PID_BUDOU";

	/**
	 * Success carries a typed response; failure carries an integer code and a message, the same
	 * shape as the failure side of TradeProcessCallback.
	 */
	public interface TaeCallBack<T> {
		void onSuccess(T response);	
		void onFailure(int errorCode, String msg);
	}

	// 判断是否登陆
	public static boolean checklogin() {
		// getSession is called twice: a null session counts as logged out, otherwise the session's
		// own isLogin answers.
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		return (null == loginService.getSession()) ? false : loginService.getSession().isLogin();
	}

	public static void showLogin(final Activity activity, final LoginCallback callBack) {
		// The SDK login call runs on a new thread, so showLogin returns before the login UI is
		// requested. The outcome reaches the caller only through callBack.
		new Thread() {
			@Override
			public void run() {
				super.run();
				LoginService loginService = AlibabaSDK.getService(LoginService.class);
				loginService.showLogin(activity, callBack);
			}
		}.start();
	}

	//登出
	public static void logout(final WebView webview, Activity activity, final LogoutCallback callBack) {
		// Delegates wholly to LoginService; the result is reported only through callBack, not
		// through injected script.
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.logout(activity, callBack);
	}

	//订单
	public static void showOrder(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {
			
			Parameters p = UrlUtils.getParamsFromUrl(url);
			
			// These two values become function names inside the injected script. They are final so
			// the anonymous callback below can capture them, and an empty one means that outcome
			// is not reported to the page.
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			String items = p.getParameter("items");
			Log.d("bctag", "do bc show order === " + items + " , " + scb + " , " + fcb);
			List<OrderItem> orderItems = new ArrayList<OrderItem>();
			if (!TextUtils.isEmpty(items)) {
				// Example: items "111,222,3TAB444" splits into "111,222,3" and "444", giving
				// OrderItems {111, 222, 3} and {444, null, 1}.
				String[] itemsArray = items.split(SPLIT_TAB);
				for (int i = 0; i < itemsArray.length; i++) {
					String oneItem = itemsArray[i];
					// Empty segments, such as the one a trailing TAB would leave, are skipped
					// instead of producing an item with an empty id.
					if (!TextUtils.isEmpty(oneItem)) {
						String[] oneItemArray = oneItem.split(SPLIT_DOT);
						OrderItem orderItem = new OrderItem();

						orderItem.itemId = oneItemArray[0];
						// One field means no sku and quantity 1, and two fields give a sku with
						// quantity 1. Three or more read the quantity from the third field, where
						// an empty field falls back to 1. Fields past the third are ignored, and a
						// non-numeric quantity makes Integer.parseInt throw NumberFormatException
						// out of this method.
						if (oneItemArray.length <= 2) {
							orderItem.skuId = oneItemArray.length == 2 ? oneItemArray[1] : null;
							orderItem.quantity = 1;
						} else {
							orderItem.skuId  = oneItemArray[1];
							orderItem.quantity = TextUtils.isEmpty(oneItemArray[2]) ? 1 : Integer.parseInt(oneItemArray[2]);
						}
						orderItems.add(orderItem);
					}
				}
			}
			
			// orderItems is passed even when empty, which happens when the items parameter is
			// missing or holds only separators.
			OrderService orderService = AlibabaSDK.getService(OrderService.class);
			orderService.showOrder(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					Log.i("bctag", "order buy=== " + tradeResult);
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						// With scb "onOk" and successful orders 1 and 2, the page receives
						// javascript:(function() {onOk({"paySuccessOrders":"1,2"})})(). A null
						// tradeResult makes jsparam empty, so onOk is called with no arguments.
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Log.i("bctag", "order buy fail === " + errorCode + " , " + msg);
					if (!TextUtils.isEmpty(fcb)) {
						// The page function gets the numeric code as its first argument and, as
						// the second, whatever Utils.generateJsParamStr produces from msg.
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			}, orderItems);
			
		}
	}
	
	//淘客下单
	public static void showTaokeOrder(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {
			
			Parameters p = UrlUtils.getParamsFromUrl(url);
			
			String items = p.getParameter("items");
			// Only one item is supported here: items is split on commas alone, never on TAB, with
			// the same one-, two- or three-field rules as showOrder. If items is empty, the item
			// goes to the SDK with none of its fields set.
			OrderItem item = new OrderItem();
			if (!TextUtils.isEmpty(items)) {
				String[] twoitem = items.split(SPLIT_DOT);
				item.itemId = twoitem[0];
				if (twoitem.length <= 2) {
					item.skuId = twoitem.length == 2 ? twoitem[1] : null;
					item.quantity = 1;
				} else {
					item.skuId  = twoitem[1];
					item.quantity = TextUtils.isEmpty(twoitem[2]) ? 1 : Integer.parseInt(twoitem[2]);
				}
			}
			
			TaokeParams taokeParams = new TaokeParams();
			// The pid and union id come from the url's taokepid and unionid parameters; either may
			// be absent and is passed through as returned by getParameter.
			taokeParams.pid = p.getParameter("taokepid");
			taokeParams.unionId = p.getParameter("unionid");
			
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
		
			OrderService orderService = AlibabaSDK.getService(OrderService.class);
			orderService.showTaokeOrder(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						Log.d("bctag", "ok =  " + loadJs);
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						Log.d("bctag", "fail =  " + errorCode + " , " + msg +  " , " + loadJs);
						webview.loadUrl(loadJs); 
					}
				}
			}, item, taokeParams);
			
		}
	}
	
	//购物车
	public static void addItem2Cart(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {


			Parameters p = UrlUtils.getParamsFromUrl(url);
			
			// The cart flow is driven by title and itemId; the trailing null argument passed to
			// addItem2Cart is left unset.
			String title = p.getParameter("title");
			String openItemId = p.getParameter("itemId");
		
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			
			CartService cartService = AlibabaSDK.getService(CartService.class);
			cartService.addItem2Cart(activity, new TradeProcessCallback() {

				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			},title, openItemId, null);
		}
	}

	//淘客购物车
	public static void addTaoKeItem2Cart(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {

			Parameters p = UrlUtils.getParamsFromUrl(url);
			String title = p.getParameter("title");
			String openItemId = p.getParameter("itemId");
			
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = p.getParameter("taokepid");
			// This method reads the union id from taokeunionid, while showTaokeOrder and
			// showTaoKeOrderWithSKU read it from unionid.
			taokeParams.unionId = p.getParameter("taokeunionid");
			
			CartService cartService = AlibabaSDK.getService(CartService.class);
			cartService.addTaoKeItem2Cart(activity, new TradeProcessCallback() {

				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			},title, openItemId, null, taokeParams);
			
		}
	}

	//SKU选择的订单
	public static void showOrderWithSKU(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {


			Parameters p = UrlUtils.getParamsFromUrl(url);
			// No sku is read from the url; only the title and item id are handed to
			// showOrderWithSKU.
			String title = p.getParameter("title");
			String openItemId = p.getParameter("itemId");
		
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			
			OrderService orderService = AlibabaSDK.getService(OrderService.class);
			orderService.showOrderWithSKU(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			}, title, openItemId, null);
			
		}
	}

	
	//淘客下单，带SKU选择的
	public static void showTaoKeOrderWithSKU(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {

			Parameters p = UrlUtils.getParamsFromUrl(url);
			String title = p.getParameter("title");
			String openItemId = p.getParameter("itemId");
			
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = p.getParameter("taokepid");
			// Same taokepid and unionid parameters as showTaokeOrder, but the item is given by id
			// alone.
			taokeParams.unionId = p.getParameter("unionid");
			
			OrderService orderService = AlibabaSDK.getService(OrderService.class);
			orderService.showTaoKeOrderWithSKU(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			}, title, openItemId, null, taokeParams);
			
		}
	}

	//详情
	public static void showItemDetail(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {
			
			Parameters p = UrlUtils.getParamsFromUrl(url);
			
			String openItemId = p.getParameter("itemId");
			int itemType = 0;
			// itemType stays 0 when the parameter is missing or not a number. Integer.parseInt
			// throws NumberFormatException for null as well as for bad text, so both cases land in
			// the empty catch.
			try {
				itemType = Integer.parseInt(p.getParameter("itemType"));
			} catch (NumberFormatException e) {
			}
			
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			
			ItemService itemService = AlibabaSDK.getService(ItemService.class);
			itemService.showItemDetailByOpenItemId(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
				
					}
				}
			}, null, openItemId, itemType, null);
		}
	}
	
	//淘宝详情
	public static void showTaokeItemDetailByOpenItemId(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {
			
			Parameters p = UrlUtils.getParamsFromUrl(url);
			
			String openItemId = p.getParameter("itemId");
			int itemType = 0;
			try {
				itemType = Integer.parseInt(p.getParameter("itemType"));
			} catch (NumberFormatException e) {
			}
			
			// Only the exact, case-sensitive value budou selects PID_BUDOU. A missing flag is safe
			// to compare because equals is called on the literal, and it selects PID_VELRONO.
			boolean isBudou = "budou".equals(p.getParameter("flag")) ? true : false;
			
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");
			
			// This parameter is read as unionId with a capital I, unlike the unionid and
			// taokeunionid used by the other methods.
			String unionId = p.getParameter("unionId");
			
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = isBudou ? PID_BUDOU : PID_VELRONO;
			taokeParams.unionId = unionId;
			
			HashMap<String, String> exParams = new HashMap<String, String>();
			// The same unionId is also sent as the isv_code extra parameter, so a missing unionId
			// puts a null value under that key.
			exParams.put("isv_code", unionId);
			
			Log.d("bctag", "showTaokeItemDetailByOpenItemId url= " + url);
			Log.d("bctag", "showTaokeItemDetailByOpenItemId = " + openItemId +  " , " + unionId + " , " + taokeParams.pid + " , " + isBudou);
			
			ItemService itemService = AlibabaSDK.getService(ItemService.class);
			itemService.showTaokeItemDetailByOpenItemId(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					Log.d("bctag", "showTkOk = " + tradeResult.toString());
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Log.d("bctag", "showTkFail = " + errorCode + " , " + msg);
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
				
					}
				}
			}, null, openItemId, itemType, exParams, taokeParams);
		}
	}
	
	
	//购物车
	public static void showCart(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {

			Parameters p = UrlUtils.getParamsFromUrl(url);
		
			// Only the callback names are read; showCart takes no item or taoke data from the url.
			final String scb = p.getParameter("scb");
			final String fcb = p.getParameter("fcb");

			CartService cartService = AlibabaSDK.getService(CartService.class);
			cartService.showCart(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					if (!TextUtils.isEmpty(fcb)) {
						String loadJs = "javascript:(function() {"
								+ fcb + "(" + errorCode + "," + Utils.generateJsParamStr(msg) + ")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			});
		}
	}
	
	//页面
	public static void showPage(final WebView webview, Activity activity, final String url) {
		if (!TextUtils.isEmpty(url)) {
			
			Parameters p = UrlUtils.getParamsFromUrl(url);

			TaeWebViewUiSettings settings = new TaeWebViewUiSettings();
			// The page title and target address are both nested query parameters, so a target
			// address containing its own query string must be encoded for getParamsFromUrl to
			// return it whole.
			settings.title = p.getParameter("title");
			
			String pageUrl = p.getParameter("url");
			final String scb = p.getParameter("scb");
			
			ItemService itemService = AlibabaSDK.getService(ItemService.class);
			itemService.showPage(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					if (!TextUtils.isEmpty(scb)) {
						String jsparam = buildTradeResultStr(tradeResult);
						String loadJs = "javascript:(function() {"
								+ scb + "(" + jsparam + ")" + "})()";
						webview.loadUrl(loadJs); 
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					// Failure is also reported through scb, since no fcb is read here. The second
					// argument is the output of Utils.generateJsParamStr placed inside an extra
					// pair of double quotes.
					if (!TextUtils.isEmpty(scb)) {
						String loadJs = "javascript:(function() {"
								+ scb + "(" + errorCode + ",\"" + Utils.generateJsParamStr(msg) + "\")"
								+ "})()";
						webview.loadUrl(loadJs); 
					}
				}
			}, settings, pageUrl);
		}
	}
	
	
	/**
	 * Builds the argument for success scripts. A null result gives an empty string, which leaves
	 * the JavaScript call with no arguments. Otherwise it returns a JSON object with up to two
	 * string fields: payFailedOrders and paySuccessOrders each hold comma-joined order ids, and a
	 * field is left out when its list is null or empty. For example, success [101, 102] with no
	 * failures gives {"paySuccessOrders":"101,102"}, and two empty lists give {}.
	 */
	private static String buildTradeResultStr(TradeResult tradeResult) {
		if (tradeResult == null) {
			return "";
		}

		JSONObject jso = new JSONObject();
		List<Long> faildList = tradeResult.payFailedOrders;
		List<Long> successList = tradeResult.paySuccessOrders;

		if (faildList != null && faildList.size() > 0) {
			String v = "";
			for (int i = 0; i < faildList.size(); i++) {
				// Each id is followed by a comma, and the substring below removes the last one;
				// the size check above ensures v is never empty when that trim runs.
				v += String.valueOf(faildList.get(i)) + SPLIT_DOT;
			}
			try {
				// If putOpt throws, the exception is only printed and that field is missing from
				// the output, while the other field is still attempted.
				jso.putOpt("payFailedOrders", v.substring(0, v.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (successList != null && successList.size() > 0) {
			String v = "";
			for (int i = 0; i < successList.size(); i++) {
				v += String.valueOf(successList.get(i)) + SPLIT_DOT;
			}
			try {
				jso.putOpt("paySuccessOrders", v.substring(0, v.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The result is an object literal, not a quoted string, so it is spliced straight into the
		// script as the callback's argument.
		return jso.toString();
	}

}
