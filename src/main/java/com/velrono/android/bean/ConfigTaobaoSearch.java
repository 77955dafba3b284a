/*
 * Parses the search configuration from JSON: search type and URL, whether the box shows,
 * placeholder text and colour, a default keyword, and a list of SearchResultBean activities to
 * insert into results. initFromJsonObject fills the public fields and the private activity list in
 * one pass, calling parserOperationPic for picture items, and returns this.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索相关配置
 *
 */
public class ConfigTaobaoSearch extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 3949705427503858009L;
	
	public static final String TYPE_S8 = "s8";
	public static final String TYPE_VELRONO = "tbfanli";
	public static final String TYPE_NATIVE = "native";

	// 搜索地址相关
	public String type;
	public String url;
	
	// 是否展示搜索框
	public int show = 1;

    public String placeHolder;
    
    // 默认文案名字颜色
    public int placeHolderColor;
    
    public String searchkey;
       
    // 搜索结果中的活动（插入的条目）
    private List<SearchResultBean> activities;

	public ConfigTaobaoSearch() {
    }

    public ConfigTaobaoSearch(String jsonString) throws HttpException {
        super(jsonString);
    }

    public ConfigTaobaoSearch(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }

        type = o.optString("type");
        //如果type为空，赋值为native
        if(TextUtils.isEmpty(type)){
            type=TYPE_NATIVE;
        }
        url = o.optString("url");
        
        show = o.optInt("show");
        
        placeHolder = o.optString("placeholder");

        searchkey = o.optString("keyword");
        
        String color = o.optString("color");
        
        if (!TextUtils.isEmpty(color)) {
        	// A non-empty "color" string is passed to Utils.parseColor together with "FF"; this
        	// colour applies to the placeholder, not to activity items.
        	placeHolderColor = Utils.parseColor(color, "FF");
        } else {
        	// 默认颜色		AAAAAA	
        	placeHolderColor = -0x555556;
        }
        
        // 搜索结果中的活动
        JSONArray activityArray = o.optJSONArray("activity");
        // An absent or empty "activity" array leaves activities null rather than an empty list.
        if (activityArray != null && activityArray.length() > 0) {
        	activities = new ArrayList<SearchResultBean>();
        	for (int i = 0; i < activityArray.length(); i++) {
        		JSONObject activityObj = activityArray.optJSONObject(i);
        		if (activityObj != null) {
        			SearchResultBean searchResultBean = new SearchResultBean();
        			searchResultBean.setAction(new SuperfanActionBean(activityObj.optJSONObject("action")));
        			// This local type is the item's own kind and shadows the field type; 2 selects
        			// a picture item, and any other value, including a missing key read as 0,
        			// selects a title and colour item.
        			int type = activityObj.optInt("type");
        			searchResultBean.setType(type);
        			if (type == 2) {
        				searchResultBean.setPic(parserOperationPic(activityObj.optJSONObject("pic")));
        			} else {
        				searchResultBean.setTitle(activityObj.optString("title"));
        				searchResultBean.setColor(activityObj.optString("color"));
        			}
        			// Every parsed item is flagged as an activity, whichever branch built it.
        			searchResultBean.setActivity(true);
        			activities.add(searchResultBean);
        		}
        	}
        }

        return this;
    }
    
    /**
     * Builds the picture for a type 2 item from "url", "md5" and an optional "size" object whose
     * "w" and "h" stay strings; returns null when "pic" is missing.
     */
    private SearchResultBean.OperationPic parserOperationPic(JSONObject optJSONObject) {
    	if (optJSONObject == null) {
    		return null;
    	}
    	SearchResultBean.OperationPic pic = new SearchResultBean.OperationPic();
    	pic.setUrl(optJSONObject.optString("url"));
    	pic.setMd5(optJSONObject.optString("md5"));
    	JSONObject size = optJSONObject.optJSONObject("size");
    	if (size != null) {
    		pic.setW(size.optString("w"));
    		pic.setH(size.optString("h"));
    	}
    	return pic;
	}

	public List<SearchResultBean> getActivities() {
		return activities;
	}

	public void setActivities(List<SearchResultBean> activities) {
		this.activities = activities;
	}
}
