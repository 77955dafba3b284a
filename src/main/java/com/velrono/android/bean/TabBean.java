/*
 * Describes one tab read from JSON: an id, a name, icon URLs, a click action, a key and several
 * display flags. initFromJsonObject fills everything except iconResId, which only setIconResId
 * assigns. getActionName reads the "name" query parameter from the action's link. equals compares
 * the flags and string fields and ignores action and iconResId.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.UrlUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TabBean extends JsonDataObject implements Serializable{

	private int id;//分类id
	private String name;//分类名称
	private String defaultIcon;//未选中状态icon
	private String selectedIcon;//选中状态icon
	private SuperfanActionBean action;//分类点击动作
	private boolean selected;//是否选中
	private String key;//本地标识
	private boolean redFlag;//是否显示红点
	/**
	 * initFromJsonObject never sets this field. It stays 0 until setIconResId is called.
	 */
	private int iconResId;//icon资源文件id
	private boolean showActivity;//活动直播tab金额变动
	private boolean showYyg;//预约购Tab角标
	
	public static final String TAB_LASTDAY = "sflast";
	public static final String TAB_NEXTDAYS = "sfnext";
	public static final String TAB_LIMITAREA = "sflimit";
	public static final String TAB_TODAYNEW = "tdbrands";
	
	
	public static final String KEY_BRAND_SALE = "brandSale";//品牌特卖
	public static final String KEY_LASTDAY = "lastDay";//预览
	public static final String KEY_NEXTDAYS = "nextDays";//预告
	public static final String KEY_LIMITAREA = "limited";//秒杀
	public static final String KEY_TODAYNEW = "todayNew";//今日上新
	
	public TabBean(){
		
	}
	
	
	public TabBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	
	public TabBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public TabBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// A null input returns null instead of this.
		if(jsonObj == null){
			return null;
		}
		// optInt and optBoolean fall back to 0 and false when a key is missing, so an absent "id"
		// or flag reads as 0 or not set.
		id = jsonObj.optInt("id");
		name = jsonObj.optString("name");
		JSONObject defaultIconObj = jsonObj.optJSONObject("defaultIcon");
		if(defaultIconObj != null){
			// Only the URL of the nested image is kept. The rest of that ImageBean's data is
			// discarded once the string is stored.
			ImageBean iconBean = new ImageBean(defaultIconObj);
			defaultIcon = iconBean.getUrl();
		}
		JSONObject selectedIconObj = jsonObj.optJSONObject("selectedIcon");
		if(selectedIconObj != null){
			ImageBean iconBean = new ImageBean(selectedIconObj);
			selectedIcon = iconBean.getUrl();
		}
		// action stays null when "action" is missing or is not an object. getActionName checks for
		// this case.
		JSONObject actionObj = jsonObj.optJSONObject("action");
		if(actionObj != null){
			action = new SuperfanActionBean(actionObj);
		}
		selected = jsonObj.optBoolean("selected");
		key = jsonObj.optString("key");
		redFlag = jsonObj.optBoolean("redFlag");
		showActivity = jsonObj.optBoolean("showActivity");
		showYyg = jsonObj.optBoolean("showYyg");
		return this;
	}
	
	private static final long serialVersionUID = 1L;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public String getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(String selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public SuperfanActionBean getAction() {
		return action;
	}


	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}


	public boolean isSelected() {
		return selected;
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public boolean isRedFlag() {
		return redFlag;
	}


	public void setRedFlag(boolean redFlag) {
		this.redFlag = redFlag;
	}


	public int getIconResId() {
		return iconResId;
	}


	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}


	public boolean isShowActivity() {
		return showActivity;
	}


	public void setShowActivity(boolean showActivity) {
		this.showActivity = showActivity;
	}


	public boolean isShowYyg() {
		return showYyg;
	}


	public void setShowYyg(boolean showYyg) {
		this.showYyg = showYyg;
	}


	/**
	 * 获取tab标识
	 */
	public String getActionName(){
		// Falls back to "" when there is no action or its link is empty, so callers get a non-null
		// default in those cases.
		String name = "";
		if(action != null && !TextUtils.isEmpty((action.getLink()))){
			// Takes the "name" parameter from the parsed query of the action's link.
			name = UrlUtils.getParamsFromUrl(action.getLink()).getParameter("name");
		}
		return name;
	}
	
	@Override
	public boolean equals(Object o) {
		// A match needs id, selected, redFlag, showActivity and showYyg to be equal, and each
		// string field to match.
		boolean rlt = false;
		if(o instanceof TabBean){
			TabBean tabBean = (TabBean)o;
			if(tabBean.id == id && tabBean.selected == selected && tabBean.redFlag == redFlag){
				// For each string field, a null on the argument counts as a match. The check calls
				// equals on the argument's value, so it only runs in that direction.
				if(tabBean.name == null || tabBean.name.equals(name)){
					if(tabBean.key == null || tabBean.key.equals(key)){
						if(tabBean.defaultIcon == null || tabBean.defaultIcon.equals(defaultIcon)){
							if(tabBean.selectedIcon == null || tabBean.selectedIcon.equals(selectedIcon)){
								// action and iconResId are not part of the comparison, so two tabs
								// with different actions can be equal.
								if(tabBean.redFlag == redFlag && tabBean.showActivity == showActivity && tabBean.showYyg == showYyg){
									rlt = true;
								}
							}
						}
					}
				}
			}
		}
		return rlt;
	}
}
