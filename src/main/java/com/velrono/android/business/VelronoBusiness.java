/*
 * Joins the app's network client (IVelronoApi) with its local database and file caches
 * (IVelronoLocalEngine) behind one process-wide singleton, so callers reach both through the same
 * object. Most methods hand their argument straight to one of the two and return its result. A few
 * add work around the forward: page-one 9.9 lists and search hot words are written into local
 * storage after they are fetched. Several requests are signed with CertificationUtils before
 * sending, and several reads first push a cached copy to the request's callback before going to
 * the network. Callers obtain the object with getInstance(Context) and may then call any method in
 * any order; the calls that throw HttpException do network work, so they must stay off the main
 * thread if the Android platform forbids network there.
 */
package com.velrono.android.business;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.api.IVelronoApi;
import com.velrono.android.bean.ActivateExpireFundResult;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.BrandStruct;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.SearchResultBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperFanBrandRemindBean;
import com.velrono.android.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductRecommend;
import com.velrono.android.bean.SuperfanRemindInfoBean;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.fragment.MallListFragment;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.provider.IVelronoLocalEngine;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.requestParam.GetDynamicKeyParam;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneLoginParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneRegParam;
import com.velrono.android.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;
import com.velrono.android.requestParam.GetMallDataParam;
import com.velrono.android.requestParam.GetOrderRvParam;
import com.velrono.android.requestParam.GetPushMessageParam;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.requestParam.GetScreenVelronoAppDetailParam;
import com.velrono.android.requestParam.GetScreenLockVelronoMainPageDataParam;
import com.velrono.android.requestParam.GetScreenUnlockUserNumParam;
import com.velrono.android.requestParam.GetSearchHotWordParam;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.requestParam.GetSuperfanRemindInfoParam;
import com.velrono.android.requestParam.GetSuperfanSubscribeParam;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.requestParam.GetThsItemParam;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.requestParam.GetUserScreenLockVelronoParam;
import com.velrono.android.requestParam.GetZhuanChangParam;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.requestParam.LoginParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.requestParam.NineSearchParam;
import com.velrono.android.requestParam.ReFundExpireAccountParam;
import com.velrono.android.requestParam.RenewVerifycodeParam;
import com.velrono.android.requestParam.SuperfanClockParam;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.requestParam.SuperfanSearchParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.requestParam.WanZhuanVelronoParam;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.ParameterList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Single entry point that joins the network API (mVelronoApi) and local storage (mVelronoLocalEngine).
 * Most methods only forward. Some add a local cache read or write, or sign the request before it
 * is sent.
 */
public class VelronoBusiness {

    /**
     * Shared singleton; volatile so that a thread that sees a non-null reference outside the lock
     * also sees a fully constructed object in the double-checked getInstance.
     */
    private volatile static VelronoBusiness instance;
    /**
     * Holds the application context passed in by getInstance, and is used for request signing and
     * for reading cached files.
     */
    private Context mContext;

