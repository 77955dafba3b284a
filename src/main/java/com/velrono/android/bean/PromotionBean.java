/*
 * Describes one promotion slot parsed from JSON, with position, block, id, type, a time window,
 * images, a link and a show count. extractFromJsonArray and extractFromJson build beans.
 * isDataValid checks the content by type, and isLayerValid checks the time window and whether the
 * local engine has recorded the promotion as shown. The nested ImageBean holds one image's url,
 * md5 and link.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.util.VelronoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionBean implements Serializable {
	
	private static final long serialVersionUID = 5959550922872025979L;
	public String pos = "";
	public int block;
	public int id;
	public int type;
	public long startTime;
	public long endTime;
	public List<ImageBean> imageList = new ArrayList<ImageBean>();
	public String link = "";
	public int showTimes;
	public boolean used;

	/**
	 * Null input gives null, not an empty list. getJSONObject throws JSONException for an element
	 * that is not an object, which aborts the whole array.
	 */
	public static ArrayList<PromotionBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
		if (jsonArr == null) {
			return null;
		}
		ArrayList<PromotionBean> records = new ArrayList<PromotionBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			records.add(extractFromJson(jsonArr.getJSONObject(i)));
		}
		return records;
	}
	
	public static PromotionBean extractFromJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		}
		PromotionBean bean = new PromotionBean();
		bean.pos = jsonObj.optString("pos");
		bean.block = jsonObj.optInt("block");
		// Without a "promotion" object only pos and block are set. type then stays 0, so
		// isDataValid returns false.
		JSONObject proJson = jsonObj.optJSONObject("promotion");
		if (proJson != null) {
			bean.id = proJson.optInt("id");
			bean.type = proJson.optInt("type");
			JSONObject timeObj = proJson.optJSONObject("timeInfo");
			if (timeObj != null) {
				bean.startTime = timeObj.optLong("startTime");
				bean.endTime = timeObj.optLong("endTime");
			}
			// Replaces the initial empty list. A missing "images" array makes imageList null,
			// which isDataValid treats like an empty list.
			bean.imageList = ImageBean.extractFromJsonArray(proJson.optJSONArray("images"));
			JSONObject actionObj = proJson.optJSONObject("action");
			if (actionObj != null) {
				bean.link = actionObj.optString("link");
			}
			bean.showTimes = proJson.optInt("showTimes");
		}
		return bean;
	}
	
	/**
	 * Type 1 needs at least one image, and type 2 needs a non-empty link. Every other type, and
	 * null, is invalid.
	 */
	public static boolean isDataValid(PromotionBean bean){
		if(bean == null){
			return false;
		}
		if(bean.type == 1){
			if(bean.imageList == null || bean.imageList.isEmpty()){
				return false;
			}
		} else if(bean.type == 2){
			if(TextUtils.isEmpty(bean.link)){
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Both ends of the window are inclusive. Example: startTime 100, endTime 200 and a current
	 * time of 200 give true, unless the engine reports this id as shown.
	 */
	public boolean isLayerValid(){
		VelronoLocalEngine engine = VelronoLocalEngine.getInstance(VelronoApplication.instance);
		boolean hasShown = engine.hasPromotionShown(this.id);
		long realTime = VelronoUtils.getCurrentTimeSeconds();
		
		if (startTime <= realTime && realTime <= endTime && !hasShown) {
			return true;
		}
		return false;
	}
	
	public static class ImageBean implements Serializable{

		private static final long serialVersionUID = 8502284026919098538L;
		public String url = "";
		public String md5 = "";
		public String link = "";
		
		public static ArrayList<ImageBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
			if (jsonArr == null) {
				return null;
			}
			ArrayList<ImageBean> records = new ArrayList<ImageBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				records.add(extractFromJson(jsonArr.getJSONObject(i)));
			}
			return records;
		}
		
		/**
		 * jsonObj is dereferenced directly, so it must be non-null. Missing keys give "".
		 */
		public static ImageBean extractFromJson(JSONObject jsonObj) throws JSONException {
			ImageBean bean = new ImageBean();
			bean.url = jsonObj.optString("url");
			bean.md5 = jsonObj.optString("md5");
			bean.link = jsonObj.optString("link");
			return bean;
		}
	}
}
