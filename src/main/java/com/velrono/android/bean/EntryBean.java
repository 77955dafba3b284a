/*
 * Describes one face of an entry tile parsed from JSON: update time, type, background colour,
 * picture, title, subtitle, tag, action and news. initFromJsonObject reads the scalars with opt
 * methods and builds each nested bean only when its key holds a JSON object, leaving the field
 * untouched otherwise. pic and tag share the EntryPicBean type, and title and sub_title share
 * EntryTitleBean. EntryCoupleBean holds two of these as its ahead and behind sides.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class EntryBean extends JsonDataObject {
	private long update_time;
	private String type;
	private String bg_color;
	private EntryPicBean pic;
	private EntryTitleBean title;
	private EntryTitleBean sub_title;
	private EntryPicBean tag;
	private SuperfanActionBean action;
	private EntryNewsBean news;

	@Override
	public JsonDataObject initFromJsonObject(JSONObject o)
			throws HttpException {
		if (o == null) {
			return null;
		}

		// A missing "update_time" reads as 0, and type and bg_color become empty strings rather
		// than null.
		update_time = o.optLong("update_time");
		type = o.optString("type");
		bg_color = o.optString("bg_color");
		
		// Each nested bean is built from its own sub-object, so a "pic" given as a plain string is
		// skipped and pic stays null.
		JSONObject picObj = o.optJSONObject("pic");
		if (picObj != null) {
			pic = new EntryPicBean(picObj);
		}
		
		JSONObject titleObj = o.optJSONObject("title");
		if (titleObj != null) {
			title = new EntryTitleBean(titleObj);
		}
		
		JSONObject subTitleObj = o.optJSONObject("sub_title");
		if (subTitleObj != null) {
			sub_title = new EntryTitleBean(subTitleObj);
		}
		
		JSONObject tagObj = o.optJSONObject("tag");
		if (tagObj != null) {
			tag = new EntryPicBean(tagObj);
		}
		
		JSONObject actionObj = o.optJSONObject("action");
		if (actionObj != null) {
			action = new SuperfanActionBean(actionObj);
		} 
		
		JSONObject newsObj = o.optJSONObject("news");
		if (newsObj != null) {
			news = new EntryNewsBean(newsObj);
		} 
		return this;
	}

	public EntryBean() {
	}

	public EntryBean(String jsonString) throws HttpException {
		super(jsonString);
	}

	public EntryBean(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public EntryPicBean getPic() {
		return pic;
	}

	public void setPic(EntryPicBean pic) {
		this.pic = pic;
	}

	public EntryTitleBean getTitle() {
		return title;
	}

	public void setTitle(EntryTitleBean title) {
		this.title = title;
	}

	public EntryTitleBean getSub_title() {
		return sub_title;
	}

	public void setSub_title(EntryTitleBean sub_title) {
		this.sub_title = sub_title;
	}

	public EntryPicBean getTag() {
		return tag;
	}

	public void setTag(EntryPicBean tag) {
		this.tag = tag;
	}

	public SuperfanActionBean getAction() {
		return action;
	}

	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}

	public EntryNewsBean getNews() {
		return news;
	}

	public void setNews(EntryNewsBean news) {
		this.news = news;
	}

	public long getUpdateTime() {
		return update_time;
	}

	/**
	 * Sets the value read from "update_time"; the parameter name id does not change that.
	 */
	public void setUpdateTime(long id) {
		this.update_time = id;
	}
}
