/*
 * Turns the general section of the remote config into typed settings: push provider, tags and
 * token providers, the behavior reporting mode and interval, anti-hijacking entries, blocked-site
 * rules, two values from the "super" block and a tb_search section. initFromJsonObject reads each
 * block only when it is present, so fields for missing blocks keep what they held before, which on
 * a new object is null, 0 or false. Getters return stored values as they are, except getPushTags,
 * which splits the tag string, and getTaobaoSearch, which creates a default section on demand.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigGenaral extends JsonDataObject {

	/**
	 * Mode text for behavior statistics; the parser stores post.behavior.type as sent and never
	 * checks it against this or BEHAVIOR_TYPE_SESSION.
	 */
	public static final String BEHAVIOR_TYPE_EVERYHOUR = "everyhour";

	public static final String BEHAVIOR_TYPE_SESSION = "session";

	/* 行为统计模式 */
	private String behavior_type;

	/* 行为上报间隔 */
	private int behavior_interval;

	/* 获取推送token的提供者 */
	private List<String> push_token;

	/* 推送标签 */
	private String push_tags;

	/* 推送提供者 */
	private String push_prodiver;

	/* 反劫持 */
	private List<ConfigAntiHijacking> anti_hijacking;

	/* 超级返利api是否为v3 */
	private boolean superfanApiV3;

	/**
	 * Read from super.alarm_disappear; stays 0 when the key or the super block is absent.
	 */
	private int alarmDisappear;

	/* 屏蔽网址 */
	private List<AntiHackBean> antiBeanList;

	/* tb_search配置信息 */
	private ConfigTaobaoSearch taobaoSearch;

	public ConfigGenaral() {
	}

	public ConfigGenaral(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public ConfigGenaral(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public ConfigGenaral initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// A null object yields null rather than this, so callers chaining on the result must check
		// for it.
		if (jsonObj == null) {
			return null;
		}

		JSONObject obj = jsonObj.optJSONObject("push");
		if (obj != null) {
			push_prodiver = obj.optString("provider");
			push_tags = obj.optString("tags");

			JSONArray arr = obj.optJSONArray("get_token_providers");
			// The list is built whenever the push block exists, so getPushToken then gives an
			// empty list, not null, if get_token_providers is missing; blank entries are dropped,
			// e.g. ["a","","b"] becomes [a, b].
			List<String> list = new ArrayList<String>();
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					String push = arr.optString(i);
					if (!TextUtils.isEmpty(push)) {
						list.add(push);
					}
				}
			}

			push_token = list;
		}

		// Both post and post.behavior must be objects, otherwise type and interval are left
		// untouched; a missing interval reads as 0.
		JSONObject postObj = jsonObj.optJSONObject("post");
		if (postObj != null) {
			JSONObject behaviorObj = postObj.optJSONObject("behavior");
			if (behaviorObj != null) {
				behavior_type = behaviorObj.optString("type");
				behavior_interval = behaviorObj.optInt("interval");
			}
		}

		// The list is only replaced for a non-empty array, so an empty or absent array leaves the
		// previous list, or null.
		JSONArray arr = jsonObj.optJSONArray("anti_hijacking");
		if (arr != null && arr.length() > 0) {
			anti_hijacking = new ArrayList<ConfigAntiHijacking>();

			for (int i = 0; i < arr.length(); i++) {
				ConfigAntiHijacking obj2 = new ConfigAntiHijacking(
						arr.optJSONObject(i));
				anti_hijacking.add(obj2);
			}
		}

		JSONObject superDataObj = jsonObj.optJSONObject("super");
		if (superDataObj != null) {
			// Only the value 1 turns the flag on; 0, a missing key or any other number such as 2
			// gives false.
			int partialdata = superDataObj.optInt("partialdata");
			/* 1时为v3 */
			superfanApiV3 = (partialdata == 1);

			alarmDisappear = superDataObj.optInt("alarm_disappear");
		}
		// Entries that are not JSON objects are skipped, and match_type defaults to 0 when absent.
		JSONArray superArray = jsonObj.optJSONArray("block_bl_website");
		if (superArray != null && superArray.length() > 0) {
			antiBeanList = new ArrayList<AntiHackBean>();
			for (int i = 0; i < superArray.length(); i++) {
				JSONObject urlObj = superArray.optJSONObject(i);
				if (urlObj != null) {
					AntiHackBean anti = new AntiHackBean();
					anti.url = urlObj.optString("url");
					anti.matchType = urlObj.optInt("match_type");
					antiBeanList.add(anti);
				}
			}
		}
		final JSONObject tbSearch = jsonObj.optJSONObject("tb_search");
		if (tbSearch != null) {
			taobaoSearch = new ConfigTaobaoSearch(tbSearch);
		}

		return this;
	}

	public String getBehavior_type() {
		return behavior_type;
	}

	public void setBehavior_type(String behavior_type) {
		this.behavior_type = behavior_type;
	}

	public int getBehavior_interval() {
		return behavior_interval;
	}

	public void setBehavior_interval(int behavior_interval) {
		this.behavior_interval = behavior_interval;
	}

	public String getPush_prodiver() {
		return push_prodiver;
	}

	public void setPush_prodiver(String push_prodiver) {
		this.push_prodiver = push_prodiver;
	}

	public void setPushToken(List<String> token) {
		this.push_token = token;
	}

	public List<String> getPushToken() {
		return push_token;
	}

	public String getPush_tags() {
		return push_tags;
	}

	public void setPush_tags(String push_tags) {
		this.push_tags = push_tags;
	}

	/**
	 * Splits on commas with no trimming, so "a, b" gives ["a", " b"], and trailing empty pieces
	 * are dropped, so "a,b," gives two tags; an empty or null string gives null rather than an
	 * empty array.
	 */
	public String[] getPushTags() {
		if (TextUtils.isEmpty(push_tags)) {
			return null;
		}

		return push_tags.split(",");
	}

	public List<ConfigAntiHijacking> getAnti_hijacking() {
		return anti_hijacking;
	}

	public void setAnti_hijacking(
			List<ConfigAntiHijacking> anti_hijacking) {
		this.anti_hijacking = anti_hijacking;
	}

	public boolean isSuperfanApiV3() {
		return superfanApiV3;
	}

	public void setSuperfanApiV3(boolean superfanApiV3) {
		this.superfanApiV3 = superfanApiV3;
	}

	public List<AntiHackBean> getAntiBeanList() {
		return antiBeanList;
	}

	public void setAntiBeanList(List<AntiHackBean> antiBeanList) {
		this.antiBeanList = antiBeanList;
	}

	public int getAlarmDisappear() {
		return alarmDisappear;
	}

	public void setAlarmDisappear(int alarmDisappear) {
		this.alarmDisappear = alarmDisappear;
	}

	/**
	 * The default instance is stored, so later calls return the same object and changes made to it
	 * stick.
	 */
	public ConfigTaobaoSearch getTaobaoSearch() {
		if (taobaoSearch == null) {
			taobaoSearch = new ConfigTaobaoSearch();
		}
		return taobaoSearch;
	}

	public void setTaobaoSearch(ConfigTaobaoSearch taobaoSearch) {
		this.taobaoSearch = taobaoSearch;
	}

	public static class AntiHackBean implements Serializable {

		private static final long serialVersionUID = -2170349403789384402L;
		public String url;
		public int matchType;

	}
}
