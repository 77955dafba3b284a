/*
 * Declares the app's contract for its remote calls. Most methods take a single request object; a
 * few take a plain String or a float, or nothing. Results come back as typed beans, raw JSONObject
 * values, primitive or boxed values, String or List results, or nothing at all. Every method
 * declares the checked HttpException, so callers must catch or rethrow it on every call. The
 * interface holds no state and sets no call order of its own, so any order between calls is left
 * to implementations and callers.
 */
package com.velrono.android.api;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.AccountBean;
import com.velrono.android.bean.ActivateExpireFundResult;
import com.velrono.android.bean.ActivityStructGroup;
import com.velrono.android.bean.AssistantBean;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.BrandStruct;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.ExpireFundDesc;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.ShareCodeBean;
import com.velrono.android.bean.ShopList;
import com.velrono.android.bean.ShortlinkBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperFanBrandRemindBean;
import com.velrono.android.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductRecommend;
import com.velrono.android.bean.SuperfanRemindInfoBean;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.AccountApiParam;
import com.velrono.android.requestParam.BindUnionParam;
import com.velrono.android.requestParam.DeviceRegistParam;
import com.velrono.android.requestParam.DispatchParam;
import com.velrono.android.requestParam.GetActivityParam;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.requestParam.GetCiParam;
import com.velrono.android.requestParam.GetCommonActivityParam;
import com.velrono.android.requestParam.GetDynamicKeyParam;
import com.velrono.android.requestParam.GetDynamicParam;
import com.velrono.android.requestParam.GetExpireAccountDescParam;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneLoginParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneRegParam;
import com.velrono.android.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;
import com.velrono.android.requestParam.GetMallDataParam;
import com.velrono.android.requestParam.GetMallFavListParam;
import com.velrono.android.requestParam.GetMappingRuleParam;
import com.velrono.android.requestParam.GetOrderRvParam;
import com.velrono.android.requestParam.GetPushMessageParam;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.requestParam.GetScreenVelronoAppDetailParam;
import com.velrono.android.requestParam.GetScreenVelronoConfigParams;
import com.velrono.android.requestParam.GetScreenLockVelronoMainPageDataParam;
import com.velrono.android.requestParam.GetScreenUnlockUserNumParam;
import com.velrono.android.requestParam.GetSearchHotWordParam;
import com.velrono.android.requestParam.GetShopListParam;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.requestParam.GetSuperfanRemindInfoParam;
import com.velrono.android.requestParam.GetSuperfanSubscribeParam;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.requestParam.GetTabDataParam;
import com.velrono.android.requestParam.GetThsItemParam;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.requestParam.GetUserInfoParam;
import com.velrono.android.requestParam.GetUserScreenLockVelronoParam;
import com.velrono.android.requestParam.GetZcBannerParam;
import com.velrono.android.requestParam.GetZhuanChangParam;
import com.velrono.android.requestParam.GoshopFetchInfoParam;
import com.velrono.android.requestParam.GoshopParam;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.requestParam.LoginParam;
import com.velrono.android.requestParam.LoginUnionParam;
import com.velrono.android.requestParam.LogoutParam;
import com.velrono.android.requestParam.MallFavParam;
import com.velrono.android.requestParam.MallSearchParam;
import com.velrono.android.requestParam.MobileFastRegParam;
import com.velrono.android.requestParam.NineDotNineCatlogParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.requestParam.NineSearchParam;
import com.velrono.android.requestParam.PromotionParam;
import com.velrono.android.requestParam.ReFundExpireAccountParam;
import com.velrono.android.requestParam.RenewParam;
import com.velrono.android.requestParam.RenewVerifycodeParam;
import com.velrono.android.requestParam.ScreenLockPostParam;
import com.velrono.android.requestParam.SendAccessLogParam;
import com.velrono.android.requestParam.ShareCodeParam;
import com.velrono.android.requestParam.ShortlinkParam;
import com.velrono.android.requestParam.SuperfanClockParam;
import com.velrono.android.requestParam.SuperfanClockPostParam;
import com.velrono.android.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.requestParam.SuperfanSearchParam;
import com.velrono.android.requestParam.TbFootPrintParam;
import com.velrono.android.requestParam.TbVisitHistoryParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.requestParam.UserRegisterParam;
import com.velrono.android.requestParam.WanZhuanVelronoParam;

import java.util.List;

import org.json.JSONObject;

