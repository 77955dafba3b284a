package com.velrono.android.webview.handler;

/**
 * 第三方商城浏览器的返利规则业务(BrowserThirdHandler)
 */
public interface IVelronoRuleBusiness {

	/**
	 * 请求商品或商家的返利规则
	 */
	void fetchData(String pid, String shopid, String sellernick);

	/**
	 * goshop跳转时是否显示返利提示
	 */
	BrowserThirdHandler.RuleInfo doGoshopTips(String url);

	/**
	 * 显示去商城的规则弹窗
	 */
	void showGoshopPopUp();
}
