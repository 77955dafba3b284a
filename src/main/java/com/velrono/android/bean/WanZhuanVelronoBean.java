/*
 * Builds the help page from a JSON object: a title plus a list of HelpItem rows, each with title,
 * content, pic and link.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "玩转返利"帮助页的内容：标题和若干条说明
 */
public class WanZhuanVelronoBean implements Serializable {

    private static final long serialVersionUID = 5718853604186470925L;

    private String title;

    private List<HelpItem> list;

    public static WanZhuanVelronoBean extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        WanZhuanVelronoBean bean = new WanZhuanVelronoBean();
        bean.title = jsonObj.optString("title");
        // The list is always created, so getList() is never null after parsing. A missing or
        // non-array "list" leaves it empty.
        bean.list = new ArrayList<HelpItem>();
        JSONArray arr = jsonObj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Unlike the record parsers, a non-object entry is skipped here instead of
                // throwing. For example, [{...}, 5, {...}] yields two items.
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                HelpItem item = new HelpItem();
                item.title = obj.optString("title");
                item.content = obj.optString("content");
                item.pic = obj.optString("pic");
                item.link = obj.optString("link");
                bean.list.add(item);
            }
        }
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public List<HelpItem> getList() {
        return list;
    }

    /**
     * A plain public-field row. Missing JSON keys leave each field as "".
     */
    public static class HelpItem implements Serializable {

        private static final long serialVersionUID = -2017001375911961553L;

        public String title;

        public String content;

        public String pic;

        public String link;
    }
}