/**
 * Members have no default bodies, so every implementing class must supply all of them, including
 * both renewVerifyCode overloads. Adding a method here breaks each implementation until it gets
 * that method too.
 */
public interface IVelronoApi {
	
    /**
     * Returns an unparsed JSONObject chosen by an app type string rather than a bean, so the
     * caller reads the fields itself and must cope with keys that are absent.
     */
    public JSONObject getNotes(String apptype) throws HttpException;
    
    /**
     * Has the same parameter and return types as getSuperfanBrands, so the two cannot be told
     * apart by type. Only the implementation decides which request each one makes.
     */
    public BrandStruct getBrands(GetSuperfanBrandsParam param) throws HttpException;

    public BrandStruct getSuperfanBrands(GetSuperfanBrandsParam param) throws HttpException;

    /**
     * This call, the next two and getSuperfanBrandDetail all take GetSuperfanBrandRelatedParam, so
     * one filled request object can be passed to each of them while each returns its own result
     * type.
     */
    public BrandStruct getSuperfanBrandRecommenedBrands(GetSuperfanBrandRelatedParam param) throws HttpException;

    public SuperfanProductRecommend getSuperfanBrandRecommenedProducts(GetSuperfanBrandRelatedParam param) throws HttpException;
    
    public SuperfanBrandShop getSuperfanBrandShops(GetSuperfanBrandRelatedParam param) throws HttpException;

    public PromotionStruct getPromotion(PromotionParam param) throws HttpException;

    /**
     * This method, loginUnion and loginByDm all return UserOAuthData, so code that handles the
     * signed-in result can stay the same whichever login path produced it.
     */
    public UserOAuthData login(LoginParam param) throws HttpException;

    /**
     * The boolean is only the outcome of a call that returned normally. Failures can also arrive
     * as HttpException, so callers must handle both a false result and the exception.
     */
    public boolean logout(LogoutParam param) throws HttpException;

    public boolean upload(UploadParam param) throws HttpException;

    public BannerList getBanners(GetBannerParam param) throws HttpException;

    public DispatchData getDispatch(DispatchParam param) throws HttpException;

    public MappingRuleList getMappingRules(GetMappingRuleParam param) throws HttpException;

    public ActivityStructGroup getActivity(GetActivityParam param) throws HttpException;

    public ShopList getShopList(GetShopListParam param) throws HttpException;

    public UserInfo getUserInfo(GetUserInfoParam param) throws HttpException;

    public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException;

    public CheckResultBean getCheckResult(GetOrderRvParam param) throws HttpException;

    public CommonActivityBean getCommonActivity(GetCommonActivityParam param) throws HttpException;

    public AssistantBean getCi(GetCiParam param) throws HttpException;

    public UserdataBean getSuperfanQcodeList(GetSuperfanUserDataParam param) throws HttpException;

    public boolean useSfQcode(SuperfanQcodeUseParam param) throws HttpException;

    public ShareCodeBean getShareCode(ShareCodeParam param) throws HttpException;

    public ShortlinkBean getShortlink(ShortlinkParam param) throws HttpException;

    public String getDynamicKey(GetDynamicKeyParam param) throws HttpException;

    public JSONObject getResourcesData(GetResourceParam param) throws HttpException;

    /**
     * Returns a primitive int, so unlike the boxed results of the phone verification methods it
     * can never be null. Any no-result case must be encoded as a number or raised as
     * HttpException.
     */
    public int getTabData(GetTabDataParam param) throws HttpException;

    public boolean uploadTaobaoOrder(UploadTaobaoOrderParam param) throws HttpException;

    /**
     * Takes no argument, so the caller cannot narrow the request, and the result arrives as an
     * unparsed JSONObject.
     */
    public JSONObject getTaobaoRegex() throws HttpException;

    public JSONObject getServerTime(GetSuperfanCommonParam param) throws HttpException;

	public DynamicInfo getDynamicInfo(GetDynamicParam param) throws HttpException;

    /**
     * The version is passed as a float, so versions that differ only in trailing zeros collapse
     * into one: "3.1" and "3.10" both become 3.1f. A three-part version such as 3.1.2 cannot be
     * expressed at all.
     */
    public JSONObject getTaobaoLocationInfo(float versionName) throws HttpException;

    public EntryGroup getEntryGroup(GetChannelsParam param) throws HttpException;

