/*
 * Builds the query for a two-step mobile registration. The device number, mobile and step are
 * always sent, and the code, password, device identifiers and channel details are added only when
 * the step is "2". Callers fill the fields through the setters before the request map is built,
 * and there is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobileFastRegParam extends AbstractRequestParams {
	
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 注册步骤 1先获取验证码 2然后填入验证码注册
	 */
	private String mobilestep;
	/**
	 * 验证码
	 */
	private String rand_code;
	/**
	 * 用户密码
	 */
	private String userpassword; 
	
	public MobileFastRegParam(Context ctx) {
		super(ctx);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceno", Utils.getIMEI(context));
        params.put("mobile", mobile);
        params.put("mobilestep", mobilestep);
        // The constant is on the left, so a null step just skips this block. Any value other than
        // "2", including "1", sends only deviceno, mobile and mobilestep.
        if ("2".equals(mobilestep)) {
	        params.put("rand_code", rand_code);
	        params.put("userpassword", userpassword);
	        // These values are read from Utils and ChannelManager each time the map is built, not
	        // stored in fields.
	        params.put("flUuid", Utils.getUUID(context));
	        params.put("security_id", Utils.getSrcureId(context));
	        params.put("apptype", ChannelManager.VelronoChannel.getId());
	        params.put("refurl", ChannelManager.VelronoChannel.getNameInfo());
        }
        return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobilestep() {
		return mobilestep;
	}

	public void setMobilestep(String mobilestep) {
		this.mobilestep = mobilestep;
	}

	public String getRand_code() {
		return rand_code;
	}

	public void setRand_code(String rand_code) {
		this.rand_code = rand_code;
	}

	public String getUserpassword() {
		return userpassword;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}


}
