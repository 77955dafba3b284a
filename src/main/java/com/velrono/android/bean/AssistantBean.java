/*
 * Holds a card id and a card password read from JSON, where both values arrive encoded and are
 * decoded with DES.decodeValue before being stored. initFromJsonObject fills the two fields, and
 * the getters and setters then read or replace the decoded values directly.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.DES;

import java.io.Serializable;

import org.json.JSONObject;

public class AssistantBean extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 1L;

    public final static String ALT_TYPE_TMALLCOUPONS = "tmallCoupons";

	private String ci;// cardId
	private String cp;// 密码

	public AssistantBean() {
	}

	public AssistantBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public AssistantBean(JSONObject json) throws HttpException {
		super(json);
	}

	@Override
	public AssistantBean initFromJsonObject(JSONObject o) throws HttpException {
		if (o == null) {
			return null;
		}

		// A missing "ci" or "cp" yields an empty string from optString, which skips decoding and
		// is stored as is; only non-empty values pass through DES.decodeValue.
		ci = o.optString("ci");
		if(!TextUtils.isEmpty(ci)){
			ci = DES.decodeValue("DES_KEY_PLACEHOLDER", ci);
		}
		cp = o.optString("cp");
		if(!TextUtils.isEmpty(cp)){
			cp = DES.decodeValue("DES_KEY_PLACEHOLDER", cp);
		}

		return this;
	}

	public String getCardid() {
		return ci;
	}

	public void setCardid(String cardid) {
		ci = cardid;
	}

	public String getCardpwd() {
		return cp;
	}

	public void setCardpwd(String cardpwd) {
		cp = cardpwd;
	}
}