    public SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam param) throws HttpException;

    public GoshopInfoBean getGoshopInfo(GoshopFetchInfoParam param) throws HttpException;

    public boolean updateDevice(UpdateDeviceParam param) throws HttpException;

    public LoginByPhoneNumBean getForceLoginByPhone(GetForceRegisterPhoneLoginParam param) throws HttpException;

    public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam param) throws HttpException;

    /**
     * The boxed Integer here and the boxed Boolean in the next method allow an implementation to
     * return null. Callers must check for null before unboxing, or automatic unboxing will throw
     * NullPointerException.
     */
    public Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam param) throws HttpException;

    public Boolean getForceRegisterCheckPhoneNum(GetForceRegisterCheckPhoneNumParam param) throws HttpException;

    public UnlockVelronoUploadBean uploadScreenLock(ScreenLockPostParam param) throws HttpException;

    public ExpireFundDesc getExpireAccountDesc(GetExpireAccountDescParam param) throws HttpException;

    public JSONObject sendDeviceToken(GetPushMessageParam param) throws HttpException;

    public JSONObject getUserScreenLockVelrono(GetUserScreenLockVelronoParam param) throws HttpException;

    public JSONObject getScreenLockUserNum(GetScreenUnlockUserNumParam param) throws HttpException;

    public DeviceRegisterResponseBean deviceRegist(DeviceRegistParam param) throws HttpException;

    public JSONObject getScreenLockVelronoMainPage(GetScreenLockVelronoMainPageDataParam param) throws HttpException;

    public ScreenLockVelronoAppDetailBean getScreenLockVelronoAppDetail(GetScreenVelronoAppDetailParam param) throws HttpException;

    public ScreenLockPolicyBean getScreenLockPolicy(GetScreenVelronoConfigParams params) throws HttpException;

    public ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam param) throws HttpException;

    public boolean uploadSuperfanClockState(SuperfanClockPostParam params) throws HttpException;

    public WanZhuanVelronoBean getPlayWithVelronoHint(WanZhuanVelronoParam param) throws HttpException;

    /**
     * Takes the token as a plain String, so the AccessToken bean returned by getWxAccessToken
     * cannot be passed in directly. The caller has to take the string out of that bean first.
     */
    public WxUserBean getWxUserInfo(String access_token)throws HttpException;

    /**
     * goUrl, openUrlByHttpClient and openUrlByUrlConnection all take a String and return a String,
     * so nothing in their types separates them and callers choose among them by name alone.
     */
    public String goUrl(String url)throws HttpException;

    public AccessToken getWxAccessToken(String code)throws HttpException;

    public List<String> getSearchHotWord(GetSearchHotWordParam param) throws HttpException;

    public SuperInfoBean getSuperInfo(GetSuperInfoParam param)throws HttpException;

    public SuperFanProductRemindDetailBean getSuperfanProductRemindDetail(GetSuperfanRemindDetailParam param)throws HttpException;

    public SuperFanKeyWordRemindBean getSuperfanKeyWordRemindDetail(GetSuperfanRemindDetailParam param)throws HttpException;

    public SuperFanBrandRemindBean getSuperfanBrandRemindDetail(GetSuperfanRemindDetailParam param)throws HttpException;

    public SuperfanRemindInfoBean getSuperfanRemindInfo(GetSuperfanRemindInfoParam param)throws HttpException;

    public SuperfanClockBean getSuperfanClockBean(SuperfanClockParam params)throws HttpException;

    /**
     * Takes only a URL string rather than a request object and returns the product list directly.
     * Whatever selects the products must therefore travel in that string or in the
     * implementation's own state.
     */
    public List<SuperfanProductBean> getSuperfanLimitedDetail(String url)throws HttpException;

    public List<SplashBean> getSplashData()throws HttpException;

    /**
     * getMallData, getMallFavList and mallSearch all return MallDataBean, so one consumer can
     * handle the results of all three calls.
     */
    public MallDataBean getMallData(GetMallDataParam param)throws HttpException;

    public List<NineDotNineCatlogBean> getNineDotNineCatolog(NineDotNineCatlogParam params)throws HttpException;

    /**
     * Shares NineDotNineProductsBean with searchNinewords, so the results of either call arrive in
     * the same shape.
     */
    public NineDotNineProductsBean getNineDotNineProducts(NineDotNineProductsParam params)throws HttpException;

    public NineHotwordBeanList getNineHotwords()throws HttpException;

    public NineDotNineProductsBean searchNinewords(NineSearchParam param)throws HttpException;

    /**
     * The return type is nested inside BaseListFragment, which ties this API to that fragment
     * class. Changing ListData changes this method, getTHSListNew and getZhuanChang in every
     * implementation.
     */
    public BaseListFragment.ListData<ItemBean> getTbVisitHistory(TbVisitHistoryParam param) throws HttpException;

    /**
     * Overloaded with the next method. Java picks the overload by the static type of the argument,
     * so a bare null argument is ambiguous and will not compile without a cast.
     */
    public boolean renewVerifyCode(RenewParam param) throws HttpException;

    public boolean renewVerifyCode(RenewVerifycodeParam param) throws HttpException;

    /**
     * Adding and cancelling both take MallFavParam, so one request object can drive either call.
     */
    public boolean mallAddFav(MallFavParam param) throws HttpException;

    public RegisterBean userRegister(UserRegisterParam param) throws HttpException;

    /**
     * Capitalised unlike its neighbours, but still an ordinary interface method. It returns the
     * same RegisterBean as userRegister and bindUnion.
     */
    public RegisterBean MobileFastReg(MobileFastRegParam param) throws HttpException;

    public MallDataBean getMallFavList(GetMallFavListParam param) throws HttpException;

    public boolean mallCancelFav(MallFavParam param) throws HttpException;

    public MallDataBean mallSearch(MallSearchParam param) throws HttpException;

    public List<SuperfanProductBean> getTbFootprint(TbFootPrintParam param) throws HttpException;

    /**
     * Four calls take GetSuperfanSubscribeParam: this one and getSuperfanSubscribeProduct return a
     * SuperfanClockBean, while notifySuperfanUnSubscribe and notifySuperfanSubscribeBrandAndKey
     * report only a boolean.
     */
    public SuperfanClockBean notifySuperfanSubscribeProduct(GetSuperfanSubscribeParam param) throws HttpException;

    public boolean notifySuperfanUnSubscribe(GetSuperfanSubscribeParam param) throws HttpException;

    public SuperfanClockBean getSuperfanSubscribeProduct(GetSuperfanSubscribeParam param) throws HttpException;

    public boolean notifySuperfanSubscribeBrandAndKey(GetSuperfanSubscribeParam param) throws HttpException;

    public SuperfanSearchResultBean searchSuperfan(SuperfanSearchParam param) throws HttpException;



    public BaseListFragment.ListData<ItemTHSBean> getTHSListNew(GetThsItemParam param) throws HttpException;

    public BaseListFragment.ListData<ItemTHSBean> getZhuanChang(GetZhuanChangParam param) throws HttpException;

    public BannerList getZcBanner(GetZcBannerParam param) throws HttpException;

    /**
     * Two lookups return SuperfanBrandDetailBean from different request types. This one reuses the
     * related-brands parameter, while the next one takes its own GetSuperfanBrandDetailParam.
     */
    public SuperfanBrandDetailBean getSuperfanBrandDetail(GetSuperfanBrandRelatedParam param)throws HttpException;

    public SuperfanBrandDetailBean getSuperfanBrandDetailBean(GetSuperfanBrandDetailParam param)throws HttpException;

    public String openUrlByHttpClient(String url) throws HttpException;

    public String openUrlByUrlConnection(String url) throws HttpException;

    public AccountBean loginUn(AccountApiParam param) throws HttpException;

    /**
     * This call and the two after it take no arguments, so a caller cannot narrow or page what
     * comes back.
     */
    public SuperfandAllBrandList getSuperfanAllBrands() throws HttpException;

    public List<SuperfanCategoryBean> getMallCats() throws HttpException;

    public SuperfanCategoryList getSuperfanCategory() throws HttpException;

    public UserOAuthData loginUnion(LoginUnionParam param) throws HttpException;

    public RegisterBean bindUnion(BindUnionParam param) throws HttpException;

    /**
     * Declared without public but still public, as every interface method is. Because it returns
     * void, failure can only reach the caller as HttpException, and the same holds for
     * sendAccessLog.
     */
    void doTaobaoGoshop(GoshopParam param) throws HttpException;

    public List<ThsCate> getTHSCats() throws HttpException;

    public void sendAccessLog(SendAccessLogParam param) throws HttpException;

    /**
     * Implicitly public like doTaobaoGoshop. It takes LoginByDynamicKeyParam, a different type
     * from the GetDynamicKeyParam that getDynamicKey uses, so one request object cannot serve both
     * calls.
     */
    UserOAuthData loginByDm(LoginByDynamicKeyParam param) throws HttpException;

}