    // business dependencies
    private IVelronoApi mVelronoApi;
    /**
     * Local storage engine, obtained once in the constructor; every history, alarm, splash,
     * interstitial, shop and 9.9 cache method forwards to it.
     */
    private IVelronoLocalEngine mVelronoLocalEngine;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two instances. Only the first caller's context is used; later calls ignore their
     * context and return the existing object.
     */
    public static VelronoBusiness getInstance(final Context context) {
        if (instance == null) {
            synchronized (VelronoBusiness.class) {
                if (instance == null) {
                    // getApplicationContext() is stored rather than the caller's context, so the
                    // singleton does not hold on to whichever Activity or Service created it.
                    instance = new VelronoBusiness(
                            context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private VelronoBusiness(Context context) {
        mContext = context;
        try {
            // Loads the API through DynamicClassLoaderManager by reflection. Any exception,
            // including a missing class, a missing method or a failing getInstance, falls back to
            // the built-in VelronoApi. So mVelronoApi is always set once the constructor returns.
            mVelronoApi = (IVelronoApi) getVelronoApiInstance("com.velrono.android.io.VelronoApi", "getInstance", context);
        } catch (Exception e) {
            mVelronoApi = VelronoApi.getInstance(context);
        }
        // Unlike the API, the local engine has no fallback, so an exception from
        // VelronoLocalEngine.getInstance propagates out of getInstance.
        mVelronoLocalEngine = VelronoLocalEngine.getInstance(context);
    }
    /**
     * Looks up classPath through DynamicClassLoaderManager, finds a public method named methodName
     * taking exactly one Context, and invokes it. Any failure from lookup, access or the invoked
     * method is thrown to the caller as an exception.
     */
    public Object getVelronoApiInstance(String classPath, String methodName, Context context) throws Exception{
        Class<?> impl = DynamicClassLoaderManager.getClass(classPath);
        Method method = impl.getMethod(methodName, Context.class);
        // The null receiver means the target is called as a static method; if it is an instance
        // method, Method.invoke throws NullPointerException, which the constructor's catch turns
        // into the built-in fallback.
        return method.invoke(null, context);
    }

    /**
     * 获取动态key
     * @param params
     * @return
     * @throws HttpException
     */
    public String getDynamicKey(GetDynamicKeyParam params) throws HttpException {
        // Pure forward; the returned dynamic key is what callers then place in the
        // LoginByDynamicKeyParam passed to loginByDm.
        return mVelronoApi.getDynamicKey(params);
    }

    /**
     * 通过动态key登录
     * @param params
     * @return UserOAuthData
     * @throws HttpException
     */
    public UserOAuthData loginByDm(LoginByDynamicKeyParam params) throws HttpException {
        return mVelronoApi.loginByDm(params);
    }

    // ----------------
    // for 9.9
    // ----------------
    public BaseListFragment.ListData<ItemTHSBean> getTHSListNew(GetThsItemParam param)
            throws HttpException {
        // Always fetches from the network; the local 9.9 table is only touched below, and only for
        // the first page.
        final BaseListFragment.ListData<ItemTHSBean> listData = mVelronoApi.getTHSListNew(param);
        // Only page 1 refreshes the cache, so the stored rows for a category always mirror the
        // first page of the latest fetch; later pages are returned without being saved. A null
        // result skips caching and is returned as null.
        if (param.getPageIdx() == 1 && listData != null) {
            final int total_count = listData.getTotalCnt();
            final List<ItemTHSBean> list = listData.getDataset();
            if (list != null) {
                // Stamps every item with the list's total count and the requested category id
                // before saving, so rows read back by getNineDotNineData(catId) carry both values.
                for (int i = 0; i < list.size(); i++) {
                    final ItemTHSBean item = list.get(i);
                    item.setTotal_count(total_count);
                    item.setCatId(param.getCat());
                }

                // The delete runs before the save so the category's old rows are replaced, not
                // appended to. With an empty dataset the category is cleared and nothing is
                // written; with a null dataset the cache is left as it was.
                mVelronoLocalEngine.deleteNineDotNineData(param.getCat());
                mVelronoLocalEngine.saveNineDotNineData(list);
            }
        }

        return listData;
    }

    public BaseListFragment.ListData<ItemTHSBean> getZhuanChang(GetZhuanChangParam param) throws HttpException {
        return mVelronoApi.getZhuanChang(param);
    }

    public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException {
        return mVelronoApi.getUpdateInfo(param);
    }

    public UserOAuthData login(LoginParam param) throws HttpException {
        return mVelronoApi.login(param);
    }

    /**
     * 获取验证码
     * 
     * @param param
     */
    public boolean renewVerifyCode(RenewVerifycodeParam param)
            throws HttpException {
        return mVelronoApi.renewVerifyCode(param);
    }

    public CheckResultBean getCheckResult(GetOrderRvParam params)
            throws HttpException {
        return mVelronoApi.getCheckResult(params);
    }

    /**
     * The only synchronized method here, so concurrent getSuperInfoBean calls run one at a time on
     * the singleton's monitor, while every other method stays unsynchronized.
     */
    public synchronized SuperInfoBean getSuperInfoBean(GetSuperInfoParam params)
            throws HttpException {
        return mVelronoApi.getSuperInfo(params);
    }

    public JSONObject getResourceData(GetResourceParam params)
            throws HttpException {
        return mVelronoApi.getResourcesData(params);
    }

    public boolean updateDevice(UpdateDeviceParam param, boolean needInfo)
            throws HttpException {
        // Signs first; the device update is sent only when a non-empty signature comes back.
        String c_sign = signRequest(param, needInfo);

        boolean result = false;

        // A null or empty signature means signRequest failed, so the method returns false without
        // making a network call.
        if (!TextUtils.isEmpty(c_sign)) {

            param.setC_sign(c_sign);
            result = mVelronoApi.updateDevice(param);
        }

        return result;
    }

    /**
     * Builds the name/value list the signature covers from the param, app constants and the device
     * id, then signs it. The caller must send the same values on the param, or the server-side
     * check has different inputs from the signed ones.
     */
    private String signRequest(UpdateDeviceParam param, boolean needInfo) {
        String c_sign = null;
        ParameterList params = new ParameterList();
        params.put("c_aver", param.getC_aver());
        // c_src, c_v and devid come from app-wide config and VelronoApiHelper, not from the param,
        // so they are signed as whatever those sources hold at call time.
        params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("c_v", VelronoConfig.APP_VERSION_CODE);
        params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
        params.put("lastappver", param.getLastappver());
        params.put("mc", param.getMc());
        params.put("t", param.getT());
        params.put("jailbreak", param.getJailbreak());
        params.put("userid", param.getUserid());
        params.put("nc", param.getNc());
        // info is signed only when needInfo is true; callers must pass the same flag the param's
        // content matches, since updateDevice uses it only for signing.
        if (needInfo) {
            params.put("info", param.getInfo());
        }

        try {
            // Signing failures of type IllegalAccessException or RuntimeException are printed and
            // swallowed, leaving c_sign null; any other exception type is not caught here.
            c_sign = CertificationUtils.getInstance(mContext).signRequest(
                    params);
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
        // Returns null on failure, never throws, which is what the isEmpty check in updateDevice
        // relies on.
        return c_sign;
    }

    public List<ThsCate> getTHSCats() throws HttpException {
        List<ThsCate> list = mVelronoApi.getTHSCats();
        return list;
    }

    /**
     * 激活过期资金
     * @param param
     * @return
     * @throws HttpException
     */
    public ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam param) throws HttpException {
        // Same signing scheme as signRequest, but over c_aver, c_src, c_v, devid, userid and
        // verify_code.
        ParameterList params = new ParameterList();
        params.put("c_aver", param.getC_aver());
        params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("c_v", VelronoConfig.APP_VERSION_CODE);
        params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
        params.put("userid", param.getUserid());
        params.put("verify_code", param.getVerify_code());

        // Only a successful sign writes c_sign into the param; when signing throws, the param
        // keeps whatever c_sign it already held.
        String c_sign;
        try {
            c_sign = CertificationUtils.getInstance(mContext).signRequest(params);
            param.setC_sign(c_sign);
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }

        // Forwarded whether or not signing succeeded, unlike updateDevice and sendDeviceToken,
        // which skip the call when no signature is present.
        return mVelronoApi.reFundExpireAccount(param);
    }

    public void deleteSearchHistory() {
        mVelronoLocalEngine.deleteSearchHistory();
    }

    /**
     * 查询搜索历史数据
     * 
     * @return
     */
    public List<SearchResultBean> getSearchHistory() {
        return mVelronoLocalEngine.getSearchHistory();
    }

    /**
     * 添加新的搜索词到历史搜索表中
     * 
     * @param type
     * @param kwd
     */
    public void addNewSearchWordToDb(String type, String kwd) {
        mVelronoLocalEngine.addNewSearchWordToDb(type, kwd);
    }

    /**
     * 从本地查询超级返搜索词
     * 
     * @return
     */
    public List<SearchResultBean> getSfSearchHistory() {
        return mVelronoLocalEngine.getSfSearchHistory();
    }

    /**
     * 添加搜索历史词语到本地数据库
     * 
     * @param word
     */
    public void addSfSearchWordToDb(String word) {
        mVelronoLocalEngine.addSfSearchWordToDb(word);
    }

    /**
     * 清除所有超级返搜索词
     */
    public void clearSfSearchWords() {
        mVelronoLocalEngine.clearSfSearchWords();
    }

    /**
     * 取得正则
     * 
     * @param url
     * @return
     */
    public Map<String, List<String>> preferRegexs(final String url,
            final int platform) {
        return mVelronoLocalEngine.preferRegexs(url, platform);
    }

    /**
     * 取本地保存的淘宝地址数据
     * 
     * @param path
     * @return
     */
    public List<FilterActivity.Node> getTaobaoArea(List<String> path) {
        return mVelronoLocalEngine.getTaobaoArea(path);
    }

    /**
     * 保存淘宝地区到本地数据库
     * 
     * @param areaList
     */
    public void saveTaobaoArea(List<FilterActivity.Node> areaList) {
        mVelronoLocalEngine.saveTaobaoArea(areaList);
    }

    /**
     * 从本地取帮助数据
     * 
     * @param fatherId
     * @return
     */
    public List<BasicNameValuePair> getHelpDataFromDb(int fatherId) {
        return mVelronoLocalEngine.getHelpDataFromDb(fatherId);
    }

    /**
     * 保存帮助数据到本地数据库
     */
    public void saveHelpData(List<HelpBean> beans) {
        mVelronoLocalEngine.saveHelpData(beans);
    }

    /**
     * 更新热门商城数据到本地数据库
     * 
     * @param shopRules
     */
    public void updateHotShotInDb(List<MallListFragment.ShopsRule> shopRules) {
        mVelronoLocalEngine.updateHotShotInDb(shopRules);
    }

    /**
     * 保存帮助常见问题
     * @param datas
     * @param backId
     */
    public void insertCommonQuestionToDb(List<BasicNameValuePair> datas, int backId) {
        mVelronoLocalEngine.insertCommonQuestionToDb(datas, backId);
    }

    public int getHotwordVersion() {
        return mVelronoLocalEngine.getHotwordVersion();
    }

    /**
     * 保存搜索热词到本地
     * 
     * @param beans
     */
    public void saveHotWords(List<HotWordBean> beans) {
        mVelronoLocalEngine.saveHotWords(beans);
    }

    /**
     * 将淘宝访问的json数据更新到本地数据库
     * 
     * @param js
     */
    public void updateTaobaoItemRegex(JSONObject js) {
        mVelronoLocalEngine.updateTaobaoItemRegex(js);
    }

    /**
     * 将跟单数据本地化
     * 
     * @param js
     */
    public void updateGenDanRegex(JSONObject js) {
        mVelronoLocalEngine.updateGenDanRegex(js);
    }

    /**
     * 创建json数据数据表
     * 
     * @param spName
     */
    public void createTable(String spName) {
        mVelronoLocalEngine.createTable(spName);
    }

    public LinkedList<String> getShopHistory() {
        return mVelronoLocalEngine.getShopHistory();
    }

    public boolean addShopHistory(String shopName) {
        return mVelronoLocalEngine.addShopHistory(shopName);
    }


    public LinkedList<PullNotify> getPullNotify() {
        return mVelronoLocalEngine.getPullNotify();
    }

    public void addPullNotify(PullNotify[] notifies) {
        mVelronoLocalEngine.addPullNotify(notifies);
    }

    public boolean clearPullNotify() {
        return mVelronoLocalEngine.clearPullNotify();
    }

    public boolean clearSplashDb() {
        return mVelronoLocalEngine.clearSplashDb();
    }

    public void addSplashData(SplashBean notifies) {
        mVelronoLocalEngine.addSplashData(notifies);
    }

    public boolean deleteSplashData(String id) {
        return mVelronoLocalEngine.deleteSplashData(id);
    }

    public List<SplashBean> getSplahList(){
        return mVelronoLocalEngine.getSplahList();
    }

    public boolean hasSplashData(String id) {
        return mVelronoLocalEngine.hasSplashData(id);
    }


    /**
     * 保存9.9数据
     * @param beans
     */
    public void saveNineDotNineData(List<ItemTHSBean> beans) {
        mVelronoLocalEngine.saveNineDotNineData(beans);
    }

    /**
     * 取9.9本地数据
     * @param catId
     * @return
     */
    public List<ItemTHSBean> getNineDotNineData(long catId){
        return mVelronoLocalEngine.getNineDotNineData(catId);
    }

    /**
     * 插入一条插页数据
     *
     * @param data
     * @return
     */
    public boolean addInterstitial(InterstitialBean data) {
        return mVelronoLocalEngine.addInterstitial(data);
    }

    /**
     * 插入一堆插页数据
     *
     * @param dataList
     * @return
     */
    public boolean addInterstitialList(List<InterstitialBean> dataList) {
        return mVelronoLocalEngine.addInterstitialList(dataList);
    }

    /**
     * 删除插页数据
     *
     * @param url
     * @return
     */
    public boolean deleteInterstitial(String url) {
        return mVelronoLocalEngine.deleteInterstitial(url);
    }

    /**
     * 查询所有插页数据
     *
     * @return
     */
    public List<InterstitialBean> getInterstitials() {
        return mVelronoLocalEngine.getInterstitials();
    }

    /**
     * 根据url更新插页数据
     *
     * @return
     */
    public boolean updateInterstitial(InterstitialBean data) {
        return mVelronoLocalEngine.updateInterstitial(data);
    }

    /**
     * 根据bid获取品牌详情,包括品牌以及相关商品信息
     *
     * @param params
     * @return
     * @throws HttpException
     */
    @Deprecated
    public SuperfanBrandDetailBean getSuperfanBrandDetail(GetSuperfanBrandRelatedParam params)
            throws HttpException {

        SuperfanBrandDetailBean superfanBrandDetailBean = mVelronoApi
                .getSuperfanBrandDetail(params);

        return superfanBrandDetailBean;
    }

    /**
     * 取得选品会品牌内包含的门店信息
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperfanBrandShop getSuperfanBrandShops(
            GetSuperfanBrandRelatedParam params) throws HttpException {
        SuperfanBrandShop superfanBrandShops = mVelronoApi
                .getSuperfanBrandShops(params);
        return superfanBrandShops;
    }

    /**
     * 获取品牌内推荐的商品
     *
     * @return
     * @throws HttpException
     */
    public SuperfanProductRecommend getSuperfanBrandRecommenedProducts(
            GetSuperfanBrandRelatedParam params) throws HttpException {
        return mVelronoApi
                .getSuperfanBrandRecommenedProducts(params);
    }

    /**
     * 从服务器获取用户订阅闹钟信息
     *
     * @param params
     * @return
     * @throws HttpException
     */

    public SuperfanClockBean getSuperfanSubscribeProduct(
            GetSuperfanSubscribeParam params) throws HttpException {

        // A null param returns null with no network call; the same guard pattern is used by the
        // other superfan remind, clock and subscribe methods below, where boolean methods return
        // false instead.
        return params == null ? null : mVelronoApi
                .getSuperfanSubscribeProduct(params);
    }

    /**
     * 从服务器获取用户提醒信息
     *
     * @param params
     * @return
     * @throws HttpException
     */

    public SuperfanRemindInfoBean getSuperfanRemindInfo(
            GetSuperfanRemindInfoParam params) throws HttpException {

        return params == null ? null : mVelronoApi
                .getSuperfanRemindInfo(params);
    }

    /**
     * 获取搜索热词
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public List<String> getSearchHotWord(GetSearchHotWordParam params)
            throws HttpException {
        // A null param yields null and nothing is saved.
        List<String> words = params == null ? null : mVelronoApi.getSearchHotWord(params);
        if (words != null) {
            // 热词同时存入联想词表，输入时联想
            List<HotWordBean> beans = new ArrayList<HotWordBean>();
            // Each hot word is wrapped in a HotWordBean holding only the word, so the saved rows
            // carry no other fields. An empty word list still calls saveHotWords with an empty
            // list.
            for (String word : words) {
                HotWordBean bean = new HotWordBean();
                bean.setWord(word);
                beans.add(bean);
            }
            // Saved through this class's own saveHotWords, which forwards to the local engine, so
            // the freshly fetched words are stored as suggestion data before the list is returned.
            saveHotWords(beans);
        }
        return words;
    }

    /**
     * 根据发现id查找所有针对商品的闹钟设置
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperFanProductRemindDetailBean getSuperfanProductRemindDetail(
            GetSuperfanRemindDetailParam params) throws HttpException {
        return params == null ? null : mVelronoApi
                .getSuperfanProductRemindDetail(params);
    }

    /**
     * 根据发现id查找所有针对品牌的闹钟设置
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperFanBrandRemindBean getSuperfanBrandRemindDetail(
            GetSuperfanRemindDetailParam params) throws HttpException {
        return params == null ? null : mVelronoApi
                .getSuperfanBrandRemindDetail(params);
    }

    /**
     * 根据发现id查找所有针对关键词的闹钟设置
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperFanKeyWordRemindBean getSuperfanKeyWordRemindDetail(
            GetSuperfanRemindDetailParam params) throws HttpException {
        return params == null ? null : mVelronoApi
                .getSuperfanKeyWordRemindDetail(params);
    }

    /**
     * 获取推荐品牌
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public BrandStruct getSuperfanRecommendBrands(
            GetSuperfanBrandRelatedParam params) throws HttpException {
        return params == null ? null : mVelronoApi
                .getSuperfanBrandRecommenedBrands(params);
    }

    /**
     * 限时折扣
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam params) throws HttpException {
        // params is dereferenced without a null check here, so a null param throws
        // NullPointerException before any cache or network work.
        boolean bIsPreloadCache = params.isPreLocal();
        AbstractRequestParams.CallBack callback =  params.getCallBack();
        // Cache preloading runs only when the param asks for it and supplies a callback; showCache
        // is invoked synchronously on the calling thread before the network request starts, so the
        // caller can show stale data and then the fresh return value.
        if (bIsPreloadCache && callback != null) {
            SuperfanLimitedBean cache = SuperfanLimitedBean.readFromFile(mContext);
            if (cache != null) {
                callback.showCache(cache);
            }
        }
        // The network result is returned whether or not a cached copy was shown, and it is not
        // written back to the file cache here.
        return mVelronoApi.getSuperfanLimited(params);
    }

    /**
     * 所有优选品牌
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public BrandStruct getBrands(GetSuperfanBrandsParam params) throws HttpException {
       boolean bIsPreloadCache = params.isPreLocal();
       AbstractRequestParams.CallBack callback =  params.getCallBack();
       if (bIsPreloadCache && callback != null) {
           // Only the first page is preloaded; a page index of "1" or an empty or null index both
           // count as the first page, so page "2" gets no cached copy.
           if("1".equals(params.getPageIndex()) || TextUtils.isEmpty(params.getPageIndex())){
               // The cache file name is "super_brands" followed by the param's URL, so each brand
               // URL has its own cached list.
               String cache = JsonDataObject.readFromFile(mContext, "super_brands"+params.getUrl());
               if (!TextUtils.isEmpty(cache)) {
                   BrandStruct l = new BrandStruct(cache);
                   callback.showCache(l);
               }
           }
       }
       return mVelronoApi.getBrands(params);
    }

    /**
     * 获取服务器时间
     *
     * @return
     * @throws HttpException
     */
    public JSONObject getServerTime(GetSuperfanCommonParam params)
            throws HttpException {
        return mVelronoApi.getServerTime(params);
    }

    /**
     * 注册消息推送设备
     *
     * @param param
     * @return
     * @throws HttpException
     */
    public JSONObject sendDeviceToken(GetPushMessageParam param)
            throws HttpException {
        ParameterList params = new ParameterList();
        params.put("c_aver", "3.0");
        params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("c_v", VelronoConfig.APP_VERSION_CODE);
        params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
        params.put("reason", param.getReason());
        params.put("state", param.getState());
        params.put("token", param.getToken());
        params.put("type", param.getType());
        param.setC_aver("3.0");

        String c_sign = null;
        try {
            c_sign = CertificationUtils.getInstance(mContext).signRequest(
                    params);
            param.setC_sign(c_sign);
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }

        return TextUtils.isEmpty(param.getC_sign()) ? null : mVelronoApi
                .sendDeviceToken(param);
    }

    /**
     * 玩转返利提示条
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public WanZhuanVelronoBean getWanZhuanVelronoHint(WanZhuanVelronoParam params)
            throws HttpException {
        return mVelronoApi.getPlayWithVelronoHint(params);
    }

    /**
     * 获取入口组
     *
     * @param param
     * @return
     * @throws HttpException
     */
    public EntryGroup getEntryGroup(GetChannelsParam param)
            throws HttpException {
        return mVelronoApi.getEntryGroup(param);
    }

    /**
     * 获取用户的手机锁屏累计赚
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public JSONObject getUserScreenLockVelrono(GetUserScreenLockVelronoParam params)
            throws HttpException {
        return mVelronoApi.getUserScreenLockVelrono(params);
    }

    /**
     * 存储已经安装的应用的包名
     *
     * @param datas
     */
    public void saveInstalledAppList(List<String> datas) {
        mVelronoLocalEngine.saveInstalledAppList(datas);
    }

    /**
     * 取得当前设备存在的应用包名
     *
     * @return
     */
    public List<String> getInstalledAppList() {
        return mVelronoLocalEngine.getInstalledAppList();
    }

    /**
     * 插入一条已经安装的数据
     *
     * @param data
     */
    public boolean insertInstalledApp(String data) {
        return mVelronoLocalEngine.insertInstalledApp(data);
    }

    /**
     * 删除一条数据
     *
     * @param data
     * @return
     */
    public boolean deleteInstalledApp(String data) {
        return mVelronoLocalEngine.deleteInstalledApp(data);
    }

    /**
     * 存解锁数据
     *
     * @param datas
     */
    public void saveUnlockData(List<ScreenLockVelronoAppDetailBean> datas) {
        mVelronoLocalEngine.saveUnlockData(datas);
    }

    /**
     * 更新解锁数据
     *
     * @param data
     */
    public void updateUnlockData(ScreenLockVelronoAppDetailBean data) {
        mVelronoLocalEngine.updateUnlockData(data);
    }

    /**
     * 查询解锁数据
     *
     * @return
     */
    public List<ScreenLockVelronoAppDetailBean> queryUnlockData() {
        return mVelronoLocalEngine.queryUnlockData();
    }

    public ScreenLockVelronoAppDetailBean getScreenLockVelronoAppDetail(
            GetScreenVelronoAppDetailParam params) throws HttpException {
        return mVelronoApi.getScreenLockVelronoAppDetail(params);
    }

    /**
     * 获取用户设置的手机锁屏主页的数据
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public JSONObject getScreenLockVelronoMainPage(
            GetScreenLockVelronoMainPageDataParam params) throws HttpException {
        return mVelronoApi.getScreenLockVelronoMainPage(params);
    }

    /**
     * 获取使用锁屏功能的用户总数
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public JSONObject getScreenLockUserNum(GetScreenUnlockUserNumParam params)
            throws HttpException {
        return mVelronoApi.getScreenLockUserNum(params);
    }

    /**
     * 插入一条闹钟数据
     *
     * @return
     */
    public boolean addAlarm(AlarmInfo data) {
        return mVelronoLocalEngine.addAlarm(data);
    }

    /**
     * 查询所有闹钟
     *
     * @return
     */
    public List<AlarmInfo> queryAlarms() {
        return mVelronoLocalEngine.queryAlarms();
    }

    /**
     * 根据id查询一条闹钟信息
     *
     * @param id
     * @return
     */
    public AlarmInfo queryAlarm(String id) {
        return mVelronoLocalEngine.queryAlarm(id);
    }

    /**
     * 删除一条闹钟数据
     *
     * @param clockId
     * @return
     */
    public boolean deleteAlarm(String clockId) {
        return mVelronoLocalEngine.deleteAlarm(clockId);
    }

    /**
     * 添加一条超级返闹钟信息
     *
     * @param data
     * @return
     */
    public boolean addSuperfanAlarm(AlarmInfo data) {
        return mVelronoLocalEngine.addSuperfanAlarm(data);
    }

    /**
     * 查询超级返所有的闹钟信息
     *
     * @return
     */
    public List<AlarmInfo> querySuperfanAlarm(String type) {
        return mVelronoLocalEngine.querySuperfanAlarm(type);
    }

    /**
     * 根据pid 查询超级返闹钟数据
     * @param type，brand or 商品
     * @return
     */
    public AlarmInfo querySuperPidfanAlarm(String type,String pid) {
        return mVelronoLocalEngine.querySuperfanPidAlarm(type,pid);
    }

    /**
     * 删除一条超级返闹钟数据
     *
     * @param pid
     * @return
     */
    public boolean deleteSuperfanAlarm(String type, String pid) {
        return mVelronoLocalEngine.deleteSuperfanAlarm(type, pid);
    }

    /**
     * 根据条件搜索对应的超级返数据
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperfanSearchResultBean searchSuperfan(SuperfanSearchParam params)
            throws HttpException {
        return mVelronoApi.searchSuperfan(params);
    }

    /**
     * 取得所有的特卖会品牌
     *
     * @return
     * @throws HttpException
     */
    public SuperfandAllBrandList getSuperfanAllBrands() throws HttpException {
        return mVelronoApi.getSuperfanAllBrands();
    }

    /**
     * 取得品牌详情
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperfanBrandDetailBean getSuperfanBrandDetailBean(
            GetSuperfanBrandDetailParam params) throws HttpException {
        boolean bIsPreloadCache = params.isPreLocal();
        AbstractRequestParams.CallBack callback =  params.getCallBack();
        if (bIsPreloadCache && callback != null) {
            // An empty or null bid skips the cached read, since the file cache is keyed by a
            // numeric brand id.
            if (!TextUtils.isEmpty(params.getBid())) {
                // Long.parseLong only accepts a decimal number; a bid such as "123" reads the
                // cache for brand 123, while a non-numeric bid throws NumberFormatException out of
                // this method, as only emptiness is checked.
                SuperfanBrandDetailBean cache = SuperfanBrandDetailBean.readFromFile(mContext, Long.parseLong(params.getBid()));
                if (cache != null) {
                    callback.showCache(cache);
                }
            }
        }
        return mVelronoApi.getSuperfanBrandDetailBean(params);
    }

    /**
     * 获取9.9数据
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public NineDotNineProductsBean getNineDotNineProducts(
            NineDotNineProductsParam params) throws HttpException {

        boolean bIsPreloadCache = params.isPreLocal();
        AbstractRequestParams.CallBack callback =  params.getCallBack();
        if (bIsPreloadCache && callback != null) {
            // Preloading is limited to pidx "1"; any other page index, including null, goes
            // straight to the network.
            if("1".equals(params.getPidx())){
                JSONObject jsonObj = null;
                // The cache key concatenates gdid, chid and cid, then zcid or an empty string when
                // zcid is null, so requests that differ in any of these read different buffer
                // files.
                String preFix = params.getGdid() + params.getChid() + params.getCid() + (params.getZcid()==null?"":params.getZcid());
                // Reads through the concrete VelronoLocalEngine singleton rather than the
                // mVelronoLocalEngine field, and appends "ndn_buffer.txt" to the prefix to form
                // the file name.
                String strJson = VelronoLocalEngine.getInstance(mContext).getNineDotNineDataInternal(
                        preFix + "ndn_buffer.txt");
                if(!TextUtils.isEmpty(strJson)){
                    try {
                        // JSONTokener.nextValue() parses the stored text; JSONException from
                        // malformed text and HttpException from parseJson are printed and
                        // swallowed, so a corrupt buffer just shows no cached copy and the network
                        // request below still runs.
                        jsonObj = (JSONObject) new JSONTokener(strJson).nextValue();
                        NineDotNineProductsBean nineDotNineProducts = NineDotNineProductsBean.parseJson(jsonObj);
                        if (nineDotNineProducts != null) {
                            callback.showCache(nineDotNineProducts);
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Always fetched from the network after any preload; the returned bean is not written to
        // the buffer file here.
        return mVelronoApi.getNineDotNineProducts(params);
    }

    /**
     * 获取商圈列表
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public MallDataBean getMallData(GetMallDataParam params) throws HttpException {
        boolean bIsPreloadCache = params.isPreLocal();
        AbstractRequestParams.CallBack callback =  params.getCallBack();
        if (bIsPreloadCache && callback != null) {
            // The cache file name is "mall_data" followed by the param's cid, so each cid has its
            // own cached mall list.
            String cache = JsonDataObject.readFromFile(mContext, "mall_data"+params.getCid());
            if (!TextUtils.isEmpty(cache)) {
                try {
                    // The MallDataBean constructor parses the cached text and may throw
                    // HttpException; that is printed and the method continues to the network call.
                    MallDataBean l = new MallDataBean(cache);
                    callback.showCache(l);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
        return mVelronoApi.getMallData(params);
    }


    public SuperfanClockBean getSuperfanClockBean(SuperfanClockParam params)
            throws HttpException {
        return params == null ? null : mVelronoApi
                .getSuperfanClockBean(params);
    }

    /**
     * 添加品牌或关键字提醒
     * @param params
     * @return
     * @throws HttpException
     */
    public boolean notifySuperfanSubscribeBrandAndKey(GetSuperfanSubscribeParam params)
            throws HttpException {
        // A null param returns false and no request is made.
        return params == null ? false : mVelronoApi.notifySuperfanSubscribeBrandAndKey(params);
    }

    /**
     * 提醒我
     * @param params
     * @return
     * @throws HttpException
     */
    public SuperfanClockBean notifySuperfanSubscribeProduct(GetSuperfanSubscribeParam params)
            throws HttpException {
        return params == null ? null : mVelronoApi.notifySuperfanSubscribeProduct(params);
    }

    /**
     * 取消提醒
     * @param params
     * @return
     * @throws HttpException
     */
    public boolean notifySuperfanUnSubscribe(GetSuperfanSubscribeParam params)
            throws HttpException {
        return params == null ? false : mVelronoApi.notifySuperfanUnSubscribe(params);
    }

    /**
     * 使用返SQ码快捷跳转
     * @param params
     * @return
     * @throws HttpException
     */
    public boolean useSfQcode(SuperfanQcodeUseParam params) throws HttpException {
        return mVelronoApi.useSfQcode(params);
    }

    /**
     * 加入新的搜索词到数据库
     *
     * @param word
     * @return
     */
    public boolean addNineSearchHistory(final String word) {
        return mVelronoLocalEngine.addNineSearchHistory(word);
    }

    /**
     * 从本地查询9块9搜索记录
     *
     * @return
     */
    public List<String> getNineSearchHistory() {
        return mVelronoLocalEngine.getNineSearchHistory();
    }

    /**
     * 清除所有搜索词
     *
     * @return
     */
    public boolean clearNineHistory() {
        return mVelronoLocalEngine.clearNineHistory();
    }

    /**
     * 获得搜索热词
     *
     * @return
     * @throws HttpException
     */
    public NineHotwordBeanList getNineHotwords() throws HttpException {
        return mVelronoApi.getNineHotwords();
    }

    /**
     * 按关键词搜索
     *
     * @param params
     * @return
     * @throws HttpException
     */
    public NineDotNineProductsBean searchNinewords(NineSearchParam params)
            throws HttpException {
        return mVelronoApi.searchNinewords(params);
    }

    /**
     * 获取用户已收藏的二维码
     * @param param
     * @return
     * @throws HttpException
     */
    public UserdataBean getSuperfanQcodeList(GetSuperfanUserDataParam param) throws HttpException {
        return mVelronoApi.getSuperfanQcodeList(param);
    }

    /**
     * The four force-register calls below forward as-is, with no signing or null guard, so any
     * failure surfaces as HttpException from the API.
     */
    public Boolean getForceRegisterCheckPhoneNum(GetForceRegisterCheckPhoneNumParam param)throws HttpException {
        return mVelronoApi.getForceRegisterCheckPhoneNum(param);
    }

    public Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam param)throws HttpException {
        return mVelronoApi.getForceRegisterSendVerifyCode2Phone(param);
    }

    public LoginByPhoneNumBean getForceLoginByPhone(GetForceRegisterPhoneLoginParam param)throws HttpException {
        return mVelronoApi.getForceLoginByPhone(param);
    }

    public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam param)throws HttpException {
        return mVelronoApi.getForceRegByPhone(param);
    }

    /**
     * Each String[] is one shop record handed straight to the local engine; the layout of the
     * array is defined by the engine, not here.
     */
    public void saveShopIds(List<String[]> data) {
        mVelronoLocalEngine.saveShopIds(data);
    }
    public String[] getShopById(String shopId) {
        return mVelronoLocalEngine.getShopById(shopId);
    }
    /**
     * The public name differs from the engine method it calls: updateId forwards to updateShopId.
     */
    public void updateId(String[] updateIds) {
        mVelronoLocalEngine.updateShopId(updateIds);
    }
}
