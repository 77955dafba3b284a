/*
 * Parses the Taobao hot-word JSON into a list of strings and caches the raw response in a file.
 * save2File writes the string under FILE_NAME. readFromFile reads it back and parses it through
 * simpleConvert, so the cached text must be the same JSON the server sends.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘宝搜索热词：{"list":["词1","词2"]}，原始json缓存在文件中
 */
public class TaobaoHotwordBean extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private static final String FILE_NAME = "TaobaoHotwordBean.txt";

    private List<String> hotwords;

    public TaobaoHotwordBean() {
        super();
    }

    public TaobaoHotwordBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public TaobaoHotwordBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null and leaves hotwords unset.
        if (jsonObj == null) {
            return null;
        }
        // The list is created before the array lookup, so an object without list yields an empty
        // list, not null.
        hotwords = new ArrayList<String>();
        JSONArray arr = jsonObj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                String word = arr.optString(i);
                // Empty entries are dropped; for example, ["a", "", "b"] yields [a, b].
                if (!TextUtils.isEmpty(word)) {
                    hotwords.add(word);
                }
            }
        }
        return this;
    }

    public List<String> getHotwords() {
        return hotwords;
    }

    /**
     * 直接取出热词列表
     */
    public static List<String> simpleConvert(String data) throws HttpException {
        // Any HttpException thrown by the String constructor reaches the caller unchanged.
        return new TaobaoHotwordBean(data).getHotwords();
    }

    public static void save2File(Context context, String data) {
        save2File(context, data, FILE_NAME);
    }

    /**
     * 没有缓存时返回null
     */
    public static List<String> readFromFile(Context context) throws HttpException {
        String data = readFromFile(context, FILE_NAME);
        // An empty or missing cache returns null, not an empty list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return simpleConvert(data);
    }
}
