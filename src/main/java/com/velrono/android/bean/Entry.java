/*
 * Describes one shortcut entry, or a group of entries, built from JSON only through the static
 * extract methods rather than through JsonDataObject. extractFromJsonArray walks an array and
 * calls extractFromJson for each element. extractFromJson in turn calls extractFromJsonArray for
 * sub_entry_list, so nested groups are parsed recursively to whatever depth the JSON has. Font
 * size and colour are delegated to FontSize and FontColor, and the bottom and subEntry flags are
 * only set afterwards through their setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个入口（type为group时是入口组，sub_entry_list为组内入口；separator为分隔）。
 * info_url返回角标信息，info_text为本地提示文字；bottom和subEntry是展示时设置的状态
 */
public class Entry implements Serializable {

    private static final long serialVersionUID = 7462409658120587035L;

    private int id;

    private String name;

    private String uniqueName;

    private String type;

    private String pic;

    private String url;

    private String sub_title;

    private String info_url;

    private String info_text;

    private int info_type;

    private String last_visit_time_type;

    /**
     * This is read with a default of 0 when the key is missing or not a number, then narrowed from
     * double to float.
     */
    private float percent_of_height;

    private String direction;

    private String bg_color;

    private String bg_pic;

    private FontSize font_size;

    private FontColor font_color;

    private String tipTitle;

    private String tipContent;

    private String tipButton;

    /**
     * This is null when the JSON has no sub_entry_list array, and an empty list when the array
     * exists but holds no objects.
     */
    private List<Entry> sub_entry_list;

    private boolean bottom;

    private boolean subEntry;

    public static List<Entry> extractFromJsonArray(JSONArray jsonArr) {
        List<Entry> list = new ArrayList<Entry>();
        // A null array yields an empty, non-null list, so callers can iterate the result without a
        // null check.
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            // optJSONObject gives null for a non-object element, and extractFromJson passes that
            // back as null, so the element is dropped. For example, [{...}, 5, {...}] gives two
            // entries.
            Entry entry = extractFromJson(jsonArr.optJSONObject(i));
            if (entry != null) {
                list.add(entry);
            }
        }
        return list;
    }

    public static Entry extractFromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        Entry entry = new Entry();
        // Through the opt methods, missing numeric keys become 0 and missing string keys become
        // empty strings, so these fields are not left null after a parse.
        entry.id = o.optInt("id");
        entry.name = o.optString("name");
        entry.uniqueName = o.optString("unique_name");
        entry.type = o.optString("type");
        entry.pic = o.optString("pic");
        entry.url = o.optString("url");
        entry.sub_title = o.optString("sub_title");
        entry.info_url = o.optString("info_url");
        entry.info_text = o.optString("info_text");
        entry.info_type = o.optInt("info_type");
        entry.last_visit_time_type = o.optString("last_visit_time_type");
        entry.percent_of_height = (float) o.optDouble("percent_of_height", 0d);
        entry.direction = o.optString("direction");
        entry.bg_color = o.optString("bg_color");
        entry.bg_pic = o.optString("bg_pic");
        // Both stay null when the key is absent or not an object.
        entry.font_size = FontSize.extractFromJson(o.optJSONObject("font_size"));
        entry.font_color = FontColor.extractFromJson(o.optJSONObject("font_color"));
        JSONObject tip = o.optJSONObject("tip");
        // Without a tip object the three tip fields stay null, unlike the other strings, which
        // default to empty.
        if (tip != null) {
            entry.tipTitle = tip.optString("title");
            entry.tipContent = tip.optString("content");
            entry.tipButton = tip.optString("button");
        }
        JSONArray subArr = o.optJSONArray("sub_entry_list");
        if (subArr != null) {
            // In this recursive call, nested entries go through the same filtering and defaults as
            // top-level ones.
            entry.sub_entry_list = extractFromJsonArray(subArr);
        }
        return entry;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getSub_title() {
        return sub_title;
    }

    /**
     * This is the only JSON-derived field with a setter, so the subtitle can be replaced after
     * parsing.
     */
    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getInfo_url() {
        return info_url;
    }

    public String getInfo_text() {
        return info_text;
    }

    public int getInfo_type() {
        return info_type;
    }

    public String getLast_visit_time_type() {
        return last_visit_time_type;
    }

    public float getPercent_of_height() {
        return percent_of_height;
    }

    public String getDirection() {
        return direction;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    public FontSize getFont_size() {
        return font_size;
    }

    public FontColor getFont_color() {
        return font_color;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getTipButton() {
        return tipButton;
    }

    public List<Entry> getSub_entry_list() {
        return sub_entry_list;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public boolean isSubEntry() {
        return subEntry;
    }

    public void setSubEntry(boolean subEntry) {
        this.subEntry = subEntry;
    }
}
