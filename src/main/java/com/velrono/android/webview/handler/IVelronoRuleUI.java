/*
 * Screen-side contract for rebate-rule tips in a third-party mall browser: it requests rules,
 * receives the request's success or error, and shows or hides tips, warnings, popups and the
 * assistant layer.
 */
package com.velrono.android.webview.handler;

import com.velrono.android.bean.GoshopInfoBean;

/**
 * 第三方商城浏览器的返利规则界面(BrowserThridFragment)
 */
public interface IVelronoRuleUI {

	void doGoshopTips(String url);

	void showGoshopPopUp();

	void fetchData(String pid, String shopid, String sellernick);

	void stopAnimation();

	void tryToHideDefaultTips();

	/**
	 * Each tip call takes the rule data, a goshop type code and a
	 * BrowserThirdHandler.AnimationCallBackListener.
	 */
	void startToshowMallTips(GoshopInfoBean bean, int typeGoshop,
			BrowserThirdHandler.AnimationCallBackListener listener);

	void startToshowSfTips(GoshopInfoBean bean, int typeGoshop,
			BrowserThirdHandler.AnimationCallBackListener listener);

	void showVelronoWarn(GoshopInfoBean bean, int state, int typeGoshop);

	void onRequestError(int errorCode, String errorString);

	void onRequestSuccess(GoshopInfoBean results);

	void showAssistantLayer();
}
