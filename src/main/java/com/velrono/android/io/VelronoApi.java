/*
 * Client-side gateway to the app's remote services: each method builds request parameters, calls
 * one HTTP endpoint and turns the JSON reply into a bean, a JSONObject, a flag or an exception.
 * Two transports coexist: the older methods post BasicNameValuePair lists through the shared
 * FLHttpClient and check a status field themselves, while methods that take a request-param object
 * call VelronoHttpEngine and read the reply through CommonResponseStruct2, passing failures to
 * NetworkUtils.dealApiException. One instance normally comes from getInstance, so the
 * FLHttpClient, its API-version setting and three cached last-modified/ETag pairs are shared by
 * every caller. Many methods also copy what they receive into preferences or files, so the data
 * can be read back later, for example when the server answers 304.
 */
package com.velrono.android.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.api.IVelronoApi;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.AccountBean;
import com.velrono.android.bean.ActivateExpireFundResult;
import com.velrono.android.bean.ActivityStructGroup;
import com.velrono.android.bean.AssistantBean;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.BrandStruct;
import com.velrono.android.bean.CashAccountBean;
import com.velrono.android.bean.CashRecord;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.bean.CommonActivityBean;
import com.velrono.android.bean.CommonResponseStruct2;
import com.velrono.android.bean.DeviceRegisterResponseBean;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.ExpireFundDesc;
import com.velrono.android.bean.VelronoFbRecord;
import com.velrono.android.bean.VelronoRecord;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.bean.ItemDetailBean;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.NineHotwordBeanList;
import com.velrono.android.bean.OrderBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.Record;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.SearchResultExtraData;
import com.velrono.android.bean.ShareCodeBean;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.ShopList;
import com.velrono.android.bean.ShortlinkBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuperFanBrandRemindBean;
import com.velrono.android.bean.SuperFanProductList;
import com.velrono.android.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.SuperfanActionBean;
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
import com.velrono.android.bean.TaobaoHotwordBean;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.bean.ThsCateList;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.UserdataBean;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.bean.WanZhuanVelronoBean;
import com.velrono.android.bean.WxUserBean;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.exlibs.JacksonHelper;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.http.FLException;
import com.velrono.android.http.FLHttpClient;
import com.velrono.android.http.VelronoHttpEngine;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.HttpsURLConnectionImpl;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.http.Response;
import com.velrono.android.http.ResponseException;
import com.velrono.android.http.ResponseWrapper;
import com.velrono.android.manager.AbTestManager;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.AbstractJavaServerParams;
import com.velrono.android.requestParam.AbstractRequestParams;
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
import com.velrono.android.requestParam.GetNotesParam;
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
import com.velrono.android.requestParam.GetTaobaoLocationParam;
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
import com.velrono.android.requestParam.SearchParam;
import com.velrono.android.requestParam.SendAccessLogParam;
import com.velrono.android.requestParam.ShareCodeParam;
import com.velrono.android.requestParam.ShortlinkParam;
import com.velrono.android.requestParam.SimpleJavaRequestParam;
import com.velrono.android.requestParam.SimpleRequestParam;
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
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.ComInfoHelper;
import com.velrono.android.util.Const;
import com.velrono.android.util.ErrorLog;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.ParameterList;
import com.velrono.android.util.Utils;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;
import com.velrono.android.util.superfan.SuperfanBrandDetailStreamParser;
import com.velrono.android.util.superfan.SuperfanRecommendProductsStreamParser;
import com.velrono.android.util.superfan.SuperfanRemindStreamParser;
import com.velrono.android.util.superfan.SuperfanStreamParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VelronoApi implements IVelronoApi {

	/**
	 * In this class it is used only as the log tag for the debug result lines in
	 * sendShareFeedBack.
	 */
	public static final String TAG = "Velrono_API";
	
	public static String LAST_VISIT_API_TIME = "last_visit_api_time";
	public static String LAST_VISIT_WEB_URL_TIME = "last_visit_web_url_time";

	/**
	 * These are the values of resetType in sendNewPassword. Each one picks the account field
	 * (mobile, useremail or username) and the matching type value "1", "2" or "3" that the reset
	 * request carries. sendRetrievePwdMail switches on the same literal numbers for the same three
	 * kinds of account.
	 */
	public static final int PHONE = 1;
	public static final int MAIL = 2;
	public static final int NAME = 3;
	
	public static final int ERROR_BUDOU_FAV_ALREADY_DO_FAV = 90003; // 已经关注过
	public static final int ERROR_BUDOU_FAV_FAIL_DO_FAV = 90005; // 关注失败
	
	public static final int ERROR_CODE_VERIFY_CODE_NULL = 1005000;
	public static final int ERROR_CODE_EMAIL_BINDING_ALREADY_PASSPORT = 10004; // 此邮箱在帆里中被使用
	public static final int ERROR_CODE_BINDING_ALREADY_MAIL = 50002;
	public static final int ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT = 20007; // 授权错误
	public static final int ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT = 40007; // 未绑定
	
	public static final String HOME_CACHE = "home_cache";
	public static final String SF_SEARCH_CATEGORY_CACHE = "sf_search_catgory_cache";
    public static final String TODAY_SELECT_CACHE = "today_select_cache";
	/**
	 * getEntryGroup uses this as the preference key for the last entry response that parsed into a
	 * non-empty entry map.
	 */
	public static final String ENTRY_CACHE = "entry_cache";


  	/**
  	 * When the object is built through getInstance, this is the application context, so the
  	 * long-lived singleton does not keep an Activity alive. It is used for preferences, cache
  	 * files and device identifiers.
  	 */
  	protected Context context = null;
    /**
     * This client is shared by all pair-list calls. Its auth data is fixed when it is constructed
     * and, within this class, is replaced only through setAuthData. Its API version is a single
     * mutable setting that several methods raise to 2.0 or 3.0 and then set back to 1.0 in a
     * finally block.
     */
    protected FLHttpClient http = null;
    
    /**
     * httpEngine carries almost all request-param calls. The URL-connection engine is used only by
     * openUrlByUrlConnection.
     */
    private VelronoHttpEngine httpEngine;
    private VelronoHttpEngine urlConnectionEngine;
    
    /**
     * Each pair holds the last Last-Modified value at index 0 and the last ETag at index 1 for one
     * endpoint: limitedProductsLME for getSuperfanLimited, getResourceLME for getResourcesData and
     * getQuickEntryLME for getEntryGroup. The values are sent back as conditional request headers,
     * refreshed from the response headers and mirrored in preferences so they survive a restart.
     */
    private String[] limitedProductsLME = new String[2];
    private String[] getResourceLME = new String[2];
	private String[] getQuickEntryLME = new String[2];
    
    /**
     * The field is volatile so the unlocked read in getInstance sees a fully constructed object
     * once another thread has published it.
     */
    private volatile static VelronoApi instance;
    
    /**
     * The three validator pairs are loaded from preferences and default to empty strings. Because
     * only null is excluded later, the first conditional request after install sends empty header
     * values rather than leaving the headers out.
     */
    public VelronoApi(Context ctx){
        context = ctx;
        // A user who is already logged in has their auth data bound into the client here. A login
        // that happens after construction must call setAuthData to reach this client.
        if (Utils.isUserOAuthValid()) {
            http = new FLHttpClient(VelronoApplication.userAuthdata);
        } else {
            http = new FLHttpClient();
        }
        httpEngine = VelronoHttpEngine.getInstance(context);
        urlConnectionEngine = VelronoHttpEngine.getHttpUrlConnectionInstance(context);
        
        limitedProductsLME[0] = VelronoPerference.getString(context, "limitedProductsLME0", "");
        limitedProductsLME[1] = VelronoPerference.getString(context, "limitedProductsLME1", "");
        getResourceLME[0] = VelronoPerference.getString(context, "getResourceLME0", "");
        getResourceLME[1] = VelronoPerference.getString(context, "getResourceLME1", "");
		getQuickEntryLME[0] = VelronoPerference.getString(context, "getQuickEntryLME0", "");
		getQuickEntryLME[1] = VelronoPerference.getString(context, "getQuickEntryLME1", "");
    }

	/**
	 * Double-checked locking: once the instance exists, callers skip the lock. The second null
	 * check inside the lock stops two threads that both saw null from each building an instance.
	 * Only the first caller's context matters, and only its application context is kept, so later
	 * arguments are ignored.
	 */
	public static VelronoApi getInstance(Context context) {
		if (instance == null) {
			synchronized (VelronoApi.class) {
				if (instance == null)
					instance = new VelronoApi(context.getApplicationContext());
			}
		}
		return instance;
	}

    

    /**
     * Sends the renew request as a GET and returns true on success. On failure the response goes
     * to NetworkUtils.dealApiException, and false comes back only if that call returns without
     * throwing. The RenewVerifycodeParam overload calls the same endpoint but just reports false.
     */
    @Override
	public boolean renewVerifyCode(RenewParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/user/renew", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			return true;
		} else {
			NetworkUtils.dealApiException(response);
		}
    	return false;
    }
    
	/**
	 * On success the data string becomes the OAuth data. On failure the data field is read as a
	 * numeric error code: data "40007" gives FLException(info, 40007), which matches
	 * ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT. Non-numeric or missing data leaves the code at
	 * -1.
	 */
	@Override
	public UserOAuthData loginUnion(LoginUnionParam params) throws HttpException {
		final Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/client/oauth/unionLogin", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if(response.isSuccessful()) {
			UserOAuthData data = new UserOAuthData(response.getData());
			return data;
		} else {
			int dataInt = -1;
			String data = response.getData();
			try {
				// A parse failure is swallowed on purpose, so dataInt keeps its -1 default and the
				// server's info text is still thrown.
				dataInt = Integer.parseInt(data);
			} catch (Exception e) {
			}
			String info = response.getInfo();
			throw new FLException(info, dataInt);
		}
	}

    
    /**
     * Posts the open id, token, username, channel id and type with postOnly and reads the reply as
     * a passport message. Status code 1 yields OAuth data built from the message content; any
     * other code becomes an FLException carrying the server message and that code.
     */
    public UserOAuthData regUnionNobindMail(Context ctx, String username, String OpenId, String AccessToken, String type) throws HttpException {
        String url = "http://passport.velrono.com/client/oauth/authorize";
        final ArrayList<BasicNameValuePair> params = NetworkUtils.createParams(
                new BasicNameValuePair("openid", OpenId),
                new BasicNameValuePair("oauth_token", AccessToken),
                new BasicNameValuePair("username", username),
                new BasicNameValuePair("mc", ChannelManager.VelronoChannel.getId()),
                new BasicNameValuePair("type", type));

        VelronoMsg msg = http.postOnly(url, params).asPassportMsg();

        if (msg.statuscode == 1) {
            return new UserOAuthData(msg.content);
        } else {
            throw new FLException(msg.msg, msg.statuscode);
        }
    } 
    
	/**
	 * On success the bean is built from the data string and marked successful before it is
	 * returned. On failure the outcome depends on dealApiException, and null is returned if that
	 * call does not throw.
	 */
	@Override
	public RegisterBean bindUnion(BindUnionParam params)
			throws HttpException {
		final Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/client/oauth/unionbind", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		RegisterBean bean = null;
		if(response.isSuccessful()) {
			bean = new RegisterBean(response.getData());
			bean.setSuccess(true);
			return bean;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}    
	
	/**
	 * The RegisterBean and the UserOAuthData stored as its result are both built from the same
	 * data string, so the two describe one reply.
	 */
	@Override
	public RegisterBean userRegister(UserRegisterParam params)
			throws HttpException {
		final Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/user/userReg", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		RegisterBean bean = null;
		if(response.isSuccessful()) {
			bean = new RegisterBean(response.getData());
			bean.setResult(new UserOAuthData(response.getData()));
			return bean;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}
    
    
    /**
     * Unlike the GET-based registration calls, this one posts through FLHttpClient and parses the
     * reply itself, reading the status through VelronoMsg. Transport ResponseExceptions keep their
     * HTTP status code inside the FLException, and malformed JSON becomes a data-format error.
     */
    public RegisterBean regUnion(Context ctx, String OpenId, String AccessToken, String type, String username, String mail, String device) throws HttpException {
        String url = "http://passport.velrono.com/client/oauth/unionreg";
        final ArrayList<BasicNameValuePair> params = NetworkUtils.createParams(
                        new BasicNameValuePair("openid", OpenId),
                        new BasicNameValuePair("oauth_token", AccessToken),
                        new BasicNameValuePair("type", type),
                        new BasicNameValuePair("username", username),
                        new BasicNameValuePair("useremail", mail),
                        new BasicNameValuePair("device", Utils.getIMEI(ctx)),
                        new BasicNameValuePair("deviceno", Utils.getIMEI(ctx)),
                        new BasicNameValuePair("flUuid", Utils.getUUID(ctx)),
                        new BasicNameValuePair("security_id", Utils.getSrcureId(ctx)),
                        new BasicNameValuePair("apptype", ChannelManager.VelronoChannel.getId()),
                        new BasicNameValuePair("refurl", ChannelManager.VelronoChannel.getNameInfo()));

        try {
            Response res = http.post(url, params);
            JSONObject json = res.asJSONObject();

            VelronoMsg msg = new VelronoMsg(json, 2);
            if (msg.statuscode == 1){
                JSONObject obj = json.getJSONObject("data");
                // The abtest object inside data is handed to AbTestManager before the bean is
                // built, so A/B settings from registration take effect even though the bean does
                // not carry them.
                AbTestManager.parseAbTest(obj.optJSONObject("abtest"));
                RegisterBean bean = new RegisterBean();
                bean.setResult(new UserOAuthData(msg.content));
                // The welcome flag is always copied. The welcome page text is copied only when it
                // is non-empty, so an absent page leaves the bean's default in place.
                bean.setShowWelcom(JsonParser.getIntSafe(obj, "show_welcome_page"));
                String welcomStr = JsonParser.getStringSafe(obj, "welcome_page");
                if (!TextUtils.isEmpty(welcomStr))bean.setWelcomPage(welcomStr);
                return bean;
            } else {
                throw new FLException(msg.msg, msg.statuscode);
            }

        } catch (ResponseException e) {
            throw new FLException(e.getMessage(), e.getStatusCode());
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * Makes an authenticated post with no parameters. getMsgContent rejects any status other than
     * 1, and track_list inside the data object becomes the bean list. A missing data object or
     * track_list ends in an exception, not an empty list.
     */
    public ArrayList<JumpRecordBean> getJumpRecord() throws HttpException, JSONException {
        String url = "http://fun.velrono.com/api/user/userShopTrackNotice";
      
        Response response = http.postWithAuth(url, null, false);
        JSONObject json = response.asJSONObject();
        return JumpRecordBean.extractFromJsonArray(getMsgContent(json).getJSONArray("track_list"));
    }

    /**
     * This is the shared status gate for JSON replies in this class. Status 1 returns the data
     * object, which is null when data is absent or is not an object. Any other status throws
     * FLException with the info text and that status; a missing status is read as 0.
     */
    public JSONObject getMsgContent(JSONObject json) throws HttpException {
		if (json.optInt("status") == 1) {
			return json.optJSONObject("data");
		} else {
			throw new FLException(json.optString("info"),json.optInt("status"));
		}
    }

    /**
     * Replaces the auth data on the shared client, so every later authenticated call from any
     * holder of this instance uses it.
     */
    public void setAuthData(UserOAuthData authdata) {
        http.setVerifyCode(authdata);
    }

    /**
     * Searches with paging through an unauthenticated post. The request goes to apiUrl when one is
     * given, otherwise to the default search endpoint. The reply's data object supplies the page
     * count, the item list and a SearchResultExtraData with the price range, a link, a type, an
     * optional action and optional product styles.
     */
    public BaseListFragment.ListData<ItemBean> homeSearchTaobao(String keyword, String area,
                                               String price, String tmall, String sort, int page, int pageSize,
                                               String apiUrl) throws HttpException {
        try {            
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("p", String.valueOf(page)));
            params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
            // keywords is sent only with the default endpoint. When apiUrl is supplied, the query
            // is left to that URL and the other filters.
            if (TextUtils.isEmpty(apiUrl)) {
                params.add(new BasicNameValuePair("keywords", keyword));
            }
            params.add(new BasicNameValuePair("track_code", "6"));
            if (!TextUtils.isEmpty(tmall)) {
                params.add(new BasicNameValuePair("only_tmall", tmall));
            }
            // price is always added. area, tmall and sort are skipped when they are empty, so the
            // server does not receive blank values for them.
            params.add(new BasicNameValuePair("price", price));
            if (!TextUtils.isEmpty(area)) {
                params.add(new BasicNameValuePair("area", area));
            }
            if (!TextUtils.isEmpty(sort)) {
                params.add(new BasicNameValuePair("sort", sort));
            }

            final String url;
            if (TextUtils.isEmpty(apiUrl)) {
                url = "http://fun.velrono.com/api/taobao/searchTaobao";
            } else {
                url = apiUrl;
            }

            Response response = http.post(url, params);
            JSONObject json = response.asJSONObject();
            JSONObject rslt = getMsgContent(json);
            // A status-1 reply with no data object ends here with null rather than an empty list,
            // so callers must handle null.
            if (rslt == null) {
                return null;
            } 
            SearchResultExtraData extraData = new SearchResultExtraData();
            extraData.maxPrice = rslt.optString("maxPrice");
            extraData.minPrice = rslt.optString("minPrice");
            extraData.s8gourl = rslt.optString("s8gourl");
            extraData.type = rslt.optInt("type");
            final JSONObject obj = rslt.optJSONObject("action");
            if (obj != null) {
                extraData.action = new SuperfanActionBean(obj);
            }
            
            JSONObject productStyleJson = rslt.optJSONObject("productStyle");
            initHomeSearchProductStyle(extraData, productStyleJson);
            
            // pcount becomes the list's count, and is 0 when absent. The Wi-Fi check is evaluated
            // once per response and handed to the item parser together with the fixed argument 2.
            return new BaseListFragment.ListData<ItemBean>(rslt.optInt("pcount"),
                    ItemBean.extractFromJsonArray(
                            rslt.optJSONArray("product_list"), 2,
                            Utils.isWifiConnection(context)), extraData);


        } catch (HttpException e) {
            // Every HttpException, including the FLException from getMsgContent, is rethrown with
            // an empty message and only its status code, so the server's info text never reaches
            // the caller. Malformed JSON becomes an FLException with an empty message.
            throw new FLException("", e.getStatusCode());
        } catch (JSONException e) {
            throw new FLException("");
        }

    }
    
    /**
     * The older name of homeSearchTaobao, used by SearchActivity and SearchResultFragmentTaobao.
     */
    public BaseListFragment.ListData<ItemBean> searchTaobao(String keyword, String area,
                                               String price, String tmall, String sort, int page, int pageSize,
                                               String apiUrl) throws HttpException {
        return homeSearchTaobao(keyword, area, price, tmall, sort, page, pageSize, apiUrl);
    }

    /**
     * Fills the two optional style slots from productStyle's yyg and super objects. Each is parsed
     * on its own, so a failure in one is only printed and leaves that slot unset while the other
     * can still fill. A missing productStyle leaves both slots untouched.
     */
    private void initHomeSearchProductStyle(SearchResultExtraData extraData, JSONObject productStyleJson){
    	if(productStyleJson != null){
    		JSONObject yyg = productStyleJson.optJSONObject("yyg");
    		JSONObject superfan = productStyleJson.optJSONObject("super");
    		if(yyg != null){
    			try {
					extraData.productStyleYYG = new ItemBean.HomeSearchProductStyle(yyg);
				} catch (HttpException e) {
					e.printStackTrace();
				}
    		}
    		if(superfan != null){
    			try {
					extraData.productStyleSuperfan = new ItemBean.HomeSearchProductStyle(superfan);
				} catch (HttpException e) {
					e.printStackTrace();
				}
    		}
    		
    	}
    }

    /**
     * Makes an authenticated post asking for orders with their products and 180x180 images,
     * passing orderType unchanged as state. pcount and order_list are read with
     * getInt/getJSONArray, so a missing field becomes a data-format FLException instead of a
     * default.
     */
    public BaseListFragment.ListData<OrderBean> getUserOrders(int orderType, int page,
                                             int pageSize) throws HttpException {
        try {
            ArrayList<BasicNameValuePair> params = NetworkUtils.createParams(
                    new BasicNameValuePair("p", String.valueOf(page)),
                    new BasicNameValuePair("pagesize", String.valueOf(pageSize)),
                    new BasicNameValuePair("with_products", String.valueOf(1)),
                    new BasicNameValuePair("image_size", "180x180"),
                    new BasicNameValuePair("state", String.valueOf(orderType)));
            String url = "http://fun.velrono.com/api/user/userOrdersInfo";
            Response response = http.postWithAuth(url, params);

            JSONObject rslt = getMsgContent(response.asJSONObject());
            return new BaseListFragment.ListData<OrderBean>(rslt.getInt("pcount"),
                    OrderBean.extractFromJsonArray(rslt
                            .getJSONArray("order_list")));

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * total_page becomes the list's count. A status other than 1 surfaces through getMsgContent;
     * malformed JSON or a missing items or total_page field becomes a data-format error.
     */
    @Override
	public BaseListFragment.ListData<ItemTHSBean> getTHSListNew(GetThsItemParam param) throws HttpException {
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/taohuasuan/getHotItems", getParams);

		JSONObject json;
		try {
			json = new JSONObject(result);
			JSONObject rslt = getMsgContent(json);
			ArrayList<ItemTHSBean> tempList = ItemTHSBean
					.extractFromJsonArray(rslt.getJSONArray("items"));

			return new BaseListFragment.ListData<ItemTHSBean>(rslt.getInt("total_page"), tempList);
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}

	}

	/**
     * 桃花岛专场
     */
	@Override
    public BaseListFragment.ListData<ItemTHSBean> getZhuanChang(GetZhuanChangParam param) throws HttpException {
        // Parses like getTHSListNew and also attaches the raw detail string as the list's JSON
        // extra. When detail is absent, optString gives an empty string.
        Map<String, String> getParams = param.getNetRequestGetBundle();
        String result = httpEngine.httpGet("http://fun.velrono.com/api/taohuasuan/getZhuanchangItems", getParams);

        JSONObject json;
        try {
            json = new JSONObject(result);
            JSONObject rslt = getMsgContent(json);
            ArrayList<ItemTHSBean> tempList = ItemTHSBean.extractFromJsonArray(rslt.getJSONArray("items"));
            BaseListFragment.ListData<ItemTHSBean> listData =  new BaseListFragment.ListData<ItemTHSBean>(rslt.getInt("total_page"), tempList);
            listData.setJsonExtra(rslt.optString("detail"));
            return listData;
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * Generic post to an arbitrary URL passed in as method; p2p selects the authenticated post.
     * The reply comes back as a VelronoMsg without any status check, so callers must inspect
     * statuscode themselves.
     */
    public VelronoMsg request(Context context, String method,
            ArrayList<BasicNameValuePair> params, boolean p2p)
            throws HttpException {
        VelronoMsg msg;

        if (p2p) {
            msg = http.postWithAuth(method, params).asVelronoMsg();
        } else {
            msg = http.post(method, params).asVelronoMsg();
        }

        return msg;
    }

    /*returnType:1：返利记录，2：返币记录*/
    public BaseListFragment.ListData<Record> getUserVelronoList(String pageNum, String pageSize, int returnType) throws HttpException {

        // returnType 1 and 2 differ in endpoint and in record parser (VelronoRecord or
        // VelronoFbRecord). Any other value throws before a request is made. Both branches reject
        // a status other than 1 or a missing content object, and compute the page count the same
        // way.
        try {
            String url;
            VelronoMsg msg;
            if (returnType == 1) {
            	
         		msg = new VelronoMsg(http.postWithAuthPassport(
                        "http://passport.velrono.com/Mobileapi/i/user/getUserVelronoList",
                        NetworkUtils.createParams(
                                new BasicNameValuePair("p", pageNum),
                                new BasicNameValuePair("pagesize", pageSize)))
                                .asJSONObject());
                if (msg.statuscode != 1 || msg.content == null) {
                	throw new FLException(msg.msg, msg.statuscode);
                }
                
                // This is ceiling division of total by page size. total 45 with pageSize "20": 45
                // % 20 is 5, so 45/20 + 1 gives 3 pages. total 40 gives exactly 2.
                int total = msg.content.getInt("total");
                // Only JSONException is caught below. A pageSize of "0" therefore escapes as
                // ArithmeticException, and a non-numeric one as NumberFormatException.
                int pageSizeInt = Integer.parseInt(pageSize);
                int pageCount = 0;
                if (total%pageSizeInt == 0) {
                	pageCount = total/pageSizeInt;
                } else {
                	pageCount = total/pageSizeInt+1;
                }
               
            	return new BaseListFragment.ListData<Record>(pageCount, VelronoRecord.extractFromJsonArray(msg.content.getJSONArray("list"), returnType));
            	
            } else if(returnType == 2){
               url = "http://passport.velrono.com/Mobileapi/i/user/getUserFbiList";
            } else {
               throw new FLException("unknow type");
            }
            
            msg = new VelronoMsg(http.postWithAuthPassport(
                    url,
                    NetworkUtils.createParams(
                            new BasicNameValuePair("p", pageNum),
                            new BasicNameValuePair("pagesize", pageSize)))
                            .asJSONObject());
            if (msg.statuscode != 1 || msg.content == null) {
            	throw new FLException(msg.msg, msg.statuscode);
            }
            
            int total = msg.content.getInt("total");
            int pageSizeInt = Integer.parseInt(pageSize);
            int pageCount = 0;
            if (total%pageSizeInt == 0) {
            	pageCount = total/pageSizeInt;
            } else {
            	pageCount = total/pageSizeInt+1;
            }
            
            return new BaseListFragment.ListData<Record>(pageCount, VelronoFbRecord.extractFromJsonArray(msg.content.getJSONArray("list"), returnType));
        } catch (JSONException e) {
            throw new FLException("");
        }
    }

	/**
	 * Unlike getUserVelronoList, no page count is derived here; the ListData is built from the
	 * cash records alone.
	 */
	public BaseListFragment.ListData<CashRecord> getUserCashReocrdList(String pageNum, String pageSize) throws HttpException {
		try {
			VelronoMsg msg = new VelronoMsg(http.postWithAuthPassport("http://passport.velrono.com/Mobileapi/i/user/getUserTakeCashList",
					NetworkUtils.createParams(new BasicNameValuePair("p", pageNum), new BasicNameValuePair("pagesize", pageSize)))
							.asJSONObject());
			if (msg.statuscode != 1 || msg.content == null) {
				throw new FLException(msg.msg, msg.statuscode);
			}
			return new BaseListFragment.ListData<CashRecord>(CashRecord.extractFromJsonArray(msg.content.getJSONArray("list")));
		} catch (JSONException e) {
			throw new FLException("");
		}
	}
    
	/**
	 * On success with non-empty data, the raw JSON is saved under Const.SP_USER_INFO_V4 before it
	 * is parsed, so the stored copy is replaced by every successful non-empty reply. Success with
	 * empty data returns null, as does a failure for which dealApiException does not throw.
	 */
	@Override
	public UserInfo getUserInfo(GetUserInfoParam params) throws HttpException {
		final Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/v4/user/getUserInfo", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if(response.isSuccessful()) {
			if (!TextUtils.isEmpty(response.getData())) {
				Utils.spSave(Const.SP_USER_INFO_V4,response.getData(),context);
				return new UserInfo(response.getData());
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	/**
	 * Returns true only on success. Otherwise the response goes through dealApiException, and
	 * false is returned if that call comes back.
	 */
	@Override
	public boolean logout(LogoutParam params) throws HttpException {
		final Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/i/user/logout", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			return true;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return false;
	}

    /**
     * Type 1 raises the shared client to API 2.0 and sends pos "608"; any other type keeps 1.0 and
     * sends pos "620". Every failure, whether a network error, a non-1 status or malformed JSON,
     * is caught and reported as false. The finally block puts the client back to 1.0 in every
     * case.
     */
    public boolean getVerifyCode(Context context, String number, int type)
            throws HttpException {
        boolean sent = false;
        try {
            JSONObject json;

            if( type ==  1 ) {
                http.setApiVersion("2.0");
                json = http.postWithAuthPassport(
                       "http://passport.velrono.com/Mobileapi/i/mobile/sendVerifyMessage",
                       NetworkUtils.createParams(
                               new BasicNameValuePair("deviceno", Utils
                                       .getIMEI(context)),
                               new BasicNameValuePair("flUuid", Utils
                                       .getUUID(context)),
                               new BasicNameValuePair("security_id", Utils
                                       .getSrcureId(context)),
                               new BasicNameValuePair("pos", "608"),
                               new BasicNameValuePair("mobile", number)))
                               .asJSONObject();

            } else {
                        http.setApiVersion("1.0");
                        json = http.postWithAuthPassport(
                               "http://passport.velrono.com/Mobileapi/i/mobile/sendVerifyMessage",
                               NetworkUtils.createParams(
                                       new BasicNameValuePair("deviceno", Utils
                                               .getIMEI(context)),
                                       new BasicNameValuePair("flUuid", Utils
                                               .getUUID(context)),
                                       new BasicNameValuePair("security_id", Utils
                                               .getSrcureId(context)),
                                       new BasicNameValuePair("pos", "620"),
                                       new BasicNameValuePair("mobile", number)))
                                       .asJSONObject();

             }

            // The FLException thrown here is caught by the broad catch just below, so the server's
            // info text is discarded and the caller only sees false.
            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            sent = true;
        } catch (Exception e) {
            sent = false;
        } finally {
            http.setApiVersion("1.0");
        }
        return sent;

    }

    /**
     * Checks the submitted code with pos "620". A non-1 status throws with the server's info text,
     * and malformed JSON becomes a data-format error. Transport errors from postWithAuthPassport
     * propagate unchanged because only JSONException is caught.
     */
    public boolean sendVerifyCode(Context context, String number, String code)
            throws HttpException {
        try {

            // 判断手机验证码
            JSONObject json = http
                    .postWithAuthPassport(
                            "http://passport.velrono.com/Mobileapi/i/mobile/checkVerifyMessage",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("deviceno", Utils
                                            .getIMEI(context)),
                                    new BasicNameValuePair("flUuid", Utils
                                            .getUUID(context)),
                                    new BasicNameValuePair("security_id", Utils
                                            .getSrcureId(context)),
                                    new BasicNameValuePair("pos", "620"),
                                    new BasicNameValuePair("mobile", number),
                                    new BasicNameValuePair("code", code)))
                                    .asJSONObject();
            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            return true;

        } catch (JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }

    }

    /**
     * Binds the number to the logged-in account through an authenticated passport post. It returns
     * true on status 1 and throws with the server's info text otherwise.
     */
    public boolean bindPhone(Context context, String number)
            throws HttpException {
        try {
            // 绑定手机
            JSONObject json = http
                    .postWithAuthPassport(
                            "http://passport.velrono.com/mobileapi/i/mobile/bindPhone",
                            NetworkUtils.createParams(
                                    new BasicNameValuePair("deviceno", Utils
                                            .getIMEI(context)),
                                    new BasicNameValuePair("flUuid", Utils
                                            .getUUID(context)),
                                    new BasicNameValuePair("security_id", Utils
                                            .getSrcureId(context)),
                                    new BasicNameValuePair("mobile", number)))
                                    .asJSONObject();

            if (!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            } else {
                return true;
            }
        } catch (JSONException e) {
            throw new FLException(HttpException.MSG_DATA_FORMAT_ERROR);
        }

    }
    /**
	 * 一键 注册
     * @return
     * @throws HttpException
     */
	@Override
	public RegisterBean MobileFastReg(MobileFastRegParam params)
			throws HttpException {
		// A mobilestep of "1" succeeds with only an empty RegisterBean and no account data. Any
		// other step expects account data and builds both the bean and its UserOAuthData from it;
		// empty data falls through to null.
		final Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/i/user/mobileFastReg", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		RegisterBean bean = null;
		if (response.isSuccessful()) {
			if ("1".equals(params.getMobilestep())) {
				bean = new RegisterBean();
				return bean;
			} else {
			    if (!TextUtils.isEmpty(response.getData())) {
			    	UserOAuthData user = new UserOAuthData(response.getData());
			    	bean = new RegisterBean(response.getData());
				    bean.setResult(user);
				    return bean;
			    }
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

    /**
     * Asks the server to send a reset code. flag 1 sends a signed request for a mobile number,
     * flag 2 sends for an email address and flag 3 sends for a user name; the lookup value always
     * arrives in the mobile parameter. On status 1 it returns the data value for flag 1, or
     * data.useremail for flags 2 and 3. On any other status it returns the info text instead of
     * throwing.
     */
    public String sendRetrievePwdMail(Context context, String mobile, int flag) throws HttpException {
        try {
            JSONObject json = null;
            switch (flag) {
                case 1: // 手机
                    // The time is captured once, so the t that is signed and the t that is posted
                    // are the same value.
                    long time = VelronoUtils.getCurrentTimeSeconds();
                    ParameterList params = new ParameterList();
                    params.put("c_aver", "1.0");
                    params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
                    params.put("c_v", VelronoConfig.APP_VERSION_CODE);
                    params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
                    params.put("mobile", mobile);
                    params.put("t", String.valueOf(time));

                    try {
                        // If signing throws IllegalAccessException or a RuntimeException, the
                        // error is only printed and json stays null. The method then returns an
                        // empty string instead of failing.
                        String sign = CertificationUtils.getInstance(context).signRequest(params);

                        json = http
                                .postPassport(
                                        "http://passport.velrono.com/mobileapi/v2/mobile/sendVerifyCodeForReset",
                                        NetworkUtils.createParams(
                                                new BasicNameValuePair("mobile", mobile),
                                                new BasicNameValuePair("t", String.valueOf(time)),
                                                new BasicNameValuePair("c_sign", sign)))
                                                .asJSONObject();

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch(RuntimeException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2: // 邮件
                    json = http
                            .postPassport(
                                    "http://passport.velrono.com/mobileapi/i/email/sendVerifyCodeForReset",
                                    NetworkUtils.createParams(
                                            new BasicNameValuePair("deviceno", Utils
                                                    .getIMEI(context)),
                                            new BasicNameValuePair("flUuid", Utils
                                                    .getUUID(context)),
                                            new BasicNameValuePair("security_id", Utils
                                                    .getSrcureId(context)),
                                            new BasicNameValuePair("useremail", mobile)))
                                            .asJSONObject();

                    break;
                case 3: // 帆里ID
                    json = http
                            .postPassport(
                                    "http://passport.velrono.com/mobileapi/i/email/sendVerifyCodeForReset",
                                    NetworkUtils.createParams(
                                            new BasicNameValuePair("deviceno", Utils
                                                    .getIMEI(context)),
                                            new BasicNameValuePair("flUuid", Utils
                                                    .getUUID(context)),
                                            new BasicNameValuePair("security_id", Utils
                                                    .getSrcureId(context)),
                                            new BasicNameValuePair("username", mobile)))
                                            .asJSONObject();

                    break;
            }

            // An unknown flag never sets json, so it reaches the final return as null and yields
            // an empty string. The default branch here is reached only when json is non-null.
            if (json != null && json.getString("status").equals("1")) {
                switch (flag) {
                    case 1:
                        return String.valueOf(json.get("data"));

                    case 2:
                    case 3:
                        return String.valueOf(json.getJSONObject("data").getString(
                                "useremail"));

                    default:
                        return null;
                }
            }

            return json == null ? "" : json.optString("info");

        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } catch (Exception e) {
            throw new FLException(FLException.MSG_NETWORK_ERROR);
        }
    }
    /**
     * 手机取回密码， 发送邮件取回密码
     * @throws HttpException
     */
    public Boolean sendNewPassword(Context context, String account,
                                   String verifyCode, String newPwd, int resetType) throws HttpException {
        // Each resetType sends the same reset request and differs only in the account field name
        // and the type value. An unrecognised resetType makes no request and throws an FLException
        // with an empty message.
        JSONObject json = null;
        try {
            switch (resetType) {
                case PHONE:
                    json = http
                            .postPassport(
                                    "http://passport.velrono.com/mobileapi/i/user/resetPassword",
                                    NetworkUtils.createParams(
                                            new BasicNameValuePair("deviceno", Utils
                                                    .getIMEI(context)),
                                            new BasicNameValuePair("flUuid", Utils
                                                    .getUUID(context)),
                                            new BasicNameValuePair("security_id", Utils
                                                    .getSrcureId(context)),
                                            new BasicNameValuePair("mobile", account),
                                            new BasicNameValuePair("type", "1"),
                                            new BasicNameValuePair("userpassword", newPwd),
                                            new BasicNameValuePair("code", verifyCode)))
                                            .asJSONObject();

                    break;

                case MAIL:
                    json = http
                            .postPassport(
                                    "http://passport.velrono.com/mobileapi/i/user/resetPassword",
                                    NetworkUtils.createParams(
                                            new BasicNameValuePair("deviceno", Utils
                                                    .getIMEI(context)),
                                            new BasicNameValuePair("flUuid", Utils
                                                    .getUUID(context)),
                                            new BasicNameValuePair("security_id", Utils
                                                    .getSrcureId(context)),
                                            new BasicNameValuePair("useremail", account),
                                            new BasicNameValuePair("type", "2"),
                                            new BasicNameValuePair("userpassword", newPwd),
                                            new BasicNameValuePair("code", verifyCode)))
                                            .asJSONObject();

                    break;
                case NAME:
                    json = http
                            .postPassport(
                                    "http://passport.velrono.com/mobileapi/i/user/resetPassword",
                                    NetworkUtils.createParams(
                                            new BasicNameValuePair("deviceno", Utils
                                                    .getIMEI(context)),
                                            new BasicNameValuePair("flUuid", Utils
                                                    .getUUID(context)),
                                            new BasicNameValuePair("security_id", Utils
                                                    .getSrcureId(context)),
                                            new BasicNameValuePair("username", account),
                                            new BasicNameValuePair("type", "3"),
                                            new BasicNameValuePair("userpassword", newPwd),
                                            new BasicNameValuePair("code", verifyCode)))
                                            .asJSONObject();

                    break;
                default:
                    break;
            }

            if (json != null && json.getString("status").equals("1")) {
                return true;
            } else {
                throw new FLException(json == null ? "" : json.optString("info"));
            }
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }
    /*
     * 待兑现数据
     * */
    public VelronoTotalCountBean countToatalQuery() throws HttpException {
    	// Makes an authenticated post with no parameters. Status 1 turns the data object into the
    	// totals bean, and any other status throws with the server's info text.
    	VelronoTotalCountBean bean;
        try {

            JSONObject json = http.postWithAuthPassport(
            		"http://passport.velrono.com/mobileapi/i/payaccount/getDuixianCountByUserid").asJSONObject();
            if (json != null && json.getString("status").equals("1")) {
            	bean = VelronoTotalCountBean.extractFromJsonRecord(json.getJSONObject("data"));
                return bean;
            } else {
            	throw new FLException(json.optString("info"));
            }
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }
	/*
     * 检查是否需要验证码
     * */
	public VerifyCode checkNeedPassCode(Context context, String method, String account, String amount, String type) throws HttpException {
    	// Raises the shared client to API 2.0 for this call alone. Unlike the other passport calls
    	// here, it uses plain post and sends userid and verify_code itself from
    	// VelronoApplication.userAuthdata. The version is reset to 1.0 in finally, even when the
    	// request throws.
    	VerifyCode bean;
        try {
        	http.setApiVersion("2.0");
            JSONObject json = http.post(
            		"http://passport.velrono.com/Mobileapi/i/payaccount/prepareCash",
					NetworkUtils.createParams(
							new BasicNameValuePair("userid", String.valueOf(VelronoApplication.userAuthdata.id)),
							new BasicNameValuePair("verify_code", VelronoApplication.userAuthdata.verifyCode),
							new BasicNameValuePair("pay_method", method),
							new BasicNameValuePair("pay_account", account),
							new BasicNameValuePair("amount", amount),
							new BasicNameValuePair("cash_type", type))).asJSONObject();
            if (json != null && json.getString("status").equals("1")) {
            	bean = VerifyCode.extractFromJson(json.getJSONObject("data"));
                return bean;
            } else {
            	throw new FLException(json == null ? "" : json.optString("info"));
            }
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}finally {
        	http.setApiVersion("1.0");
        }

	}
    // 绑定身份证号
    public boolean bindedID(Context contex, String id) throws HttpException {
    	// Authenticated post of the identity number. It returns true on status 1 and otherwise
    	// throws with the server's info text.
    	try {
    		JSONObject json = http
    				.postWithAuthPassport(
    						"http://passport.velrono.com/mobileapi/i/user/bindUserIdentify",
    						NetworkUtils.createParams(
                                    new BasicNameValuePair("identify", id)))
                    				.asJSONObject();
    		if (!json.getString("status").equals("1")) {
    			throw new FLException(json.optString("info"));
    		} else {
    			return true;
    		}
    	} catch (JSONException e) {
    		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
    	}
    	
    }
    // 绑定真实姓名
    public boolean bindedName(Context contex, String name) throws HttpException {
    	// Same pattern as bindedID, but it posts the real name.
    	try {
    		JSONObject json = http
    				.postWithAuthPassport(
    						"http://passport.velrono.com/mobileapi/i/user/bindRealname",
    						NetworkUtils.createParams(
                                    new BasicNameValuePair("realname", name)))
                    				.asJSONObject();
    		if (!json.getString("status").equals("1")) {
    			throw new FLException(json.optString("info"));
    		} else {
    			return true;
    		}
    	} catch (JSONException e) {
    		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
    	}
    	
    }
    /**
     * 获取绑定的支付账户
     * @param context
     * @return
     * @throws HttpException
     */
    public ArrayList<CashAccountBean> getBindedAccount(Context context) throws HttpException {
        // data must be a JSON array of bound accounts. A non-1 status throws with the server's
        // info text, and a non-array data field becomes a data-format error.
        try {
            JSONObject json = http.postWithAuthPassport("http://passport.velrono.com/mobileapi/i/user/getUserBanks").asJSONObject();

            if(!json.getString("status").equals("1")) {
                throw new FLException(json.optString("info"));
            }
            return CashAccountBean.extractFromJsonArray(json.getJSONArray("data"));
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * Pay method "2" posts the account without a bank field, while "1" also posts pay_bank. Any
     * other pay method makes no request, leaves json null and throws FLException with an empty
     * message.
     */
    public boolean bindedAccount(Context context, CashAccountBean aBean) throws HttpException {

        try {
            JSONObject json = null;
        	if (aBean.getPaymethod().equals("2")) {
        		json = http.postWithAuthPassport("http://passport.velrono.com/mobileapi/i/payaccount/bindPayaccount",
						NetworkUtils.createParams(
								new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
								new BasicNameValuePair("flUuid", Utils.getUUID(context)),
								new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
								new BasicNameValuePair("pay_method",aBean.getPaymethod()),
								new BasicNameValuePair("pay_account",aBean.getPayaccount())))
								.asJSONObject();
        	} else if (aBean.getPaymethod().equals("1")) {
        		json = http.postWithAuthPassport("http://passport.velrono.com/mobileapi/i/payaccount/bindPayaccount",
            			NetworkUtils.createParams(
            					new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
            					new BasicNameValuePair("flUuid", Utils.getUUID(context)),
            					new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
            					new BasicNameValuePair("pay_method",aBean.getPaymethod()),
            					new BasicNameValuePair("pay_account",aBean.getPayaccount()),
                                new BasicNameValuePair("pay_bank",aBean.getPaybank())))
            					.asJSONObject();
        	}
            if (json != null && json.getString("status").equals("1")) {
                return true;
            } else {
            	throw new FLException(json == null ? "" : json.optString("info"));
            }
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        }
    }

    /**
     * 自动兑现
     * @param context
     * @param amount
     * @param payAccount
     * @param payMethod
     * @return
     * @throws HttpException
     */
    public boolean autoCashDuixian(Context context, float amount,String payAccount, String payMethod,String code) throws HttpException {
        // Raises the shared client to API 2.0 and resets it to 1.0 in finally. amount is sent
        // through String.valueOf(float), so 12.5f is posted as "12.5" and 10f as "10.0".
        try {
        	http.setApiVersion("2.0");
            JSONObject json = http.postWithAuthPassport("http://passport.velrono.com/mobileapi/i/payaccount/autoCashDuixian",
            		NetworkUtils.createParams(
                            new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
                            new BasicNameValuePair("flUuid", Utils.getUUID(context)),
                            new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
            				new BasicNameValuePair("amount",String.valueOf(amount)),
                            new BasicNameValuePair("pay_account",payAccount),
                            new BasicNameValuePair("pay_method",payMethod),
                            new BasicNameValuePair("code",code)))
                            .asJSONObject();
            if (json != null && json.getString("status").equals("1")) {
                return true;
            } else {
            	throw new FLException(json == null ? "" : json.optString("info"));
            }
            
        } catch (JSONException e) {
            throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
        } finally {
            http.setApiVersion("1.0");
        }
    }
    
  //兑换支付宝集分宝
    public boolean autoCashAlipayJifen(Context context,long number, String code) throws HttpException {
    	// Same version handling as autoCashDuixian. The count is posted as a whole number, and
    	// pay_method is fixed to "2", the value bindedAccount sends without a bank field.
    	try {
    		http.setApiVersion("2.0");
    		JSONObject json = http.postWithAuthPassport("http://passport.velrono.com/mobileapi/i/payaccount/autoCashAlipayJifen",
    				NetworkUtils.createParams(new BasicNameValuePair("deviceno", Utils.getIMEI(context)),
    						new BasicNameValuePair("flUuid", Utils.getUUID(context)),
    						new BasicNameValuePair("security_id", Utils.getSrcureId(context)),
    						new BasicNameValuePair("amount",String.valueOf(number)),
    						new BasicNameValuePair("pay_method","2"),
    						new BasicNameValuePair("code",code))).asJSONObject();
    		if (json != null && json.getString("status").equals("1")) {
    			return true;
    		} else {
    			throw new FLException(json == null ? "" : json.optString("info"));
    		}
    		
    	} catch (JSONException e) {
    		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
    	} finally {
    		http.setApiVersion("1.0");
    	}
    }

	/***********
	 * 
	 * 根据Id得到店铺信息
	 * 
	 * @throws HttpException
	 ***********/
	public ShopInfoBean getShopInfoByid(Context context, String id) throws HttpException{
		// Unauthenticated post for a shop's rules. The data fields are copied into a ShopInfoBean,
		// and an optional action object is attached. A non-1 status or malformed JSON returns null
		// instead of throwing; transport errors still propagate.
		try {
			ShopInfoBean sib = new ShopInfoBean();
			ComInfoHelper.ComInfo info = ComInfoHelper.obtainByContext(context);
            sib.setM_id(id);
            String ci = info.getCi();
            ArrayList<BasicNameValuePair> params = null;
            // ci comes from ComInfoHelper and is added only when present, so the request never
            // carries an empty ci.
            if (!TextUtils.isEmpty(ci)) {
                params = NetworkUtils.createParams(
                        new BasicNameValuePair("id", id),
                        new BasicNameValuePair("ci", ci));
            } else {
                params = NetworkUtils.createParams(
                        new BasicNameValuePair("id", id));
            }
            
            JSONObject json = http.post(
                            "http://fun.velrono.com/api/shop/getShopInfoByid", params).asJSONObject();
            
			
			if (json != null && json.getString("status").equals("1")) {
                
				JSONObject obj = json.getJSONObject("data");
				// optString yields an empty string for a missing field, so the emptiness check
				// covers both an absent and a blank app-specific rule before falling back.
				String gendan = obj.optString("app_special_gendan");//App专属跟单规则
				if(TextUtils.isEmpty(gendan)){
					gendan = obj.optString("gendan");//传统跟单规则
				}
				
				sib.setM_updata(obj.optString("is_notice_new"));
				sib.setM_update_time(obj.optString("update_time"));
				sib.setM_name(obj.optString("name"));
				String wufanli = obj.optString("wufanli");//不返利原由
				if(!TextUtils.isEmpty(wufanli)){
					// Newlines become <br/> so the text can be shown as HTML. When both texts are
					// present, wufanli is appended directly after gendan.
					sib.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>")
                        + wufanli.replaceAll("\n", "<br/>"));
				}else{
					sib.setM_info(TextUtils.isEmpty(gendan) ? "" : gendan.replaceAll("\n", "<br/>"));
				}
                
				sib.setVelrono(obj.optString("velrono_formatted_app"));
                JSONObject actionObj = obj.optJSONObject("app_velrono_url");
                if (actionObj != null) {
                    sib.setAction(new SuperfanActionBean(actionObj));
                }
			} else {
				return null;
			}
			return sib;
		} catch (JSONException e) {
			return null;
		}

	}
	/**
	 * 商品详情（ProductActivity）
	 * @param id 商品ID
	 * @param type 商品类型，2为淘宝商品
	 * @param uid 用户ID，未登录为-1
	 */
	public ItemDetailBean getItemInfo(Context context, long id, int type, long uid) throws HttpException {
		// Unauthenticated post of id, type and uid. getMsgContent enforces status 1, and a missing
		// data object is turned into a data-error FLException rather than an empty bean.
		try {
			JSONObject json = http.post(
					"http://fun.velrono.com/api/item/getItemInfo",
					NetworkUtils.createParams(new BasicNameValuePair("id", String.valueOf(id)),
							new BasicNameValuePair("type", String.valueOf(type)),
							new BasicNameValuePair("uid", String.valueOf(uid)))).asJSONObject();
			JSONObject obj = getMsgContent(json);
			if (obj == null) {
				throw new FLException(FLException.MSG_DATA_ERROR);
			}
			ItemDetailBean bean = new ItemDetailBean();
			bean.setTitle(obj.optString("title"));
			// A missing price becomes 0 instead of NaN, because optDouble is given an explicit
			// default.
			bean.setPrice((float) obj.optDouble("price", 0));
			bean.setVendorId(obj.optLong("vendor_id"));
			bean.setVendorName(obj.optString("vendor_name"));
			bean.setVelronoDesp(obj.optString("velrono_desp"));
			JSONArray pics = obj.optJSONArray("pics");
			if (pics != null) {
				List<String> picList = new ArrayList<String>();
				// Each picture entry is read with getString, so a non-string entry aborts the
				// whole parse with a data-format error.
				for (int i = 0; i < pics.length(); i++) {
					picList.add(pics.getString(i));
				}
				bean.setPics(picList);
			}
			bean.setWeburl(obj.optString("weburl"));
			bean.setWapurl(obj.optString("wapurl"));
			bean.setOrgWebUrl(obj.optString("org_weburl"));
			// The two flags are true only when the field equals 1; absent or any other value reads
			// as false.
			bean.setWapVelrono(obj.optInt("is_wap_velrono") == 1);
			bean.setUnionSupported(obj.optInt("union_support") == 1);
			return bean;
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	/**
	 * 返利宝
	 * @param context 
	 * @param pid 商品ID
	 * @param u_id 店铺ID
	 * @param price 
	 * @param commission_rate
	 * @return velrono_content
	 * @throws HttpException
	 */
	
	public String getTaobaoVelronoByid(Context context,long pid,long u_id,double price,double commission_rate) throws HttpException{
		// Returns velrono_content from data only on status 1. A different status or any JSON
		// problem yields null; transport errors still propagate.
		try {
			JSONObject json = http.post(
					"http://fun.velrono.com/api/taobao/getItemPoint",
					NetworkUtils.createParams(new BasicNameValuePair("pid", String.valueOf(pid)),
							new BasicNameValuePair("u_id", String.valueOf(u_id)),
							new BasicNameValuePair("price",String.valueOf(price)),
							new BasicNameValuePair("commission_rate",String.valueOf(commission_rate)))).asJSONObject();
			if (json != null && json.getString("status").equals("1")) {
				JSONObject obj = json.getJSONObject("data");
				return obj.getString("velrono_content");
			}
		} catch (JSONException e) {
		}
		return null;		

	}
	
	/**
	 * 发送监控日志文件
     * @throws HttpException 
	 */
	public boolean sendMonitorFile(Context context, Bundle upLoadBundle) throws HttpException {
		// Posts the upload bundle with explicit userid and verify_code at API 3.0, and always sets
		// the version back to 1.0. It returns true only when both status and data equal "1"; any
		// other reply gives false, and malformed JSON throws.
		boolean sucess = false;
		try {
			http.setApiVersion("3.0");
			JSONObject json = http.postOnly("http://fun.velrono.com/mobileapi/i/upload/urlTracking",
					NetworkUtils.createParams(
							new BasicNameValuePair("userid", String.valueOf(VelronoApplication.userAuthdata.id)),
            				new BasicNameValuePair("verify_code", VelronoApplication.userAuthdata.verifyCode)),
            				upLoadBundle)
            				.asJSONObject();
				
			if (json != null && json.getString("status").equals("1")) {
				sucess = json.getString("data").equals("1") ? true : false;
			}
			
		} catch (JSONException e) {
			throw new FLException("");
		} finally {
			http.setApiVersion("1.0");
		}
		return sucess;
	}
	/**
	 * 
	 * @param url
	 * @param upLoadBundle
	 * @param sessionId
	 * @param type  相机还是相册
	 * @return
	 * @throws HttpException
	 */
	public String[] sendImageFile(Context context, String url, Bundle upLoadBundle, String sessionId, int type) throws HttpException {
		// Uploads the bundle to the given URL at API 3.0 and returns the URLs listed in data. It
		// returns null when the status is 1 but data is not an array, or when no JSON came back. A
		// non-1 status throws with the server's info text.
		String[] urls = null;
		try {
			http.setApiVersion("3.0");
            VelronoUrl newUrl = new VelronoUrl(url);
            Map<String, String> queries = new LinkedHashMap<String, String>();
            // userid and verify_code are added only for a valid login. The LinkedHashMap keeps the
            // query order as inserted, with the user fields before ud.
            if (Utils.isUserOAuthValid()) {
                queries.put("userid",  String.valueOf(VelronoApplication.userAuthdata.id));
                queries.put("verify_code", VelronoApplication.userAuthdata.verifyCode);
            }
            queries.put("ud", sessionId);
            newUrl.addOrReplacequeries(queries);
            String newurl = newUrl.build();
			JSONObject json = http.postOnly(newurl, null, upLoadBundle)
							.asJSONObject();
			if (json != null && json.getString("status").equals("1")) {
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    urls = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        urls[i] = array.optString(i);
                    }
                }
            } else if (json != null) {
				throw new FLException(json.optString("info"));
			}
		} catch (JSONException e) {
			// Parse failures are counted per source before rethrowing: type 1 raises the camera
			// counter and type 2 the album counter. Other types are not counted.
			if(type == 1){
				ErrorLog.CameraErrorLog.error5++;
			} else if (type == 2){
				ErrorLog.AlbumErrorLog.error5++;
			}
			throw new FLException("");
		} finally {
			http.setApiVersion("1.0");
		}
		return urls;

	}
	
	/**
	 * 上传用户的反馈操作
     * @throws HttpException
	 */
	public void sendShareFeedBack(Context context, String type, int state, String target, String cd) throws HttpException {
		 // Posts the feedback at API 3.0 and restores 1.0 afterwards. The reply is examined only
		 // in debug builds, where the result is logged; release builds ignore the status entirely.
		 try {
     	    http.setApiVersion("3.0");
             JSONObject json = http.post(
                     "http://fun.velrono.com/mobileapi/i/share/feedback",
                     NetworkUtils.createParams(
                     		new BasicNameValuePair("verify_code", VelronoApplication.userAuthdata.verifyCode),
                             new BasicNameValuePair("userid", 
                             		String.valueOf(VelronoApplication.userAuthdata.id)),
                             new BasicNameValuePair("type", type),
                             new BasicNameValuePair("state", String.valueOf(state)),
                             new BasicNameValuePair("target", target),
                             new BasicNameValuePair("cd", cd)
                             )).asJSONObject();
             
             if (VelronoConfig.isDebug) {
            	 if (json != null
                         && json.getString("status").equals("1")) {
                     VelronoLog.d(TAG, "sendCartData success");
                 } else {
                     VelronoLog.e(TAG, "sendCartData returns error");
                 }
             }
             
     	} catch (JSONException e) {
     		throw new FLException("");
     	} finally {
     		http.setApiVersion("1.0");
     	}
	}
	
	 /**
	  * The image is fetched with postImg, and the body is handed back as a stream that has not
	  * been read.
	  */
	 public InputStream requestBitmap(String url) throws HttpException {
	        return http.postImg(url).asBufferStream();
	   }

	@Override
	public String getDynamicKey(GetDynamicKeyParam param) throws HttpException {
		// The reply is wrapped as VelronoMsg with the argument 3, and on status 1 the message's
		// data string is returned. Any other status throws with the message text and code.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/client/user/getDynamicKey", getParams);
		try {
			VelronoMsg msg = new VelronoMsg(new JSONObject(result), 3);
			if (msg.statuscode == 1) {
				return msg.data;
			} else {
				throw new FLException(msg.msg, msg.statuscode);
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public UserOAuthData loginByDm(LoginByDynamicKeyParam param) throws HttpException {
		// Unlike getDynamicKey, the reply is read with the one-argument VelronoMsg, and the
		// content object is what builds the OAuth data.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://passport.velrono.com/client/user/loginByDynamicKey", getParams);
		try {
			VelronoMsg msg = new VelronoMsg(new JSONObject((result)));
			if (msg.statuscode == 1) {
				return new UserOAuthData(msg.content);
			} else {
				throw new FLException(msg.msg, msg.statuscode);
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public UserOAuthData login(LoginParam param) throws HttpException {
		// Status is compared as the string "1". On failure the code is read with getInt, so a
		// non-numeric status turns the error into a data-format FLException instead of one
		// carrying the info text.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/user/userLogin", getParams);
		try {
			JSONObject json = new JSONObject(result);

			if (json.getString("status").equals("1")) {
				JSONObject obj = json.getJSONObject("data");
				return new UserOAuthData(obj);
			} else {
				throw new FLException(json.optString("info"), json.getInt("status"));
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException {
		// Uses the bundle without common parameters. A non-1 status is not an error here: it
		// returns an empty NewUpdateInfoBean, which callers receive in place of update details.
		final Map<String, String> getParams = param.getNetRequestGetBundleWithNoCommon();
		String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/v2/app/checkUpgrade", getParams);
		try {
			JSONObject obj = new JSONObject(result);
			boolean status = obj.getString("status").equals("1");
			if (status) {
				JSONObject updateObj = obj.optJSONObject("data");
				return NewUpdateInfoBean.extractFromJSON(updateObj);
			} else {
				return new NewUpdateInfoBean();
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public CheckResultBean getCheckResult(GetOrderRvParam param) throws HttpException {
		// An HttpException raised by CheckResultBean's parser is replaced with a data-format
		// HttpException. Transport errors from httpPost happen outside the try and propagate as
		// they are.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		final Bundle postParams = param.getNetRequestPostBundle();
		String result = httpEngine.httpPost("http://fun.velrono.com/api/shop/invalidOrderRecheck", getParams, postParams);
		try {
			CheckResultBean rvBean = CheckResultBean.extractFromJsonStr(result);
			return rvBean;
		} catch (HttpException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public boolean renewVerifyCode(RenewVerifycodeParam param) throws HttpException {
		// Reports only the outcome: status 1 gives true and anything else gives false, without
		// going through dealApiException. Malformed JSON still throws a data-format error.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		try {
			String result = httpEngine.httpGet("http://fun.velrono.com/api/user/renew", getParams);
			JSONObject json = new JSONObject(result);
			int status = json.getInt("status");
			
			if (status != 1) {
				return false;
			} else {
				return true;
			}
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public SuperInfoBean getSuperInfo(GetSuperInfoParam param) throws HttpException {
		// The endpoint comes from the param object, and the raw reply is handed straight to
		// SuperInfoBean's parser.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet(param.getUrl(), getParams);
		return SuperInfoBean.extractFromJsonStr(result);
	}

	@Override
	public JSONObject getResourcesData(GetResourceParam param) throws HttpException {
		// Conditional GET. The stored Last-Modified and ETag go out as request headers, and a 304
		// reply returns null, because this method keeps no cached body of its own. Callers must
		// treat null as no new data.
		final Map<String,String> reqheaders = new HashMap<String, String>();
		if (getResourceLME != null && getResourceLME[0] != null) {
			reqheaders.put(VelronoHttpEngine.REQ_HEAD_LAST_MODIFY, getResourceLME[0]);
		}
		if (getResourceLME != null && getResourceLME[1] != null) {
			reqheaders.put(VelronoHttpEngine.REQ_HEAD_ETAG, getResourceLME[1]);
		}
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		final ResponseWrapper wrapper = httpEngine.httpGet("http://m.api.velrono.com/app/v1/resource.htm", getParams, true, reqheaders);
		if (wrapper == null) {
			return null;
		}
		if (wrapper.getCode() == 304) {
			return null;
		}
		// The validators are updated as soon as a non-304 reply arrives, before the body is
		// checked. A later empty or failed body therefore still advances them, and the next
		// request may get a 304 for data that was never delivered.
		final Map<String, String> respheaders = wrapper.getHeader();
		if (respheaders != null && respheaders.containsKey(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY)) {
			getResourceLME[0] = respheaders.get(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY);
			VelronoPerference.saveString(context, "getResourceLME0", getResourceLME[0]);
		}
		if (respheaders != null && respheaders.containsKey(VelronoHttpEngine.RESP_HEAD_ETAG)) {
			getResourceLME[1] = respheaders.get(VelronoHttpEngine.RESP_HEAD_ETAG);
			VelronoPerference.saveString(context, "getResourceLME1", getResourceLME[1]);
		}
		final String result = wrapper.getContent();
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (json != null && json.getString("status").equals("1")) {
				return json.getJSONObject("data");
			} else if (json != null) {
				// A non-1 status becomes a plain HttpException with the info text, not an
				// FLException.
				throw new HttpException(json.optString("info"));
			}
		} catch (JSONException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return null;
	}

	@Override
	public JSONObject getTaobaoLocationInfo(float currentVersion) throws HttpException {
		String result = null;
		// The location parameter object is built here from the context, and its GET bundle is
		// taken before setVersion is called.
		final GetTaobaoLocationParam param = new GetTaobaoLocationParam(context);
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		result = httpEngine.httpGet("http://fun.velrono.com/api/other/init", getParams);
		param.setVersion(currentVersion + "");
		try {
			final JSONObject obj;
			// When the reply does not start with '{', exactly one leading character is dropped
			// before parsing; only one is removed.
			if (!result.startsWith("{")) {
				obj = new JSONObject(result.substring(1));
			} else {
				obj = new JSONObject(result);
			}
			return obj;
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage(), e, ERROR_CODE_BINDING_ALREADY_MAIL);
		}
	}

	@Override
	public JSONObject getTaobaoRegex() throws HttpException {
		// The status is not checked here beyond what Response.asVelronoMsg does, and the message
		// content object is returned as it is.
		final SimpleRequestParam param = new SimpleRequestParam(context);
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/taobao/getItemIdRules", getParams);
		VelronoMsg msg = Response.asVelronoMsg( Response.asJSONObject(result) );
		return msg.content;
	}

	@Override
	public BannerList getBanners(GetBannerParam param) throws HttpException {
		// On success the raw data is kept twice: in preferences under "banner" plus the position,
		// and in a file for that position.
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/banner.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		BannerList bean = null;
		if (response.isSuccessful()) {
			VelronoPerference.saveString(context, "banner" + param.getPos(), response.getData());
			BannerList.save2FileByPos(context, response.getData(), param.getPos());
			bean = new BannerList(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public CommonActivityBean getCommonActivity(GetCommonActivityParam param) throws HttpException {
		// On success the raw data is written to the file named "sf_activity" plus the position
		// before the bean is built.
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/sf/activity.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		CommonActivityBean bean = null;
		if (response.isSuccessful()) {
			JsonDataObject.save2File(context, response.getData(), "sf_activity" + param.getPos());
			bean = new CommonActivityBean(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public List<SplashBean> getSplashData() throws HttpException {
		// Status 1 returns the parsed data array; any other status throws with the info text.
		// Malformed JSON throws FLException with an empty message, and a null JSON object falls
		// through to null.
		final SimpleRequestParam param = new SimpleRequestParam(context);
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/taobao/getHotTagsByCategory?cid=0", getParams);
		try {
			JSONObject json = Response.asJSONObject(result);
			if (json != null && json.getString("status").equals("1")) {
				return SplashBean.extractFromJsonArray(json.optJSONArray("data"));
			} else if (json != null) {
				throw new FLException(json.optString("info"));
			}
		} catch (JSONException e) {
			throw new FLException("");
		}
		return null;
	}

	@Override
	public JSONObject getNotes(final String vid) throws HttpException {
		// The vid is set on the param before its GET bundle is taken, so it is included in the
		// request.
		final GetNotesParam param = new GetNotesParam(context);
		param.setVid(vid);
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/shop/getRullVelrono", getParams);

		try {
			JSONObject json = Response.asJSONObject(result);

			if (json != null && json.getString("status").equals("1")) {
				return json.getJSONObject("data");
			} else if (json != null) {
				throw new FLException(json.optString("info"));
			}
			
		} catch (JSONException e) {
			throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return null;
	}

	@Override
	public void sendAccessLog(SendAccessLogParam param) throws HttpException {
		// Fire-and-forget: the response body is ignored, and only transport errors reach the
		// caller.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		httpEngine.httpGet("http://m.api.velrono.com/app/s/log.htm", getParams);
	}

	@Override
	public boolean updateDevice(UpdateDeviceParam params) throws HttpException {
        // Sends the device data by POST. It returns true on success; otherwise the response goes
        // to dealApiException, and false is returned if that call comes back.
        Map<String, String> getParams = params.getNetRequestGetBundle();
        Bundle postParams = params.getNetRequestPostBundle();
        String result = httpEngine.httpPost("http://passport.velrono.com/mobileapi/i/device/update" ,getParams, postParams);
        CommonResponseStruct2 response = new CommonResponseStruct2(result);
        if (response.isSuccessful()) {
            return true;
        } else {
            NetworkUtils.dealApiException(response);
        }
        return false;
    }

	@Override
	public DeviceRegisterResponseBean deviceRegist(DeviceRegistParam params) throws HttpException {
        // Registers the device by POST and builds the response bean from the data on success.
        // Otherwise it returns null after dealApiException, unless that call throws.
        Map<String, String> getParams = params.getNetRequestGetBundle();
        Bundle postParams = params.getNetRequestPostBundle();
        String result = httpEngine.httpPost("http://passport.velrono.com/client/device/regist" ,getParams, postParams);
        CommonResponseStruct2 response = new CommonResponseStruct2(result);
        if (response.isSuccessful()) {
            return new DeviceRegisterResponseBean(response.getData());
        } else {
            NetworkUtils.dealApiException(response);
        }
        return null;
    }

	@Override
	public List<ThsCate> getTHSCats() throws HttpException {
		// On success the raw data is cached in shared preferences under "CatsCache" after the
		// category list has been parsed.
		final SimpleRequestParam param = new SimpleRequestParam(context);
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://fun.velrono.com/api/taohuasuan/getAllCates", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			ThsCateList cateList = new ThsCateList(response.getData());
			List<ThsCate> list = cateList.getCateList();
			Utils.spSave("CatsCache", response.getData(), context);
			return list;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public String goUrl(String url) throws HttpException {
		// GETs the URL with the full wrapper and copies every Set-Cookie or Set-Cookie2 header
		// into the WebView CookieManager for that same URL, so later web views share those
		// cookies. It returns the reply's status string, or null when there is no response or no
		// body.
		final ResponseWrapper response = httpEngine.httpGet(url, null, true);
		String errorCode = null;
		if (response != null) {
			final Map<String, String> headers = response.getHeadersAll();
			if (headers != null) {
		        final CookieManager cookieManager = CookieManager.getInstance();
		        for (String headerKey : headers.keySet()) {
		        	// The headers map can hold a null key, which is skipped so that
		        	// equalsIgnoreCase is never called on null.
		        	if (headerKey == null) {
		        		continue;
		        	}
					if (headerKey.equalsIgnoreCase("Set-Cookie2")
							|| headerKey.equalsIgnoreCase("Set-Cookie")) {
						final String value = headers.get(headerKey);
						cookieManager.setCookie(url, value);
					}
				}
			}
			
			final String result = response.getContent();
			if (!TextUtils.isEmpty(result)) {
				try {
					final JSONObject obj = new JSONObject(result);
					errorCode = obj.optString("status");
					// Statuses "0" and "1" are both returned to the caller. Anything else throws
					// with the info text and the status parsed as an int, or 0 when it is not
					// numeric, so "-3" gives code -3 and "abc" gives code 0.
					if (!"0".equals(errorCode) && !"1".equals(errorCode)) {
						String errorMsg = obj.optString("info");
						int errorCodeInt = 0;
						try {
							errorCodeInt = Integer.parseInt(errorCode);
						} catch (NumberFormatException e) {
						}
						throw new FLException(errorMsg, errorCodeInt);
					}
				} catch (JSONException e) {
					throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
				}
			}
		}
		return errorCode;
	}

	@Override
	public String openUrlByHttpClient(String url) throws HttpException {
		// Returns the raw body from the default engine without any parsing.
		String result = httpEngine.httpGet(url, null);
		return result;
	}

	@Override
	public String openUrlByUrlConnection(String url) throws HttpException {
		// Same as openUrlByHttpClient, but routed through the URL-connection engine.
		String result = urlConnectionEngine.httpGet(url, null);
		return result;
	}

	public JSONObject postUrlByHttpClientWithNoCommonParam(String url, AbstractRequestParams param) throws HttpException {
		// Posts the param's bundles that leave out the common parameters, and returns the reply as
		// a JSONObject without checking its status.
		final Map<String, String> getParams = param.getNetNoPramaRequestGetBundle();
		final Bundle postParams = param.getNetNoPramaRequestPostBundle();
		String result = httpEngine.httpPost(url, getParams, postParams);
		try {
			JSONObject json = new JSONObject(result);
			return json;
		} catch (JSONException e) {
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}
	}

	@Override
	public ExpireFundDesc getExpireAccountDesc(GetExpireAccountDescParam param) throws HttpException {
		// On success the data becomes an ExpireFundDesc; otherwise it returns null after
		// dealApiException, unless that call throws.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		final String result = httpEngine.httpGet("http://passport.velrono.com/client/tip/getExpireAccountDesc", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			return new ExpireFundDesc(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam param) throws HttpException {
		// Same handling as getExpireAccountDesc, for the refund request.
		final Map<String, String> getParams = param.getNetRequestGetBundle();
		final String result = httpEngine.httpGet("http://passport.velrono.com/Mobileapi/i/payaccount/refundExpireAccount", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			return new ActivateExpireFundResult(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public BannerList getZcBanner(GetZcBannerParam param) throws HttpException {
		// Same handling as getBanners, but nothing is cached.
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/9/zhuanchang.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		BannerList bean = null;
		if (response.isSuccessful()) {
			bean = new BannerList(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public AccessToken getWxAccessToken(String url) throws HttpException {
    	// Any connection failure is printed, and the empty result then fails to parse. Every error
    	// path ends in null rather than an exception.
    	String result = "";
		try {
			result = HttpsURLConnectionImpl.getInstance(context).doConnection(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject json = new JSONObject(result);
			return AccessToken.extractFromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public WxUserBean getWxUserInfo(String url) throws HttpException {
		// Same handling as getWxAccessToken, with the reply parsed into a WxUserBean.
		String result = "";
		try {
			result = HttpsURLConnectionImpl.getInstance(context).doConnection(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject json = new JSONObject(result);
			return WxUserBean.extractFromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public SuperfanCategoryList getSuperfanCategory() throws HttpException {
    	// The raw data is saved under "sf_cats" only after SuperfanCategoryList has parsed it, so
    	// a reply that fails to parse never replaces the stored copy.
    	AbstractJavaServerParams param = new GetSuperfanCommonParam(context);
    	Map<String, String> getParams = param.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v3/sf/cats.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			SuperfanCategoryList list = new SuperfanCategoryList(response.getData());
			VelronoPerference.saveString(context, "sf_cats", response.getData());
			return list;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public SuperfanRemindInfoBean getSuperfanRemindInfo(GetSuperfanRemindInfoParam params) throws HttpException {
    	// Empty data on success yields null. A parser exception is turned into a data-format
    	// HttpException.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/subInfo.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanRemindInfoBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = new SuperfanRemindInfoBean(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public List<String> getSearchHotWord(GetSearchHotWordParam params) throws HttpException {
        // createGetRequestBundle is used instead of getNetRequestGetBundle, and the current
        // AbTestManager value is added as abtest only when it is non-empty. Successful non-empty
        // data is written to file before it is converted into the list.
        Map<String, String> getParams = params.createGetRequestBundle();
        if (!TextUtils.isEmpty(AbTestManager.S)) {
			getParams.put("abtest", AbTestManager.S);
		}
    	String result = httpEngine.httpGet("http://fun.velrono.com/mobileapi/v1/tb/hw", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		List<String> list = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					TaobaoHotwordBean.save2File(context, data);
					list = TaobaoHotwordBean.simpleConvert(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public SuperFanProductRemindDetailBean getSuperfanProductRemindDetail(GetSuperfanRemindDetailParam params) throws HttpException {
    	// The same detail endpoint serves product, brand and keyword reminders. This variant
    	// stream-parses the data as a product reminder and wraps any parser error as a data-format
    	// HttpException.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/subInfoDetail.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperFanProductRemindDetailBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = SuperfanRemindStreamParser.parseProductRemind(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public SuperFanBrandRemindBean getSuperfanBrandRemindDetail(GetSuperfanRemindDetailParam params) throws HttpException {
    	// Same endpoint as the product variant, but the data is parsed by the brand reminder
    	// bean's constructor.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/subInfoDetail.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperFanBrandRemindBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = new SuperFanBrandRemindBean(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public SuperFanKeyWordRemindBean getSuperfanKeyWordRemindDetail(GetSuperfanRemindDetailParam params) throws HttpException {
    	// Same endpoint again, with the data parsed by the keyword reminder bean.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/subInfoDetail.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperFanKeyWordRemindBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = new SuperFanKeyWordRemindBean(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public BrandStruct getSuperfanBrands(GetSuperfanBrandsParam params) throws HttpException {
    	// On success the data becomes a BrandStruct; otherwise it returns null after
    	// dealApiException, unless that call throws.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v3/sf/brands.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		BrandStruct struct = null;
		if (response.isSuccessful()) {
			struct = new BrandStruct(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return struct;
	}

	@Deprecated
	@Override
	public SuperfanBrandDetailBean getSuperfanBrandDetail(GetSuperfanBrandRelatedParam params) throws HttpException {
    	// Uses the same endpoint as getSuperfanBrandDetailBean, but parses through the tree-based
    	// SuperfanBrandDetailJsonParser and caches nothing. JSON errors are printed and then
    	// reported as a data-format FLException.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/sf/brandDetail.htm", getParams);
    	SuperfanBrandDetailJsonParser jsonParser = SuperfanBrandDetailJsonParser.getInstance();
    	try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			SuperfanBrandDetailBean superfanBrandDetailBean = jsonParser.extractFromJSONObject(data);
			return superfanBrandDetailBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public SuperfanBrandShop getSuperfanBrandShops(GetSuperfanBrandRelatedParam params) throws HttpException {
    	// Returns the brand's shops on success; otherwise it returns null after dealApiException,
    	// unless that call throws.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/sf/brandshops.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanBrandShop shop = null;
		if (response.isSuccessful()) {
			shop = new SuperfanBrandShop(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return shop;
	}

	@Override
	public BrandStruct getSuperfanBrandRecommenedBrands(GetSuperfanBrandRelatedParam params) throws HttpException {
    	// Same shape as getSuperfanBrands, for the recommended-brands endpoint.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v3/sf/brandRecommends.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		BrandStruct struct = null;
		if (response.isSuccessful()) {
			struct = new BrandStruct(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return struct;
	}

	@Override
	public SuperfanProductRecommend getSuperfanBrandRecommenedProducts(GetSuperfanBrandRelatedParam params) throws HttpException {
    	// Stream-parses the recommended products. Empty data gives null, and a parser error
    	// becomes a data-format HttpException.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/productRecommends.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanProductRecommend recommend = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					recommend = SuperfanRecommendProductsStreamParser.parseProductRecommend(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return recommend;
	}

	@Override
	public SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam params) throws HttpException {
    	// Conditional GET with the stored validators. With no wrapper it returns null. A 304 reply
    	// returns the bean last saved to file. A fresh successful reply is saved, stream-parsed,
    	// cloned into SuperfanFragment.LIMITED_DATA, and only then are the validators updated.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	final Map<String, String> reqheaders = new HashMap<String, String>();
		if (limitedProductsLME != null && limitedProductsLME[0] != null) {
			reqheaders.put(VelronoHttpEngine.REQ_HEAD_LAST_MODIFY, limitedProductsLME[0]);
		}
		if (limitedProductsLME != null && limitedProductsLME[1] != null) {
			reqheaders.put(VelronoHttpEngine.REQ_HEAD_ETAG, limitedProductsLME[1]);
		}
    	String url = "http://m.api.velrono.com/app/v4/sf/limitedProducts.htm";
    	final ResponseWrapper wrapper = httpEngine.httpGet(url, getParams, true, reqheaders);
		SuperfanLimitedBean bean = null;
		if (wrapper == null) {
			bean = null;
		} else if (wrapper.getCode() == 304) { // Not Modified
			// 304 means the server copy is unchanged, so the bean is rebuilt from the file that
			// the last fresh reply wrote.
			bean = SuperfanLimitedBean.readFromFile(context);
		} else {
			CommonResponseStruct2 response2 = new CommonResponseStruct2(context, wrapper.getContent());
			if (response2.isSuccessful()) {
				try {
					String data = response2.getData();
					if (!TextUtils.isEmpty(data)) {
						SuperfanLimitedBean.save2File(context, data);
						bean = SuperfanStreamParser.parseSuperfanLimitedBean(data);
						SuperfanFragment.LIMITED_DATA = SuperfanLimitedBean.cloneLimitedData(bean);
						
						// The validators advance only after the file has been written and parsed,
						// so a later 304 can always be answered from a file that matches them.
						final Map<String, String> respheaders = wrapper.getHeader();
						if (respheaders != null && respheaders.containsKey(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY)) {
							limitedProductsLME[0] = respheaders.get(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY);
							VelronoPerference.saveString(context, "limitedProductsLME0", limitedProductsLME[0]);
						}
						if (respheaders != null && respheaders.containsKey(VelronoHttpEngine.RESP_HEAD_ETAG)) {
							limitedProductsLME[1] = respheaders.get(VelronoHttpEngine.RESP_HEAD_ETAG);
							VelronoPerference.saveString(context, "limitedProductsLME1", limitedProductsLME[1]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
				} catch (OutOfMemoryError e) {
					VelronoLog.w("czy", "oom");
					bean = null;
				}
			} else {
				NetworkUtils.dealApiException(response2);
			}
		}
		return bean;
	}

	@Override
	public JSONObject getServerTime(GetSuperfanCommonParam params) throws HttpException {
    	// Adds the device id and the current time in seconds to the common parameters. The data
    	// object is returned after getMsgContent's status check.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String devid = VelronoApiHelper.getInstance().getDeviceId();
    	getParams.put("devid", devid);
    	String time = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
    	getParams.put("t", time);
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/systemTime.htm", getParams);
    	try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public MappingRuleList getMappingRules(GetMappingRuleParam params) throws HttpException {
    	// The raw data is saved under "ifanli_mapping" only when at least one rule was parsed, so
    	// an empty rule list never replaces a stored one.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/protocol/ifanlimapping.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		MappingRuleList list = null;
		if (response.isSuccessful()) {
			list = new MappingRuleList(response.getData());
			if (list.getRules() != null && list.getRules().size()>0) {
				VelronoPerference.saveString(context, "ifanli_mapping", response.getData());
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public JSONObject sendDeviceToken(GetPushMessageParam params) throws HttpException {
		// The status is not checked. The data field is parsed as an int and returned wrapped in a
		// new object, so data "1" becomes {"data":1}. A non-numeric data field throws
		// NumberFormatException, which this catch does not handle.
		Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://passport.velrono.com/Mobileapi/i/device/tokenRegist", getParams);
    	try {
    		final JSONObject obj = new JSONObject(result);
    		String data = obj.optString("data");
    		JSONObject dataObj  = new JSONObject();
    		dataObj.put("data", Integer.parseInt(data));
    		return dataObj;
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
    	throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public void doTaobaoGoshop(GoshopParam params) throws HttpException {
		// Fire-and-forget GET; the reply is ignored.
		Map<String, String> getParams = params.getNetRequestGetBundle();
    	httpEngine.httpGet("http://m.api.velrono.com/app/v1/taobao/goshop.htm", getParams);
	}

	@Override
	public List<NineDotNineCatlogBean> getNineDotNineCatolog(NineDotNineCatlogParam param) throws HttpException {
    	// On success the data is parsed for its cats array and cached under a key made from gender
    	// and channel. For gender "1" and channel "2" the key is "1_2CatsCache"; the underscore
    	// keeps it apart from getTHSCats' plain "CatsCache".
    	Map<String, String> getParams = param.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/9/cats.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			try {
				JSONTokener tokener = new JSONTokener(data);
				JSONObject top = (JSONObject) tokener.nextValue();
				List<NineDotNineCatlogBean> list = NineDotNineCatlogBean.parseArray(top.optJSONArray("cats"));
				String preFix = param.getGender() + "_" + param.getChannel();
				Utils.spSave(preFix + "CatsCache", response.getData(), context);
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This line is reached only when the JSON parse failed inside the try above, so a
			// malformed successful reply becomes a data-format HttpException.
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public NineDotNineProductsBean getNineDotNineProducts(NineDotNineProductsParam param) throws HttpException {
    	// Parses the product page. Empty data on success returns null, and malformed JSON becomes
    	// a data-format HttpException.
    	Map<String, String> getParams = param.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/9/products.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			try {
				if (!TextUtils.isEmpty(data)) {
					VelronoLocalEngine mVelronoLocalEngine = VelronoLocalEngine.getInstance(context);
					// Only the first page (pidx "1") is written to the buffer file. The old file
					// is deleted before it is saved, so later pages never overwrite the cached
					// first page.
					if ("1".equals(param.getPidx())) {
						// The file prefix joins gdid, chid, cid and zcid with no separator, and a
						// null zcid counts as empty. For example, 1, 2, 30 and null give
						// "1230ndn_buffer.txt".
						String preFix = "" + param.getGdid() + param.getChid() + param.getCid() + (param.getZcid() == null ? "" : param.getZcid());
						mVelronoLocalEngine.deleteNineDotNineDataInternal(preFix + "ndn_buffer.txt");
						mVelronoLocalEngine.saveNineDotNineDataInternal(preFix + "ndn_buffer.txt", data);
					}
					JSONObject jsonObj = new JSONObject(data);
					return NineDotNineProductsBean.parseJson(jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public DynamicInfo getDynamicInfo(GetDynamicParam params) throws HttpException {
    	// On success the data becomes DynamicInfo; otherwise it returns null after
    	// dealApiException, unless that call throws.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/protocol/luascript.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		DynamicInfo info = null;
		if (response.isSuccessful()) {
			info = new DynamicInfo(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return info;
	}

	@Override
	public WanZhuanVelronoBean getPlayWithVelronoHint(WanZhuanVelronoParam params) throws HttpException {
		// The status is not checked. The raw data string is saved under the local key before it is
		// parsed, and any JSON error is printed and then reported as a data-format FLException.
		String WAN_ZHUAN_VELRONO_KEY = "wanZhuanVelrono";
		Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/help.htm", getParams);
    	try {
			JSONObject obj = new JSONObject(result);
			String data = obj.optString("data");
			Utils.spSave(WAN_ZHUAN_VELRONO_KEY, data, context);
			JSONObject dataObj = new JSONObject(data);
			return WanZhuanVelronoBean.extractFromJson(dataObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public EntryGroup getEntryGroup(GetChannelsParam param)	throws HttpException {
		// Conditional GET without common parameters. No response or a 304 returns null, so callers
		// must fall back to the cached entry themselves. The validators are updated before the
		// body is parsed.
		EntryGroup entryGroup = null;
		Map<String, String> getParams = param.getNetRequestGetBundleWithNoCommon();
		final Map<String,String> reqheaders = new HashMap<String, String>();
		if (getQuickEntryLME != null && getQuickEntryLME[0] != null) {
			reqheaders.put(VelronoHttpEngine.REQ_HEAD_LAST_MODIFY, getQuickEntryLME[0]);
		}
		if (getQuickEntryLME != null && getQuickEntryLME[1] != null) {
			reqheaders.put(VelronoHttpEngine.REQ_HEAD_ETAG, getQuickEntryLME[1]);
		}
		ResponseWrapper wrapper = httpEngine.httpGet("http://fun.velrono.com/mobileapi/v1/device/getQuickEntry", getParams, true, reqheaders);
		if (wrapper == null || wrapper.getCode() == 304) {
			return null;
		}
		final Map<String, String> respheaders = wrapper.getHeader();
		if (respheaders != null && respheaders.containsKey(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY)) {
			getQuickEntryLME[0] = respheaders.get(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY);
			VelronoPerference.saveString(context, "getQuickEntryLME0", getQuickEntryLME[0]);
		}
		if (respheaders != null && respheaders.containsKey(VelronoHttpEngine.RESP_HEAD_ETAG)) {
			getQuickEntryLME[1] = respheaders.get(VelronoHttpEngine.RESP_HEAD_ETAG);
			VelronoPerference.saveString(context, "getQuickEntryLME1", getQuickEntryLME[1]);
		}
		String result = wrapper.getContent();
		// An empty body returns a fresh, empty EntryGroup instead of null, so a 200 reply with no
		// content can be told apart from a 304.
		entryGroup = new EntryGroup();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// initFromJsonObject returns the group to use, which replaces the placeholder. The
				// raw response is stored under ENTRY_CACHE only when that group has a non-empty
				// entry map.
				entryGroup = entryGroup.initFromJsonObject(jsonObj);
				if (!TextUtils.isEmpty(result) && entryGroup != null
						&& entryGroup.getEntryListMap() != null && !entryGroup.getEntryListMap().isEmpty()) {
					VelronoPerference.saveString(context, VelronoApi.ENTRY_CACHE, result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		}
		return entryGroup;
	}

	@Override
	public BaseListFragment.ListData<ItemBean> getTbVisitHistory(TbVisitHistoryParam param) throws HttpException {
    	// The version is set on the param before its bundles are built, so this request goes out
    	// at API 3.0. A non-success reply or malformed JSON yields null instead of an exception.
    	param.setC_aver("3.0");
    	Map<String, String> getParams = param.getNetRequestGetBundle();
    	Bundle postParams = param.getNetRequestPostBundle();
    	String result = httpEngine.httpPost("http://fun.velrono.com/mobileapi/i/item/userItemHistory", getParams, postParams);
    	try {
    		CommonResponseStruct2 response = new CommonResponseStruct2(result);
    		if (response.isSuccessful()) {
    			String data = response.getData();
    			JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();				
				return new BaseListFragment.ListData<ItemBean>(obj.optInt("pcount"),
						ItemBean.extractFromJsonArray(
								obj.getJSONArray("product_list"), 3,
								Utils.isWifiConnection(context)));
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean uploadTaobaoOrder(UploadTaobaoOrderParam params) throws HttpException {
    	// Posts the raw "body" string taken from the param's POST bundle rather than the bundle
    	// itself, and reports only whether the reply was successful.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	Bundle postParams = params.getNetRequestPostBundle();
    	String result = httpEngine.httpPost("http://m.api.velrono.com/app/zd.htm", getParams, postParams.getString("body"));
    	CommonResponseStruct2 response = new CommonResponseStruct2(result);
    	return response.isSuccessful();
	}

	@Override
	public ScreenLockPolicyBean getScreenLockPolicy(GetScreenVelronoConfigParams params) throws HttpException {
		// Only a successful reply is parsed. A failed reply or malformed data returns null without
		// dealApiException.
		Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/lockScreen/config.htm", getParams);
    	CommonResponseStruct2 response = new CommonResponseStruct2(result);
    	if (response.isSuccessful()) {
    		String data = response.getData();
    		try {
				JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();
				return ScreenLockPolicyBean.extractFromJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
		return null;
	}

	@Override
	public UnlockVelronoUploadBean uploadScreenLock(ScreenLockPostParam params) throws HttpException {
    	// The raw reply is always wrapped in the upload bean. When the param's type is "5", it is
    	// also saved to a file keyed by the param's id.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	Bundle postParams = params.getNetRequestPostBundle();
    	String result = httpEngine.httpPost("http://m.api.velrono.com/app/v1/lockScreen/pd.htm", getParams, postParams.getString("body"));
    	UnlockVelronoUploadBean bean = new UnlockVelronoUploadBean(result);
    	if (params.type.equals("5")) {
    		UnlockVelronoUploadBean.save2File(context, result, params.id, false);
    	}
		return bean;
	}
	
	@Override
	public JSONObject getUserScreenLockVelrono(GetUserScreenLockVelronoParam param) throws HttpException {
		// The status is not checked. The data string is parsed as an object and returned, and
		// malformed or missing data becomes a data-format FLException.
		Map<String, String> getParams = param.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/lockScreen/velrono.htm", getParams);
    	try {
    		final JSONObject obj = new JSONObject(result);
    		String data = obj.optString("data");
    		JSONObject dataObj  = new JSONObject(data);
    		return dataObj;
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
    	throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public ScreenLockVelronoAppDetailBean getScreenLockVelronoAppDetail(GetScreenVelronoAppDetailParam param) throws HttpException {
		// appid is added to the common parameters. The data object passes getMsgContent's status
		// check and is then parsed into the detail bean.
		Map<String, String> getParams = param.getNetRequestGetBundle();
		getParams.put("appid", param.getAppId());
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/lockScreen/app.htm", getParams);
    	ScreenLockVelronoAppDetailBean bean = new ScreenLockVelronoAppDetailBean();
    	try {
			final JSONObject jsonObj = new JSONObject(result);
			JSONObject data = getMsgContent(jsonObj);
			return ScreenLockVelronoAppDetailBean.extractFromJson(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public JSONObject getScreenLockVelronoMainPage(GetScreenLockVelronoMainPageDataParam params) throws HttpException {
		// Returns the status-checked data object. JSON errors are printed and reported as a
		// data-format FLException.
		Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/lockScreen/main.htm", getParams);
    	try {
			final JSONObject jsonObj = new JSONObject(result);
			JSONObject data = getMsgContent(jsonObj);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public JSONObject getScreenLockUserNum(GetScreenUnlockUserNumParam params) throws HttpException {
		// Same handling as getScreenLockVelronoMainPage, for the user-count endpoint.
		Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/lockScreen/data.htm", getParams);
    	try {
			final JSONObject jsonObj = new JSONObject(result);
			JSONObject data = getMsgContent(jsonObj);
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public boolean upload(UploadParam params) throws HttpException {
		// The target URL and the raw body both come from the param, and the result only reports
		// whether the reply was successful.
		Map<String, String> getParams = params.getNetRequestGetBundle();
		String result = httpEngine.httpPost(params.url, getParams, params.body);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		return response.isSuccessful();
	}

	@Override
	public DispatchData getDispatch(DispatchParam param) throws HttpException {
		// On success the data becomes DispatchData; otherwise it returns null after
		// dealApiException, unless that call throws.
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/dispatch.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		DispatchData data = null;
		if (response.isSuccessful()) {
			data = new DispatchData(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return data;
	}

	@Override
	public PromotionStruct getPromotion(PromotionParam param) throws HttpException {
		// Unlike most calls here, a failed reply is not passed to dealApiException; it returns
		// null exactly as empty data does.
		PromotionStruct struct = null;
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/promotion.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				struct = new PromotionStruct(data);
			}
		}
		return struct;
	}

	@Override
	public ShopList getShopList(GetShopListParam param) throws HttpException {
		// The URL comes from the param. On success the raw data is written to the "all_shops" file
		// before it is parsed.
		String result = httpEngine.httpGet(param.getUrl(), param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		ShopList list = null;
		if (response.isSuccessful()) {
			JsonDataObject.save2File(context, response.getData(), "all_shops");
			list = new ShopList(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public SuperfanSearchResultBean searchSuperfan(SuperfanSearchParam params) throws HttpException {
    	// Failure is not passed to dealApiException and returns null. Successful non-empty data is
    	// parsed first and then written to file.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/search.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanSearchResultBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				bean = new SuperfanSearchResultBean(data);
				SuperfanSearchResultBean.save2File(context, data);
			}
		}
		return bean;
	}

	/**
	 * 品牌搜索结果（SearchBrandResultActivity），按关键字分页返回商品
	 */
	public SuperFanProductList search(SearchParam params) throws HttpException {
		// Returns null for empty data. On failure it calls dealApiException and returns null if
		// that comes back.
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/brandSearch.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperFanProductList list = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				list = new SuperFanProductList(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public SuperfandAllBrandList getSuperfanAllBrands() throws HttpException {
		// Builds its own parameter object. Successful non-empty data is parsed and then written to
		// file.
		SimpleJavaRequestParam param = new SimpleJavaRequestParam(context);
		Map<String, String> getParams = param.getNetRequestGetBundle();
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/allBrands.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfandAllBrandList list = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				list = new SuperfandAllBrandList(data);
				SuperfandAllBrandList.save2File(context, data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public SuperfanBrandDetailBean getSuperfanBrandDetailBean(GetSuperfanBrandDetailParam param) throws HttpException {
    	// Stream-parses the brand detail and then saves the raw data to a file keyed by the parsed
    	// brand id. A parser error, or a bean without one, is wrapped as a data-format
    	// HttpException.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/sf/brandDetail.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanBrandDetailBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = SuperfanBrandDetailStreamParser.parseBrandDetailBean(data);
					SuperfanBrandDetailBean.save2File(context, data, bean.getBrandId());
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
		
	}

	@Override
	public SuperfanClockBean getSuperfanClockBean(SuperfanClockParam param) throws HttpException {
    	// On success with non-empty data it builds a SuperfanClockBean; otherwise it returns null
    	// after dealApiException, unless that call throws.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/clockSet.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanClockBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				bean = new SuperfanClockBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public SuperfanClockBean getSuperfanSubscribeProduct(GetSuperfanSubscribeParam params) throws HttpException {
    	// getSuperfanSubscribeProduct, notifySuperfanSubscribeBrandAndKey and
    	// notifySuperfanSubscribeProduct all GET the same subscribe endpoint. They differ only in
    	// how the reply is read: two build a SuperfanClockBean from the data, and one returns just
    	// success.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sub.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanClockBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				bean = new SuperfanClockBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public boolean notifySuperfanSubscribeBrandAndKey(GetSuperfanSubscribeParam params) throws HttpException {
    	// Returns true on success without reading the data. Otherwise it returns false after
    	// dealApiException, unless that call throws.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sub.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			return true;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return false;
	}

	@Override
	public SuperfanClockBean notifySuperfanSubscribeProduct(final GetSuperfanSubscribeParam params) throws HttpException {
		// Reads the reply the same way as getSuperfanSubscribeProduct, so the two can be swapped
		// for the same request.
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sub.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		SuperfanClockBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				bean = new SuperfanClockBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public boolean notifySuperfanUnSubscribe(GetSuperfanSubscribeParam params) throws HttpException {
    	// Returns true on success; otherwise it returns false after dealApiException, unless that
    	// call throws.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/unsub.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			return true;
		} else {
			NetworkUtils.dealApiException(response);
		}
		return false;
	}

	@Override
	public boolean uploadSuperfanClockState(SuperfanClockPostParam params) throws HttpException {
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	Bundle postParams = params.getNetRequestPostBundle();
    	// Posts the raw "body" string from the POST bundle and reports only whether the reply was
    	// successful.
    	String result = httpEngine.httpPost("http://m.api.velrono.com/app/v1/sf/clockStat.htm", getParams, postParams.getString("body"));
    	CommonResponseStruct2 response = new CommonResponseStruct2(result);
		return response.isSuccessful();
	}

	@Override
	public boolean useSfQcode(SuperfanQcodeUseParam params) throws HttpException {
    	// A successful outer reply carries a second status inside data. An inner status of 1 gives
    	// true, and any other value throws FLException with the inner tip text. Malformed inner
    	// JSON is ignored and returns false.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/useQcode.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject jsonObj = new JSONObject(new JSONTokener(data));
					int stats = jsonObj.optInt("status");
					if (stats != 1) {
						String failMsg = jsonObj.optString("tip");
						throw new FLException(failMsg);
					}
					return true;
				} catch (JSONException e) {
					// noop
				}
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return false;
	}

	@Override
	public MallDataBean getMallData(GetMallDataParam params) throws HttpException {
    	// Successful non-empty data is written to the file "mall_data" plus the category id before
    	// it is parsed.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/mall/data.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		MallDataBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				JsonDataObject.save2File(context, data, "mall_data"+params.getCid());
				bean = new MallDataBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public List<SuperfanCategoryBean> getMallCats() throws HttpException {
    	SimpleJavaRequestParam params = new SimpleJavaRequestParam(context);
    	// Successful non-empty data is written to the "mall_cats" file, and only the category list
    	// is returned from the parsed object.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/mall/cats.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		List<SuperfanCategoryBean> list = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				JsonDataObject.save2File(context, data, "mall_cats");
				SuperfanCategoryList bean = new SuperfanCategoryList(data);
				list = bean.getCats();
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public MallDataBean mallSearch(MallSearchParam params) throws HttpException {
    	// Search results are returned without caching; empty data gives null.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/mall/search.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		MallDataBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				bean = new MallDataBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public MallDataBean getMallFavList(GetMallFavListParam params) throws HttpException {
    	// Successful non-empty data is written to the "mall_fav" file before it is parsed.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/fav/list.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		MallDataBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				JsonDataObject.save2File(context, data, "mall_fav");
				bean = new MallDataBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public boolean mallAddFav(MallFavParam params) throws HttpException {
    	// Adding is a GET, while cancelling is a POST. Both return the status found inside data:
    	// only an inner status of 1 gives true, and malformed inner JSON is printed and gives
    	// false.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/fav/add.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		boolean favored = false;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject obj = new JSONObject(data);
					favored = obj.optInt("status") == 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return favored;
	}

	@Override
	public boolean mallCancelFav(MallFavParam params) throws HttpException {
    	// Uses the same inner-status rule as mallAddFav.
    	String result = httpEngine.httpPost("http://m.api.velrono.com/app/v1/fav/cancel.htm", params.getNetRequestGetBundle(), params.getNetRequestPostBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		boolean favored = false;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject obj = new JSONObject(data);
					favored = obj.optInt("status") == 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return favored;
	}

	@Override
	public NineHotwordBeanList getNineHotwords() throws HttpException {
		// A failed reply is not passed to dealApiException and returns null. Non-empty data is
		// saved to file before it is parsed.
		SimpleJavaRequestParam params = new SimpleJavaRequestParam(context);
		String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/9/hotwords.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		NineHotwordBeanList list = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				NineHotwordBeanList.save2File(context, data);
				list = new NineHotwordBeanList(data);
			}
		}
		return list;
	}

	@Override
	public NineDotNineProductsBean searchNinewords(NineSearchParam params) throws HttpException {
    	// Same parse as getNineDotNineProducts, but search pages are never cached.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/9/search.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			try {
				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonObj = (JSONObject) new JSONTokener(data).nextValue();
					return NineDotNineProductsBean.parseJson(jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public UserdataBean getSuperfanQcodeList(GetSuperfanUserDataParam params) throws HttpException {
    	// On success with non-empty data it builds a UserdataBean; otherwise it returns null after
    	// dealApiException, unless that call throws.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v3/sf/userdata.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		UserdataBean bean = null;
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				bean = new UserdataBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public Boolean getForceRegisterCheckPhoneNum(GetForceRegisterCheckPhoneNumParam params) throws HttpException {
    	// Uses the bundle without common parameters. binded 1 gives true and 0 gives false; any
    	// other value throws a data-error FLException. JSON errors end as a data-format
    	// FLException.
    	Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
    	String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/i/user/checkMobileAccount", getParams);
    	try {
			final JSONObject obj = new JSONObject(result);
			JSONObject data = getMsgContent(obj);
			int bindType = data.optInt("binded");
			String username = data.optString("username");
			// The username is stored before binded is checked, so it is saved even when the binded
			// value is rejected.
			VelronoPerference.saveString(context, "checkphone_username", username);
			if (1 == bindType) {
				return true;
			} else if (0 == bindType) {
				return false;
			} else {
				throw new FLException(FLException.MSG_DATA_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public Integer getForceRegisterSendVerifyCode2Phone(GetForceRegisterSendVerifyCode2PhoneParam params) throws HttpException {
    	// Maps verify_type to a code: "voice" gives 1 and "message" gives 2. Any other value,
    	// including a missing one, throws a data-error FLException.
    	Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
    	String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/i/mobile/sendVerifyMessage", getParams);
    	try {
			final JSONObject obj = new JSONObject(result);
			String verifyType = getMsgContent(obj).optString("verify_type");
			if ("voice".equals(verifyType)) {
				return Integer.valueOf(1);
			} else if ("message".equals(verifyType)) {
				return Integer.valueOf(2);
			} else {
				throw new FLException(FLException.MSG_DATA_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}

	@Override
	public LoginByPhoneNumBean getForceLoginByPhone(GetForceRegisterPhoneLoginParam params) throws HttpException {
    	// On success with non-empty data it builds the login bean. A failure throws with the
    	// server's info text when that text is present, and returns null when it is not.
    	Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
    	String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/i/user/mobileLogin", getParams);
    	CommonResponseStruct2 response = new CommonResponseStruct2(result);
    	LoginByPhoneNumBean data = null;
    	if (response.isSuccessful()) {
    		String content = response.getData();
    		if (!TextUtils.isEmpty(content)) {
				try {
					final JSONObject obj = new JSONObject(content);
					data = new LoginByPhoneNumBean(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
				}
    		}
    	} else if (response.getInfo() != null) {
    		throw new FLException(response.getInfo());
    	}
		return data;
	}

	@Override
	public LoginByPhoneNumBean getForceRegByPhone(GetForceRegisterPhoneRegParam params) throws HttpException {
    	// Handles the reply exactly as getForceLoginByPhone does, but against the
    	// fast-registration endpoint.
    	Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
    	String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/i/user/mobileFastReg", getParams);
    	CommonResponseStruct2 response = new CommonResponseStruct2(result);
    	LoginByPhoneNumBean data = null;
    	if (response.isSuccessful()) {
    		String content = response.getData();
    		if (!TextUtils.isEmpty(content)) {
				try {
					final JSONObject obj = new JSONObject(content);
					data = new LoginByPhoneNumBean(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
				}
    		}
			
    	} else if (response.getInfo() != null) {
    		throw new FLException(response.getInfo());
    	}
		return data;
	}

	@Override
	public GoshopInfoBean getGoshopInfo(GoshopFetchInfoParam params) throws HttpException {
    	// Any unsuccessful reply throws FLException with the info text directly, without
    	// dealApiException. Empty data on success returns null.
    	Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
    	String result = httpEngine.httpGet("http://fun.velrono.com/mobileapi/v2/shop/getVelronoRule", getParams);
    	CommonResponseStruct2 response = new CommonResponseStruct2(result);
    	if (!response.isSuccessful()) {
    		throw new FLException(response.getInfo());
    	}
    	GoshopInfoBean bean = null;
    	String content = response.getData();
    	if (!TextUtils.isEmpty(content)) {
			try {
				final JSONObject obj = new JSONObject(content);
				bean = new GoshopInfoBean(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
			}
    	}
    	return bean;
	}

	@Override
	public List<SuperfanProductBean> getSuperfanLimitedDetail(String pids) throws HttpException {
		// Adds the comma-free pids string to the common parameters and stream-parses the reply.
		// The top-level fields are walked one by one, and the list parsed from "products" is
		// returned as soon as it is found. Every other field is skipped.
		SimpleJavaRequestParam params = new SimpleJavaRequestParam(context);
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	getParams.put("pids", pids);
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v2/sf/limitedProductsDetail.htm", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(context, result);
		List<SuperfanProductBean> list = null;
		if (response.isSuccessful()) {
			final String data = response.getData();
			try {
				if (TextUtils.isEmpty(data)) {
					return null;
				}
				// json parse
				final Object jp = JacksonHelper.createParser(data);
				JacksonHelper.nextToken(jp); // START_OBJECT
				Object token;
				// The loop stops at the closing END_OBJECT or at end of input. If no products
				// field appears, the method falls through to return null.
				while ((token = JacksonHelper.nextToken(jp)) != null && token != JacksonHelper.END_OBJECT()) {
					String fieldname = JacksonHelper.getCurrentName(jp); // field-name
		            JacksonHelper.nextToken(jp); // field-value
		            if ("products".equals(fieldname)) {
		            	return SuperfanStreamParser.parseProductList(jp);
		            } else {
		                SuperfanStreamParser.skipNewNameField(jp);
		            }
				}
			} catch (OutOfMemoryError e) { // NOTE 对res.data数据较大的页面，需要catch OutOfMemoryError
			} catch (Exception e) {
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return list;
	}

	@Override
	public ActivityStructGroup getActivity(GetActivityParam params) throws HttpException {
    	// The raw data is written to the file "activity" plus the position only when it is
    	// non-empty, but the group is built from the data either way.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/activity.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		ActivityStructGroup group = null;
		if (response.isSuccessful()) {
			if (!TextUtils.isEmpty(response.getData())) {
				JsonDataObject.save2File(context, response.getData(), "activity" + params.getPos());
			}
			group = new ActivityStructGroup(response.getData());
		} else {
			NetworkUtils.dealApiException(response);
		}
		return group;
	}

	@Override
	public int getTabData(GetTabDataParam params) throws HttpException {
    	// Returns 1 when the object under the param's key has showRedDot set to true, and 0
    	// otherwise. A missing key, empty data or malformed JSON all give 0.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/sf/tabData.htm", params.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		int redDot = 0;
		if (response.isSuccessful()) {
			if (!TextUtils.isEmpty(response.getData())) {
				try {
					JSONObject obj = new JSONObject(response.getData());
					JSONObject keyObj = obj.optJSONObject(params.getKey());
					boolean show = false;
					if (null != keyObj) {
						show = keyObj.optBoolean("showRedDot");
					}
					redDot = show ? 1 : 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		} else {
			NetworkUtils.dealApiException(response);
		}
		return redDot;
	}

	@Override
	public BrandStruct getBrands(GetSuperfanBrandsParam params) throws HttpException {
    	// The URL comes from the param. Only the first page, where pageIndex is "1" or empty, is
    	// cached, in a file named "super_brands" followed by the URL.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String url = params.getUrl();
    	String result = httpEngine.httpGet(url, getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			if (!TextUtils.isEmpty(response.getData())) {
				if ("1".equals(params.getPageIndex()) || TextUtils.isEmpty(params.getPageIndex())) {
					JsonDataObject.save2File(context, response.getData(), "super_brands"+url);
				}
				return new BrandStruct(response.getData());
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public List<SuperfanProductBean> getTbFootprint(TbFootPrintParam params) throws HttpException {
		Map<String, String> getParams = params.getNetRequestGetBundle();
		// smg is computed from the GET parameters before it is added to them, so it never covers
		// itself.
		String smg = Utils.buildSmg(getParams);
		getParams.put("smg", smg);
    	String result = httpEngine.httpPost("http://fun.velrono.com/mobileapi/v1/tb/fp", getParams, params.getNetRequestPostBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			if (!TextUtils.isEmpty(response.getData())) {
				try {
					JSONObject obj = new JSONObject(response.getData());
					JSONArray itemsArr = obj.optJSONArray("items");
					if (itemsArr != null && itemsArr.length()>0) {
						// The items array is re-serialised and streamed; the first nextToken moves
						// onto the array start so the product parser begins at the first element.
						// Any parse error is printed and returns null.
						final Object jp = JacksonHelper.createParser(itemsArr.toString());
						JacksonHelper.nextToken(jp);
						return SuperfanStreamParser.parseProductList(jp);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public ShortlinkBean getShortlink(ShortlinkParam param) throws HttpException {
    	// Empty data on success yields null, and a constructor error becomes a data-format
    	// HttpException.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/slink.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		ShortlinkBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = new ShortlinkBean(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public ShareCodeBean getShareCode(ShareCodeParam param) throws HttpException {
    	// Handles the reply like getShortlink, producing a ShareCodeBean.
    	String result = httpEngine.httpGet("http://m.api.velrono.com/app/v1/shareCode.htm", param.getNetRequestGetBundle());
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		ShareCodeBean bean = null;
		if (response.isSuccessful()) {
			try {
				String data = response.getData();
				if (!TextUtils.isEmpty(data)) {
					bean = new ShareCodeBean(data);
				}
			} catch (Exception e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return bean;
	}

	@Override
	public AssistantBean getCi(GetCiParam params) throws HttpException {
    	// On success with non-empty data it builds an AssistantBean; otherwise it returns null
    	// after dealApiException, unless that call throws.
    	Map<String, String> getParams = params.getNetRequestGetBundle();
    	String result = httpEngine.httpGet("http://passport.velrono.com/mobileapi/v1/payaccount/gtci", getParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				return new AssistantBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}

	@Override
	public AccountBean loginUn(AccountApiParam params) throws HttpException {
    	// Posts the form bundle, with the GET bundle built without common parameters, and builds
    	// an AccountBean from non-empty successful data.
    	Map<String, String> getParams = params.getNetRequestGetBundleWithNoCommon();
    	Bundle postParams = params.getNetRequestPostBundle();
    	String result = httpEngine.httpPost("http://passport.velrono.com/mobileapi/v1/applogin/un", getParams, postParams);
		CommonResponseStruct2 response = new CommonResponseStruct2(result);
		if (response.isSuccessful()) {
			String data = response.getData();
			if (!TextUtils.isEmpty(data)) {
				return new AccountBean(data);
			}
		} else {
			NetworkUtils.dealApiException(response);
		}
		return null;
	}
}
