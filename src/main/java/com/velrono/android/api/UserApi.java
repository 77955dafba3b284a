/*
 * Calls the passport account endpoints: checking whether verification is needed, logout, plain
 * registration, and the visual account flow of auto-registration, binding, email registration and
 * two-step phone registration. Each call posts form fields through the inherited http client and
 * reads a JSON reply whose status is "1" on success. A failure reply becomes an FLException
 * carrying the server's info text, and a JSON parse failure becomes a data-format error. The
 * visual calls set the shared client's API version to 3.0, sign their fields into c_sign with
 * CertificationUtils, and reset the version to 1.0 in finally, because the setting stays on the
 * client between calls.
 */
package com.velrono.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.Utils;
import com.velrono.android.util.ParameterList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends VelronoApi {

    private Context context;

    public UserApi(Context context) {
	super(context);
	this.context = context;
    }

    /**
     * Returns true only when the reply's data field is exactly 1; a missing or non-numeric data
     * field throws JSONException, which is rethrown as a data-format FLException.
     */
    public boolean CheckingNeedVerify() throws HttpException {
	try {
	    return http.post(VelronoConfig.API_CHECK_VERIFY_API_PATH).asJSONObject().getInt("data") == 1;
	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}
    }

    /**
     * 退出登录
     */
    public boolean logout(Context context, long userId, String verifyCode, String deviceno, String mac,
	    String flUuid) throws HttpException {
	// Starts false, and a JSONException is caught without rethrowing, so a reply that does not
	// parse yields false; any reply that parses sets true whether its status is 1 or not.
	boolean ret = false;
	try {
	    // String.valueOf turns a null argument into the text "null", so every field is always
	    // posted.
	    JSONObject json = http.post("http://passport.rebate-app.example/mobileapi/i/user/logout", NetworkUtils.createParams(
		    new BasicNameValuePair("userid", String.valueOf(userId)),
		    new BasicNameValuePair("verify_code", String.valueOf(verifyCode)), new BasicNameValuePair("mac",
			    String.valueOf(mac)),
		    new BasicNameValuePair("flUuid", String.valueOf(flUuid)),
		    new BasicNameValuePair("deviceno", String.valueOf(deviceno)))).asJSONObject();

	    if ((null != json) && json.getString("status").equals("1")) {
		JSONObject data = json.getJSONObject("data");
		// The value is read and dropped; its only effect is that a missing data object or key
		// throws JSONException before ret is set, so the method returns false.
		data.getString("velrono_content");
		ret = true;
	    } else {
		ret = true;
	    }
	} catch (JSONException e) {
	}
	return ret;
    }

    /**
     * The refurl field carries the channel's name info rather than the refurl argument, and the
     * request also carries device identifiers and devicetype 2.
     */
    public RegisterBean userRegister(String username, String useremail, String userpw, String refurl)
	    throws HttpException {

	try {
	    JSONObject json = http.post(
		    VelronoConfig.API_REG_API_PATH,
		    NetworkUtils.createParams(new BasicNameValuePair("username", username), new BasicNameValuePair(
			    "useremail", useremail), new BasicNameValuePair("userpw", userpw), new BasicNameValuePair(
			    "refurl", ChannelManager.VelronoChannel.getNameInfo()), new BasicNameValuePair("deviceno",
			    Utils.getIMEI(context)), new BasicNameValuePair("flUuid", Utils.getUUID(context)),
			    new BasicNameValuePair("security_id", Utils.getSrcureId(context)), new BasicNameValuePair(
				    "devicetype", String.valueOf(2)), new BasicNameValuePair("apptype",
				    ChannelManager.VelronoChannel.getId()))).asJSONObject();
	    if ((null != json) && json.getString("status").equals("1")) {
		JSONObject data = json.getJSONObject("data");
		RegisterBean result = new RegisterBean();
		// The OAuth result comes from the data object; the welcome-page text is set only when
		// non-empty, so otherwise the bean keeps its default.
		result.setResult(UserOAuthData.extractFromJSONReg(data));
		result.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
		String welcomStr = JsonParser.getStringSafe(data, "welcome_page");
		if (!TextUtils.isEmpty(welcomStr)) {
		    result.setWelcomPage(welcomStr);
		}
		return result;
	    } else if (json != null && !TextUtils.isEmpty(json.getString("info"))) {
		throw new FLException(json.getString("info"));
	    } else {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }
	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	}
    }

    /**
     * 3.0visual api
     */
    public UserOAuthData visualDeviceRegister() throws HttpException {

	// The version switch sits inside the try, so the finally block restores 1.0 after success, a
	// server error or a signing failure alike.
	try {
	    // 开启3.0
	    http.setApiVersion("3.0");

	    // Seconds since the epoch, computed once so that the signed t and the posted t are equal;
	    // for example 1700000000123 ms becomes "1700000000".
	    final String unixTime = String.valueOf(System.currentTimeMillis() / 1000);
	    // The signed set also holds the client fields c_aver, c_src, c_v and devid, but only
	    // c_sign, t and mc are posted.
	    ParameterList params = new ParameterList();
	    params.put("c_aver", "3.0");
	    params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
	    params.put("c_v", VelronoConfig.APP_VERSION_CODE);
	    params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
	    params.put("t", unixTime);
	    params.put("mc", ChannelManager.VelronoChannel.getId());
	    String signStr = "";
	    try {
		// Any signing failure, checked or runtime, is reported as a network error, so callers deal
		// with one kind of failure.
		signStr = CertificationUtils.getInstance(context).signRequest(params);
	    } catch (IllegalAccessException e) {
		// 如果检验没通过，转成网络请求错误
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    } catch (RuntimeException e) {
		// 如果检验没通过，转成网络请求错误
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }
	    JSONObject json = http.post("http://passport.rebate-app.example/mobileapi/i/user/autoRegist",
		    NetworkUtils.createParams(new BasicNameValuePair("c_sign", signStr), new BasicNameValuePair(
			    "t", unixTime), new BasicNameValuePair("mc", ChannelManager.VelronoChannel.getId())))
		    .asJSONObject();
	    if ((null != json) && json.getString("status").equals("1")) {
		JSONObject data = json.getJSONObject("data");
		return UserOAuthData.extractFromJSON(data);
	    } else if (json != null) {
		// Unlike userRegister, every non-success reply throws its info text, even when that text
		// is empty.
		throw new FLException(json.getString("info"));
	    } else {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }

	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	} finally {
	    // 恢复ApiVersion
	    http.setApiVersion("1.0");
	}

    }

    /**
     * 3.0visual api
     */
    public Boolean visualUserBind(String userId, String verifyCode, String visualUserId, String visualVerifyCode)
	    throws HttpException {
	try {

	    // 开启3.0
	    http.setApiVersion("3.0");

	    // 生成签名
	    final String unixTime = String.valueOf(System.currentTimeMillis() / 1000);
	    // Here the signed set and the posted fields match one for one; c_sign is added only to the
	    // post.
	    ParameterList params = new ParameterList();
	    params.put("userid", userId);
	    params.put("verify_code", verifyCode);
	    params.put("combine_userid", visualUserId);
	    params.put("combine_verify", visualVerifyCode);
	    params.put("mc", ChannelManager.VelronoChannel.getId());
	    params.put("t", unixTime);
	    String signStr = "";
	    try {
		signStr = CertificationUtils.getInstance(context).signRequest(params);
	    } catch (IllegalAccessException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    } catch (RuntimeException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }

  
            // Each posted value must equal the signed one, so the same arguments and the single
            // unixTime are reused.
            JSONObject json = http.post("http://passport.rebate-app.example/mobileapi/i/user/userbind",
                    NetworkUtils.createParams(new BasicNameValuePair("userid", userId),
                            new BasicNameValuePair("verify_code", verifyCode), new BasicNameValuePair("combine_userid",
                            visualUserId),new BasicNameValuePair("combine_verify", visualVerifyCode),
                            new BasicNameValuePair("mc", ChannelManager.VelronoChannel.getId()), new BasicNameValuePair("t", unixTime),
                            new BasicNameValuePair("c_sign", signStr))).asJSONObject();

	    if ((null != json) && json.getString("status").equals("1")) {
		// Returns true or throws; it never returns false.
		return true;
	    } else if (json != null) {
		throw new FLException(json.getString("info"));
	    } else {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }

	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	} finally {
	    http.setApiVersion("1.0");
	}

    }

    /**
     * 会员邮箱注册
     */
    public RegisterBean visualMailReg(String userid, String verify_code, String useremail, String username,
	    String userpw) throws HttpException {

	try {

	    // 开启3.0
	    http.setApiVersion("3.0");

	    // 生成签名
	    String refurl = ChannelManager.VelronoChannel.getNameInfo();
	    // Computed once, like refurl above, so the signed and posted values match.
	    final String unixTime = String.valueOf(System.currentTimeMillis() / 1000);
	    // The password is signed and posted under the key userpassword, not the userpw used by
	    // userRegister.
	    ParameterList params = new ParameterList();
	    params.put("c_aver", "3.0");
	    params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
	    params.put("c_v", VelronoConfig.APP_VERSION_CODE);
	    params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
	    params.put("userid", userid);
	    params.put("verify_code", verify_code);
	    params.put("useremail", useremail);
	    params.put("username", username);
	    params.put("userpassword", userpw);
	    params.put("refurl", refurl);
	    params.put("mc", ChannelManager.VelronoChannel.getId());
	    params.put("t", unixTime);
	    String signStr = "";
	    try {
		signStr = CertificationUtils.getInstance(context).signRequest(params);
	    } catch (IllegalAccessException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    } catch (RuntimeException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }

	    JSONObject json = http.post(
		    "http://passport.rebate-app.example/mobileapi/i/user/vuserReg",
		    NetworkUtils.createParams(new BasicNameValuePair("userid", userid), new BasicNameValuePair(
			    "verify_code", verify_code), new BasicNameValuePair("useremail", useremail),
			    new BasicNameValuePair("username", username), new BasicNameValuePair("userpassword", userpw),
			    new BasicNameValuePair("refurl", refurl), 
			    new BasicNameValuePair("mc", ChannelManager.VelronoChannel.getId()),
			    new BasicNameValuePair("t", unixTime), new BasicNameValuePair("c_sign",
				    signStr))).asJSONObject();
	    // The result holds no OAuth data; it is marked visual and successful, and only the
	    // welcome-page fields come from data.
	    if ((null != json) && json.getString("status").equals("1")) {
		RegisterBean result = new RegisterBean();
		result.setVisual(true);
		result.setSuccess(true);
		JSONObject data = json.getJSONObject("data");
		result.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
		String welcomStr = JsonParser.getStringSafe(data, "welcome_page");
		if(!TextUtils.isEmpty(welcomStr)) {
		    result.setWelcomPage(welcomStr);
		}
		return result;
	    } else if (json != null) {
		throw new FLException(json.getString("info"));
	    } else {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }
	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	} finally {
	    http.setApiVersion("1.0");
	}

    }

    /**
     * 手机号注册第一步
     */
    public Boolean visualPhoneRegStep1(String userid, String verify_code, String mobile) throws HttpException {
	try {

	    // 开启3.0
	    http.setApiVersion("3.0");

	    // 生成签名
	    final String unixTime = String.valueOf(System.currentTimeMillis() / 1000);
	    // The signed set includes mobilestep "1" so that the signature covers the step value the
	    // endpoint receives.
	    ParameterList params = new ParameterList();
	    params.put("c_aver", "3.0");
	    params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
	    params.put("c_v", VelronoConfig.APP_VERSION_CODE);
	    params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
	    params.put("userid", userid);
	    params.put("verify_code", verify_code);
	    params.put("mobile", mobile);
	    params.put("mobilestep", "1");
	    String refurl = ChannelManager.VelronoChannel.getNameInfo();
	    params.put("refurl", refurl);
	    params.put("mc", ChannelManager.VelronoChannel.getId());
	    params.put("t", unixTime);
	    String signStr = "";
	    try {
		signStr = CertificationUtils.getInstance(context).signRequest(params);
	    } catch (IllegalAccessException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    } catch (RuntimeException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }

		// Both phone steps post to this same endpoint and differ only by mobilestep and the fields
		// that step adds.
		JSONObject json = http.post("http://passport.rebate-app.example/mobileapi/i/user/vuserMobileReg",
                    NetworkUtils.createParams(new BasicNameValuePair("userid", userid),
                            new BasicNameValuePair("verify_code", verify_code), new BasicNameValuePair("mobile", mobile),
                            new BasicNameValuePair("mobilestep", "1"),
                            new BasicNameValuePair("refurl", refurl), new BasicNameValuePair("mc", ChannelManager.VelronoChannel.getId()),
                            new BasicNameValuePair("t", unixTime), new BasicNameValuePair("c_sign", signStr))).asJSONObject();
		if ((null != json) && json.getString("status").equals("1")) {
		// Returns true or throws; a status other than 1 never yields false.
		return true;
	    } else if (json != null) {
		throw new FLException(json.getString("info"));
	    } else {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }
	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	} finally {
	    http.setApiVersion("1.0");
	}
    }

    /**
     * 手机号注册第二步
     */
    public RegisterBean visualPhoneRegStep2(String userid, String verify_code, String mobile, String randcode,
	    String userpassword) throws HttpException {
	try {
	    // 开启3.0
	    http.setApiVersion("3.0");

	    // 生成签名
	    final String unixTime = String.valueOf(System.currentTimeMillis() / 1000);
	    // Step two signs the step-one fields plus rand_code and userpassword, with mobilestep "2".
	    ParameterList params = new ParameterList();
	    params.put("c_aver", "3.0");
	    params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
	    params.put("c_v", VelronoConfig.APP_VERSION_CODE);
	    params.put("devid", VelronoApiHelper.getInstance().getDeviceId());
	    params.put("userid", userid);
	    params.put("verify_code", verify_code);
	    params.put("mobile", mobile);
	    params.put("rand_code", randcode);
	    params.put("userpassword", userpassword);
	    params.put("mobilestep", "2");
	    String refurl = ChannelManager.VelronoChannel.getNameInfo();
	    params.put("refurl", refurl);
	    params.put("mc", ChannelManager.VelronoChannel.getId());
	    params.put("t", unixTime);
	    String signStr = "";
	    try {
		signStr = CertificationUtils.getInstance(context).signRequest(params);
	    } catch (IllegalAccessException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    } catch (RuntimeException e) {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }

	    // Every signed field except the client fields is posted again with the same value, so any
	    // change here must be mirrored in the signed set.
	    JSONObject json = http.post(
                    "http://passport.rebate-app.example/mobileapi/i/user/vuserMobileReg",
                    NetworkUtils.createParams(new BasicNameValuePair("userid", userid),
                            new BasicNameValuePair("verify_code", verify_code), new BasicNameValuePair("mobile", mobile),
                            new BasicNameValuePair("rand_code", randcode),
                            new BasicNameValuePair("userpassword", userpassword),
                            new BasicNameValuePair("mobilestep", "2"),
                            new BasicNameValuePair("refurl", refurl),
                            new BasicNameValuePair("mc", ChannelManager.VelronoChannel.getId()),
                            new BasicNameValuePair("t", unixTime),
                            new BasicNameValuePair("c_sign", signStr))).asJSONObject();
	    // Success is handled as in visualMailReg: the result is marked visual and successful, and
	    // the welcome page is set only when its text is non-empty.
	    if ((null != json) && json.getString("status").equals("1")) {
		RegisterBean result = new RegisterBean();
		result.setVisual(true);
		result.setSuccess(true);
		JSONObject data = json.getJSONObject("data");
		result.setShowWelcom(JsonParser.getIntSafe(data, "show_welcome_page"));
		String welcomStr = JsonParser.getStringSafe(data, "welcome_page");
		if(!TextUtils.isEmpty(welcomStr)) {
		    result.setWelcomPage(welcomStr);
		}
		return result;
	    } else if (json != null) {
		throw new FLException(json.getString("info"));
	    } else {
		throw new FLException(FLException.MSG_NETWORK_ERROR);
	    }
	} catch (JSONException e) {
	    throw new FLException(FLException.MSG_DATA_FORMAT_ERROR);
	} finally {
	    // Runs even when signing throws, so the shared client never stays at version 3.0 after
	    // this call.
	    http.setApiVersion("1.0");
	}
    }
}
