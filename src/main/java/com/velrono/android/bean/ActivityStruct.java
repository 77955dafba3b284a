/*
 * Parses one activity section from JSON: its id, srcvid, position key, name, background color and
 * a list of ActivityBean groups built one per array element. ActivityStructGroup uses POS_9K9 and
 * POS_APP to find these sections.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityStruct extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ActivityStructGroup uses these strings both as the JSON keys it looks up and as the keys of
     * its map.
     */
    public static final String POS_9K9 = "9k9index";
    public static final String POS_APP = "appindex";

    private int id;
    private int srcvid;
    private String name;
    private String pos;
    private String bgColor;
    /**
     * Stays null, not an empty list, when "groups" is missing or empty.
     */
    private List<ActivityBean> groups;

    public ActivityStruct() {
        super();
    }

    public ActivityStruct(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ActivityStruct(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for a null object; otherwise reads the scalars with opt getters (0 or an empty
     * string when absent), builds the group list only from a non-empty array, and returns this.
     */
    @Override
    public ActivityStruct initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        srcvid = jsonObj.optInt("srcvid");
        pos = jsonObj.optString("pos");
        name = jsonObj.optString("name");
        // Kept as the raw string from the JSON; empty when missing.
        bgColor = jsonObj.optString("bgColor");
        JSONArray listArr = jsonObj.optJSONArray("groups");
        if (listArr != null && listArr.length() > 0) {
            groups = new ArrayList<ActivityBean>();
            for (int i = 0; i < listArr.length(); i++) {
                groups.add(new ActivityBean(listArr.optJSONObject(i)));
            }
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSrcvid() {
        return srcvid;
    }

    public void setSrcvid(int srcvid) {
        this.srcvid = srcvid;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ActivityBean> getGroups() {
        return groups;
    }

    public void setGroups(List<ActivityBean> groups) {
        this.groups = groups;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

}
