/*
 * Storage methods for the local database behind VelronoLocalEngine, grouped by feature. In the
 * implementation, list reads return an empty list when nothing matches. Single-row lookups such as
 * queryAlarm, querySuperfanPidAlarm and getShopById return null instead.
 */
package com.velrono.android.provider;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.fragment.MallListFragment;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 本地存储(velrono9.db)的读写接口，VelronoBusiness的本地方法都经过它
 */
public interface IVelronoLocalEngine {

	// 9.9
	void saveNineDotNineData(List<ItemTHSBean> beans);

	void deleteNineDotNineData(long catId);

	List<ItemTHSBean> getNineDotNineData(long catId);

	// 搜索历史
	void deleteSearchHistory();

	/**
	 * Newest first, ordered by the time each word was added.
	 */
	List<SearchResultBean> getSearchHistory();

	void addNewSearchWordToDb(String type, String kwd);

	List<SearchResultBean> getSfSearchHistory();

	void addSfSearchWordToDb(String word);

	void clearSfSearchWords();

	// 正则
	Map<String, List<String>> preferRegexs(String defaultRegexs, int platform);

	/**
	 * Replaces the stored Taobao rules that preferRegexs reads back. preferRegexs parses its
	 * defaultRegexs only when the chosen table yields no rule; platform 2 selects the gendan
	 * rules, and any other value selects the Taobao rules.
	 */
	void updateTaobaoItemRegex(JSONObject js);

	void updateGenDanRegex(JSONObject js);

	// 地区
	List<FilterActivity.Node> getTaobaoArea(List<String> path);

	void saveTaobaoArea(List<FilterActivity.Node> areaList);

	// 帮助
	List<BasicNameValuePair> getHelpDataFromDb(int fatherId);

	void saveHelpData(List<HelpBean> beans);

	void insertCommonQuestionToDb(List<BasicNameValuePair> datas, int backId);

	// 热门商城
	void updateHotShotInDb(List<MallListFragment.ShopsRule> shopRules);

	// 热词
	int getHotwordVersion();

	void saveHotWords(List<HotWordBean> beans);

	/**
	 * Runs a raw CREATE statement on the database.
	 */
	void createTable(String sql);

	// 商城搜索历史
	LinkedList<String> getShopHistory();

	boolean addShopHistory(String shopName);

	// 推送通知
	LinkedList<PullNotify> getPullNotify();

	void addPullNotify(PullNotify[] notifies);

	boolean clearPullNotify();

	// 闪屏
	boolean clearSplashDb();

	void addSplashData(SplashBean bean);

	boolean deleteSplashData(String id);

	List<SplashBean> getSplahList();

	boolean hasSplashData(String id);

	// 插页
	boolean addInterstitial(InterstitialBean data);

	boolean addInterstitialList(List<InterstitialBean> dataList);

	boolean deleteInterstitial(String url);

	List<InterstitialBean> getInterstitials();

	boolean updateInterstitial(InterstitialBean data);

	// 已安装应用
	void saveInstalledAppList(List<String> datas);

	List<String> getInstalledAppList();

	boolean insertInstalledApp(String data);

	boolean deleteInstalledApp(String data);

	// 解锁数据
	void saveUnlockData(List<ScreenLockVelronoAppDetailBean> datas);

	void updateUnlockData(ScreenLockVelronoAppDetailBean data);

	List<ScreenLockVelronoAppDetailBean> queryUnlockData();

	// 闹钟
	boolean addAlarm(AlarmInfo data);

	List<AlarmInfo> queryAlarms();

	AlarmInfo queryAlarm(String id);

	boolean deleteAlarm(String id);

	// 超级返闹钟
	boolean addSuperfanAlarm(AlarmInfo data);

	List<AlarmInfo> querySuperfanAlarm(String key);

	/**
	 * Returns the first row matching both key and pid, or null.
	 */
	AlarmInfo querySuperfanPidAlarm(String key, String pid);

	boolean deleteSuperfanAlarm(String key, String pid);

	// 9块9搜索历史
	boolean addNineSearchHistory(String word);

	List<String> getNineSearchHistory();

	boolean clearNineHistory();

	// 商家信息：{sid, name, color, logo}
	void saveShopIds(List<String[]> data);

	/**
	 * Returns the four columns in the order sid, name, color, logo, or null when no row has that
	 * sid.
	 */
	String[] getShopById(String shopId);

	void updateShopId(String[] data);
}
